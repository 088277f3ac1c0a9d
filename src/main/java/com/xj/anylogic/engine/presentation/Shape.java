package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicCustomProposalPriority;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.AnyLogicLegacyAPI;
import com.xj.anylogic.engine.Locatable2D;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.OwnerRestorable;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.Random;

/**
 * Base of presentation shapes. Position, rotation and scale are stored unchecked. The owning group
 * is transient and is set by the owner or restored through restoreOwner.
 */
public abstract class Shape implements Locatable2D, OwnerRestorable, ElementOf3DScene, Serializable, Cloneable {

	// Public API details

	@AnyLogicCustomProposalPriority(-100) public ShapeDrawMode getDrawMode() {
		return ShapeDrawMode.SHAPE_DRAW_2D;
	}

	/**
	 * Determines the visibility and interactivity of shape
	 *
	 * @param visible new visibility state
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * Sets x coordinate
	 *
	 * @param x new x coordinate
	 */
	public void setX(double x) {
		this.x = x;
	}

	@Override
	public double getX() {
		return x;
	}

	/**
	 * Sets y coordinate
	 *
	 * @param y new y coordinate
	 */
	public void setY(double y) {
		this.y = y;
	}

	@Override
	public double getY() {
		return y;
	}

	/**
	 * Sets x and y coordinates
	 *
	 * @param x new x coordinate
	 * @param y new y coordinate
	 */
	public void setPos(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Sets new position with point coordinates
	 *
	 * @param point new position
	 */
	public void setPos(Point point) {
		this.setPos(point.x, point.y);
	}

	/**
	 * Choose random point inside the shape. Uses the default random generator associated with the model.
	 */
	public Point randomPointInside() {
		// Fails when the shape has no group or the group has no presentable, because the random
		// generator comes from the presentable's engine.
		final Presentable root = getPresentable();
		if(root == null) {
			throw new RuntimeException(Messages.NO_PRESENTABLE_MESSAGE);
		}

		return randomPointInside(root.getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Choose random point inside the shape. Uses the provided random generator.
	 */
	public Point randomPointInside(Random rng) {
		// The base class always throws, so random points work only where a subclass overrides
		// this.
		throw new UnsupportedOperationException();
	}

	private Point randomPointInsideDefault() {
		final Presentable root = getPresentable();
		if(root == null) {
			throw new RuntimeException(Messages.NO_PRESENTABLE_MESSAGE);
		}

		return randomPointInside(root.getEngine().getDefaultRandomGenerator());
	}

	Point pickRandomPointInside(Random rng) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Applies rotation to a shape.
	 *
	 * @param radian rotation value
	 */
	public void setRotation(double radian) {
		this.rotation = radian;
	}

	public double getRotation() {
		return rotation;
	}

	/**
	 * Applies scaling to a shape (horizontal axis)
	 *
	 * @param scale scaling value (horizontal axis)
	 */
	public void setScaleX(double scale) {
		this.scaleX = scale;
	}

	public double getScaleX() {
		return scaleX;
	}

	/**
	 * Applies scaling to a shape (vertical axis)
	 *
	 * @param scale scaling value (vertical axis)
	 */
	public void setScaleY(double scale) {
		this.scaleY = scale;
	}

	public double getScaleY() {
		return scaleY;
	}

	/**
	 * Applies scaling to a shape (horizontal and vertical axes)
	 *
	 * @param scaleX scaling value (horizontal axis)
	 * @param scaleY scaling value (vertical axis)
	 */
	public void setScale(double scaleX, double scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * Applies scaling to a shape (useful for keeping the aspect ratio (e.g. scaling of icons))
	 *
	 * @param scale scaling value (horizontal and vertical axes)
	 */
	public void setScale(double scale) {
		this.setScale(scale, scale);
	}

	/**
	 * Package-private, so only owners in this package, such as ReplicatedShape, can change the
	 * group.
	 */
	void setGroup(ShapeGroup group) {
		this.group = group;
	}

	/**
	 * Returns the group to which the shape belongs
	 *
	 * @return the enclosing group of the shape
	 */
	public ShapeGroup getGroup() {
		return group;
	}

	/**
	 * Gets the human-readable shape identifier.
	 *
	 * @return shape identifier.
	 */
	public String getName() {
		return EngineHelpers.describeShape(this);
	}

	/**
	 * Gets the shape's presentable, taken from its group.
	 */
	public Presentable getPresentable() {
		// A shape without a group is detached and has no presentable.
		if(group == null) {
			return null;
		}

		return group.getPresentable();
	}

	/**
	 * Determines whether a shape is susceptible to mouse clicks.
	 *
	 * @param onlyClickable if {@code true}, then we should check whether we're clickable as well.
	 * @return state of shape, whether it is visible, and if it is clickable when onlyClickable is true
	 */
	@AnyLogicLegacyAPI @AnyLogicCustomProposalPriority(-2) public boolean canHandleClick(boolean onlyClickable) {
		// Clickability is checked only when asked for, but visibility is always required.
		if (onlyClickable && !clickable)
			return false;

		if (!visible)
			return false;

		return true;
	}

	/**
	 * Auxiliary method for detecting onClick event within a shape (includes nested shapes)
	 *
	 * @param x x coordinate of point
	 * @param y y coordinate of point
	 * @param onlyClickable consider only clickable shapes
	 * @return state of the point-shape collision
	 */

	@AnyLogicInternalCodegenAPI public boolean onClickAt(double x, double y, boolean onlyClickable) {
		return false;
	}

	/**
	 * Auxiliary method for detecting onClick event
	 *
	 * @param x x coordinate of point
	 * @param y y coordinate of point
	 * @return state of the point-shape collision
	 */
	@AnyLogicInternalCodegenAPI public boolean onClick(double x, double y) {
		return false;
	}

	/**
	 * Check whether the given point is inside this shape.
	 *
	 * @param x x coordinate of point
	 * @param y y coordinate of point
	 * @return whether the point is inside
	 */
	public abstract boolean contains(double x, double y);

	/**
	 * Auxiliary method for replicable shapes, used to control the rewriting of shape parameters
	 *
	 * @param onlyClickable consider only clickable shapes
	 */
	@AnyLogicCustomProposalPriority(-2)
	public void updateDynamicProperties(boolean onlyClickable) {
	}

	/**
	 * Auxiliary method for drawing the shape
	 * @param panel current presentation panel
	 * @param g2D graphics to draw shape on
	 * @param xform transformation applied to Graphics2D
	 * @param onlyClickable should draw only clickable shapes
	 */
	@AnyLogicCustomProposalPriority(-2)
	public abstract void draw(Panel panel, Graphics2D g2D, AffineTransform xform, boolean onlyClickable);

	@Override
	@AnyLogicInternalAPI
	public void update3D(Panel panel, boolean onlyClickable) {
	}

	@Override
	@AnyLogicInternalAPI
	public void refreshNonPublic3D() {
	}

	// Implementation details

	/**
	 * Sets the owning ShapeGroup.
	 * <p>
	 * Other kinds of owners are ignored.
	 *
	 * @param newOwner must be an instance of ShapeGroup
	 */
	@SuppressWarnings("rawtypes") @Override @Deprecated @AnyLogicInternalCodegenAPI
	public void restoreOwner(Object newOwner) {
		if (newOwner instanceof ShapeGroup) {
			group = (ShapeGroup)newOwner;
		}
	}

	protected Shape cloneWithGroup(ShapeGroup clonedGroup) {
		final Shape clonedMe;

		try {
			clonedMe = (Shape)super.clone();
		} catch (CloneNotSupportedException e) {
			final String message = String.format(Messages.CLONE_FAILED_FORMAT, getClass().getName());
			throw new RuntimeException(message, e);
		}

		// super.clone copies every field shallowly, so the group is replaced to keep the clone out
		// of the original's group.
		clonedMe.group = clonedGroup;
		return clonedMe;
	}

	@AnyLogicCustomProposalPriority(-1)
	@SuppressWarnings("unchecked")
	@Override
	public Shape clone() {
		// A plain clone has no group until an owner sets one.
		return cloneWithGroup(null);
	}

	protected boolean isInteractable(boolean onlyClickable) {
		// By default a shape is interactable exactly when it is drawable. Subclasses may separate
		// the two.
		return isDrawable(onlyClickable);
	}

	protected boolean isDrawable(boolean onlyClickable) {
		if (onlyClickable && !clickable)
			return false;

		if (!visible)
			return false;

		// A zero scale on either axis collapses the shape, so it is not drawn. Negative scales
		// still draw.
		if (0.0 == scaleX || 0.0 == scaleY)
			return false;

		return true;
	}

	// Fields

	protected boolean visible = true;

	/**
	 * New shapes start visible and clickable, at the origin, with unit scale.
	 */
	protected boolean clickable = true;

	protected double x = 0, y = 0;

	protected double rotation = 0;
	protected double scaleX = 1, scaleY = 1;

	@AnyLogicCustomProposalPriority(-1) public static final String UNKNOWN_NAME = Messages.UNKNOWN_SHAPE_NAME;

	/**
	 * Set during click handling and gathered by ReplicatedShape.onClickAt.
	 */
	protected boolean needsRedraw;
	/**
	 * Transient: after deserialization the group is null until restoreOwner supplies it.
	 */
	@AnyLogicCustomSerialization private transient ShapeGroup group;

	private static final long serialVersionUID = -4238647246355254248L;
}
