/*
 * Static helpers that show input validity in the run control popup and reach 3D scene objects of a
 * presentable. Text fields get an error background, combo boxes red text and other components a
 * red line border.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;

final class ValidationStyles {
    private static final Color textBackground = SystemColor.text;
    private static final Color textForeground = SystemColor.textText;
    private static final Color errorBackground = UtilitiesColor.lightCoral;
    /**
     * Both borders are 1 pixel wide on every side, so swapping them changes colour without
     * shifting the layout.
     */
    private static final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private static final Border errorBorder = BorderFactory.createLineBorder(Color.RED, 1);

    private ValidationStyles() {
        // Throwing blocks instantiation even through reflection.
        throw new UnsupportedOperationException();
    }

    static final void updateScene3D(Presentable presentableObject, Panel panel, boolean highlight) {
        // Only the persistent shape at index 0 is updated, and only when it is an
        // ElementOf3DScene; other shapes are ignored.
        Object shape = presentableObject.getPersistentShape(0);
        if (shape instanceof ElementOf3DScene) {
            ((ElementOf3DScene) shape).update3D(panel, highlight);
        }
    }

    static void setFieldValid(JTextField field, boolean valid) {
        field.setBackground(valid ? textBackground : errorBackground);
    }

    private static void setComboValid(JComboBox comboBox, boolean valid) {
        comboBox.setForeground(valid ? textForeground : Color.RED);
        comboBox.getEditor().getEditorComponent().setForeground(valid ? textForeground : Color.RED);
    }

    static void setComponentValid(JComponent component, boolean valid) {
        component.setBorder(valid ? emptyBorder : errorBorder);
    }

    static RenderVisitor getWorld3D(Presentable presentable) {
        // Returns null when the presentable has no presentation.
        if (presentable.getPresentation() != null) {
            return presentable.getPresentation().getPanel().getWorld3D();
        }
        return null;
    }
}
