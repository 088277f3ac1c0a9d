/*
 * Five rendering styles a Path picks for drawing its line.
 */
package com.xj.anylogic.engine.markup;

public enum PathDrawingType {
    PATH_DASHEDLINE, PATH_LINE, PATH_ROAD, PATH_RAILROAD, PATH_CONVEYOR
}
