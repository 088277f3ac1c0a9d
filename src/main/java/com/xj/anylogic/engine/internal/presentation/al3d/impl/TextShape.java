/*
 * Renders multi-line text as Text2D geometry under this node's transform group. setText splits the
 * string on the newline pattern and maps the alignment, and setFont derives size, spacing and
 * descent from the font's line metrics. Both methods only record state and set a dirty flag. The
 * pending changes are pushed to the Text2D object in updateNodeBoundsChanges when the text is the
 * source. pushTransform shifts the published translation by the descent along the transform's y
 * column.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.events.FontData;
import com.xj.anylogic.engine.internal.events.TextData;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.regex.Matcher;

import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.geom.CharacterCreator;
import org.j3d.renderer.aviatrix3d.geom.Text2D;

final class TextShape extends LazyChildNode {
	private Shape3D shape;
	private Text2D text;
	private String[] lines;
	private int lineCount;
	private int alignment;
	private boolean textDirty;
	private CharacterCreator characterCreator;
	private float lineHeight;
	private float lineSpacing;
	private boolean fontDirty;
	private float descent;

	TextShape() {
		super();
		this.shape = new Shape3D();
		this.lines = new String[1];
		this.text = new Text2D();
		// Starting from Text2D's own justification means an unmatched alignment keeps a valid
		// code.
		this.alignment = (int) this.text.getHorizontalJustification();
		if (this.child != null) {
			this.shape.setAppearance(this.child.getAppearance());
		}
		this.shape.setGeometry(this.text);
		this.transformGroup.addChild(this.shape);
	}

	@Override
	final void onChildCreated() {
		if (this.shape != null) {
			notifyDataChanged(this.shape);
		}
	}

	/**
	 * First counts newline matches to size the reusable lines array, which only ever grows, then
	 * fills it. For example, "a\nb" gives 2 lines. "a\n" counts 2 but fills only 1, because the
	 * final substring is skipped when start equals the length.
	 */
	final void setText(TextData textData) {
		// Null or empty text leaves lineCount at 0, so Text2D receives no lines.
		this.lineCount = 0;
		if (textData.text != null && textData.text.length() > 0) {
			String text = textData.text;
			int lineCount = 1;
			Matcher matcher = EngineHelpers.NEWLINE_PATTERN.matcher(text);
			while (matcher.find()) {
				lineCount++;
			}
			if (this.lines == null || this.lines.length < lineCount) {
				this.lines = new String[lineCount];
			}
			if (lineCount > 1) {
				matcher.reset();
				lineCount = 0;
				int start = 0;
				while (matcher.find()) {
					this.lines[lineCount++] = text.substring(start, matcher.start());
					start = matcher.end();
				}
				if (start < text.length()) {
					this.lines[lineCount++] = text.substring(start);
				}
			} else {
				this.lines[0] = text;
			}
			this.lineCount = lineCount;
		}

		// Text2D horizontal justification codes
		switch (textData.alignment) {
			case ALIGNMENT_LEFT:
				this.alignment = 0;
				break;
			case ALIGNMENT_CENTER:
				this.alignment = 2;
				break;
			case ALIGNMENT_RIGHT:
				this.alignment = 3;
				break;
			default:
				// Any other alignment keeps the previous justification code.
				break;
		}

		this.textDirty = true;
		notifyDataChanged(this.text);
	}

	final void setFont(FontData fontData) {
		// Falls back to the default font when none is given or its size is not positive.
		Font font = fontData.font != null && fontData.font.getSize() > 0 ? fontData.font : GraphicsUtils.getDefaultFont();
		this.characterCreator = new CharacterCreator(font, fontData.flatness);
		FontRenderContext fontRenderContext = this.characterCreator.getFontRenderContext();
		LineMetrics lineMetrics = font.getLineMetrics("A", fontRenderContext);
		this.lineHeight = lineMetrics.getHeight();
		float ascent = lineMetrics.getAscent();
		// For example, a height of 16 and an ascent of 12 give a spacing of about 1.333 and a
		// descent of 4.
		this.lineSpacing = this.lineHeight / ascent;
		this.descent = this.lineHeight - ascent;
		this.fontDirty = true;
		notifyDataChanged(this.text);
		// notify that the bounds of the transform group changed
		Node transformGroup = this.transformGroup;
		// A live group reports its bounds change through the scene callback. Otherwise the update
		// is applied directly.
		if (transformGroup.isLive()) {
			transformGroup.boundsChanged(this);
			return;
		}
		updateNodeBoundsChanges(transformGroup);
	}

	@Override
	final void pushTransform() {
		// The original translation is saved and restored after the push, so the stored transform
		// never keeps the descent offset. For example, with a descent of 4 and m11 = 1, m13 is
		// raised by 4 only during the push.
		float m03 = this.transform.m03;
		float m13 = this.transform.m13;
		this.transform.m03 += this.descent * this.transform.m01;
		this.transform.m13 += this.descent * this.transform.m11;
		super.pushTransform();
		this.transform.m03 = m03;
		this.transform.m13 = m13;
	}

	@Override
	public final void updateNodeDataChanges(Object source) {
		if (source == this.shape && this.child != null) {
			this.shape.setAppearance(this.child.getAppearance());
		}
		super.updateNodeDataChanges(source);
	}

	@Override
	public final void updateNodeBoundsChanges(Object source) {
		// Applies the pending font before the text, so setText lays out lines with the current
		// size and spacing.
		if (source == this.text) {
			if (this.fontDirty) {
				this.text.setCharacterCreator(this.characterCreator);
				this.text.setSize(this.lineHeight);
				this.text.setSpacing(this.lineSpacing);
				this.fontDirty = false;
			}
			if (this.textDirty) {
				this.text.setHorizontalJustification(this.alignment);
				this.text.setText(this.lines, this.lineCount);
				this.textDirty = false;
			}
		}
		super.updateNodeBoundsChanges(source);
	}
}
