/*
 * Shows shape-file GIS layers as a Mercator map image inside a rectangle of the model
 * presentation, and converts between longitude/latitude and the map's local coordinates. The
 * constructor only stores layer descriptions and view parameters; ensureInitialized loads the
 * layers lazily, and buildProjection creates the projection, renders every layer into mapImage and
 * resets the point caches. draw sizes that image to the current graphics scale, shrinking it after
 * allocation failures, and sets xScale and yScale, which the forward and inverse conversions then
 * use. Setters for center, scale and size drop the projection through invalidateProjection, so the
 * rebuild waits for the next draw or conversion.
 */
package com.xj.anylogic.engine.presentation;

import com.bbn.openmap.Environment;
import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.io.BinaryFile;
import com.bbn.openmap.layer.shape.SpatialIndex;
import com.bbn.openmap.layer.shape.areas.AreaShapeLayer;
import com.bbn.openmap.layer.shape.areas.PoliticalArea;
import com.bbn.openmap.omGraphics.DrawingAttributes;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.proj.GreatCircle;
import com.bbn.openmap.proj.Length;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.proj.ProjectionFactory;
import com.xj.anylogic.engine.AbstractShapeGISMap;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.presentation.PoliticalAreaHandler;
import com.xj.anylogic.engine.internal.presentation.PoliticalAreaLayer;
import com.xj.anylogic.engine.internal.presentation.SharedUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.ProjectionMercator;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Properties;

/**
 * ShapeGISMap is the implementation of <code>AbstractShapeGISMap</code> using
 * OpenMap.
 */
public class ShapeGISMap extends AbstractShapeGISMap {
  private static final long serialVersionUID = 8850502783383997658L;

  // Projection for GIS map view.
  private static final Class<?> PROJECTION_CLASS = ProjectionMercator.class;
  static {
    // Runs once at class load, before any buildProjection call passes PROJECTION_CLASS to
    // ProjectionFactory.
    ProjectionMercator.registerLoader();
  }

  /**
   * Every layer data path must end with this extension, compared case-insensitively; the spatial
   * index path is made by replacing it with SSX_EXTENSION.
   */
  private static final String SHP_EXTENSION = ".shp";
  private static final String SSX_EXTENSION = ".ssx";

  /**
   * Simple structure representing shape layer parameters.
   */
  public static class Layer implements Serializable {
    private static final long serialVersionUID = -7736077865162188752L;
    private final String dataPath;
    private final String dbfPath;
    private final Color lineColor;
    private final Color fillColor;
    private final int nameIndex;

    /**
     * Both are transient, so after deserialization they are null until ensureInitialized runs
     * again; the queries below, other than getObjects and getLayerObject, do not call ensureLoaded
     * first.
     */
    private transient PoliticalAreaLayer shapeLayer;
    private transient ShapeGISMap owner;

    public Layer(String dataPath, String dbfPath, Color lineColor, Color fillColor, int nameIndex) {
      this.dataPath = dataPath;
      this.dbfPath = dbfPath;
      this.lineColor = lineColor;
      this.fillColor = fillColor;
      this.nameIndex = nameIndex;
    }

    /**
     * Returns a list with information about the objects in the map layer.
     */
    public Collection<PoliticalArea> getPoliticalAreas() {
      return shapeLayer.getPoliticalAreas().getAllAreas();
    }

    /**
     * Searches for a political area with the given name.
     */
    public PoliticalArea findPoliticalArea(String value) {
      return shapeLayer.getPoliticalAreas().findPoliticalArea(value);
    }

    /**
     * Returns areas that contain the given point.
     *  
     * @param x the x coordinate of the point for which to search areas.
     * @param y the y coordinate of the point for which to search areas.
     */
    public PoliticalArea[] findPoliticalAreas(double x, double y) {
      // Can return several areas, because overlapping shapes may all contain the point;
      // findPoliticalArea(x, y) below returns a single one.
      return shapeLayer.getPoliticalAreas().findAreasAt(x, y);
    }

    /**
     * Returns the area object that contains the given point.
     *  
     * @param x the x coordinate of the point for which to search areas.
     * @param y the y coordinate of the point for which to search areas.
     */
    public PoliticalArea findPoliticalArea(double x, double y) {
      return shapeLayer.getPoliticalAreas().findAreaAt(x, y);
    }

    public OMGraphicList getObjects(double x, double y) {
      ensureLoaded();
      PoliticalAreaHandler politicalAreas;
      if ((politicalAreas = shapeLayer.getPoliticalAreas()) != null) {
        // Queries a thin box around the point, spanning x - 0.0005 to x + 0.00051 at height y, so
        // a point on a shape edge still hits it.
        return politicalAreas.getGraphics((float)y, (float)x - 0.0005f, (float)y, (float)x + 0.00051f);
      }
      return new OMGraphicList();
    }

