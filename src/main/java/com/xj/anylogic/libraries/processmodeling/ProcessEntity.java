package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentExtension;
import com.xj.anylogic.engine.AgentExtensionFactory;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.ExtAgentContinuous;
import com.xj.anylogic.engine.ExtAgentContinuousDelegate;
import com.xj.anylogic.engine.ExtDefaultAnimationProvider;
import com.xj.anylogic.engine.ExtEntity;
import com.xj.anylogic.engine.ExtRootModelAgent;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Process-modeling extension wrapped over an agent. It holds the agent's current flowchart block,
 * its path of ports, the resource units it has seized, the agents it contains, and animation
 * offsets.
 */
class ProcessEntity extends ExtAgentContinuousDelegate<ExtAgentContinuous> implements ExtEntity {
    
    /**
     * Computed once, when the class loads; isSupportedInterface only checks membership in this
     * set.
     */
    private static final Set<Class<?>> supportedInterfaces = getSupportedInterfaces_xjal(ProcessEntity.class);

    @AnyLogicInternalAPI
    private static boolean isSupportedInterface(Class<?> cls) {
        return supportedInterfaces.contains(cls);
    }

    private static final long serialVersionUID = 1;

    /**
     * One factory instance is registered under both ExtEntity and ProcessEntity, so a lookup by
     * either class creates a ProcessEntity for the agent.
     */
    static void registerFactory() {
        
        final AgentExtensionFactory<ProcessEntity> factory = new AgentExtensionFactory<ProcessEntity>() {
            
            @Override
            public final ProcessEntity create(Agent agent) {
                return new ProcessEntity(agent);
            }
            
        };
        
        AgentExtensionFactory.register(ExtEntity.class, factory);
        AgentExtensionFactory.register(ProcessEntity.class, factory);
    }

    /**
     * Shared empty path, so a new entity allocates no port array until appendOutPort or
     * ensurePathCapacity grows it.
     */
    private static final OutPort[] noPorts = new OutPort[0];
    /**
     * Spectrum positions 0..99 out of 100, each darkened by factor 0.9. A slot is picked by the
     * agent's identity hash modulo 100.
     */
    static final Color[] palette = new Color[100];
    static {
        for(int i = 0; i < palette.length; ++i) {
            palette[i] = UtilitiesColor.darker(UtilitiesColor.spectrumColor(i, 100), 0.9);
        }
    }
    
    // these fields store the default animation instances, so that they are not created every time
    private ShapeTopLevelPresentationGroup defaultAnimation = null;

    /**
     * Color used to present this entity in default animation
     */
    private Color color;

    /**
     * Proposed length of the entity body. Used when calculating entity position on a conveyor
     */
    double length = 10;

    /**
     * Unique numeric identifier generated for the entity. ID is numbered in the order of entity creation
     * 
     * @see  #getId()
     */
    private int entityId;

    /**
     * Additional offset used when displaying entity in an animation
     */
    private double offsetX, offsetY, offsetZ;
    private double rotation, verticalRotation;
    private FlowchartBlock currentBlock = null;
    
    /**
     * Resource units seized by this entity. Order of units - from first seized to the last. Most recently
     * seized unit is the last element in the list.
     */
    LinkedList<Agent> seizedUnits;

    /**
     * Number of immediately pending interruption events for the entity
     */
    private int pendingCount = 0;
    
    LinkedList<Agent> contents = null;
    
    double flowchartEntryTime = Double.NaN;
    
    @Deprecated
    private boolean marked = false;
    
    double blockEnterTime = Double.NaN;
    
    double timeA;
    double timeB;
    double timeC;
    
    Object userData1;
    Object userData2;
    
    private NodePosition savedPosition;
    
    /**
     * Ordered list of outgoing ports on the entity path through the model.<br>
     * Port with index 0 is the first one used by the entity, the last port used has index {@link #outPortCount}-1.
     */
    OutPort[] outPorts = noPorts;
    /**
     * Number of used elements in the {@link #outPorts} array
     */
    int outPortCount = 0;

    /**
     * Destination port that the entity is moving to, or {@code null} if it is not known.
     */
    InPort inPort = null;

