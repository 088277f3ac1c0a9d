package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.LengthUnits;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shape which can be used to draw linear scales in animation scene.
 */
public class ShapeScale extends Shape {
	
	/**
	 * The scale is drawn on every frame from owner's scale and displayedUnits; length is in
	 * unzoomed scene pixels and is not validated.
	 */
	private static final long serialVersionUID = 6829802999047398715L;
	
	@AnyLogicCustomSerialization
	private transient Agent owner;
	
	private double length;  
	private LengthUnits displayedUnits;
	
	private static final int TICK_LENGTH = 7;
	private static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
	
	/**
	 * Creates new scale for specific agent.
	 * 
	 * @param owner agent this scale belongs to
	 * @param clickable either users will be able to interact with this shape
	 * @param x x-coordinate of the scale location
	 * @param y y-coordinate of the scale location
	 * @param rotation angle of rotation of this shape
	 * @param length length of the scale in pixels
	 * @param displayedUnits units of length to display
	 */
	public ShapeScale(Agent owner, boolean clickable, double x, double y, double rotation, double length,
			LengthUnits displayedUnits) {
		// owner and displayedUnits must be non-null, because draw reads both on every frame.
		if ( owner == null )
			throw EngineHelpers.throwFormatted(Messages.ARGUMENT_IS_NULL, new Object[]{"owner"});
		this.owner = owner;
		this.clickable = clickable;
		this.x = x;
		this.y = y;
		this.rotation = rotation;
		this.length = length;
		if ( displayedUnits == null )
			throw EngineHelpers.throwFormatted(Messages.ARGUMENT_IS_NULL, new Object[]{"displayedUnits"});
		this.displayedUnits = displayedUnits;
	}
	
	/**
	 * Returns the length of the scale line, in pixels.
	 */
	public double getLength() {
		return length;
	}
	
	/**
	 * Sets the length of the scale line, in pixels.
	 */
	public void setLength(double length) {
		this.length = length;
	}
	
	/**
	 * Returns units to display.
	 */
	public LengthUnits getDisplayedUnits() {
		return displayedUnits;
	}
	
	/**
	 * Sets units to display.
	 */
	public void setDisplayedUnits(LengthUnits displayedUnits) {
		if (displayedUnits == null)
			throw EngineHelpers.throwFormatted(Messages.ARGUMENT_IS_NULL, new Object[]{"displayedUnits"});
		this.displayedUnits = displayedUnits;
	}
	
	/**
	 * Returns the agent this scale belongs to.
	 */
	public Agent getOwner() {
		return owner;
	}
	
	@Override
	public boolean contains(double x, double y) {
		// The scale never reports a hit, so point queries always pass through it.
		return false;
	}
	
	@Override
	public void draw(Panel client, Graphics2D g, AffineTransform transform, boolean markClick) {
		if (!isDrawable(markClick))
			return;
		GraphicsUtils.applyTransform(g, transform, x, y, rotation);
		g.setColor(Color.black);
		g.setStroke(GraphicsUtils.defaultStroke());
		// scale 100%
		double sc = (transform.getScaleX() + transform.getScaleY()) / 2;
		// Undoing the zoom keeps stroke, tick length and font at their on-screen size, so
		// positions are multiplied by sc instead. For example, at zoom 2, sc is 2 and a 100 px
		// scale becomes a 200 px line with 7 px ticks.
		double scBack = 1 / sc;
		g.scale(scBack, scBack);

		g.drawLine(0, 0, (int) (length * sc), 0);
		g.drawLine(0, -TICK_LENGTH, 0, 0);
		g.drawLine((int) (length * sc), -TICK_LENGTH, (int) (length * sc), 0);

		double ll = owner.getScale().toLengthUnits(length, displayedUnits);
		String strLength = formatDouble(ll);
		String units = Utilities.formatLengthUnits(displayedUnits, false);
		
		g.setFont(GraphicsUtils.getDefaultFont());
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D fontRectangle = fm.getStringBounds("0", g);
		int zeroWidth = (int) fontRectangle.getWidth();
		int fontH = fm.getHeight();
		int fontDelta = 5;
		// The value and units labels start one digit width past the right end of the line, with
		// the units one text line lower.
		int offset = (int) (length * sc + zeroWidth);
		g.drawString("0", zeroWidth / 2 + 2, -TICK_LENGTH - 2); //$NON-NLS-1$
		g.drawString(strLength, offset, -TICK_LENGTH - 2);
		g.drawString(units, offset, -TICK_LENGTH - 2 + fontH + fontDelta);

		//DRAW SCALE LABELS AND TICK MARKS
		drawScaleLabels(g, zeroWidth, ll, sc, -TICK_LENGTH - 2);
		drawScaleTicks(g, pixelsPerUnit() * niceStep(ll), sc);
	}

