package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.presentation.Texture;

import java.awt.Color;
import java.awt.Paint;

public final class TextureFillNode extends PresentedNode {

	public final FillKind fillKind;
	/**
	 * Can be Color or Texture (when its value is not null)
	 */
	public final Paint paint;

	public TextureFillNode(ShapePresentation presentation, FillKind fillKind, Paint paint) {
		super(presentation);
		this.fillKind = fillKind;
		this.paint = paint;
	}

	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitTextureFill(this);
	}

	/** Returns true if filling with this paint will produce some visible results. */
	public final boolean hasVisiblePaint() {
		if (paint != null) {
			if (paint instanceof Texture) {
				Texture texture = (Texture) paint;
				return hasTextureContent(texture);
			} else {
				Color color = (Color)paint;
				return color.getAlpha() > 0;
			}
		}
		return false;
	}

	private static boolean hasTextureContent(Texture texture) {
		return texture.getTexture2D() != null
				|| texture.getDiffuseColor() != null
				|| texture.getAmbientColor() != null
				|| texture.getSpecularColor() != null;
	}

	/** Returns true if the paint is a Texture. */
	public final boolean usesTexture() {
		return paint instanceof Texture;
	}

	/**
	 * Which fill of the shape the paint applies to
	 */
	public enum FillKind {

		BASE_COLOR,

		FILL_COLOR
	}

}
