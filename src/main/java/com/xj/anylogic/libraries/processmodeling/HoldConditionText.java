/*
 * Draws the question-mark label of a Hold and shows it, in white, only while that Hold is in
 * CONDITIONAL mode.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeText;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;

/**
 * Helper graphical entity for displaying a label indicating the
 * block is in conditional mode.
 */
final class HoldConditionText extends ShapeText {
    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = 2308248297433745001L;
    /**
     * Owning block, whose mode is read on every update.
     */
    private Hold hold;

    HoldConditionText(Hold owner, ShapeDrawMode drawMode, boolean draw2D, double x, double y, double z, double zoomSize, Color fillColor, String text, Font font, TextAlignment textAlignment) {
        // Only drawMode, x, y, text, font and textAlignment reach ShapeText; draw2D, z, zoomSize
        // and fillColor are replaced by true, 0, 0 and null.
        super(drawMode, true, x, y, 0, 0, null, text, font, textAlignment);
        hold = owner;
    }

    @Override
    public final void updateDynamicProperties(boolean asLive) {
        // Visibility is set before the inherited update runs.
        boolean visibleSelf = hold.mode == Hold.CONDITIONAL;
        setVisible(visibleSelf);
        if (visibleSelf) {
            setColor(UtilitiesColor.white);
        }

        super.updateDynamicProperties(asLive);
    }
}
