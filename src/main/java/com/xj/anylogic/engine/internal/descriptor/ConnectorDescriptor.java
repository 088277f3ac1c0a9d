/*
 * Describes a connector line given only by point lists. Its position and label coordinates are all
 * NaN, so drawing relies only on the rounded integer points kept by the parent.
 */
package com.xj.anylogic.engine.internal.descriptor;

import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.Panel;

import java.awt.Graphics2D;
import java.util.Arrays;

public final class ConnectorDescriptor extends PointsDescriptor {

    private static final long serialVersionUID = 8694246903955586927L;

    private ConnectorDescriptor(String name, String description, boolean isPublic, double[] pointsX, double[] pointsY, int drawingAttributes) {

        super(typeConnector, name, description, isPublic, Double.NaN, Double.NaN, Double.NaN, Double.NaN, pointsX, pointsY, drawingAttributes);

    }

    @Override
    public final void draw(Object object, Panel panel, Graphics2D g2d) {

        // Only the integer copies of the points and the attributes are passed, so the object value
        // and the name play no part in how a connector is drawn.
        GraphicsUtils.drawConnector(panel, g2d, intPointsX, intPointsY, drawingAttributes);

    }

    @Override
    public final String toString() {

        // Lists the double and rounded point arrays, then every inherited field; the position and
        // label fields print as NaN.
        return new StringBuilder("ConnectorDescriptor [pointsX=").append(Arrays.toString(pointsX)).append(", pointsY=").append(Arrays.toString(pointsY)).append(", intPointsX=").append(Arrays.toString(intPointsX)).append(", intPointsY=").append(Arrays.toString(intPointsY)).append(", type=").append(type).append(", name=").append(name)
                .append(", description=").append(description).append(", isPublic=").append(isPublic).append(", x=").append(x).append(", y=").append(y).append(", labelX=").append(labelX).append(", labelY=").append(labelY).append(", drawingAttributes=").append(drawingAttributes).append("]")
                .toString();

    }

}
