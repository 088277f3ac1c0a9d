package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.drawing.PaintedPointNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.TextureFillNode;
import com.xj.anylogic.engine.internal.drawing.TransformNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A specialized markup element representing a typical warehouse pallet rack. It can be specified as a
 * single aisle rack to the left or to the right, a two aisles rack where pallet positions are
 * serviced from both sides of the rack, or a rack with two distinct pallet racks facing each other
 * across an aisle.
 * When connected to a pallet rack block, it also gives access to the entities stored in the pallet rack.
 */
public class PalletRack extends NetworkMarkupElement implements PalletRackAccess<Agent> {

	/**
	 * Fixed serialization id; changing it makes previously serialized racks unreadable.
	 */
	private static final long serialVersionUID = 8524201755385198740L;

	/**
	 * Single aisle rack - front rack.
	 */
	public static final PalletRackType PALLET_RACK_SINGLE_AISLE_LEFT = PalletRackType.PALLET_RACK_SINGLE_AISLE_LEFT;

	/**
	 * Single aisle rack - back rack.
	 */
	public static final PalletRackType PALLET_RACK_SINGLE_AISLE_RIGHT = PalletRackType.PALLET_RACK_SINGLE_AISLE_RIGHT;

	/**
	 * Double aisle rack.
	 */
	public static final PalletRackType PALLET_RACK_TWO_AISLES = PalletRackType.PALLET_RACK_TWO_AISLES;

	/**
	 * Double-front single aisle rack - two pallet racks facing each other.
	 */
	public static final PalletRackType PALLET_RACK_TWO_PALLET_RACKS = PalletRackType.PALLET_RACK_TWO_PALLET_RACKS;

	/**
	 * Cells can be approached from both sides of the aisle.
	 */
	public static final PalletRackDirection PALLET_RACK_NO_DIRECTION = PalletRackDirection.PALLET_RACK_NO_DIRECTION;

	/**
	 * Cells can be (un)loaded by moving from left to right.
	 */
	public static final PalletRackDirection PALLET_RACK_LEFT_TO_RIGHT = PalletRackDirection.PALLET_RACK_LEFT_TO_RIGHT;

	/**
	 * Cells can be (un)loaded by moving from right to left.
	 */
	public static final PalletRackDirection PALLET_RACK_RIGHT_TO_LEFT = PalletRackDirection.PALLET_RACK_RIGHT_TO_LEFT;


	/**
	 * The rack is a single left-aisle rack until setType is called.
	 */
	private PalletRackType type = PalletRack.PALLET_RACK_SINGLE_AISLE_LEFT;
	/**
	 * Nothing in this class reads or writes this field.
	 */
	private PalletRackDirection direction;

	// shape
	private double originX;
	private double originY;
	private double originZ;
	/**
	 * Defaults used by the no-argument constructor. The setters reject non-positive length, depths
	 * and cell width.
	 */
	private double length = 100;
	protected double depth = 10;
	private double depthRight = 10;
	protected double aisleDepth = 10;
	private double aisleRightDepth = 10;
	private double rotation;
	protected double cellWidth = 10;
	protected double levelHeight = 20;
	private int nCells = 5;
	private int nLevels = 1;
	private int nDeep = 1;

	// cached matrices (when rotation)
	private double cosRotation;
	/**
	 * Filled in by checkOwner. A cosine of exactly 1 tells the rotation helpers to skip the
	 * arithmetic.
	 */
	private double sinRotation;

	// prepared positions for cells
	private Path[][] cells;
	/**
	 * cells[line][i] is the aisle path matched to cell i, and cellOffsets[line][i] is the offset
	 * on that path nearest to the cell. Both are built in onAttach and stay null before it runs.
	 */
	private double[][] cellOffsets;

	/**
	 * Transient, so a deserialized rack starts unconnected until the block is attached again.
	 */
	@AnyLogicCustomSerialization
	private transient PalletRackAccess connectedSystem;

	/**
	 * Leaves every field at its default. Geometry setters must be called before initialization,
	 * because they refuse changes afterwards.
	 */
	public PalletRack () {
		super();
	}

	/**
	 * Every geometry setter calls requireNotInitialized, so all of them must run before
	 * initialize() at the end. The right rack depth and right aisle depth are only applied for the
	 * types that use them; otherwise they keep their default of 10.
	 */
	public PalletRack(Agent owner, ShapeDrawMode drawMode, boolean visible,
			double x, double y, double z, double length, double depth, double depthRight,
			double levelHeight, double rotation, PalletRackType type, PalletRackDirection direction,
			double aisleDepth, double aisleRightDepth, double cellWidth,
			int nCells, int nLevels, int nDeep,
			Paint fillPaint, Color lineColor) {
		super(owner, drawMode, visible);

		originX = x;
		originY = y;
		originZ = z;

		setType(type);
		this.direction = direction;
		setLength(length);
		setDepth(depth);
		if(type == PALLET_RACK_TWO_PALLET_RACKS)
			setDepthRight(depthRight);
		setLevelHeight(levelHeight);
		this.rotation = rotation;
		setAisleDepth(aisleDepth);
		if(type == PALLET_RACK_TWO_AISLES)
			setAisleRightDepth(aisleRightDepth);
		setCellWidth(cellWidth);
		setNumberOfPositions(nCells);
		setNumberOfLevels(nLevels);
		setNumberOfDeepPositions(nDeep);
		// Assigned directly rather than through the setters, so null is accepted here and simply
		// suppresses that part of the drawing.
		this.fillPaint = fillPaint;
		this.lineColor = lineColor;

		initialize();
	}

