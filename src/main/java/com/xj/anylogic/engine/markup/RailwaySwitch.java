package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class implementing a rail switch.
 * <p>
 * A switch connects a main track with one or two alternative tracks. One of the alternative
 * tracks is selected at a time; the selection can be changed with {@link #toggle()} or
 * {@link #setSelectedTrack(RailwayTrack)}.
 */
public class RailwaySwitch extends AbstractRailwayMarkup {

    private static final long serialVersionUID = 3490247508785288178L;
    private static final double TOLERANCE = 1E-3;

    /** Switch point coordinates */
    private double x, y, z;

    /**
     * Vector from the switch point to a spot 1.5 radii along the selected track. The selection
     * line is drawn along it.
     */
    private double trackOffsetX, trackOffsetY; // for track drawing from the switch center

    /** Size of the switch to draw. */
    private double radius = 1;

    private Color selectionColor = UtilitiesColor.markupDefaultSwitchSelection;
    private Paint color = UtilitiesColor.markupDefaultSwitch;

    /** Base track connected to the switch */
    @AnyLogicCustomSerialization
    private transient RailwayTrack mainTrack;

    /** Alternative tracks connected to the switch */
    @AnyLogicCustomSerialization
    private transient List<RailwayTrack> alternativeTracks;

    /** Currently selected track */
    @AnyLogicCustomSerialization
    private transient RailwayTrack selectedTrack;

    private SwitchDataSource dataSource;

    public RailwaySwitch() {
    }

    public RailwaySwitch(Agent space, ShapeDrawMode drawMode, boolean visible) {
        super(space, drawMode, visible);
    }

    /**
     * Sets the tracks and initializes at once, so the track geometry is checked during
     * construction.
     */
    public RailwaySwitch(Agent space, ShapeDrawMode drawMode, boolean renderWhenHidden, double radius, Color selectionColor,
                         Paint color, RailwayTrack mainTrack, RailwayTrack... alternativeTracks) {
        super(space, drawMode, renderWhenHidden);
        this.radius = radius;
        this.color = color;
        this.selectionColor = selectionColor;
        setSwitch(mainTrack, alternativeTracks);
        initialize();
    }

    @Override
    final void setDefaults() {
        setColor(UtilitiesColor.red);
    }

    /**
     * Sets the main track and the alternative tracks of the switch. {@code null} entries among the
     * alternative tracks are skipped.
     * 
     * @param mainTrack The main track of the switch
     * @param alternativeTracks The alternative tracks of the switch
     */
    public void setSwitch(RailwayTrack mainTrack, RailwayTrack... alternativeTracks) {
        // Tracks can be set only before initialization; checkOwner binds them later.
        requireNotInitialized();
        if (mainTrack == null) {
            createError("Argument 'track' is null");
        }
        if (alternativeTracks == null) {
            createError("Argument 'alternativeTracks' is null");
        }
        this.mainTrack = mainTrack;
        // Null entries are dropped, so the list may be shorter than the array.
        this.alternativeTracks = new ArrayList<RailwayTrack>(alternativeTracks.length);
        for (RailwayTrack next : alternativeTracks) {
            if (next != null) {
                this.alternativeTracks.add(next);
            }
        }
    }

    /**
     * Finds the shared end point and links each track's start or end switch to this switch.
     */
    @Override
    final void checkOwner() {
        super.checkOwner();
        if (mainTrack == null) {
            createError("Main track is not defined. Please check that this switch has three connected tracks");
        }
        // Counted after null entries were dropped, so one or two non-null alternatives are needed.
        if (alternativeTracks.size() == 0 || alternativeTracks.size() > 2) {
            createError("There should be 1-2 alternative tracks. Please check that this switch has three connected tracks");
        }
        // The main track's start is tried first, then its end. The first candidate that every
        // alternative touches within TOLERANCE becomes the switch point.
        Point[] mainTrackPts = new Point[] { mainTrack.getStartPoint(), mainTrack.getEndPoint() };
        Point switchPt = null; // switch point

        boolean[] switchFlags = new boolean[alternativeTracks.size() + 1];
        for (int i = 0; i < mainTrackPts.length; i++) {
            // Slot 0 is the main track and is true when its start is the candidate. Slot j+1 is
            // alternative j and is true when that track starts there, false when it ends there.
            switchFlags[0] = (i == 0) ? true : false;
            switchPt = mainTrackPts[i];
            for (int j = 0; j < alternativeTracks.size(); j++) {
                switchFlags[j + 1] = switchPt.equals(alternativeTracks.get(j).getStartPoint(), TOLERANCE);
                if (!switchFlags[j + 1]) {
                    // An alternative that touches neither of its ends to the candidate rules out
                    // this candidate.
                    if (!switchPt.equals(alternativeTracks.get(j).getEndPoint(), TOLERANCE)) {
                        switchPt = null;
                        break;
                    }
                }
            }
            if (switchPt != null) break;
        }
        // Make sure that the main track and all alternative tracks share a common end point
        if (switchPt == null) {
            createError("Error during switch initialization: couldn't find matching point on alternative track");
        }

        x = switchPt.x;
        y = switchPt.y;

        // The switch height is the main track's height at its switch end: offset 0 for a start,
        // the full length for an end.
        double offset = switchFlags[0] ? 0 : mainTrack.length();
        z = mainTrack.getPositionAtOffset(offset, new Position()).z;

        // Each flag decides whether this switch becomes the track's start switch or its end
        // switch.
        for (int i = 0; i < switchFlags.length; i++) {
            if (switchFlags[i]) {
                if (i == 0) {
                    mainTrack.setStartSwitch(this);
                } else {
                    alternativeTracks.get(i - 1).setStartSwitch(this);
                }
            } else {
                if (i == 0) {
                    mainTrack.setEndSwitch(this);
                } else {
                    alternativeTracks.get(i - 1).setEndSwitch(this);
                }
            }
        }
        // The first alternative is selected initially, and the list then becomes read-only.
        selectedTrack = alternativeTracks.get(0);
        alternativeTracks = Collections.unmodifiableList(alternativeTracks);
        // Needs selectedTrack, x and y to be set above.
        updateTrackOffsets();
    }

    /**
     * Resets the trackOffsetX and trackOffsetY coordinates for the switch to be drawn correctly.
     */
    private void updateTrackOffsets() {
        double sign;

        double rad = 1.5 * radius;
        sign = (selectedTrack.getStartSwitch() == this) ? 1 : 0;
        // With radius 1, rad is 1.5. If the selected track starts here, the point is 1.5 along it;
        // otherwise it is at length minus 1.5.
        double offset = sign != 0 ? rad : selectedTrack.length() - rad;

        Position pt = selectedTrack.getPositionAtOffset(offset, new Position());
        trackOffsetX = pt.x - x;
        trackOffsetY = pt.y - y;
    }

    /**
     * Sets the data source of this switch. The data source is notified when the selected track
     * changes. An error is reported if {@code dataSource} is {@code null} or another data source is
     * already set.
     * 
     * @param dataSource The data source of this switch
     */
    public void setDataSource(SwitchDataSource dataSource) {
        if (dataSource == null) {
            createFormattedError(Messages.NULL_ARGUMENT, "dataSource");
        }
        // Setting the same source again does nothing. A different source reports an error once one
        // is set.
        if (dataSource == this.dataSource) return;
        if (this.dataSource != null) {
            createFormattedError(Messages.DATA_SOURCE_ALREADY_SET, dataSource);
        }
        this.dataSource = dataSource;
    }

    /**
     * @return x coordinate of switch
     */
    public double getX() {
        return x;
    }

    /**
     * @return y coordinate of switch
     */
    public double getY() {
        return y;
    }

    /**
     * @return z coordinate of switch
     */
    public double getZ() {
        return z;
    }

    /**
     * @return The size of the switch.
     */
    public double getRadius() {
        return radius;
    }

    /**
     * Sets the radius of the switch.
     * 
     * @param size the new radius of the switch
     */
    public void setRadius(double size) {
        this.radius = size;
        // selectedTrack is null until the switch is initialized. After that, the offset is
        // recomputed for the new radius.
        if (selectedTrack != null) {
            updateTrackOffsets();
        }
    }

    /**
     * @return The color of the selection in the rail switch.
     */
    public Color getSelectionColor() {
        return selectionColor;
    }

    /**
     * Sets the color of the selection on the rail switch.
     * 
     * @param color the new selection color
     */
    public void setSelectionColor(Color color) {
        selectionColor = color;
    }

    /**
     * @return the color of the switch
     */
    public Paint getColor() {
        return color;
    }

    /**
     * Sets the color of the switch.
     * 
     * @param color the new color of the switch
     */
    public void setColor(Paint color) {
        this.color = color;
    }

    /**
     * @return the base track connected to the switch
     */
    public RailwayTrack getMainTrack() {
        return mainTrack;
    }

    /**
     * @return list of alternative tracks connected to the switch
     */
    public List<RailwayTrack> getAlternativeTracks() {
        return alternativeTracks;
    }

    /**
     * Returns railway track with specified index, 0 is base track, others are alternatives.
     */
    public RailwayTrack getTrack(int index) {
        requireInitialized();
        // Index 0 is the main track; index k is alternative k-1.
        if (index == 0) return mainTrack;
        else return alternativeTracks.get(index - 1);
    }

    /**
     * @return currently selected track
     */
    public RailwayTrack getSelectedTrack() {
        requireInitialized();
        return selectedTrack;
    }

    /**
     * Selects the {@code track}. The newly selected track should be one of the alternative tracks
     * of this switch.
     * 
     * @param track the new selected track
     */
    public void setSelectedTrack(RailwayTrack track) {
        requireInitialized();
        // Only alternatives are accepted; the main track cannot be selected.
        if (!alternativeTracks.contains(track)) {
            createFormattedError("The track %s is not connected to the switch '%s'", track.getName(), getName());
        }
        selectedTrack = track;
        updateTrackOffsets();
        // The data source is notified after the new selection and offsets are in place.
        if (dataSource != null) {
            dataSource.onToggle();
        }
    }

    /**
     * Selects the next alternative track. If the selected track is the last one in the list of
     * alternative tracks, then the first one is selected.
     */
    public void toggle() {
        requireInitialized();
        // Wraps around: with two alternatives, index 1 plus 1 equals the size, so selection
        // returns to 0. With one alternative, the same track is reselected and the data source is
        // still notified.
        int i = alternativeTracks.indexOf(selectedTrack) + 1;
        if (i == alternativeTracks.size()) i = 0;
        setSelectedTrack(alternativeTracks.get(i));
    }

    /**
     * Returns the railway track that follows {@code track} through the switch: for the main track
     * this is the selected track, for an alternative track this is the main track.
     * <p>
     * If {@code track} is not connected to the switch, then an error is reported.
     * @return next railway track after {@code track} or {@code null} if the track is not
     *             connected to the switch.
     */
    public RailwayTrack nextTrack(RailwayTrack track) {
        requireInitialized();
        // The main track leads to the current selection. Any alternative leads back to the main
        // track, whatever is selected.
        if (track == mainTrack) return selectedTrack;
        else if (alternativeTracks.contains(track)) return mainTrack;
        else {
            createFormattedError("The track %s is not connected to the switch '%s'", track.getName(), getName());
            return null;
        }
    }

    /**
     * Checks if the switch is a trailing point for the given track, i.e. whether the track is one
     * of the alternative tracks of this switch.
     * <p>
     * If {@code track} is not connected to the switch, then an error is reported.
     * @param track The track to be checked
     * @return <code>true</code> if the switch is a trailing point
     */
    public boolean isTrailingPoint(RailwayTrack track) {
        requireInitialized();
        if (track == mainTrack) return false;
        else if (alternativeTracks.contains(track)) return true;
        else {
            createFormattedError("The track %s is not connected to the switch '%s'", track.getName(), getName());
        }
        return false;
    }

    /**
     * Checks is the switch located on the start point of the {@code track}.
     * An error is reported if {@code track} is not connected to the switch.
     */
    public boolean trackStarts(RailwayTrack track) {
        requireInitialized();
        if (track == mainTrack || alternativeTracks.contains(track)) {
            // ok
        } else {
            createFormattedError("The track %s is not connected to the switch '%s'", track.getName(), getName());
        }
        // The connection is checked first. The answer comes from the start switch link set in
        // checkOwner.
        return track.getStartSwitch() == this;
    }

    /**
     * Checks whether this switch contains the specified point {@code (x, y)}.
     * @param x  The x coordinate of the point
     * @param y  The y coordinate of the point
     * @return  {@code true}, if this switch contains the point {@code (x, y)}.
     */
    @Override
    public boolean contains(double x, double y) {
        return (x == this.x && y == this.y) ? true : false;
    }

    @Override
    public void draw(Panel owner, Graphics2D g2d, AffineTransform frt, boolean visible) {
        if (!isVisibleWithin(visible)) return;
        GraphicsUtils.setPaint(g2d, color);
        GraphicsUtils.drawOval(owner, g2d, frt, x, y, 0.0, 1, 1, color, null, radius, radius,
                2, LineStyle.LINE_STYLE_SOLID);
        g2d.setStroke(GraphicsUtils.defaultStroke());
        GraphicsUtils.drawLine(g2d, frt, x, y, 0.0,
                1, 1, selectionColor,
                trackOffsetX, trackOffsetY, 1F, LineStyle.LINE_STYLE_SOLID);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClick(double xpos, double ypos) {
        // Any click toggles the switch; the coordinates are not used.
        toggle(); // change switch state on mouse click
        return true;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickAt(double xpos, double ypos, boolean coreHandled) {
        // A hidden switch records and returns no hit.
        if (!isVisibleWithin(coreHandled)) {
            return clickHandled = false;
        }
        double dx = xpos - x, dy = ypos - y;
        // A hit is a click within radius of the switch point, compared as squares so no square
        // root is needed.
        clickHandled = Utilities.getLengthSq(dx, dy) <= (radius * radius);
        // onClick receives coordinates relative to the switch point and toggles the switch.
        return clickHandled ? onClick(dx, dy) : false;
    }
}
