/*
 * Three direction constants: both, right and left.
 */
package com.xj.anylogic.engine.markup;

public enum FlowStatisticsDirection {

    FLOW_STATISTICS_BOTH,

    FLOW_STATISTICS_RIGHT,

    FLOW_STATISTICS_LEFT

}
