package com.xj.anylogic.engine.presentation;

/**
 * Specifies the alignment of a shape's text according to the reference point.
 */
public enum TextAlignment {

    /**
     * Specifies the text align left side of the reference point
     */
    ALIGNMENT_LEFT,

    /**
     * Specifies the text be centered at the reference point
     */
    ALIGNMENT_CENTER,

    /**
     * Specifies the text align right side of the reference point
     */
    ALIGNMENT_RIGHT
}
