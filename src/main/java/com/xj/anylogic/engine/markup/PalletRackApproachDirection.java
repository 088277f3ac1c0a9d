package com.xj.anylogic.engine.markup;

/**
 * Returned by getApproachDirection to say which aisle side to use for a cell.
 */
public enum PalletRackApproachDirection {

	/**
	 * Indicates that an entity should approach its pallet rack cell from the left aisle.
	 */
	APPROACH_FROM_LEFT_AISLE,

	/**
	 * Indicates that an entity should approach its pallet rack cell from the right aisle.
	 */
	APPROACH_FROM_RIGHT_AISLE,

	/**
	 * Indicates that an entity can approach its pallet rack cell from both sides of an aisle.
	 */
	APPROACH_FROM_BOTH_AISLES;

}
