/*
 * Enumerates the kinds of agent network, each holding a display name from Messages that
 * formatName() returns as is; the enum adds no other data or behavior.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

public enum NetworkType {

	NETWORK_USER_DEFINED( Messages.networkUserDefinedName ),
	NETWORK_RANDOM( Messages.networkRandomName ),
	NETWORK_ALL_IN_RANGE( Messages.networkAllInRangeName ),
	NETWORK_RING_LATTICE( Messages.networkRingLatticeName ),
	NETWORK_SMALL_WORLD( Messages.networkSmallWorldName ),
	NETWORK_SCALE_FREE( Messages.networkScaleFreeName );
	
	private final String name;
	
	private NetworkType( String name ) {
		this.name = name;
	}
	
	public final String formatName() { return name; }
}
