package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.analysis.StatisticsContinuous;
import com.xj.anylogic.engine.markup.Network;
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
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Block holding the contents of one PalletRack: what is stored in each cell, reservations, where
 * each entity is, and utilization statistics.
 */
public class RackDescriptor_xjal<T extends Agent> extends DEBlock implements PalletRackAccess, EntityContainer<T>
{
	// --------------------------------------------------------------------------------------------------------
	// Descriptors

	// Parameters
	/**
	 * The pallet rack reference to which the rack connected to
	 * <p> 
	 *  This block describes properties of a pallet rack, in particular 
	 * 	the number of levels in the rack.
	 * 	A rack can be only connected to one descriptor
	 * 
	 */
	@SuppressWarnings("null")
	public PalletRack palletRack;

	// Variables
	private Agent[][][]  singleCellAgents;
	/**
	 * Total reservations over all cells. reserve raises it, and release or a put that takes a
	 * reservation lowers it.
	 */
	private int          reservedCount;
	/**
	 * A link to rack system 
	 * 	set automatically from rack system when RackDescriptor used in rack system
	 * 
	 */
	@SuppressWarnings("null")
	public RackSystem rackSystem;
	private Network  network;
	/**
	 * Copied from palletRack in onStartup and zero before it.
	 */
	@SuppressWarnings("null")
	int              numberOfRows, numberOfPositions, numberOfLevels;
	private double unusedValue;
	private int numberOfDeepPositions;
	/**
	 * Used instead of singleCellAgents when cells have more than one deep position. Index 0 is the
	 * front slot. A slot holds an entity, reservedMarker or null, and a null back slot means the
	 * cell has room.
	 */
	private Agent[][][][] cellEntries;
	/**
	 * Sentinel compared by identity. It marks a reserved slot and is never put in locations.
	 */
	private final Agent   reservedMarker = new Agent();
	/** object to reuse to get position for entities */
	@SuppressWarnings("null")
	private Position reusablePosition;

	//-----------------------------------------------------------------------------
	// Internal Variable


	private LinkedHashMap<Agent, PalletRackLocation> locations = new LinkedHashMap<Agent, PalletRackLocation>();

	/**
	 * is called every time after entity was put to a location
	 */
	public void onPut(T entity, int row, int position, int level) {}

	/**
	 * is called every time after entity was removed from a location
	 */
	public void onRemove(T entity, int row, int position, int level) {}

	/**
	 * is called every time after location was reserved
	 */
	public void onReserve(int row, int position, int level) {}

	/**
	 * is called every time after location was released
	 */
	public void onRelease(int row, int position, int level) {}

	// Statistics


	/**
	 * Utilization statistics: the number of entities in the rack divided by its capacity
	 */
	public StatisticsContinuous statsUtilization = new StatisticsContinuous();

	@Override
	public void setParametersToDefaultValues()
	{
		super.setParametersToDefaultValues();
		this.palletRack = _palletRack_DefaultValue_xjal();
	}

	@Override
	public boolean setParameter(String name, Object value, boolean runningInstant){
		if("palletRack".equals(name)){
			// At run time the value goes through set_palletRack, which reports a different rack as
			// an error. Otherwise it is assigned directly.
			if (runningInstant)
			{
				set_palletRack((PalletRack)value);
			}
			else
			{
				this.palletRack = (PalletRack)value;
			}
			return true;
		}
		return super.setParameter(name, value, runningInstant);
	}

	// -------------------------------------------------------------------------------------------------------------
	// Locations

	/**
	 * Returns the entity at the given deep index of the specified location.
	 *  A deep index below -1 selects the deepest occupied entry.
	 *  A reserved entry is returned as null
	 * @param row
	 * @param position
	 * @param level
	 * @param atFront deep index of the entry
	 */
	@SuppressWarnings("unchecked") public T get(int row, int position, int level, int atFront) {
		Agent entity;
		// In single-slot mode atFront is ignored.
		if  (singleCellAgents != null) {
			entity = singleCellAgents[row][position][level];
		}
		else {
			Agent[] entries = cellEntries[row][position][level];
			// Any atFront below -1 becomes the deepest non-null index, e.g. [A,B,null] gives 1.
			// That entry may be a reserved marker, which is returned as null.
			if (atFront < -1) {
				atFront = entries.length-1;
				while ((atFront >= 0) && (entries[atFront] == null)) atFront--;
				if (atFront < 0) return null;
			}
			entity = entries[atFront];
		}
		// reservedMarker never reaches callers. They get null instead.
		if (entity == reservedMarker) entity = null;
		return (T)entity;
	}

