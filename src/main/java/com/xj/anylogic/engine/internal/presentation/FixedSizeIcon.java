package com.xj.anylogic.engine.internal.presentation;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon static-fixed dimensions.
 * <p/>
 * This class is API reserved for internal usage.
 */
public final class FixedSizeIcon implements Icon {

    /** Fixed width and height of this icon. */
    private final int width, height;

    /**
     * Creates a {@code FixedSizeIcon} instance.
     *
     * @param icon icon to be fixed.
     */
    public FixedSizeIcon(Icon icon) {
        // The size is captured once here. Later changes to icon are not seen, and icon itself is
        // not kept.
        this.width = icon.getIconWidth();
        this.height = icon.getIconHeight();
    }

    /** {@inheritDoc} */
    @Override
    public final int getIconHeight() {
        return this.height;
    }

    /** {@inheritDoc} */
    @Override
    public final int getIconWidth() {
        return this.width;
    }

    /**
     * Paints nothing.
     */
    @Override
    public final void paintIcon(Component component, Graphics graphics, int x, int y) {
    }
}
