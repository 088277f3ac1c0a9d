package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.support.SettingsProvider;
import com.xj.anylogic.engine.presentation.ShapeWindow3D;

public abstract class RenderVisitor {
	
	public static final boolean legacyMode;
	
	static {
		boolean mode = true;
		try {
			int[] version = EngineHelpers.parseJavaVersion();
			mode = EngineHelpers.compareVersions(version, new int[]{1, 6, 0, 12}) < 0;
			if (EngineHelpers.detectPlatform() == 456 || EngineHelpers.detectPlatform() == 789) {
				mode = false;
			}
		}
		catch (Throwable e) {
			EngineHelpers.rethrowIfThreadDeath(e);
		}
		legacyMode = mode;
	}
	
	//Cached result of the setting - read only once
	private static Boolean cachedSetting = null;
	
	protected static boolean isFallbackEnabled() {
		Boolean returnValue = cachedSetting;
		if (returnValue == null) {
			cachedSetting = returnValue = Boolean.valueOf(readSetting());
		}
		return returnValue;
	}
	
	public static final String settingKey = new PackedString(new long[]{2918399036577432095l,7829586483752705408l,-2310665612850013990l}).toString();
	
	//Defaults to "true" only on platform 123
	public static String readSetting() {
		return SettingsProvider.getSetting(settingKey, String.valueOf(EngineHelpers.detectPlatform() == 123));
	}
	
	protected void reset() {}
	
	protected static void resetAll() {}
	
	public abstract boolean isSupported();
	
	public abstract void begin();
	
	public abstract void visitNode(RenderNode node);
	
	public abstract void end();
	
	public abstract void render(ShapeWindow3D camera, LifecycleNode.LifecycleAction action, TimedNode details);
	
	protected abstract void visitTextureFill(TextureFillNode node);
	
	protected abstract void visitMarker(MarkerNode node);

	protected abstract void visitFloatValue(FloatValueNode node);

	protected abstract void visitTopGroup(TopGroupNode node);

	protected abstract void visitComposite(CompositeNode node);

	protected abstract void visitTransform(TransformNode node);

	protected abstract void visitColor(ColorNode node);

	protected abstract void visitColorPair(ColorPairNode node);

	protected abstract void visitNavigation3D(Navigation3DNode node);

	protected abstract void visitToggle(ToggleNode node);

	protected abstract void visitLifecycle(LifecycleNode node);

	protected abstract void visitTimed(TimedNode node);

	protected abstract void visitStrokedPath(StrokedPathNode node);

	protected abstract void visitPolyline(PolylineNode node);

	protected abstract void visitPolygon(TextShape node);

	protected abstract void visitEllipse(EllipseNode node);

	protected abstract void visitPoint(PointNode node);

	protected abstract void visitPaintedPoint(PaintedPointNode node);

	protected abstract void visitStrokedShape(PointShape node);

	protected abstract void visitImage(VectorShape node);

	protected abstract void visitGroupPresentation(GroupPresentationNode node);

	protected abstract void visitObject(ObjectNode node);

	protected abstract void visitLink(LinkNode node);

	protected abstract void visitLight(LightNode node);

	protected abstract void visitArrow(ArrowNode node);
	
	protected abstract void visitEnd();

	protected abstract void visitCurve(CurveNode curveNode);

	protected abstract void visitFont(FontNode fontNode);
	
	protected abstract void visitLightEnabled(LightEnabledNode node);
	
	protected abstract void visitBounds(BoundsNode boundsNode);

}
