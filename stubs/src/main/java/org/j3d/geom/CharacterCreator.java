package org.j3d.geom;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/**
 * Stand-in for the 3D renderer library (j3d.org), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class CharacterCreator {
    private final FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);

    public CharacterCreator(Font font, double flatness) {
    }

    public FontRenderContext getFontRenderContext() { return fontRenderContext; }
}
