/*
 * Draws a plain variable as a marker with its name and a brief text of its value, passing the
 * stored drawing attributes unchanged. Inspection by position and the runtime visibility rule come
 * from the parent.
 */
package com.xj.anylogic.engine.internal.descriptor;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.Panel;

import java.awt.Graphics2D;

public final class PlainVariableDescriptor extends Descriptor {

    private static final long serialVersionUID = 1328491769333279830L;

    private PlainVariableDescriptor(String name, String description, boolean isPublic, double x, double y, double labelX, double labelY, int drawingAttributes) {

        super(typePlainVariable, name, description, isPublic, x, y, labelX, labelY, drawingAttributes);

    }

    @Override
    public final void draw(Object object, Panel panel, Graphics2D g2d) {

        // Unlike the colored descriptors, no flag bits are added here, and the value text is
        // computed even for an unnamed descriptor.
        GraphicsUtils.drawPlainVariable(panel, g2d, x, y, labelX, labelY, name, Utilities.briefInfoOn(object), drawingAttributes);

    }

    @Override
    public final String toString() {

        // Prints every inherited field in declaration order.
        return new StringBuilder("PlainVariableDescriptor [type=").append(type).append(", name=").append(name).append(", description=").append(description).append(", isPublic=").append(isPublic).append(", x=").append(x).append(", y=").append(y)
                .append(", labelX=").append(labelX).append(", labelY=").append(labelY).append(", drawingAttributes=").append(drawingAttributes).append("]").toString();

    }

}