    /**
     * Returns a list of openmap objects corresponding to the given name. Names
     * are case insensitive.
     */
    public OMGraphicList getObjects(String name) {
      ensureLoaded();
      PoliticalAreaHandler politicalAreas = shapeLayer.getPoliticalAreas();
      OMGraphicList result = new OMGraphicList();
      OMGraphicList list;
      if (politicalAreas == null || (list = politicalAreas.getGraphics()) == null)
        return result;
      // The handler's names are indexed from 1 while the graphics list is indexed from 0, hence
      // the i - 1 below.
      for (int i = 1; i <= list.size(); i++) {
        String layerName = politicalAreas.getName(i);
        if (layerName != null && layerName.equalsIgnoreCase(name)) {
          OMGraphic object = list.getOMGraphicAt(i - 1);
          // A matching entry that is itself a list is flattened one level, so the result holds
          // individual graphics.
          if (object instanceof OMGraphicList) {
            OMGraphicList objectList = (OMGraphicList)object;
            for (int k = 0; k < objectList.size(); k++) {
              result.add(objectList.getOMGraphicAt(k));
            }
          } else {
            result.add(object);
          }
        }
      }
      return result;
    }

    /**
     * Return AnyLogic internal layer object representation.
     */
    public AreaShapeLayer getLayerObject() {
      ensureLoaded();
      return shapeLayer;
    }

    /**
     * Throws until ensureInitialized has assigned shapeLayer, which happens through
     * ShapeGISMap.getLayers or the first projection build.
     */
    private void ensureLoaded() {
      if (shapeLayer == null)
        throw new UnsupportedOperationException(Messages.LAYER_NOT_LOADED);
    }
  }

  @AnyLogicCustomSerialization
  private transient Presentable presentable;

  private final String basePath;
  private double width = 50.0;
  private double height = 50.0;
  /**
   * Map units per image pixel, set in draw from width divided by the image width; multiplied in
   * forward conversions and divided in inverse ones. Example: width 500 and a 1000-pixel image
   * give 0.5.
   */
  private double xScale = 1.0;
  private double yScale = 1.0;

  private double centerLongitude;
  private double centerLatitude;
  /**
   * Clamped by setMapScale to the range reported by getMinMapScale and getMaxMapScale;
   * buildProjection turns it into a projection scale.
   */
  private double mapScale;

  private final Color borderColor;
  private final Color fillColor;

  /**
   * Shape layers shown on the map.
   */
  private final Layer[] layers;

  /**
   * Volatile so the unlocked first check in ensureInitialized sees the flag only after the locked
   * block has filled every layer.
   */
  private transient volatile boolean initialized = false;
  // Whether the last click fell inside the map rectangle.
  private transient boolean clickInside;
  /**
   * Map-scale limits that all layers accept, set in ensureInitialized as reciprocals of the
   * layers' projection-scale limits.
   */
  private transient double minMapScale;
  private transient double maxMapScale;

  // Image on which layers are rendered.
  private transient BufferedImage mapImage;

  // Primary (visible) projection which matches mapImage bounds.
  private transient Projection projection;

  // The primary projection viewed as ProjectionMercator, used for point conversions.
  private transient ProjectionMercator shapeProjection;

  // Image size in pixels (exclusive) that is not attempted any more;
  // lowered when image allocation runs out of memory.
  private transient long maxImagePixels;

  /**
   * An immutable result keyed by the coordinates it was computed from; the volatile cache fields
   * swap a whole CachedPoint at once, so a reader sees a key with its matching result.
   */
  private static final class CachedPoint extends Point {
    private static final long serialVersionUID = 5617126723210331856L;

    // Coordinates this point was computed from.
    private final double keyX, keyY;

    private CachedPoint(double x, double y) {
      this.keyX = x;
      this.keyY = y;
    }

    private boolean matchesCoordinates(double x, double y) {
      return this.keyX == x && this.keyY == y;
    }
  }

  /**
   * The last result of {@link #projectPoint(double, double)} call.
   */
  private volatile transient CachedPoint forwardCache;

  /**
   * The last result of {@link #unprojectPoint(double, double)} call.
   */
  private volatile transient CachedPoint inverseCache;

