/*
 * Implements ExtEntity by handing each method declared here to the extension object e, so an agent
 * can expose entity features (contents, resource units, flowchart block and timing, length,
 * colour, default animation and click handling) without holding any of that state itself.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;

import java.awt.Color;
import java.util.List;

/**
 * <b>For AnyLogic internal use only.</b>
 */
@AnyLogicInternalAPI
public class ExtEntityDelegate<E extends ExtEntity> extends ExtAgentContinuousDelegate<E> implements ExtEntity {

    /**
     * Fixed serial version so serialized delegates match this class across recompiles.
     */
    private static final long serialVersionUID = 6629807529359312685L;

    /**
     * Every method below forwards to e, which comes from the superclass built from agent
     * and extClass. None adds checks or state of its own.
     */
    public ExtEntityDelegate(Agent agent, Class<E> extClass) {
        super(agent, extClass);
    }
    
    @Override
    public int getId() {
        return e.getId();
    }

    @Override
    public double getFlowchartEntryTime() {
        return e.getFlowchartEntryTime();
    }

    @Override
    public void addEntityToContents(Agent item) {
        e.addEntityToContents(item);
    }

    @Override
    public boolean removeEntityFromContents(Agent item) {
        // The boolean from e is returned unchanged, so callers learn whether the item was actually
        // in the contents.
        return e.removeEntityFromContents(item);
    }

    @Override
    public double getLength() {
        return e.getLength();
    }

    @Override
    public void setLength(double aLength) {
        // No range check happens here; any validation of the length is up to e.
        e.setLength(aLength);
    }

    @Override
    public List<Agent> contents() {
        return e.contents();
    }

    @Override
    public List<Agent> resourceUnits() {
        return e.resourceUnits();
    }
    
    @Override
    public List<Agent> resourceUnitsOfSeize(Agent objectBlock) {
        return e.resourceUnitsOfSeize(objectBlock);
    }
    
    @Override
    public List<Agent> resourceUnitsOfPool(Agent objectBlock) {
        return e.resourceUnitsOfPool(objectBlock);
    }
    
    @Override
    public Agent resourceUnitOfPool(Agent objectBlock) {
        // Whatever e gives back, including null when no unit was seized by objectBlock, is passed
        // through without a default.
        return e.resourceUnitOfPool(objectBlock);
    }

    @Override
    public FlowchartBlock currentBlock() {
        return e.currentBlock();
    }

    @Override
    public double getBlockEnterTime() {
        return e.getBlockEnterTime();
    }

    @Override
    public void setColor(Color color) {
        // The delegate keeps no colour copy, so getColor reads the new value back from e.
        e.setColor(color);
    }

    @Override
    public Color getColor() {
        return e.getColor();
    }

    @Override
    public ShapeTopLevelPresentationGroup getDefaultAnimation() {
        return e.getDefaultAnimation();
    }

    @AnyLogicInternalAPI
    @Override
    public ShapeTopLevelPresentationGroup createDefaultAnimation() {
        // Meant to be called during agent expand, before getDefaultAnimation has anything to
        // return.
        return e.createDefaultAnimation();
    }

    @AnyLogicInternalAPI
    @Override
    public boolean onClick() {
        // The result decides whether the built-in click handler still runs, so it must come from e
        // untouched.
        return e.onClick();
    }
    
}
