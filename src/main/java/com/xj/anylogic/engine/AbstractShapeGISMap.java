package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapeGroup;

/**
 * Base class for map shapes that convert between geographic coordinates and map coordinates.
 */
public abstract class AbstractShapeGISMap extends Shape {
    private static final long serialVersionUID = -7232565985768320344L;

    public abstract double convertXForward(double longitude, double latitude);
    public abstract double convertYForward(double longitude, double latitude);
    public abstract Point convertForward(double longitude, double latitude);
    public abstract Point convertForward(double longitude, double latitude, Point dst);

    /**
     * Converts a geographical point into map coordinates.
     *
     * @return a point returned by {@link #convertForward(double, double)} with {@code z} copied from {@code geopnt}.
     */
    public Point convertForward(Point geopnt) {
        // x is read as longitude and y as latitude; z is not part of the projection and is carried
        // over as is.
        Point dst = convertForward(geopnt.x, geopnt.y);
        dst.z = geopnt.z;
        return dst;
    }

    public abstract double convertRotationAngleForward(double geoangle, double longitude, double latitude);

    public abstract double convertXInverse(double mapx, double mapy);
    public abstract double convertYInverse(double mapx, double mapy);
    public abstract Point convertInverse(double x, double y);
    public abstract Point convertInverse(double x, double y, Point dst);

    /**
     * Converts a point in map coordinates back to a geographical point.
     *
     * @return a point returned by {@link #convertInverse(double, double)} with {@code z} copied from {@code point}.
     */
    public Point convertInverse(Point point) {
        // The inverse gives x as longitude and y as latitude; z passes through unchanged.
        Point dst = convertInverse(point.x, point.y);
        dst.z = point.z;
        return dst;
    }

    public abstract double convertRotationAngleInverse(double geoangle, double longitude, double latitude);

    public abstract boolean projectionContains(double longitude, double latitude);

    protected abstract float[] createTrajectory(double fromLong, double fromLat, double toLong, double toLat, int flattening);

    public abstract double getDistance(double fromLong, double fromLat, double toLong, double toLat);

    @AnyLogicInternalCodegenAPI
    @Override
    public boolean onClick(double x, double y) {
        return super.onClick(x, y);
    }

    public abstract void zoomOut();

    public abstract void zoomIn();

    public abstract void setMapScale(double scale);
    public abstract double getMaxMapScale();
    public abstract double getMinMapScale();
    public abstract double getMapScale();

    /**
     * @return map scale in format of 1:N
     */
    public String formatMapScale() {
        // The scale is a fraction of real size, so 0.0001 gives "1:10000". A scale of zero gives
        // 1/0 = Infinity, which Math.round turns into Long.MAX_VALUE.
        return new StringBuilder().append("1:").append(Math.round(1 / getMapScale())).toString();
    }

    /**
     * Sets the projection center.
     * @param longitude    longitude of the new projection center
     * @param latitude     latitude of the new projection center
     */
    public void setProjectionCenter(double longitude, double latitude) {
        setCenterLongitude(longitude);
        setCenterLatitude(latitude);
    }

    public abstract void setCenterLongitude(double clong);

    public abstract void setCenterLatitude(double clat);

    public abstract double getCenterLongitude();

    public abstract double getCenterLatitude();

    public abstract void pan(int dx, int dy);

    /**
     * Normalizes a longitude in degrees to the range (-180, 180]; -180 itself is returned unchanged.
     */
    protected static double normalizeLongitude(double longitude) {
        // Without this, -180 % 360 = -180 would be shifted up to 180, so -180 is the only value
        // kept outside (-180, 180].
        if (longitude == -180)
            return longitude;

        // Java's % keeps the sign of the dividend, e.g. -190 % 360 = -190, hence the shift below:
        // -190 + 360 = 170.
        double lon = longitude % 360;

        if (lon < 0) lon += 360;

        // Moves (180, 360) down by a full turn: 200 becomes -160, while exactly 180 stays.
        if (lon > 180) lon -= 360.0;

        return lon;
    }

    /**
     * Maps cannot be copied into a shape group; this always throws, and being final no subclass
     * can change that.
     */
    @Override
    protected final Shape cloneWithGroup(ShapeGroup group) {
        throw new UnsupportedOperationException(Messages.UNSUPPORTED_OPERATION);
    }

    @Override
    public final AbstractShapeGISMap clone() {
        return (AbstractShapeGISMap)super.clone();
    }

}
