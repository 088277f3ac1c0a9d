package com.xj.anylogic.engine.internal.support;

/**
 * The parts of a method signature.
 */
public enum SignaturePart
{
	/**
	 * Name of the method.
	 */
	NAME,

	/**
	 * Type part of the signature.
	 */
	TYPE,

	/**
	 * Argument part of the signature.
	 */
	ARGUMENTS
}
