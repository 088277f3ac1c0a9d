/*
 * Holds one circular arc of a markup arc segment in mesh space, and is reloaded in place for
 * either the start arc or the end arc. The mesh builders read its package-level fields after each
 * loadArc call and may overwrite them.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.markup.MarkupSegmentArc;

public final class ArcParams
{
    double arcAngle;
    double startAngle;
    double centerX;
    double centerY;
    double radius;
    double startZ;
    double endZ;

    double arcSign;

    /**
     * The angle, sign and centre Y are negated to match the flipped Y axis used for line points. Z
     * runs from the segment start to the join point for the start arc, and from the join point to
     * the segment end for the end arc.
     */
    public final void loadArc(final MarkupSegmentArc arc, final boolean isStart)
    {
        if (isStart)
        {
            arcAngle = arc.getStartArcAngle();
            startAngle = -arc.getStartArcStartAngle();
            arcSign = -arc.getStartArcSign();

            radius = arc.getStartArcRadius();
            centerX = arc.getStartArcCenterX();
            centerY = -arc.getStartArcCenterY();

            startZ = arc.getStartZ();
            endZ = arc.getJoinZ();
        }
        else
        {
            arcAngle = arc.getEndArcAngle();
            startAngle = -arc.getEndArcStartAngle();
            arcSign = -arc.getEndArcSign();

            radius = arc.getEndArcRadius();
            centerX = arc.getEndArcCenterX();
            centerY = -arc.getEndArcCenterY();

            startZ = arc.getJoinZ();
            endZ = (float)arc.getEndZ();
        }
    }
}