	@Override
	final void setDefaults() {
		setFillColor(UtilitiesColor.red);
	}

	/**
	 * Caches cos and sin of the rotation. A rotation of 0 is forced to exactly 1 and 0, so the
	 * helpers take their no-rotation shortcut.
	 */
	@Override
	final void checkOwner() {
		super.checkOwner();

		if(rotation != 0) {
			cosRotation = Math.cos(rotation);
			sinRotation = Math.sin(rotation);
		} else {
			cosRotation = 1;
			sinRotation = 0;
		}
	}

	/**
	 * Matches each cell to the nearest aisle path of the network. It needs the network, so it must
	 * run after initialization.
	 */
	@Override
	final void onAttach() {
		requireInitialized();

		List<Path> allPaths = this.network.paths();

		// One array line per aisle or per rack row, whichever there are more of.
		int maxNumberOfLines = Math.max(type.numberOfAisles(), type.numberOfRows());
		cells = new Path[maxNumberOfLines][nCells];
		cellOffsets = new double[maxNumberOfLines][nCells];

		switch(type) {
		case PALLET_RACK_SINGLE_AISLE_LEFT:
			placeCells(allPaths, 0);
			break;
		case PALLET_RACK_SINGLE_AISLE_RIGHT:
			placeCells(aisleDepth, allPaths, 0);
			break;
		case PALLET_RACK_TWO_AISLES:
			placeCells(allPaths, 0);
			placeCells(aisleRightDepth, allPaths, 1);
			break;
		// Both facing racks use one aisle, so cells are matched once for line 0 and then copied.
		case PALLET_RACK_TWO_PALLET_RACKS:
			placeCells(aisleDepth, allPaths, 0);
			// Reused as output objects on every iteration to avoid allocating per cell.
			Position cp = null;
			Position dp = null;
			// Squared so it can be compared with distanceSq2D without a square root.
			double maxDistSq = Utilities.sqr(aisleDepth);
			for(int i = 0; i < nCells; i++) {
				cp = cells[0][i].getPositionAtOffset(cellOffsets[0][i], cp);
				// Cell entry at mid-width (cellWidth/2) on row 0, level 0, deep 0.
				dp = getPositionAtCell(0, i, 0, 0, cellWidth/2, 0, true, dp);
				if(cp.distanceSq2D(dp) > maxDistSq) {
					// Cell indices are doubled in this message; for example, cell 3 is reported as
					// 6.
					owner.error(Messages.AISLE_PATH_TOO_FAR_FROM_CELL, getQualifiedName(), i << 1);
				}
			}
			// both racks share the same aisle
			System.arraycopy(cells[0], 0, cells[1], 0, nCells);
			// Only references are copied, so both lines point to the same Path objects.
			System.arraycopy(cellOffsets[0], 0, cellOffsets[1], 0, nCells);
			break;
		}
	}

	/**
	 * The aisle strip lies in front of the rack, from local y = -aisleDepth up to 0.
	 */
	private void placeCells(List<Path> allPaths, int row) {
		placeCells(0, -aisleDepth, allPaths, 0);
	}


	/**
	 * The aisle strip starts at the back edge of the rack (local y = depth) and extends by deltaV.
	 */
	private void placeCells(double deltaV, List<Path> allPaths, int row) {
		placeCells(depth, deltaV, allPaths, row);
	}


