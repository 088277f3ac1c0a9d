package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.analysis.StatisticsContinuous;
import com.xj.anylogic.engine.markup.PalletRack;
import com.xj.anylogic.engine.markup.PalletRackAccess;
import com.xj.anylogic.engine.markup.PalletRackApproachDirection;
import com.xj.anylogic.engine.markup.PalletRackLocation;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.List;

/**
 * Presents several pallet racks as one storage whose rows are numbered consecutively. Every cell
 * call translates the global row into a rack and a rack-local row, then forwards it to that rack's
 * descriptor.
 */
public class RackSystem<T extends Agent> extends DEBlock implements PalletRackAccess<T> {
	/**
	 * 'Pallet racks' parameter
	 */
	public PalletRack[] palletRacks;
	/**
	 * 'Force statistics collection' parameter
	 */
	public boolean forceStatisticsCollection;
	/**
	 * 'Draw mode' parameter
	 */
	public DrawMode drawMode;
	/**
	 * Holds one descriptor per entry of palletRacks, at the same index. It is built in onStartup.
	 */
	public RackDescriptor_xjal[] descriptors;
	/**
	 * Maps a global row to the index of the rack that holds it.
	 */
	public int[] rowToRackIndex;
	/**
	 * Maps a global row to its row number inside its own rack.
	 */
	public int[] rowToRackRow;
	/**
	 * Maps a rack index to the global number of its first row. Adding it to a rack-local row gives
	 * the global row.
	 */
	public int[] rackIndexToRow;
	public StatisticsContinuous statsUtilization = new StatisticsContinuous();

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 586210448204331288L;
	
	/**
	 * 'Pallet racks' parameter
	 */
	@AnyLogicInternalCodegenAPI
	public PalletRack[] _palletRacks_DefaultValue_xjal() {
		return new PalletRack[0];
	}
	
	public void set_palletRacks(PalletRack[] palletRacks) {
		// This is a reference comparison. Passing the same array again is a no-op, even if its
		// contents changed.
		if(palletRacks == this.palletRacks)
			return;

		this.palletRacks = palletRacks;
		// Changing the racks after creation is reported as an error. The descriptors and row maps
		// are built only in onStartup and would not follow a new array.
		reportPalletRacksError();
		onChange();
	}

	private void checkPalletRacks() {
		reportPalletRacksError();
	}

	@AnyLogicInternalCodegenAPI
	private void reportPalletRacksError() {
		error(Messages.getFormattedMessage(Messages.parameterDynamicError, "palletRacks"));
	}
	
	/**
	 * 'Force statistics collection' parameter
	 */
	@AnyLogicInternalCodegenAPI
	public boolean _forceStatisticsCollection_DefaultValue_xjal() {
		return false;
	}
	
	public void set_forceStatisticsCollection(boolean forceStatisticsCollection) {
		if(forceStatisticsCollection == this.forceStatisticsCollection)
			return;
		this.forceStatisticsCollection = forceStatisticsCollection;
		// Toggling the flag recreates or drops the statistics object and loses the samples
		// collected so far.
		initStatistics();
		onChange();
	}

	private void refreshStatisticsCollection() {
		initStatistics();
	}

	@AnyLogicInternalCodegenAPI
	private void initStatistics() {
		// A new object replaces the old one, so earlier samples are discarded. Every reader of
		// statsUtilization must allow for null.
		statsUtilization = isStatisticsCollected() || forceStatisticsCollection ? new StatisticsContinuous() : null;
	}
	
	/**
	 * Defines how amenities (elements of animation, such as objects in storage cells) are drawn 
	 */
	public enum DrawMode {
		/**
		 * Default drawing mode.
		 */
		DRAW_DEFAULT,
		/**
		 * Amenities are drawn in the center of each cell.
		 */
		DRAW_CENTER,
		/**
		 * A good example of use of this mode is when drawing entities: the entity's (x,y,z) is its top-left corner.
		 */
		DRAW_TOPLEFT {
			@Override
			public final double getInCellOffset(PalletRack palletRack) {
				// There is no offset, so the amenity's own origin sits at the cell's top-left
				// corner.
				return 0;
			}
			@Override
			public final double getInCellDepth(PalletRack palletRack, int entryFlag, int deepIndex) {
				// Places deep slots at their starting edges using depth * deepIndex / n. Example:
				// depth 2 with two deep positions gives 0 and 1. An entryFlag of 1 selects the
				// right-hand depth.
				return (entryFlag == 1 ? palletRack.getDepthRight() : palletRack.getDepth()) * deepIndex / palletRack.numberOfDeepPositions();
			}
		}, 
		;
		/**
		 * This method returns an offset used in drawing amenities, relative to the top-left corner of a storage cell
		 */
		public double getInCellOffset(PalletRack palletRack) {
			// Half the cell width centres the amenity across the cell.
			return palletRack.getCellWidth() / 2.0;
		}
		/**
		 * This method returns a depth offset to the cell (counting from the back of the cell) used in drawing
		 */
		public double getInCellDepth(PalletRack palletRack, int entryFlag, int deepIndex) {
			// Places amenities at slot centres using depth * (deepIndex + 0.5) / n, counted from
			// the back. Example: depth 2 with two deep positions gives 0.5 and 1.5. An entryFlag
			// of 1 selects the right-hand depth.
			return (entryFlag == 1 ? palletRack.getDepthRight() : palletRack.getDepth()) * (deepIndex + 0.5) / palletRack.numberOfDeepPositions();
		}
	}
	
	/**
	 * 'Draw mode' parameter
	 */
	public static final DrawMode DRAW_DEFAULT = DrawMode.DRAW_DEFAULT;
	
	/**
	 * 'Draw mode' parameter
	 */
	public static final DrawMode DRAW_CENTER = DrawMode.DRAW_CENTER;
	
	/**
	 * 'Draw mode' parameter
	 */
	public static final DrawMode DRAW_TOPLEFT = DrawMode.DRAW_TOPLEFT;
	
	/**
	 * 'Draw mode' parameter
	 */
	@AnyLogicInternalCodegenAPI
	public DrawMode _drawMode_DefaultValue_xjal() {
		return DRAW_DEFAULT;
	}
	