	/**
	 * Puts the entity into the specified rack location.
	 * A reserved entry of the location is taken by the entity
	 * @param row
	 * @param position
	 * @param level
	 * @param atFront Front/back insertion is effective only when there are more than 1 pallet positions per cell
	 * @param entity
	 * @throws SimulationException If the location has no free or reserved entry
	 */
	@Override
	public void put(int row, int position, int level, boolean atFront, Agent entity) {
		int deepPos = 0;
		if  (singleCellAgents == null) {
			Agent[] entries;
			entries = cellEntries[row][position][level];
			// find current position of reserved entity
			int curPos = -1;
			// Scans from the back. Trailing nulls move curPos to the shallowest of them. The first
			// reserved marker found is consumed and ends the scan, and an occupied entry also ends
			// it. curPos stays -1 only when the back slot is occupied.
			int i = numberOfDeepPositions;
			while (--i >= 0) {
				if  (entries[i] == null) {
					curPos = i;
				}
				else if (entries[i] == reservedMarker) {
					// This put takes the reservation, so the rack-wide reserved count drops and
					// the slot is cleared before the entity is placed.
					curPos = i;
					// the reservation is taken by this entity
					reservedCount--;
					entries[i] = null;
					break;
				}
				else {
					break;
				}
			}
			if (curPos == -1) {
				error(Messages.getFormattedMessage(Messages.cellOccupiedError, row, position, level));
			}
			if  (atFront) {
				// Front insertion shifts entries 0..curPos-1 one slot deeper onto the free or just
				// cleared slot at curPos, e.g. [A,B,null] becomes [E,A,B]. deepPos stays 0.
				System.arraycopy(entries, 0, entries, 1, curPos);
				// Runs before entries[0] is set, so only the shifted entities are repositioned.
				// The new entity is placed below with deepPos 0.
				updateEntityDeepPositions(row, position, level, 1);
				entries[0] = entity;
			}
			else {
				// Back insertion keeps reservations behind stored entities. Reserved markers just
				// in front of curPos move one slot deeper and the entity takes the shallowest of
				// them, e.g. [A,R,R] becomes [A,E,R].
				deepPos = curPos;
				// move the reserved entries in front of the found place one step deeper
				while ((deepPos > 0) && (entries[deepPos-1] == reservedMarker)) {
					entries[deepPos] = entries[deepPos-1];
					deepPos--;
				}
				entries[deepPos] = entity;
			}
		}
		else {
			// In single-slot mode a reserved cell is taken over and an occupied one is reported.
			Agent oldEntity = singleCellAgents[row][position][level];
			if  (oldEntity == reservedMarker) {
				// reservation confirmed
				reservedCount--;
			}
			else if  (oldEntity != null) {
				error(Messages.getFormattedMessage(Messages.cellOccupiedError, row, position, level));
			}
			singleCellAgents[row][position][level] = entity;
		}
		// locations drives size(), contains(), getByIndex() and utilization, so it is updated only
		// after the cell arrays.
		locations.put(entity, new PalletRackLocation(row,position,level));
		// Requested before positioning. removeFromCell later casts the same extension to
		// ProcessEntity.
		entity.ext(ProcessModelingHelpers.extensionClass);
		updateEntityPosition(entity, row, position, level, deepPos);
		// Utilization is sampled after every put and removal, never on reserve or release, so
		// reservations do not count as used.
		prepare();
		// Runs last, when the entity is already stored, positioned and counted.
		onPut((T)entity, row, position, level);
	}

	/**
	 * Removes an entity from the specified rack location
	 * @param row
	 * @param position
	 * @param level
	 * @param atFront
	 * @throws SimulationException  if there is no agent in specified position
	 */
	@SuppressWarnings("unchecked") public T removeFromCell(int row, int position, int level, boolean atFront) {
		Agent entity;
		// get entry at the specified position, throw if it's not there
		if (singleCellAgents != null) {
			entity = singleCellAgents[row][position][level];
			// A reserved marker counts as empty here, so removal cannot clear a reservation.
			// release() does that.
			if ((entity == null) || (entity == reservedMarker)) error(Messages.getFormattedMessage(Messages.cellRemoveError, row, position, level, (entity == reservedMarker ? "empty and reserved" : "empty")));
			singleCellAgents[row][position][level] = null;
		}
		else {
			Agent[] entries = cellEntries[row][position][level];
			int entryPos = -1; // position of entry to retrieve
			// From the back, the deepest real entity is taken, skipping trailing nulls and
			// reserved markers.
			if  (!atFront) {
				for (int i = numberOfDeepPositions; --i >= 0; ) {
					if  ((entries[i] == null) || (entries[i] == reservedMarker)) {
						// skip empty and reserved entries
						continue;
					}
					entryPos = i;
					break;
				}
			}
			else if  ((entries[0] == null) || (entries[0] == reservedMarker)) {
				// front entry is empty or reserved
			}
			else {
				entryPos = 0;
			}
			if  (entryPos == -1) {
				throw error(Messages.getFormattedMessage(Messages.cellRemoveError, row, position, level, "empty/reserved"));
			}
			entity = entries[entryPos];
			// shift entities to prevent gaps between them
			System.arraycopy(entries, entryPos + 1, entries, entryPos, numberOfDeepPositions - entryPos - 1);
			entries[numberOfDeepPositions-1] = null;
		}
		locations.remove(entity);
		ProcessEntity pentity = entity.ext(ProcessModelingHelpers.extensionClass);
		double rotation = pentity.getRotation();
		// The animation offset is cleared while both rotations are kept.
		pentity.setAnimationTransform(0.0, 0.0, 0.0, rotation, pentity.getVerticalRotation());
		prepare();
		onRemove((T)entity, row, position, level);
		return (T)entity;
	}

	/**
	 * Reserves a place for a new entity in the specified location
	 * @param row
	 * @param position
	 * @param level
	 * @throws SimulationException if the specified rack location is occupied or reserved
	 */
	@Override
	public void reserve(int row, int position, int level, boolean atFront) {
		if (singleCellAgents != null) {
			Agent entity = singleCellAgents[row][position][level]; 
			if (entity != null) error(Messages.getFormattedMessage(Messages.cellReserveError, row, position, level, (entity == reservedMarker ? "already reserved" : "occupied")));
			singleCellAgents[row][position][level] = reservedMarker;
		}
		else {
			Agent[] entries;
			entries = cellEntries[row][position][level];
			Agent entity;
			// A reservation needs a null back slot. If it is not null, the message describes
			// entries[0] for a front reservation and the back slot otherwise.
			if  ((entity = entries[numberOfDeepPositions-1]) != null) {
				if (atFront)  entity = entries[0];
				error(Messages.getFormattedMessage(Messages.cellReserveError, row, position, level, (entity == reservedMarker ? "already reserved" : "occupied")));
			}
			if (!atFront) {
				// Back reservation takes the first null slot, e.g. [A,null,null] becomes
				// [A,R,null].
				for (int i = 0; i < numberOfDeepPositions; i++) {
					if (entries[i] == null) {
						entries[i] = reservedMarker;
						break;
					}
				}
			}
			else {
				// Front reservation shifts all entries one slot deeper. The back slot is known to
				// be null, so nothing is lost, e.g. [A,B,null] becomes [R,A,B].
				System.arraycopy(entries, 0, entries, 1, numberOfDeepPositions - 1);
				entries[0] = reservedMarker;
			}
		}
		// The callback runs before the count changes, so reserved() inside onReserve does not yet
		// include this reservation.
		onReserve(row, position, level);
		reservedCount++;
	}

