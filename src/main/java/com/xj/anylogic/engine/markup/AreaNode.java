package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.drawing.BoundsNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.TextureFillNode;
import com.xj.anylogic.engine.internal.drawing.TransformNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.Texture;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for markup nodes spanning an area on the ground,
 * containing common rendering parts.
 */
@AnyLogicInternalAPI
public abstract class AreaNode extends Node implements GroundMarkup {

	private static final long serialVersionUID = -8458342050468070490L;

	/**
	 * Position of the node.
	 */
	protected double posX, posY, posZ;

	/**
	 * Slope of the node.
	 */
	protected Slope slope;
	/**
	 * Coefficients of the slope plane. updateSlopeCoefficients fills them at initialization, and
	 * getHeightAt reads them only while slope is non-null.
	 */
	protected double slopeGradX, slopeGradY, slopeOffset;

	/**
	 * Line paint (color or texture).
	 */
	protected Paint linePaint = UtilitiesColor.markupDefaultNetwork;

	/**
	 * Line width.
	 */
	protected float lineWidth = 2;

	/**
	 * Line style of the outline.
	 */
	protected LineStyle lineStyle = LineStyle.LINE_STYLE_DASHED;

	/**
	 * Position choice mode.
	 */
	protected PositionChoiceMode positionChoiceMode = PositionChoiceMode.POSITION_CHOICE_RANDOM;

	/**
	 * Stays a mutable ArrayList until checkOwner replaces it with an unmodifiable view, so
	 * attractors can be added only before initialization.
	 */
	private List<Attractor> attractors;

	/**
	 * Creates a node without attractors.
	 */
	public AreaNode() {
		this.attractors = new ArrayList<>();
	}

	public AreaNode(Agent owner, ShapeDrawMode mode, boolean visible,
			double x, double y, double z, Slope slope, Paint fillPaint, Paint linePaint, double lineWidth, LineStyle lineStyle,
			PositionChoiceMode positionChoiceMode, Attractor... attractors) {
		super(owner, mode, visible, fillPaint);
		this.posX = x;
		this.posY = y;
		this.posZ = z;
		this.slope = slope;
		this.linePaint = linePaint;
		this.lineWidth = (float) lineWidth;
		this.lineStyle = lineStyle;
		this.positionChoiceMode = positionChoiceMode;
		this.attractors = new ArrayList<>(attractors.length);
		// Each attractor passed here goes through addAttractor, which switches the mode to
		// POSITION_CHOICE_BY_ATTRACTORS and overrides the positionChoiceMode argument.
		for (Attractor att : attractors) {
			addAttractor(att);
		}
	}
	
	/**
	 * Adds the given attractor to this area node and switches the position
	 * choice mode to {@link PositionChoiceMode#POSITION_CHOICE_BY_ATTRACTORS}.
	 * 
	 * @param att
	 *            the attractor to add
	 */
	public void addAttractor(Attractor att) {
		requireNotInitialized();
		setPositionChoiceMode(PositionChoiceMode.POSITION_CHOICE_BY_ATTRACTORS);
		attractors.add(att);
		// Gives the attractor this node as owner, so its coordinates resolve relative to this
		// node's position and surface height.
		att.setOwner(this);
	}

	@Override
	void checkOwner() {
		super.checkOwner();
		// Freezes the attractor list; an empty list becomes the shared empty list.
		attractors = attractors.isEmpty() ? Collections.<Attractor>emptyList() : Collections.unmodifiableList(attractors);
		if (positionChoiceMode == PositionChoiceMode.POSITION_CHOICE_BY_ATTRACTORS) {
			if (attractors.isEmpty()) {
				createFormattedError(Messages.NO_ATTRACTORS_FOR_MODE, positionChoiceMode);
			}
		}
		// Computed here because setSlope is allowed only before initialization, so the slope
		// cannot change afterwards.
		updateSlopeCoefficients();
	}