	public void set_drawMode(DrawMode drawMode) {
		// A reference comparison is enough for enum constants.
		if(drawMode == this.drawMode)
			return;

		this.drawMode = drawMode;
		onChange();
	}

	private void onDrawModeSet() {}
	

	// Statics

	@AnyLogicInternalCodegenAPI
	private static short unusedFlag = 0;

	@AnyLogicInternalCodegenAPI
	private static void initStaticDefaults() {
	}

	// End of statics

	/*
	 * Callbacks for derived classes
	 */
	/**
	 * Is invoked when an entity was put to the storage
	 * @param businessObject Entity put to the storage
	 * @param row Row
	 * @param position Position
	 * @param level Level
	 */
	public void onPut(T businessObject, int row, int position, int level)
	{}
	/**
	 * Is invoked when an entity was removed from the storage
	 * @param businessObject Entity removed from the storage
	 * @param row Row
	 * @param position Position
	 * @param level Level
	 */
	public void onRemove(T businessObject, int row, int position, int level)
	{}
	/**
	 * Is invoked when a cell was reserved
	 * @param row Row
	 * @param position Position
	 * @param level Level
	 */
	public void onReserve(int row, int position, int level)
	{}
	/**
	 * Is invoked when a cell was released
	 * @param row Row
	 * @param position Position
	 * @param level Level
	 */
	public void onRelease(int row, int position, int level)
	{}

	/*
	 * End of callbacks for derived classes
	 */


	@Override
	public void setParametersToDefaultValues() {
	super.setParametersToDefaultValues();
		palletRacks = _palletRacks_DefaultValue_xjal();
		forceStatisticsCollection = _forceStatisticsCollection_DefaultValue_xjal();
		drawMode = _drawMode_DefaultValue_xjal();
	}

	@Override
	public boolean setParameter(String parameterName, Object parameterValue, boolean markAsSet) {
		if("palletRacks".equals(parameterName)) {
			// With markAsSet the setter runs, together with its error report and onChange.
			// Otherwise the field is written directly, with no checks and no notification.
			if(markAsSet)
				set_palletRacks((PalletRack[]) parameterValue);
			else
				palletRacks = (PalletRack[]) parameterValue;
			return true;
		}
		if("forceStatisticsCollection".equals(parameterName)) {
			if(markAsSet)
				set_forceStatisticsCollection((Boolean) parameterValue);
			else
				forceStatisticsCollection = (Boolean) parameterValue;
			return true;
		}
		if("drawMode".equals(parameterName)) {
			if(markAsSet)
				set_drawMode((DrawMode) parameterValue);
			else
				drawMode = (DrawMode) parameterValue;
			return true;
		}
		else
			return super.setParameter(parameterName, parameterValue, markAsSet);
		
	}

	/*
	 * Public API (methods)
	 */
	/**
	 * Removes and returns the business object put to storage at the specified cell
	 * @param row Row
	 * @param position Position
	 * @param level Level
	 * @return Business object removed from the specified cell
	 */
	public T removeFromCell(int row, int position, int level,
			boolean keepReference) {
		// The row is global. The maps translate it to a rack and a rack-local row before
		// forwarding.
		Agent el = descriptors[rowToRackIndex[row]].removeFromCell(
				rowToRackRow[row], position, level, keepReference);
		// onRemove runs after the cell is emptied and before prepare records the new utilization.
		onRemove((T)el, row, position, level);
		prepare();
		return (T) el;
	}
	/**
	 * Returns a business object put to storage at the specified cell 
	 * @param row Row
	 * @param position Position
	 * @param level Level
	 * @param deepIndex Deep position index
	 * @return Business object put to the specified cell
	 */
	public T get(int row, int position, int level,
			int deepIndex) {
		return (T) descriptors[rowToRackIndex[row]]
				.get(rowToRackRow[row], position, level, deepIndex);
	}
	/**
	 * Puts the specified business object to storage at the specified cell
	 * @param row Row
	 * @param position Position
	 * @param level Level
	 * @param deepIndex Deep position flag
	 * @param businessObject Business object to put to the specified cell
	 */
	@Override
	public void put(int row, int position, int level, boolean deepIndex,
			Agent businessObject) {
		descriptors[rowToRackIndex[row]].put(rowToRackRow[row], position, level, deepIndex, businessObject);
		// onPut runs after the agent is stored and before prepare records the new utilization.
		onPut((T)businessObject, row, position, level);
		prepare();
	}
	/**
	 * Return total number of reserved storage cells in the systems  
	 */
	public int reserved() {
		int ret = 0;
		for(RackDescriptor_xjal desc : descriptors)
			ret += desc.reserved();
		return ret;
	}
	/**
	 * Returns the number of positions at the specified cell where reservations are performed. 
	 * @param row Row
	 * @param position Position
	 * @param level Level
	 * @return The number of positions at the specified cell where reservations are performed
	 */
	public int nReserved(int row, int position, int level) {
		return descriptors[rowToRackIndex[row]].nReserved(rowToRackRow[row],
				position, level);
	}
	/**
	 * Returns the cell object where the specified business object is located in storage system
	 * @param businessObject Business object
	 * @return The PalletRackLocation object where the specified business object is located
	 */
	@Override
	public PalletRackLocation getCellOf(Agent businessObject) {
		for (int i = 0; i < descriptors.length; ++i) {
			RackDescriptor_xjal desc = descriptors[i];
			PalletRackLocation s = desc.getCellOf(businessObject);
			if (s != null) {
				// The descriptor reports a rack-local row. Adding the rack's first global row
				// turns it into the row that callers pass back to the other methods.
				s.row += rackIndexToRow[i];
				return s;
			}
		}
		return null;
	}

	@Override
	public void reserve(int row, int position, int level, boolean deep) {
		descriptors[rowToRackIndex[row]].reserve(rowToRackRow[row],
				position, level, deep);
		onReserve(row, position, level);
	}
	/**
	 * Returns a random business object from the PalletRackAccess object
	 * @return random business object from the PalletRackAccess object
	 */
	public T randomEntity() {
		if (size() == 0)
			return null;
		// Draws an index from 0 to size() - 1 inclusive. The empty case is handled above, where
		// that range would be invalid.
		int r = uniform_discr(size() - 1);
		return getByIndex(r);
	}
	/**
	 * Removes reservation from the specified storage cell
	 * @param row Row
	 * @param position Position
	 * @param level Level
	 * @param deep Deep position
	 */
	public void release(int row, int position, int level,
			boolean deep) {
		descriptors[rowToRackIndex[row]].release(rowToRackRow[row],
				position, level, deep);
		onRelease(row, position, level);
	}

