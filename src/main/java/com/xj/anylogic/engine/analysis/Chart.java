/*
 * Abstract base for chart shapes that builds a Swing container holding a canvas for the plot
 * picture and an optional scrollable legend, and lays both out by hand when the container is
 * resized. The lists `items`, `titles` and `selected` run in parallel by index, and the legend's
 * child components follow the same order, so removal through `detachItem` has to touch all of them
 * together. The canvas keeps a soft-referenced `ImageBuffer` and redraws it only when the summed
 * item versions differ from `lastDataStamp`; selection changes and removals reset that stamp to -1
 * before calling `refresh`. Legend clicks, popup menus and `actionPerformed` drive selection,
 * clipboard copies and deletion, and selection changes are reported through the presentable.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.ExperimentSimulation;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.ImageBuffer;
import com.xj.anylogic.engine.internal.support.ImageTransferable;
import com.xj.anylogic.engine.internal.support.LocaleSupport;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Presentation;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapeControl;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicScrollPaneUI;

/**
 * The chart itself is the `ActionListener` for every popup menu item; `actionPerformed` tells the
 * commands apart only by their action-command text.
 */
public abstract class Chart extends ShapeControl implements ActionListener {
    private final static long serialVersionUID = 3486512920533731353L;
    /**
     * Each command string is used both as a menu item label and as the action command compared in
     * `actionPerformed`, so label and comparison always come from the same constant.
     */
    private static final String copyAllCommand = Messages.CHART_COPY_ALL;
    private static final String copySelectedCommand = Messages.CHART_COPY_SELECTED;
    private static final String copyImageCommand = Messages.CHART_COPY_IMAGE;
    private static final String deleteAllCommand = Messages.CHART_DELETE_ALL;
    private static final String deleteSelectedCommand = Messages.CHART_DELETE_SELECTED;

    /**
     * Every enum below is re-exported as static constants of the same name, so code can write
     * `SOUTH` or `SCALE_AUTO` without the enum prefix.
     */
    public static enum Direction { NONE, SOUTH, WEST, EAST, NORTH }
    public static final Direction NONE = Direction.NONE;
    public static final Direction SOUTH = Direction.SOUTH;
    public static final Direction WEST = Direction.WEST;
    public static final Direction EAST = Direction.EAST;
    public static final Direction NORTH = Direction.NORTH;

    public static enum GridPosition { GRID_NONE, GRID_DEFAULT, GRID_OPPOSITE }
    public static final GridPosition GRID_NONE = GridPosition.GRID_NONE;
    public static final GridPosition GRID_DEFAULT = GridPosition.GRID_DEFAULT;
    public static final GridPosition GRID_OPPOSITE = GridPosition.GRID_OPPOSITE;

    public static enum ScaleType { SCALE_AUTO, SCALE_AUTO_FROM_0, SCALE_FIXED, SCALE_100_PERCENT }
    public static final ScaleType SCALE_AUTO = ScaleType.SCALE_AUTO;
    public static final ScaleType SCALE_AUTO_FROM_0 = ScaleType.SCALE_AUTO_FROM_0;
    public static final ScaleType SCALE_FIXED = ScaleType.SCALE_FIXED;
    public static final ScaleType SCALE_100_PERCENT = ScaleType.SCALE_100_PERCENT;

    public static enum PointStyle { POINT_NONE, POINT_SQUARE, POINT_CIRCLE, POINT_TRIANGLE }
    public static final PointStyle POINT_NONE = PointStyle.POINT_NONE;
    public static final PointStyle POINT_SQUARE = PointStyle.POINT_SQUARE;
    public static final PointStyle POINT_CIRCLE = PointStyle.POINT_CIRCLE;
    public static final PointStyle POINT_TRIANGLE = PointStyle.POINT_TRIANGLE;

    public static enum InterpolationType { INTERPOLATION_STEP, INTERPOLATION_LINEAR }
    public static final InterpolationType INTERPOLATION_STEP = InterpolationType.INTERPOLATION_STEP;
    public static final InterpolationType INTERPOLATION_LINEAR = InterpolationType.INTERPOLATION_LINEAR;

    public static enum TimeWindowMovementType { WINDOW_MOVES_WITH_TIME, WINDOW_MOVES_WITH_DATA }
    public static final TimeWindowMovementType WINDOW_MOVES_WITH_TIME = TimeWindowMovementType.WINDOW_MOVES_WITH_TIME;
    public static final TimeWindowMovementType WINDOW_MOVES_WITH_DATA = TimeWindowMovementType.WINDOW_MOVES_WITH_DATA;

    /**
     * Serializable bag of layout and display settings. One constructor fills a fresh instance from
     * its arguments, and the other takes the instance returned by the presentable. The picture
     * fields are in chart coordinates measured from the chart's top-left corner.
     */
    public static class Properties implements Serializable {
        private static final long serialVersionUID = 5713465384194652921L;

        public double picOffsetX = 50;
        public double picOffsetY = 10;
        public double picWidth;
        public double picHeight;
        public Direction legendPos = SOUTH;
        public double legendSize;
        public Color picBackgroundColor = UtilitiesColor.WHITE;
        public Color picBorderColor = UtilitiesColor.BLACK;
        public Color legendTextColor = UtilitiesColor.BLACK;

        public Direction barDirection = NORTH;
        public double relativeBarWidth = 0.6;

        public GridPosition gridPositionX = GRID_DEFAULT;
        public GridPosition gridPositionY = GRID_DEFAULT;
        public Color gridLineColor = UtilitiesColor.GRAY;
        public Color gridTextColor = UtilitiesColor.BLACK;

        public ScaleType scaleTypeX = SCALE_AUTO;
        public double minimumX = 0.0;
        public double maximumX = 100.0;
        public TimeWindowMovementType timeWindowMovementType = WINDOW_MOVES_WITH_TIME;
        public ScaleType scaleTypeY = SCALE_AUTO;
        public double minimumY = 0.0;
        public double maximumY = 100.0;

        public boolean showPDF = true;
        public boolean showCDF = true;
        public boolean showMean = true;
        public boolean drawEnvelopes = true;

        public String dateFormatPattern = null;
    }

    /**
     * Resolved once in the static block below and assigned only after every fallback has been
     * tried, because a final static field can be assigned exactly once.
     */
    public static final String DEFAULT_TIME_PATTERN;
    public static final String DEFAULT_DATE_PATTERN;
    public static final String DEFAULT_DATE_TIME_PATTERN;