	/**
	 * Turns the slope into the plane z = slopeGradX*x + slopeGradY*y + slopeOffset over
	 * node-relative x, y. The plane is zero at the slope's own point (getX, getY).
	 */
	void updateSlopeCoefficients() {
		if (slope == null) {
			return;
		}
		double dx = slope.getDx(), dy = slope.getDy(), dz = slope.getDz();
		if (slope.getType() == SlopeType.SLOPE_TYPE_LINE) {
			// A line slope is given as a direction vector; scaling it to unit length makes both
			// slope types yield the same kind of vector.
			double lenSq = dx * dx + dy * dy + dz * dz;
			double len = Math.sqrt(lenSq);
			dx /= len;
			dy /= len;
			dz /= len;
		} else {
			double phi = slope.getHorizontalAngle();
			double theta = slope.getVerticalAngle();
			// compute direction unit vector
			if (theta == 0) {
				dx = Math.cos(phi);
				dy = Math.sin(phi);
				dz = 0;
			} else {
				dx = Math.cos(phi) * Math.cos(theta);
				dy = Math.sin(phi) * Math.cos(theta);
				dz = Math.sin(theta);
			}
		}
		// Afterwards dz is the non-negative rise, and (dx, dy) points in the horizontal direction
		// in which the surface descends.
		if (dz > 0) {
			dx = -dx;
			dy = -dy;
		} else {
			dz = -dz;
		}
		// Scales (dx, dy) to the horizontal unit vector times rise over run. For phi 0 and theta
		// 45 degrees, (0.707, 0, 0.707) flips to (-0.707, 0, 0.707) and ends as (-1, 0), so
		// slopeGradX is 1 and height grows by 1 per unit of x.
		double dxyLen = Utilities.getLength(dx, dy);
		dx = dx * dz / dxyLen;
		dy = dy * dz / dxyLen;
		dx /= dxyLen;
		dy /= dxyLen;

		this.slopeGradX = -dx;
		this.slopeGradY = -dy;
		// Chosen so the plane height is zero at the slope's point: gradX*sx + gradY*sy + offset =
		// 0.
		this.slopeOffset = dx * slope.getX() + dy * slope.getY();
	}

	/* Accessors */
	public double getX() {
		return posX;
	}

	public double getY() {
		return posY;
	}

	@Override
	public double getZ() {
		return posZ;
	}

	public double getZ(double x, double y) {
		// Converts absolute x, y into the node-relative coordinates that getHeightAt expects.
		return getHeightAt(x - posX, y - posY);
	}

	/**
	 * Returns the slope of this node.
	 */
	public Slope getSlope() {
		return slope;
	}

	/**
	 * Sets the slope of this node.
	 * 
	 * @param slope the slope description
	 */
	public void setSlope(Slope slope) {
		requireNotInitialized();
		this.slope = slope;
	}

	/**
	 * Returns z coordinate at the given point, relative to the node's position.
	 * 
	 * @param x point x
	 * @param y point y
	 * @return z in given point
	 */
	final double getHeightAt(double x, double y) {
		if (slope != null) {
			return getBaseZ() + slopeOffset + slopeGradX * x + slopeGradY * y;
		}
		return getBaseZ();
	}
	
	/**
	 * Returns the ground level plus the node's own Z coordinate.
	 */
	private double getBaseZ() {
		// Ground Z when the node has a ground, otherwise the inherited group part, plus the node's
		// own Z.
		return createGroupPart() + posZ;
	}

	/**
	 * Sets node's position
	 * 
	 * @param x
	 *            node's X
	 * @param y
	 *            node's Y
	 * @param z
	 *            node's Z
	 */
	public void setPos(double x, double y, double z) {
		requireNotInitialized();
		posX = x;
		posY = y;
		posZ = z;
	}
	
	@Override
	public void setLineColor(Color lineColor) {
		setLineColor((Paint) lineColor);
	}

	@Override
	public void setLineColor(Paint lineColour) {
		this.linePaint = lineColour;
		// Marks the line color as changed so drawFlagged rebuilds the line drawable.
		addFlags(FLAG_COLOR);
	}

	@Override
	public Color getLineColor() {
		// Null when the line paint is a texture or null; getLineTexture covers the texture case.
		if (linePaint instanceof Color) {
			return (Color) linePaint;
		}
		return null;
	}

	@Override
	public Texture getLineTexture() {
		if (linePaint instanceof Texture) {
			return (Texture) linePaint;
		}
		return null;
	}
	
