package com.xj.anylogic.engine.internal.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.presentation.Element3D_xjal;

/**
 * Interface which markers all the presentation elements
 * which has access to AnyLogic 3D graphic.
 */
@AnyLogicInternalAPI
public interface Element3DHolder {

	/**
	 * Returns AnyLogic3D element associated with this model element.
	 *
	 * @return AnyLogic3D element associated with this model element
	 */
	@AnyLogicInternalAPI
	Element3D_xjal get3DElement_xjal();

	/**
	 * Sets AnyLogic 3D element which is associated with this model element.
	 *
	 * @param element AnyLogic3D element
	 */
	@AnyLogicInternalAPI
	void set3DElement_xjal(Element3D_xjal element);
}