    static {
        // Fallback patterns kept when every lookup below fails.
        String time = new PackedString(new long[]{-4090062331256594418L, 7791865530435662852L}).toString();
        String date = new PackedString(new long[]{-6195776370448515868L, 3558706543066444080L, 5274370089143206277L}).toString();
        String dateTime = new PackedString(new long[]{1820108444170837631L, -6784983449284060214L, 7529437847157933609L}).toString();

        // First attempt is the JDK `DateFormat` in MEDIUM style (constant 2) for the current
        // locale. The cast to `SimpleDateFormat` can throw if the locale provider returns another
        // type, and that drops into the catch below.
        final Locale locale = LocaleSupport.getCurrentLocale();
        try {
            date = ((SimpleDateFormat)DateFormat.getDateInstance(2, locale)).toPattern();
            time = ((SimpleDateFormat)DateFormat.getTimeInstance(2, locale)).toPattern();
            dateTime = ((SimpleDateFormat)DateFormat.getDateTimeInstance(2, 2, locale)).toPattern();
        } catch (final Throwable e) {
            // `ThreadDeath` is rethrown; any other failure moves on to the reflective resource
            // bundle lookup.
            EngineHelpers.rethrowIfThreadDeath(e);
            try {
                String[] datePatterns;
                // Two reflective attempts, each loading a bundle class, calling a static method
                // with the locale and reading a string array from the result; the second runs only
                // if the first throws.
                try {
                    Class<?> bundleClass = Class.forName(new PackedString(new long[]{-6867133922963903962L,
                        5709158282613311276L, -8627732044377827998L, 7238176182826298916L, 8506622297579263864L}).toString());
                    datePatterns = ((ResourceBundle)bundleClass.getMethod(new PackedString(new long[]{6680455029382067704L, 5705213092180305881L,
                        5279395775958951068L, -3100830553181705636L}).toString(), Locale.class).invoke(bundleClass, locale)).getStringArray(new PackedString(new long[]{4295191598435263003L, -2291409790040394115L,
                        -3883005212028721847L}).toString());
                } catch (final Throwable e2) {
                    EngineHelpers.rethrowIfThreadDeath(e2);
                    Class<?> bundleClass = Class.forName(new PackedString(new long[]{2187126285837809031L,
                        7306039533724669628L, -8793272412724025924L, 4371719887515342036L, -8017533281439373265L}).toString());
                    datePatterns = ((ResourceBundle)bundleClass.getMethod(new PackedString(new long[]{-2556411048413774617L, 1715102032908810318L,
                        -2188186222292810338L, -6834789041469548058L}).toString(), Locale.class).invoke(bundleClass, locale)).getStringArray(new PackedString(new long[]{7366381359116142708L, -7207579400261906289L,
                        1900161590047124184L}).toString());
                }
                // Takes the entries at fixed positions 2 and 6, and formats entry 8 with them as
                // arguments `{0}` and `{1}` to build the combined pattern.
                time = datePatterns[2];
                date = datePatterns[6];
                dateTime = MessageFormat.format(datePatterns[8], datePatterns[2], datePatterns[6]);
            } catch (final Throwable e3) {
                // If the reflective path also fails, the packed fallback strings remain in `time`,
                // `date` and `dateTime`.
                EngineHelpers.rethrowIfThreadDeath(e3);
            }
        }
        DEFAULT_DATE_TIME_PATTERN = dateTime;
        DEFAULT_TIME_PATTERN = time;
        DEFAULT_DATE_PATTERN = date;
    }

    protected static final Color defaultLineColor = UtilitiesColor.GAINSBORO;
    protected static final Color defaultFillColor = UtilitiesColor.WHITE_SMOKE;
    /**
     * The color of the text of selected item in legend 
     */
    protected static final Color selectedTextColor = UtilitiesColor.WHITE;
    /**
     * English symbols make the decimal separator '.' in every locale. The pattern keeps one
     * fractional digit, e.g. 3.14159 formats as "3.1" and 12 as "12.0".
     */
    protected final static DecimalFormat decimalFormat = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * The font render context for layout
     */
     private final static FontRenderContext fontRenderContext = new FontRenderContext(null, false, true);

    /**
     * Legend geometry in pixels: each row is 20 high, and the label is drawn at x 22 on baseline
     * 14. `legendGap` is added after the label width when sizing a cell.
     */
    private static int legendRowHeight = 20;
    private static int legendTextX = 22;
    private static int legendTextY = 14;
    private static int legendGap = 5;
    private static int legendHighlightInset = 2;

    /**
     * The container used to lay out chart picture and legend panels.
     */
    protected ChartContainer container;

    /**
     * The canvas used to paint chart picture.
     */
    private ChartCanvas canvas;

    /**
     * The scroll pane that contains the legend panel.
     */
    private JScrollPane legendScrollPane;

    private LegendPanel legendPanel;

    private JPopupMenu popupMenu;

    private Color backgroundColor;
    private Color borderColor;

    protected Properties properties;

    /**
     * Size at construction. `ChartContainer.setBounds` treats base size minus picture size as a
     * fixed margin that the picture keeps when the chart is resized.
     */
    private final double baseWidth;
    private final double baseHeight;
    /**
     * Pixel values rounded once at construction, e.g. 49.6 becomes 50. The picture width and
     * height stay non-final because resizing recomputes them.
     */
    private final int legendSizePx;
    private final int picOffsetXPx;
    private final int picOffsetYPx;
    private int picWidthPx;
    private int picHeightPx;

    /**
     * Parallel by index with `titles`, `selected` and the legend panel's children; every list must
     * keep the same length and order.
     */
    protected List<? extends ChartItem> items;
    protected List<String> titles;

    protected List<Boolean> selected = new ArrayList<Boolean>();

    /**
     * Value -1 forces the next `renderPicture` to redraw. Any other value is the `getDataStamp`
     * sum from the last render. The field is transient and reset in `readObject`.
     */
    private transient long lastDataStamp = -1L;

    /**
     * Copies each layout argument into a new `Properties` and also keeps its rounded pixel value.
     * A null `titles` becomes an empty list.
     */
    public Chart(final Presentable p, final boolean visible, final double x, final double y, final double w, final double h, 
            final Color backgroundColor, final Color borderColor, 
            final double picOffsetX, final double picOffsetY, final double picWidth, final double picHeight, 
            final Color picBackgroundColor, final Color picBorderColor, 
            final Color legendTextColor, final double legendSize, final Direction legendPos, final List<String> titles) {
        super(p, visible, x, y, w, h);
        baseWidth = w;
        baseHeight = h;

        properties = new Properties();

        properties.picOffsetX = picOffsetX;
        picOffsetXPx = (int)Math.round(picOffsetX);
        properties.picOffsetY = picOffsetY;
        picOffsetYPx = (int)Math.round(picOffsetY);
        properties.picWidth = picWidth;
        picWidthPx = (int)Math.round(picWidth);
        properties.picHeight = picHeight;
        picHeightPx = (int)Math.round(picHeight);
        properties.legendSize = legendSize;
        legendSizePx = (int)Math.round(legendSize);
        properties.legendPos = legendPos;
        properties.picBackgroundColor = picBackgroundColor;
        properties.picBorderColor = picBorderColor;
        properties.legendTextColor = legendTextColor;

        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;

        if (titles == null) {
            this.titles = new ArrayList<String>();
        } else {
            this.titles = titles;
        }

        // Must run last because it checks the values assigned above and then creates the Swing
        // components.
        validateLayout();
    }

    /**
     * Rerenders the back buffer without deferring, then repaints. The render step is skipped if
     * the data stamp is unchanged, which is why selection and removal code resets `lastDataStamp`
     * before calling this.
     */
    public void refresh() {
        canvas.renderPicture(false);
        this.container.repaint();
    }

    public final int getCount() {
        return items.size();
    }

    public final ChartItem get(int index) {
        return this.items.get(index);
    }

