package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicCustomProposalPriority;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.AnyLogicLegacyAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.drawing.GroupRefNode;
import com.xj.anylogic.engine.internal.drawing.PointNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.OwnerRestorable;
import com.xj.anylogic.engine.markup.MarkupShape;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a group of {@link Shape}s forming one hierarchical object that can be transformed (translated, {@link #setRotation rotated}, scaled) together.
 * <p>
 * {@link Shape}s in the group are drawn in order, starting at index 0; the shape at index 0 will be drawn below all others while the shape at index {@link #size() size()-1} will be drawn above.
 */
public class ShapeGroup extends Shape3D implements OwnerRestorable {
    private static final long serialVersionUID = -7823786006829427094L;

    /**
     * A null root group makes this group count as its own root in isRootGroup. A non-null one adds
     * a GroupRefNode state in createStates.
     */
    ShapeGroup        rootGroup  = null;

    /**
     * This field is transient, so it is not written with the group; restoreOwner sets it again
     * when given a Presentable.
     */
    @AnyLogicCustomSerialization
    transient Presentable presentable;

    /**
     * The list of shapes that are immediate members of the group.
     */
    List<Object> shapes;

    /**
     * Rotation of the group around the Y axis, in radians.
     */
    private double rotationY = 0;

    /**
     * Rotation of the group around the X axis, in radians.
     */
    private double rotationX = 0;

    /**
     * Creates a group with an empty list of shapes.
     *
     * @param presentable containing presentation
     */
    public ShapeGroup(Presentable presentable) {
        this.presentable = presentable;
        // -1 makes lacksFlags create the list with the default ArrayList capacity.
        shapes = lacksFlags(-1);
    }

    /**
     * Creates a group drawn in 2D with predefined items.
     *
     * @param owner     container of the shape
     * @param clickable value of the clickable property
     * @param xpos        value of the x position property
     * @param ypos        value of the y position property
     * @param rotation        default group rotation
     * @param itemProperties        properties of items to contain in the group
     */
    @AnyLogicLegacyAPI
    public ShapeGroup(Presentable owner, boolean clickable, double xpos, double ypos, double rotation, Object... itemProperties) {
        this(owner, DRAW_MODE_2D, clickable, xpos, ypos, 0, rotation, itemProperties);
    }

    /**
     * Creates a group with the given draw mode and predefined items.
     *
     * @param owner         container of the shape
     * @param drawMode      draw mode of the group
     * @param clickable     value of the clickable property
     * @param xpos        2D position x coordinate
     * @param ypos        2D position y coordinate
     * @param zpos        position z coordinate
     * @param rotation        default group rotation
     * @param itemProperties        properties of items to contain in the group
     */
    public ShapeGroup(Presentable owner, ShapeDrawMode drawMode, boolean clickable, double xpos, double ypos, double zpos, double rotation, Object... itemProperties) {
        presentable = owner;
        setDrawMode(drawMode);
        this.clickable = clickable;

        x = xpos;
        y = ypos;
        z = zpos;

        this.rotation = rotation;

        // The capacity is sized to the item count, although items routed to addUnknown are never
        // stored.
        shapes = lacksFlags(itemProperties.length);
        // The list was just created empty, so neither clear option is needed here.
        initialize_xjal(false, false, itemProperties);
    }

    /**
     * Initializes the group items list from predefined item properties.
     *
     * @param clearAll         clear the group before adding items
     * @param clearIfItems     clear the group if any items are given
     * @param itemProperties        properties of items to contain in the group
     */
    @AnyLogicInternalCodegenAPI
    public void initialize_xjal(boolean clearAll, boolean clearIfItems, Object... itemProperties) {
        // With clearIfItems, an empty itemProperties keeps the current members, while a non-empty
        // one replaces them.
        if (clearAll || (clearIfItems && itemProperties.length != 0)) {
            clear();
        }

        // lacksFlags is overridable and may return another List type, so capacity is only reserved
        // when the list is an ArrayList.
        if (shapes instanceof ArrayList) {
            ((ArrayList<Object>) shapes).ensureCapacity(shapes.size() + itemProperties.length);
        }

        // Items are added in array order, which becomes the drawing order: the first item is drawn
        // lowest.
        for (Object o : itemProperties) {
            if (o instanceof Shape) {
                add((Shape) o);
            } else if (o instanceof Integer) {
                // The Integer is unboxed and goes to add(int), so an ID item requires 2D draw
                // mode.
                add((Integer) o);
            } else if (o instanceof ReplicatedShape) {
                add((ReplicatedShape<?>) o);
            } else if (o instanceof AbstractElement3D) {
                // Lights and cameras go through addDynamicElement, which requires 3D draw mode.
                addDynamicElement((AbstractElement3D) o);
            } else {
                // Any other item type is passed to addUnknown, which does nothing here, so the
                // item is dropped.
                addUnknown(o);
            }
        }
    }

    /**
     * Called for items of other types passed to {@link #initialize_xjal}.
     */
    void addUnknown(Object component) {
        // do nothing
    }

    /**
     * Returns the raw list of shapes contained in the group. Modifying this list can be dangerous, use add/remove methods instead.
     *
     * @return the raw list of shapes
     */
    public List<Object> getShapes() {
        // This is the live list, not a copy. Edits made through it skip the draw-mode checks and
        // the setGroup/attachToGroup calls.
        return shapes;
    }

    /**
     * Returns a number of shapes that are immediate members of the group.
     *
     * @return the number of shapes in the group
     */
    public int size() {
        return shapes.size();
    }

    /**
     * Gets the shape from the specified position in the raw list of shapes.
     *
     * @param index the position of the shape to return
     * @return the shape from the specified position
     */
    public Object get(int index) {
        // An element may be a Shape, an Integer shape ID, a ReplicatedShape, a 3D element or a
        // MarkupShape, so callers must check its type.
        return shapes.get(index);
    }

    /**
     * Gets the index of the element in shapes.
     */
    public int indexOf(Object shape) {
        return shapes.indexOf(shape);
    }

    /**
     * Adds the specified shape as a last member of the group.
     *
     * @param shape the shape to be added
     */
    public void add(Shape shape) {
        // The draw mode is validated before the list is touched. There is no duplicate check, so
        // the same shape can be added twice.
        EngineHelpers.validateShapeDrawMode(shape, this, presentable);
        shapes.add(shape);
        shape.setGroup(this);
    }

    /**
     * Adds the shape with the specified ID as a last member of the group.
     *
     * @param shapeId ID of the shape to be added
     */
    public void add(int shapeId) {
        // Shape IDs are resolved through the presentable and are allowed only in 2D draw mode.
        requireDraw2D();
        shapes.add(shapeId);
    }

    /**
     * Adds the specified replicated shape as a last member of the group.
     *
     * @param replica the replicated shape to be added
     */
    public void add(ReplicatedShape<?> replica) {
        shapes.add(replica);
        replica.setGroup(this);
    }

    /**
     * Adds the 3D light as a last member of the group.
     *
     * @param light light to be added to the group
     */
    public void add(Light3D light) {
        addDynamicElement(light);
    }

    /**
     * Adds the 3D camera as a last member of the group.
     *
     * @param camera camera to be added to the group
     */
    public void add(Camera3D camera) {
        addDynamicElement(camera);
    }

    /**
     * Inserts the specified shape as a member of the group at the specified index in the list of shapes.
     *
     * @param index index in the list where the shape should be placed
     * @param shape the shape to be added
     */
    public void insert(int index, Shape shape) {
        EngineHelpers.validateShapeDrawMode(shape, this, presentable);
        // The index must be between 0 and size() inclusive, otherwise the list throws
        // IndexOutOfBoundsException.
        shapes.add(index, shape);
        shape.setGroup(this);
    }

    /**
     * Inserts the shape with specified ID as a member of the group at the specified index in the list of shapes.
     *
     * @param index index in the list where the shape should be placed
     * @param shapeId ID of the shape to be added
     */
    public void insert(int index, int shapeId) {
        requireDraw2D();
        shapes.add(index, shapeId);
    }

    /**
     * Inserts the specified replicated shape as a member of the group at the specified index in the list of shapes.
     *
     * @param index index in the list where the shape should be placed
     * @param replica specified replicated shape
     */
    public void insert(int index, ReplicatedShape<?> replica) {
        shapes.add(index, replica);
        replica.setGroup(this);
    }

    /**
     * Removes the shape from the group and returns if it was in the group.
     *
     * @param shape the shape to be removed
     * @return true if a shape was removed
     */
    public boolean remove(Shape shape) {
        // Only the first equal occurrence is removed. The shape's group is cleared only if it was
        // found here, so a shape in another group keeps its group.
        boolean removed = shapes.remove(shape);
        if (removed) {
            // The cast selects the setGroup(ShapeGroup) overload for the null argument.
            shape.setGroup((ShapeGroup) null);
        }

        return removed;
    }

    /**
     * Removes the shape that was created with the specified ID from the group and returns if it was in the group.
     *
     * @param shapeId the ID of the shape to be removed
     * @return true if a shape was removed
     */
    public boolean remove(int shapeId) {
        requireDraw2D();

        // An iterator is used because shapes.remove(shapeId) would pick List.remove(int) and
        // remove by position. Only the first matching ID is removed.
        Iterator<Object> i = shapes.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof Integer && ((Integer) o).intValue() == shapeId) {
                i.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the specified replicated shape from the group and returns if it was in the group.
     *
     * @param replica the replicated shape to be removed
     * @return true if the replicated shape was removed
     */
    public boolean remove(ReplicatedShape<?> replica) {
        boolean removed = shapes.remove(replica);
        if (removed) {
            replica.setGroup(null);
        }

        return removed;
    }

    /**
     * Removes the light from the group.
     *
     * @param light light to be removed
     * @return true if the light was removed
     */
    public boolean remove(Light3D light) {
        return removeDynamicElement(light);
    }

    /**
     * Removes the camera from the group.
     *
     * @param camera camera to be removed
     * @return true if the camera was removed
     */
    public boolean remove(Camera3D camera) {
        return removeDynamicElement(camera);
    }

    /**
     * Removes all shapes in the group and removes this group as their parent.
     */
    public void clear() {
        // The members are snapshotted and the list is emptied before detaching them. setGroup
        // callbacks therefore see an empty group, and the loop is not disturbed by list changes.
        Object[] items = shapes.toArray();
        shapes.clear();
        for (Object o : items) {
            if (o instanceof Shape) {
                ((Shape) o).setGroup((ShapeGroup) null);
            } else if (o instanceof ReplicatedShape) {
                ((ReplicatedShape<?>) o).setGroup((ShapeGroup) null);
            }
        }
    }
    
    /**
     * Implements mouse clicks on the group children.
     */
    @AnyLogicInternalCodegenAPI
    @Override
    public boolean onClickAt(double mouseX, double mouseY, boolean mouseJustPressed) {
        // needsRedraw is reset so a parent group does not treat this group as touched by the
        // click.
        if (!canHandleClick(mouseJustPressed)) {
            needsRedraw = false;
            return false;
        }

        // The projected scales fold the X/Y rotations into the hit test. For example, with scaleX
        // 1 and rotationY π/3, the effective X scale is 0.5.
        double x1 = GraphicsUtils.toLocalX(mouseX, mouseY, x, y, rotation, projectedScaleX());
        double y1 = GraphicsUtils.toLocalY(mouseX, mouseY, x, y, rotation, projectedScaleY());

        // Children get the click first; the group's own onClick runs only if no child consumed it.
        if (clickChildren(mouseJustPressed, x1, y1)) {
            return true;
        }

        // if no children reacted to click, react to it if needsRedraw;
        // needsRedraw is set by clickChildren
        if (needsRedraw) {
            // onClick receives the local x1/y1, as the children do.
            return onClick(x1, y1);
        }

        return false;
    }

    /**
     * Attempts to click on the group children.
     */
    boolean clickChildren(boolean mouseJustPressed, double mouseX, double mouseY) {
        // The flag is reset on every call so it reflects only this click.
        needsRedraw = false;

        boolean result = false;
        // Children are walked from last to first so the topmost drawn child wins. Lights and
        // cameras are not hit-tested.
        for (int i = shapes.size() - 1; i >= 0; i--) {
            Object o = shapes.get(i);
            if (o instanceof Shape) {
                Shape shape = (Shape) o;

                result = shape.onClickAt(mouseX, mouseY, mouseJustPressed);
                // The flag accumulates with OR, so a child that reacted without consuming the
                // click still marks the group for redraw.
                needsRedraw |= shape.needsRedraw;

                if (result) break;
            } else if (o instanceof Integer) {
                // A click on an ID child is delegated to the presentable. A consumed click always
                // marks the group for redraw.
                result = presentable.onShapeClickAt(((Integer) o).intValue(), mouseX, mouseY, mouseJustPressed);

                if (result) {
                    needsRedraw = true;
                    break;
                }
            } else if (o instanceof ReplicatedShape) {
                ReplicatedShape<?> shape = (ReplicatedShape<?>) o;

                result = shape.onClickAt(mouseX, mouseY, mouseJustPressed);
                needsRedraw |= shape.needsRedraw;

                if (result) break;
            } else if (o instanceof MarkupShape) {
                MarkupShape shape = (MarkupShape) o;

                result = shape.onClickAt(mouseX, mouseY, mouseJustPressed);
                // Markup shapes report through isClickHandled instead of a needsRedraw field.
                needsRedraw |= shape.isClickHandled();

                if (result) break;
            }
        }

        return result;
    }

    /**
     * Tells whether any of the group children contains the given point (including points on the border).
     *
     * @param x x coordinate of the given point
     * @param y y coordinate of the given point
     */
    @Override
    public boolean contains(double x, double y) {
        // convert to local coordinates
        double x1 = GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, projectedScaleX());
        double y1 = GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, projectedScaleY());

        return containsPoint(x1, y1);
    }

    /**
     * Tells whether any of the group children contains the given point given in local coordinates (including points on the border). Used for child hit testing by the group.
     *
     * @param x x coordinate of the given point
     * @param y y coordinate of the given point
     */
    boolean containsPoint(double x, double y) {
        // The loop runs topmost first and returns at the first hit. Markup shapes and 3D elements
        // never count as containing the point.
        for (int i = shapes.size() - 1; i >= 0; i--) {
            Object o = shapes.get(i);
            if (o instanceof Shape) {
                if (((Shape) o).contains(x, y)) return true;
            } else if (o instanceof Integer) {
                if (presentable.contains(((Integer) o).intValue(), x, y)) return true;
            } else if (o instanceof ReplicatedShape) {
                ReplicatedShape<?> replica = (ReplicatedShape<?>) o;
                if (replica.contains(x, y)) return true;
            }
        }

        return false;
    }

    /**
     * Update dynamic properties (of children).
     */
    @AnyLogicCustomProposalPriority(-2)
    @Override
    public void updateDynamicProperties(boolean isAnimation) {
        // If the group is not interactable, its whole subtree is skipped.
        if (!isInteractable(isAnimation)) return;

        for (Object o : shapes) {
            if (o instanceof Shape) {
                ((Shape) o).updateDynamicProperties(isAnimation);
            } else if (o instanceof Integer) {
                // ID children are updated through the presentable. 3D elements are only refreshed
                // via update().
                presentable.updateShapeDynamicProperties(((Integer) o).intValue(), isAnimation);
            } else if (o instanceof ReplicatedShape) {
                ((ReplicatedShape<?>) o).updateDynamicProperties(isAnimation);
            } else if (o instanceof AbstractElement3D) {
                ((AbstractElement3D) o).update();
            } else if (o instanceof MarkupShape) {
                ((MarkupShape) o).updateDynamicProperties(isAnimation);
            }
        }
    }

    /**
     * Draws the group with its children, then calls {@link #onDraw}.
     */
    @Override
    public void draw(Panel panel, Graphics2D view, AffineTransform original, boolean isAnimation) {
        if (!isDrawable(isAnimation)) return;

        // Translate origin
        GraphicsUtils.applyTransform(view, original, x, y, rotation, projectedScaleX(), projectedScaleY());

        // Children are drawn inside the group's transform, and onDraw runs after them, so custom
        // drawing appears above all children.
        drawChildren(panel, view, isAnimation);
        onDraw(panel, view);
    }

    /**
     * Method to add custom drawing of the group. The coordinate system is already translated to the group's local coordinates here.
     */
    public void onDraw(Panel panel, Graphics2D view) {
        // do nothing
    }

    /**
     * Draws the group children.
     */
    void drawChildren(Panel panel, Graphics2D view, boolean isAnimation) {
        // prepare default view transform that is going to reset
        // after every child
        AffineTransform def = view.getTransform();

        // def is passed as each child's original transform, so every child starts from the group
        // transform, not from whatever the previous child left behind.
        for (Object o : shapes) {
            if (o instanceof Shape) {
                ((Shape) o).draw(panel, view, def, isAnimation);
            } else if (o instanceof Integer) {
                presentable.drawShape(((Integer) o).intValue(), panel, view, def, isAnimation);
            } else if (o instanceof ReplicatedShape) {
                ((ReplicatedShape<?>) o).draw(panel, view, def, isAnimation);
            } else if (o instanceof MarkupShape) {
                ((MarkupShape) o).draw(panel, view, def, isAnimation);
            }
        }

        // restore view
        view.setTransform(def);
    }

    @Override
    public Presentable getPresentable() {
        return presentable;
    }

    @Deprecated
    @AnyLogicInternalCodegenAPI
    @Override
    public void restoreOwner(Object owner) {
        if (owner instanceof Presentable) {
            presentable = (Presentable) owner;
        } else {
            super.restoreOwner(owner);
        }
    }

    /**
     * Creates an identical copy of the group that can be used in other presentations.
     *
     * @return the clone of the group
     */
    @Override
    public ShapeGroup clone() {
        // The member copies are made in cloneWithGroup, not here.
        return (ShapeGroup) super.clone();
    }

    /**
     * Copies the group together with copies of its members.
     */
    @Override
    protected Shape cloneWithGroup(ShapeGroup group) {
        // The copy from super still shares this group's list, so it is replaced before any member
        // is added.
        ShapeGroup g = (ShapeGroup) super.cloneWithGroup(group);

        // The clone gets its own list so that adding or removing members does not affect the
        // original.
        g.shapes = lacksFlags(shapes.size());
        for (Object o : shapes) {
            // Integer IDs and markup shapes are added to the clone as the same objects.
            Object clone = o;
            if (o instanceof Shape) {
                clone = ((Shape) o).cloneWithGroup(g);
            } else if (o instanceof ReplicatedShape) {
                clone = ((ReplicatedShape<?>) o).cloneWithGroup(g);
            } else if (o instanceof AbstractElement3D) {
                clone = ((AbstractElement3D) o).copyForGroup(g);
            }
            g.shapes.add(clone);
        }

        return g;
    }

    /**
     * Creates the list for group members, with the given initial capacity if it is not negative.
     */
    @AnyLogicInternalAPI
    protected List<Object> lacksFlags(int size) {
        // A negative size means default capacity; 0 is a valid explicit capacity.
        return size >= 0 ? new ArrayList<>(size) : new ArrayList<>();
    }

    /**
     * Sets Z rotation of group around Z axis. Same as setRotationZ.
     *
     * @param rotZ Z rotation of group around Z axis
     */
    @Override
    public void setRotation(double rotZ) {
        super.setRotation(rotZ);
    }

    /**
     * Sets Z rotation of group around Z axis. Same as setRotation.
     *
     * @param rotZ Z rotation of group around Z axis
     */
    public void setRotationZ(double rotZ) {
        super.setRotation(rotZ);
    }

    /**
     * Sets Y rotation of the group around Y axis, in radians.
     *
     * @param rotY Y rotation of the group around Y axis
     */
    public void setRotationY(double rotY) {
        // An unchanged value raises no flag. NaN never equals itself, so setting NaN always raises
        // FLAG_ROTATION.
        if (rotationY == rotY) return;
        rotationY = rotY;

        // FLAG_ROTATION makes emitChanges send a new PointNode carrying both the X and Y
        // rotations.
        addFlags(FLAG_ROTATION);
    }

    /**
     * Sets X rotation of the group around X axis, in radians.
     *
     * @param rotX X rotation of the group around X axis
     */
    public void setRotationX(double rotX) {
        if (rotationX == rotX) return;
        rotationX = rotX;

        addFlags(FLAG_ROTATION);
    }

    /**
     * Returns the Z rotation of the group in radians.
     *
     * @return the group rotation angle in radians
     */
    @Override
    public double getRotation() {
        return super.getRotation();
    }

    /**
     * Returns the Z rotation of the group in radians.
     *
     * @return the group rotation angle in radians
     */
    public double getRotationZ() {
        return super.getRotation();
    }

    /**
     * Gets Y rotation of the group in radians.
     *
     * @return Y rotation of the group in radians
     */
    public double getRotationY() {
        return rotationY;
    }

    /**
     * Gets X rotation of the group in radians.
     *
     * @return X rotation of the group in radians
     */
    public double getRotationX() {
        return rotationX;
    }

    /**
     * Adds a 3D element (light or camera) to the group.
     */
    private void addDynamicElement(AbstractElement3D element) {
        requireDraw3D();
        shapes.add(element);
        element.attachToGroup(this);
    }

    /**
     * Removes a 3D element (light or camera) from the group.
     */
    private boolean removeDynamicElement(AbstractElement3D element) {
        boolean removed = shapes.remove(element);
        if (removed) {
            element.attachToGroup((ShapeGroup) null);
        }

        return removed;
    }

    @Override
    @AnyLogicInternalAPI
    public void update3D(Panel panel, boolean asConstant) {
        if (!getDrawMode().has3D()) return;

        boolean updated = updateAndRegister(panel, asConstant);
        // Only a root group pushes 3D updates down to its children, and only when its own update
        // succeeded.
        if (updated && isSelectable(asConstant) && isRootGroup()) {
            for (Object o : shapes) {
                if (o instanceof ElementOf3DScene) {
                    ((ElementOf3DScene) o).update3D(panel, asConstant);
                }
            }
        }
    }


    @Override
    @AnyLogicInternalAPI
    public void refreshNonPublic3D() {
        // In 2D-only mode there is no 3D state to refresh, neither here nor in the children.
        if (getDrawMode() == ShapeDrawMode.SHAPE_DRAW_2D) return;

        super.refreshNonPublic3D();

        for (Object o : shapes) {
            if (o instanceof ElementOf3DScene) {
                ((ElementOf3DScene) o).refreshNonPublic3D();
            }
        }
    }

    @Override
    @AnyLogicInternalAPI
    public void setContextReference_xjal(Presentable presentable) {
        // do nothing
    }

    /**
     * Returns the X scale of the group projected to the X axis of the scene after considering the Y rotation (see setRotationY).
     *
     * @return the X scale of the group projected to the X axis of the scene
     */
    private double projectedScaleX() {
        // For example, scaleX 2 with rotationY π/3 gives 1.0. Past π/2 the cosine is negative,
        // which mirrors the X axis.
        return scaleX * Math.cos(rotationY);
    }

    /**
     * Returns the Y scale of the group projected to the Y axis of the scene after considering the X rotation (see setRotationX).
     *
     * @return the Y scale of the group projected to the Y axis of the scene
     */
    private double projectedScaleY() {
        return scaleY * Math.cos(rotationX);
    }

    /**
     * Creates a state with the Y and X rotations of the group.
     */
    private PointNode createTransform() {
        return new PointNode(this, rotationY, rotationX);
    }

    @Override
    final int getStateCount() {
        // One slot is for the rotation PointNode and one more for the GroupRefNode when rootGroup
        // is set; this must match createStates.
        return super.getStateCount() + 1 + (rootGroup != null ? 1 : 0);
    }

    @Override
    final RenderNode[] createStates() {
        RenderNode[] states = super.createStates();

        // The group's states follow directly after the slots filled by super.
        int index = super.getStateCount();
        states[index] = createTransform();

        if (rootGroup != null) {
            states[index + 1] = new GroupRefNode(rootGroup);
        }

        return states;
    }

    @Override
    final void emitChanges(RenderVisitor to) {
        super.emitChanges(to);

        if (hasFlags(FLAG_ROTATION)) to.visitNode(createTransform());
    }

    @Override
    final void registerElement(RenderVisitor visitor) {
        // A null visitor clears the 3D elements of this whole subtree.
        if (visitor != null) {
            super.registerElement(visitor);
        } else {
            // a null visitor clears the 3D elements of the whole subtree
            clearChildElements3D(this);
        }
    }

    /**
     * Clears 3D elements of children shapes.
     */
    private void clearChildElements3D(ShapeGroup g) {
        // Nested groups are cleared recursively before this group's own element is cleared.
        for (Object o : g.getShapes()) {
            if (o instanceof ShapeGroup) {
                clearChildElements3D((ShapeGroup) o);
            } else if (o instanceof Element3DHolder) {
                ((Element3DHolder) o).set3DElement_xjal(null);
            }
        }
        g.set3DElement_xjal(null);
    }

    final void setRootGroup(ShapeGroup group) {
        this.rootGroup = group;
    }

    /**
     * Returns true if no root group is set or this group is its own root group.
     */
    final boolean isRootGroup() {
        // A group whose root is itself counts as a root, just like one with no root set.
        if (rootGroup == null || rootGroup == this) {
            return true;
        }
        return false;
    }
}
