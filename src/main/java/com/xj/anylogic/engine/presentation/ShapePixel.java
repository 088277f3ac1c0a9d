package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Random;

/**
 * Graphic element that is represented by a colored point.
 */
public class ShapePixel extends Shape {
    private static final long serialVersionUID = 50219250939030889L;

    /**
     * The color of the pixel.
     */
    private Color color = UtilitiesColor.BLACK;

    /**
     * Creates shape with default properties.
     */
    public ShapePixel() {

    }

    /**
     * Constructor.
     *
     * @param clickable Whether shape can be clicked
     * @param x         Initial value of field {@link #x}
     * @param y         Initial value of field {@link #y}
     * @param color     Initial value of field {@link #color}
     */
    public ShapePixel(boolean clickable, double x, double y, Color color) {
        this.clickable = clickable;
        this.x = x;
        this.y = y;
        this.color = color;
    }

    /**
     * Returns the position of the pixel.
     */
    @Override
    public Point randomPointInside(Random rd) {
        // rd is not used: the only point of a pixel is its position, and the result has no z.
        return new Point(this.x, this.y);
    }

    /**
     * Sets the color of the pixel.
     */
    public void setColor(Color color) {
        // Unlike the other setters shown, this does not set T_RENDER_STATE.
        this.color = color;
    }

    /**
     * Returns the color of the pixel.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * A pixel never handles clicks, always returns <code>false</code>.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickAt(double x, double y, boolean rightMouseButton) {
        return false;
    }

    /**
     * A pixel contains no points, always returns <code>false</code>.
     */
    @Override
    public boolean contains(double x, double y) {
        return false;
    }

    /**
     * Draws the pixel at the shape position with its color, if the shape is drawable.
     *
     * @param panel           the presentation panel where the shape is drawn
     * @param g               the <code>Graphics2D</code> to draw to
     * @param at              the transform to apply
     * @param hasDrawnFirst   passed to <code>isDrawable</code>
     */
    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform at, boolean hasDrawnFirst) {
        if (!this.isDrawable(hasDrawnFirst)) {
            return;
        }

        // The pixel is drawn at the shape position transformed by at; rotation and scale are not
        // applied.
        GraphicsUtils.drawPixel(g, at, super.x, super.y, this.color);
    }

    /**
     * Creates a copy of this shape.
     */
    @Override
    public final ShapePixel clone() {
        return (ShapePixel) super.clone();
    }
}