	/**
	 * Returns number of reserved spots in the specified cell, counted from the back of the cell
	 * up to the first occupied entry
	 * @param row
	 * @param position
	 * @param level
	 */
	public int nReserved(int row, int position, int level) {
		if (singleCellAgents != null) {
			return singleCellAgents[row][position][level] == reservedMarker ? 1 : 0;
		}
		else {
			Agent[] entries = cellEntries[row][position][level];
			int nReserved = 0;
			// Nulls at the back are skipped and counting stops at the first stored entity, so
			// reservations in front of it are not counted. E.g. [R,A,R,null] gives 1.
			for (int i = numberOfDeepPositions; --i >= 0; ) {
				if (entries[i] == reservedMarker) {
					nReserved++;
				}
				else if (entries[i] == null) {
					continue;
				}
				else {
					break;
				}
			}
			return nReserved;
		}
	}


	/**
	 * Returns the first free location of the pallet rack.
	 * If there is no free location, null is returned
	 * @param ascending
	*		   if true positions are searched from the first one,
	 * 		 otherwise from the last one
	 * @return free location, otherwise null
	 */
	@Override
	public PalletRackLocation getFreeCell(boolean ascending) {
		// Positions form the outer loop, so the first (or last) position with room in any row and
		// level wins. Within a position rows come before levels. Here l walks rows and r walks
		// levels.
		if (ascending) {
			for (int pos = 0; pos < numberOfPositions; pos++) {
				for (int l = 0; l < numberOfRows; l++) { 
					for (int r = 0; r < numberOfLevels; r++) { 
						// Any cell with a free back slot counts, so a partly filled deep cell can
						// be returned.
						if (isFree(l, pos, r)) {
							return new PalletRackLocation(l,pos,r);
						}
					}
				}
			}
		}
		else {
			for (int pos = numberOfPositions; --pos >= 0;) {
				for (int l = 0; l < numberOfRows; l++) { 
					for (int r = 0; r < numberOfLevels; r++) { 
						if (isFree(l, pos, r)) {
							return new PalletRackLocation(l,pos,r);
						}
					}
				}
			}
		}
		return null;
	}

	// -------------------------------------------------------------------------------------------------------------
	// Aggregate operations

	/**
	 * Returns the number of occupied positions in the pallet rack
	 */
	@Override
	public int size() {
		return locations.size();
	}
	public int capacity() {
		return palletRack.capacity();
	}

	/** 
	 * Releases reserved location
	 * @param row
	 * @param position
	 * @param level
	 * @throws SimulationException if the specified rack location isn't reserved
	 */
	public void release(int row, int position, int level, boolean atFront) {
		if  (singleCellAgents != null) {
			Agent entity = singleCellAgents[row][position][level]; 
			if (entity != reservedMarker) error(Messages.getFormattedMessage(Messages.cellReleaseError, row, position, level, (entity == null ? "not reserved" : "occupied")));
			singleCellAgents[row][position][level] = null;
		}
		else {
			Agent[] entries;
			entries = cellEntries[row][position][level];
			int k = 0;
			// Back release expects the reservation in the last non-null slot, e.g. for [A,R,null]
			// k stops at 2 and then becomes 1. An empty cell falls back to index 0 and is reported
			// as not reserved. Front release leaves k at 0.
			if  (!atFront) {
				// take the last non-empty entry
				while (k < numberOfDeepPositions) {
					if (entries[k] == null) {
						break;
					}
					k++;
				}
				if (--k < 0) k = 0;
			}
			// if we took reservation from the beginning, we have to release it from the beginning
			Agent entity;
			if  ((entity = entries[k]) != reservedMarker) {
				error(Messages.getFormattedMessage(Messages.cellReleaseError, row, position, level, (entity == null ? "not reserved" : "occupied")));
			}
			System.arraycopy(entries, k + 1, entries, k, numberOfDeepPositions - k - 1);
			entries[numberOfDeepPositions-1] = null;
		}
		// The callback runs before the count drops, so reserved() inside onRelease still includes
		// this reservation.
		onRelease(row, position, level);
		reservedCount--;
	}


	/**
	 * Returns a number of reserved positions in the rack
	 */
	public int reserved() {
		return reservedCount;
	}

	/**
	 * Checks if there is an entity in the pallet rack
	 * @param entity the entity to look for
	 * @return true if entity in the previously selected rack, false otherwise
	 */
	public boolean contains(Agent entity) {
		return locations.containsKey(entity);
	}

	/**
	 * Returns the location of the entity in the pallet rack
	 * @param entity
	 *           the entity to look for
	 * @return rack location or null if the entity is not there
	 */
	@Override
	public PalletRackLocation getCellOf(Agent entity) {
		PalletRackLocation loc = locations.get(entity);
		// Returns a copy, so callers cannot change the stored location.
		return loc == null ? null : new PalletRackLocation(loc);
	}

