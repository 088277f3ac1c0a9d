package com.bbn.openmap;

import java.io.Serializable;

/**
 * Stand-in for the map library's latitude/longitude pair, in degrees.
 */
public class LatLonPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private float lat;
	private float lon;

	public LatLonPoint() {
	}

	public LatLonPoint(float lat, float lon) {
		setLatLon(lat, lon);
	}

	public void setLatLon(float lat, float lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public float getLatitude() {
		return lat;
	}

	public float getLongitude() {
		return lon;
	}

	@Override
	public String toString() {
		return "LatLonPoint[lat=" + lat + ",lon=" + lon + "]";
	}
}