	@Override
	public String toString() {
		String s = getFullName() + ": RackSystem\n";
		s += Messages.getMessage(Messages.consistsOfLabel) + palletRacks.length + Messages.getMessage(Messages.storagesSuffix);
		s += Messages.getMessage(Messages.capacityLabel) + capacity() + "\n";
		// Utilization is printed only when statistics are collected.
		if (isStatisticsCollected())
			s += Messages.getMessage(Messages.utilizationLabel) + format(statsUtilization.mean()) + "\n";
		s += Messages.getMessage(Messages.reservedCellsLabel) + reserved() + "\n";
		s += Messages.getMessage(Messages.containsLabel) + size()+ Messages.getMessage(Messages.entitiesSuffix);
		return s;
	}
	/**
	 * Returns free cell where agent can be placed
	 * @param ascending Whether to search cell starting from the first or the last position
	 * @return Free cell where agent can be placed or null if no cell is found
	 */
	@Override
	public PalletRackLocation getFreeCell(boolean ascending) {
		// The search goes position by position; for each position
		// all racks are checked before moving to the next position.
		int maxPositions = getMaxPositions();
		// Scans in position-major order. Each position is tried across all racks before the next
		// position, so racks fill side by side rather than one after another.
		if (ascending) {
			for (int i = 0; i < maxPositions; ++i) {
				PalletRackLocation s;
				if ((s = findFreeCellAt(i)) != null)
					return s;
			}
		} else {
			// Runs the same scan from the last position backward.
			for (int i = maxPositions - 1; i >= 0; --i) {
				PalletRackLocation s;
				if ((s = findFreeCellAt(i)) != null)
					return s;
			}
		}
		return null;
	}

	@Override
	public T remove(Agent businessObject) {
		for (int i = 0; i < descriptors.length; ++i) {
			RackDescriptor_xjal desc = descriptors[i];
			PalletRackLocation s = desc.getCellOf(businessObject);
			if (s != null) {
				desc.remove(businessObject);
				// The cell is read before removal so that onRemove receives global coordinates.
				// The callback runs after the descriptor removes the agent and before the
				// utilization sample. When no rack holds the agent, null is returned and no
				// callback runs.
				onRemove((T)businessObject, s.row + rackIndexToRow[i], s.position, s.level);
				prepare();
				return (T) businessObject;
			}
		}
		return null;
	}
	/**
	 * Resets statistics collected by PalletRackAccess
	 */
	public void resetStats() {
		// statsUtilization is null when statistics are off.
		if (statsUtilization != null)
			statsUtilization.reset();
	}
	/**
	 * Returns whether certain business object is present in the storage
	 * @param businessObject Checked business object
	 * @return true if the specified business object present in PalletRackAccess object, false otherwise
	 */
	public boolean contains(Agent businessObject) {
		for (RackDescriptor_xjal desc : descriptors) {
			if (desc.contains(businessObject))
				return true;
		}
		return false;
	}
	/**
	 * Returns total capacity of all racks in the PalletRackAccess
	 * @return total capacity of all racks in the PalletRackAccess
	 */
	public int capacity() {
		int c = 0;
		// A null rack array yields capacity 0.
		if( palletRacks != null )
			for (PalletRack palletRack : palletRacks)
				c += palletRack.capacity();
		return c;
	}
	/**
	 * Returns whether PalletRackAccess has free capacity for processing new business objects
	 * @return true if PalletRackAccess has free capacity for processing new business objects, false otherwise
	 */
	public boolean hasSpace() {
		// Reserved cells count as occupied. Space remains only while stored plus reserved is below
		// capacity.
		if (size() + reserved() < capacity())
			return true;
		else
			return false;
	}
	public Position getPositionAtCell(int row, int position,
			int level, int deepIndex, double wide, double height, boolean entry, Position outPosition) {
		return descriptors[rowToRackIndex[row]]
				.getPositionAtCell(rowToRackRow[row], position, level, deepIndex,
						wide, height, entry, outPosition);
	}
	public int size() {
		int n = 0;
		for(RackDescriptor_xjal desc : descriptors)
			n += desc.size();
		return n;
	}

	@Override
	final void prepare() {
		// Null means statistics are off, so no sample is taken.
		if(statsUtilization != null) {
			double cap = capacity();
			// Utilization is the filled fraction of total capacity, sampled at the current model
			// time. Example: 30 agents in 120 cells add 0.25. Zero capacity records 0 instead of
			// dividing by zero.
			double s = (cap == 0.0) ? 0.0 : (double) size() / cap;
			statsUtilization.add(s, time());
		}
	}

	/**
	 * Walks the racks in array order, subtracting each rack's size until the index falls inside
	 * one. Example: sizes 3 and 5 with i = 4 give index 1 in the second rack. Indexes at or beyond
	 * size() return null.
	 */
	public T getByIndex(int i) {
		if (i >= size())
			return null;
		for (RackDescriptor_xjal desc : descriptors) {
			if (desc.size() > i)
				return (T) desc.getByIndex(i);
			else
				i -= desc.size();
		}
		return null;
	}
	/**
	 * Returns true if the specified cell is not reserved and empty; returns false otherwise
	 * @param row Row
	 * @param position Position
	 * @param level Level
	 * @return true if the specified cell is not reserved and empty; returns false otherwise
	 */
	public boolean isFree(int row, int position, int level) {
		return descriptors[rowToRackIndex[row]].isFree(rowToRackRow[row],
				position, level);
	}
	/**
	 * Returns whether the specified cell exists in the rack system
	 * @param row Row
	 * @param position Position
	 * @param level Level
	 * @return true if the cell exists, false otherwise
	 */
	public boolean cellExists(int row, int position, int level) {
		// The row is checked against the map length. Position and level are checked against the
		// owning rack's own sizes, since racks may differ.
		if (row >= rowToRackIndex.length)
			return false;
		PalletRack r = palletRacks[rowToRackIndex[row]];
		return rowToRackRow[row] < r.numberOfRows()
				&& position < r.numberOfPositions()
				&& level < r.numberOfLevels();
	}
	/**
	 * Returns maximum number of cell positions in the space over all the racks 
	 */
	public int getMaxPositions() {
		int m = 0;
		// Returns the largest position count among the racks. getFreeCell scans positions 0 to
		// this value minus 1.
		for (PalletRack r : palletRacks)
			m = Math.max(m, r.numberOfPositions());
		return m;
	}

