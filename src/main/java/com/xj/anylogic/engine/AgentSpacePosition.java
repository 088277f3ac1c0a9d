package com.xj.anylogic.engine;

import java.io.Serializable;

/**
 * stores a position of an agent in its owner agent's space
 */
public class AgentSpacePosition implements Serializable {

    private static final long serialVersionUID = -4042022606991151113L;

    @AnyLogicCustomSerialization
    private transient Agent owner;
    /**
     * NaN until a position is recorded.
     */
    double timestamp = Double.NaN;
    /**
     * position
     */
    double posX, posY, posZ;
    /**
     * orientation
     */
    double heading, pitch;

    /**
     * copies spatial data to position output parameter.
     * if passed position is null, function returns new point.
     *
     * @return position
     */
    public Point getXYZ(Point targetXYZ) {
        // Filling the passed object avoids allocating a new Point.
        if (targetXYZ != null) {
            return targetXYZ.setLocation(posX, posY, posZ);
        }
        return new Point(posX, posY, posZ);
    }

    /**
     * copies spatial data to position output parameter.
     * if passed position is null, function returns new agent position.
     *
     * @param targetPosition position to fill data into. if this parameter is null, function returns new agent position
     * @return position, filled with current agent position data
     */
    public Position getPosition(Position targetPosition) {
        if (targetPosition != null) {
            return targetPosition.setPosition(posX, posY, posZ, heading, pitch);
        }
        return new Position(posX, posY, posZ, heading, pitch);
    }
}
