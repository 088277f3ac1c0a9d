/*
 * Three fixed rack destination choices: the aisle, the cell base or the cell level.
 */
package com.xj.anylogic.libraries.processmodeling;

public enum RackDestination
{
    DEST_AISLE,
    DEST_CELL_BASE,
    DEST_CELL_LEVEL
}
