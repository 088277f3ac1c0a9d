/*
 * Defines the renderer side of the node visitor: begin, visitNode and end frame a pass, each node
 * type has its own visit method, and render takes a lifecycle action with timing. Static state
 * holds a legacy flag fixed once at class load and a setting that is read lazily and cached.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.support.SettingsProvider;
import com.xj.anylogic.engine.presentation.ShapeWindow3D;

public abstract class RenderVisitor {
	
	public static final boolean legacyMode;
	
	static {
		// Legacy mode starts true, so a failure while detecting the version or platform leaves it
		// on.
		boolean mode = true;
		try {
			int[] version = EngineHelpers.parseJavaVersion();
			// Legacy mode is on when the parsed Java version compares below 1.6.0.12.
			mode = EngineHelpers.compareVersions(version, new int[]{1, 6, 0, 12}) < 0;
			// Two platform codes turn legacy mode off regardless of the Java version.
			if (EngineHelpers.detectPlatform() == 456 || EngineHelpers.detectPlatform() == 789) {
				mode = false;
			}
		}
		catch (Throwable e) {
			// Errors are swallowed, except thread death, which is rethrown.
			EngineHelpers.rethrowIfThreadDeath(e);
		}
		legacyMode = mode;
	}
	
	//Cached result of the setting - read only once
	private static Boolean cachedSetting = null;
	
	/**
	 * Reads the setting on the first call and reuses the cached Boolean afterwards;
	 * Boolean.valueOf yields true only for the text true, ignoring case.
	 */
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
		// The default passed to the settings lookup is the string form of a platform check, so it
		// is either true or false.
		return SettingsProvider.getSetting(settingKey, String.valueOf(EngineHelpers.detectPlatform() == 123));
	}
	
	/**
	 * Both reset hooks do nothing here; subclasses may override the instance one.
	 */
	protected void reset() {}
	
	protected static void resetAll() {}
	
	public abstract boolean isSupported();
	
	public abstract void begin();
	
	public abstract void visitNode(RenderNode node);
	
	public abstract void end();
	
	public abstract void render(ShapeWindow3D camera, LifecycleNode.LifecycleAction action, TimedNode details);
	
	public abstract void visitTextureFill(TextureFillNode node);
	
	public abstract void visitMarker(MarkerNode node);

	public abstract void visitFloatValue(FloatValueNode node);

	public abstract void visitTopGroup(TopGroupNode node);

	public abstract void visitComposite(CompositeNode node);

	public abstract void visitTransform(TransformNode node);

	public abstract void visitColor(ColorNode node);

	public abstract void visitColorPair(ColorPairNode node);

	public abstract void visitNavigation3D(Navigation3DNode node);

	public abstract void visitToggle(ToggleNode node);

	public abstract void visitLifecycle(LifecycleNode node);

	public abstract void visitTimed(TimedNode node);

	public abstract void visitStrokedPath(StrokedPathNode node);

	public abstract void visitPolyline(PolylineNode node);

	public abstract void visitPolygon(TextShape node);

	public abstract void visitEllipse(EllipseNode node);

	public abstract void visitPoint(PointNode node);

	public abstract void visitPaintedPoint(PaintedPointNode node);

	public abstract void visitStrokedShape(PointShape node);

	public abstract void visitImage(VectorShape node);

	public abstract void visitGroupPresentation(GroupPresentationNode node);

	public abstract void visitObject(ObjectNode node);

	public abstract void visitLink(LinkNode node);

	public abstract void visitLight(LightNode node);

	public abstract void visitArrow(ArrowNode node);
	
	public abstract void visitEnd();

	public abstract void visitCurve(CurveNode curveNode);

	public abstract void visitFont(FontNode fontNode);
	
	public abstract void visitLightEnabled(LightEnabledNode node);
	
	public abstract void visitBounds(BoundsNode boundsNode);

}
