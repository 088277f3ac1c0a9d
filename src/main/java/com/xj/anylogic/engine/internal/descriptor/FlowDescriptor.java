/*
 * Draws a flow as a polyline through rounded points, with flag bits set from the sign of the
 * current value and a departure time taken from the engine when it runs in slow real-time mode. It
 * replaces the inherited four-argument draw with its own visibility check, so the package-level
 * draw is left empty. Inspection hits only near the stored x, y position.
 */
package com.xj.anylogic.engine.internal.descriptor;

import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.HyperArray;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.Panel;

import java.awt.Color;
import java.awt.Graphics2D;

public final class FlowDescriptor extends ColoredDescriptor {

    private static final long serialVersionUID = 8694246903955586927L;

    private double[] pointsX;

    private double[] pointsY;

    private float lineWidth;

    @Deprecated
    private int[] intPointsX;
    @Deprecated
    private int[] intPointsY;

    private FlowDescriptor(String name, String description, boolean isPublic, double[] pointsX, double[] pointsY, double x, double y, float lineWidth, double labelX, double labelY, int drawingAttributes, Color color, String text, String[] textLines, String[] altLines) {

        super(typeFlow, name, description, isPublic, x, y, labelX, labelY, drawingAttributes, color, text, textLines, altLines);

        this.lineWidth = lineWidth;

        // Points are rounded into integer arrays once here; the double arrays passed in are not
        // kept.
        this.intPointsX = new int[pointsX.length];

        for (int i = 0; i < pointsX.length; ++i) {
            this.intPointsX[i] = Utilities.roundToInt(pointsX[i]);
        }

        this.intPointsY = new int[pointsY.length];

        for (int i = 0; i < pointsY.length; ++i) {
            this.intPointsY[i] = Utilities.roundToInt(pointsY[i]);
        }

    }

    @Override
    public final void draw(Object object, Panel panel, Graphics2D g2d) { /* do nothing */
    }

    @Override
    public final void draw(Object object, Panel panel, Graphics2D g2d, boolean runtime) {

        if (!isVisible(runtime)) {
            return;
        }

        int da = this.drawingAttributes;

        double value;

        if ( object instanceof HyperArray ) {

            // array value
            da |= 0x40;

            HyperArray v = (HyperArray) object;

            if (v.equal(0.0)) {

                // all zero
                da |= 0x100;

            } else if ( v.hasNegativeValues() ) {

                // negative
                da |= 0x80;

            }

        } else {

            // When it is not a HyperArray, the value must be a non-null Double, or the cast or the
            // unboxing throws.
            value = ((Double) object).doubleValue();

            // Zero takes priority over negative: exactly 0.0 sets 0x100, and only values below
            // zero set 0x80.
            if ( value == 0 ) {

                da |= 0x100;

            } else if ( value < 0 ) {

                da |= 0x80;

            }

        }

        if (runtime) {

            da |= 0x800;

        }

        Engine engine;

        // The short-circuit order matters because engine is assigned inside the condition.
        // Example: with real-time mode on and scale 2.0, the current engine time is used; with
        // scale 10.0, no engine or no panel, it is 0.0.
        double departTime = panel == null || panel.getPresentable() == null || (engine = panel.getPresentable().getEngine()) == null || !engine.getRealTimeMode() || engine.getRealTimeScale() > 5.0 ? 0.0 : engine.time();

        String tooltip = name == null ? null : Utilities.briefInfoOn(object);

        GraphicsUtils.drawFlow(panel, g2d, intPointsX, intPointsY, x, y, lineWidth, labelX, labelY, name, tooltip, color, departTime, da);

    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean inspect(Presentable presentable, Panel panel, double x2, double y2, boolean runtime) {

        if (!isVisible(runtime)) {
            return false;
        }

        if (GraphicsUtils.isNear(x2, y2, x, y)) {
            panel.addInspect(x, y, presentable, name);
            return true;
        }

        return false;

    }

}
