package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.drawing.ObjectNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.VectorShape;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.OwnerRestorable;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Represents an image array.
 */
public class ShapeImage extends Shape3D implements OwnerRestorable {
    private static final long serialVersionUID = -1448395744671401944L;

    /**
     * This field is transient and is not serialized; restoreOwner assigns it again from a
     * Presentable owner.
     */
    @AnyLogicCustomSerialization
    private transient Presentable presentable;

    /**
     * Width of displayed image in model units.
     */
    private double width;

    /**
     * Height of displayed image in model units.
     */
    private double height;

    /**
     * The path to the image folder.
     */
    private String imagePath;

    /**
     * The index of the current image.
     */
    private int index;

    /**
     * File names of the images in the array.
     */
    private ArrayList<String> imageFileNames = new ArrayList<>();

    /**
     * Creates an image shape.
     *
     * @param presentable this is used to obtain the image path
     * @param clickable indicates whether the shape is clickable
     * @param shapeX shape X coordinate on the diagram
     * @param shapeY shape Y coordinate on the diagram
     * @param rotZ rotation Z of the shape on the diagram if any
     * @param w width of displayed image in model units
     * @param h height of displayed image in model units
     * @param imageNames array of image file names for this shape
     * @deprecated use {@link #ShapeImage(Presentable, boolean, double, double, double, double, double, String, String[])}.
     */
    @Deprecated
    public ShapeImage(Presentable presentable, boolean clickable, double shapeX, double shapeY, double rotZ, double w, double h, String[] imageNames) {
        // The image folder is taken from the package path of the presentable.
        this(presentable, clickable, shapeX, shapeY, rotZ, w, h, EngineHelpers.getPackagePath(presentable), imageNames);
    }

    /**
     * Creates an image shape.
     *
     * @param presentable this is used to obtain the image path
     * @param clickable indicates whether the shape is clickable
     * @param shapeX shape X coordinate on the diagram
     * @param shapeY shape Y coordinate on the diagram
     * @param rotZ rotation Z of the shape on the diagram if any
     * @param w width of displayed image in model units
     * @param h height of displayed image in model units
     * @param imagePath path to folder containing all the images from the imageNames array
     * @param imageNames array of image file names for this shape
     */
    public ShapeImage(Presentable presentable, boolean clickable, double shapeX, double shapeY, double rotZ, double w, double h, String imagePath, String[] imageNames) {
        this(presentable, DRAW_MODE_2D, clickable, shapeX, shapeY, 0, rotZ, w, h, imagePath, imageNames);
    }

    /**
     * Creates an image shape.
     *
     * @param presentable this is used to obtain the image path
     * @param drawMode draw mode of the shape
     * @param clickable indicates whether the shape is clickable
     * @param shapeX shape X coordinate on the diagram
     * @param shapeY shape Y coordinate on the diagram
     * @param shapeZ shape Z coordinate on the diagram
     * @param rotZ rotation Z of the shape on the diagram if any
     * @param w width of displayed image in model units
     * @param h height of displayed image in model units
     * @param imagePath path to folder containing all the images from the imageNames array
     * @param imageNames array of image file names for this shape
     */
    public ShapeImage(Presentable presentable, ShapeDrawMode drawMode, boolean clickable, double shapeX, double shapeY, double shapeZ, double rotZ, double w, double h, String imagePath, String[] imageNames) {
        this.presentable = presentable;
        this.index = 0;
        this.width = 50;
        this.height = 50;
        setDrawMode(drawMode);

        this.clickable = clickable;
        this.x = shapeX;
        this.y = shapeY;
        this.z = shapeZ;
        this.rotation = rotZ;
        this.width = w;
        this.height = h;

        this.imagePath = imagePath;

        // The names are copied into this shape's own list, so later changes to the array do not
        // affect it.
        for (String fileName : imageNames) {
            imageFileNames.add(fileName);
        }
    }

    /**
     * Sets width of the image.
     *
     * @param width width of the image in model units
     */
    public void setWidth(double width) {
        // An unchanged width raises no flag, so no render update is sent.
        if (width == this.width) return;
        this.width = width;

        // FLAG_IMAGE makes emitChanges send a new size state.
        addFlags(FLAG_IMAGE);
    }

    /**
     * Returns width of the image in model units.
     *
     * @return width of the image in model units
     */
    public double getWidth() {
        return width;
    }

    /**
     * Sets height of the image.
     *
     * @param height height of the image in model units
     */
    public void setHeight(double height) {
        if (height == this.height) return;
        this.height = height;

        addFlags(FLAG_IMAGE);
    }

    /**
     * Returns height of the image in model units.
     *
     * @return height of the image in model units
     */
    public double getHeight() {
        return height;
    }

    /**
     * Sets width and height at once.
     *
     * @param w width of the image in model units
     * @param h height of the image in model units
     */
    public void setSize(double w, double h) {
        // A change in either dimension is enough to raise FLAG_IMAGE once.
        if (w == width && h == height) return;

        width = w;
        height = h;
        addFlags(FLAG_IMAGE);
    }

    /**
     * Randomly selects a point inside the shape.
     *
     * @param rng the {@code Random} object to use to select the random point
     * @return the new point in the shape's area
     */
    @Override
    public Point randomPointInside(Random rng) {
        Point point = UtilitiesDrawing.randomPointIn(this, rng, width, height);
        // The random point is found in the image rectangle, and z is taken from the shape.
        point.z = z;
        return point;
    }