    /**
     * Creates and initializes new entity. 
     * @param agent base agent to wrap entity extension over
     */
    public ProcessEntity(final Agent agent) {
        super(agent, ExtAgentContinuous.class);

        // Same formula as colorIndex(), so colorIndex() matches this initial color until setColor
        // replaces it.
        color = palette[colorIndexOf(agent)];
        
        // The id counter is a custom object on the root agent, so ids are numbered per model root.
        // It is created lazily at 0 by the first entity.
        ExtRootModelAgent root = agent.getRootAgent().ext(ExtRootModelAgent.class);
        IntBox idCounter;
        
        if((idCounter = (IntBox) root.getCustomObject(ProcessModelingHelpers.SettingKey.ENTITY_ID_COUNTER)) == null) {
            root.setCustomObject(ProcessModelingHelpers.SettingKey.ENTITY_ID_COUNTER, idCounter = new IntBox(0));
        }
        
        // Pre-increment: the first entity gets id 1, the second gets 2.
        entityId = ++idCounter.value;
    }
    
    // general purpose
    
    private static int FLAG_NONE = 0x00000000;
    /**
     * A generic bit-flag
     */
    private static int FLAG_BIT0 = 0x00000001;
    
    /**
     * A generic bit-flag
     */
    private static int FLAG_BIT1 = 0x00000002;
    
    /**
     * A generic bit-flag
     */
    private static int FLAG_BIT2 = 0x00000004;
    
    /**
     * A generic bit-flag
     */
    private static int FLAG_BIT3 = 0x00000008;

    /**
     * Generic flags field of the entity. 
     */
    int flags;
    
    /**
     * True only when every bit of flag is set. With flags 0x3, flag 0x5 gives false. Flag 0 always
     * gives true.
     */
    final boolean hasFlag(int flag) {
        if((flags & flag) == flag) {
            return true;
        }
        return false;
    }
    
    final void setFlag(int flag) {
        flags |= flag;
    }
    
    final void clearFlag(int flag) {
        flags &= ~flag;
    }
    
    // methods
    
    public double getFlowchartEntryTime() {
    	return flowchartEntryTime;
    }

    /**
     * Appending keeps seizedUnits ordered from first to last seized. The agent callback runs after
     * the list is updated.
     */
    final void seizeResource(Agent unit) {
        if(seizedUnits == null) {
            seizedUnits = new LinkedList<Agent>();
        }
        seizedUnits.addLast(unit);
        getAgent().onSeizeResource(unit);
    }

    /**
     * Removes only the first occurrence. Returns false if nothing was ever seized, and the
     * callback fires only when the unit was present.
     */
    final boolean releaseResource(Agent unit) {
        if(seizedUnits == null) {
            return false;
        }
        final boolean success = seizedUnits.remove(unit);
        if(success) {
            getAgent().onReleaseResource(unit);
        }
        return success;
    }

    /**
     * Each unit first releases the units it holds itself, then is detached and its current task is
     * finished. The list is cleared once after the loop, because removing inside the for-each
     * would throw ConcurrentModificationException.
     */
    final void releaseAllResources() {
        if(seizedUnits != null) {
            
            if(!seizedUnits.isEmpty()) {
                
                for(Agent unitAgent: seizedUnits) {
                    // release resources seized by the unit itself
                    unitAgent.ext(ProcessModelingHelpers.extensionClass).releaseAllResources();
                    ResourceUnitExtension unit = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                    // finish the current task of the unit
                    ResourceUnitTask task = unit.currentTask();
                    unit.setAttached(null);
                    task.finish();
                }
                
                seizedUnits.clear();
            }
        }
    }

