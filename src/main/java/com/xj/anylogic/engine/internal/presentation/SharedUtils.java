/*
 * Static helpers for presentation code: a scale bar drawn over a GIS map projection, rewriting of
 * diffuse material colors inside X3D or VRML model text, flattened file names, and cutting text at
 * its first line break. The color rewrite works in stages: the format is detected from the text,
 * each appearance block is located by regex, its current diffuse color is parsed to confirm one is
 * present, and the next caller color replaces it. The ruler code saves and restores the stroke,
 * font and color of the graphics it draws on.
 */
package com.xj.anylogic.engine.internal.presentation;

import com.bbn.openmap.proj.Planet;
import com.bbn.openmap.proj.Proj;
import com.bbn.openmap.proj.Projection;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Object3DAxisOrder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@AnyLogicInternalAPI
public final class SharedUtils {

	/**
	 * 3-pixel stroke for the white underlay drawn beneath the thin black ruler line.
	 */
	private final static BasicStroke thickStroke = new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.f);

	private SharedUtils() {}

	/**
	 * A Proj carries its own pixels-per-meter; any other projection falls back to the Planet
	 * default.
	 */
	private static int pixelsPerMeter(Projection projection) {
		if (projection instanceof Proj)
			return ((Proj)projection).getPPM();
		else
			return Planet.defaultPixelsPerMeter;
	}
	
	@AnyLogicInternalAPI
	public static void drawGISRuler(Graphics2D graphics, Projection projection, int x, int y, double coef) {

		int ppm = pixelsPerMeter(projection);

		double unitsPerPixel = projection.getScale() / ppm / coef;
		double effective = 80 * unitsPerPixel;

		// Picks a round length near 80 pixels: with unitsPerPixel 3.7, effective is 296, grade is
		// 100, rounding gives 300 and widthPixels is about 81.
		double grade = Math.pow(10, Math.floor(Math.log10(effective)));

		effective = grade * Math.round(effective / grade);
		// The cast applies to effective alone, dropping any fraction before the division.
		int widthPixels = Utilities.roundToInt((long) effective / unitsPerPixel);

		// (x, y) is the bottom-right anchor; if the bar plus margins would not fit left of or
		// above it, nothing is drawn.
		if (y < 20 || x < widthPixels + 20) {
			return;
		}

		Stroke stroke = graphics.getStroke();
		Font font = graphics.getFont();
		Color color = graphics.getColor();

		// The bar ends 10 pixels in from the anchor, and its end ticks rise 3 pixels above the
		// base line.
		int left = x - widthPixels - 10;
		int right = left + widthPixels;
		int bottom = y - 10;
		int top = y - 10 - 3;

		GeneralPath path = GraphicsUtils.pathBuffer.get();
		path.reset();

		path.moveTo(left, top);
		path.lineTo(left, bottom);
		path.lineTo(right, bottom);
		path.lineTo(right, top);

		// The path is drawn twice, thick white here and thin black further down, so a white border
		// shows around the black line.
		graphics.setColor(Color.WHITE);
		graphics.setStroke(thickStroke);
		graphics.draw(path);
		graphics.setStroke(GraphicsUtils.thinStroke());

		long value = (long) effective;
		String scaleLabel = formatScaleLabel(value);

		Font labelFont = GraphicsUtils.labelFont();
		FontRenderContext frc = GraphicsUtils.fontRenderContext.get();

		Rectangle2D labelBounds = labelFont.getStringBounds(scaleLabel, frc);
		graphics.setFont(labelFont);

		// The box height comes from the ascent, so the white rectangle covers the label from its
		// top to just below the baseline.
		final int descent = (int) (labelFont.getLineMetrics(scaleLabel, frc).getAscent());
		final int textx = (int) ((left + right - labelBounds.getWidth()) / 2.);
		final int texty = bottom - 2;
		graphics.fillRect(textx - 2, texty - descent, (int) labelBounds.getWidth() + 4, descent + 1);

		graphics.setColor(Color.BLACK);
		graphics.drawString(scaleLabel, textx, texty);
		graphics.draw(path);
		graphics.setStroke(stroke);
		graphics.setFont(font);
		graphics.setColor(color);
	}

	private static String formatScaleLabel(long value) {
		// From 1000 on, whole kilometers by integer division: 999 gives "999" with the meter unit,
		// 1500 gives "1" with the kilometer unit.
		return value < 1000L ? (String.valueOf(value) + Messages.meterUnit) : (String.valueOf(value / 1000) + Messages.kilometerUnit);
	}

	/**
	 * Returns false when no colors are given, the format is neither X3D nor the #VRML form, or the
	 * write fails; neither stream is closed here.
	 */
	@AnyLogicInternalAPI
	public static boolean substitudeObject3DColorMappings(InputStream source, OutputStream output, Color[] objectColors) {
		
		if (objectColors == null || objectColors.length == 0) return false;
		// The \A delimiter makes the whole stream one token, decoded with the Scanner's default
		// charset, while the result is written back as UTF-8.
		String text = (new Scanner (source)).useDelimiter("\\A").next();
		String substitution = null;

		Pattern pattern = Pattern.compile("<!DOCTYPE.*?>", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(text);
		// The text is treated as X3D only when a DOCTYPE containing "x3d" (any case) exists;
		// otherwise the #VRML marker is tried.
		if (matcher.find() && matcher.group(0).toLowerCase().indexOf("x3d") != -1) {
			substitution = substituteX3dColors(text, objectColors);
		} else {
			pattern = Pattern.compile("#VRML", Pattern.DOTALL);
			matcher = pattern.matcher(text);
			if (matcher.find()) {
				substitution = substituteVrmlColors(text, objectColors);
			}
		}

		if (substitution == null) {
			return false;
		} else {
			byte[] bytes = substitution.getBytes(Charset.forName("UTF-8")); 			
			try {
				output.write(bytes);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Each match runs from "<Appearance" through the end of the next Material tag with no other
	 * tag between. colors is indexed in match order, one entry per block whose diffuseColor
	 * parses; a null entry keeps that block unchanged but still uses up its index. Replacement
	 * runs over the whole text, so every identical copy of the block text changes too.
	 */
	private static String substituteX3dColors(String text, Color[] colors) {
		String appearancePattern = "(<Appearance)([^<]*<Material[^>]*>)";
		Pattern pattern = Pattern.compile(appearancePattern);
		Matcher matcher = pattern.matcher(text);
		String result = text;
		int i = 0;
		while(matcher.find()) {
			String appearance = matcher.group(2);
			String materialPattern = "(diffuseColor[\\s]*=[\\s]*['\"])([^'\"><]*)";
			Color diffuseColor = parseColor(appearance, materialPattern);	

			if (diffuseColor != null) {
				Color replacementColor = colors[i];
				i += 1;
				if (replacementColor == null) continue;
				String replacePattern = "(diffuseColor[^'\"]*['\"])([^'\"]*)";
				String substituted = replaceDiffuseColor(replacementColor,
						appearance, replacePattern, 2);
				if (substituted != null) {
					result = result.replace(matcher.group(2), substituted);
				}
			}
		}
		return result;
	}

	/**
	 * Same scheme as the X3D form, using VRML braces to bound the appearance block and the
	 * diffuseColor field.
	 */
	private static String substituteVrmlColors(String text, Color[] colors) {
		String appearancePattern = "([^{]*appearance)([^}U].*[^}S].*[^}E]*})";
		Pattern pattern = Pattern.compile(appearancePattern);
		Matcher matcher = pattern.matcher(text);
		String result = text;
		int i = 0;
		while(matcher.find()) {
			String appearance = matcher.group(2);
			// DiffuseColor	0.71 0.71 0.71
			String materialPattern = "([^{]*diffuseColor[\\s]*)([^}]*)(})";
			Color diffuseColor = parseColor(appearance, materialPattern);		

			if (diffuseColor != null) {
				Color replacementColor = colors[i];
				i += 1;
				if (replacementColor == null) continue;
				String replacePattern = "([^{]*diffuseColor[\\s]*)([^}]*)([\\s]*})";
				String substituted = replaceDiffuseColor(replacementColor,
						appearance, replacePattern, 2);
				if (substituted != null) {
					result = result.replace(matcher.group(2), substituted);
				}
			}
		}
		return result;
	}

	/**
	 * Writes the color as three space-separated floats in 0..1, e.g. Color(255, 128, 0) becomes
	 * "1.0 0.5019608 0.0", in place of the given group; returns null when the pattern does not
	 * match.
	 */
	private static String replaceDiffuseColor(Color color, String text, String pattern, int group) {
		Float r = color.getRed() / 255f;
		Float g = color.getGreen() / 255f;
		Float b = color.getBlue() / 255f;

		String diffuseColorComp = "";

		Pattern fullColor = Pattern.compile(pattern);
		Matcher fullColorMatcher = fullColor.matcher(text);
		if (fullColorMatcher.find()) {
			diffuseColorComp = r.toString() + " " + g.toString()  + " " + b.toString();
			return text.replace(fullColorMatcher.group(group), diffuseColorComp);
		}
		return null;
	}

	/**
	 * Takes group 2 of pattern and reads its first three numeric runs as red, green and blue in
	 * 0..1, truncating each times 255: "0.71 0.71 0.71" gives 181 for each. Returns null when the
	 * pattern or any of the three runs is not found.
	 */
	private static Color parseColor(String text, String pattern) {
		Pattern diffusePattern = Pattern.compile(pattern);
		Matcher diffuseMatcher = diffusePattern.matcher(text);
		if (!diffuseMatcher.find()) return null;
		String diffuseString = diffuseMatcher.group(2);
		Float r = null, g = null, b = null;
		Pattern colorComponent = Pattern.compile("([\\s^]*)([\\.\\d+]*)");
		Matcher colorMatcher = colorComponent.matcher(diffuseString);
		if (!colorMatcher.find()) return null;
		String mStr = colorMatcher.group(2);
		String pre = mStr.substring(0, 0);
		r = Float.parseFloat((pre == "." ? "0" : "") + mStr);
		if (!colorMatcher.find()) return null;
		mStr = colorMatcher.group(2);
		pre = mStr.substring(0, 0);
		g = Float.parseFloat((pre == "." ? "0" : "") + mStr);
		if (!colorMatcher.find()) return null;
		mStr = colorMatcher.group(2);
		pre = mStr.substring(0, 0);
		b = Float.parseFloat((pre == "." ? "0" : "") + mStr);

		return new Color((int)(r * 255f), (int)(g * 255f), (int)(b * 255f));
	}
	
	/**
	 * Colon, semicolon, slash and backslash, each replaced by "_" to flatten a path into one file
	 * name.
	 */
	private final static Pattern separatorPattern = Pattern.compile("\\:|\\;|\\/|\\\\");

	@AnyLogicInternalAPI
	public static String getInternalCADFileName(final String originalImageFileName) {
		// For example "C:/a/b.dxf" becomes "C__a_b.dxf_xjal".
		return separatorPattern.matcher(originalImageFileName).replaceAll("_") + "_xjal";
	}

	@AnyLogicInternalAPI
	public static String get3DObjectImageFileName(final String originalImageFileName, 
			Object3DAxisOrder axisOrder, double scaleX, double scaleY, double scaleZ,
			double colorTest, Long colorsHash) {
		// "m/car.obj" with XYZ order, scales 1.5, 2 and 3, colorTest 0 and no hash gives
		// "m_car.obj_xyz_1_2_3_0.png_xjal"; scales are truncated, so 1.5 and 1.9 give the same
		// name.
		StringBuilder buffer = new StringBuilder();
		buffer.append(separatorPattern.matcher(originalImageFileName).replaceAll("_"));
		buffer.append('_');
		switch (axisOrder) {
		case OBJECT_3D_XYZ_AXIS_ORDER: buffer.append("xyz"); break;
		case OBJECT_3D_YZX_AXIS_ORDER: buffer.append("yzx"); break;
		case OBJECT_3D_ZXY_AXIS_ORDER: buffer.append("zxy"); break;
		}		
		buffer.append('_').append((int) scaleX);
		buffer.append('_').append((int) scaleY);
		buffer.append('_').append((int) scaleZ);
		buffer.append('_').append((int) colorTest);
		if (colorsHash != null) {
			buffer.append('_').append(colorsHash);
		}
		buffer.append(".png");
		
		buffer.append("_xjal");
		return buffer.toString();
	}

	@AnyLogicInternalAPI
	public static String trimToLineBreak(final String str) {
		if (str != null) {
			final int i = str.indexOf('\r');
			final int j = str.indexOf('\n');
			final int p;			
			// Cuts at whichever of CR or LF comes first: "ab\ncd\r" has LF at 2 and CR at 5, so
			// the result is "ab". Text with neither, or null, is returned as is.
			if (i >= 0 && (j < 0 || j >= i)) {
				p = i;
			} else { 
				p = j;
			}
			if (p >= 0) {
				return str.substring(0, p);
			}
		}
		return str;
	}
}
