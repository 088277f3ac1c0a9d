/*
 * Keeps a shape's 3D state in step with a 3D render world by recording each real change as a bit
 * in dirtyFlags and replaying only those bits later. Setters skip values equal to the current
 * ones, so repeated calls cost nothing. update3D calls updateAndRegister, which sends a full
 * composite of group, visibility and transform nodes the first time and afterwards emits only the
 * flagged nodes, then clears the flags. Group changes, cloning and deserialization also touch the
 * flags, and the draw mode is fixed once it is first chosen or read.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicCustomProposalPriority;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicLegacyAPI;
import com.xj.anylogic.engine.Locatable3D;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.drawing.CompositeNode;
import com.xj.anylogic.engine.internal.drawing.GroupPresentationNode;
import com.xj.anylogic.engine.internal.drawing.MarkerNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.ToggleNode;
import com.xj.anylogic.engine.internal.drawing.TransformNode;
import com.xj.anylogic.engine.presentation.IconSet;
import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.ObjectInputStream;

@SuppressWarnings("WeakerAccess")
public abstract class Shape3D extends Shape implements Locatable3D, ShapePresentation, ElementOf3DScene {

	// Public API

	static final ShapeDrawMode DRAW_MODE_2D = ShapeDrawMode.SHAPE_DRAW_2D;

	/**
	 * The draw mode can be chosen only once: null throws, the same mode returns at once, and any
	 * other mode throws once one is stored. getDrawMode also stores the default, so reading the
	 * mode before setting it makes a later call with a different mode throw.
	 */
	public void setDrawMode(ShapeDrawMode drawMode) {
		if(drawMode == null) {
			throw new RuntimeException(String.format(Messages.NULL_ARGUMENT_FORMAT, "drawMode"));
		}

		if(drawMode == this.drawMode) {
			return; // no change
		}
		else if(this.drawMode != null) {
			throw new RuntimeException(String.format(Messages.DRAW_MODE_CHANGE_FORMAT, this.drawMode, drawMode, getName()));
		}

		this.drawMode = drawMode;
	}

	/**
	 * On first read the static default (2D plus 3D) is stored, which fixes the mode from then on.
	 */
	@Override @AnyLogicCustomProposalPriority(-100) public ShapeDrawMode getDrawMode() {
		if(this.drawMode == null) {
			this.drawMode = defaultDrawMode;
		}

		return this.drawMode;
	}

	static final ShapeDrawMode DRAW_MODE_2D3D = ShapeDrawMode.SHAPE_DRAW_2D3D;

	/**
	 * Only a real change raises FLAG_VISIBILITY, so setting the same value twice emits nothing.
	 */
	@Override
	public void setVisible(boolean visible) {
		if(visible == this.visible) {
			return;
		}

		this.visible = visible;
		addFlags(FLAG_VISIBILITY);
	}

	@Override
	public void setX(double x) {
		// NaN never equals itself, so setting NaN always raises FLAG_TRANSFORM, even when x is
		// already NaN.
		if (this.x == x) {
			return;
		}

		this.x = x;
		addFlags(FLAG_TRANSFORM);
	}

	@Override
	public void setY(double y) {
		if (this.y == y) {
			return;
		}

		this.y = y;
		addFlags(FLAG_TRANSFORM);
	}

	public void setZ(double z) {
		if(this.z == z) {
			return;
		}

		this.z = z;
		addFlags(FLAG_TRANSFORM);
	}

	@Override
	public double getZ() {
		return z;
	}

	@Override
	public double getZOffset() {
		return 0.0;
	}

	@Override
	public void setPos(double x, double y) {
		if(this.x == x && this.y == y) {
			return;
		}

		this.x = x;
		this.y = y;
		addFlags(FLAG_TRANSFORM);
	}

	public void setPos(double x, double y, double z) {
		if(this.x == x && this.y == y && this.z == z) {
			return;
		}

		this.x = x;
		this.y = y;
		this.z = z;
		addFlags(FLAG_TRANSFORM);
	}

	@Override
	public void setPos(Point point) {
		this.setPos(point.x, point.y, point.z);
	}

	@Override
	public void setRotation(double rotation) {
		if (rotation == this.rotation) {
			return;
		}

		this.rotation = rotation;
		addFlags(FLAG_TRANSFORM);
	}

	@Override
	public void setScaleX(double scaleX) {
		if (this.scaleX == scaleX) {
			return;
		}

		// The visibility node depends on every scale being non-zero, so a change to or from zero
		// also needs FLAG_VISIBILITY: 1 to 0 hides the shape, 0 to 2 shows it, while 1 to 2 raises
		// only FLAG_TRANSFORM.
		if(scaleX == 0.0 || this.scaleX == 0.0) {
			addFlags(FLAG_VISIBILITY);
		}

		this.scaleX = scaleX;
		addFlags(FLAG_TRANSFORM);
	}

	@Override
	public void setScaleY(double scaleY) {
		if (this.scaleY == scaleY) {
			return;
		}

		if(scaleY == 0.0 || this.scaleY == 0.0) {
			addFlags(FLAG_VISIBILITY);
		}

		this.scaleY = scaleY;
		addFlags(FLAG_TRANSFORM);
	}

	public void setScaleZ(double scaleZ) {
		if(this.scaleZ == scaleZ) {
			return;
		}

		if(scaleZ == 0.0 || this.scaleZ == 0.0) {
			addFlags(FLAG_VISIBILITY);
		}

		this.scaleZ = scaleZ;
		addFlags(FLAG_TRANSFORM);
	}

	public double getScaleZ() {
		return scaleZ;
	}

	@Override
	public void setScale(double scaleX, double scaleY) {
		if(this.scaleX == scaleX && this.scaleY == scaleY) {
			return;
		}

		if(scaleX == 0.0 || this.scaleX == 0.0 || scaleY == 0.0 || this.scaleY == 0.0) {
			addFlags(FLAG_VISIBILITY);
		}

		this.scaleX = scaleX;
		this.scaleY = scaleY;
		addFlags(FLAG_TRANSFORM);
	}

	public void setScale(double scaleX, double scaleY, double scaleZ) {
		if(this.scaleX == scaleX && this.scaleY == scaleY && this.scaleZ == scaleZ) {
			return;
		}

		if(scaleX == 0.0 || this.scaleX == 0.0
				|| scaleY == 0.0 || this.scaleY == 0.0
				|| scaleZ == 0.0 || this.scaleZ == 0.0) {
			addFlags(FLAG_VISIBILITY);
		}

		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.scaleZ = scaleZ;
		addFlags(FLAG_TRANSFORM);
	}

	@Override
	public void setScale(double scale) {
		this.setScale(scale, scale, scale);
	}

	/**
	 * updateGroupChange runs before the field is updated so that it can still read the old group.
	 */
	@Override void setGroup(ShapeGroup newGroup) {
		updateGroupChange(super.getGroup(), newGroup);
		super.setGroup(newGroup);
	}

	// Implementation details

	@Override
	protected boolean isInteractable(boolean onlyClickable) {
		return super.isDrawable(onlyClickable);
	}

	@Override
	protected boolean isDrawable(boolean onlyClickable) {
		// Drawable in 2D needs a draw mode with 2D, the base checks, and a non-zero scaleZ.
		if(!getDrawMode().has2D()) {
			return false;
		}

		if(!super.isDrawable(onlyClickable)) {
			return false;
		}

		if(0.0 == scaleZ) {
			return false;
		}

		return true;
	}

	@AnyLogicLegacyAPI @AnyLogicCustomProposalPriority(-2) @Override public boolean canHandleClick(boolean onlyClickable) {
		if(!getDrawMode().has2D()) {
			return false;
		}

		if(!super.canHandleClick(onlyClickable)) {
			return false;
		}

		return true;
	}

	/**
	 * Determines the selectability of the shape
	 * @param onlySelectable if {@code true}, the shape must be clickable as well
	 */
	boolean isSelectable(boolean onlySelectable) {
		// Visibility and scale are not checked here; only the clickable rule applies.
		if (!clickable && onlySelectable) {
			return false;
		}
		return true;
	}

	@Override @AnyLogicInternalAPI public void update3D(Panel panel, boolean onlyClickable) {
		if(!getDrawMode().has3D()) {
			return;
		}

		updateAndRegister(panel, onlyClickable);
	}

	@Override @AnyLogicInternalAPI public void refreshNonPublic3D() {
		// A non-clickable shape with any 3D part gets FLAG_DRAW_MODE, so the next flush sends its
		// group node again.
		if(getDrawMode() != ShapeDrawMode.SHAPE_DRAW_2D
				&& !this.clickable) {
			addFlags(FLAG_DRAW_MODE);
		}
	}

	@Override
	protected Shape cloneWithGroup(ShapeGroup clonedGroup) {
		final Shape3D clonedMe = (Shape3D)super.cloneWithGroup(clonedGroup);

		// The copy starts like a new shape, so its first update builds a full composite instead of
		// sending partial changes.
		clonedMe.dirtyFlags = FLAG_INITIAL;
		return clonedMe;
	}

	// Private API called from Presentable

	static boolean isPaintChanged(Paint oldValue, Paint newValue) {
		// True when either value is a 3D texture, or when exactly one of the two counts as
		// non-null paint; two paints giving the same isNonNullPaint result and no texture give
		// false.
		return (EngineHelpers.isTexture3D(oldValue)
				|| EngineHelpers.isTexture3D(newValue))
			|| EngineHelpers.isNonNullPaint(oldValue) != EngineHelpers.isNonNullPaint(newValue);
	}

	// Internal implementation details

	TransformNode createTransformState() {
		return new TransformNode(this, x, y, z, scaleX, scaleY, scaleZ, rotation);
	}

	private ToggleNode createVisibilityState() {
		// Visible only when the flag is on and all three scales are non-zero.
		return new ToggleNode(this, visible && scaleX != 0.0 && scaleY != 0.0 && scaleZ != 0.0);
	}

	int getStateCount() {
		return 3;
	}

	RenderNode[] createStates() {
		// The array length follows getStateCount, but only the first three slots are filled here,
		// in the order group, visibility, transform.
		final RenderNode[] states = new RenderNode[getStateCount()];

		int i = 0;
		states[i++] = createGroupState();
		states[i++] = createVisibilityState();
		states[i++] = createTransformState();

		return states;
	}

	void emitChanges(RenderVisitor visitor) {
		// hasFlags needs every bit of its argument; nodes are sent in the same order as in
		// createStates.
		if(hasFlags(FLAG_DRAW_MODE)) {
			visitor.visitGroupPresentation(createGroupState());
		}

		if(hasFlags(FLAG_VISIBILITY)) {
			visitor.visitToggle(createVisibilityState());
		}

		if(hasFlags(FLAG_TRANSFORM)) {
			visitor.visitTransform(createTransformState());
		}
	}

	GroupPresentationNode createGroupState() {
		// With a group, the node carries it; with only a presentable, the node gets a null group;
		// with neither, the shape has no owner and this throws.
		if(getGroup() instanceof ShapeGroup) {
			final ShapeGroup group = getGroup();
			return new GroupPresentationNode(this, group);
		}

		if(getPresentable() != null) {
			final ShapeGroup group = null;
			return new GroupPresentationNode(this, group);
		}

		final String message = String.format(Messages.SHAPE_WITHOUT_OWNER_FORMAT, this, getPresentable());
		throw new RuntimeException(message);
	}

	final boolean updateAndRegister(Panel panel, boolean onlyClickable) {
		final RenderVisitor world = panel.getWorld3D();
		if(world == null) {
			return false;
		}

		// The first time, only FLAG_INITIAL is cleared before the full composite is sent; other
		// bits stay set and are sent again by the next flush. Shapes that are not selectable or
		// not in this panel's scene are passed to registerElement instead.
		if(isSelectable(onlyClickable) && sharesPresentable(this, panel)) {
			if(element3D == null) {
				dirtyFlags &= ~FLAG_INITIAL;
				world.visitComposite(new CompositeNode(this, createStates()));
			}
			else {
				flushStates(world);
			}
			return true;
		}
		else {
			registerElement(world);
			return false;
		}
	}

	void flushStates(RenderVisitor world) {
		// All bits are cleared after emitting, FLAG_INITIAL included.
		if(dirtyFlags != 0) {
			emitChanges(world);

			dirtyFlags = 0;
		}
	}

	static boolean sharesPresentable(ShapePresentation shape, Panel panel) {
		// Walks up through embedding owners: a shape inside an agent that is embedded with a
		// non-2D mode in the panel's own presentable matches on the second call. The walk stops
		// with false at a null presentable, at a first persistent shape that is not a top-level
		// group, at a null owner, or at a 2D-only owner.
		final Presentable shapePresentable = shape.getPresentable();

		// Special case for the panel's own presentable.
		if(shapePresentable == panel.getPresentable()) {
			return true;
		}

		// Null always has a mismatch, and no need to call getOwner.
		if(shapePresentable == null) {
			return false;
		}

		final Object ownerShapeWrapper = shapePresentable.getPersistentShape(0);
		if(!(ownerShapeWrapper instanceof ShapeTopLevelPresentationGroup)) {
			return false;
		}

		final ShapeTopLevelPresentationGroup topLevelGroup = (ShapeTopLevelPresentationGroup)ownerShapeWrapper;
		final ShapeEmbeddedObjectPresentation owner = topLevelGroup.getOwner();

		if(owner == null) {
			return false;
		}

		// Owners drawn in 2D only are not part of the 3D scene.
		if(owner.getDrawMode() == ShapeDrawMode.SHAPE_DRAW_2D) {
			return false;
		}

		return sharesPresentable(owner, panel);
	}

	final void updateGroupChange(Shape oldGroup, Shape newGroup) {
		// The two groups differ past this check, so when newGroup is null oldGroup is not, and its
		// presentable can be read.
		if(newGroup == oldGroup) {
			return;
		}

		if(newGroup != null) {
			/* Group was added. */
			addFlags(FLAG_DRAW_MODE);
		}
		else {
			/* Group was removed. */
			final RenderVisitor oldBreadthFirst = ValidationStyles.getWorld3D(oldGroup.getPresentable());
			registerElement(oldBreadthFirst);
		}
	}

	/* Requests re-creating/reparenting the element. */
	private void markRedraw() {
		addFlags(FLAG_DRAW_MODE);
	}

	void registerElement(RenderVisitor out) {
		// With a world and FLAG_INITIAL already cleared a marker is sent; otherwise the element
		// reference is dropped.
		if (out != null && (dirtyFlags & FLAG_INITIAL) == 0) {
			out.visitMarker(new MarkerNode(this));
		}
		else {
			element3D = null;
		}
	}

	@AnyLogicInternalAPI @Override public Element3D_xjal get3DElement_xjal() {
		return this.element3D;
	}

	@AnyLogicInternalAPI @Override public void set3DElement_xjal(Element3D_xjal element) {
		this.element3D = element;
	}

	@SuppressWarnings("unused")
	@AnyLogicCustomProposalPriority(-2) @Override public void draw(Panel panel, Graphics2D g2D, AffineTransform xform, boolean onlyClickable) {
	}

	final void addFlags(int flags) {
		dirtyFlags |= flags;
	}

	final boolean hasFlags(int flags) {
		return (dirtyFlags & flags) == flags;
	}

	private boolean lacksFlags(int flags) {
		return (dirtyFlags & flags) == 0;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// element3D is transient and is not restored, so the flags are reset for a full rebuild.
		in.defaultReadObject();

		dirtyFlags = FLAG_INITIAL;
	}

	private void resetFlags() {
		dirtyFlags = FLAG_INITIAL;
	}

	final void requireDraw3D() {
		// Only a 2D-only shape fails; requireDraw2D below fails only for a 3D-only shape.
		if(getDrawMode() == ShapeDrawMode.SHAPE_DRAW_2D) {
			throw EngineHelpers.trimTopStackFrame(new RuntimeException(String.format(Messages.SHAPE_NOT_3D_MESSAGE, getName())));
		}
	}

	final void requireDraw2D() {
		if(getDrawMode() == ShapeDrawMode.SHAPE_DRAW_3D) {
			throw EngineHelpers.trimTopStackFrame(new RuntimeException(String.format(Messages.SHAPE_NOT_2D_MESSAGE, getName())));
		}
	}

	static final double[] createZeroArray(double[] o) {
		// A new array of the same length, all zeros.
		return new double[o.length];
	}

	// Fields

	private static ShapeDrawMode defaultDrawMode = ShapeDrawMode.SHAPE_DRAW_2D3D;
	/**
	 * Null means no mode has been chosen yet; see getDrawMode.
	 */
	private ShapeDrawMode drawMode = null;

	protected double z = 0;
	protected double scaleZ = 1;

	// Fields: Interior implementation

	@AnyLogicCustomProposalPriority(-1) public static final String UNKNOWN_NAME = Messages.UNKNOWN_SHAPE_NAME;
	/**
	 * Null until set3DElement_xjal stores one; registerElement clears it when no marker can be
	 * sent.
	 */
	private transient Element3D_xjal element3D;

	// Fields: Dirty bitset scalars

	// FLAG_INITIAL is set on construction, cloning and deserialization,
	// and cleared when the 3D element is first requested.

	private static int FLAG_INITIAL = 1 << 0;
	private static int FLAG_VISIBILITY = 1 << 1;
	private static int FLAG_DRAW_MODE = 1 << 2;

	// Further change flags, one bit each.
	static final int FLAG_TRANSFORM = 8;
	/**
	 * Each flag is one bit, 8 (1 << 3) up to 4096 (1 << 12), so they never overlap the three
	 * private bits and can be OR-ed together. The setters in this class raise FLAG_TRANSFORM for
	 * rotation and scale.
	 */
	static final int FLAG_ROTATION = 16;
	static final int FLAG_SCALE = 32;
	static final int FLAG_FILL = 64;
	static final int FLAG_STROKE = 128;
	static final int FLAG_CLIP = 256;
	static final int FLAG_TEXT = 512;
	static final int FLAG_IMAGE = 1024;
	static final int FLAG_LAYER = 2048;
	static final int FLAG_EXTRA = 4096;

	/**
	 * Starts with FLAG_INITIAL so a new shape is first sent as a full composite.
	 */
	int dirtyFlags = FLAG_INITIAL;
}
