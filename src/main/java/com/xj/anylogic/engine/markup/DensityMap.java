/*
 * Draws a vertical density legend. It shows a cached gradient image, left and right frame lines,
 * and seven ticks labelled from criticalDensity down to zero. It also forwards density queries,
 * show and hide, and change notifications to a single attached data source. The gradient image is
 * rebuilt when width, height, critical density, colour scheme or the data source change, and each
 * row gets its colour from the source. Until a source is attached, the density queries return 0
 * and show and hide do nothing. onDestroy detaches the source again.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

public class DensityMap extends AbstractGroundMarkup {

    private static final long serialVersionUID = -782882823662737796L;

    /**
     * Formats tick labels with two decimals, so 1.5 is shown as "1.50". The formatter is shared by
     * all instances.
     */
    private static final DecimalFormat valueFormat = new DecimalFormat("0.00");

    /**
     * Not serialized. It is rebuilt by rebuildLegendImage when width, height, critical density, colour
     * scheme or data source change. While it is null, draw shows only the frame and labels.
     */
    private transient BufferedImage image;

    private double x;

    private double y;

    private double width = 10D;

    /**
     * Legend bar size, which draw truncates to whole pixels when it scales the image.
     */
    private double height = 200D;

    private double transparency = 0.25;

    /**
     * The density shown at the top of the legend. It scales both the tick labels and the gradient
     * rows.
     */
    private double criticalDensity = 1.5d;

    private boolean enableAttenuation = true;

    private DensityMapColorScheme colorScheme = DensityMapColorScheme.LOGARITHMIC;

    private DensityMapDataSource dataSource;

    public DensityMap() {
    }

    public DensityMap(Agent owner, ShapeDrawMode drawMode, boolean visible, double x, double y, double width, double height, double transparency, double criticalDensity, boolean enableAttenuation, DensityMapColorScheme colorScheme) {
        // Whatever drawMode is supplied, the base always receives SHAPE_DRAW_2D.
        super(owner, ShapeDrawMode.SHAPE_DRAW_2D, visible);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.transparency = transparency;
        this.criticalDensity = criticalDensity;
        this.enableAttenuation = enableAttenuation;
        this.colorScheme = colorScheme;
        initialize();
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double visualizationWidth) {
        this.width = visualizationWidth;
        rebuildLegendImage();
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double visualizationHeight) {
        this.height = visualizationHeight;
        rebuildLegendImage();
    }

    public double getTransparency() {
        return transparency;
    }

    /**
     * Only notifies the data source. The legend image is not rebuilt, because rebuildLegendImage makes
     * every row either fully opaque or fully transparent.
     */
    public void setTransparency(double visualizationTransparency) {
        // Values outside [0, 1] are reported through createError before the value is stored.
        if(visualizationTransparency < 0 || visualizationTransparency > 1)
            createError("Parameter 'transparency' should be in the range [0, 1]!");
        this.transparency = visualizationTransparency;
        if(dataSource != null)
            dataSource.onChange();
    }

    public double getCriticalDensity() {
        return criticalDensity;
    }

    /**
     * The legend is rebuilt first, and then the source is told about the change.
     */
    public void setCriticalDensity(double visualizationCriticalDensity) {
        this.criticalDensity = visualizationCriticalDensity;
        rebuildLegendImage();
        if(dataSource != null)
            dataSource.onChange();
    }

    public boolean isEnableAttenuation() {
        return enableAttenuation;
    }

    public void setEnableAttenuation(boolean enableAttenuation) {
        this.enableAttenuation = enableAttenuation;
    }

    public DensityMapColorScheme getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(DensityMapColorScheme visualizationColorScheme) {
        this.colorScheme = visualizationColorScheme;
        rebuildLegendImage();
        if(dataSource != null)
            dataSource.onChange();
    }

    /**
     * Always throws here. A subclass has to override it to supply colours for the CUSTOM scheme.
     */
    @AnyLogicInternalCodegenAPI
    public Color customColor(double density) {
        throw MarkupErrors.error("Error: customColorScheme() function should be overridden for CUSTOM color scheme");
    }

    public void show() {
        if(dataSource != null)
            dataSource.show(true);
    }

    public void hide() {
        if(dataSource != null)
            dataSource.show(false);
    }

    public double currentDensity(double x, double y) {
        if(dataSource == null)
            return 0;
        return dataSource.currentDensity(x, y);
    }

    public double maximumDensity(double x, double y) {
        if(dataSource == null)
            return 0;
        return dataSource.maximumDensity(x, y);
    }

    /**
     * Checks run in order: a null source is reported, the same instance again is a no-op, and a
     * different source when one is already attached is reported. Only when a source is assigned
     * does the legend get rebuilt.
     */
    public void setDataSource(DensityMapDataSource dataSource) {
        if(dataSource == null)
            createFormattedError(Messages.NULL_PARAMETER, "dataSource");
        if(dataSource == this.dataSource)
            return;
        if(this.dataSource != null)
            createFormattedError(Messages.DATA_SOURCE_ALREADY_SET, dataSource);
        this.dataSource = dataSource;
        rebuildLegendImage();
    }

    @AnyLogicInternalCodegenAPI
    public void onDestroy() {
        this.dataSource = null;
    }

    @Override
    public boolean contains(double x, double y) {
        requireInitialized();
        // The rectangle is tested in unrotated local coordinates, with its top-left corner at (x,
        // y).
        return GraphicsUtils.isInsideRectangle(x - this.x, y - this.y, width, height);
    }

    @Override
    public void draw(Panel panel, Graphics2D graphics2D, AffineTransform affineTransform, boolean is3dSupported) {
        requireInitialized();
        if (!isVisibleWithin(is3dSupported)) return;

        // After this transform, the image is drawn at local (0, 0), which is the legend's top-left
        // corner.
        GraphicsUtils.applyTransform(graphics2D, affineTransform, this.x, this.y, 0.0, 1D, 1D);

        if(image != null)
            graphics2D.drawImage(image, 0, 0, (int)width, (int)height, null);

        // These two vertical lines are the left and right edges of the bar, each spanning its full
        // height.
        GraphicsUtils.drawLine(graphics2D, affineTransform, this.x, this.y, 0.0, 1D, 1D, UtilitiesColor.black, 0, height, 1f, LineStyle.LINE_STYLE_SOLID);
        GraphicsUtils.drawLine(graphics2D, affineTransform, this.x + width, this.y, 0.0, 1D, 1D, UtilitiesColor.black, 0, height, 1f, LineStyle.LINE_STYLE_SOLID);

        // Six intervals give seven ticks. With criticalDensity 1.5 and height 200, step is 0.25
        // and h is about 33.33. The labels run 1.50, 1.25, down to 0.00 from top to bottom.
        double step = 1.0d * criticalDensity / 6;
        double density = criticalDensity;
        double h = height / 6;
        double y = this.y;
        for(int i = 0; i < 7; i++) {
            // Each tick runs 5 past the bar. Its label starts 10 to the right of the bar and 7
            // above the tick.
            GraphicsUtils.drawLine(graphics2D, affineTransform, this.x, y, 0.0, 1D, 1D, UtilitiesColor.black, width + 5, 0, 1f, LineStyle.LINE_STYLE_SOLID);
            String s = valueFormat.format(density);
            GraphicsUtils.drawText(graphics2D, affineTransform, this.x + width + 10, y - 7, 0.0, 1D, 1D, UtilitiesColor.black, s, GraphicsUtils.getDefaultFont(), TextAlignment.ALIGNMENT_LEFT);
            y += h;
            density -= step;
        }
    }

    /**
     * Builds the legend image. An image that already exists is reused while its size still
     * matches width and height, and draw later scales it. Width and height must truncate to at least 1, or
     * BufferedImage throws.
     */
    private void rebuildLegendImage() {
        // A new image is allocated only when the truncated size differs. Otherwise the existing
        // one is reused and its rows are drawn over.
        if(image == null || image.getWidth() != (int) width || image.getHeight() != (int) height) {
            image = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);
        }else
            image.flush();

        BufferedImage targetImage = image;
        // image stays null while rows are drawn and is published only at the end. With no data
        // source it stays null.
        image = null;

        if(dataSource == null)
            return;

        Graphics2D g2d = (Graphics2D) targetImage.getGraphics();
        double ex = width;
        double ey = height;
        double density = 1.0d * criticalDensity;
        // One density step per row. With criticalDensity 1.5 and height 200 the step is 0.0075, so
        // row 0 gets 1.5 and row 199 gets 0.0075.
        double densityStep = density / height;

        for(double y = 0d; y < ey; y++) {
            Color c = dataSource.getColor(density);
            int alpha = c.getAlpha() != 0 ? 255 : 0;
            g2d.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
            g2d.drawLine(0, (int)y, (int)ex, (int)y);
            density -= densityStep;
        }
        g2d.dispose();

        image = targetImage;
    }
}
