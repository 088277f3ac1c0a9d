package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class defines a collection of rail tracks {@link RailwayTrack}, switches
 * {@link RailwaySwitch} and pre-defined locations on tracks
 * {@link PositionOnTrack} working as a rail yard.
 */
public class RailwayNetwork extends AbstractMarkupAggregator {

    private static final long serialVersionUID = -897041126840714279L;

    private List<RailwayTrack> tracks = new ArrayList<RailwayTrack>();
    private List<RailwaySwitch> switches = new ArrayList<RailwaySwitch>();
    private List<PositionOnTrack> pointOnTracks = new ArrayList<PositionOnTrack>();

    private double z = 0;
    private double scale;

    private boolean initialized = false;

    /**
     * The unit lists stay editable until initialize is called.
     */
    public RailwayNetwork(Agent space, String name, ShapeDrawMode drawMode, double z, double scale) {
        super(space, name, drawMode);
        this.z = z;
        this.scale = scale;
    }

    /**
     * Markups are routed by runtime type. Anything other than a track, switch or position fails
     * with IllegalArgumentException. The network is initialized at the end, so no units can be
     * added afterwards.
     */
    public RailwayNetwork(Agent space, String name, ShapeDrawMode drawMode, double z, double scale,
                          boolean renderWhenHidden, boolean visible, AbstractRailwayMarkup... markups) {
        this(space, name, drawMode, z, scale);
        this.renderWhenHidden = renderWhenHidden;
        this.visible = visible;
        for (AbstractRailwayMarkup markup : markups) {
            if (markup instanceof RailwayTrack) {
                add((RailwayTrack) markup);
            } else if (markup instanceof RailwaySwitch) {
                add((RailwaySwitch) markup);
            } else if (markup instanceof PositionOnTrack) {
                add((PositionOnTrack) markup);
            } else {
                throw new IllegalArgumentException("Unsupported element: " + markup);
            }
        }
        initialize();
    }

    @Override
    final void refresh() {
        // Marks every track, switch and position dirty so each one is redrawn.
        for (List<? extends MarkupShape> list : new List[] { tracks, switches, pointOnTracks }) {
            for (MarkupShape next : list) {
                next.markDirty();
            }
        }
    }

    /**
     * Returns agent containing this rail yard;
     * @return this rail yard owner;
     */
    public Agent getSpace() {
        return owner;
    }

    /**
     * Returns the z coordinate of the rail yard.
     * 
     * @return the z coordinate of the rail yard.
     */
    public double getZ() {
        return z;
    }

    /**
     * Returns scale factor that is used to scale markup coordinates.
     * <p>
     * For instance, if the scale is 2, then the markup size is measured in 'markupSize * 2' units,
     * that are further scaled to pixels when displaying.
     * 
     * @return the scale factor
     */
    public double getScale() {
        return scale;
    }

    /**
     * Returns the tracks from the rail yard.
     * 
     * @throws RuntimeException when invoked before the rail yard initialization.
     * @return the tracks
     */
    public List<RailwayTrack> getTracks() {
        // Returns the read-only view created by initialize.
        checkInitialized();
        return tracks;
    }

    /**
     * Returns the switches from the rail yard.
     * 
     * @throws RuntimeException when invoked before the rail yard initialization.
     * @return the switches
     */
    public List<RailwaySwitch> getSwitches() {
        checkInitialized();
        return switches;
    }

    /**
     * Returns the points of interest on the tracks.
     * 
     * @throws RuntimeException when invoked before the rail yard initialization.
     * @return the points of interests
     */
    public List<PositionOnTrack> getPointOnTracks() {
        checkInitialized();
        return pointOnTracks;
    }

    /**
     * Initialize the rail yard and all its units. For this a phase of invoking
     * {@link RailMarkup#onRailYardInitialized()} for all the elements of the rail yard is performed.
     * <p>
     * After the initialization the set of units in the rail yard is immutable (attempts to add
     * units would cause a {@link RuntimeException}).
     */
    public void initialize() {
        // Repeated calls do nothing, so each unit is notified at most once.
        if (initialized) return;
        // The lists are wrapped before the callbacks run. A callback that calls add passes
        // checkNotInitialized, because the flag is still false, but the wrapped list then throws
        // UnsupportedOperationException.
        tracks = Collections.unmodifiableList(tracks);
        switches = Collections.unmodifiableList(switches);
        pointOnTracks = Collections.unmodifiableList(pointOnTracks);
        // Units are notified in order: tracks, then switches, then positions.
        for (List<? extends RailMarkup> list : new List[] { tracks, switches, pointOnTracks }) {
            for (RailMarkup next : list) {
                next.onRailYardInitialized();
            }
        }
        // This is set only after all callbacks have run, so getTracks, getSwitches and
        // getPointOnTracks still throw while the callbacks are running.
        initialized = true;
    }

    /**
     * Adds a rail track onto the rail yard.
     * 
     * @param track the track to append
     */
    public void add(RailwayTrack track) {
        // Checked before setRailYard, so a rejected track is not linked to this network.
        checkNotInitialized();
        track.setRailYard(this);
        tracks.add(track);
    }

    /**
     * Add a switch to the rail yard
     * 
     * @param rs - switch to add
     */
    public void add(RailwaySwitch rs) {
        checkNotInitialized();
        rs.setRailYard(this);
        switches.add(rs);
    }

    /**
     * Add a predefined point to the rail yard
     * 
     * @param pi - predefined point to add
     */
    public void add(PositionOnTrack pi) {
        checkNotInitialized();
        pi.setRailYard(this);
        pointOnTracks.add(pi);
    }

    /**
     * Check that rail yard is initialized, otherwise throw a RuntimeException
     */
    private void checkInitialized() {
        if (!initialized) {
            throw EngineHelpers.throwRuntime("Empty or not yet finished rail yard. Please use initialize() function.");
        }
    }

    /**
     * Check that rail yard is not initialized, otherwise throw a RuntimeException
     */
    private void checkNotInitialized() {
        if (initialized) {
            throw EngineHelpers.throwRuntime("Cannot modify already initialized rail yard. Please create new rail yard.");
        }
    }

    /**
     * Converts {@code pixels} amount into meters, according to the scale factor co-defined with
     * markup position.
     * @param pixels the amount of pixels to convert
     * @return the amount of meters
     */
    public double pixelsToMeters(double pixels) {
        // With scale 10, 50 pixels is 5 meters.
        return pixels / scale;
    }

    /**
     * Converts {@code meters} amount into pixels, according to the scale factor co-defined with
     * markup position.
     * @param meters the amount of meters to convert
     * @return the amount of pixels
     */
    public double metersToPixels(double meters) {
        return meters * scale;
    }
}