	public boolean hasSpace() {
		// Reservations use up capacity. With capacity 10, 7 stored and 3 reserved, there is no
		// space.
		return (this.size() + this.reserved() < this.capacity()) ? true : false;
	}

	/**
	 * Removes entity from the selected rack
	 * @param entity
	 * @return the entity  retrieved. null if entity  was not in rack
	 */
	@Override
	public T remove(Agent entity) {

		PalletRackLocation loc = locations.get(entity);
		if (loc == null) return null;
		// Single-slot cells and front entries always come out through the front. Deeper entries
		// can only come out from the back.
		if (singleCellAgents != null) return removeFromCell(loc, true);
		Agent[] entries = cellEntries[loc.row][loc.position][loc.level];
		if (entries[0] == entity) return removeFromCell(loc, true);
		// With two aisles an entity comes out the back only if it is the deepest stored one. Empty
		// and reserved slots behind it are skipped.
		if (palletRack.getType().numberOfAisles() == 2) {
			// scan from back, if there is the desired entity in the cell, remove from deep and finish
			for (int i = numberOfDeepPositions; --i >= 0; ) {
				if (entries[i] == entity) {
					return removeFromCell(loc, false);
				}
				if  ((entries[i] != null) && (entries[i] != reservedMarker)) {
					break;
				}
			}
		}
		// Reached when stored entities block the entity on the accessible side.
		throw errorInModel("Couldn't retrieve entity %s from rack %s:%nthere are entities in front of it", entity, palletRack.getName());
	}

	/**
	 * Returns one random entry from the pallet rack
	 * @return the entry retrieved if it was not empty, null otherwise
	 */
	public T randomEntity() {
		// The empty check keeps uniform_discr from getting a negative bound.
		return size()==0
				? null
						: getByIndex(uniform_discr(size() - 1));
	}

	/**
	 * @return the table describing rack system and utilization
	 */
	@Override
	public String toString() {
		String res = getFullName() + ": RackDescriptor\n"
				+ Messages.getMessage(Messages.rowsLabel) + numberOfRows + "\n"
				+ Messages.getMessage(Messages.positionsPerRowLabel) + numberOfPositions + "\n"
				+ Messages.getMessage(Messages.levelsLabel) + numberOfLevels + "\n"
				+ Messages.getMessage(Messages.capacityLabel) + capacity() + "\n";
		if (isStatisticsEnabled()) {
			res += Messages.getMessage(Messages.utilizationLabel)
					+ format(statsUtilization.mean()) + "\n";
		}
		res += Messages.getMessage(Messages.reservedCellsLabel)  + reserved() + "\n"
				+ Messages.getMessage(Messages.containsLabel) + size() + Messages.getMessage(Messages.entitiesSuffix);
		if (size() > 0) {
			int i = 0;
			for (Agent agent : locations.keySet()) {
				res += "  " + agent + "\n";
				// Lists at most 100 entities and adds "..." when there are more.
				if (++i >= 100) break;
			}
			if (size() > 100) {
				res += "  ...";
			}
		}
		return res;
	}

	/**
	 * Resets the utilization statistics of the pallet rack
	 */
	public void resetStats() {
		if  (statsUtilization != null) statsUtilization.reset();
	}

	@Override
	final void prepare() {
		if (statsUtilization != null) {
			double util;
			double totalCap = capacity();
			// A zero capacity records 0 instead of dividing by it. E.g. 3 stored with capacity 12
			// records 0.25. statsUtilization is null when statistics are disabled.
			if  (totalCap == 0) {
				util = 0;
			}
			else {
				util = size() / totalCap;
			}
			statsUtilization.add(util, time());
		}
	}

	/**
	 * Returns the index -th entity from this rack in the order of putting.
	 *  This method is not fast, it iterates over the entities of the rack
	 * @param index
	 * @return the index -th entity from this rack
	 */
	@SuppressWarnings("unchecked") public T getByIndex(int index) {
		// Order is put order, because locations is a LinkedHashMap. A removed and re-put entity
		// moves to the end. A negative index gives null. Cost grows with the index.
		if (index >= size()) return null;
		int i = 0;
		for (Agent entity : locations.keySet()) {
			if (i == index) return (T)entity;
			i++;
		}
		return null;
	}
	
	public boolean isFree(int row, int position, int level) {
	
		// True when the back slot is null. For a single-slot cell that means empty. A deep cell
		// counts with any room, e.g. [A,null] is free but [A,R] is not.
		return (singleCellAgents != null)
				? singleCellAgents[row][position][level] == null
						: cellEntries[row][position][level][numberOfDeepPositions-1] == null;
	}

	// -------------------------------------------------------------------------------------------------------------
	// PalletsHelper

	@Override
	public Position getPositionInAisle(int row, int level, boolean right, Position result) {
		return this.palletRack.getPositionInAisle(row, level, right, result);
	}

	private RackSystem.DrawMode getDrawMode() {
		return rackSystem != null 
				? rackSystem.drawMode
						: RackSystem.DRAW_DEFAULT;
	}

	private void setRackSystem(RackSystem rackSystem) {
		// if setting the same, nothing changes
		if (rackSystem == this.rackSystem) return;
		// A rack belongs to at most one rack system. Passing null detaches it.
		if  ((this.rackSystem != null) && (rackSystem != null)) {
			error("Trying to add pallet rack %s to two rack systems: %s and %s", palletRack.getName(),this.rackSystem,rackSystem);
		}
		boolean wasStatistics = isStatisticsEnabled();
		this.rackSystem = rackSystem;
		boolean currStatistics = isStatisticsEnabled();
		// The statistics object is replaced only when the enabled state flips. Disabling sets it
		// to null, and re-enabling starts a fresh history.
		if  (currStatistics != wasStatistics) {
			statsUtilization = isStatisticsEnabled() ? new StatisticsContinuous() : null;
		}
	}