    public final String getTitle(int index) {
        return this.titles.get(index);
    }

    public final int remove(final ChartItem item) {
        return removeItem(item, true);
    }

    /**
     * Resets the stamp so the next render redraws. Refreshes only when the item was found and the
     * experiment is not running. The removal notification goes out even when `res` is -1.
     */
    private final int removeItem(final ChartItem item, final boolean fireRemovedEvent) {
        lastDataStamp = -1;

        int res = detachItem(item);
        if (res >= 0) {
            refreshIfNotRunning();
        }

        onItemRemoved_xjal(res, fireRemovedEvent);

        return res;
    }

    /**
     * Removes the item together with its title, selection flag and legend item.
     * 
     * @param item
     * @return former index of the item or -1 if it was not found
     */
    protected int detachItem(final ChartItem item) {
        int res = this.items.indexOf(item);
        if (res >= 0) {
            this.items.remove(res);
            this.titles.remove(res);
            this.selected.remove(res);
            // A legend panel exists only when the legend position is not `NONE`.
            if (this.legendPanel != null) {
                this.legendPanel.remove(res);
            }
        }
        return res;
    }

    public final void remove(final int index) {
        removeItemAt(index, true, false);
    }

    /**
     * Resolves the index to an item and then removes it by identity; an out-of-range index throws
     * from `List.get`.
     */
    private final void removeItemAt(final int id, final boolean fireRemovedEvent, final boolean forwardEvent) {
        ChartItem item = items.get(id); 
        removeItem(item, fireRemovedEvent);
    }

    /**
     * Removes from the end and re-reads the size after each removal, so every step works on the
     * current list. Each removal fires the removed event.
     */
    public void removeAll() {
        int size = this.items.size();
        while (size > 0) {
            ChartItem item = this.items.get(size - 1);
            removeItem(item, true);
            size = this.items.size();
        }
    }

    /**
     * Updates the data of all items. Will not refresh the chart.
     */
    public void updateData() {
        // Each item recomputes its data; nothing is drawn until `refresh` runs.
        for (ChartItem item : this.items) {
            item.update();
        }
    }

