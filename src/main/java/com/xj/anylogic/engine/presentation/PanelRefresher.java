/*
 * Runnable that takes the experiment's write mutex, then its read mutex, and looks up the
 * presentable's top-level group. If that group exists, it sends the owner's render pipeline a
 * TopGroupNode that pairs it with otherPresentable's group. It then refreshes the group and marks
 * its 3D configuration dirty.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.TopGroupNode;

final class PanelRefresher implements Runnable {

	private Panel owner;
	private final Experiment experiment;
	private final Presentable presentable;
	private final Presentable otherPresentable;

	PanelRefresher(final Panel owner, final Experiment experiment, final Presentable presentable, final Presentable otherPresentable) {
		this.owner = owner;
		this.experiment = experiment;
		this.presentable = presentable;
		this.otherPresentable = otherPresentable;
	}

	@Override
	public final void run() {
		synchronized(experiment.getMutexWrite_xjal()) {
			synchronized (experiment.getMutexRead_xjal()) {
				final ShapeTopLevelPresentationGroup tlg = Panel.getTopLevelGroup(presentable);
				if (tlg != null) {
					{
						// submit to the current pipeline until it stops changing
						RenderVisitor previous = null;
						RenderVisitor pipeline;
						// The pipeline field is re-read after each visit. If it switched from A to
						// B during A's visit, B is visited next, and the loop stops once B is read
						// again or the field is null.
						while ((pipeline = owner.renderPipeline) != null && pipeline != previous) {
							pipeline.visitTopGroup(new TopGroupNode(Panel.getTopLevelGroup(otherPresentable), tlg));
							previous = pipeline;
						}
					}
					tlg.refreshNonPublic3D();
					final Configuration3D configuration3D = tlg.getConfiguration3D();
					if (null != configuration3D)
						configuration3D.markDirty();
				}
			}
		}
	}
}
