package org.j3d.renderer.aviatrix3d.texture;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/**
 * Stand-in for the 3D renderer library (j3d.org), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class TextureCreateUtils {
    /** The nearest power of two to {@code num}, rounding up or to the closer one. */
    public int nearestPowerTwo(int num, boolean scaleUp) {
        int p = 1;
        while (p < num)
            p <<= 1;
        if (!scaleUp && p > 1 && p - num > num - p / 2)
            p >>= 1;
        return p;
    }

    public RenderedImage scaleTexture(RenderedImage image, int width, int height) {
        BufferedImage src = (BufferedImage) image;
        BufferedImage out = new BufferedImage(width, height,
                src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(src, 0, 0, width, height, null);
        g.dispose();
        return out;
    }
}
