/*
 * Adds point lists to the common descriptor data and keeps integer-rounded copies of them for
 * drawing; descriptors built on points are never picked up by inspection.
 */
package com.xj.anylogic.engine.internal.descriptor;

import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.presentation.Panel;

public abstract class PointsDescriptor extends Descriptor {

    private static final long serialVersionUID = 5948515185193646911L;

    public final double[] pointsX;
    public final double[] pointsY;

    @Deprecated
    final int[] intPointsX;
    @Deprecated
    final int[] intPointsY;

    PointsDescriptor(DescriptorType type, String name, String description, boolean isPublic, double x, double y, double labelX, double labelY, double pointsX[], double pointsY[], int drawingAttributes) {

        super(type, name, description, isPublic, x, y, labelX, labelY, drawingAttributes);

        // The given arrays are stored as references, so later changes by the caller show in
        // pointsX and pointsY but not in the rounded copies.
        this.pointsX = pointsX;

        this.pointsY = pointsY;

        this.intPointsX = new int[pointsX.length];

        for (int i = 0; i < pointsX.length; ++i) {
            this.intPointsX[i] = Utilities.roundToInt(pointsX[i]);
        }

        this.intPointsY = new int[pointsY.length];

        for (int i = 0; i < pointsY.length; ++i) {
            this.intPointsY[i] = Utilities.roundToInt(pointsY[i]);
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean inspect(Presentable presentable, Panel panel, double x, double y, boolean runtime) {

        // Returns false for any position and visibility, and the override is final, so no subclass
        // can make point-based elements inspectable.
        return false;

    }

}
