package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Position;

/**
 * Contract shared by the markup rack and the block connected to it. PalletRack implements it with
 * Agent as T and forwards most calls to the connected block. Cell coordinates are row, position,
 * level and, where given, deep slot. The getters return T, so the connected block can expose its
 * own agent type.
 */
public interface PalletRackAccess<T extends Agent> {

	/** @see com.xj.anylogic.engine.markup.PalletRack#capacity() */
	public int capacity();

	/** @see com.xj.anylogic.engine.markup.PalletRack#size() */
	public int size();

	/** @see com.xj.anylogic.engine.markup.PalletRack#hasSpace() */
	public boolean hasSpace();

	/** @see com.xj.anylogic.engine.markup.PalletRack#reserved() */
	public int reserved();

	/** @see com.xj.anylogic.engine.markup.PalletRack#contains(Agent) */
	public boolean contains(Agent agent);

	/** @see com.xj.anylogic.engine.markup.PalletRack#get(int, int, int, int) */
	public T get(int cell, int row, int level, int deep);

	/** @see com.xj.anylogic.engine.markup.PalletRack#getByIndex(int) */
	public T getByIndex(int i);

	/** @see com.xj.anylogic.engine.markup.PalletRack#randomEntity() */
	public T randomEntity();

	/** @see com.xj.anylogic.engine.markup.PalletRack#getCellOf(Agent) */
	public PalletRackLocation getCellOf(Agent entity);

	/** @see com.xj.anylogic.engine.markup.PalletRack#getApproachDirection(Agent, int)  */
	public PalletRackApproachDirection getApproachDirection(Agent entity, int cell);

	/** @see com.xj.anylogic.engine.markup.PalletRack#isFree(int, int, int) */
	public boolean isFree(int row, int position, int level);

	/** @see com.xj.anylogic.engine.markup.PalletRack#nFree(int, int, int)  */
	public int nFree(int row, int position, int level);

	/** @see com.xj.anylogic.engine.markup.PalletRack#getFreeCell(boolean) */
	public PalletRackLocation getFreeCell(boolean prefilter);

	/**
	 * Position methods have no connection fallback in PalletRack. They compute from geometry, and
	 * getPositionInAisle needs the cells matched in onAttach.
	 */
	public Position getPositionAtCell(int row, int position, int level, int deep, double offsetWidth, double cellDepth,
									  boolean fromStart, Position out);
	public Position getPositionAtCellEntry(int row, int position, int level, boolean fromStart, Position out);
	/**
	 * In PalletRack the boolean is the left-side flag, used to pick the right aisle of two-aisle
	 * racks.
	 */
	public Position getPositionInAisle(int aisle, int cell, boolean entryType, Position out);

	/** @see com.xj.anylogic.engine.markup.PalletRack#put(int, int, int, boolean, Agent) */
	public void put(int row, int position, int level, boolean prefilter, Agent entity);

	/** @see com.xj.anylogic.engine.markup.PalletRack#removeFromCell(int, int, int, boolean) */
	public T removeFromCell(int row, int position, int level, boolean prefilter);

	/** @see com.xj.anylogic.engine.markup.PalletRack#removeFromCell(com.xj.anylogic.engine.markup.PalletRackLocation, boolean) */
	public T removeFromCell(PalletRackLocation cell, boolean prefilter);

	/** @see com.xj.anylogic.engine.markup.PalletRack#remove(Agent) */
	public T remove(Agent entity);

	/** @see com.xj.anylogic.engine.markup.PalletRack#reserve(int, int, int, boolean) */
	public void reserve(int row, int position, int level, boolean prefilter);

	/** @see com.xj.anylogic.engine.markup.PalletRack#release(int, int, int, boolean) */
	public void release(int row, int position, int level, boolean prefilter);

	/** @see com.xj.anylogic.engine.markup.PalletRack#nReserved(int, int, int) */
	public int nReserved(int row, int position, int level);

	/** @see com.xj.anylogic.engine.markup.PalletRack#resetStats() */
	public void resetStats();

}