    /**
     * Sets the image index in the array.
     *
     * @param index the position of the image
     */
    public void setIndex(int index) {
        // The index is not range-checked; an out-of-range index simply draws no image.
        if (index == this.index) return;
        this.index = index;
        // FLAG_LAYER makes emitChanges send a new state holding the current image file.
        addFlags(FLAG_LAYER);
    }

    /**
     * Gets the image index in the array.
     *
     * @return the position of the image
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gets the list of all image names used in the image shape.
     *
     * @return the list of all names from the {@link #imageFileNames} array.
     */
    public List<String> getImageFileNames() {
        // This is the live list; changes made through it raise no flags.
        return imageFileNames;
    }

    /**
     * Gets one image file name from the list by its index.
     *
     * @param index the index of the image
     * @return the name of the requested image
     */
    public String getImageFileName(int index) {
        return imageFileNames.get(index);
    }

    /**
     * Adds a new image file name to the list of images.
     *
     * @param imageFileName image name
     */
    public void add(String imageFileName) {
        imageFileNames.add(imageFileName);
        if (imageFileNames.size() - 1 == index) {
            addFlags(FLAG_LAYER);
        }
    }

    /**
     * Removes the file by its index from {@link #imageFileNames}. If the removed file index is less or equal than the current image index, the current image is marked as changed.
     *
     * @param fileIndex the index to remove
     */
    public void remove(int fileIndex) {
        // This removes by position and throws if fileIndex is out of range. The current index is
        // not shifted: with index 2, removing file 0 makes the former file 3 the current one.
        imageFileNames.remove(fileIndex);
        // Removing at or before the current index changes which file that index points to, so the
        // image state is resent.
        if (fileIndex <= index) {
            addFlags(FLAG_LAYER);
        }
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public boolean onClickAt(double clickX, double clickY, boolean mouseJustPressed) {
        if (!canHandleClick(mouseJustPressed)) {
            needsRedraw = false;
            return false;
        }

        // The hit test uses scaleX/scaleY directly, since images have no X/Y rotation here.
        double x1 = GraphicsUtils.toLocalX(clickX, clickY, this.x, this.y, rotation, scaleX);
        double y1 = GraphicsUtils.toLocalY(clickX, clickY, this.x, this.y, rotation, scaleY);

        // needsRedraw is assigned the hit result, so a miss clears it for the parent group.
        if (needsRedraw = GraphicsUtils.isInsideRectangle(x1, y1, width, height)) {
            // Like the group, the image passes local coordinates to onClick.
            return onClick(x1, y1);
        }

        return false;
    }

    /**
     * Tells whether the image contains the given point (including points on the border).
     *
     * @param x x coordinate of the given point
     * @param y y coordinate of the given point
     */
    @Override
    public boolean contains(double x, double y) {
        // convert to local coordinates
        double x1 = GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX);
        double y1 = GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY);

        return GraphicsUtils.isInsideRectangle(x1, y1, width, height);
    }

    @Override
    public void draw(Panel panel, Graphics2D view, AffineTransform original, boolean isAnimation) {
        if (!isDrawable(isAnimation)) return;

        // nothing is drawn if the index is out of range
        if (index >= 0 && index < imageFileNames.size()) {
            // The image is drawn at offset 0,0 with the width and height in model units.
            String file = imageFileNames.get(index);
            GraphicsUtils.drawImage(panel, view, original, this.x, this.y, rotation, scaleX, scaleY, 0, 0, width, height, presentable, imagePath, file);
        }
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
     * Clones image shape.
     *
     * @return the clone of the image shape
     */
    @Override
    public ShapeImage clone() {
        return (ShapeImage) super.clone();
    }

    /**
     * Copies the shape with its own copy of the image file names list.
     */
    @Override
    protected final Shape cloneWithGroup(ShapeGroup group) {
        ShapeImage shape = (ShapeImage) super.cloneWithGroup(group);

        // The clone gets its own list so that adding or removing names does not affect the
        // original.
        shape.imageFileNames = (ArrayList<String>) imageFileNames.clone();

        return shape;
    }


    @Override
    final int getStateCount() {
        // The count covers the size state and the current-image state, in the same order as
        // createStates.
        return super.getStateCount() + 2; // image, layer
    }

    @Override
    final RenderNode[] createStates() {
        // fill default state values
        RenderNode[] states = super.createStates();

        // The image states follow directly after the slots filled by super.
        int index = super.getStateCount();

        // size state
        states[index++] = createVisibilityState();

        // current image state
        states[index] = markRedraw();

        return states;
    }

    @Override
    final void emitChanges(RenderVisitor to) {
        super.emitChanges(to);

        if (hasFlags(FLAG_IMAGE)) {
            to.visitNode(createVisibilityState());
        }

        if (hasFlags(FLAG_LAYER)) {
            to.visitNode(markRedraw());
        }
    }

    /**
     * Creates the state with the image width and height.
     */
    private RenderNode createVisibilityState() {
        // Width and height are narrowed to float for the render state.
        return new VectorShape(this, (float) width, (float) height);
    }

    /**
     * Creates the state with the resolved file of the current image, or none if the index is out of range.
     */
    private RenderNode markRedraw() {
        String file = null;
        if (index >= 0 && index < imageFileNames.size()) {
            file = imageFileNames.get(index);
        }
        // file stays null when the index is out of range, and is passed to resolveResource as is.
        return new ObjectNode(this, EngineHelpers.resolveResource(presentable, imagePath, file));
    }

    @Override
    @AnyLogicInternalAPI
    public void setContextReference_xjal(Presentable presentable) {
        // do nothing
    }
}