	/**
	 * Returns a position in the aisle on the side of the specified storage cell
	 * @param row Row
	 * @param position Position
	 * @param topLane lane to compute position in
	 * @return Position in the aisle
	 */

	@Override
	public Position getPositionInAisle(int row, int position,
			boolean topLane, Position outPosition) {
		return descriptors[rowToRackIndex[row]]
				.getPositionInAisle(rowToRackRow[row], position, topLane, outPosition);
	}
	
	/**
	 * Returns a rack storage system in space by its row
	 *  @return Rack storage system by its row (starting from 0) 
	 */
	public PalletRack getPalletRack(int row) {
		return palletRacks[rowToRackIndex[row]];
	}

	/*
	 * End of API (methods)
	 */

	/*
	 * Internal implementations
	 */
	private PalletRackLocation findFreeCellAt(int position) {
		// Iterates by palletRacks.length and relies on descriptors having the same length.
		for (int i = 0; i < palletRacks.length; ++i) {
			RackDescriptor_xjal desc = descriptors[i];
			// Racks with fewer positions than the one being scanned are skipped. Within a rack,
			// rows are tried before levels, lowest first, and the returned row is global.
			if (position < desc.numberOfPositions) {
				for (int r = 0; r < desc.numberOfRows; ++r)
					for (int l = 0; l < desc.numberOfLevels; ++l)
						if (desc.isFree(r, position, l))
							return new PalletRackLocation(
									r + rackIndexToRow[i], position, l);
			}
		}
		return null;
	}
	/*
	 * End of internal implementations
	 */

	public T removeFromCell(PalletRackLocation s, boolean keepReference) {
		return removeFromCell(s.row, s.position, s.level, keepReference);
	}
	public int nFree(int row, int position, int level) {
		return descriptors[rowToRackIndex[row]].nFree(rowToRackRow[row],
				position, level);
	}
	/**
	 * Returns the approach direction for the specified business object
	 * @param businessObject The business object
	 * @param rowHint Row that narrows the search; if negative, all racks are searched
	 * @return The approach direction, or null if none of the racks returns one
	 */
	@Override
	public PalletRackApproachDirection getApproachDirection(
			Agent businessObject, int rowHint) {
		// A non-negative hint sends the query only to that row's rack, using the rack-local row.
		// Otherwise each rack is asked with -1, and the first non-null answer wins.
		if (rowHint >= 0)
			return descriptors[rowToRackIndex[rowHint]].getApproachDirection(
					businessObject, rowToRackRow[rowHint]);
		else
			for (RackDescriptor_xjal desc : descriptors) {
				PalletRackApproachDirection f = desc.getApproachDirection(businessObject, -1);
				if (f != null)
					return f;
			}
		return null;
	}
	@Override
	public Position getPositionAtCellEntry(int row, int position, int level, boolean entry, Position outPosition) {
		return descriptors[rowToRackIndex[row]].getPositionAtCellEntry(rowToRackRow[row], position, level, entry, outPosition);
	}


