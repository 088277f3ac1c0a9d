/*
 * Mercator projection from the OpenMap library that converts between geographic degrees and screen
 * coordinates, writing results into a caller-supplied Point. A static block registers a
 * ProjectionLoader with the ProjectionFactory when the class loads, and the registered flag
 * prevents a second registration.
 */
package com.xj.anylogic.engine.internal.support;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.MoreMath;
import com.bbn.openmap.proj.Mercator;
import com.bbn.openmap.proj.ProjMath;
import com.bbn.openmap.proj.ProjectionFactory;
import com.xj.anylogic.engine.Point;

public class ProjectionMercator extends Mercator implements PointHandler {

	private static final long serialVersionUID = -8814879237865647467L;

	private static boolean registered = false;
	
	static {
		registerLoader();
	}
	
	public static void registerLoader() {
		if ( !registered ) {
			registered = true;
			ProjectionFactory.getInstance().addProjectionLoader(new ProjectionLoader());
		}
	}
	
	
	public ProjectionMercator(LatLonPoint center, float scale, int width, int height) {
		super(center, scale, width, height);
	}

	private ProjectionMercator(LatLonPoint center, float scale, int width, int height, int setCtrLatY) {
		super(center, scale, width, height, setCtrLatY);

	}

	
	/**
	 * Screen x grows with the longitude offset from the center, and y is hy minus the scaled
	 * Mercator distance from the center latitude, so the center itself maps to (wx, hy).
	 */
	@Override
	public final void addPoint(double lat, double lon, Point out) {
		lat = ( normalizeLatitude( Math.toRadians(lat) ) );
		lon = ProjMath.wrap_longitude( Math.toRadians(lon) );

		double x, y;
		x = scaled_radius * (ProjMath.wrap_longitude(lon - ctrLon)) + wx;
		y = hy - scaled_radius
				* (MoreMath.asinh(Math.tan(lat)) - asinh_of_tanCtrLat);
		out.x = x;
		out.y = y;

	}

	private static double normalizeLatitude(double lat) {
		return ProjMath.normalize_latitude( lat, epsilon );
	}
	
	
	/**
	 * Inverse of addPoint: out.x receives longitude and out.y latitude, both in degrees, and
	 * longitude is not wrapped. The point (wx, hy) gives back the center, since
	 * atan(sinh(asinh(tan c))) equals c.
	 */
	@Override
	public final void addPointRelative(double x, double y, Point out) {
		x = x - wx;
		y = hy - y;
		double y_part = (double) asinh_of_tanCtrLat * scaled_radius; 
		
		double lat, lon;
		lon = Math.toDegrees( x/scaled_radius + ctrLon );
		lat = Math.atan( Math.sinh( (y+y_part)/scaled_radius ) ); 
		lat = Math.toDegrees(lat);
		
		out.x = lon;
		out.y = lat;
	}
}