	@Override
	public Color getFillColor() {
		if (fillPaint instanceof Color) {
			return (Color) fillPaint;
		}
		return null;
	}

	@Override
	public Texture getFillTexture() {
		if (fillPaint instanceof Texture) {
			return (Texture) fillPaint;
		}
		return null;
	}

	public void setLineWidth(double pixelCount) {
		// Zero width is accepted; only negative widths are rejected.
		if (pixelCount < 0.) {
			throw new IllegalArgumentException(String.format(Messages.NEGATIVE_LINE_WIDTH, pixelCount));
		}
		lineWidth = (float) pixelCount;
		addFlags(FLAG_FILL_STYLE);
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineStyle(LineStyle style) {
		lineStyle = style;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}
	
	@Override public Ground getGround() {
		if(network != null) {
			return network.getGround();
		}
		return null;
	}

	/**
	 * Called when the ground has been initialized; does nothing here.
	 */
	@Override
	@AnyLogicInternalAPI
	public void onGroundInitialized() {
		// do nothing
	}
	
	private Position[] cachedPositions = null;
	private static final int MAX_CACHED_POSITIONS = 1000;
	
	// random positions are generated once and reused
	private Position[] getCachedPositions(int capacity) {
		// Non-positive or oversized requests use the maximum of 1000 positions.
		if(capacity <= 0 || capacity > MAX_CACHED_POSITIONS) {
			capacity = MAX_CACHED_POSITIONS;
		} 
		Position[] cached;
		// The array is rebuilt only when it is too short. A rebuild replaces every position, so
		// indices handed out earlier no longer map to the same points.
		if((cached = cachedPositions) == null || cached.length < capacity) {
			cached = new Position[capacity];
			for(int j = 0; j < cached.length; j++) {
				Position newCached = new Position();
				randomPointInside(newCached);
				// Each cached position gets a random heading up to 2π; vertical rotation is left
				// as NaN, as in Attractor.getPosition.
				newCached.rotation = owner.uniform(2*Math.PI);
				newCached.verticalRotation = Double.NaN;
				cached[j] = newCached;
			}
			cachedPositions = cached;
		}
		return cached;
	}
	
	private Position getCachedPosition(int i, int capacity, Position out) {
		// The index wraps by the requested capacity and then by the cache length: with capacity 10
		// and a 1000-entry cache, i = 25 gives entry 5.
		if(capacity > 0 && i >= capacity) {
			i %= capacity;
		}
		Position[] cached = getCachedPositions(capacity);
		return cached[i % cached.length].clone(out);
	}
	
	private Position getAttractorPosition(int i, Position out) {
		if(attractors.isEmpty()) {
			throw createError(Messages.NO_ATTRACTORS);
		}
		// Indices wrap around the attractor list: with 3 attractors, i = 7 gives attractor 1.
		if(i >= attractors.size()) {
			i %= attractors.size();
		}
		Attractor att = attractors.get(i); 
		return att.getPosition(out);
	}

	/**
	 * Returns {@link Position} of i-th agent which occupies the area.
	 * 
	 * <p><b>NOTE:</b> <code>out</code> parameter allows passing previously allocated
	 *    {@link Position} instance for re-use.</p>
	 * 
	 * <p>The decision how to compute the position depends on the 
	 * {@link #setPositionChoiceMode(PositionChoiceMode) position choice mode}:</p>
	 * <ul>
	 * 	<li>{@link PositionChoiceMode#POSITION_CHOICE_RANDOM}: the <code>i</code>-th position
	 * 		is taken from a cache of random positions inside the area; the value of
	 *      <code>Position.rotation</code> is a random value between 0 and 2&pi;</li>
	 * 	<li>{@link PositionChoiceMode#POSITION_CHOICE_BY_ATTRACTORS}: the position of the
	 *      <code>i</code>-th attractor is returned</li>
	 * </ul>
	 *  
	 * @param i position's number
	 * @param seed number of random positions to choose from
	 * @param out <code>Position</code> to re-use
	 * @return the position
	 * @throws UnsupportedOperationException for other position choice modes
	 */
	@Override
	public Position getPosition(int i, int seed, Position out) {
		// seed acts as the number of distinct random positions to cycle through.
		switch(positionChoiceMode) {
			case POSITION_CHOICE_RANDOM:
				return getCachedPosition(i, seed, out);
			case POSITION_CHOICE_BY_ATTRACTORS:
				return getAttractorPosition(i, out);
		}
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Returns the list of attractors defined for this area node.
	 * 
	 * <p>This list is accessed by <code>getPosition</code> method when
	 * {@link #getPositionChoiceMode() position choice mode} is set to 
	 * {@link PositionChoiceMode#POSITION_CHOICE_BY_ATTRACTORS}.</p>
	 */
	public List<Attractor> getAttractors() {
		return attractors;
	}
	
	public PositionChoiceMode getPositionChoiceMode() {
		// Any attractor forces the by-attractors mode, whatever the stored field holds.
		if(attractors.size() > 0) {
			return PositionChoiceMode.POSITION_CHOICE_BY_ATTRACTORS;
		}
		return positionChoiceMode;
	}
	
	public void setPositionChoiceMode(PositionChoiceMode mode) {
		requireNotInitialized();
		positionChoiceMode = mode;
	}
	
	/* Drawing */
	
	private void drawAttractors(Graphics2D g2) {
		// Color and stroke are set on g2 and not restored.
		g2.setColor(Color.BLACK);
		g2.setStroke(GraphicsUtils.defaultStroke());
		for (Attractor att : attractors) {
			att.drawMarker(g2);
		}
	}
	
	private RenderNode createLineDrawable() {
		return new TextureFillNode(this, TextureFillNode.FillKind.BASE_COLOR, linePaint);
	}

	@Override
	TransformNode createPlacementPart() {
		// Same base Z as getBaseZ.
		double baseZ  = createGroupPart() + posZ;
		return new TransformNode(this, posX, posY, baseZ, 1, 1, 1, 0);
	}
	
	private RenderNode createSlopeDrawable() {
		if (slope != null) {
			double rotAngleZ, rotAngleY;
			if (slope.getType() == SlopeType.SLOPE_TYPE_ANGLE) {
				rotAngleZ = slope.getHorizontalAngle();
				rotAngleY = slope.getVerticalAngle();
			} else {
				double dx = slope.getDx();
				double dy = slope.getDy();
				// keep only the dominant horizontal component
				double run;
				// Only the dominant horizontal axis is kept, so the drawn slope lines up with x or
				// y; a tie picks y. For (3, 1, 2), rotAngleZ is 0 and rotAngleY is atan2(2, 3) ≈
				// 0.59.
				if (Math.abs(dx) > Math.abs(dy)) {
					dy = 0.;
					run = dx;
				} else {
					dx = 0.;
					run = dy;
				}
				rotAngleZ = Math.atan2(dy, dx);
				rotAngleY = Math.atan2(slope.getDz(), run);
			}
			return new BoundsNode(slope.getX(), slope.getY(), rotAngleZ, rotAngleY, this);
		}
		return null;
	}

	@Override
	RenderNode[] createPresentationParts() {
		RenderNode[] parts = super.createPresentationParts();
		// The array is sized by partCount, so these slots must stay in step with it: line at pos,
		// fill at pos + 1, and slope at pos + 2 only when a slope exists.
		int pos = super.partCount();
		parts[pos] = createLineDrawable();
		parts[pos + 1] = createFillPart();
		if(slope != null) {
			parts[pos + 2] = createSlopeDrawable();
		}
		return parts;
	}

	@Override
	int partCount() {
		// Must match the slots filled in createPresentationParts.
		return super.partCount() + (slope != null ? 3 : 2);
	}

	@Override
	void drawFlagged(RenderVisitor visitor) {
		super.drawFlagged(visitor);
		// Only the line drawable is rebuilt here on a color change.
		if(hasFlags(FLAG_COLOR)) {
			visitor.visitNode(createLineDrawable());
		}
	}
	
	/**
	 * Final, so the ground-based Z used by getBaseZ and createPlacementPart cannot be overridden.
	 */
	@Override
	protected final double createGroupPart() {
		Ground ground = getGround();
		if(ground != null) {
			return ground.getZ();
		}
		return super.createGroupPart();
	}

}
