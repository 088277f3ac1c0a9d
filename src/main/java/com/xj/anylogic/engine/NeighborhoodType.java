/*
 * Names two neighborhood kinds, Moore and Euclidean, with no further data.
 */
package com.xj.anylogic.engine;

public enum NeighborhoodType {
	NEIGHBORHOOD_MOORE,
	NEIGHBORHOOD_EUCLIDEAN
}
