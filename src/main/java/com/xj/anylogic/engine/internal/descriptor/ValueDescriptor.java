/*
 * Draws a value display for a variable: the inherited position holds the variable's location, and
 * a separate value position sets where the number appears. Flag bits are set from the sign of the
 * value, and the number shown is passed along with the tooltip.
 */
package com.xj.anylogic.engine.internal.descriptor;

import com.xj.anylogic.engine.HyperArray;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.Panel;

import java.awt.Color;
import java.awt.Graphics2D;

public final class ValueDescriptor extends ColoredDescriptor {

    private static final long serialVersionUID = 4750574008899754499L;

    private double valueX;
    private double valueY;

    private ValueDescriptor(
            String name,
            String description,
            boolean isPublic,
            double xPlainVariable,
            double yPlainVariable,
            double x,
            double y,
            double labelX,
            double labelY,
            int drawingAttributes,
            Color color,
            String text,
            String[] textLines,
            String[] altLines) {

        // The type is TYPE_UNDEFINED, and the xPlainVariable and yPlainVariable arguments become
        // the inherited x and y.
        super(typeUndefined, name, description, isPublic, xPlainVariable, yPlainVariable, labelX, labelY, drawingAttributes, color, text, textLines, altLines);

        this.valueX = x;
        this.valueY = y;
    }

    @Override
    final void draw(Object object, Panel panel, Graphics2D g2d) {

        int da = this.drawingAttributes;

        double value;

        if ( object instanceof HyperArray ) {

            // array value
            da |= 0x40;

            HyperArray v = (HyperArray) object;

            // For an array only the first element is shown, but the flags describe the whole
            // array; for example {3, -1} gives 0x40 and 0x80 with value 3.
            value = v.getData()[0];

            if ( v.equal(0.0) ) {

                // all zero
                da |= 0x100;

            } else if ( v.hasNegativeValues() ) {

                // negative
                da |= 0x80;

            }

        } else {

            // A non-array value must be a non-null Double, or the cast or the unboxing throws.
            value = (Double) object;

            if ( value == 0.0 ) {

                da |= 0x100;

            } else if ( value < 0.0 ) {

                da |= 0x80;

            }

        }

        String tooltip = name == null ? null : Utilities.briefInfoOn(object);

        GraphicsUtils.drawValue(panel, g2d, x, y, valueX, valueY, labelX, labelY, name, tooltip, value, color, da);

    }

}
