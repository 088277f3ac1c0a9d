/*
 * Four node kinds listed as constants, with no data or behavior of their own.
 */
package com.xj.anylogic.engine.markup;

public enum NodeType {
    HUB,
    TRANSIT,
    LEAF,
    HANGING
}
