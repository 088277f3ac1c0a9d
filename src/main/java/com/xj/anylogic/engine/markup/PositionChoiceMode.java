package com.xj.anylogic.engine.markup;

/**
 * PolygonalNode handles POSITION_CHOICE_ARRANGED itself and passes the other modes to its parent.
 */
public enum PositionChoiceMode {

    /**
     * Pseudo-random choice.
     */
    POSITION_CHOICE_RANDOM,
    
    /**
     * Ordered choice
     */
    POSITION_CHOICE_ARRANGED,
    
    /**
     * Choice from attractors
     */
    POSITION_CHOICE_BY_ATTRACTORS;
    
}
