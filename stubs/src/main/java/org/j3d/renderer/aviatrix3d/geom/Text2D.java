package org.j3d.renderer.aviatrix3d.geom;

import org.j3d.aviatrix3d.Geometry;
import org.j3d.geom.CharacterCreator;

/**
 * Stand-in for the 3D renderer library (j3d.org), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class Text2D extends Geometry {
    private int horizontalJustification;
    private String[] text;

    public int getHorizontalJustification() { return horizontalJustification; }

    public void setHorizontalJustification(int justification) { horizontalJustification = justification; }

    public void setCharacterCreator(CharacterCreator creator) { }

    public void setSize(float size) { }

    public void setSpacing(float spacing) { }

    public void setText(String[] text, int num) { this.text = text; }

    public String[] getText() { return text; }
}
