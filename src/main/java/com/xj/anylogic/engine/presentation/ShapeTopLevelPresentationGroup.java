/*
 * Root presentation group for a Presentable, placed on each update from that presentable's data.
 * For an Agent it draws in 2D and 3D and takes its embedded-object owner and scale from the agent.
 * It also keeps a Configuration3D that is applied to the 3D world before the children update in
 * 3D. Any other presentable draws only in 2D and has no 3D configuration. The group cannot join
 * another group through setGroup; it is attached to an owner presentation through setOwner_xjal
 * instead.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomProposalPriority;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.ExtAnimationParams;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.drawing.GroupPresentationNode;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.markup.MarkupShape;

import java.util.List;

public class ShapeTopLevelPresentationGroup extends ShapeGroup {

	/**
	 * Passed to getAnimationPosition on every update rather than allocating a new Position.
	 */
	private final Position tmpPosition = new Position();
	private ShapeEmbeddedObjectPresentation owner;
	private final Configuration3D configuration3D;
	private static final long serialVersionUID = -5725917056554505864L;

	public ShapeTopLevelPresentationGroup(Presentable action, boolean check, double x,
				double y, double w, double h, Object... children) {
		super(action,
				action instanceof Agent ? ShapeDrawMode.SHAPE_DRAW_2D3D : ShapeDrawMode.SHAPE_DRAW_2D,
				check, x, y, w, h, children);
		if (action instanceof Agent) {
			Agent agent = (Agent) action;
			owner = agent.getOwnerShape();
			configuration3D = new Configuration3D(this);
		} else {
			configuration3D = null;
		}
		if (action instanceof Agent) {
			// One scale from the agent is applied equally to all three axes.
			scaleX = scaleY = scaleZ = ((Agent) action).getPresentationScaleOnOwnerSpace();
		}
	}


	public void add(MarkupShape shape) {
		shapes.add(shape);
	}

	@Override
	final void addUnknown(Object shape) {
		// MarkupShape children are placed directly into shapes; everything else goes to the
		// superclass handling.
		if (shape instanceof MarkupShape) {
			add((MarkupShape) shape);
		} else {
			super.addUnknown(shape);
		}
	}

	public boolean remove(MarkupShape shape) {
		return shapes.remove(shape);
	}

	@Override
	public List<Object> getShapes() {
		return super.getShapes();
	}

	/**
	 * Always throws, whatever owner is passed.
	 */
	@Override final void setGroup(ShapeGroup owner) {
		throw new UnsupportedOperationException(String.format(Messages.CANNOT_SET_GROUP, ShapeEmbeddedObjectPresentation.class.getSimpleName()));
	}

	public ShapeEmbeddedObjectPresentation getOwner() {
		return owner;
	}

	public Configuration3D getConfiguration3D() {
		return configuration3D;
	}

	@Override
	@AnyLogicCustomProposalPriority(-2)
	public void updateDynamicProperties(boolean silent) {
		// Visibility comes from isShapeVisible(0), and placement is refreshed only while the group
		// is visible. An agent moves only if it has ExtAnimationParams, which supply the position,
		// Z rotation and vertical rotation. Other presentables use the X, Y and rotation of shape
		// (0, 0). The superclass update runs after this placement.
		boolean visible;
		if ((visible = presentable.isShapeVisible(0))) {
			if (presentable instanceof Agent) {
				Agent agent = (Agent) presentable;
				ExtAnimationParams extAnimationParams = agent.tryExt(ExtAnimationParams.class);
				if (extAnimationParams != null) {
					Position animationPosition = extAnimationParams.getAnimationPosition(tmpPosition);
					setPos(animationPosition);
					setRotationZ(animationPosition.rotation);
					setRotationY(animationPosition.verticalRotation);
				}
			} else {
				setX(presentable.getShapeX(0, 0));
				setY(presentable.getShapeY(0, 0));
				setRotationZ(presentable.getShapeRotation(0, 0));
			}
		}
		setVisible(visible);
		super.updateDynamicProperties(silent);
	}

	@Override @AnyLogicInternalAPI
	public void update3D(Panel panel, boolean forceAll) {
		// Non-agent presentables skip 3D entirely, which also keeps their null configuration3D
		// from being used.
		if (presentable instanceof Agent) {
			configuration3D.applyToWorld(panel, forceAll);
			super.update3D(panel, forceAll);
		}
	}

	@AnyLogicInternalAPI
	public void setOwner_xjal(ShapeEmbeddedObjectPresentation embeddedPresentation) {
		// Setting the same owner again does nothing. A non-agent presentable throws, and
		// updateGroupChange receives the old and new owners before the field is replaced.
		if (owner == embeddedPresentation) {
			return;
		}
		if (!(presentable instanceof Agent)) {
			throw new RuntimeException(Messages.OWNER_REQUIRES_AGENT);
		}
		updateGroupChange(owner, embeddedPresentation);
		owner = embeddedPresentation;
	}

	@Override
	final GroupPresentationNode createGroupState() {
		return new GroupPresentationNode(this, getOwner());
	}
}