	/**
	 * Always statistics enabled when rackSystem set to null
	 * @return true if statistics enabled 
	 */
	private boolean isStatisticsEnabled() {
		return (rackSystem != null) ? rackSystem.isStatisticsCollected()
				: true;
	}

	public T removeFromCell(PalletRackLocation loc, boolean atFront) {
		return removeFromCell(loc.row, loc.position, loc.level, atFront);
	}

	private boolean hasDeepPositions() {
		return (numberOfDeepPositions > 1);
	}

	public Position getPositionAtCell(int row, int position, int level, int deepIndex, double offset, double depth,
			boolean checkAisleSide, Position result) {
		return palletRack.getPositionAtCell(row, position, level, deepIndex, offset, depth, checkAisleSide, result);
	}

	/**
	 * Returns the free space in the specified cell: the number of entries from the first empty one to the back
	 * @param row		zero based
	 * @param position		0 based
	 * @param level 		zero based
	 */
	public int nFree(int row, int position, int level) {
		if (singleCellAgents != null) {
			return singleCellAgents[row][position][level] == null ? 1 : 0;
		}
		else {
			Agent[] entries = cellEntries[row][position][level];
			// Counts from the first null to the back, e.g. [A,null,null] gives 2.
			for (int i = 0; i < numberOfDeepPositions; ++i) {
				if (entries[i] == null) return numberOfDeepPositions - i;
			}
			return 0;
		}
	}

	/**
	 * Updates deep positions of the entities in the cell, starting from specified deep position
	 * up to the first empty or reserved entry
	 * @param startDeepPos
	 */
	public void updateEntityDeepPositions(int row, int position, int level, int startDeepPos) {
		Agent[] entries = cellEntries[row][position][level];
		for (int i = startDeepPos; i < numberOfDeepPositions; i++) {
			if  (entries[i] == null) break;
			if  (entries[i] == reservedMarker) break;
			updateEntityPosition(entries[i], row, position, level, i);
		}
	}

	/**
	 * Updates position of one entity to specified deepPos
	 * @param deepPos
	 */
	public void updateEntityPosition(Agent entity, int row, int position, int level, int deepPos) {

		RackSystem.DrawMode drawMode = (rackSystem != null) ? rackSystem.drawMode : RackSystem.DRAW_DEFAULT;
		// The same Position object is passed as the result for every entity, so its content is
		// valid only until the next call.
		ProcessModelingHelpers.applyPosition(entity, getPositionAtCell(row, position, level, deepPos, drawMode.getInCellOffset(palletRack), drawMode.getInCellDepth(palletRack, row, deepPos), true, reusablePosition));
	}

	@Override
	public Position getPositionAtCellEntry(int row, int position, int level, boolean right, Position result) {
		return palletRack.getPositionAtCellEntry(row, position, level, right, result);
	}


	/**
	 * Returns from which aisle the entity can be taken, or null if it can't be reached
	 */
	@Override
	public PalletRackApproachDirection getApproachDirection(Agent entity, int from) {
		PalletRackLocation cell = locations.get(entity);
		if (cell == null) return null;
		if (singleCellAgents != null) {
			// A single-slot cell is reached from the left aisle with one aisle, otherwise from
			// both.
			if (palletRack.getType().numberOfAisles() == 1) {
				return PalletRackApproachDirection.APPROACH_FROM_LEFT_AISLE;
			}
			return PalletRackApproachDirection.APPROACH_FROM_BOTH_AISLES;
		}
		Agent[] entries = cellEntries[cell.row][cell.position][cell.level];
		if (palletRack.getType().numberOfAisles() != 1) {
			// With two aisles only the deepest stored entity is reported. That is the right aisle,
			// or both aisles when it is also at index 0.
			for (int i = numberOfDeepPositions; --i >= 0; ) {
				if  ((entries[i] == null) || (entries[i] == reservedMarker)) continue;
				if (entries[i] == entity) {
					return i != 0 ? PalletRackApproachDirection.APPROACH_FROM_RIGHT_AISLE
							: PalletRackApproachDirection.APPROACH_FROM_BOTH_AISLES;
				}
				else {
					// entity not in cell
					return null;
				}
			}
			return null;
		}
		// With one aisle only entries[0] is reachable. It is reported as reachable from both
		// aisles when nothing is stored behind it.
		if (entries[0] == entity) {
			return numberOfDeepPositions == 1 || (entries[1] == null) || (entries[1] == reservedMarker)
					? PalletRackApproachDirection.APPROACH_FROM_BOTH_AISLES
							: PalletRackApproachDirection.APPROACH_FROM_LEFT_AISLE;
		}
		return null;
	}

	// Overridden

	@Override
	public void onCreate() {
		getSettings().registerRackDescriptor(this);
	}

	@AnyLogicInternalCodegenAPI public boolean isPublicPresentationDefined() {
		return false;
	}

	@AnyLogicInternalCodegenAPI private static Font sizeFont =
			new Font("SansSerif", 0, 8);
	@AnyLogicInternalCodegenAPI private static Font slashFont = sizeFont;
	@AnyLogicInternalCodegenAPI private static Font capacityFont = sizeFont;
	// Unique identifiers for shapes
	private static int lineShapeId = 1;
	private static int rectangleShapeId = 2;
	private static int rectangle1ShapeId = 3;
	private static int rectangle2ShapeId = 4;
	private static int rectangle4ShapeId = 5;
	private static int rectangle6ShapeId = 6;
	private static int rectangle7ShapeId = 7;
	private static int textSizeShapeId = 8;
	private static int textSlashShapeId = 9;
	private static int textCapacityShapeId = 10;
	private static int clickAreaShapeId = 11;
	@AnyLogicInternalCodegenAPI private static int nextShapeId = 12;
	@AnyLogicInternalCodegenAPI private static int[] emptyShapeGroup = new int[]{};
	private static int unusedIndex = 0;

