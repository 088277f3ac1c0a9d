/*
 * Maps each kind of space to a display name and to the pair of extension classes used for agents
 * and for their environment, both read through getters. Three constants carry real classes; the
 * undefined one carries nulls and overrides both getters to throw.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

public enum SpaceType {
	SPACE_CONTINUOUS			(Messages.continuousSpace,	ExtAgentContinuous.class,	ExtEnvironmentContinuous.class),
	SPACE_DISCRETE				(Messages.discreteSpace,	ExtAgentDiscrete.class,		ExtEnvironmentDiscrete.class),
	SPACE_GIS					(Messages.gisSpace,			ExtAgentGIS.class, 			ExtEnvironmentGIS.class),
	/**
	 * Its class fields stay null, but callers never receive them through the getters; each
	 * override throws with this constant's display name instead.
	 */
	SPACE_UNDEFINED				("undefined",		null, 								null) {
		@Override
		public final Class<? extends ExtAgentInteractive> getAgentExtClass() {
			throw EngineHelpers.throwFormatted("Invalid space type value: %s", new Object[]{formatName()});
		}

		@Override
		public final Class<? extends ExtEnvironmentInteractive> getEnvironmentExtClass() {
			throw EngineHelpers.throwFormatted("Invalid space type value: %s", new Object[]{formatName()});
		}
	};

	/**
	 * Returns the label passed to the constructor; the undefined constant's overrides put it into
	 * their error message.
	 */
	public String formatName() {
		return displayName;
	}
	
	@AnyLogicInternalAPI
	public Class<? extends ExtAgentInteractive> getAgentExtClass() {
		return agentExtClass;
	}

	@AnyLogicInternalAPI
	public Class<? extends ExtEnvironmentInteractive> getEnvironmentExtClass() {
		return environmentExtClass;
	}
	
	private final String displayName;
	private final Class<? extends ExtAgentInteractive> agentExtClass;
	private final Class<? extends ExtEnvironmentInteractive> environmentExtClass;

	private SpaceType(String displayName, Class<? extends ExtAgentInteractive> agentExtClass, Class<? extends ExtEnvironmentInteractive> environmentExtClass) {
		this.displayName = displayName;
		this.agentExtClass = agentExtClass;
		this.environmentExtClass = environmentExtClass;
	}
}