  /**
   * @param basePath Default folder for gis map data files.
   */
  public ShapeGISMap(
      Presentable presentable,
      boolean onClickEnabled,
      double xPos,
      double yPos,
      double width,
      double height,
      String basePath,
      Layer[] layers,
      double projectionCenterLongitude,
      double projectionCenterLatitude,
      double mapScale,
      Color borderColor,
      Color fillColor) {
    // The transient caches must exist before anything else, and readObject calls the same method
    // after deserialization.
    initCaches();
    if (layers == null || layers.length == 0)
      throw new IllegalArgumentException(Messages.EMPTY_LAYERS);

    final Presentation pres = presentable.getPresentation();
    // An applet is used only in applet mode when the presentation container really is one;
    // otherwise null selects the non-applet initialization.
    final Applet presApplet = pres != null && pres.getMode() == Presentation.MODE_APPLET && pres.getContainer() instanceof Applet ? (Applet) pres
        .getContainer() : null;
    // The environment is reinitialized when the applet changes, or when it is unchanged but the
    // environment has no properties yet.
    if (presApplet != Environment.getApplet())
      applyApplet(presApplet);
    else if (Environment.getProperties() == null)
      applyApplet(presApplet);

    // A leading slash is stripped, e.g. "/data/maps" becomes "data/maps", before paths are
    // resolved against the presentable.
    if (basePath.length() > 0 && basePath.charAt(0) == '/') {
      basePath = basePath.substring(1);
    }
    this.presentable = presentable;
    this.basePath = basePath;
    this.clickable = onClickEnabled;
    this.x = xPos;
    this.y = yPos;
    this.width = width;
    this.height = height;
    // Longitude is normalized and latitude clamped to -90..90 here, as every later setter does
    // too, so the stored center is always in range.
    this.centerLongitude = normalizeLongitude(projectionCenterLongitude);
    this.centerLatitude = clampLatitude(projectionCenterLatitude);
    this.mapScale = mapScale;
    this.layers = layers;
    this.borderColor = borderColor;
    this.fillColor = fillColor;
  }

