package com.xj.anylogic.engine.presentation;

/**
 * Line style.
 */
public enum LineStyle {
    /**
     *Solid line: <B>_________________________ </B><br>
     */
    LINE_STYLE_SOLID,
    /**
     *Dotted line: <B>. . . . . . . . . .</B><br>
     * */
    LINE_STYLE_DOTTED,
    /**
     *Dashed line: <B>---------------</B>
     */
    LINE_STYLE_DASHED
}