	/*
	 * Code generation (presentation)
	 */
	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined() {
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private static final int slashTextShape = 1;
	@AnyLogicInternalCodegenAPI
	private static Font slashFont = new Font("SansSerif", Font.PLAIN, 8);

	@AnyLogicInternalCodegenAPI
	private static final int clickAreaShape = 2;

	@AnyLogicInternalCodegenAPI
	private static final int textSizeShape = 3;
	@AnyLogicInternalCodegenAPI
	private static Font sizeFont = slashFont;

	@AnyLogicInternalCodegenAPI
	private static final int textCapacityShape = 4;
	@AnyLogicInternalCodegenAPI
	private static Font capacityFont = slashFont;

	@AnyLogicInternalCodegenAPI
	private static final int rectangleShape = 5;

	@AnyLogicInternalCodegenAPI
	private static final int rectangle1Shape = 6;

	@AnyLogicInternalCodegenAPI
	private static final int rectangle2Shape = 7;

	@AnyLogicInternalCodegenAPI
	private static final int rectangle4Shape = 8;

	@AnyLogicInternalCodegenAPI
	private static final int rectangle6Shape = 9;

	@AnyLogicInternalCodegenAPI
	private static final int rectangle12Shape = 10;

	@AnyLogicInternalCodegenAPI
	private static final int rectangle3Shape = 11;

	@AnyLogicInternalCodegenAPI
	private static final int rectangle5Shape = 12;

	@AnyLogicInternalCodegenAPI
	private static final int rectangle13Shape = 13;

	@AnyLogicInternalCodegenAPI
	private static final int polylineShape = 14;
	/**
	 * Point offsets are relative to the polyline's position given by getShapeX and getShapeY.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] polylineDx = polylineDxDefault();
	@AnyLogicInternalCodegenAPI
	private static double[] polylineDy = polylineDyDefault();

	@AnyLogicInternalCodegenAPI
	private static final int rectangle14Shape = 15;	
	/**
	 * This is the next free shape id. A new shape should take this value, be added to allShapeIds
	 * and be handled in each shape switch.
	 */
	@AnyLogicInternalCodegenAPI
	private static int spareShapeId = rectangle14Shape + 1;
	@AnyLogicInternalCodegenAPI
	private static int[] emptyShapeGroup = new int[0];
	private static int unusedCounter = 0;
	/**
	 * Group -1 returns this list, so it must hold every shape id defined above.
	 */
	@AnyLogicInternalCodegenAPI
	private static int[] allShapeIds = new int[] { slashTextShape,
			clickAreaShape, textSizeShape, textCapacityShape, rectangleShape,
			rectangle1Shape, rectangle2Shape, rectangle4Shape,
			rectangle6Shape, rectangle12Shape, rectangle3Shape,
			rectangle5Shape, rectangle13Shape, polylineShape,
			rectangle14Shape, };

	private static int noneIndex = -1;

	@AnyLogicInternalCodegenAPI
	private static double[] polylineDxDefault() {
		return new double[] { 0, -23, -23, 0, };
	}

	@AnyLogicInternalCodegenAPI
	private static double[] polylineDyDefault() {
		return new double[] { 0, 0, -10, -10, };
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onShapeClick(int iShape, int iIndex, double x, double y) {
		switch (iShape) {

		case clickAreaShape:
			// The click area consumes the click without further action, so the click never reaches
			// the superclass.
			break;

		default:
			return super.onShapeClick(iShape, iIndex, x, y);
		}

		return true;
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape(int iShape) {
		switch (iShape) {

		case slashTextShape:
			return "textSlash";

		case clickAreaShape:
			return "clickSensitiveArea";

		case textSizeShape:
			return "textSize";

		case textCapacityShape:
			return "textCapacity";

		case rectangleShape:
			return "rectangle";

		case rectangle1Shape:
			return "rectangle1";

		case rectangle2Shape:
			return "rectangle2";

		case rectangle4Shape:
			return "rectangle4";

		case rectangle6Shape:
			return "rectangle6";

		case rectangle12Shape:
			return "rectangle12";

		case rectangle3Shape:
			return "rectangle3";

		case rectangle5Shape:
			return "rectangle5";

		case rectangle13Shape:
			return "rectangle13";

		case polylineShape:
			return "polyline";

		case rectangle14Shape:
			return "rectangle14";

		default:
			return super.getNameOfShape(iShape);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(int groupShapeId) {
		switch (groupShapeId) {

		case -1:
			return allShapeIds;

		case 0:
			return emptyShapeGroup;

		default:
			return super.getShapeGroupContent(groupShapeId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public ShapeType getShapeType(int shapeId) {
		switch (shapeId) {

		case -1:
			return SHAPE_GROUP;

		case 0:
			return SHAPE_GROUP;

		case slashTextShape:
			return SHAPE_TEXT;

		case clickAreaShape:
			return SHAPE_ROUNDED_RECTANGLE;

		case textSizeShape:
			return SHAPE_TEXT;

		case textCapacityShape:
			return SHAPE_TEXT;

		case rectangleShape:
			return SHAPE_RECTANGLE;

		case rectangle1Shape:
			return SHAPE_RECTANGLE;

		case rectangle2Shape:
			return SHAPE_RECTANGLE;

		case rectangle4Shape:
			return SHAPE_RECTANGLE;

		case rectangle6Shape:
			return SHAPE_RECTANGLE;

		case rectangle12Shape:
			return SHAPE_RECTANGLE;

		case rectangle3Shape:
			return SHAPE_RECTANGLE;

		case rectangle5Shape:
			return SHAPE_RECTANGLE;

		case rectangle13Shape:
			return SHAPE_RECTANGLE;

		case polylineShape:
			return SHAPE_POLYLINE;

		case rectangle14Shape:
			return SHAPE_RECTANGLE;

		default:
			return super.getShapeType(shapeId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeX(int shapeId, int iCol) {
		switch (shapeId) {

		case slashTextShape:
			return 65.0;

		case clickAreaShape:
			return 53.0;

		case textSizeShape:
			return 62.0;

		case textCapacityShape:
			return 68.0;

		case rectangleShape:
			return 61.0;

		case rectangle1Shape:
			return 67.0;

		case rectangle2Shape:
			return 73.0;

		case rectangle4Shape:
			return 73.0;

		case rectangle6Shape:
			return 67.0;

		case rectangle12Shape:
			return 61.0;

		case rectangle3Shape:
			return 61.0;

		case rectangle5Shape:
			return 55.0;

		case rectangle13Shape:
			return 67.0;

		case polylineShape:
			return 78.0;

		case rectangle14Shape:
			return 73.0;

		default:
			return super.getShapeX(shapeId, iCol);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeY(int shapeId, int iRow) {
		switch (shapeId) {

		case slashTextShape:
			return 34.0;

		case clickAreaShape:
			return 42.0;

		case textSizeShape:
			return 34.0;

		case textCapacityShape:
			return 34.0;

		case rectangleShape:
			return 54.0;

		case rectangle1Shape:
			return 54.0;

		case rectangle2Shape:
			return 54.0;

		case rectangle4Shape:
			return 44.0;

		case rectangle6Shape:
			return 44.0;

		case rectangle12Shape:
			return 44.0;

		case rectangle3Shape:
			return 64.0;

		case rectangle5Shape:
			return 64.0;

		case rectangle13Shape:
			return 64.0;

		case polylineShape:
			return 61.0;

		case rectangle14Shape:
			return 64.0;

		default:
			return super.getShapeY(shapeId, iRow);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Object getShapeText(int shapeId, int iCol) {
		switch (shapeId) {

		case slashTextShape:
			return "/";

		case textSizeShape:
			// The reserved count is shown in brackets only when there are reservations, for
			// example "12 [3]". Otherwise the plain size is shown.
			return reserved() > 0 ? size() + " [" + reserved() + "]" : size();

		case textCapacityShape:
			return capacity();

		default:
			return super.getShapeText(shapeId, iCol);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeWidth(int shapeId, int iCol) {
		switch (shapeId) {

		case clickAreaShape:
			return 26.0;

		case rectangleShape:
			return 4.0;

		case rectangle1Shape:
			return 4.0;

		case rectangle2Shape:
			return 4.0;

		case rectangle4Shape:
			return 4.0;

		case rectangle6Shape:
			return 4.0;

		case rectangle12Shape:
			return 4.0;

		case rectangle3Shape:
			return 4.0;

		case rectangle5Shape:
			return 4.0;

		case rectangle13Shape:
			return 4.0;

		case rectangle14Shape:
			return 4.0;

		default:
			return super.getShapeWidth(shapeId, iCol);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeHeight(int shapeId, int iRow) {
		switch (shapeId) {

		case clickAreaShape:
			return 28.0;

		case rectangleShape:
			return 4.0;

		case rectangle1Shape:
			return 4.0;

		case rectangle2Shape:
			return 4.0;

		case rectangle4Shape:
			return 4.0;

		case rectangle6Shape:
			return 4.0;

		case rectangle12Shape:
			return 4.0;

		case rectangle3Shape:
			return 4.0;

		case rectangle5Shape:
			return 4.0;

		case rectangle13Shape:
			return 4.0;

		case rectangle14Shape:
			return 4.0;

		default:
			return super.getShapeHeight(shapeId, iRow);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusX(int shapeId, int iRow) {
		switch (shapeId) {

		case clickAreaShape:
			return 5.0;

		default:
			return super.getShapeRadiusX(shapeId, iRow);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusY(int shapeId, int iRow) {
		switch (shapeId) {

		case clickAreaShape:
			return 5.0;

		default:
			return super.getShapeRadiusY(shapeId, iRow);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public TextAlignment getShapeTextAlignment(int shapeId, int iCol) {
		switch (shapeId) {

		case slashTextShape:
			return ALIGNMENT_CENTER;
			
		case textSizeShape:
			return ALIGNMENT_RIGHT;
			
		case textCapacityShape:
			return ALIGNMENT_LEFT;

		default:
			return super.getShapeTextAlignment(shapeId, iCol);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public LineStyle getShapeLineStyle(int shapeId, int iRow) {
		switch (shapeId) {

		case clickAreaShape:
			return LINE_STYLE_SOLID;

		case rectangleShape:
			return LINE_STYLE_SOLID;

		case rectangle1Shape:
			return LINE_STYLE_SOLID;

		case rectangle2Shape:
			return LINE_STYLE_SOLID;

		case rectangle4Shape:
			return LINE_STYLE_SOLID;

		case rectangle6Shape:
			return LINE_STYLE_SOLID;

		case rectangle12Shape:
			return LINE_STYLE_SOLID;

		case rectangle3Shape:
			return LINE_STYLE_SOLID;

		case rectangle5Shape:
			return LINE_STYLE_SOLID;

		case rectangle13Shape:
			return LINE_STYLE_SOLID;

		case polylineShape:
			return LINE_STYLE_SOLID;

		case rectangle14Shape:
			return LINE_STYLE_SOLID;

		default:
			return super.getShapeLineStyle(shapeId, iRow);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDx(int shapeId, int iRow) {
		switch (shapeId) {

		case polylineShape:
			return polylineDx;

		default:
			return super.getShapePointsDx(shapeId, iRow);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDy(int shapeId, int iRow) {
		switch (shapeId) {

		case polylineShape:
			return polylineDy;

		default:
			return super.getShapePointsDy(shapeId, iRow);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public int getShapeNPoints(int shapeId, int iRow) {
		switch (shapeId) {

		case polylineShape:
			// This count must match the length of polylineDx and polylineDy.
			return 4;

		default:
			return super.getShapeNPoints(shapeId, iRow);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(int shapeId, int iRow) {
		switch (shapeId) {

		case clickAreaShape:
			return null;

		case rectangleShape:
			return UtilitiesColor.dodgerBlue;

		case rectangle1Shape:
			return UtilitiesColor.dodgerBlue;

		case rectangle2Shape:
			return UtilitiesColor.dodgerBlue;

		case rectangle4Shape:
			return UtilitiesColor.dodgerBlue;

		case rectangle6Shape:
			return UtilitiesColor.dodgerBlue;

		case rectangle12Shape:
			return UtilitiesColor.dodgerBlue;

		case rectangle3Shape:
			return UtilitiesColor.dodgerBlue;

		case rectangle5Shape:
			return UtilitiesColor.dodgerBlue;

		case rectangle13Shape:
			return UtilitiesColor.dodgerBlue;

		case polylineShape:
			return UtilitiesColor.dodgerBlue;

		case rectangle14Shape:
			return UtilitiesColor.dodgerBlue;

		default:
			return super.getShapeLineColor(shapeId, iRow);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(int shapeId, int iRow) {
		switch (shapeId) {

		case slashTextShape:
			return UtilitiesColor.black;
			
		case textSizeShape:
			return UtilitiesColor.green;
			
		case textCapacityShape:
			return UtilitiesColor.saddleBrown;

		case rectangleShape:
			// The ten small rectangles form a fill gauge. Each one is shaded once the storage is
			// at least k tenths full, where k is its multiplier. The test is written as k *
			// capacity <= size * 10 to stay in integers. Example: capacity 100 and size 45 shade
			// the rectangles with k from 1 to 4. With zero capacity, every rectangle is shaded.
			return 7 * capacity() <= size() * 10 ? UtilitiesColor.lightSteelBlue : UtilitiesColor.white;

		case rectangle1Shape:
			return 6 * capacity() <= size() * 10 ? UtilitiesColor.lightSteelBlue : UtilitiesColor.white;

		case rectangle2Shape:
			return 5 * capacity() <= size() * 10 ? UtilitiesColor.lightSteelBlue : UtilitiesColor.white;

		case rectangle4Shape:
			return 8 * capacity() <= size() * 10 ? UtilitiesColor.lightSteelBlue : UtilitiesColor.white;

		case rectangle6Shape:
			return 9 * capacity() <= size() * 10 ? UtilitiesColor.lightSteelBlue : UtilitiesColor.white;

		case rectangle12Shape:
			return 10 * capacity() <= size() * 10 ? UtilitiesColor.lightSteelBlue : UtilitiesColor.white;

		case rectangle3Shape:
			return 3 * capacity() <= size() * 10 ? UtilitiesColor.lightSteelBlue : UtilitiesColor.white;

		case rectangle5Shape:
			return 4 * capacity() <= size() * 10 ? UtilitiesColor.lightSteelBlue : UtilitiesColor.white;

		case rectangle13Shape:
			return 2 * capacity() <= size() * 10 ? UtilitiesColor.lightSteelBlue : UtilitiesColor.white;

		case rectangle14Shape:
			return 1 * capacity() <= size() * 10 ? UtilitiesColor.lightSteelBlue : UtilitiesColor.white;

		default:
			return super.getShapeFillColor(shapeId, iRow);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Font getShapeFont(int shapeId, int iRow) {
		switch (shapeId) {

		case slashTextShape:
			return slashFont;

		case textSizeShape:
			return sizeFont;

		case textCapacityShape:
			return capacityFont;

		default:
			return super.getShapeFont(shapeId, iRow);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Object getPersistentShape(int shapeId) {
		switch (shapeId) {

		case 0:
			return null;

		default:
			return super.getPersistentShape(shapeId);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void drawParameterElements(Panel panel, Graphics2D graphics,
			boolean drawConnections) {
		/* Parameter palletRacks */
		if (!drawConnections)
			drawParameter(panel, graphics, 350, 50, 10, 0, "palletRacks",
					palletRacks, 0);

		/* Parameter forceStatisticsCollection */
		if (!drawConnections)
			drawParameter(panel, graphics, 350, 350, 10, 0,
					"forceStatisticsCollection", forceStatisticsCollection, 0);

		/* Parameter drawMode */
		if (!drawConnections)
			drawParameter(panel, graphics, 350, 100, 10, 0, "drawMode",
					drawMode, 0);

		/* Constant onPut */
		if (!drawConnections)
			drawParameter(panel, graphics, 350, 150, 10, 0, "onPut", null, 4096);

		/* Constant onRemove */
		if (!drawConnections)
			drawParameter(panel, graphics, 350, 200, 10, 0, "onRemove", null,
					4096);

		/* Constant onReserve */
		if (!drawConnections)
			drawParameter(panel, graphics, 350, 250, 10, 0, "onReserve", null,
					4096);

		/* Constant onRelease */
		if (!drawConnections)
			drawParameter(panel, graphics, 350, 300, 10, 0, "onRelease", null,
					4096);

	}

	@AnyLogicInternalCodegenAPI
	private void drawVariableElements(Panel panel, Graphics2D graphics,
			boolean drawConnections) {
		/* Variable descriptors */
		if (!drawConnections)
			drawPlainVariable(panel, graphics, 100, 150, 10, 0, "descriptors",
					descriptors, false);

		/* Variable rowToRackIndex */
		if (!drawConnections)
			drawPlainVariable(panel, graphics, 100, 170, 10, 0,
					"rowToRackIndex", rowToRackIndex, false);

		/* Variable rowToRackRow */
		if (!drawConnections)
			drawPlainVariable(panel, graphics, 100, 190, 10, 0, "rowToRackRow",
					rowToRackRow, false);

		/* Variable rackIndexToRow */
		if (!drawConnections)
			drawPlainVariable(panel, graphics, 100, 210, 10, 0,
					"rackIndexToRow", rackIndexToRow, false);

		/* Constant DRAW_DEFAULT */
		if (!drawConnections)
			drawPlainVariable(panel, graphics, 100, 300, 10, 0, "DRAW_DEFAULT",
					DRAW_DEFAULT, true);

		/* Constant DRAW_CENTER */
		if (!drawConnections)
			drawPlainVariable(panel, graphics, 100, 340, 10, 0, "DRAW_CENTER",
					DRAW_CENTER, true);

		/* Constant DRAW_TOPLEFT */
		if (!drawConnections)
			drawPlainVariable(panel, graphics, 100, 320, 10, 0,
					"DRAW_TOPLEFT", DRAW_TOPLEFT, true);

	}

	@AnyLogicInternalCodegenAPI
	private void drawFunctionElements(Panel panel, Graphics2D graphics,
			boolean drawConnections) {
		/* function RemoveFromCell */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 750, 10, 0, "removeFromCell");

		/* function Get */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 300, 10, 0, "get");

		/* function Put */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 450, 10, 0, "put");

		/* function Reserved */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 200, 10, 0, "reserved");

		/* function NReserved */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 950, 10, 0, "nReserved");

		/* function GetCellOf */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 500, 10, 0, "getCellOf");

		/* function Reserve */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 850, 10, 0, "reserve");

		/* function RandomEntity */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 400, 10, 0, "randomEntity");

		/* function Release */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 900, 10, 0, "release");

		/* function ToString */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 1250, 10, 0, "toString");

		/* function GetFreeCell */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 600, 10, 0, "getFreeCell");

		/* function Remove */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 800, 10, 0, "remove");

		/* function ResetStats */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 1200, 10, 0, "resetStats");

		/* function Contains */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 250, 10, 0, "contains");

		/* function Capacity */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 50, 10, 0, "capacity");

		/* function HasSpace */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 150, 10, 0, "hasSpace");

		/* function GetPositionAtCell */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 650, 10, 0, "getPositionAtCell");

		/* function Size */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 100, 10, 0, "size");

		/* function GetByIndex */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 350, 10, 0, "getByIndex");

		/* function IsFree */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 550, 10, 0, "isFree");

		/* function CellExists */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 1000, 10, 0, "cellExists");

		/* function GetMaxPositions */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 1050, 10, 0, "getMaxPositions");

		/* function GetPositionInAisle */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 700, 10, 0,
					"getPositionInAisle");

		/* function GetPalletRack */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 1100, 10, 0, "getPalletRack");

		/* function RemoveFromCell */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 770, 10, 0, "removeFromCell");

		/* function NFree */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 570, 10, 0, "nFree");

		/* function GetPositionAtCellEntry */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 670, 10, 0,
					"getPositionAtCellEntry");

		/* function GetApproachDirection */
		if (!drawConnections)
			drawFunction(panel, graphics, 500, 520, 10, 0,
					"getApproachDirection");

	}

	@AnyLogicInternalCodegenAPI
	private void drawStatisticsElements(Panel panel, Graphics2D graphics,
			boolean drawConnections) {
		/* statistics utilization */
		if (!drawConnections)
			drawStatistics(panel, graphics, 500, 1150, 15, 0,
					"statsUtilization", statsUtilization);

	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void drawModelElements(Panel panel, Graphics2D g,
			boolean isExternalAnimator, boolean drawInAgentCoordinates) {
		super.drawModelElements(panel, g, isExternalAnimator, true);

		drawParameterElements(panel, g, isExternalAnimator);
		drawVariableElements(panel, g, isExternalAnimator);
		drawFunctionElements(panel, g, isExternalAnimator);
		drawStatisticsElements(panel, g, isExternalAnimator);
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectParameterAt(Panel panel, double x, double y,
			boolean selected) {
		/* Parameter palletRacks */
		if (!selected && modelElementContains(x, y, 350, 50)) {
			panel.addInspect(350, 50, this, "palletRacks");
			return true;
		}

		/* Parameter forceStatisticsCollection */
		if (!selected && modelElementContains(x, y, 350, 350)) {
			panel.addInspect(350, 350, this, "forceStatisticsCollection");
			return true;
		}

		/* Parameter drawMode */
		if (!selected && modelElementContains(x, y, 350, 100)) {
			panel.addInspect(350, 100, this, "drawMode");
			return true;
		}

		return false;
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectVariableAt(Panel panel, double x, double y,
			boolean selected) {
		/* Variable descriptors */
		if (!selected && modelElementContains(x, y, 100, 150)) {
			panel.addInspect(100, 150, this, "descriptors");
			return true;
		}

		/* Variable rowToRackIndex */
		if (!selected && modelElementContains(x, y, 100, 170)) {
			panel.addInspect(100, 170, this, "rowToRackIndex");
			return true;
		}

		/* Variable rowToRackRow */
		if (!selected && modelElementContains(x, y, 100, 190)) {
			panel.addInspect(100, 190, this, "rowToRackRow");
			return true;
		}

		/* Variable rackIndexToRow */
		if (!selected && modelElementContains(x, y, 100, 210)) {
			panel.addInspect(100, 210, this, "rackIndexToRow");
			return true;
		}

		/* Constant DRAW_DEFAULT */
		if (!selected && modelElementContains(x, y, 100, 300)) {
			panel.addInspect(100, 300, this, "DRAW_DEFAULT");
			return true;
		}

		/* Constant DRAW_CENTER */
		if (!selected && modelElementContains(x, y, 100, 340)) {
			panel.addInspect(100, 340, this, "DRAW_CENTER");
			return true;
		}

		/* Constant DRAW_TOPLEFT */
		if (!selected && modelElementContains(x, y, 100, 320)) {
			panel.addInspect(100, 320, this, "DRAW_TOPLEFT");
			return true;
		}

		return false;
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectStatisticsAt(Panel panel, double x, double y,
			boolean selected) {
		/* statistics utilization */
		if (!selected && modelElementContains(x, y, 500, 1150)) {
			panel.addInspect(500, 1150, this, "statsUtilization");
			return true;
		}

		return false;
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton,
			boolean isExternalAnimator, boolean computeDistanceToMouse) {
		// Parameters are checked first, then variables, then statistics. The first hit wins, and
		// unhandled clicks go to the superclass.
		if (inspectParameterAt(panel, xmouse, ymouse, isExternalAnimator))
			return true;

		if (inspectVariableAt(panel, xmouse, ymouse, isExternalAnimator))
			return true;

		if (inspectStatisticsAt(panel, xmouse, ymouse, isExternalAnimator))
			return true;

		return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}

	/*
	 * End of code generation (presentation)
	 */


	public RackSystem(Engine engine, Agent owner,
			AgentList<? extends RackSystem> ownerPopulation) {
		super(engine, owner, ownerPopulation);

		if(isTopLevelClass_xjal(RackSystem.class))
			instantiateBaseStructure_xjal();
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void onOwnerChanged_xjal() {
		super.onOwnerChanged_xjal();
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void instantiateBaseStructure_xjal() {
		super.instantiateBaseStructure_xjal();
	}

	@AnyLogicInternalCodegenAPI
	private static void initStaticFallback() {
	}

	public RackSystem() {
		super();
	}

	public RackSystem(PalletRack[] palletRacks,
			boolean forceStatisticsCollection, DrawMode drawMode) {
		super();
		markParametersAreSet();
		// Fields are assigned directly, so none of the setters' checks or change notifications
		// run.
		this.palletRacks = palletRacks;
		this.forceStatisticsCollection = forceStatisticsCollection;
		this.drawMode = drawMode;
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void create() {
		super.create();
		setupInitialConditions_xjal(RackSystem.class);
		if( isTopLevelClass_xjal(RackSystem.class) )
			onCreate();
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void start() {
		super.start();
		if( isTopLevelClass_xjal(RackSystem.class) )
			onStartup();
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void onStartup() {

		super.onStartup();

		// A missing or empty rack array is reported here, before the maps below are built from it.
		if (palletRacks == null || palletRacks.length == 0)
			error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError,"palletRacks"));
		descriptors = new RackDescriptor_xjal[palletRacks.length];
		rackIndexToRow = new int[palletRacks.length];
		int rowNum = 0;
		// Global rows are numbered rack after rack, in array order. Example: racks with 2 and 3
		// rows give rackIndexToRow {0, 2}, rowToRackIndex {0, 0, 1, 1, 1} and rowToRackRow {0, 1,
		// 0, 1, 2}.
		for (int i = 0; i < palletRacks.length; ++i) {
			PalletRack pr = palletRacks[i];
			descriptors[i] = getSettings().getPalletRackDescriptor_xjal(pr);
			// A rack's first global row is the running total of the rows in all racks before it.
			rackIndexToRow[i] = rowNum;
			rowNum += pr.numberOfRows();
		}
		// Both row maps are sized by the total row count, so every global row from 0 to rowNum - 1
		// maps to exactly one rack and one rack-local row.
		rowToRackIndex = new int[rowNum];
		rowToRackRow = new int[rowNum];
		int row = 0;
		int rack = 0;
		for (PalletRack pr : palletRacks) {
			for (int i = 0; i < pr.numberOfRows(); ++i) {
				rowToRackIndex[row] = rack;
				rowToRackRow[row] = i;
				row++;
			}
			rack++;
		}
		// Replaces the statistics object created at field initialisation. The field is left null
		// when statistics are not collected.
		initStatistics();
	}

	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal() {}

	@AnyLogicInternalCodegenAPI
	private static void clearStaticCaches() {
	}

	@Override
	public AgentList<? extends RackSystem> getPopulation() {
		//noinspection unchecked
		return (AgentList<? extends RackSystem>)super.getPopulation();
	}

	@Override
	public List<? extends RackSystem> agentsInRange(double r) {
		//noinspection unchecked
		return (List<? extends RackSystem>)super.agentsInRange(r);
	}


}
