/*
 * Base for elements of a 3D scene. It keeps a parent group, a fallback presentable, an attached 3D
 * element and a dirty flag, and from these it decides which rendering nodes go to a RenderVisitor.
 * update3D is the entry point. If the panel has no world, if an enqueued update is not wanted, or
 * if the element does not share the panel's presentable, it only posts a marker. Otherwise it
 * sends a full composite node while no 3D element is attached, and after that it sends a group
 * node only when the element is dirty. attachToGroup and copyForGroup reset this state so that the
 * right path is taken next time.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.OwnerRestorable;
import com.xj.anylogic.engine.internal.drawing.CompositeNode;
import com.xj.anylogic.engine.internal.drawing.MarkerNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

import java.io.Serializable;

/**
 * Abstract base class for 3D elements
 */
abstract class AbstractElement3D implements OwnerRestorable, ShapePresentation, ElementOf3DScene, Serializable, Cloneable {
	private static final long serialVersionUID = -1053068432273421725L;
	/**
	 * Parent
	 */
	@AnyLogicCustomSerialization
	transient ShapeGroup shapeGroup;
	
	/**
	 * Null means the element is not yet in the 3D world, so update3D sends the whole composite. It
	 * is set from outside through set3DElement_xjal.
	 */
	private transient Element3D_xjal element3D;
	
	@AnyLogicCustomSerialization
	private transient Presentable contextReference;
	
	/**
	 * Raised when the element is attached to a new group and cleared by submitGroupTask once a
	 * group node has been sent. As a transient field it reads as false after deserialization.
	 */
	transient boolean dirty;

	/**
	 * When false, update3D calls made with enqueue true are reduced to posting a marker.
	 */
	final boolean updateAlways;

	@Override
	@AnyLogicInternalAPI
	public abstract void refreshNonPublic3D();

	public void update() {
	}

	AbstractElement3D(boolean updateAlways) {
		this.updateAlways = updateAlways;
	}

	/**
	 * Set the parent of this element (null can be used to unset it). The previous parent is
	 * un-referenced from this element.
	 * 
	 * @param shapeGroup
	 *            New parent
	 */
	void attachToGroup(ShapeGroup shapeGroup) {
		// Re-attaching to the same group, including null to null, changes nothing. This also
		// guarantees that oldGroup is non-null in the detach branch below.
		if (shapeGroup == this.shapeGroup) {
			return;
		}
		ShapeGroup oldGroup = this.shapeGroup;
		this.shapeGroup = shapeGroup;
		if (shapeGroup != null) {
			dirty = true;
		} else {
			// The world is looked up through the old group, because shapeGroup is already null
			// here. When there is no world, clearing element3D makes a later update3D re-add the
			// whole element.
			RenderVisitor world3D = ValidationStyles.getWorld3D(oldGroup.getPresentable());
			if (world3D != null) {
				world3D.visitMarker(new MarkerNode(this));
			} else {
				element3D = null;
			}
		}
	}

	@Override
	public Presentable getPresentable() {
		// The parent group's presentable takes priority, and contextReference is used only while
		// the element is detached.
		if (shapeGroup != null) {
			return shapeGroup.getPresentable();
		}
		return contextReference;
	}

	/**
	 * Create group rendering node
	 */
	private com.xj.anylogic.engine.internal.drawing.GroupPresentationNode createGroupTask() {
		return new com.xj.anylogic.engine.internal.drawing.GroupPresentationNode(this, shapeGroup);
	}

	/**
	 * createTasks sizes its array from this count; with the base value of 1, only slot 0 is
	 * filled, with the group node.
	 */
	int getElementCount() {
		return 1;
	}
	
	/**
	 * Creates rendering tasks
	 */
	RenderNode[] createTasks() {
		final RenderNode[] resultTasks = new RenderNode[getElementCount()];
		resultTasks[0] = createGroupTask();
		return resultTasks;
	}

	/**
	 * Submit object group task to the render task list.
	 */
	void submitGroupTask(RenderVisitor target) {
		if (dirty) {
			target.visitGroupPresentation(createGroupTask());
			dirty = false;
		}
	}
	
	@Override
	@AnyLogicInternalAPI
	public void update3D(Panel panel, boolean enqueue) {
		RenderVisitor target = panel.getWorld3D();
		// && binds tighter than ||, so the element bails out when target is null, or when enqueue
		// is true and updateAlways is false, or when the presentable is not shared. Example:
		// enqueue true and updateAlways false post a marker and return.
		if (target == null || enqueue && !updateAlways || !Shape3D.sharesPresentable(this, panel)) {
			if (target != null) {
				target.visitMarker(new MarkerNode(this));
			}
			return;
		}
		// 3D shape added now
		if (element3D == null) { // added now
			// add whole object now
			if (Shape3D.sharesPresentable(this, panel)) {
				target.visitComposite(new CompositeNode(this, createTasks()));
			}
		} else { // was added already before
			submitGroupTask(target);
		}
	}

	/**
	 * Returns a clone of the current object with a new parent.
	 * 
	 * @param shapeGroup
	 *            New parent
	 * @return clone of original object
	 */
	final AbstractElement3D copyForGroup(ShapeGroup shapeGroup) {
		try {
			// The clone is shallow, so dirty and updateAlways carry over. Clearing element3D makes
			// the copy's first update3D send a full composite node.
			AbstractElement3D copy = (AbstractElement3D) super.clone();
			copy.shapeGroup = shapeGroup;
			copy.element3D = null;
			// If the new group has no presentable, the copy keeps the original's contextReference.
			if (shapeGroup!=null && shapeGroup.getPresentable() != null) {
				copy.contextReference = shapeGroup.getPresentable();
			}

			return copy;
		} catch (CloneNotSupportedException e) {
			// не должно случиться.
			throw new RuntimeException(String.format(Messages.cloneFailedFormat,getClass().getName()),e);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	@Deprecated
	public final void restoreOwner(Object owner) {
		// Owners of any other type are ignored, and contextReference is left as it is.
		if (owner instanceof ShapeGroup) {
			this.shapeGroup = (ShapeGroup) owner;
		}
	}

	@Override
	@AnyLogicInternalAPI
	public void setContextReference_xjal(Presentable contextReference) {
		this.contextReference = contextReference;
	}

	@Override
	@AnyLogicInternalAPI
	public void set3DElement_xjal(Element3D_xjal element3D) {
		this.element3D = element3D;
	}

	@Override
	@AnyLogicInternalAPI
	public Element3D_xjal get3DElement_xjal() {
		return this.element3D;
	}
}
