package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.OwnerRestorable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Provides visualization of CAD files. Additionally allows turning on/off CAD files' layers, and provides layer color customization.
 */
public class ShapeCAD extends Shape implements OwnerRestorable {
    /** The serial version UID for Serializable */
    private static final long serialVersionUID = 7524622851694713382L;
    /**
     * Transient, so it is not serialized; restoreOwner sets it again from a Presentable.
     */
    @AnyLogicCustomSerialization
    private transient Presentable presentable;
    private double width = 50.0;
    private double height = 50.0;
    private final String label;
    private final String imageFileName;
    private final int layer;
    private Color backgroundColor;
    private final String[] layerNames;
    private final Map<String, Integer> layerIndexes;
    private boolean[] layerVisible;
    private Color[] layerColors;
    private final int controlId;
    /**
     * Passed to drawCAD on each draw.
     */
    private boolean needsRedraw2;   // set when layers or colors change, cleared after drawing

    public ShapeCAD(final Presentable owner, boolean userControlEnabled, double x, double y, double width, double height,
            String fileName, String imageFileName, int layer, Color backgroundColor, String[] layerNames,
            Color[] layerColors, int controlId) {
        this.clickable = userControlEnabled;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        presentable = owner;
        this.label = fileName;
        this.imageFileName = imageFileName;
        this.layer = layer;
        this.backgroundColor = backgroundColor;
        // Both arrays are required and must have equal length, because layerColors[i] belongs to
        // layerNames[i].
        if (!(layerNames != null && layerColors != null && layerNames.length == layerColors.length)) {
            throw new IllegalArgumentException(Messages.LAYER_ARRAYS_INVALID);
        }
        this.layerNames = layerNames;
        // If two layers share a name, the map keeps the later index.
        layerIndexes = new HashMap<String, Integer>();
        for (int i=0; i<layerNames.length; i++){
            layerIndexes.put(layerNames[i], i);
        }
        // Every layer starts out visible.
        layerVisible = new boolean[layerNames.length];
        Arrays.fill(layerVisible, true);
        // The given array is stored as is, and setCustomLayerColor writes into it.
        this.layerColors = layerColors;
        this.controlId = controlId;
        // Construction fails when the type bits of the engine's VMethods are zero.
        if (((FlaggedNumber) owner.getEngine().getVMethods()).getTypeBits() == 0) {
            RuntimeException e = new RuntimeException(String.format(Messages.SHAPE_UNAVAILABLE_FORMAT, getClass().getSimpleName()));
            // keep only the outermost stack frame
            StackTraceElement[] stackTrace = e.getStackTrace();
            // Only the outermost stack frame is kept; an empty trace is left as it is.
            e.setStackTrace(stackTrace.length > 0 ? new StackTraceElement[]{stackTrace[stackTrace.length - 1]} : stackTrace);
            throw e;
        }
    }

    /**
     * Sets the width of CAD shape.
     *
     * @param width the shape width
     */
    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * Returns the shape's width
     *
     * @return the shape's width
     */
    public double getWidth() {
        return width;
    }

    /**
     * Sets the height of CAD shape.
     *
     * @param height the shape height
     */
    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Returns the shape's height
     *
     * @return the shape's height
     */
    public double getHeight() {
        return height;
    }

    @Override
    public Point randomPointInside(Random random) {
        // The point is drawn from the width-by-height rectangle.
        return UtilitiesDrawing.randomPointIn(this, random, width, height);
    }

    /**
     * Returns the path of image file
     *
     * @return the path of image file
     */
    public String getImageFileName() {
        return imageFileName;
    }

    /**
     * Returns the names of all layers
     *
     * @return the names of all layers
     */
    public String[] getLayerNames() {
        // Returns the internal array itself.
        return layerNames;
    }

    /**
     * Check if the layer is visible.
     * @param layerName layer name
     * @return {@code true} if the layer is visible, {@code false} if the layer is invisible or not exists.
     */
    public boolean isLayerVisible(String layerName) {
        // An unknown name gives false here, whereas setLayerVisible throws.
        Integer i = layerIndexes.get(layerName);
        if (i == null)
            return false;
        return layerVisible[i];
    }

    /**
     * Changes layer visibility. Throws exception if the layer does not exist.
     * @param layerName changing layer name
     * @param visible visibility of the layer
     */
    public void setLayerVisible(String layerName, boolean visible) {
        Integer i = layerIndexes.get(layerName);
        if (i == null)
            throw new RuntimeException(String.format(Messages.LAYER_NOT_FOUND_FORMAT, layerName));
        // A redraw is flagged only when visibility actually changes.
        if (layerVisible[i] != visible) {
            layerVisible[i] = visible;
            needsRedraw2 = true;
        }
    }

