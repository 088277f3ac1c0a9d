package com.xj.anylogic.engine.internal.presentation;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.PackedString;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.JSlider;

public final class WindowUtils {

    private WindowUtils() {}

    /**
     * Try to fit a window to the current screen area if it is currently too large. If the window
     * fits the current screen size, leave it unchanged.
     *
     * @param window a window to check
     * @return {@code true} if window size has been modified
     */
    public static boolean fitToScreen(Window window) {
        return fitToScreenWithMargins(window, null);
    }

    /**
     * Try to fit a window to the current screen area if it is currently too large. If the window
     * fits the current screen size, leave it unchanged.
     *
     * @param window a window to check
     * @param margins minimum margins, {@code null} for no margins
     * @return {@code true} if window size has been modified
     */
    public static boolean fitToScreenWithMargins(Window window, Insets margins) {
        // With no display there is no screen to fit.
        if (GraphicsEnvironment.isHeadless()) return false;
        final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        final Insets screenInsets = window.getToolkit().getScreenInsets(window.getGraphicsConfiguration());
        // The margins widen the screen insets, so the window must keep clear of both.
        if (margins != null) {
            screenInsets.bottom += margins.bottom;
            screenInsets.left += margins.left;
            screenInsets.right += margins.right;
            screenInsets.top += margins.top;
        }
        boolean resized = false;
        final Dimension preferred = (Dimension) screen.clone();
        preferred.width -= screenInsets.left + screenInsets.right;
        preferred.height -= screenInsets.top + screenInsets.bottom;
        // Each dimension is capped at the available area; a dimension equal to or larger than the
        // area counts as resized.
        if (preferred.width > window.getWidth()) {
            preferred.width = window.getWidth();
        } else {
            resized = true;
        }
        if (preferred.height > window.getHeight()) {
            preferred.height = window.getHeight();
        } else {
            resized = true;
        }
        if (resized) window.setSize(preferred);
        // After resizing, the window is moved inside the available area; if it is still too large,
        // the left and top edges take precedence.
        boolean moved = false;
        final Point location = window.getLocation();
        final int lowerRight_x = screen.width - screenInsets.right;
        if (location.x < screenInsets.left) {
            moved = true;
            location.x = screenInsets.left;
        } else if (location.x + preferred.width > lowerRight_x) {
            moved = true;
            location.x = lowerRight_x - preferred.width;
        }
        final int lowerRight_y = screen.height - screenInsets.bottom;
        if (location.y < screenInsets.top) {
            moved = true;
            location.y = screenInsets.top;
        } else if (location.y + preferred.height > lowerRight_y) {
            moved = true;
            location.y = lowerRight_y - preferred.height;
        }
        if (moved) window.setLocation(location);
        // Only resizing is reported; a move alone returns false.
        return resized;
    }

    /**
     * Applies a workaround to the slider when running on OS version 6.0 or 6.1 with a specific slider UI.
     */
    public static void fixSliderOnLegacyWindows(JSlider slider) {
        // All three checks must hold: platform code 123, OS version 6.0 or 6.1, and a UI class
        // whose canonical name equals the packed string.
        if (EngineHelpers.detectPlatform() == 123
                && ("6.0".equals(System.getProperty("os.version")) || "6.1".equals(System.getProperty("os.version")))
                && slider.getUI().getClass().getCanonicalName().equals(new PackedString(new long[] { -9055999019312899558L, 1285446194713757505L, -526015322612274476L, -125969094045753096L, -6391030924135076545L, 3784364462905925486L, 6477378123631438716L }).toString())
                ) {

            // let's check if our workaround is still necessary
            boolean applyWorkaround = true;

            try {
                // getDeclaredMethod finds only a no-argument method declared on that exact UI
                // class, not an inherited one.
                final Method m = slider.getUI().getClass().getDeclaredMethod(new PackedString(new long[] { -897200733077760265L, -6875121097400939089L, 7524369130534895780L }).toString());
                m.setAccessible(true);
                try {
                    final Dimension size = (Dimension) m.invoke(slider.getUI());
                    // A reported width above 6 means the workaround is not needed.
                    if (size.width > 6) {
                        applyWorkaround = false;
                    }
                } finally {
                    // Accessibility is reset even if invoke throws.
                    m.setAccessible(false);
                }
            } catch (Throwable t) {
                // on failure the workaround stays enabled
                EngineHelpers.rethrowIfThreadDeath(t);
            }

            if (applyWorkaround) {
                slider.putClientProperty(new PackedString(new long[] { 1806896107792807860L, 5131867427830796680L, -7806768633366665826L, -1091076609887120651L, 9195279531774725219L }).toString(), Boolean.TRUE);
            }
        }
    }
}