	@AnyLogicInternalCodegenAPI @Override public boolean onShapeClick(int id, int index, double xc, double yc) {
		switch (id) {
		// A click on the sensitive area is consumed here.
		case 11:
			return true;
		}
		return super.onShapeClick(id, index, xc, yc );
	}

	/**
	 * These ids must match the cases in the shape getters. Group -1 returns them all.
	 */
	@AnyLogicInternalCodegenAPI private static int[] allShapeIds = new int[]{1,2,3,4,5,6,7,8,9,10,11};
	private static int allShapesGroupId = -1;
	@AnyLogicInternalCodegenAPI @Override public int[] getShapeGroupContent (int id) {
		switch (id) {
		case -1: return allShapeIds;
		case 0: return emptyShapeGroup;
		}
		return super.getShapeGroupContent (id);
	}

	@AnyLogicInternalCodegenAPI @Override public String getNameOfShape (int id) {
		switch (id) {
		case 1: return "line";
		case 2: return "rectangle";
		case 3: return "rectangle1";
		case 4: return "rectangle2";
		case 5: return "rectangle4";
		case 6: return "rectangle6";
		case 7: return "rectangle7";
		case 8: return "textSize";
		case 9: return "textSlash";
		case 10: return "textCapacity";
		case 11: return "clickSensitiveArea";
		}
		return super.getNameOfShape (id);
	}

	@AnyLogicInternalCodegenAPI @Override public ShapeType getShapeType (int id) {
		switch (id) {
		case -1: return SHAPE_GROUP;
		case 0: return SHAPE_GROUP;
		case 1: return SHAPE_LINE;
		case 2: return SHAPE_RECTANGLE;
		case 3: return SHAPE_RECTANGLE;
		case 4: return SHAPE_RECTANGLE;
		case 5: return SHAPE_RECTANGLE;
		case 6: return SHAPE_RECTANGLE;
		case 7: return SHAPE_RECTANGLE;
		case 8: return SHAPE_TEXT;
		case 9: return SHAPE_TEXT;
		case 10: return SHAPE_TEXT;
		case 11: return SHAPE_ROUNDED_RECTANGLE;
		}
		return super.getShapeType (id);
	}

