package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.AnyLogicLegacyAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.TextureFillNode;
import com.xj.anylogic.engine.internal.drawing.TextShape;
import com.xj.anylogic.engine.internal.drawing.FontNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * 
 * ShapeText is a 2D/3D presentation item for drawing text on a plane or in a 3D-space. 
 *
 *
 */
public class ShapeText extends Shape3D {
	
	private static final long serialVersionUID = 7806862782437521330L;
	
	private static final double FONT_SCALE = 0.01;

	private Color color = UtilitiesColor.BLACK;
	private String text = Messages.DEFAULT_TEXT;
	private Font font = GraphicsUtils.getDefaultFont();
	private TextAlignment alignment = Presentable.ALIGNMENT_LEFT;
	
	@AnyLogicCustomSerialization
	private transient Presentable contextReference;

	/**
	 * Creates new text with default settings
	 */
	public ShapeText() {
	}
	
	@AnyLogicLegacyAPI
	public ShapeText(boolean clickable, double x, double y, double rotation,
			Color color, String text, Font font, TextAlignment alignment) {
		// The legacy form is always 2D, with z set to 0.
		this(DRAW_MODE_2D, clickable, x, y, 0.0, rotation, color, text, font, alignment);
	}
	
	/**
	 * Creates new 3D text
	 * @param drawMode drawing mode
	 * @param clickable either will be able to interact with this shape
	 * @param x x-coordinate of the location.
	 * @param y y-coordinate of the location.
	 * @param z z-coordinate of the location.
	 * @param rotation xy-rotation angle of the location.
	 * @param color color of the shape
	 * @param text text to be displayed
	 * @param font font to be used
	 * @param alignment alignment of the text.
	 * 
	 */
	public ShapeText(ShapeDrawMode drawMode, boolean clickable, double x, double y, double z, double rotation,
			Color color, String text, Font font, TextAlignment alignment) {
		// Values are stored as given, without null checks.
		setDrawMode(drawMode);
		this.clickable = clickable;
		this.x = x;
		this.y = y;
		this.z = z;
		this.rotation = rotation;
		this.color = color;
		this.text = text;
		this.font = font;
		this.alignment = alignment;
	}

	/**
	 * Sets color of the text
	 */
	public void setColor(Color color) {
		// Equal values return early so no change flag is raised. A color change raises
		// FLAG_STROKE, which emitChanges maps to the fill node.
		if (EngineHelpers.objectsEqual(color, this.color)) {
			return;
		}
		this.color = color;
		addFlags(FLAG_STROKE);
	}

	/**
	 * Returns color of the text
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Sets text to be displayed
	 */
	public void setText(Object value) {
		// Any value is formatted first and compared as a string, so a value with the same text
		// raises no flag. Text and alignment changes raise FLAG_FILL, which maps to the text node.
		String text = EngineHelpers.formatValue(value);
		if (EngineHelpers.objectsEqual((Object) text, (Object) this.text)) {
			return;
		}
		this.text = text;
		addFlags(FLAG_FILL);
	}

	/**
	 * Returns text being displayed
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets font to be used
	 */
	public void setFont(Font font) {
		if (EngineHelpers.objectsEqual(font, this.font)) {
			return;
		}
		this.font = font;
		// A font change raises FLAG_SCALE, which maps to the font node.
		addFlags(FLAG_SCALE);
	}

	/**
	 * Returns font being used
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Sets alignment of the text
	 */
	public void setAlignment(TextAlignment alignment) {
		// Alignment is compared by identity.
		if (alignment == this.alignment) {
			return;
		}
		this.alignment = alignment;
		addFlags(FLAG_FILL);
	}


	/**
	 * Returns alignment of text
	 */
	public TextAlignment getAlignment() {
		return alignment;
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public boolean onClickAt(double x, double y, boolean checkIfClickable) {

		if (!canHandleClick(checkIfClickable)) {
			// A click that can't be handled also clears needsRedraw.
			needsRedraw = false;
			return false;
		}

		// The hit test runs in local coordinates, undoing position, rotation and scale.
		double localX = GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX);
		double localY = GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY);
		needsRedraw = GraphicsUtils.textContains(localX, localY, text, font, alignment);
		// needsRedraw follows the hit test whatever onClick returns, and onClick runs only on a
		// hit.
		return needsRedraw && onClick(localX, localY);
	}

	@Override
	public boolean contains(double x, double y) {
		return GraphicsUtils.textContains(
				GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX),
				GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY),
				text, font, alignment);
	}

	@Override
	public void draw(Panel client, Graphics2D g, AffineTransform transform,
			boolean markClick)
	{
		if (!isDrawable(markClick))
			return;
		GraphicsUtils.drawText(g, transform, x, y, rotation, scaleX, scaleY, color, text, font, alignment);
	}
	
	@Override
	public ShapeText clone() {
		return (ShapeText) super.clone();
	}

	@Override
	final RenderNode[] createStates() {
		// the array from the base class already has room for the three text states
		RenderNode[] result = super.createStates();
		// The new nodes go right after the base states, in the order font, fill, text.
		int pos = super.getStateCount();
		result[pos] = createFontNode();
		result[pos + 1] = createFillNode();
		result[pos + 2] = createTextNode();
		return result;
	}

	@Override
	final int getStateCount() {
		// This must stay in step with the three nodes added in createStates.
		return super.getStateCount() + 3;
	}
	
	@Override
	final void emitChanges(RenderVisitor visitor) {
		super.emitChanges(visitor);
		// Base changes are emitted first; after that, only nodes whose flag is set are rebuilt.
		if (hasFlags(FLAG_SCALE)) {
			visitor.visitNode(createFontNode());
		}
		if (hasFlags(FLAG_STROKE)) {
			visitor.visitNode(createFillNode());
		}
		if (hasFlags(FLAG_FILL)) {
			visitor.visitNode(createTextNode());
		}
	}

	private RenderNode createFontNode() {
		return new FontNode(this, font, FONT_SCALE);
	}

	private RenderNode createFillNode() {
		return new TextureFillNode(this, TextureFillNode.FillKind.BASE_COLOR, color);
	}

	private RenderNode createTextNode() {
		return new TextShape(this, text, alignment);
	}

	@Override
	public Presentable getPresentable() {
		Presentable r = super.getPresentable();
		// Falls back to the transient context reference when the base class has no presentable.
		if (r != null) {
			return r;
		}
		return contextReference;
	}

	@AnyLogicInternalAPI
	@Override
	public void setContextReference_xjal(Presentable contextReference) {
		this.contextReference = contextReference;
	}
}
