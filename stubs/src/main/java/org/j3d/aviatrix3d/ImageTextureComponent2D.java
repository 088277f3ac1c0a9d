package org.j3d.aviatrix3d;

import java.awt.image.RenderedImage;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class ImageTextureComponent2D extends TextureComponent2D {
    private RenderedImage image;

    public ImageTextureComponent2D() {
    }

    public ImageTextureComponent2D(int format, int width, int height, RenderedImage image) {
        this.format = format;
        this.image = image;
    }

    public RenderedImage getImage() { return image; }
}