	/**
	 * The depth parameter shadows the field and gives the local y of the aisle edge line. The
	 * strip runs from that line along deltaV. Paths touching the strip become candidates, then
	 * each cell takes the nearest candidate.
	 */
	private void placeCells(double depth, double deltaV, List<Path> allPaths, int row) {
		Point p = new Point();

		// aisle x and y coordinate
		p.setLocation(0, depth);
		// p is reused for every conversion, so each result is copied out right away.
		localToAbsolute(p);
		double ax = p.x;
		double ay = p.y;

		// aisle far end x and y coordinate
		p.setLocation(length, depth);
		localToAbsolute(p);
		double afx = p.x;
		double afy = p.y;

		// row x and y coordinate displacement
		p.setLocation(0, deltaV);
		// Only rotated, not translated, because this is a displacement vector and not a point.
		rotateByRotation(p);
		double disx = p.x;
		double disy = p.y;

		// (cu, cv) and (cux, cuy) are the ends of the strip's opposite edge.
		double cu = ax + disx;
		double cv = ay + disy;
		double cux = afx + disx;
		double cuy = afy + disy;

		List<Path> paths = new ArrayList<Path>();
		double maxDistSq = Utilities.sqr(deltaV);
		double thisAisleLengthSq = Utilities.sqr(length);
		// The lower y edge of the strip. For example, depth 0 with deltaV -10 gives a strip from
		// -10 to 0; depth 10 with deltaV 10 gives 10 to 20.
		double rowStart = deltaV >= 0 ? depth : depth + deltaV;
		double dv = Math.abs(deltaV);
		for (Path path : allPaths) {
			path.getStartPoint(p);
			toRelative(p);
			// Cheapest test first: a path whose start point lies inside the strip, in local
			// coordinates, is taken without any ray queries.
			if (Utilities.isPointInsideRectangle(0, rowStart, length, dv, p.x, p.y)) {
				paths.add(path);
				continue;
			}
			// check if one of corners falls within aisle width
			path.getNearestPointOnRay(ax, ay, disx, disy, p);
			if (Utilities.getDistanceSq(ax, ay, p.x, p.y) <= maxDistSq) {
				paths.add(path);
				continue;
			}
			path.getNearestPointOnRay(afx, afy, disx, disy, p);
			if (Utilities.getDistanceSq(afx, afy, p.x, p.y) <= maxDistSq) {
				paths.add(path);
				continue;
			}
			// check if one of length sides falls within distance
			path.getNearestPointOnRay(ax, ay, afx - ax, afy - ay, p);
			if (Utilities.getDistanceSq(ax, ay, p.x, p.y) <= thisAisleLengthSq) {
				paths.add(path);
				continue;
			}
			path.getNearestPointOnRay(cu, cv, cux - cu, cuy - cv, p);
			if (Utilities.getDistanceSq(cu, cv, p.x, p.y) <= thisAisleLengthSq) {
				paths.add(path);
			}
		}

		// cell step along the rack
		p.setLocation(cellWidth, 0);
		rotateByRotation(p);
		double cellDx = p.x;
		double cellDy = p.y;

		// Cell centres sit half a step from the aisle start. With cellWidth 10 and no rotation,
		// cell 2 is at ax + 25.
		double cellCenterX = ax + cellDx/2;
		double cellCenterY = ay + cellDy/2;

		for(int i = 0; i < nCells; i++) {
			double cpx = cellCenterX + cellDx * i;
			double cpy = cellCenterY + cellDy * i;
			Path c = null;
			double off = 0;
			// Starting at infinity means the first candidate always wins. With no candidates, c
			// stays null and off stays 0.
			double cdist = Double.POSITIVE_INFINITY;
			for(Path path : paths) {
				// the ray goes from the cell centre across the aisle
				double off_ = path.getNearestPointOnRay(cpx, cpy, disx, disy, p);
				double d = Utilities.getDistanceSq(cpx, cpy, p.x, p.y);
				if (d < cdist) {
					c = path;
					off = off_;
					cdist = d;
				}
			}
			// check if cell belongs to aisle
			if (!(cdist <= maxDistSq)) {
				owner.error(Messages.NO_AISLE_PATH_NEAR_CELL, getQualifiedName(), this.type != PALLET_RACK_TWO_PALLET_RACKS ? i : i << 1);
			}
			cells[row][i] = c;
			cellOffsets[row][i] = off;
		}
	}

	/**
	 * Sets the type of the rack - single aisle, double aisles or two pallet racks.
	 *
	 * @param type
	 */
	public void setType(PalletRackType type) {
		// Null is rejected with an error. The type can only be changed before initialization.
		if(type == null)
			createFormattedError(Messages.ARGUMENT_IS_NULL, "type");
		requireNotInitialized();
		this.type = type;
	}

	public PalletRackType getType() {
		return type;
	}

	public int numberOfRows() {
		return type.numberOfRows();
	}

	/**
	 * Sets the number of cells in the row.
	 *
	 * @param nCells
	 */
	public void setNumberOfPositions(int nCells) {
		if(nCells < 1)
			createFormattedError(Messages.INVALID_ARGUMENT_VALUE, "nCells", nCells);
		requireNotInitialized();
		this.nCells = nCells;
	}

	/**
	 * @return the number of cells in the row
	 */
	public int numberOfPositions() {
		return nCells;
	}

	/**
	 * Sets the number of vertical levels in the rack.
	 *
	 * @param nLevels
	 */
	public void setNumberOfLevels(int nLevels) {
		if(nLevels < 1)
			createFormattedError(Messages.INVALID_ARGUMENT_VALUE, "nLevels", nLevels);
		requireNotInitialized();
		this.nLevels = nLevels;
	}

	public int numberOfLevels() {
		return nLevels;
	}

	/**
	 * @return the depth of the storage cell
	 */
	public int numberOfDeepPositions() {
		return nDeep;
	}

	/**
	 * Sets the depth of the storage cell.
	 * <br>Positive integer number.
	 *
	 * @param nDeep
	 */
	public void setNumberOfDeepPositions(int nDeep) {
		if(nDeep < 1)
			createFormattedError(Messages.INVALID_ARGUMENT_VALUE, "nDeep", nDeep);
		this.nDeep = nDeep;
	}

	/**
	 * Sets the width of the cell.
	 *
	 * @param cellWidth
	 */
	public void setCellWidth(double cellWidth) {
		// The negated comparison also rejects NaN, not just zero and negatives.
		if(!(cellWidth > 0))
			createFormattedError(Messages.INVALID_ARGUMENT_VALUE, "cellWidth", cellWidth);
		requireNotInitialized();
		this.cellWidth = cellWidth;
	}

	public double getCellWidth() {
		return cellWidth;
	}

	/**
	 * Sets the x-coordinate of the pallet rack
	 *
	 * @param x - rack x-coordinate
	 */
	public void setX(double x) {
		requireNotInitialized();
		this.originX = x;
	}

	/**
	 * Returns the x-coordinate of the pallet rack.
	 *
	 * @return x-coordinate
	 */
	public double getX() {
		return originX;
	}

