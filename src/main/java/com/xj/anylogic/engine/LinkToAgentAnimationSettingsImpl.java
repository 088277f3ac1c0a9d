/*
 * Holds one set of link drawing values in plain fields. An instance built by a public constructor
 * is its own common settings. One built from common settings records them and starts as a copy of
 * their values. After that the two change independently until copyFrom_xjal copies again.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.presentation.LineArrowStyle;
import com.xj.anylogic.engine.presentation.LineStyle;

import java.awt.Color;

public class LinkToAgentAnimationSettingsImpl implements LinkToAgentAnimationSettings {
	
	private static final long serialVersionUID = 4896827994625708671L;

	/**
	 * Refers to this instance for the public constructors, or to the common settings passed to the
	 * package-private constructor.
	 */
	private LinkToAgentAnimationSettings commonSettings;
	
	private boolean visible;
	private Color lineColor;
	private double lineWidth;
	private LineStyle lineStyle;
	private LineArrowStyle arrowStyle;
	private double arrowLocation;

	public LinkToAgentAnimationSettingsImpl() {
		// Defaults: visible, a black solid line of width 1.0, no arrow, and an arrow location of
		// 0.9.
		this(true, Color.black, 1.0, LineStyle.LINE_STYLE_SOLID, LineArrowStyle.ARROW_NONE, 0.9);
	}
	
	public LinkToAgentAnimationSettingsImpl(boolean visible, Color lineColor, double lineWidth, LineStyle lineStyle, LineArrowStyle arrowStyle, double arrowLocation) {
		this.commonSettings = this;
		this.visible = visible;
		this.lineColor = lineColor;
		this.lineWidth = lineWidth;
		this.lineStyle = lineStyle;
		this.arrowStyle = arrowStyle;
		this.arrowLocation = arrowLocation;
	}
	
	LinkToAgentAnimationSettingsImpl(LinkToAgentAnimationSettings commonSettings) {
		// Settings for which EngineHelpers.usesCommonAnimationSettings is false are rejected with
		// an IllegalArgumentException, so commonSettings only refers to settings that pass this
		// test.
		if (!EngineHelpers.usesCommonAnimationSettings(commonSettings))
			throw new IllegalArgumentException("Internal error: animation settings aren't global"); //$NON-NLS-1$
		this.commonSettings = commonSettings;
		// Without this copy the fields would keep their Java defaults: invisible, null color and
		// width 0.
		copyFrom_xjal(commonSettings);
	}
	
	@Override
	@AnyLogicInternalAPI
	public LinkToAgentAnimationSettings getLinkToAgentCommonAnimationSettings() {
		return commonSettings;
	}
	
	@Override
	public boolean isVisible() {
		return visible;
	}
	
	@Override
	public void setVisible(boolean value) {
		visible = value;
	}
	
	@Override
	public Color getLineColor() {
		return lineColor;
	}
	
	@Override
	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}
	
	@Override
	public double getLineWidth() {
		return lineWidth;
	}
	
	@Override
	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	@Override
	public LineStyle getLineStyle() {
		return lineStyle;
	}
	
	@Override
	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}
	
	@Override
	public LineArrowStyle getArrowStyle() {
		return arrowStyle;
	}
	
	@Override
	public void setArrowStyle(LineArrowStyle arrowStyle) {
		this.arrowStyle = arrowStyle;
	}
	
	@Override
	public double getArrowLocation() {
		return arrowLocation;
	}
	
	@Override
	public void setArrowLocation(double arrowLocation) {
		this.arrowLocation = arrowLocation;
	}

	@Override
	@AnyLogicInternalAPI
	public void copyFrom_xjal(LinkToAgentAnimationSettings settings) {
		// Copies the six drawing values one by one. commonSettings is left as it was, so copying
		// never changes which settings an instance counts as common.
		this.visible = settings.isVisible();
		this.lineColor = settings.getLineColor();
		this.lineWidth = settings.getLineWidth();
		this.lineStyle = settings.getLineStyle();
		this.arrowStyle = settings.getArrowStyle();
		this.arrowLocation = settings.getArrowLocation();
	}
}
