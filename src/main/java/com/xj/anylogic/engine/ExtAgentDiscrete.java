package com.xj.anylogic.engine;

/**
 * Agent extension for agents located in discrete (cellular) space.
 */
public interface ExtAgentDiscrete extends ExtAgentInteractive, ExtAnimationParams {
	/**
	 * @return the current row of the agent in the cellular space
	 */
	int getR();

	/**
	 * @return the current column of the agent in the cellular space
	 */
	int getC();

	/**
	 * Places the agent to the cell with the specified coordinates.
	 *
	 * @param row a row of the cellular space
	 * @param column a column of the cellular space
	 */
	void setCell(int row, int column);

	/**
	 * Moves the agent to the given cell instantly.
	 *
	 * @param row a row of the cellular space
	 * @param column a column of the cellular space
	 * @see #moveToNextCell(CellDirection)
	 */
	void jumpToCell(int row, int column);

	/**
	 * @param direction how agent is moving
	 * @see #jumpToCell(int, int)
	 */
	void moveToNextCell(CellDirection direction);

	/**
	 * @param direction a direction relative to the agent's current cell
	 * @return <code>true</code> if the next cell in the given direction is inside the space
	 * @see #moveToNextCell(CellDirection)
	 */
	boolean isNextCellInsideSpace(CellDirection direction);

	/**
	 * Swaps the agent with an agent that occupies the specified cell of the cellular space.
	 *
	 * @param r a row of the target cell
	 * @param c a column of the target cell
	 */
	public void swapWithCell(int r, int c);

	/**
	 * Swaps the agent with an agent that occupies the neighboring cell in the given direction.
	 *
	 * @param direction a direction relative to the agent's current location
	 */
	public void swapWithNextCell(CellDirection direction);

	/**
	 * Swaps the agent with another agent present in the space.
	 *
	 * @param other another agent present in the space
	 */
	public void swapWithAgent(Agent other);

	/**
	 * @return coordinates of a randomly chosen empty cell of the agent's space
	 */
	CellPosition randomEmptyCell();

	/**
	 * Jumps the agent to a randomly chosen empty cell.
	 *
	 * @return <code>true</code> if the agent has jumped to an empty cell
	 * @see #randomEmptyCell()
	 * @see #jumpToCell(int, int)
	 */
	public boolean jumpToRandomEmptyCell();

	/**
	 * @param r row in the agent space
	 * @param c column in the agent space
	 * @return the agent that occupies the specified cell of the agent's space
	 * @see #getNeighbors()
	 */
	Agent getAgentAtCell(int r, int c);

	/**
	 * @param direction a direction relative to the agent's current cell
	 * @return the agent that occupies the neighboring cell in the given direction
	 * @see #getNeighbors()
	 */
	Agent getAgentNextToMe(CellDirection direction);

	/**
	 * @return agents that occupy neighboring cells of the agent's space
	 * @see #getAgentAtCell(int, int)
	 */
	Agent[] getNeighbors();

	// internal API

	@AnyLogicInternalAPI
	void setRC_xjal(int r, int c);

}
