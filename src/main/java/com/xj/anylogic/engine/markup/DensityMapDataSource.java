/*
 * The source behind a DensityMap: densities per point, a colour per density, visibility and change
 * notices.
 */
package com.xj.anylogic.engine.markup;

import java.awt.Color;

public interface DensityMapDataSource {

    void show(boolean show);

    double currentDensity(double x, double y);

    double maximumDensity(double x, double y);

    Color getColor(double density);

    void onChange();

}