	/**
	 * Sets the y-coordinate of the pallet rack
	 *
	 * @param y - rack y-coordinate
	 */
	public void setY(double y) {
		requireNotInitialized();
		this.originY = y;
	}

	/**
	 * Returns the y-coordinate of the pallet rack.
	 *
	 * @return y-coordinate
	 */
	public double getY() {
		return originY;
	}

	/**
	 * Sets the z-coordinate of the pallet rack
	 *
	 * @param z - rack z-coordinate
	 */
	public void setZ(double z) {
		requireNotInitialized();
		this.originZ = z;
	}

	/**
	 * Returns the z-coordinate of the pallet rack.
	 *
	 * @return z-coordinate
	 */
	public double getZ() {
		return originZ;
	}

	/**
	 * Sets the length of the rack
	 *
	 * @param length - rack length
	 */
	public void setLength(double length) {
		if(!(length > 0))
			createFormattedError(Messages.INVALID_ARGUMENT_VALUE, "length", length);
		requireNotInitialized();
		this.length = length;
	}

	/**
	 * Returns the length of the rack.
	 *
	 * @return length
	 */
	public double getLength() {
		return length;
	}

	/**
	 * Sets the depth of the pallet rack
	 *
	 * @param depth - rack depth
	 */
	public void setDepth(double depth) {
		if(!(depth > 0))
			createFormattedError(Messages.INVALID_ARGUMENT_VALUE, "depth", depth);
		requireNotInitialized();
		this.depth = depth;
	}

	/**
	 * Returns the depth of the rack.
	 *
	 * @return depth
	 */
	public double getDepth() {
		return depth;
	}

	/**
	 * Sets the depth of the right pallet rack. Only applicable when the type is set to two pallet racks facing
	 * each other.
	 *
	 * @param depthRight - rack depth, exceeding 0
	 */
	public void setDepthRight(double depthRight) {
		if(!(depthRight > 0))
			createFormattedError(Messages.INVALID_ARGUMENT_VALUE, "depthR", depthRight);
		requireNotInitialized();
		this.depthRight = depthRight;
	}

	/**
	 * Returns the depth of the right rack. Only applicable when the type is set to two pallet racks facing
	 *   each other.
	 *
	 * @return right rack depth
	 */
	public double getDepthRight() {
		return depthRight;
	}

	/**
	 * @param aisleDepth
	 */
	public void setAisleDepth(double aisleDepth) {
		// The aisle depth sets both the width of the aisle strip and the maximum cell-to-path
		// distance used when matching cells.
		if(!(aisleDepth > 0))
			createFormattedError(Messages.INVALID_ARGUMENT_VALUE, "aisleDepth", aisleDepth);
		requireNotInitialized();
		this.aisleDepth = aisleDepth;
	}

	/**
	 * @return aisle depth
	 */
	public double getAisleDepth() {
		return aisleDepth;
	}

	/**
	 * @param aisleRightDepth
	 */
	public void setAisleRightDepth(double aisleRightDepth) {
		if(!(aisleRightDepth > 0))
			createFormattedError(Messages.INVALID_ARGUMENT_VALUE, "aisleRDepth", aisleRightDepth);
		requireNotInitialized();
		this.aisleRightDepth = aisleRightDepth;
	}

	/**
	 * Used with double aisle racks to set right aisle depth
	 *
	 * @return right aisle depth
	 */
	public double getAisleRightDepth() {
		return aisleRightDepth;
	}

	/**
	 * Sets the rotation of the pallet rack
	 *
	 * @param rot - pallet rack rotation in radians
	 */
	public void setRotation(double rot) {
		requireNotInitialized();
		this.rotation = rot;
	}
	/**
	 * Returns the rotation of the rack.
	 *
	 * @return rotation
	 */
	public double getRotation() {
		return rotation;
	}

	/**
	 * Sets the height of a rack level
	 *
	 * @param levelHeight - level height
	 */
	public void setLevelHeight(double levelHeight) {
		requireNotInitialized();
		this.levelHeight = levelHeight;
	}

	/**
	 * Returns the height of a rack level.
	 *
	 * @return level height
	 */
	public double getLevelHeight() {
		return levelHeight;
	}

	/**
	 * Returns the number of pallet positions in the pallet rack. All levels and storage depth are calculated.
	 */
	public int capacity() {
		// Counts every level and deep slot. For example, numberOfRows() 2 with 5 cells, 2 deep and
		// 3 levels gives 60.
		return type.numberOfRows() * nCells * nDeep * nLevels;
	}

	/**
	 * Not supported for pallet racks, always returns null.
	 */
	@Override
	public Point randomPointInside(Random generator, Point out) {
		return null;
	}


	/**
	 * Not supported for pallet racks, always returns 0.
	 */
	@Override
	public double getNearestPoint(double xPos, double yPos, Point outPoint) {
		return 0;
	}


	/**
	 * Not supported for pallet racks, always returns 0.
	 */
	@Override
	public double getNearestPoint(double xPos, double yPos, double zPos, Point outPoint) {
		return 0;
	}

