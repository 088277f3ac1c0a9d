/*
 * Adds a fixed display color to the common descriptor data, for subclasses that draw tinted shapes
 * such as the aux-variable, flow and value descriptors.
 */
package com.xj.anylogic.engine.internal.descriptor;

import java.awt.Color;

public abstract class ColoredDescriptor extends Descriptor {

    private static final long serialVersionUID = 4672536686550067340L;

    /**
     * Set once in the constructor and read directly by the subclass draw calls.
     */
    public final Color color;

    private String text;
    private String[] textLines;
    private String[] altLines;

    ColoredDescriptor(DescriptorType type, String name, String description, boolean isPublic, double x, double y, double labelX, double labelY, int drawingAttributes, Color color, String text, String[] textLines, String[] altLines) {

        super(type, name, description, isPublic, x, y, labelX, labelY, drawingAttributes);

        this.color = color;

    }

}
