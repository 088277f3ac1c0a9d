/*
 * Holds the fixed placement and display data for one model element and defines the runtime
 * visibility rule used by drawing and inspection. Callers use the public four-argument draw, which
 * checks visibility and then calls the package-level draw that each subclass implements. inspect
 * applies the same check before a proximity test.
 */
package com.xj.anylogic.engine.internal.descriptor;

import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.Panel;

import java.awt.Graphics2D;
import java.io.Serializable;

public abstract class Descriptor implements Serializable {

    private static final long serialVersionUID = -5877097475158924783L;

    public static final DescriptorType typeUndefined = DescriptorType.TYPE_UNDEFINED;
    public static final DescriptorType typePlainVariable = DescriptorType.TYPE_PLAIN_VARIABLE;
    public static final DescriptorType typeConnector = DescriptorType.TYPE_CONNECTOR;
    public static final DescriptorType typeCollection = DescriptorType.TYPE_COLLECTION;
    public static final DescriptorType typeAuxVariable = DescriptorType.TYPE_AUX_VARIABLE;
    public static final DescriptorType typeFlow = DescriptorType.TYPE_FLOW;

    public final DescriptorType type;
    public final String name;
    public final String description;
    public final boolean isPublic;
    public final double x;
    public final double y;
    public final double labelX;
    public final double labelY;
    public final int drawingAttributes;

    Descriptor(DescriptorType type, String name, String description, boolean isPublic, double x, double y, double labelX, double labelY, int drawingAttributes) {

        this.type = type;
        this.name = name;
        this.description = description;
        this.isPublic = isPublic;
        this.x = x;
        this.y = y;
        this.labelX = labelX;
        this.labelY = labelY;
        this.drawingAttributes = drawingAttributes;

    }

    /* package */
    abstract void draw(Object object, Panel panel, Graphics2D g2d);

    public void draw(Object object, Panel panel, Graphics2D g2d, boolean runtime) {

        if (isVisible(runtime)) {

            draw(object, panel, g2d);

        }

    }

    final boolean isVisible(boolean runtime) {

        // Example: a non-public descriptor with runtime true is hidden, and with runtime false it
        // is shown; a public descriptor is shown in both cases.
        return isPublic || !runtime; // false only when not public and runtime is set

    }

    public boolean inspect(Presentable presentable, Panel panel, double x, double y, boolean runtime) {

        // The click point is compared with the descriptor's own position, and the inspect entry is
        // placed at that stored position rather than at the click.
        if ( isVisible(runtime) && GraphicsUtils.isNear(x, y, this.x, this.y) ) {

            panel.addInspect(this.x, this.y, presentable, name);

            return true;

        }

        return false;

    }

    /**
     * Each concrete descriptor passes one of these to the constructor; the value descriptor uses
     * TYPE_UNDEFINED.
     */
    public enum DescriptorType {
        TYPE_UNDEFINED, TYPE_PLAIN_VARIABLE, TYPE_CONNECTOR, TYPE_COLLECTION, TYPE_AUX_VARIABLE, TYPE_FLOW
    }

}