	/**
	 * Returns the position for the specified pallet rack cell in a given position within the cell.
	 *
	 * @param position zero-based pallet rack cell position, 0 represents the closest to the rack origin
	 * @param row zero or one, for double aisle or double rack to indicate the right side
	 * @param level level index, less than specified number of levels
	 * @param deep deep position index, less than the specified number of deep positions
	 * @param offsetWidth the horizontal position within the cell as the value of the horizontal offset from its
	 *        horizontal leftmost edge when fromStart is true, and from its horizontal rightmost edge when fromStart
	 *        is false. The offset value is measured in length units.
	 * @param cellDepth the offset in the depth direction of the cell
	 * @param fromStart whether the horizontal offset should be measured from the left, if true, or from the right, if false
	 * @param outPos
	 */
	@Override
	public Position getPositionAtCell(int row, int position, int level, int deep, double offsetWidth, double cellDepth, boolean fromStart, Position outPos) {
		// Reuses outPos when one is given, so callers can avoid allocating. Placement itself is
		// delegated to the rack type.
		if(outPos == null)
			outPos = new Position();
		type.placeAndRotate(this, row, position, level, deep, offsetWidth, cellDepth, fromStart, outPos);
		return outPos;
	}


	/**
	 * Returns the position of the specified pallet rack cell entry, in the middle of the cell width.
	 *
	 * @param position zero-based pallet rack cell position, 0 represents the closest to the rack origin
	 * @param row zero-based if the pallet rack is a double aisle or double rack
	 * @param level level index, less than specified number of levels
	 * @param fromStart whether the horizontal offset should be measured from the left, if true, or from the right, if false
	 * @param outPos
	 */
	@Override
	public Position getPositionAtCellEntry(int row, int position, int level, boolean fromStart, Position outPos) {
		if(outPos == null)
			outPos = new Position();
		// Entry point: deep slot 0, cell depth 0, at half the cell width (5 for cellWidth 10).
		type.placeAndRotate(this, row, position, level,0, cellWidth*0.5, 0, fromStart, outPos);
		return outPos;
	}


	/**
	 * Returns position on the aisle corresponding to the pallet rack cell.
	 *
	 * @param aisle zero-based aisle number
	 * @param cell zero-based cell number
	 * @param leftSide whether we are on the left side of the aisle (facing its end), relevant for double
	 * 							aisle racks
	 * @param out
	 */
	public Position getPositionInAisle(int aisle, int cell, boolean leftSide, Position out) {
		if(out == null)
			out = new Position();
		// For two-aisle racks the right side is held in the upper half of cells; with 2 lines,
		// aisle 0 maps to 1. Needs onAttach to have filled cells.
		if(type == PALLET_RACK_TWO_AISLES && !leftSide)
			aisle += cells.length/2;
		return cells[aisle][cell].getPositionAtOffset(cellOffsets[aisle][cell], out);
	}


	/**
	 * Cells of a rack loaded from right to left are counted from the far end of its length.
	 */
	final void applySidePlacement(Position p) {
		if(direction == PalletRackDirection.PALLET_RACK_RIGHT_TO_LEFT)
			p.x = length - p.x;
	}

	/**
	 * Rotates about the local origin first, then translates. toRelative applies the inverse in
	 * reverse order.
	 */
	final void localToAbsolute(Point p) {
		rotateByRotation(p);
		p.x += originX;
		p.y += originY;
		p.z += originZ;
	}

	private void rotateByRotation(Point p) {
		if(cosRotation != 1) {
			double tmp = p.x * cosRotation - p.y * sinRotation;
			p.y = p.y * cosRotation + p.x * sinRotation;
			p.x = tmp;
		}
	}

	private void toRelative(Point p) {
		p.x -= originX;
		p.y -= originY;
		p.z -= originZ;
		// Rotates by the negative angle, undoing rotateByRotation.
		if(cosRotation != 1) {
			double tmp = p.x * cosRotation + p.y * sinRotation;
			p.y = p.y * cosRotation - p.x * sinRotation;
			p.x = tmp;
		}
	}

	private void rotateBackByRotation(Point p) {
		if(cosRotation != 1) {
			double tmp = p.x * cosRotation + p.y * sinRotation;
			p.y = p.y * cosRotation - p.x * sinRotation;
			p.x = tmp;
		}
	}