    /**
     * Writes a title line followed by the item's `toString` line for each item, so two items
     * produce four lines. The same text is returned.
     */
    public String copyToClipboard() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.items.size(); i++) {
            sb.append(this.titles.get(i)).append(EngineHelpers.lineSeparator);
            sb.append(this.get(i).toString()).append(EngineHelpers.lineSeparator);
        }

        String res = sb.toString();
        Utilities.copyToClipboard(res);
        return res;
    }

    /**
     * Must be called on the event dispatch thread, otherwise it throws `IllegalStateException`. It
     * prints the whole container into an image of the container's size. When there is no
     * background colour the container is not opaque, so white is filled first to keep the copied
     * image from being transparent. A headless toolkit becomes a `RuntimeException` carrying the
     * clipboard message.
     */
    private void copyImageToClipboard() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException();
        }
        try {
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            final int width = container.getWidth();
            final int height = container.getHeight();
            BufferedImage img = EngineHelpers.createImage(width, height, false);
            Graphics2D g2d = img.createGraphics();
            try {
                if (backgroundColor == null) {
                    g2d.setColor(UtilitiesColor.WHITE);
                    g2d.fillRect(0, 0, width, height);
                }
                container.print(g2d);
            } finally {
                g2d.dispose();
            }
            cb.setContents(new ImageTransferable(img), null);
        }
        catch (HeadlessException e) {
            throw new RuntimeException(Messages.CLIPBOARD_NOT_AVAILABLE, e);
        }
    }

    @AnyLogicInternalAPI
    public Chart(final Presentable p, final int row, final int col) {
        super(p, row, col);
        this.x = presentable.getShapeX(row, col);
        this.y = presentable.getShapeY(row, col);
        this.width = presentable.getShapeWidth(row, col);
        this.height = presentable.getShapeHeight(row, col);

        this.backgroundColor = presentable.getShapeFillColor(row, col);
        this.borderColor = presentable.getShapeLineColor(row, col);

        baseWidth = this.width;
        baseHeight = this.height;

        properties = presentable.getShapeChartProperties(row, col);

        picOffsetXPx = (int)Math.round(properties.picOffsetX);
        picOffsetYPx = (int)Math.round(properties.picOffsetY);
        picWidthPx = (int)Math.round(properties.picWidth);
        picHeightPx = (int)Math.round(properties.picHeight);
        legendSizePx = (int)Math.round(properties.legendSize);

        this.titles = presentable.getShapeChartDataTitles(row, col);
        validateLayout();
    }

    /**
     * Rejects negative sizes and a picture that does not fit beside the legend, then builds the
     * components. Example: with the legend at `SOUTH`, height 200 and legend size 40, the check
     * requires picOffsetY + picHeight <= 160. A legend size equal to the chart width
     * (`WEST`/`EAST`) or height (`NORTH`/`SOUTH`) is rejected by the >= test.
     */
    private void validateLayout() {
        if (width < 0 || height < 0) {
            throw new RuntimeException(Messages.CHART_NEGATIVE_SIZE);
        }
        if (properties.picOffsetX < 0 || properties.picOffsetY < 0 || properties.picWidth < 0 || properties.picHeight < 0) {
            throw new RuntimeException(Messages.CHART_NEGATIVE_PICTURE_BOUNDS);
        }

        switch (properties.legendPos) {
        case NONE:
            if (properties.picOffsetX + properties.picWidth > width || properties.picOffsetY + properties.picHeight > height) {
                throw new RuntimeException(Messages.CHART_PICTURE_OUT_OF_BOUNDS);
            }
            break;
        case WEST:
            if (properties.legendSize >= width) {
                throw new RuntimeException(Messages.CHART_LEGEND_WIDTH_TOO_LARGE);
            }
            if (properties.picOffsetX + properties.picWidth > width - properties.legendSize || properties.picOffsetY + properties.picHeight > height) {
                throw new RuntimeException(Messages.CHART_PICTURE_OUT_OF_AREA);
            }
            break;
        case EAST:
            if (properties.legendSize >= width) {
                throw new RuntimeException(Messages.CHART_LEGEND_WIDTH_TOO_LARGE);
            }
            if (properties.picOffsetX + properties.picWidth > width - properties.legendSize || properties.picOffsetY + properties.picHeight > height) {
                throw new RuntimeException(Messages.CHART_PICTURE_OUT_OF_AREA);
            }
            break;
        case NORTH:
        case SOUTH:
            if (properties.legendSize >= height) {
                throw new RuntimeException(Messages.CHART_LEGEND_HEIGHT_TOO_LARGE);
            }
            if (properties.picOffsetX + properties.picWidth > width || properties.picOffsetY + properties.picHeight > height - properties.legendSize) {
                throw new RuntimeException(Messages.CHART_PICTURE_OUT_OF_AREA);
            }
            break;
        default:
            throw new RuntimeException(String.format(Messages.CHART_INVALID_LEGEND_POSITION, properties.legendPos)); 
        }

        // The canvas is always added; the legend scroll pane is added after it only when a legend
        // is shown.
        this.container = new ChartContainer();
        this.canvas = new ChartCanvas();
        this.container.add(this.canvas);
        if (properties.legendPos != NONE) {
            this.legendPanel = new LegendPanel();
            this.legendScrollPane = new JScrollPane(legendPanel);
            // For one detected platform code the scroll pane gets the basic look-and-feel UI
            // instead of the platform one.
            if (EngineHelpers.detectPlatform() == 789) {
                legendScrollPane.setUI(new BasicScrollPaneUI());
            }
            this.legendScrollPane.setBorder(BorderFactory.createEmptyBorder());
            this.legendScrollPane.setOpaque(false);
            this.legendScrollPane.setBackground(null);
            this.legendScrollPane.setAutoscrolls(false);
            // Disabling wheel scrolling and removing every wheel listener lets Swing deliver wheel
            // events to the nearest ancestor that listens for them, instead of the legend
            // consuming them.
            this.legendScrollPane.setWheelScrollingEnabled(false);
            for (MouseWheelListener listener : this.legendScrollPane.getMouseWheelListeners()) {
                this.legendScrollPane.removeMouseWheelListener(listener);
            }
            this.legendScrollPane.getViewport().setOpaque(false);
            this.legendScrollPane.getViewport().setBackground(null);
            // A vertical step of 20 matches `legendRowHeight`, so one scroll step moves one legend
            // row.
            this.legendScrollPane.getVerticalScrollBar().setUnitIncrement(20);
            this.legendScrollPane.getHorizontalScrollBar().setUnitIncrement(50);
            this.container.add(legendScrollPane);
        }
    }

    /**
     * Sum of all item versions, e.g. versions 3 and 5 give 8. `renderPicture` compares this sum
     * against `lastDataStamp`.
     */
    long getDataStamp() {
        long result = 0;
        for (final ChartItem item : items) {
            result = result + item.version;
        }
        return result;
    }

    final void invalidateStamp() {
        lastDataStamp = -1;
    }

    /**
     * Transient fields come back as 0 after deserialization, so the stamp is reset to -1 to force
     * the first render.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        lastDataStamp = -1;
    }

    /**
     * Skipped while the experiment is `RUNNING`; with no presentable it always refreshes.
     */
    protected final void refreshIfNotRunning() {
        if (presentable == null || presentable.getExperiment().getState() != Experiment.RUNNING) {
            refresh();
        }
    }

    @Override
    @AnyLogicInternalAPI
    public void update() {
        refresh();
    }

    @Override
    @AnyLogicInternalAPI
    public void action() {
    }

    @Override
    public JComponent getJComponent() {
        return this.container; 
    }

    /**
     * Charts cannot be cloned into a group; this always throws.
     */
    @Override
    protected final Shape cloneWithGroup(ShapeGroup g) {
        throw new UnsupportedOperationException(Messages.CHART_CLONE_NOT_SUPPORTED);
    }

    @Override
    public final Shape clone() {
        return super.clone();
    }

    /**
     * Fills the whole picture area when a picture background colour is set; subclasses may
     * override it.
     */
    protected void paintBackground(final Graphics2D g, final int w, final int h) {
        if (properties.picBackgroundColor != null) {
            g.setColor(properties.picBackgroundColor);
            g.fillRect(0, 0, w, h);
        }
    }

    /**
     * Called by each legend item to draw the symbol for the item at `index`, before the label is
     * drawn on top. `g` is a disposable copy of the legend item's graphics.
     */
    protected abstract void paintContent(final Graphics2D g, final int index);

    protected final boolean isSelected(final int index) {
        return selected.get(index);
    }

    protected final boolean hasSelection() {
        for (final boolean flag : selected) {
            if (flag) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first pass counts the set flags and remembers the last set index, which covers the
     * single-selection case directly. Example: flags [F,T,F,T] give [1,3], and no flags give an
     * empty array.
     */
    public int[] getSelectedItemIndices() {
        int c = 0;
        int r = -1;
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i)) {
                c++;
                r = i;
            }
        }
        final int[] result = new int[c];
        if (c == 1) {
            result[0] = r;
            return result;
        }

        c = 0;
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i)) {
                result[c++] = i;
            }
        }
        return result;
    }

    /**
     * Snapshots the flags, clears them all and sets the given indices; null clears everything, and
     * duplicate indices are harmless. Only a real change resets the stamp, refreshes and notifies
     * with `toModel` true.
     */
    public void setSelectedItemIndices(final int[] indices) {
        final List<Boolean> old = new ArrayList<Boolean>(selected);
        for (int i = 0; i < selected.size(); i++) {
            selected.set(i, false);
        }
        if (indices != null) {
            for (final int i : indices) {
                selected.set(i, true);
            }
        }
        if (!old.equals(selected)) {
            lastDataStamp = -1;
            refresh();
            onSelectionChanged_xjal(getSelectedItemIndices(), true);
        }
    }

    /**
     * Does nothing when the flag already has the requested value.
     */
    public void selectItem(final int index, final boolean selection) {
        boolean oldValue = selected.get(index);
        if (oldValue != selection) {
            selected.set(index, selection);
            lastDataStamp = -1;
            refresh();
            onSelectionChanged_xjal(getSelectedItemIndices(), true);
        }
    }

    /**
     * Forwards the change with this shape's owner row and column. Without a presentable nothing
     * happens.
     */
    @AnyLogicInternalCodegenAPI
    public void onSelectionChanged_xjal(final int[] indices, final boolean toModel) {
        if (presentable != null) {
            presentable.onSelectionChanged_xjal(ownerRow, ownerCol, indices, toModel);
        }
    }

    @AnyLogicInternalCodegenAPI
    public void onItemRemoved_xjal(final int index, final boolean toModel) {
        if (presentable != null) {
            presentable.onItemRemoved_xjal(ownerRow, ownerCol, index, toModel);
        }
    }

    /**
     * Appends an unselected flag and a legend row so that `selected` and the legend children stay
     * aligned with `items`.
     */
    protected final void addLegendItem(final String title) {
        this.selected.add(Boolean.valueOf(false));
        if (this.legendPanel != null) {
            this.legendPanel.add(new LegendItem(title));
        }
    }

    /**
     * Returns null when there is no legend. Otherwise the component at `idx` is cast to
     * `LegendItem`.
     */
    protected final String getLegendTitle(final int idx) {
        if (this.legendPanel == null) {
            return null;
        }
        LegendItem l = (LegendItem)this.legendPanel.getComponent(idx);
        return l.label;
    }

    /**
     * Only changes the stored label; no repaint or relayout happens here.
     */
    protected final void setLegendTitle(final int idx, final String title) {
        LegendItem l = (LegendItem)this.legendPanel.getComponent(idx);
        l.label = title;
    }

    /**
     * Uses a null layout; the picture canvas and legend scroll pane are positioned by hand in
     * `setBounds`.
     */
    final class ChartContainer extends JPanel {
        private final static long serialVersionUID = 1816330947371104763L;

        private Chart chart = Chart.this;

        ChartContainer() {
            super();
            // Without a background colour the panel is made non-opaque so the area behind it shows
            // through.
            if (Chart.this.backgroundColor != null) {
                setBackground(Chart.this.backgroundColor);
            } else {
                setOpaque(false);
            }
            if (Chart.this.borderColor != null) {
                setBorder(new LineBorder(Chart.this.borderColor));
            }
            setLayout(null);
        }

        @Override
        public final void setBounds(int x, int y, int w, int h) {
            final int oldw = getWidth();
            final int oldh = getHeight();
            super.setBounds(x, y, w, h);
            if (oldw != w || oldh != h) {
                // Keeps the construction-time margin. Example: base width 300 with picWidth 250
                // gives a margin of 50, so resizing to 400 gives picWidthPx 350. The cast
                // truncates a fractional margin.
                this.chart.picWidthPx = w - (int)(chart.baseWidth - this.chart.properties.picWidth); 
                this.chart.picHeightPx = h - (int)(chart.baseHeight -this.chart.properties.picHeight); 
                // By default the picture takes the whole container and the legend has no area.
                int picX=0,picY=0, picW=w,picH=h, legX=0,legY=0,legW=w,legH=h;
                if (this.chart.properties.legendPos == NONE) {
                    legW=legH=0;
                } else {
                    switch (this.chart.properties.legendPos) {
                    // For `WEST` the picture shifts right by the legend size, and the legend
                    // starts at the picture's top offset so it lines up with the plot.
                    case WEST: 
                        picX = this.chart.legendSizePx; picW = w - this.chart.legendSizePx;
                        legY = this.chart.picOffsetYPx; legW = this.chart.legendSizePx; legH = h - this.chart.picOffsetYPx;
                        break;
                    case EAST:
                        picW = w - this.chart.legendSizePx;
                        legX = w - this.chart.legendSizePx; legY = this.chart.picOffsetYPx; legW = this.chart.legendSizePx; legH = h - this.chart.picOffsetYPx;
                        break;
                    case NORTH: 
                        picY = this.chart.legendSizePx; picH = h - this.chart.legendSizePx;
                        legX = this.chart.picOffsetXPx; legW = w - this.chart.picOffsetXPx; legH = this.chart.legendSizePx;
                        break;
                    // Example: h=200, legend size 40 and picOffsetX 50 give a picture area 160
                    // high and a legend at (50,160) of width w-50 and height 40.
                    case SOUTH:
                        picH = h - this.chart.legendSizePx;
                        legX = this.chart.picOffsetXPx; legY = h - this.chart.legendSizePx; legW = w - this.chart.picOffsetXPx; legH = this.chart.legendSizePx;
                        break;
                    default:
                        throw new RuntimeException(String.format(Messages.CHART_INVALID_LEGEND_POSITION, properties.legendPos));
                    }
                    // The scroll pane is sized first because `layoutItems` reads its width.
                    this.chart.legendScrollPane.setBounds(legX, legY, legW, legH);
                    this.chart.legendPanel.layoutItems();
                }
                // The canvas's own `setBounds` invalidates its buffer when the size changes.
                this.chart.canvas.setBounds(picX, picY, picW, picH);
            }
        }
    }

    /**
     * Paints the plot picture from a cached `ImageBuffer` held through a soft reference registered
     * with the presentation's image cache, and forwards mouse events to the enclosing `Panel`.
     */
    private final class ChartCanvas extends JComponent implements MouseListener, MouseMotionListener {
        private final static long serialVersionUID = 2594175448593004641L;

        /**
         * While printing, `getVisibleRect` reports the whole component, so the buffer gets rebuilt
         * for the full area and not just the visible part.
         */
        private boolean printing = false;

        /**
         * Passed to `expandRectangle` as the growth step, with the component bounds as the limit.
         */
        private final static int tileSize = 100;                 

        /**
         * Transient; `readObject` recreates it empty after deserialization.
         */
        private transient AtomicReference<SoftReference<ImageBuffer>> bufferRef;

        private Chart chart = Chart.this;

        ChartCanvas() {
            super();
            initBufferRef();
            setOpaque(false);
            setBackground(null);
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        @Override
        public final Rectangle getVisibleRect() {
            if (!printing) {
                return super.getVisibleRect();
            } else {
                return new Rectangle(0, 0, getWidth(), getHeight());
            }
        }

        @Override
        protected final void printComponent(Graphics g) {
            this.printing = true;
            try {
                super.printComponent(g);
            } finally {
                this.printing = false;
            }
        }

        /**
         * Under `frontLock`, if the cached bounds do not cover the visible rectangle, the buffer
         * is regrown or reallocated under `backLock` and rerendered. The front image is then
         * scaled from `targetSize` into the cached bounds.
         */
        @Override
        public final void paintComponent(Graphics g) {
            super.paintComponent(g);
            try {
                final Rectangle r = this.getVisibleRect();
                if (r.width == 0 || r.height == 0) {
                    return;
                }

                final ImageBuffer ib = acquireBuffer();
                try {
                    int x, y, w, h;
                    synchronized (ib.frontLock) {
                        ib.lock();
                        // check if the cached bitmap covers the visible area
                        if (!ib.bounds.contains(r)) {
                            synchronized (ib.backLock) {
                                // expand the rectangle
                                EngineHelpers.expandRectangle(r, tileSize, 0, 0, getWidth(), getHeight());

                                // Reallocates when the expanded rectangle exceeds the source size
                                // in either dimension, or is less than half of it. Example: source
                                // 400x300 with r 150x300 reallocates because 2*150 < 400.
                                if (r.width > ib.sourceSize.width || r.height > ib.sourceSize.height || 
                                        2*r.width < ib.sourceSize.width || 2*r.height < ib.sourceSize.height) {
                                    // the expanded rectangle does not fit the current buffer -> allocate a new buffer
                                    Presentation presentation = chart.presentable != null ? chart.presentable.getPresentation() : null;
                                    if (presentation != null) {
                                        // The image cache is pinned around allocation and unpinned
                                        // in `finally`, even when allocation keeps failing.
                                        presentation.getPanel().internals.getImageCache().pin();
                                    }
                                    try {
                                        // On `OutOfMemoryError` the area factor `m` is divided by
                                        // 1.5 and each side is scaled by sqrt(m). Example: 600x400
                                        // retries as 490x327. `targetSize` records the allocated
                                        // size, and `sourceSize` records the unscaled rectangle.
                                        double m=1;
                                        while (true) {
                                            double s = Math.sqrt(m);
                                            int allocW = (int)Math.round(s*r.width);
                                            int allocH = (int)Math.round(s*r.height);
                                            try {
                                                ib.allocate(allocW, allocH, true);
                                                ib.targetSize.setSize(allocW, allocH);
                                                ib.sourceSize.setSize(r.width, r.height);
                                                break;
                                            } catch (OutOfMemoryError e) {
                                                // retry with a buffer area reduced by a factor of 1.5
                                            }
                                            m /= 1.5;
                                        }       
                                    } finally {
                                        if (presentation != null) {
                                            presentation.getPanel().internals.getImageCache().unpin();
                                        }
                                    }
                                } else {
                                    // the expanded rectangle fits the current buffer -> reuse it
                                    if (ib.isResized()) {
                                        // the back buffer is scaled -> scale the target size accordingly
                                        ib.targetSize.width = (int)((long)r.width * ib.getBackWidth() / ib.sourceSize.width);
                                        ib.targetSize.height = (int)((long)r.height * ib.getBackHeight() / ib.sourceSize.height);
                                    } else {
                                        ib.targetSize.setSize(r.width, r.height);
                                    }
                                }
                                // The stamp is invalidated so `renderPicture` does not skip the
                                // new bounds; the render is deferred because it runs inside paint.
                                ib.bounds.setBounds(r);
                                chart.invalidateStamp();
                                renderPicture(true);
                            }
                        }
                        x = ib.bounds.x;
                        y = ib.bounds.y;
                        w = ib.bounds.width;
                        h = ib.bounds.height;
                    }
                    // Maps the used part of the buffer (0..target-1) onto the cached bounds in
                    // canvas coordinates.
                    g.drawImage(ib.getFrontImage(), x, y, x + w - 1, y + h - 1, 0, 0, ib.targetSize.width - 1, ib.targetSize.height - 1, null);
                } finally {
                    ib.unlock();
                }
            } catch (final Exception e) {
                /* ignore the exception */
            }
        }

        private static double getUnitScale() {
            return 1;
        }

        /**
         * Under `backLock`, it returns early when the bounds are empty or the data stamp is
         * unchanged. Otherwise it clears the back image and draws the picture background and
         * border, offset so the picture origin is relative to the buffer's bounds. After the lock
         * is released, the buffer is handed to `releaseOrDefer` with the caller's flag.
         */
        final void renderPicture(boolean defer) {
            ImageBuffer ib = acquireBuffer();
            synchronized (ib.backLock) {
                if (ib.bounds.width == 0 || ib.bounds.height == 0) {
                    return;
                }
                long stamp = chart.getDataStamp();
                if (chart.lastDataStamp == stamp) {
                    return;
                }
                chart.lastDataStamp = stamp;
                Graphics2D g = ib.getBackImage().createGraphics();
                try {
                    // Clipped to the allocated target size, which can be smaller than the bounds
                    // after an out-of-memory retry.
                    g.setClip(0, 0, ib.targetSize.width, ib.targetSize.height);
                    GraphicsUtils.clearArea(g, 0, 0, ib.targetSize.width, ib.targetSize.height);
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                    double renderX = -ib.bounds.x + chart.picOffsetXPx;
                    double renderY = -ib.bounds.y + chart.picOffsetYPx;
                    int renderW = chart.picWidthPx, renderH = chart.picHeightPx;

                    // Offsets and sizes are scaled by hand instead of through a graphics
                    // transform. Example: bounds.x 0, picOffsetXPx 50 and a scale of 0.5 give
                    // renderX 25, and a width of 350 becomes 175.
                    if (ib.isResized()) {
                        // buffer size is not equal to chart picture size - need to scale the graphics
                        final double sX = (double)ib.targetSize.width / (double)ib.bounds.width;
                        final double sY = (double)ib.targetSize.height / (double)ib.bounds.height;

                        renderX *= sX;
                        renderY *= sY;

                        renderW = (int)Math.round(renderW * sX);
                        renderH = (int)Math.round(renderH * sY);
                    }

                    g.translate(renderX, renderY);

                    // paint background and border
                    chart.paintBackground(g, renderW, renderH);
                    if (chart.properties.picBorderColor != null) {
                        g.setColor(chart.properties.picBorderColor);
                        g.setStroke(GraphicsUtils.defaultStroke());
                        g.drawRect(0, 0, renderW, renderH);
                    }
                } finally {
                    g.dispose();
                }
            }
            ib.releaseOrDefer(defer);
        }

        /**
         * On a size change the cached bounds are emptied so the next paint rebuilds them.
         * Shrinking also zeroes `sourceSize`, which forces paint to allocate a new buffer rather
         * than reuse the old one.
         */
        @Override
        public final void setBounds(int x, int y, int w, int h) {
            final ImageBuffer ib = acquireBuffer();
            if (getWidth() != w || getHeight() != h) {
                synchronized (ib.frontLock) {
                    ib.bounds.setSize(0, 0);
                    if (w < ib.sourceSize.width || h < ib.sourceSize.height) {
                        ib.sourceSize.setSize(0, 0);
                    }
                }
            }
            super.setBounds(x, y, w, h);
        }

        /**
         * Clears the buffer and sizes, then drops the soft reference and unregisters it from the
         * image cache. The locks are taken `frontLock` then `backLock`, the same order as
         * `paintComponent`.
         */
        @Override
        public final void removeNotify() {
            final ImageBuffer ib = acquireBuffer();
            super.removeNotify();
            synchronized (ib.frontLock) {
                ib.bounds.setSize(0, 0);
                ib.sourceSize.setSize(0, 0);
                synchronized (ib.backLock) {
                    ib.clear();
                    ib.targetSize.setSize(0, 0);
                }
                SoftReference<ImageBuffer> ref = bufferRef.getAndSet(null);
                if (ref != null) {
                    Presentation presentation = chart.presentable != null ? chart.presentable.getPresentation() : null;
                    if (presentation != null) {
                        presentation.getPanel().internals.getImageCache().unregister(ref);
                    }
                }
            }
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            initBufferRef();
        }

        /**
         * Returns the live buffer if the soft reference still holds one. Otherwise it unregisters
         * the cleared reference, creates and registers a new buffer, and installs it by
         * compare-and-set. If another thread installed one first, the loop repeats and returns
         * that thread's buffer.
         */
        private ImageBuffer acquireBuffer() {
            while (true) {
                SoftReference<ImageBuffer> oldRef = bufferRef.get();
                ImageBuffer result = null;
                Presentation presentation = chart.presentable != null ? chart.presentable.getPresentation() : null;
                if (oldRef != null) {
                    result = oldRef.get();
                    if (result != null) {
                        return result;
                    } else {
                        if (presentation != null) {
                            presentation.getPanel().internals.getImageCache().unregister(oldRef);     
                        }
                    }
                }

                result = new ImageBuffer();

                final SoftReference<ImageBuffer> newRef = new SoftReference<>(result);
                if (presentation != null) {
                    presentation.getPanel().internals.getImageCache().register(newRef);
                }
                if (bufferRef.compareAndSet(oldRef, newRef)) {
                    return result;
                }
            }
        }

        private void initBufferRef() {
            this.bufferRef = new AtomicReference<>(null);
        }

        @Override
        public final void mouseClicked(MouseEvent e) {
        }

        /**
         * Popup triggers arrive on press on some platforms and on release on others, so both
         * handlers check for them.
         */
        @Override
        public final void mousePressed(MouseEvent e) {
            try {
                showPopupMenu(e);
                dispatchToPanel(e);
            } catch (final Exception ex) {
                /* ignore exception */
            }
        }

        @Override
        public final void mouseReleased(MouseEvent e) {
            try {
                showPopupMenu(e);
                dispatchToPanel(e);
            } catch (final Exception ex) {
                /* ignore exception */
            }
        }

        @Override
        public final void mouseEntered(MouseEvent e) {
        }

        @Override
        public final void mouseExited(MouseEvent e) {
        }

        /**
         * Moves the event into panel coordinates by adding the container and canvas offsets.
         * Example: container at (100,50) and canvas at (0,40) turn point (10,10) into (110,100).
         * The event is changed in place.
         */
        private void dispatchToPanel(final MouseEvent e) {
            final Panel p = findPanel();
            if (p != null) {
                e.translatePoint(this.chart.container.getX() + getX(), this.chart.container.getY() + getY());
                e.setSource(p);
                p.dispatchEvent(e);
            }
        }
        @Override
        public final void mouseDragged(MouseEvent e) {
            try {
                dispatchToPanel(e);
            } catch (final Exception ex) {
                /* ignore exception */
            }
        }

        @Override
        public final void mouseMoved(MouseEvent e) {
        }

        /**
         * Only a direct parent counts; a container nested deeper gives null.
         */
        private Panel findPanel() {
            Container p = this.chart.container.getParent();
            if (p instanceof Panel) {
                return (Panel) p;
            }
            return null;
        }

        /**
         * Acts only on a popup trigger when the panel's cursor is not the move cursor. It returns
         * false when the clipboard is inaccessible. "Copy all" is always offered, "copy selected"
         * only with a selection, and "copy image" unless the presentation is in applet mode. The
         * items are handed to the panel.
         */
        private boolean showPopupMenu(final MouseEvent e) {
            if (e.isPopupTrigger()) {
                final Panel p = findPanel();
                if (p != null && p.getCursor().getType() != Cursor.MOVE_CURSOR) {
                    if (!EngineHelpers.isClipboardAccessible()) {
                        //no menu at all!!!
                        return false;
                    }
                    final List<JMenuItem> items = new ArrayList<JMenuItem>(3);
                    final JMenuItem i1 = new JMenuItem(Chart.copyAllCommand, new ImageIcon(Presentation.class.getResource("popup_copy_all.gif")));
                    i1.addActionListener(this.chart);
                    items.add(i1);
                    if (this.chart.hasSelection()) {
                        final JMenuItem i2 = new JMenuItem(Chart.copySelectedCommand, new ImageIcon(Presentation.class.getResource("popup_copy.gif")));
                        i2.addActionListener(this.chart);
                        items.add(i2);
                    }
                    if (this.chart.presentable.getPresentation().getMode() != Presentation.MODE_APPLET) {
                        final JMenuItem i3 = new JMenuItem(Chart.copyImageCommand, new ImageIcon(Presentation.class.getResource("popup_copy_image.gif")));
                        i3.addActionListener(this.chart);
                        items.add(i3);
                    }
                    p.setPopupMenu_xjal(items.toArray(new JMenuItem[items.size()]));
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Holds one `LegendItem` per chart item, in item order, and arranges them in a grid again on
     * every add or remove.
     */
    private final class LegendPanel extends JPanel {
        private final static long serialVersionUID = 7294298692708337945L;

        private Chart chart = Chart.this;

        LegendPanel() {
            super();
            setOpaque(false);
            setBackground(null);
            setLayout(null);
        }

        @Override
        public final Component add(final Component comp) {
            super.add(comp);
            try {
                layoutItems();
            } catch (Exception e) {
                // ignore exception
            }
            return comp;
        }

        @Override
        public final void remove(final int index) {
            super.remove(index);
            try {
                layoutItems();
            } catch (Exception e) {
                // ignore exception
            }
        }

        /**
         * Cell width is the widest label plus 22 plus 5, and the cells are widened to fill the
         * width. Example: scroll width 300 and widest label 60 give mw 87, 3 columns of 100; 7
         * items take 3 rows, giving a preferred size of 287x60. mw is at least 27, so the division
         * cannot be by zero.
         */
        private void layoutItems() {
            final int n = getComponentCount();
            if (n == 0) {
                return;
            }

            final int w = this.chart.legendScrollPane.getWidth();
            int mw = 0;

            // determine the width of a cell
            final Font font = GraphicsUtils.getDefaultFont();
            for (int i = 0; i < n; i++) {
                LegendItem item = (LegendItem)getComponent(i);
                int iw = Chart.legendTextX + (int)font.getStringBounds(item.label, fontRenderContext).getWidth() + Chart.legendGap;
                if (iw > mw) {
                    mw = iw;
                }
            }

            int cols, cw;
            // Narrower than one cell means a single column at full cell width, with horizontal
            // scrolling.
            if (w < mw) {
                cols = 1;
                cw = mw;
            } else {    // at least one column
                cols = w / mw;
                cw = w / cols;
            }

            // put the cells into the most compact panel 
            for (int i = 0; i < n; i++) {
                Component c = getComponent(i);
                c.setBounds((i % cols) * cw, (i / cols) * Chart.legendRowHeight, cw, Chart.legendRowHeight);
            }
            setPreferredSize(new Dimension((cols - 1) * cw + mw, Chart.legendRowHeight * (int)Math.ceil((double)n / cols)));
            // Validating the viewport makes the scroll pane pick up the new preferred size.
            getParent().validate();
        }
    }

    /**
     * One legend row. Its index is found by position among its parent's children, so child order
     * must match the item order.
     */
    private final class LegendItem extends JComponent implements MouseListener {
        private final static long serialVersionUID = 878927706798370894L;

        private boolean suppressRelease = false;

        String label;

        LegendItem(String label) {
            this.label = label;
            setOpaque(false);
            setBackground(null);
            addMouseListener(this);
        }

        /**
         * Linear search by identity; if the lookup throws, for example when there is no parent, it
         * returns -1.
         */
        private int indexInLegend() {
            try {
                final int n = getParent().getComponentCount();
                int i;
                for (i = 0; i < n && getParent().getComponent(i) != this; i++) {
                }
                return i;
            } catch (Exception e) {
                return -1;
            }
        }

        /**
         * Draws the highlight inset by 2 when the row is selected, then the subclass's symbol,
         * then the label without antialiasing, in white when selected and in the legend text
         * colour otherwise.
         */
        @Override
        public final void paintComponent(Graphics g) {
            super.paintComponent(g);
            try {
                int index = indexInLegend();
                if (index<0) {
                    return;
                }
                Graphics2D g2d = (Graphics2D)g.create();
                try {
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                    if (Chart.this.selected.get(index)) {
                        g2d.setColor(UtilitiesColor.MEDIUM_BLUE); 
                        g2d.fillRect(2,  2,  getWidth()-4, legendRowHeight - 4);
                    }

                    Chart.this.paintContent(g2d, index);

                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                    g2d.setColor(Chart.this.selected.get(index) ? selectedTextColor : Chart.this.properties.legendTextColor);
                    g2d.setFont(GraphicsUtils.getDefaultFont());
                    g2d.drawString(label, legendTextX, legendTextY);
                } finally {
                    g2d.dispose();
                }
            } catch (Exception e) {
                // ignore exception
            }
        }        

        /**
         * Lets the anonymous `Runnable` below reach the enclosing chart.
         */
        final Chart getChart() {
            return Chart.this;
        }

        @Override
        @AnyLogicInternalAPI
        public final void mouseClicked(MouseEvent e) {
        }

        /**
         * When `caseInsensitiveFs` is set and the press is a popup trigger, the release logic runs
         * at once and the real release is suppressed so the toggle does not happen twice.
         */
        @Override
        @AnyLogicInternalAPI
        public final void mousePressed(MouseEvent e) {
            try {
                suppressRelease = false;
                if (EngineHelpers.caseInsensitiveFs && e.isPopupTrigger()) {
                    mouseReleased(e);
                    suppressRelease = true;
                }
            } catch (Exception ex) {
            }
        }

        @Override
        @AnyLogicInternalAPI
        public final void mouseReleased(final MouseEvent e) {
            try {
                if (suppressRelease) {
                    return;
                }
                final int index = indexInLegend();
                if (index<0) {
                    return;
                }
                // Toggles the flag unless this is a popup on an already selected row, so a
                // right-click keeps the current selection. Without Ctrl, selecting clears the
                // others. Example: with [T,F,F], a plain click on row 2 gives [F,F,T], Ctrl-click
                // gives [T,F,T], and a plain click on row 0 gives [F,F,F].
                if (!e.isPopupTrigger() || !Chart.this.selected.get(index)) {
                    Chart.this.selected.set(index, !Chart.this.selected.get(index));    

                    if (Chart.this.selected.get(index) && (e.getModifiers() & InputEvent.CTRL_MASK) != InputEvent.CTRL_MASK) {
                        // if ctrl is not pressed, deselect others when we select a new one
                        for (int i = 0; i < Chart.this.selected.size(); i++) {
                            Chart.this.selected.set(i, false);
                        }
                        Chart.this.selected.set(index, true);
                    }
                    Chart.this.invalidateStamp();                       
                    Chart.this.refresh();
                    final int[] indices = Chart.this.getSelectedItemIndices();

                    // The notification is queued as a model action, so it runs later under the
                    // experiment's write and then read mutexes rather than on the event thread.
                    final Experiment experiment = Chart.this.presentable.getExperiment();
                    // the selection change is queued as a model action
                    experiment.mutexModelActionQueue.execute(new Runnable() {
                        @Override
                        public final void run() {
                            synchronized (experiment.getMutexWrite_xjal()) {
                                synchronized (experiment.getMutexRead_xjal()) {
                                    // do not send selection change events from agents other than root
                                    if (experiment instanceof ExperimentSimulation && getChart().presentable instanceof Agent) {
                                        Agent agent = (Agent)getChart().presentable;
                                        while (agent.getOwner() != null) {
                                            agent = agent.getOwner();
                                        }
                                        if (agent != experiment.getEngine().getRoot()) {
                                            return;
                                        }
                                    }
                                    // `toModel` false marks the change as coming from the legend
                                    // rather than from model code.
                                    getChart().onSelectionChanged_xjal(indices, false);
                                }
                            }
                        }
                    });
                }
                if (!e.isPopupTrigger()) {
                    return;
                }
                getPopupMenu().show(this, e.getX(), e.getY());
            } catch (final Exception ex) {
                /* ignore exception */
            }
        }

        @Override
        @AnyLogicInternalAPI
        public final void mouseEntered(MouseEvent e) {
        }

        @Override
        @AnyLogicInternalAPI
        public final void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Copy entries are added only when the clipboard is accessible; delete entries are always
     * added.
     */
    private final class ContextMenu extends JPopupMenu {
        private final static long serialVersionUID = -1422412845747957470L;

        private JMenuItem copySelectedItem = new JMenuItem(Chart.copySelectedCommand, new ImageIcon(Presentation.class.getResource("popup_copy.gif")));
        private JMenuItem copyAllItem = new JMenuItem(Chart.copyAllCommand, new ImageIcon(Presentation.class.getResource("popup_copy_all.gif")));
        private JMenuItem deleteSelectedItem = new JMenuItem(Chart.deleteSelectedCommand, new ImageIcon(Presentation.class.getResource("popup_delete.gif")));
        private JMenuItem deleteAllItem = new JMenuItem(Chart.deleteAllCommand, new ImageIcon(Presentation.class.getResource("popup_delete_all.gif")));
        private JMenuItem copyImageItem = new JMenuItem(Chart.copyImageCommand, new ImageIcon(Presentation.class.getResource("popup_copy_image.gif")));

        private Chart chart = Chart.this;

        ContextMenu() {
            super();
            EngineHelpers.disableLightWeightPopup(this);
            if (EngineHelpers.isClipboardAccessible()) {
                this.copySelectedItem.addActionListener(Chart.this);
                add(copySelectedItem);
                this.copyAllItem.addActionListener(Chart.this);
                add(copyAllItem);
                this.copyImageItem.addActionListener(Chart.this);
                add(copyImageItem);
                addSeparator();
            }
            this.deleteSelectedItem.addActionListener(Chart.this);
            add(deleteSelectedItem);
            this.deleteAllItem.addActionListener(Chart.this);
            add(deleteAllItem);
        }

        /**
         * "Selected" entries are enabled only while some item is selected.
         */
        @Override
        public final void show(final Component invoker, final int x, final int y) {
            try {
                copySelectedItem.setEnabled(this.chart.hasSelection());
                deleteSelectedItem.setEnabled(this.chart.hasSelection());
            } catch (Exception e) {
                // ignore exception
            }
            super.show(invoker, x, y);
        }
    }

    /**
     * Dispatches on the command text. "Copy selected" writes only the item text without titles,
     * unlike `copyToClipboard`. A failed image copy is shown in an error dialog.
     */
    @Override
    @AnyLogicInternalAPI
    public void actionPerformed(ActionEvent e) {
        try {
            final String command = e.getActionCommand();
            final int size = items.size();

            if (Chart.copySelectedCommand.equals(command)) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    if (isSelected(i)) {
                        sb.append(get(i).toString()).append(EngineHelpers.lineSeparator);
                    }
                }
                Utilities.copyToClipboard(sb.toString());
            } else if (Chart.copyAllCommand.equals(command)) {
                copyToClipboard();
            } else if (Chart.copyImageCommand.equals(command)) {
                try {
                    copyImageToClipboard();
                } catch (Throwable t) {
                    EngineHelpers.rethrowIfThreadDeath(t);
                    presentable.getPresentation().showErrorDialog(EngineHelpers.buildMessageChain(t), Messages.COPY_IMAGE_ERROR);
                }
            } else if (Chart.deleteSelectedCommand.equals(command)) {
                int selectedCount = 0;
                for (int i = 0; i < selected.size(); i++) {
                    if (selected.get(i))
                        selectedCount++;
                }
                int processed = 0;
                // Walks from the end so that removing an item does not shift the indices still to
                // be visited; removals here do not fire the removed event.
                for (int i = size - 1; i >= 0; i--) {
                    if (isSelected(i)) {
                        removeItemAt(i, false, processed < selectedCount - 1);
                        processed++;
                    }
                }
            } else if (Chart.deleteAllCommand.equals(command)) {
                // Removes the last item until the legend has no rows, without firing removed
                // events.
                while (legendPanel.getComponentCount() > 0) {
                    removeItemAt(items.size() - 1, false, legendPanel.getComponentCount() > 1);
                }
            }
        } catch (Exception ex) {
            // ignore exception
        }
    }

    /**
     * Created once on first use and then reused.
     */
    @AnyLogicInternalAPI
    public JPopupMenu getPopupMenu() {
        if (this.popupMenu == null) {
            this.popupMenu = new ContextMenu();
        }
        return this.popupMenu;
    }
}
