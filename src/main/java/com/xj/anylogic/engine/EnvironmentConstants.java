/*
 * Gives the values of the NetworkType, LayoutType and NeighborhoodType enums as constants, so
 * implementing classes can use them without the enum prefix.
 */
package com.xj.anylogic.engine;

public interface EnvironmentConstants {

	/**
	 * Interface fields are implicitly public static final, so each alias is the same enum object
	 * as the one it names.
	 */
	NetworkType
			NETWORK_USER_DEFINED = NetworkType.NETWORK_USER_DEFINED,
			NETWORK_RANDOM = NetworkType.NETWORK_RANDOM,
			NETWORK_ALL_IN_RANGE = NetworkType.NETWORK_ALL_IN_RANGE,
			NETWORK_RING_LATTICE = NetworkType.NETWORK_RING_LATTICE,
			NETWORK_SMALL_WORLD = NetworkType.NETWORK_SMALL_WORLD,
			NETWORK_SCALE_FREE = NetworkType.NETWORK_SCALE_FREE;

	LayoutType
			LAYOUT_USER_DEFINED = LayoutType.LAYOUT_USER_DEFINED,
			LAYOUT_RANDOM = LayoutType.LAYOUT_RANDOM,
			LAYOUT_ARRANGED = LayoutType.LAYOUT_ARRANGED,
			LAYOUT_RING = LayoutType.LAYOUT_RING,
			LAYOUT_SPRING_MASS = LayoutType.LAYOUT_SPRING_MASS;

	NeighborhoodType
			NEIGHBORHOOD_MOORE = NeighborhoodType.NEIGHBORHOOD_MOORE,
			NEIGHBORHOOD_EUCLIDEAN = NeighborhoodType.NEIGHBORHOOD_EUCLIDEAN;

}
