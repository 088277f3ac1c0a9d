package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Position;

/**
 * Gives fixed drawing locations addressed by row and column. The result is written into the
 * supplied Position.
 */
public interface AnimationStaticLocationProvider
{
    /**
     * Returns the agent whose space this provider works in.
     */
    Agent getSpace();
    
    /**
     * Used to obtain location where the resource must be drawn at.
     *
     * @param row index of location
     * @param column the column index
     * @param out the position to write the result to
     * @return the resulting position
     */
    Position getPosition(int row, int column, Position out);
}
