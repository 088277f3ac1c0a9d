/*
 * Declares the serializable drawing settings of an agent link: visibility, line color, width and
 * style, arrow style and arrow location, plus access to the common settings and a bulk copy.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.presentation.LineArrowStyle;
import com.xj.anylogic.engine.presentation.LineStyle;

import java.awt.Color;
import java.io.Serializable;

public interface LinkToAgentAnimationSettings extends Serializable {
	
	@AnyLogicInternalAPI
	LinkToAgentAnimationSettings getLinkToAgentCommonAnimationSettings();
	
	boolean isVisible();
	void setVisible(boolean value);

	Color getLineColor();
	void setLineColor(Color value);

	double getLineWidth();
	void setLineWidth(double lineWidth);

	LineStyle getLineStyle();
	void setLineStyle(LineStyle lineStyle);
	
	LineArrowStyle getArrowStyle();
	void setArrowStyle(LineArrowStyle arrowStyle);
	
	double getArrowLocation();
	void setArrowLocation(double d);

	/**
	 * Takes every drawing value from the given settings.
	 */
	@AnyLogicInternalAPI
	void copyFrom_xjal(LinkToAgentAnimationSettings settings);
}
