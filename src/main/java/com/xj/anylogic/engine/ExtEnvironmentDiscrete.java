package com.xj.anylogic.engine;

/**
 * <b>For AnyLogic internal use only.</b>
 */
public interface ExtEnvironmentDiscrete extends ExtEnvironmentInteractive, ExtEnvironmentWithLayout {

    /**
     * Sets the dimensions of the XY agents' world.
     */
    void setupSpace(double width, double height, int rows, int columns, NeighborhoodType neighborhoodType);

    /**
     * Returns the width of the XY agents' world.
     */
    double spaceWidth();

    /**
     * Returns the height of the XY agents' world.
     */
    double spaceHeight();

    double spaceCellWidth();

    double spaceCellHeight();

    /**
     * Returns the number of rows of the XY-grid
     */
    int spaceRows();

    int spaceColumns();

    NeighborhoodType getNeighborhoodType();

    CellPosition randomEmptyCell();

    /**
     * Returns null if there is no agent in this cell.
     */
    Agent getAgentAtCell(int row, int column);

    /**
     * Takes two cells, each given as a row/column pair.
     */
    @AnyLogicInternalAPI
    void swapAgents_xjal(int row1, int column1, int row2, int column2);

    /**
     * Lets callers check a row/column pair before passing it to getAgentAtCell or putAgent_xjal.
     */
    boolean isCellInsideSpace(int row, int column);

    /**
     * Maps a column index to a double coordinate; rToY_xjal does the same for a row.
     */
    @AnyLogicInternalAPI
    double cToX_xjal(int column);

    @AnyLogicInternalAPI
    double rToY_xjal(int row);

    /**
     * Forces the agent to a given place.
     */
    @AnyLogicInternalAPI
    void putAgent_xjal(Agent agent, int row, int column);

}
