/*
 * Draws an auxiliary-variable marker at its stored position in its color, with a brief text of the
 * current value as tooltip; the runtime visibility check happens in the inherited four-argument
 * draw before this one runs.
 */
package com.xj.anylogic.engine.internal.descriptor;

import com.xj.anylogic.engine.HyperArray;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.Panel;

import java.awt.Color;
import java.awt.Graphics2D;

public final class AuxVariableDescriptor extends ColoredDescriptor {

    private static final long serialVersionUID = 4750574008899754499L;

    private AuxVariableDescriptor(
            String name,
            String description,
            boolean isPublic,
            double x,
            double y,
            double labelX,
            double labelY,
            int drawingAttributes,
            Color color,
            String text,
            String[] textLines,
            String[] altLines) {

        super(typeAuxVariable, name, description, isPublic, x, y, labelX, labelY, drawingAttributes, color, text, textLines, altLines);

    }

    @Override
    final void draw(Object object, Panel panel, Graphics2D g2d) {

        // Flags are added to a local copy, so the stored attributes stay the same for the next
        // draw.
        int da = this.drawingAttributes;

        if (object instanceof HyperArray) {
            // array value
            da |= 0x40;
        }

        // Unnamed descriptors get a null tooltip, so briefInfoOn is not called for them.
        String tooltip = name == null ? null : Utilities.briefInfoOn(object);

        GraphicsUtils.drawAuxVariable(panel, g2d, x, y, labelX, labelY, name, tooltip, color, da);

    }

}
