/*
 * The colour schemes a DensityMap can use. CUSTOM relies on an overridden customColor.
 */
package com.xj.anylogic.engine.markup;

public enum DensityMapColorScheme {

    CUSTOM,

    LINEAR,

    LOGARITHMIC

}
