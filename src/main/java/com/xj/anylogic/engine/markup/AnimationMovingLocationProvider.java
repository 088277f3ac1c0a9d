package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Position;

/**
 * This interface describes a path that a resource can move along 
 * as a one-dimensional sequence of points.
 * 
 * @see #length()
 * @see #getPosition(double, double, Position)
 */
public interface AnimationMovingLocationProvider extends AnimationStaticLocationProvider
{
    /**
     * Provides position of point that moves using this locator.
     * 
     * @param distance the length along the path.
     * @param rotation the rotation
     * @param outPosition the position instance to write the resulting position to.
     * @return the resulting position.
     */
    Position getPosition(double distance, double rotation, Position outPosition);
    
    /**
     * The total length of the path. 
     * 
     * @return the length
     */
    double length();
}
