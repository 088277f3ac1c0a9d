package com.xj.anylogic.engine.presentation;

/**
 * Defines an axis order for Euler rotation.
 * 
 */
public enum Object3DAxisOrder {
	/**
	 * First roll object around X axis, then pitch it around Y axis and finally spin it around Z axis.            
	 */
	OBJECT_3D_XYZ_AXIS_ORDER,
	/**
	 * First roll object around Y axis, then pitch it around Z axis and finally spin it around X axis.
	 */
	OBJECT_3D_YZX_AXIS_ORDER,
	/**
	 * First roll object around Z axis, then pitch it around X axis and finally spin it around Y axis.
	 */
	OBJECT_3D_ZXY_AXIS_ORDER;
}