    /**
     * Changes visible layers, others will become invisible.
     *
     * @param layerNames layer names
     */
    public void setVisibleLayers(String... layerNames) {
        // reset all layers to invisible
        Arrays.fill(layerVisible, false);
        // set visible state for specified layers
        for (String s : layerNames)
            setLayerVisible(s, true);

        // Every layer has already been cleared before the loop, so an unknown name throws after
        // that point. When all names exist, a redraw is always flagged.
        needsRedraw2 = true;
    }

    /**
     * Returns custom color of layer. Returns {@code null} if there is no customization or the layer does not exist.
     * @param layerName layer name
     * @return color
     */
    public Color getCustomLayerColor(String layerName) {
        Integer i = layerIndexes.get(layerName);
        if (i == null)
            return null;
        // Null means the layer has no custom color.
        return layerColors[i];
    }

    /**
     * Sets custom color for layer. Sets no customization if the {@code color} is {@code null}. Throws exception if the layer does not exist.
     * @param layerName layer name
     * @param color layer color
     */
    public void setCustomLayerColor(String layerName, Color color) {
        Integer i = layerIndexes.get(layerName);
        if (i == null)
            throw new RuntimeException(String.format(Messages.LAYER_NOT_FOUND_FORMAT, layerName));
        // A null-aware comparison, so setting the same color, or null twice, changes nothing.
        if (color != null ? !color.equals(layerColors[i]) : layerColors[i] != null) {
            layerColors[i] = color;
            // A redraw is requested only when the recolored layer is visible.
            if (layerVisible[i])
                needsRedraw2 = true;
        }
    }

    /**
     * Returns the background color of shape.
     *
     * @return the background color of shape
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the background color of shape.
     *
     * @param color the background color of shape
     */
    public void setBackgroundColor(Color color) {
        // A null-aware check: an unchanged color, including null to null, flags nothing.
        if (color != null ? color.equals(backgroundColor) : backgroundColor == null)
            return;
        backgroundColor = color;
        needsRedraw2 = true;
    }

    /**
     * Used for internal engine routines.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickAt(double localXmouse, double localYmouse, boolean ignoreClickable) {
        if (!canHandleClick(ignoreClickable)) {
            needsRedraw = false;
            return false;
        }
        double xLocal = GraphicsUtils.toLocalX(localXmouse, localYmouse, x, y, rotation, scaleX);
        double yLocal = GraphicsUtils.toLocalY(localXmouse, localYmouse, x, y, rotation, scaleY);
        // The assignment stores the hit result in needsRedraw, so a miss also clears it.
        if (needsRedraw = GraphicsUtils.isInsideRectangle(xLocal, yLocal, width, height))
            return onClick(xLocal, yLocal);
        return false;
    }

    @Override
    public boolean contains(double xl, double yl) {
        final double xLocal = GraphicsUtils.toLocalX(xl, yl, x, y, rotation, scaleX);
        final double yLocal = GraphicsUtils.toLocalY(xl, yl, x, y, rotation, scaleY);
        return GraphicsUtils.isInsideRectangle(xLocal, yLocal, width, height);
    }

    @Override
    public void draw(Panel container, Graphics2D gr, AffineTransform coord, boolean skipVisibilityCheck) {
        if (!isDrawable(skipVisibilityCheck))
            return;
        GraphicsUtils.drawCAD(container, gr, coord, x, y, rotation, scaleX, scaleY, width, height,
                presentable, label, imageFileName, layer, backgroundColor, layerNames, layerVisible, layerColors, controlId, needsRedraw2);
        // Cleared after drawing, so the next draw passes false unless layers or colors change
        // again.
        needsRedraw2 = false;
    }

    @Override
    public Presentable getPresentable() {
        return presentable;
    }

    @Deprecated
    @Override
    @AnyLogicInternalCodegenAPI
    public void restoreOwner(Object newOwner) {
        // A Presentable owner replaces presentable; any other owner is handled by Shape.
        if (newOwner instanceof Presentable) {
            presentable = (Presentable)newOwner;
            return;
        }
        super.restoreOwner(newOwner);
    }

    @Override
    public final ShapeCAD clone() {
        return (ShapeCAD) super.clone();
    }

    @Override
    protected final Shape cloneWithGroup(ShapeGroup g) {
        final ShapeCAD c = (ShapeCAD)super.cloneWithGroup(g);
        // The visibility and color arrays are copied so that changing them on the clone leaves the
        // original alone. layerNames and layerIndexes stay shared.
        c.layerVisible = new boolean[this.layerVisible.length];
        System.arraycopy(this.layerVisible, 0, c.layerVisible, 0, this.layerVisible.length);
        c.layerColors = new Color[this.layerColors.length];
        System.arraycopy(this.layerColors, 0, c.layerColors, 0, this.layerColors.length);
        return c;
    }
}
