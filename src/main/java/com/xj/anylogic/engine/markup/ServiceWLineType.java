package com.xj.anylogic.engine.markup;

/**
 * This must match the kind of unit. ServiceWLine.checkOwner requires POINT for point units and
 * LINEAR for line units.
 */
public enum ServiceWLineType {
    /**
     * Defines that the service consists of several points. Pedestrians stand next to them and wait for service.
     */
    SERVICE_TYPE_POINT,

    /**
     * Defines that pedestrians can stand along the whole service line.
     */
    SERVICE_TYPE_LINEAR
}