  private void ensureInitialized() {
    if (initialized)
      return;
    // Double-checked locking on the layers array, so concurrent first calls load the layers only
    // once.
    synchronized (layers) {
      if (initialized)
        return;
      if (layers == null) {
        throw new IllegalArgumentException(Messages.NULL_LAYERS);
      }
      double minScale = Double.MIN_VALUE;
      double maxScale = Double.MAX_VALUE;
      final FlaggedNumber modelOpts = (FlaggedNumber)presentable.getEngine().getVMethods();
      // Throws when the type bits are zero and none of the flag bits in the mask are set; the
      // stack trace is cut to its outermost frame before throwing.
      if (modelOpts.getTypeBits() == 0 && (modelOpts.getMaskedFlags() & 0x8200) == 0) {
        RuntimeException e = new RuntimeException(String.format(Messages.UNSUPPORTED_MODEL_MODE, this.getClass().getSimpleName()));
        StackTraceElement[] trace = e.getStackTrace();
        e.setStackTrace(trace.length > 0 ? new StackTraceElement[]{trace[trace.length - 1]} : trace);
        throw e;
      }

      for (Layer layer : layers) {
        // A Layer can belong to only one map; re-entering with this map as owner is allowed, so a
        // retried load does not fail.
        if (layer.owner != null && layer.owner != this)
          throw new RuntimeException(Messages.LAYER_ALREADY_ATTACHED);
        layer.owner = this;

        String dataPath = EngineHelpers.resolveResourcePath(presentable, basePath, layer.dataPath);

        // Shape data is located only outside applet mode.
        if (presentable.getPresentation() == null || presentable.getPresentation().getMode() != Presentation.MODE_APPLET) {
          try {
            // Failure to locate the data is only printed; the extension check and layer setup
            // still run.
            SpatialIndex.locateAndSetShapeData(dataPath);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        int shpExtIndex = dataPath.length() - SHP_EXTENSION.length();
        // A path shorter than the extension gives a negative index and is rejected the same way as
        // a wrong suffix.
        if (shpExtIndex < 0 || ! SHP_EXTENSION.equalsIgnoreCase(dataPath.substring(shpExtIndex)))
          throw new IllegalArgumentException(String.format(Messages.WRONG_FILE_EXTENSION, SHP_EXTENSION, dataPath));
        PoliticalAreaLayer shapeLayer = new PoliticalAreaLayer();
        Properties props = new Properties();
        props.setProperty("shapeFile", dataPath);
        // For example, "roads.shp" gives "roads.ssx" beside it.
        String ssxFileName = dataPath.substring(0, dataPath.length() - SHP_EXTENSION.length()) + SSX_EXTENSION;
        props.setProperty("spatialIndex", ssxFileName);

        if (layer.dbfPath != null) {
          String dbfPath = EngineHelpers.resolveResourcePath(presentable, basePath, layer.dbfPath);
          // The dbf file is optional: it is attached only when the resolved file exists, and it is
          // silently skipped otherwise.
          if (BinaryFile.exists(dbfPath))
            props.setProperty("dbfFile", dbfPath);
        }
        String strNameIndex = String.valueOf(layer.nameIndex);
        props.setProperty("nameIndex", strNameIndex);
        // The same attribute column serves as both the display name and the lookup key.
        props.setProperty("keyIndex", strNameIndex);
        props.setProperty("lineColor", toHexColor(layer.lineColor));
        props.setProperty("fillColor", toHexColor(layer.fillColor));
        shapeLayer.setProperties(props);
        // Each layer narrows the accepted projection-scale range; minScale starts at the smallest
        // positive double so the reciprocal below stays finite.
        minScale = Math.max(minScale, shapeLayer.getMinScale());
        maxScale = Math.min(maxScale, shapeLayer.getMaxScale());
        // The shared DrawingAttributes.DEFAULT is set from a copy of this layer's properties, not
        // from props itself.
        DrawingAttributes.DEFAULT.setProperties((Properties)props.clone());

        layer.shapeLayer = shapeLayer;
      }
      // The limits are swapped through reciprocals because the map scale is the inverse of the
      // projection scale: the largest projection scale gives the smallest map scale.
      this.minMapScale = 1 / maxScale;
      this.maxMapScale = 1 / minScale;
      initialized = true;
    }
  }

  /**
   * Performs the same loading as ensureInitialized but without the lock or flag, and it rejects a
   * layer with any owner, including this map.
   */
  private void initLayers() {
    if (layers == null) {
      throw new IllegalArgumentException(Messages.NULL_LAYERS);
    }
    double minScale = Double.MIN_VALUE;
    double maxScale = Double.MAX_VALUE;
    final FlaggedNumber modelOpts = (FlaggedNumber)presentable.getEngine().getVMethods();
    if (modelOpts.getTypeBits() == 0 && (modelOpts.getMaskedFlags() & 0x8200) == 0) {
      RuntimeException e = new RuntimeException(String.format(Messages.UNSUPPORTED_MODEL_MODE, this.getClass().getSimpleName()));
      StackTraceElement[] trace = e.getStackTrace();
      e.setStackTrace(trace.length > 0 ? new StackTraceElement[]{trace[trace.length - 1]} : trace);
      throw e;
    }

    for (Layer layer : layers) {
      if (layer.owner != null)
        throw new RuntimeException(Messages.LAYER_ALREADY_ATTACHED);
      layer.owner = this;

      String dataPath = EngineHelpers.resolveResourcePath(presentable, basePath, layer.dataPath);

      // Shape data is located only outside applet mode.
      if (presentable.getPresentation() == null || presentable.getPresentation().getMode() != Presentation.MODE_APPLET) {
        try {
          SpatialIndex.locateAndSetShapeData(dataPath);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      int shpExtIndex = dataPath.length() - SHP_EXTENSION.length();
      if (shpExtIndex < 0 || ! SHP_EXTENSION.equalsIgnoreCase(dataPath.substring(shpExtIndex)))
        throw new IllegalArgumentException(String.format(Messages.WRONG_FILE_EXTENSION, SHP_EXTENSION, dataPath));
      PoliticalAreaLayer shapeLayer = new PoliticalAreaLayer();
      Properties props = new Properties();
      props.setProperty("shapeFile", dataPath);
      String ssxFileName = dataPath.substring(0, dataPath.length() - SHP_EXTENSION.length()) + SSX_EXTENSION;
      props.setProperty("spatialIndex", ssxFileName);

      if (layer.dbfPath != null) {
        String dbfPath = EngineHelpers.resolveResourcePath(presentable, basePath, layer.dbfPath);
        if (BinaryFile.exists(dbfPath))
          props.setProperty("dbfFile", dbfPath);
      }
      String strNameIndex = String.valueOf(layer.nameIndex);
      props.setProperty("nameIndex", strNameIndex);
      props.setProperty("keyIndex", strNameIndex);
      props.setProperty("lineColor", toHexColor(layer.lineColor));
      props.setProperty("fillColor", toHexColor(layer.fillColor));
      shapeLayer.setProperties(props);
      minScale = Math.max(minScale, shapeLayer.getMinScale());
      maxScale = Math.min(maxScale, shapeLayer.getMaxScale());
      DrawingAttributes.DEFAULT.setProperties((Properties)props.clone());

      layer.shapeLayer = shapeLayer;
    }
    this.minMapScale = 1 / maxScale;
    this.maxMapScale = 1 / minScale;
  }

  private static String toHexColor(Color c) {
    // A null color becomes fully transparent black in the ARGB hex form the layer properties take.
    if (c == null)
      return "00000000";
    // getRGB packs alpha in the top byte, so opaque red gives "ffff0000"; leading zeros are
    // dropped by toHexString.
    return Integer.toHexString(c.getRGB());
  }

  /**
   * Sets width of the map. 
   * Map scale stays the same, so this actually zooms map in or out depending on the previous size.
   */
  public void setWidth(double value) {
    this.width = value;
    invalidateProjection();
  }

  public double getWidth() {
    return width;
  }

  /**
   * Sets height of the map. 
   * Map scale stays the same, so this actually zooms map in or out depending on the previous size.
   */
  public void setHeight(double value) {
    this.height = value;
    invalidateProjection();
  }

  public double getHeight() {
    return height;
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onClickAt(double x, double y, boolean left) {
    // clickInside is reset on every rejected click so it always reflects the latest call.
    if (!canHandleClick(left)) {
      clickInside = false;
      return false;
    }
    double localX = GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX);
    double localY = GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY);

    // The assignment records whether the click was inside before the test uses it.
    if (clickInside = GraphicsUtils.isInsideRectangle(localX, localY, width, height)) {
      ensureProjection();
      Point p = new Point();
      // Local coordinates are divided by xScale and yScale to get image pixels, which the
      // projection maps back to longitude in p.x and latitude in p.y.
      shapeProjection.addPointRelative(localX / xScale, localY / yScale, p);
      x = p.x;
      y = p.y;
      // Inverse projection can leave the valid range near the image edges, so longitude is wrapped
      // and latitude clamped before onClick receives them.
      if (Math.abs(x) > 180) {
        x = normalizeLongitude(x);
      }
      if (Math.abs(y) > 90) {
        y = clampLatitude(y);
      }
      return onClick(x, y);
    }
    return false;
  }

  @Override
  public boolean contains(double x, double y) {
    double localX = GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX);
    double localY = GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY);
    return GraphicsUtils.isInsideRectangle(localX, localY, width, height);
  }

  @Override
  public void draw(Panel panel, Graphics2D g, AffineTransform current, boolean fill) {
    // A zero-sized map is skipped before any projection or image is built.
    if (!isDrawable(fill))
      return;
    if (width == 0 || height == 0)
      return;

    GraphicsUtils.applyTransform(g, current, this.x, this.y, rotation, scaleX, scaleY);
    double scale = 1;

    // Approximate local scale of the graphics at the place of shape map image,
    // measured from the transformed first, second and third points.
    AffineTransform gt = g.getTransform();
    double[] p = GraphicsUtils.POINT_BUFFER.get();
    gt.transform(p, 0, p, 6, 3);
    // sx and sy are the lengths of the transformed unit steps, that is, device pixels per map unit
    // along each axis.
    double sx = Utilities.getLength(p[8] - p[6], p[9] - p[7]);
    double sy = Utilities.getLength(p[10] - p[6], p[11] - p[7]);
    // When zoomed out below one pixel per unit, the smaller factor is raised to 1 and the ratio is
    // kept. Example: sx 0.5 and sy 2 give sx 1 and sy 4, so the image is never smaller than the
    // map size on its shorter axis.
    if (sx < 1 || sy < 1) {
      if (sx == sy) {
        sx = sy = 1;
      } else if (sx < sy) {
        sy = sy / sx;
        sx = 1;
      } else {
        sx = sx / sy;
        sy = 1;
      }
    }

    double imageWidth = width * sx;
    double imageHeight = height * sy;

    // Shrink the image until it can be built.
    while (true) {
      // Each failure divides the pixel count by 1.5, since both sides shrink by its square root.
      // Example: 1000 by 800 fails and is retried at about 816 by 653. buildProjection fails fast
      // once a size reaches maxImagePixels, which an out-of-memory error lowers.
      if (buildProjection(Utilities.roundToInt(Math.sqrt(scale) * imageWidth), Utilities.roundToInt(Math.sqrt(scale) * imageHeight)))
        break;
      scale /= 1.5;
    }
    // The scales are taken from the image that was actually built, which can be smaller than
    // requested.
    xScale = width / mapImage.getWidth();
    yScale = height / mapImage.getHeight();
    // Cached points were computed with the previous xScale and yScale, so they are dropped.
    resetCaches();

    int iw = (int) width;
    int ih = (int) height;
    Rectangle2D.Double rect = null;
    if (fillColor != null) {
      rect = GraphicsUtils.rectangleCache.get();
      rect.setRect(0, 0, width, height);
      g.setColor(fillColor);
      g.fill(rect);
    }

    // The image is stretched to the map's integer size, whatever its pixel resolution.
    g.drawImage(mapImage, 0, 0, iw, ih, null);

    // Draw ruler.
    SharedUtils.drawGISRuler(g, projection, iw, ih, xScale);

    // The border is drawn last so it lies over the image and the ruler; the fill rectangle is
    // reused when present.
    if (borderColor != null) {
      if (rect == null) {
        rect = GraphicsUtils.rectangleCache.get();
        rect.setRect(0, 0, width, height);
      }
      g.setColor(borderColor);
      g.draw(rect);
    }
  }

  @Override
  public double getMapScale() {
    return mapScale;
  }

  @Override
  public void setMapScale(double scale) {
    // Values outside the allowed range are clamped; when clamping leaves the scale unchanged, for
    // example zoomIn at the maximum, the projection is kept.
    scale = Math.min(getMaxMapScale(), Math.max(getMinMapScale(), scale));
    if (scale != mapScale) {
      mapScale = scale;
      invalidateProjection();
    }
  }

  @Override
  public double getMinMapScale() {
    ensureProjection();
    // Converts the projection's largest scale into a map scale with the same formula
    // buildProjection uses in reverse, including the image pixels per map unit, and keeps the
    // tighter of that and the layer limit.
    return Math.max(minMapScale, 1 / projection.getMaxScale() * (width / projection.getWidth()));
  }

  @Override
  public double getMaxMapScale() {
    ensureProjection();
    return Math.min(maxMapScale, 1 / projection.getMinScale() * (width / projection.getWidth()));
  }

  @Override
  public void zoomIn() {
    setMapScale(getMapScale() * 2);
  }

  @Override
  public void zoomOut() {
    setMapScale(getMapScale() / 2);
  }

  @Override
  public void pan(int dx, int dy) {
    ensureProjection();
    java.awt.Point c = new java.awt.Point();
    LatLonPoint ll = new LatLonPoint();
    double newCL = centerLongitude, newCT = centerLatitude;
    if (dx != 0) {
      // For horizontal panning, the edge pixel in the pan direction at half height is inverted to
      // find how far in longitude that edge lies from the center.
      c.setLocation(dx > 0 ? mapImage.getWidth() - 1 : 0, mapImage.getHeight() / 2);
      projection.inverse(c, ll);
      double dlng = ll.getLongitude() - centerLongitude;
      // Corrects for the antimeridian: moving right must give a positive difference and moving
      // left a negative one.
      if (dx > 0 && dlng < 0)
        dlng += 360;
      else if (dx < 0 && dlng > 0)
        dlng -= 360;
      // Each unit of dx shifts the center by half the center-to-edge distance. Example: center 10
      // and right edge 30 give dlng 20, and dx 1 moves the center to 20.
      newCL = centerLongitude + dlng / 2 * Math.abs(dx);
    }
    if (dy != 0) {
      // Panning up (dy > 0) uses the top row, because latitude grows toward image row 0.
      c.setLocation(mapImage.getWidth() / 2, dy > 0 ? 0 : mapImage.getHeight() - 1);
      projection.inverse(c, ll);
      double dltt = (ll.getLatitude() - centerLatitude) / 2.0;
      newCT = centerLatitude + dltt * Math.abs(dy);
    }
    // The new center is normalized and clamped, and the projection is invalidated only if it
    // actually changed.
    setProjectionCenter(newCL, newCT);
  }

  @Override
  public double getCenterLatitude() {
    return centerLatitude;
  }

  @Override
  public double getCenterLongitude() {
    return centerLongitude;
  }

  @Override
  public void setProjectionCenter(double longitude, double latitude) {
    latitude = clampLatitude(latitude);
    longitude = normalizeLongitude(longitude);
    if (longitude != centerLongitude || latitude != centerLatitude) {
      centerLongitude = longitude;
      centerLatitude = latitude;
      invalidateProjection();
    }
  }

  @Override
  public void setCenterLatitude(double latitude) {
    latitude = clampLatitude(latitude);
    if (latitude != centerLatitude) {
      centerLatitude = latitude;
      invalidateProjection();
    }
  }

  @Override
  public void setCenterLongitude(double longitude) {
    longitude = normalizeLongitude(longitude);
    if (longitude != centerLongitude) {
      centerLongitude = longitude;
      invalidateProjection();
    }
  }

  @Override
  public double convertXForward(double x, double y) {
    // projectPoint gives image pixels; multiplying by xScale turns them into map units. Example:
    // pixel 200 with xScale 0.5 gives 100.
    return projectPoint(x, y).x * xScale;
  }

  @Override
  public double convertYForward(double x, double y) {
    return projectPoint(x, y).y * yScale;
  }

  @Override
  public Point convertForward(double x, double y) {
    Point p = projectPoint(x, y);
    return new Point(p.x * xScale, p.y * yScale);
  }

  /**
   * Converts forward point using given optional output point.
   */
  @Override
  public Point convertForward(double x, double y, Point output) {
    // Unlike convertForward(x, y), this path bypasses the forward cache and writes straight into
    // the caller's point.
    if (output == null)
      output = new Point();
    ensureProjection();
    // The projection takes latitude first, hence the swapped arguments.
    shapeProjection.addPoint(y, x, output);
    output.x *= xScale;
    output.y *= yScale;
    return output;
  }

  @Override
  public double convertRotationAngleForward(double x, double y, double initialAngle) {
    return -initialAngle;
  }

  @Override
  public double convertXInverse(double x, double y) {
    return unprojectPoint(x, y).x;
  }

  @Override
  public double convertYInverse(double x, double y) {
    return unprojectPoint(x, y).y;
  }

  @Override
  public Point convertInverse(double x, double y) {
    CachedPoint cp = unprojectPoint(x, y);
    // A new Point is returned, so callers cannot change the cached point.
    return new Point(cp);
  }

  /**
   * Converts inverse point using given optional output point.
   */
  @Override
  public Point convertInverse(double x, double y, Point output) {
    if (output == null)
      output = new Point();
    ensureProjection();
    shapeProjection.addPointRelative(x / xScale, y / yScale, output);
    return output;
  }

  private CachedPoint unprojectPoint(double x, double y) {
    // The cache is keyed by image pixel coordinates, after division by the current scales.
    x = x / xScale;
    y = y / yScale;
    final double fx = x, fy = y;
    CachedPoint out;
    // Recomputes only when the last inverse request had different coordinates; matching is exact
    // double equality.
    if (!(out = inverseCache).matchesCoordinates(fx, fy)) {
      ensureProjection();
      out = new CachedPoint(x, y);
      shapeProjection.addPointRelative(x, y, out);
      inverseCache = out;
    }
    return out;
  }

  @Override
  public double convertRotationAngleInverse(double x, double y, double initialAngle) {
    return -initialAngle;
  }

  @Override
  public boolean projectionContains(double x, double y) {
    Point p = projectPoint(x, y);
    // Compares image pixel coordinates against the projection's pixel size, so points just off the
    // visible image count as outside.
    return p.x >= 0 && p.x < projection.getWidth() && p.y >= 0 && p.y < projection.getHeight();
  }

  @Override
  public float[] createTrajectory(double lng1, double lat1, double lng2, double lat2, int precision) {
    // Arguments are passed latitude first, in radians; precision sets how many segments the arc is
    // split into.
    float points[] = GreatCircle.great_circle((float)Math.toRadians(lat1), (float)Math.toRadians(lng1), (float)Math.toRadians(lat2),
        (float)Math.toRadians(lng2), precision, true);
    float tmp;
    // Each pair is swapped and converted to degrees, so the returned array holds longitude,
    // latitude pairs matching the method's arguments.
    for (int i = 0; i < points.length; i += 2) {
      tmp = points[i + 1];
      points[i + 1] = (float)Math.toDegrees(points[i]);
      points[i] = (float)Math.toDegrees(tmp);
    }
    return points;
  }

  @Override
  public double getDistance(double lng1, double lat1, double lng2, double lat2) {
    // The arc distance in radians is converted to meters; inputs pass through float, which limits
    // the precision of the result.
    return Length.METER.fromRadians(GreatCircle.spherical_distance((float)Math.toRadians(lat1), (float)Math.toRadians(lng1), 
        (float)Math.toRadians(lat2), (float)Math.toRadians(lng2)));
  }

  public Layer[] getLayers() {
    ensureInitialized();
    return layers;
  }

  public void requestRedraw() {
    invalidateProjection();
  }

  public void destroy() {
    // Layers that were never loaded, or have no spatial index, are skipped; the rest have their
    // index closed.
    for (Layer l : layers) {
      AreaShapeLayer layer;
      SpatialIndex index;
      if ((layer = l.shapeLayer) == null)
        continue;
      if ((index = layer.getSpatialIndex()) == null)
        continue;
      index.close(true);
    }
  }

  private static void applyPresentation(Presentation pres) {
    // Applies the same environment rule as the constructor, for any given presentation.
    final Applet presApplet = pres != null && pres.getMode() == Presentation.MODE_APPLET && pres.getContainer() instanceof Applet ? (Applet) pres.getContainer() : null;
    if (presApplet != Environment.getApplet())
      applyApplet(presApplet);
    else if (Environment.getProperties() == null)
      applyApplet(presApplet);
  }

  private static void applyApplet(Applet applet) {
    if (applet != null)
      Environment.init(applet);
    else
      Environment.init();
  }

  private CachedPoint projectPoint(double x, double y) {
    CachedPoint out;
    // Exact-key check; the NaN key set by resetCaches never equals anything, so the first request
    // after a reset always computes.
    if (!(out = forwardCache).matchesCoordinates(x, y)) {
      ensureProjection();
      out = new CachedPoint(x, y);
      // Stores image pixel coordinates; callers multiply by xScale and yScale when they need map
      // units.
      shapeProjection.addPoint(y, x, out);
      forwardCache = out;
    }
    return out;
  }

  /**
   * Same lookup as unprojectPoint, but the coordinates are taken as image pixels already, without
   * division by the scales.
   */
  private CachedPoint unprojectCached(double x, double y) {
    CachedPoint out;
    if (!(out = inverseCache).matchesCoordinates(x, y)) {
      ensureProjection();
      out = new CachedPoint(x, y);
      shapeProjection.addPointRelative(x, y, out);
      inverseCache = out;
    }
    return out;
  }

  private static double clampLatitude(double value) {
    return Math.max(-90, Math.min(90, value));
  }

  private boolean buildProjection(int width, int height) {
    // An existing projection is reused when its size is within one pixel of the request, which
    // avoids re-rendering for rounding jitter in draw.
    if (projection != null && Math.abs(projection.getWidth() - width) <= 1 && Math.abs(projection.getHeight() - height) <= 1)
      return true;
    ensureInitialized();
    // Sizes at or above the last size that ran out of memory fail at once, so the draw loop
    // shrinks further without reallocating.
    if (width * (long) height >= maxImagePixels)
      return false;
    try {
      // Projection scale is the reciprocal of mapScale times map units per pixel. Example:
      // mapScale 0.001, width 500 and a 1000-pixel image give 500.
      float scale = (float) (1 / mapScale * (this.width / width));
      Projection projection = ProjectionFactory.makeProjection(PROJECTION_CLASS, (float) centerLatitude, (float) centerLongitude, scale, width, height);

      // Render political areas.
      BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics mapGraphics = img.getGraphics();
      for (Layer layer : layers) {
        PoliticalAreaLayer shapeLayer = layer.shapeLayer;
        // Each layer gets its own clone of the projection, then prepares, stores and renders its
        // graphics onto the shared image.
        shapeLayer.setProjection(projection.makeClone());
        OMGraphicList list = shapeLayer.prepare();
        shapeLayer.setList(list);
        list.render(mapGraphics);
      }
      // Fields are replaced only after every layer rendered, so a failure leaves the previous
      // projection and image in place.
      this.projection = projection;
      this.shapeProjection = (ProjectionMercator) projection;
      mapImage = img;

      resetCaches();
      return true;
    } catch (OutOfMemoryError e) {
      // Records the failed size so every later attempt at that size or larger fails fast.
      maxImagePixels = Math.min(maxImagePixels, width * height);
      return false;
    }
  }

  private void ensureProjection() {
    if (projection == null)
      buildProjection((int) width, (int) height);
  }

  private void invalidateProjection() {
    // The image stays until the next build replaces it; anything needing the projection rebuilds
    // it on demand.
    this.projection = null;
    this.shapeProjection = null;
    resetCaches();
  }

  @Override
  public Presentable getPresentable() {
    return presentable;
  }

  @Override
  @Deprecated
  @AnyLogicInternalCodegenAPI
  public void restoreOwner(Object owner) {
    if (owner instanceof Presentable)
      presentable = (Presentable) owner;
    else
      super.restoreOwner(owner);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Transient fields come back at their defaults, so initialized is false and layer owners are
    // null, which lets the layers be loaded again.
    in.defaultReadObject();
    initCaches();
  }

  private void initCaches() {
    // Long.MAX_VALUE means no image size is known to fail yet.
    maxImagePixels = Long.MAX_VALUE;
    resetCaches();
  }

  private void resetCaches() {
    forwardCache = new CachedPoint(Double.NaN, Double.NaN);
    // The inverse sentinel uses the minimum int value, far outside any pixel coordinate, so the
    // first inverse request computes.
    inverseCache = new CachedPoint(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }
}