	/**
	 * Formats a double number: numbers greater than 0.01 get at most 2 decimal places,
	 * smaller ones are rounded according to their magnitude and printed in plain notation
	 */
	public static String formatDouble(double d) {
		// Values above 0.01 use the shared format; all others, negatives included, go through
		// BigDecimal.
		if (d > 0.01) {
			return NUMBER_FORMAT.format(d);
		} else {
			double exp = Math.abs(Math.log(Math.abs(d)) / Math.log(10));
			// This keeps about three digits after the leading zeros. For example, 0.00123 gives
			// log10 of about -2.91, a scale of 5 and the result "0.00123".
			final int newScale = (int) exp + 3;
			BigDecimal bigDecimal = new BigDecimal(d);
			bigDecimal = bigDecimal.setScale(newScale, RoundingMode.HALF_UP);
			bigDecimal = bigDecimal.stripTrailingZeros();
			return bigDecimal.toPlainString();
		}
	}

	private double pixelsPerUnit() {
		return owner.getScale().getPixelsPerUnit(displayedUnits);
	}

	/**
	 * Labels go at each multiple of niceStep(ll) that is below ll; the last argument is used as
	 * the baseline y.
	 */
	private void drawScaleLabels(Graphics g, int zeroWidth, double ll, double sc, int fontDelta) {
		double stepInPixels;
		double scaleValue = niceStep(ll);
		double startWidthValue = scaleValue;
		//check if there is enough space to draw a label
		int minDistToNext = zeroWidth * (formatDouble(startWidthValue * 2).length() + 1);

		stepInPixels = startWidthValue * pixelsPerUnit();
		scaleValue = startWidthValue;
		// The space test does not change inside the loop, so either every intermediate label is
		// drawn or none is.
		while (stepInPixels * sc > minDistToNext && scaleValue < ll) {
			String s = formatDouble(scaleValue);
			int x = (int) (scaleValue * pixelsPerUnit() * sc - zeroWidth * s.length() / 2);
			// This skips a label whose right half would run into the end value label.
			if ((ll - scaleValue) * sc * pixelsPerUnit() > s.length() * zeroWidth / 2) {
				g.drawString(s, x, fontDelta);
			}
			scaleValue = scaleValue + startWidthValue;
		}

	}

	/**
	 * Blocks of half a step alternate white and black, with step and length in unzoomed pixels.
	 * For example, length 90 and step 40 give five blocks of 20, the last one only 10 wide.
	 */
	private void drawScaleTicks(Graphics g, double step, double sc) {
		int totalPixels = (int) length;
		double blockWidth = step / 2;
		for (int i = 0; i < totalPixels / blockWidth; i++) {
			// the last block may be shorter than the others
			double w = blockWidth * (i + 1) > totalPixels ? totalPixels % blockWidth : blockWidth;
			int scw = (int) (w * sc);
			int x = (int) (blockWidth * i * sc);
			if (i % 2 == 1) {
				g.setColor(Color.black);
			} else {
				// Even blocks start on a full step, so only they get a tick line.
				g.drawLine(x, -TICK_LENGTH + 1, x, 0);
				g.setColor(Color.white);
			}
			g.fillRect(x, -TICK_LENGTH + 4, scw, TICK_LENGTH - 4);
			g.setColor(Color.black);
			g.drawRect(x, -TICK_LENGTH + 4, scw, TICK_LENGTH - 4);
		}
	}

	/**
	 * Returns 1, 2 or 5 times a power of ten, the largest such value below half of |ll|, with the
	 * sign of ll. For example, ll 130 gives half 65 and candidates 10, 20 and 50, so 50; ll 37
	 * gives half 18.5, so 10.
	 */
	private static double niceStep(double ll) {
		double half = Math.abs(ll) / 2;
		double lg = Math.log(half) / Math.log(10);
		lg = Math.floor(lg);

		double a1 = 1 * Math.pow(10, lg);
		double a2 = 2 * Math.pow(10, lg);
		double a5 = 5 * Math.pow(10, lg);
		double[] arr = { a1, a2, a5 };
		double[] arrRes = new double[3];
		for ( int i = 0; i < arr.length; i++ ) {
			arrRes[i] = half - arr[i];
		}

		int idx = 0;
		for ( int i = 0; i < arrRes.length; i++ ) {
			// If half is exactly the power of ten, index 0 is kept and the step equals half.
			if (arrRes[i] > 0 && arrRes[i] < arrRes[idx]) {
				idx = i;
			}
		}
		return Math.signum(ll) * arr[idx];
	}
	
	
	@Override
	public Presentable getPresentable() {
		return owner;
	}

	@Deprecated
	@AnyLogicInternalCodegenAPI
	@Override
	public void restoreOwner(Object owner) {
		// owner is transient and is set again here only for an Agent; any other argument leaves
		// the field unchanged.
		super.restoreOwner(owner);
		if (owner instanceof Agent) {
			this.owner = (Agent)owner;
		}
	}

}