    /**
     * Read-only view of the live list, so it reflects later seizes and releases.
     */
    public List<Agent> resourceUnits() {
        if(seizedUnits == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(seizedUnits);
    }
    
    final boolean hasResourceUnits() {
        return seizedUnits != null && !seizedUnits.isEmpty();
    }

    /**
     * Returns a new read-only list of the units serving seize, in seize order.
     */
    public List<Agent> resourceUnitsOfSeize(Agent seize) {
        if(seizedUnits == null) {
            return Collections.emptyList();
        }
        
        final List<Agent> result = new ArrayList<Agent>();
        
        for(Agent unitAgent: seizedUnits) {
            ResourceUnitExtension unit = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
            if(unit.isServing(seize)) {
                result.add(unitAgent);
            }
        }
        
        return Collections.unmodifiableList(result);
    }

    public List<Agent> resourceUnitsOfPool(Agent pool) {
        if(seizedUnits == null) {
            return Collections.emptyList();
        }
        
        final List<Agent> result = new ArrayList<Agent>();
        
        for(Agent unitAgent: seizedUnits) {
            ResourceUnitExtension unit = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
            if(unit.resourcePool() == pool) {
                result.add(unitAgent);
            }
        }
        
        return Collections.unmodifiableList(result);
    }

    /**
     * First unit from pool in seize order, or null if there is none.
     */
    public Agent resourceUnitOfPool(Agent pool) {
        
        if(seizedUnits != null) {
            
            for(Agent unitAgent: seizedUnits) {
                ResourceUnitExtension unit = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                if(unit.resourcePool() == pool) {
                    return unitAgent;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Like resourceUnitOfPool, but skips notUnit by identity.
     */
    final Agent otherUnitOfPool(ResourcePool pool, Agent notUnit) {
        
        if(seizedUnits == null) {
            return null;
        }
        
        ResourceUnitExtension unit;
        for(Agent unitAgent: seizedUnits) {
            if(unitAgent != notUnit) {
                unit = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                if(unit.resourcePool() == pool) {
                    return unitAgent;
                }
            }
        }
        
        return null;
    }

    // contents
    
    /**
     * Creates the contents list, so a container that takes nothing still has an empty one.
     */
    final void prepareForContents() {
        if(contents == null) {
            contents = new LinkedList<Agent>();
        }
    }

    /**
     * Lets the current block know that the entity leaves it.
     */
    final void leaveCurrentBlock() {
        if(currentBlock instanceof DEBlock) {
            ((DEBlock) currentBlock).onLeave(getAgent());
        }
    }

    public void addEntityToContents(Agent entityAgent) {
        
        // Lazily created. Duplicates are kept, and removeEntityFromContents removes only the first
        // match.
        if(contents == null) {
            contents = new LinkedList<Agent>();
        }
        contents.add(entityAgent);
    }

    public boolean removeEntityFromContents(Agent entityAgent) {
        if(contents != null && contents.remove(entityAgent)) {
            return true;
        }
        return false;
    }

    public final double getLength() {
        return length;
    }
    
    /**
     * Updates entity length.<br>
     * 
     * <p>Must be appropriately set before entity moves along a conveyor.</p>
     * 
     * @param length New length of the entity (must be a positive number)
     */
    public void setLength(double length) {
        // Written as a negation so that NaN is rejected too, since every comparison with NaN is
        // false.
        if(!(length > 0)) {
            error("Length should be a positive number: %f", length);
        }
        // Conveyor positioning uses the length, so it cannot be changed while the current block is
        // a Conveyor.
        if(currentBlock() instanceof Conveyor) {
            error("Cannot change entity (%s) length while moving in a conveyor (%s)", this, currentBlock().getFullName());
        }
        this.length = length;
    }
    
    public List<Agent> contents() {
        if(contents != null) {
            return Collections.unmodifiableList(contents);
        }
        return Collections.emptyList();
    }
    
    /**
     * Cancels entity move on the current flowchart path.
     * 
     * <p>If the destination {@link #inPort} is known, the cancellation is passed to its owner.
     * Otherwise the entity must have exactly one source port, and the owner of that port is notified
     * unless the port is busy.</p>
     */
    final void cancelMove() {
        
        if(inPort == null) {
            
            // With no known destination, the path must consist of exactly the source port.
            if(outPortCount != 1) {
                
                throw error("Internal error: cancelling entity with some path but unknown destination: %s", this);
            }
            
            // A busy source port is not notified.
            if(!getFirstOutPort().isBusy()) {
                
                getFirstOutPort().getTracker().removeReady(this);
            }
            
        } else {
            
            inPort.getTracker().withdraw(this);
        }
    }
    
    /**
     * Cancels the entry at the destination port and removes from the end of the path
     * the out ports that accept the cancellation.
     */
    final void unwindPath() {
        
        if(inPort == null) {
            throw error("Internal error: cancelling entity with unknown destination: %s", this);
        }
        
        // Walks back from the last port, dropping each port whose rollback accepts and nulling its
        // slot. It stops at the first port that refuses, keeping that port and all earlier ones.
        inPort.cancelEntry(getAgent());
        
        OutPort port;
        while(outPortCount > 0) {
            
            port = outPorts[outPortCount - 1];
            
            if(port.accepts(getAgent())) {
                
                outPorts[--outPortCount] = null;
            } else {
                break;
            }
        }
    }
    
    final void releaseFromSource() {
        
        OutPort port;
        // The source is the first port on the path, so an empty path is an error.
        if((port = getFirstOutPort()) == null) {
            throw error("Internal error: Entity '%s' has no source. Occurred at block '%s'.", this, currentBlockName()); 
        }

        port.resetPath(getAgent());
    }
    
    private String currentBlockName() {
        if(currentBlock != null) {
            return currentBlock.getFullName();
        }
        return "<null>";
    }
    
    /**
     * Clears the entity path and the destination port.
     */
    final void resetPath() {
        
        // Only used slots are nulled: the array keeps its capacity but drops its port references.
        int i = 0;
        while(i < outPortCount) {
            outPorts[i++] = null; // free-up the path.
        }
        
        outPortCount = 0;
        inPort = null;
    }
    
    final void appendOutPort(OutPort port) {
        
        // Grows by 2 each time it is full: capacity 0, then 2, then 4, and so on.
        if(outPortCount == outPorts.length) {
            // resize array
            final OutPort[] resized = new OutPort[outPortCount + 2];
            System.arraycopy(outPorts, 0, resized, 0, outPortCount);
            outPorts = resized;
        }
        
        outPorts[outPortCount++] = port;
    }
    
    final void ensurePathCapacityFor(Agent source) {
        
        // Pre-sizes to the source entity's array capacity, not its used count.
        ensurePathCapacity(source.ext(ProcessModelingHelpers.extensionClass).outPorts.length);
    }
    
    final void ensurePathCapacity(int length) {
        
        // Never shrinks. Only the used prefix is copied.
        if(outPorts.length >= length) {
            return;
        }
        final OutPort[] resized = new OutPort[length];
        if(outPortCount > 0) {
            
            System.arraycopy(outPorts, 0, resized, 0, outPortCount);
        }
        outPorts = resized;
    }
    
    final void setCurrentBlock(FlowchartBlock block) {
        
        // Reassigning the same block fires no callbacks and keeps the original enter time.
        if(block == currentBlock) {
            // ignore
            return;
        }
        
        FlowchartBlock current = currentBlock;
        currentBlock = block;
        
        // Enter time is set before the callbacks, so handlers already see the new time. It is NaN
        // while the entity is outside any block.
        blockEnterTime = (block != null) ? getAgent().time() : Double.NaN;
        
        // notify the agent
        if(current != null) {
            // Exit fires before enter, and the enter callback receives the previous block.
            getAgent().onExitFlowchartBlock(current);
        }
        
        if(block != null) {
            getAgent().onEnterFlowchartBlock(current, block);
        }
    }
    
    final void enterBlock(FlowchartBlock block) {
        
        // Normalizing to the outermost block means nested blocks of one flowchart do not conflict.
        block = ProcessModelingHelpers.getOutermostBlock(block);
        if(currentBlock != null && currentBlock != block) {
            error("Entity %s can't be in several flowcharts at the time. At least two flowchart blocks are in conflict: %s and %s", this,
                            block.getFullName(),
                            currentBlock.getFullName());
        }
        setCurrentBlock(block);
    }

    final OutPort getFirstOutPort() {
        if(outPortCount > 0) {
            return outPorts[0];
        }
        return null;
    }

    final OutPort getLastOutPort() {
        if(outPortCount > 0) {
            return outPorts[outPortCount - 1];
        }
        return null;
    }
    
    /**
     * True only if the destination is currentInPort and beforeEntry holds the same count ports in
     * reverse. Path A,B,C matches beforeEntry C,B,A, because outPorts[0] is compared with
     * beforeEntry[count-1]. beforeEntry must have at least count elements.
     */
    final boolean pathMatches(
            InPort currentInPort, 
            OutPort[] beforeEntry,
            int count)  
    {
        int i, j;
        
        if(inPort == currentInPort && count == outPortCount) {
            // check out-ports
            i = 0;
            j = outPortCount - 1;
            while(i < outPortCount) {
                
                if(outPorts[i] != beforeEntry[j]) {
                    return false;
                }
                
                ++i;
                --j;
            }
            return true;
            
        } else {
            return false;
        }
        
    }
    
    /**
     * Debug-friendly string representation of the entity.
     */
    @Override
    public String toString() {
        
        // Example output: "(Entity#3[<null>]:->A->B->null)" for an entity with id 3, no block,
        // path A,B and unknown destination.
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while(i < outPortCount) {
            
            builder.append("->").append(outPorts[i++]);
        }
        
        return String.format(
                "(%s#%d[%s]:%s->%s)", 
                (getAgent().tryExt(ProcessModelingHelpers.resourceUnitExtensionClass) != null) ? "Unit" : "Entity",
                getId(),
                currentBlockName(),
                builder.toString(),
                inPort);
    }
    
    /**
     * Seized units and contained agents are destroyed before this agent. The seized list is
     * cleared, while contents is left as it is.
     */
    @Override
    public void onDestroy() {
        
        int size;
        if(seizedUnits != null && (size = seizedUnits.size()) > 0) {
            for(Agent unitAgent: seizedUnits) {
                unitAgent.onDestroy();
            }
            
            seizedUnits.clear();
        }
        
        if(contents != null) {
            for(Agent childAgent: contents) {
                childAgent.onDestroy();
            }
        }
    
        super.onDestroy();
    }
    
    /**
     * <p>Returns {@code entityId} of this entity.</p>
     * 
     * @return entity {@code entityId}
     */
    public int getId() {
        return entityId;
    }
    
    public FlowchartBlock currentBlock() {
        return currentBlock;
    }

    public double getBlockEnterTime() {
        return blockEnterTime;
    }

    public final double timeInBlock() {
        // NaN when the entity is not in a block, since blockEnterTime is NaN then.
        return getAgent().time() - blockEnterTime;
    }
    
    /**
     * Set an additional offset in x and y directions and an additional rotation, which will be added to the default entity animation position
     * @param offsetX - displacement in x-direction
     * @param offsetY - displacement in y-direction
     * @param rotation - rotation around z-axis
     */
    private void setAnimationOffset(double offsetX, double offsetY, double rotation) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotation = rotation;
    }
    
    /**
     * Resets the additional offset and sets additional rotations, which will be added to the default entity animation position.
     * The offset arguments are not used.
     * @param offsetX - not used
     * @param offsetY - not used
     * @param offsetZ - not used
     * @param rotation - rotation around z-axis
     * @param verticalRotation - rotation around horizontal axis
     */
    public final void setAnimationTransform(double offsetX, double offsetY, double offsetZ, double rotation, double verticalRotation) {
        this.offsetX = 0;
        this.offsetY = 0;
        this.offsetZ = 0;
        this.rotation = rotation;
        this.verticalRotation = verticalRotation;
    }
    
    private void resetAnimationOffsets() {
        offsetX = 0.0;
        offsetY = 0.0;
        offsetZ = 0.0;
        rotation = 0.0;
        verticalRotation = 0.0;
    }
    
    private double getOffsetX() {
        return offsetX;
    }
    
    private double getOffsetY() {
        return offsetY;
    }
    
    private double getOffsetZ() {
        return offsetZ;
    }
    
    public final double getRotation() {
        return rotation;
    }
    
    public final double getVerticalRotation() {
        return verticalRotation;
    }
    
    @Override
    public void updatePosition() {
        
        // While setPositionSaved is capturing the position, automatic position updates are
        // skipped.
        if(savedPosition != null && savedPosition.state == NodePosition.PlacementState.IN_PROGRESS) {
            return;
        }
        
        boolean processed = false;
        
        // A block implementing EntityLocationUpdater may place the entity itself. The default
        // placement runs only when it returns false.
        if(currentBlock instanceof EntityLocationUpdater) {
            
            processed = ((EntityLocationUpdater) currentBlock).updateCoordinates(this, false);
        }
        
        if(!processed) {
            super.updatePosition();
        }
    }
    
    @Override
    public double getAnimationX() {
        return super.getAnimationX() + offsetX;
    }
    
    @Override
    public double getAnimationY() {
        return super.getAnimationY() + offsetY;
    }
    
    @Override
    public double getAnimationZ() {
        return super.getAnimationZ() + offsetZ;
    }
    
    @Override
    public Position getAnimationPosition(Position position) {
        // Offsets and rotations are added on top of the base position, and the object returned by
        // the base call is the one returned here.
        position = super.getAnimationPosition(position);
        position.x += offsetX;
        position.y += offsetY;
        position.z += offsetZ;
        position.rotation += rotation;
        position.verticalRotation += verticalRotation;
        return position;
    }
    
    /**
     * Tracks pending interruption events.
     * @param resourceUnit unit that is skipped when updating subtask indices
     * @param taskIndex if {@code <0} increments pending count, otherwise decrements pending count and
     *        updates indices of the subtasks of the other seized units
     * @return pending count before the increment, or -1 when decrementing
     */
    final int interruptTasks(Agent resourceUnit, int taskIndex) {

        // Negative taskIndex means increment mode. It returns the count before the increment, e.g.
        // 0 for the first pending interrupt.
        if(taskIndex < 0) {
            return pendingCount++;
        }
        
        // update pending subtask indices;
        if(seizedUnits != null) {
            ResourceUnitExtension unit;
            for(Agent unitAgent: seizedUnits) {
                // The unit that triggered the call is skipped. Only other units whose current task
                // is an entity service subtask are adjusted relative to taskIndex.
                if(unitAgent == resourceUnit) {
                    continue;
                }
                unit = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                ResourceUnitTask task;
                if((task = unit.currentTask()) instanceof ResourceUnitEntityServiceSubtask) {
                    ((ResourceUnitEntityServiceSubtask) task).decrementIndex(taskIndex);
                }
            }
        }
        
        // update number of remaining immediately pending interrupts
        pendingCount--;
        return -1;
    }

    @Override
    public Color getColor() {
        
        return color;
    }

    public void setColor(Color color) {
        
        this.color = color;
    }

    private static Color colorOf(Agent agent) {
        return palette[System.identityHashCode(agent) % 100];
    }

    private static int colorIndexOf(Agent agent) {
        return System.identityHashCode(agent) % 100;
    }
    
    final int colorIndex() {
        return System.identityHashCode(getAgent()) % 100;
    }

    @AnyLogicInternalAPI
    public ShapeTopLevelPresentationGroup getDefaultAnimation() {
        
        // Built once through the agent's ExtDefaultAnimationProvider and cached for later calls.
        if(defaultAnimation == null) {
            defaultAnimation = getAgent().ext(ExtDefaultAnimationProvider.class).createDefaultAnimation();
        }
        
        return defaultAnimation;
    }

    @AnyLogicInternalAPI
    public ShapeTopLevelPresentationGroup createDefaultAnimation() {
        return new ShapeTopLevelPresentationGroup(getAgent(), true, 0, 0, 0,
                0, new Object[] { new ResourceUnitShape(getAgent()) });
    }

    @AnyLogicInternalAPI
    public boolean onClick() {
        
        return false;
    }

    // marks util
    
    public final void markFlag() {
        marked = true;
    }
    
    private boolean isMarked() {
        return marked;
    }
    
    final void setPositionSaved(boolean save) {
        
        // Captures space, network, node and coordinates. The state is IN_PROGRESS during the
        // capture so that updatePosition does nothing, and it becomes VALID afterwards.
        if(save) {
            if(savedPosition == null) {
                savedPosition = new NodePosition();
            }
            
            savedPosition.state = NodePosition.PlacementState.IN_PROGRESS;
            savedPosition.agent = getSpace();
            savedPosition.network = getNetwork();
            savedPosition.node = getNetworkNode();
            
            getAgent().getPosition(savedPosition);
        }
        
        // With save false, an existing saved position is only marked NONE; its data is left in
        // place.
        if(savedPosition != null) {
            savedPosition.state = (save ? NodePosition.PlacementState.VALID : NodePosition.PlacementState.NONE);
        }
    }
    
    final void restoreSavedPosition() {
        
        // One-shot: the state becomes NONE before restoring, so a second call does nothing.
        if(savedPosition != null && savedPosition.state == NodePosition.PlacementState.VALID) {
            // restore position from 'savedPosition'
            savedPosition.state = NodePosition.PlacementState.NONE;
            
            // A saved node takes precedence and also sets the position itself. Otherwise the
            // network or space is restored, and coordinates are applied only if a space is set.
            if(savedPosition.node != null) {
                setNetworkNode(savedPosition.node, savedPosition);
                return;
            } else if(savedPosition.network != null) {
                setNetwork(savedPosition.network);
            } else {
                setSpace(savedPosition.agent);
            }
            
            if(getSpace() != null) {
                getAgent().setPosition(savedPosition);
            }
        }
    }
}