	@AnyLogicInternalCodegenAPI @Override public double getShapeX (int id, int index) {
		switch (id) {
		case 1: return 54.0;
		case 2: return 54.0;
		case 3: return 60.0;
		case 4: return 66.0;
		case 5: return 66.0;
		case 6: return 60.0;
		case 7: return 54.0;
		case 8: return 59.0;
		case 9: return 62.0;
		case 10: return 65.0;
		case 11: return 50.0;
		}
		return super.getShapeX (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public double getShapeY (int id, int index) {
		switch (id) {
		case 1: return 50.0;
		case 2: return 53.0;
		case 3: return 53.0;
		case 4: return 53.0;
		case 5: return 43.0;
		case 6: return 43.0;
		case 7: return 43.0;
		case 8: return 33.0;
		case 9: return 33.0;
		case 10: return 33.0;
		case 11: return 42.0;
		}
		return super.getShapeY (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public Color getShapeLineColor (int id, int index) {
		switch (id) {
		case 1: return UtilitiesColor.dodgerBlue;
		case 2: return UtilitiesColor.dodgerBlue;
		case 3: return UtilitiesColor.dodgerBlue;
		case 4: return UtilitiesColor.dodgerBlue;
		case 5: return UtilitiesColor.dodgerBlue;
		case 6: return UtilitiesColor.dodgerBlue;
		case 7: return UtilitiesColor.dodgerBlue;
		case 11: return null;
		}
		return super.getShapeLineColor (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public Color getShapeFillColor (int id, int index) {
		switch (id) {
		case 2: return UtilitiesColor.lightSteelBlue;
		case 3: return UtilitiesColor.lightSteelBlue;
		case 4: return UtilitiesColor.white;
		case 5: return UtilitiesColor.lightSteelBlue;
		case 6: return UtilitiesColor.white;
		case 7: return UtilitiesColor.lightSteelBlue;
		case 8: return UtilitiesColor.green;
		case 9: return UtilitiesColor.black;
		case 10: return UtilitiesColor.saddleBrown;
		}
		return super.getShapeFillColor (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public LineStyle getShapeLineStyle (int id, int index) {
		switch (id) {
		case 1: return LINE_STYLE_SOLID;
		case 2: return LINE_STYLE_SOLID;
		case 3: return LINE_STYLE_SOLID;
		case 4: return LINE_STYLE_SOLID;
		case 5: return LINE_STYLE_SOLID;
		case 6: return LINE_STYLE_SOLID;
		case 7: return LINE_STYLE_SOLID;
		case 11: return LINE_STYLE_SOLID;
		}
		return super.getShapeLineStyle (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public double getShapeLineDx (int id, int index) {
		switch (id) {
		case 1: return 16.0;
		}
		return super.getShapeLineDx (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public double getShapeLineDy (int id, int index) {
		switch (id) {
		case 1: return 0.0;
		}
		return super.getShapeLineDy (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public double getShapeWidth (int id, int index) {
		switch (id) {
		case 2: return 4.0;
		case 3: return 4.0;
		case 4: return 4.0;
		case 5: return 4.0;
		case 6: return 4.0;
		case 7: return 4.0;
		case 11: return 30.0;
		}
		return super.getShapeWidth (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public double getShapeHeight (int id, int index) {
		switch (id) {
		case 2: return 4.0;
		case 3: return 4.0;
		case 4: return 4.0;
		case 5: return 4.0;
		case 6: return 4.0;
		case 7: return 4.0;
		case 11: return 16.0;
		}
		return super.getShapeHeight (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public double getShapeRadiusX (int id, int index) {
		switch (id) {
		case 11: return 5.0;
		}
		return super.getShapeRadiusX (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public double getShapeRadiusY (int id, int index) {
		switch (id) {
		case 11: return 5.0;
		}
		return super.getShapeRadiusY (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public Object getShapeText (int id, int index) {
		switch (id) {
		// Shows the stored count with reservations in brackets when there are any, e.g. "5 [2]".
		// Otherwise it shows just the count.
		case 8: return reservedCount > 0 ? (size() + " [" + reservedCount + "]") : size();
		case 9: return "/";
		case 10: return capacity();
		}
		return super.getShapeText (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public Font getShapeFont (int id, int index) {
		switch (id) {
		case 8: return sizeFont;
		case 9: return slashFont;
		case 10: return capacityFont;
		}
		return super.getShapeFont (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public TextAlignment getShapeTextAlignment (int id, int index) {
		switch (id) {
		case 8: return ALIGNMENT_RIGHT;
		case 9: return ALIGNMENT_CENTER;
		case 10: return ALIGNMENT_LEFT;
		}
		return super.getShapeTextAlignment (id, index);
	}

	@AnyLogicInternalCodegenAPI @Override public Object getPersistentShape(int id) {
		switch (id) {
		case 0: return null;
		}
		return super.getPersistentShape(id);
	}

	@AnyLogicInternalCodegenAPI private void drawParameterFields(Panel panel, Graphics2D g, boolean rotatedTextAllowed) {
		if(!rotatedTextAllowed)drawParameter(panel, g, 350, 50, 10, 0, "palletRack", palletRack, 0);
		if(!rotatedTextAllowed)drawParameter(panel, g, 350, 100, 10, 0, "onPut", null, 4096);
		if(!rotatedTextAllowed)drawParameter(panel, g, 350, 150, 10, 0, "onRemove", null, 4096);
		if(!rotatedTextAllowed)drawParameter(panel, g, 350, 200, 10, 0, "onReserve", null, 4096);
		if(!rotatedTextAllowed)drawParameter(panel, g, 350, 250, 10, 0, "onRelease", null, 4096);
	}

	@AnyLogicInternalCodegenAPI private void drawPlainVariableFields(Panel panel, Graphics2D g, boolean rotatedTextAllowed) {
		if(!rotatedTextAllowed)drawPlainVariable(panel, g, 50, 400, 10, 0, "rackSystem", rackSystem, false);
	}

	@AnyLogicInternalCodegenAPI private void drawFunctionFields(Panel panel, Graphics2D g, boolean rotatedTextAllowed) {
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 300, 10, 0, "get");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 450, 10, 0, "put");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 750, 10, 0, "removeFromCell");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 850, 10, 0, "reserve");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 950, 10, 0, "nReserved");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 600, 10, 0, "getFreeCell");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 100, 10, 0, "size");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 50, 10, 0, "capacity");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 900, 10, 0, "release");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 200, 10, 0, "reserved");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 250, 10, 0, "contains");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 500, 10, 0, "getCellOf");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 150, 10, 0, "hasSpace");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 800, 10, 0, "remove");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 400, 10, 0, "randomEntity");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 1100, 10, 0, "toString");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 1050, 10, 0, "resetStats");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 350, 10, 0, "getByIndex");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 550, 10, 0, "isFree");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 700, 10, 0, "getPositionInAisle");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 770, 10, 0, "removeFromCell");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 650, 10, 0, "getPositionAtCell");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 570, 10, 0, "nFree");
		if(!rotatedTextAllowed)drawFunction(panel, g, 700, 450, 10, 0, "updateEntityDeepPositions");
		if(!rotatedTextAllowed)drawFunction(panel, g, 700, 470, 10, 0, "updateEntityPosition");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 670, 10, 0, "getPositionAtCellEntry");
		if(!rotatedTextAllowed)drawFunction(panel, g, 500, 520, 10, 0, "getApproachDirection");
		if(!rotatedTextAllowed)drawFunction(panel, g, -200, 150, 10, 0, "onCreate");
	}

	@AnyLogicInternalCodegenAPI private void drawStatisticsFields(Panel panel, Graphics2D g, boolean rotatedTextAllowed) {
		if(!rotatedTextAllowed)drawStatistics(panel, g, 500, 1000, 15, 0, "statsUtilization", statsUtilization);
	}

	@Override
	@AnyLogicInternalCodegenAPI public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
		super.drawModelElements(panel, g, isExternalAnimator, true);
		drawParameterFields(panel, g, isExternalAnimator);
		drawPlainVariableFields(panel, g, isExternalAnimator);
		drawFunctionFields(panel, g, isExternalAnimator);
		drawStatisticsFields(panel, g, isExternalAnimator);
	}

	@AnyLogicInternalCodegenAPI private boolean inspectPalletRack(Panel panel, double xc, double yc, boolean rotatedTextAllowed) {
		if(!rotatedTextAllowed)if(modelElementContains(xc, yc, 350, 50)) {
			panel.addInspect(350, 50, this, "palletRack");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI private boolean inspectRackSystem(Panel panel, double xc, double yc, boolean rotatedTextAllowed) {
		if(!rotatedTextAllowed)if(modelElementContains(xc, yc, 50, 400)) {
			panel.addInspect(50, 400, this, "rackSystem");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI private boolean inspectUtilization(Panel panel, double xc, double yc, boolean rotatedTextAllowed) {
		if(!rotatedTextAllowed)if(modelElementContains(xc, yc, 500, 1000)) {
			panel.addInspect(500, 1000, this, "statsUtilization");
			return true;
		}
		return false;
	}

	@Override
	@AnyLogicInternalCodegenAPI public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
		if(inspectPalletRack(panel, xmouse, ymouse, isExternalAnimator)) return true;
		if(inspectRackSystem(panel, xmouse, ymouse, isExternalAnimator)) return true;
		if(inspectUtilization(panel, xmouse, ymouse, isExternalAnimator)) return true;
		return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}

	// Constructors

	@SuppressWarnings (value = { "unchecked" , "cast" })
	public RackDescriptor_xjal(
			Engine _engine,
			Agent _owner, 
			AgentList<? extends RackDescriptor_xjal> rackDescriptor_xjals
			) { 
		super(_engine, _owner, rackDescriptor_xjals);
		if  (isTopLevelClass_xjal(RackDescriptor_xjal.class)) instantiateBaseStructure_xjal();
	}

	@Override @SuppressWarnings(value = {"unchecked", "cast"}) 
	@AnyLogicInternalCodegenAPI public void onOwnerChanged_xjal() {
		super.onOwnerChanged_xjal();
	}

	@Override @AnyLogicInternalCodegenAPI public void instantiateBaseStructure_xjal() {
		super.instantiateBaseStructure_xjal();
	}

	@SuppressWarnings (value = {"cast"})
	@AnyLogicInternalCodegenAPI private static void emptyHook () {
	}

	public RackDescriptor_xjal () { 
	}



	public RackDescriptor_xjal (
			PalletRack _palletRack
			) {
		markParametersAreSet();
		palletRack = _palletRack;
	}

	public @Override @SuppressWarnings(value = {"unchecked", "cast"}) 
	@AnyLogicInternalCodegenAPI void create () {
		super.create();
		initReusablePosition();
		setupInitialConditions_xjal(RackDescriptor_xjal.class);
		if  (isTopLevelClass_xjal(RackDescriptor_xjal.class)) onCreate();
	}

	@Override @AnyLogicInternalCodegenAPI public void start() {
		super.start();
		if  (isTopLevelClass_xjal(RackDescriptor_xjal.class)) onStartup();
	}

	@Override @AnyLogicInternalCodegenAPI public void onStartup() {
		super.onStartup();
		// The rack must be set, connected to this block, have a network and a capacity of at least
		// 1 before its dimensions are read.
		if (palletRack == null) {
			error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "palletRack"));
		}
		palletRack.setConnectedSystem_xjal(this);
		network = palletRack.getNetwork();
		if (network == null) error(Messages.getMessage(Messages.networkNotDefinedError));
		if (capacity() < 1) {
			error(Messages.getMessage(Messages.capacityParameterError));
		}
		numberOfRows = palletRack.getType().numberOfRows();
		numberOfPositions = palletRack.numberOfPositions();
		numberOfLevels = palletRack.numberOfLevels();
		numberOfDeepPositions = palletRack.numberOfDeepPositions();
		// Exactly one store is built: singleCellAgents for a single deep position, cellEntries for
		// more. Every cell method branches on whether singleCellAgents is null.
		singleCellAgents = hasDeepPositions() ? null : new Agent[numberOfRows][numberOfPositions][numberOfLevels];
		cellEntries = hasDeepPositions() ? new Agent[numberOfRows][numberOfPositions][numberOfLevels][numberOfDeepPositions] : null;
		palletRack.getLevelHeight();
		// Records the starting utilization, which is 0, at startup time.
		prepare();
	}

	@AnyLogicInternalCodegenAPI public void setupPlainVariables_xjal() {
		initReusablePosition();
	}

	@AnyLogicInternalCodegenAPI private void initReusablePosition() {
	
		// create same position object that will be reused
		reusablePosition = new Position();
	}

	public PMLSettings get_PMLSettings() {
		Agent owner = getOwner();
		// null when the owner is not a PMLSettings.
		return (owner instanceof PMLSettings) ? ((PMLSettings)owner) : null;
	}

	@Override @SuppressWarnings(value = {"unchecked", "cast"}) 
	public AgentList<? extends RackDescriptor_xjal> getPopulation() {
		return (AgentList<? extends RackDescriptor_xjal>) super.getPopulation();
	}

	/**
	 * Returns the agents in the given radius from this agent.
	 */
	@Override @SuppressWarnings("unchecked") public List<? extends RackDescriptor_xjal> agentsInRange(double radius) {
		return (List<? extends RackDescriptor_xjal>) super.agentsInRange(radius);
	}

	@AnyLogicInternalCodegenAPI private static final long serialVersionUID = -6157958033654373156L;


	@AnyLogicInternalCodegenAPI
	public PalletRack _palletRack_DefaultValue_xjal(){ return null; }

	public void set_palletRack(PalletRack palletRack) {
		// The same rack is accepted without a report. Any other rack is stored and then reported
		// through reportParameterChange.
		if (palletRack == this.palletRack) return;
		this.palletRack=palletRack; reportParameterChange(); onChange();
	}

	private void validatePalletRack() {
		reportParameterChange();
	}

	/**
	 * Reports an error: the parameter can't be changed at runtime
	 */
	@AnyLogicInternalCodegenAPI
	private void reportParameterChange() {
		error(Messages.getFormattedMessage(Messages.parameterDynamicError, "palletRack"));
	}
}
