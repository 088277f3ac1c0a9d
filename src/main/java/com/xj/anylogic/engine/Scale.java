package com.xj.anylogic.engine;

import java.io.Serializable;

/**
 * This class represents the scale to be used for visualization of model elements.
 */
public class Scale implements Serializable {

	/**
	 * Default scale: 10 pixels per meter.
	 */
	public static final Scale DEFAULT_SCALE = new Scale(10.0);

	/**
	 * Changing this value makes previously serialized scales fail to deserialize.
	 */
	private static final long serialVersionUID = -6413481159214110700L;

	/**
	 * Scale multiplier in pixels per meter
	 */
	private final double scaleFactor;

	/**
	 * Construct a scale 
	 * 
	 * @param scaleFactor number of pixels per meter
	 */
	public Scale(double scaleFactor) {
		// No check is made, so a zero factor makes every pixels-to-units conversion divide by
		// zero.
		this.scaleFactor = scaleFactor;
	}

	/**
	 * Returns the scaling factor for 1 length unit of the specified object
	 *
	 * @param agent the object to retrieve length unit from
	 * @return the scaling factor (pixels per one length unit of the object)
	 */
	public double getPixelsPerUnit(Agent agent) {
		// The unit is taken from the agent's engine, not from the agent itself.
		return getPixelsPerUnit(agent.getEngine().getLengthUnit());
	}

	/**
	 * Returns the scaling factor for the specified length unit 
	 *
	 * @param units length units
	 * @return the scaling factor (in pixels per specified length unit)
	 */
	public double getPixelsPerUnit(LengthUnits units) {
		// The result is the pixels covered by one unit, e.g. a 1000-meter unit at 10 pixels per
		// meter gives 10000.
		return units.getLengthInMeters() * scaleFactor;
	}

	/**
	 * Returns a specified length value converted from pixels to length units of the specified object
	 *
	 * @param agent the object to read length unit from
	 * @param value distance in pixels
	 * @return distance converted to units
	 */
	public double toLengthUnits(Agent agent, double value) {
		return value / getPixelsPerUnit(agent);
	}

	/**
	 * Returns a specified length value converted from length units of the specified object to pixels
	 *
	 * @param agent the object to read length unit from
	 * @param value distance in units
	 * @return distance converted to pixels
	 */
	public double toPixels(Agent agent, double value) {
		return value * getPixelsPerUnit(agent);
	}

	/**
	 * Returns a specified length value converted from pixels to specified length units
	 *
	 * @param value distance in pixels
	 * @param units the length units to convert to
	 * @return distance converted to units
	 */
	public double toLengthUnits(double value, LengthUnits units) {
		return value / getPixelsPerUnit(units);
	}

	/**
	 * Returns a specified length value converted from specified length units to pixels 
	 *
	 * @param value distance in units
	 * @param units the length units to convert from
	 * @return distance converted to pixels
	 */
	public double toPixels(double value, LengthUnits units) {
		return value * getPixelsPerUnit(units);
	}

	/**
	 * Translates coordinates from pixels to length units of the specified object
	 *
	 * @param agent the object to read length unit from
	 * @param point particular coordinates to be translated
	 */
	public void toLengthUnits(Agent agent, Point point) {
		// The point is changed in place, and z is scaled along with x and y.
		double delta = getPixelsPerUnit(agent);
		point.x /= delta;
		point.y /= delta;
		point.z /= delta;
	}

	/**
	 * Translates coordinates from length units of the specified object to pixels
	 *
	 * @param agent the object to read length unit from
	 * @param point particular coordinates to be translated
	 */
	public void toPixels(Agent agent, Point point) {
		double delta = getPixelsPerUnit(agent);
		point.x *= delta;
		point.y *= delta;
		point.z *= delta;
	}

}