	/**
	 * Sets the color of the markup element.
	 * If null color is passed, no element lines are drawn.
	 *
	 * @param lineColor element lines color
	 */
	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}


	/**
	 * Returns the color of the markup element.
	 *
	 * @return elements color or null
	 */
	public Color getLineColor() {
		return lineColor;
	}
	// style
	private Color lineColor = UtilitiesColor.black;
	private Paint fillPaint = UtilitiesColor.white;

	/**
	 * Sets the color for the fill.
	 * If null color is passed, no element area is drawn.
	 * A convenience method equivalent to the setFillColor(Paint).
	 *
	 * @param color element fill color
	 */
	public void setFillColor(Color color) {
		setFillColor((Paint)color);
	}


	/**
	 * Sets the paint for the fill.
	 * Paint can be a color or a texture.
	 * If the null paint is passed, no element area is drawn.
	 *
	 * @param fillPaint element fill paint
	 */
	public void setFillColor(Paint fillPaint) {
		this.fillPaint = fillPaint;
	}

	/**
	 * Returns the color of the element fill,
	 * or null value if fill paint is not a color, but a different paint.
	 *
	 * @return element fill color or null
	 */
	public Color getFillColor() {
		if(fillPaint instanceof Color) {
			return (Color) fillPaint;
		} else {
			return null;
		}
	}


	@Override
	public boolean contains(double x, double y) {
		// Maps the point into local coordinates with the same inverse transform as toRelative.
		requireInitialized();

		x -= originX;
		y -= originY;
		if(cosRotation != 1) {
			double tmp = x * cosRotation + y * sinRotation;
			y = y * cosRotation - x * sinRotation;
			x = tmp;
		}
		// The tested area is the length-by-depth rectangle at the rack origin only.
		return GraphicsUtils.isInsideRectangle(x, y, length, depth);
	}

	@Override
	public void draw(Panel panel, Graphics2D g, AffineTransform t, boolean reverse) {
		requireInitialized();
		if(!isVisibleWithin(reverse)) return;
		if(lineColor == null && fillPaint == null) return;
		// A zero depth is still drawn for facing racks when the right rack has depth.
		if(length == 0 || (depth == 0 && !(type == PALLET_RACK_TWO_PALLET_RACKS && depthRight != 0))) return;
		// Drawing after this point is in local coordinates, so the clip test below uses the local
		// rectangle.
		GraphicsUtils.applyTransform(g, t, originX, originY, rotation);

		Rectangle vp = GraphicsUtils.getClipBounds(g);
		// The bounds cover the aisle and the right rack when both racks are present.
		if(vp != null && !vp.intersects(0, 0, length, depth + (type == PALLET_RACK_TWO_PALLET_RACKS ? aisleDepth+depthRight : 0))) return;

		if(fillPaint != null) {
			Rectangle2D.Double rect = GraphicsUtils.rectangleCache.get();
			GraphicsUtils.setPaint(g, fillPaint);
			rect.setRect(0, 0, length, depth);
			g.fill(rect);
			if(type == PALLET_RACK_TWO_PALLET_RACKS) {
				rect.setRect(0, depth+aisleDepth, length, depthRight);
				g.fill(rect);
			}
		}

		if(lineColor != null) {
			Line2D.Double line = GraphicsUtils.lineCache.get();
			GraphicsUtils.setPaint(g, lineColor);
			g.setStroke(GraphicsUtils.defaultStroke());
			// Draws only the inner separators at multiples of cellWidth; for example, nCells 5
			// gives 4 lines and no outer edges.
			line.setLine(0, 0, 0, depth);
			for(int i = 1; i < nCells; i++) {
				line.x1 += cellWidth;
				line.x2 = line.x1;
				g.draw(line);
			}
			if(type == PALLET_RACK_TWO_PALLET_RACKS) {
				// Same separators for the right rack, offset by the depth plus the aisle.
				line.setLine(0, depth+aisleDepth, 0, depth+aisleDepth+depthRight);
				for (int i = 1; i < nCells; i++) {
					line.x1 += cellWidth;
					line.x2 = line.x1;
					g.draw(line);
				}
			}
		}
	}


	@Override
	@AnyLogicInternalAPI
	public void update3D(Panel panel, boolean reverse) {
		if(!getDrawMode().has3D()) {
			return;
		}
		updateIn3D(panel, reverse);
	}

	/**
	 * Must match the three parts that createPresentationParts appends after the superclass parts.
	 */
	@Override
	final int partCount() {
		return super.partCount() + 3;
	}

	@Override
	final RenderNode[] createPresentationParts() {
		RenderNode[] parts = super.createPresentationParts();
		// Parts are filled from the superclass count onward, after the entries the superclass
		// created.
		int i = super.partCount();
		parts[i++] = new TextureFillNode(this, TextureFillNode.FillKind.BASE_COLOR, lineColor);
		parts[i++] = new TextureFillNode(this, TextureFillNode.FillKind.FILL_COLOR, fillPaint);
		parts[i++] = new PaintedPointNode(this, 0.0, 0.0F, lineColor, fillPaint);
		return parts;
	}

	private RenderNode createBaseColorPart() {
		return new TextureFillNode(this, TextureFillNode.FillKind.BASE_COLOR, lineColor);
	}

	private RenderNode createFillColorPart() {
		return new TextureFillNode(this, TextureFillNode.FillKind.FILL_COLOR, fillPaint);
	}

	private RenderNode createOutlinePart() {
		return new PaintedPointNode(this, 0.0, 0.0F, lineColor, fillPaint);
	}

	@Override
	final TransformNode createPlacementPart() {
		double z = createGroupPart() + originZ;
		return new TransformNode(this, originX, originY, z, 1.0, 1.0, 1.0, rotation);
	}


	/**
	 * While this is null, the queries below return fallbacks (0, false, null, nDeep, or true), and
	 * the operations call ensureConnectedSystem first.
	 */
	@AnyLogicInternalAPI
	public void setConnectedSystem_xjal(PalletRackAccess<?> connectedSystem) {
		this.connectedSystem = connectedSystem;
	}

	/**
	 * Returns the current number of entities in the pallet rack if the pallet rack is connected to a
	 * pallet rack block type in the process/material flow modeling library.
	 * Returns 0 if the pallet rack is not connected.
	 *
	 * @return the current size - the number of entities in the pallet rack or 0
	 */
	public int size() {
		if(connectedSystem != null)
			return connectedSystem.size();
		return 0;
	}

	/**
	 * Returns if there is still space for more entities in the pallet rack if the pallet rack
	 * is connected to a pallet rack block type in the process/material flow modeling library.
	 * Otherwise returns whether the capacity is positive.
	 *
	 * @return - if there is still space for more entities in the pallet rack
	 */
	public boolean hasSpace() {
		// When unconnected, this depends only on the configured capacity.
		boolean hasSpace = false;
		if(connectedSystem != null)
			hasSpace = connectedSystem.hasSpace();
		else if(capacity() > 0)
			hasSpace = true;
		return hasSpace;
	}

	/**
	 * Returns the boolean value indicating if the corresponding {@link Agent} instance is now in the
	 * corresponding pallet rack. Relevant only if the pallet rack is connected to a pallet rack block
	 * type in the process/material flow modeling library. Otherwise false.
	 *
	 * @param agent entity to find in the corresponding pallet rack
	 * @return the flag indicating if the corresponding {@link Agent} instance is now in the corresponding pallet rack.
	 */
	public boolean contains(Agent agent) {
		if(connectedSystem != null)
			return connectedSystem.contains(agent);
		return false;
	}

	/**
	 * Returns the number of reserved positions in the pallet rack.
	 *
	 * @return the number of reserved positions in the pallet rack
	 */
	public int reserved() {
		if(connectedSystem != null)
			return connectedSystem.reserved();
		return 0;
	}

	/**
	 * Returns the {@link Agent} entity occupying the specified pallet rack cell or null if the cell is free.
	 * Relevant only if the pallet rack is connected to a pallet rack block type in the process/material
	 * flow modeling library. Otherwise always null.
	 *
	 * @param position zero-based pallet rack cell position, 0 represents the cell closest to the rack origin
	 * @param row zero-based if the pallet rack is a double aisle or double rack
	 * @param level level index, less than specified number of levels
	 * @param deep deep position index
	 * @return the entity occupying the specified cell or null if the cell is free or the pallet rack is not
	 * connected to a pallet rack block type.
	 */
	public Agent get(int row, int position, int level, int deep) {
		if(connectedSystem != null)
			return connectedSystem.get(row, position, level, deep);
		return null;
	}

	/**
	 * Returns the {@link Agent} entity in the pallet rack with the specified linear index.
	 * Returns null if the pallet rack is not connected.
	 *
	 * @param i the linear index of a pallet rack cell
	 * @return entity stored in the pallet rack cell with the specified linear index
	 */
	public Agent getByIndex(int i) {
		if(connectedSystem != null)
			return connectedSystem.getByIndex(i);
		return null;
	}

	/**
	 * Returns a randomly selected entity stored in the pallet rack.
	 *
	 * @return a randomly selected entity
	 */
	public Agent randomEntity() {
		if(connectedSystem != null)
			return connectedSystem.randomEntity();
		return null;
	}

	/**
	 * Returns the boolean indicating whether the specified pallet rack position is available - not occupied
	 * and not reserved in current simulation time. If the pallet
	 * rack is not connected to a pallet rack block type in the process/material flow modeling library it
	 * returns true.
	 *
	 * @param position zero-based pallet rack cell position
	 * @param row zero-based row
	 * @param level level index
	 * @return the boolean indicating whether the specified pallet rack position is available - not occupied
	 * 		 and not reserved at the current simulation time
	 */
	public boolean isFree(int row, int position, int level) {
		// When unconnected, every position counts as free.
		if(connectedSystem != null)
			if(!connectedSystem.isFree(row, position, level))
				return false;
		return true;
	}

	/**
	 * @return the number of free positions at the specified pallet rack location. If the
	 * pallet rack is not connected to a pallet rack block type in the process flow modeling library it
	 * returns the number of 'deep' locations on the corresponding level.
	 */
	public int nFree(int row, int position, int level) {
		if(connectedSystem != null)
			return connectedSystem.nFree(row, position, level);
		// When unconnected, all nDeep slots of the location count as free.
		return nDeep;
	}

	/**
	 * Returns the location of the cell occupied by the given entity. If the pallet rack is not connected to a
	 * pallet rack block it produces a run time error.
	 *
	 * @param entity the entity for which the chosen cell location of the corresponding pallet rack should be determined
	 * @return the chosen cell of the corresponding pallet rack
	 */
	@Override
	public PalletRackLocation getCellOf(Agent entity) {
		ensureConnectedSystem();
		return connectedSystem.getCellOf(entity);
	}

	/**
	 * Determines the side of the aisle, which should be used by the specified entity to get to the
	 * corresponding cell. If the pallet rack is not
	 * connected to a pallet rack block it produces a run time error.
	 *
	 * @param entity the entity for which the aisle side should be determined
	 * @param cell the cell
	 * @return the approach direction
	 */
	public PalletRackApproachDirection getApproachDirection(Agent entity, int cell) {
		ensureConnectedSystem();
		return connectedSystem.getApproachDirection(entity, cell);
	}

	/**
	 * Chooses a free cell of the pallet rack and returns its location.
	 * If the pallet rack is not connected to a pallet rack block it produces a run time error.
	 *
	 * @param prefilter whether the choice should be performed taking into account
	 * 			that the location will be reserved and filled later (prefiltered)
	 * @return the chosen cell of the pallet rack
	 */
	@Override
	public PalletRackLocation getFreeCell(boolean prefilter) {
		ensureConnectedSystem();
		return connectedSystem.getFreeCell(prefilter);
	}

	/**
	 * Stores the specified entity in the pallet rack at the given location. If the pallet rack
	 * is not connected to a pallet rack block type in the process/material flow modeling library, it produces
	 * a run time error.
	 *
	 * @param position zero-based pallet rack cell position, 0 represents the closest to the rack origin
	 * @param row zero-based if the pallet rack is a double aisle or double rack
	 * @param level level index, less than specified number of levels
	 * @param prefilter prefilter flag
	 * @param entity the entity to be put into the specified cell
	 */
	@Override
	public void put(int row, int position, int level, boolean prefilter, Agent entity) {
		ensureConnectedSystem();
		connectedSystem.put(row, position, level, prefilter, entity);
	}

	/**
	 * Removes an entity from the rack at the given location and returns it. If the pallet
	 * rack is not connected to a pallet rack block type in the process/material flow modeling library,
	 * it produces a run time error.
	 *
	 * @param position zero-based pallet rack cell position, 0 represents the closest to the rack origin
	 * @param row zero-based if the pallet rack is a double aisle or double rack
	 * @param level level index, less than specified number of levels
	 * @param prefilter prefilter flag
	 * @return the entity removed from the corresponding pallet rack location
	 */
	@Override
	public Agent removeFromCell(int row, int position, int level, boolean prefilter) {
		ensureConnectedSystem();
		return connectedSystem.removeFromCell(row, position, level, prefilter);
	}

	/**
	 * Removes an entity from the rack at the specified location and returns it.
	 * If the pallet rack is not connected to a pallet rack block type in the process/material
	 * flow modeling library, it produces a run time error.
	 *
	 * @param loc the pallet rack location to remove the entity from
	 * @param prefilter prefilter flag
	 * @return the entity removed from the corresponding pallet rack location
	 */
	@Override
	public Agent removeFromCell(PalletRackLocation loc, boolean prefilter) {
		ensureConnectedSystem();
		return connectedSystem.removeFromCell(loc, prefilter);
	}

	/**
	 * Removes an entity from the rack and returns it.
	 * If the pallet rack is not connected to a pallet rack block type in the process/material
	 * flow modeling library, it produces a run time error.
	 *
	 * @param agent the entity to remove
	 * @return the entity removed
	 */
	@Override
	public Agent remove(Agent agent) {
		ensureConnectedSystem();
		return connectedSystem.remove(agent);
	}

	/**
	 * Reserves the given location in the corresponding pallet rack. If the pallet rack is not connected
	 * to a pallet rack block type in the process/material flow modeling library, it produces a run time error.
	 *
	 * <p>If the specified location is reserved for a later arrival of an entity, then this entity can be
	 *  put in the location using the {@link #put(int,int,int,boolean,Agent)} method.
	 *
	 * @param position zero-based pallet rack cell position, 0 represents the closest to the rack origin
	 * @param row zero or one, for double aisle or double rack to indicate the right side
	 * @param level level index, less than specified number of levels
	 * @param prefilter prefilter flag
	 */
	@Override
	public void reserve(int row, int position, int level, boolean prefilter) {
		ensureConnectedSystem();
		connectedSystem.reserve(row, position, level, prefilter);
	}

	/**
	 * Cancels the reservation for the given location for the pallet rack. If the pallet rack
	 * is not connected to a pallet rack block type in the process/material flow modeling library, it produces
	 * a run time error. See also {@link #reserve(int,int,int,boolean) reserve}
	 *
	 * @param position zero-based pallet rack cell position, 0 represents the closest to the rack origin
	 * @param row zero or one, for double aisle or double rack to indicate the right side or not
	 * @param level level index, less than specified number of levels
	 * @param prefilter prefilter flag
	 */
	@Override
	public void release(int row, int position, int level, boolean prefilter) {
		ensureConnectedSystem();
		connectedSystem.release(row, position, level, prefilter);
	}

	/**
	 * Returns the current number of reserved positions at the specified pallet rack location.
	 * Relevant only if the pallet rack is connected to a pallet rack block type in the
	 * process/material flow modeling library. Otherwise returns 0.
	 *
	 * @param position zero-based pallet rack cell position, 0 represents the closest to the rack origin
	 * @param row zero or one, for double aisle or double rack to indicate the right side
	 * @param level level index
	 * @return the current number of reserved positions or 0 if the pallet rack is not connected to a pallet rack block type.
	 */
	public int nReserved(int row, int position, int level) {
		if(connectedSystem != null)
			return connectedSystem.nReserved(row, position, level);
		return 0;
	}

	/**
	 * Resets stats.
	 */
	public void resetStats() {
		if(connectedSystem != null)
			connectedSystem.resetStats();
	}

	// looks up the pallet rack block connected to this rack through the settings of the owner
	private void ensureConnectedSystem() {
		// Finds the settings class by a name built from the platform tag. It calls its static
		// getSettings_xjal with the owner, then getPalletRackDescriptor_xjal with this rack. The
		// return value is unused: only a non-null connectedSystem afterwards counts as success.
		if(connectedSystem == null) {
			Class<?> c;
			try {
				c = Class.forName(EngineHelpers.platformTag + ".PMLSettings");
				Object settings = c.getMethod("getSettings_xjal", Agent.class)
						.invoke(null, owner);
				c.getMethod("getPalletRackDescriptor_xjal", PalletRack.class)
					.invoke(settings, this);

			} catch(Throwable e) {
				e.printStackTrace();
				EngineHelpers.rethrowIfThreadDeath(e);
			}
			if(connectedSystem == null)
				createError(Messages.PALLET_RACK_NOT_CONNECTED);
		}
	}
}
