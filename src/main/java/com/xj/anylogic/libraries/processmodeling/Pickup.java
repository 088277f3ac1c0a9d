package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Set;

/**
 * This object picks up one or more agents from a queue and places them inside the agent passing through it.
 *
 * <p>An agent enters the {@code Pickup} block (more precisely arrives to the input port).
 * It gets temporarily detained, while the agents are taken from the queue and placed inside the current agent.
 * When finished, the block releases the current agent, which moves to its destination.</p>
 *
 *         <h2>Picking up agents from a queue</h2>
 *         To set up filling of an agent with one or more agents from specific queue, specify
 *         the following parameters:
 *
 *  <ul><li>{@code Queue} from which agents are taken: the queue connected to the {@code inPickup} port or,
 *     if {@link #queueIsConnectedToPort} is false, the queue returned by {@link #queue(Agent)}.</li>
 *     <li>{@code Pickup condition} which defines a condition on the agents waiting in the queue.
 *     Leave default value {@code true} to identify and pick up any agent in the queue.</li>
 *   </ul>
 *
 *  <p> Once the condition is satisfied, an agent is taken from the queue, placed inside the current agent,
 *  and then {@link #onPickup(Agent, Agent) onPickup()} code is executed. After that, the block resumes
 *  search for another agent in the queue which satisfies the condition, and if one is found,
 *  all these actions are repeated for it.</p>
 *
 * <p>Initially the {@link Pickup} block is idle. When an agent arrives into the block it moves
 * from the input port of the block into the block. An agent that is currently inside the block
 * can be referenced by the {@link #container} variable.</p>
 *
 *        <h2>Pick up options</h2>
 *
 *        <p>The following options are available for pick up, that is for agents to be
 *       placed inside the current agent:</p>
 *
 *  <ul><li>pick up by condition {@link PickupType#BY_CONDITION};</li>
 *      <li>pick up by quantity {@link PickupType#QUANTITY};</li>
 *      <li>pick up all agents regardless of any condition {@link PickupType#ALL}</li>
 *   </ul>
 *
 *      <h2>Entering on and exiting the block</h2>
 *
 * <p id="EntryEventsID">Embedded action {@link #onEnter(Agent) onEnter()} is invoked every time an agent enters the block from
 * the input port. The agent is passed into {@code onEnter()} as an argument. This code is
 * executed immediately before pickup process is started.</p>
 *
 * <p id="ExitEventsID">Embedded action {@link #onExit(Agent) onExit()} is invoked when an agent leaves the block
 * through the output port. The agent is passed into {@code onExit()} as an argument.</p>
 *
 * <p id="PickupEventsID">Embedded action {@link #onPickup(Agent, Agent) onPickup()} is invoked every time an agent
 * is placed inside the current agent. The current agent and the picked up agent are passed into {@code onPickup()}
 * as arguments.</p>
 *
 * @param <TContainer> type of the agents that pass through the block and receive the picked up agents.
 * @param <T>         type of the agents which can be picked up.
 *
 *         @see Queue
 */
@SuppressWarnings("unused")
public class Pickup<TContainer extends Agent, T extends Agent> extends DEBlock {
    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = 146975044540394494L;

    public static enum PickupType {
        /**
         * Pick up elements by certain condition.
         * Condition is specified in the {@code Pickup condition} property.
         * Agents for which the condition is negative are skipped.
         */
        BY_CONDITION,
        /**
         * Pick up certain number of agents specified in {@link Pickup#quantity(Agent)} function.
         * Quantity for each entity is specified by parameter <code>quantity</code>.
         */
        QUANTITY,
        /**
         * Pick up all elements, regardless of any conditions.
         */
        ALL
    };

    /**
     * Strategy of pick up (from a queue).
     * Default value is {@link #BY_CONDITION}.
     * @see #condition(Agent, Agent)
     * @see #quantity(Agent)
     */
    public PickupType pickupType;
    /**
     * Sets new value of {@link #pickupType}.
     */
    public void set_pickupType(PickupType v){
        // Setting the same value again does nothing and does not call onChange.
        if(v == pickupType) return;
        pickupType = v;
        onChange();
    }
    @AnyLogicInternalCodegenAPI
    public PickupType _pickupType_DefaultValue_xjal(){
        return BY_CONDITION;
    }
    /**
     * These are aliases of the enum values, so they can be written without the PickupType prefix.
     * They are also drawn and inspected as variables.
     */
    public static final PickupType BY_CONDITION = PickupType.BY_CONDITION;
    public static final PickupType QUANTITY = PickupType.QUANTITY;
    public static final PickupType ALL = PickupType.ALL;

    private void prepareStyle(){
    }

    public EventTimeout acceptPendingEntityEvent = new EventTimeout(this);
    /**
     * Called to determine if the given element can be picked up by the {@link Pickup} block.
     */
    public boolean condition(TContainer container, T element){
        // The default accepts every agent, so BY_CONDITION with no override takes the whole queue.
        return true;
    }

    /**
     * Called to determine how many elements can be picked up
     * when {@link #pickupType} is equal to {@link PickupType#QUANTITY}.
     * @return 1 by default.
     */
    public int quantity(TContainer container){
        // The default of 1 takes only the agent at index 0 when the queue is not empty.
        return 1;
    }

    /**
     * If true, agents are picked up from the queue connected to the {@code inPickup} port;
     * otherwise the queue returned by {@link #queue(Agent)} is used.
     */
    public boolean queueIsConnectedToPort;
    /**
     * Sets new value of {@link #queueIsConnectedToPort}.
     */
    public void set_queueIsConnectedToPort(boolean v){
        // An unchanged value returns early without calling onChange.
        if(v == queueIsConnectedToPort) return;
        queueIsConnectedToPort = v;
        onChange();
    }
    @AnyLogicInternalCodegenAPI
    public boolean _queueIsConnectedToPort_DefaultValue_xjal(){
        return true;
    }

    private void prepareQueue(){
    }

    /**
     * Should return queue from which the pickup block should take entities.
     */
    public Queue queue(TContainer container){
        // The default of null makes pickupEntity fall back to the queue on inPickup, even when
        // queueIsConnectedToPort is false.
        return null;
    }

    public boolean pushProtocol;
    /**
     * Sets new value of {@link #pushProtocol}.
     */
    public void set_pushProtocol(boolean v){
        // An unchanged value returns early, leaving the output port and listeners untouched.
        if(v == pushProtocol) return;
        pushProtocol = v;

        // The output port keeps its own copy of the flag, so it is updated before listeners are
        // told of the change.
        updateOutPort();
        onChange();
    }
    @AnyLogicInternalCodegenAPI
    public boolean _pushProtocol_DefaultValue_xjal(){
        return false;
    }

    private void refreshOutPort(){
        updateOutPort();
    }

    @AnyLogicInternalCodegenAPI
    private void updateOutPort(){
        out.setInstant(pushProtocol);
    }

    /**
     * <p>Embedded action performed every time an agent enters the block through the input port.</p>
     *
     * <p>See <a href="#EntryEventsID">Entering on and exiting the block</a> for details.</p>
     *
     * <p>The generic {@link Agent} is passed as an argument into the function.
     * An agent has a meaningful value when it enters the block from the input port.</p>
     * <p>The object passed into this event as a meaningful input parameter is
     * available at run-time via the {@link #container} variable</p>.
     *
     * @param container object that enters an agent from the input port.
     */
    public void onEnter(TContainer container){}

    /**
     * <p>Embedded action performed every time an element is placed inside the current agent.</p>
     *
     * <p>See <a href="#PickupEventsID">Entering on and exiting the block</a> for details.</p>
     *
     * @param container agent that receives the element.
     * @param element agent that has been picked up.
     */
    public void onPickup(TContainer container, T element){}

    /**
     * <p>Embedded action performed every time just before an agent exits the block
     * through the output port.</p>
     *
     * <p>See <a href="#ExitEventsID">Entering on and exiting the block</a> for details.</p>
     *
     * @param container object that is leaving the block.
     */
    public void onExit(TContainer container){}

    @Override
    public void setParametersToDefaultValues(){
        super.setParametersToDefaultValues();
        pickupType = _pickupType_DefaultValue_xjal();
        queueIsConnectedToPort = _queueIsConnectedToPort_DefaultValue_xjal();
        pushProtocol = _pushProtocol_DefaultValue_xjal();
    }
    @Override
    public boolean setParameter(String name, Object value, boolean notify){
        if("pickupType".equals(name)){
            // With notify, the setter runs and may call onChange; without it, the field is set
            // directly. The two boolean parameters are unboxed from Boolean, so a null value
            // throws NullPointerException.
            if(notify) this.set_pickupType((PickupType)value); else this.pickupType = (PickupType)value;
            return true;
        }
        if("queueIsConnectedToPort".equals(name)){
            if(notify) this.set_queueIsConnectedToPort((Boolean)value); else this.queueIsConnectedToPort = (Boolean)value;
            return true;
        }
        if("pushProtocol".equals(name)){
            if(notify) this.set_pushProtocol((Boolean)value); else this.pushProtocol = (Boolean)value;
            return true;
        }
        return super.setParameter(name, value, notify);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOf(EventTimeout timer){
        if(timer == acceptPendingEntityEvent) return "acceptPendingEntityEvent";
        return super.getNameOf(timer);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public EventTimeout.Mode getModeOf(EventTimeout timer){
        if(timer == acceptPendingEntityEvent) return EVENT_TIMEOUT_MODE_USER;
        return super.getModeOf(timer);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getFirstOccurrenceTime(EventTimeout timer){
        // The first occurrence and the timeout are both 0, so a restart fires the event at the
        // current model time. A waiting agent therefore enters as soon as the previous container
        // has left.
        if(timer == acceptPendingEntityEvent) return 0d;
        return super.getFirstOccurrenceTime(timer);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double evaluateTimeoutOf(EventTimeout timer){
        if(timer == acceptPendingEntityEvent) return 0d;
        return super.evaluateTimeoutOf(timer);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void executeActionOf(EventTimeout timer){
        if(timer == acceptPendingEntityEvent){
            // At most one waiting agent is taken per firing. The next one is taken only after this
            // container has left, when onAgentLeft restarts the timer.
            if(pendingCount > 0){
                pendingCount--;
                pickupEntity(null);
            }
            return;
        }
        super.executeActionOf(timer);
    }

    /**
     * Gets textual representation of the block
     */
    @Override
    public String toString(){
        String s = getFullName() + ": Pickup\n";
        s += Messages.getMessage(Messages.inLabel) + in + "\n";
        // This line reports the total number of agents picked up so far, not the current queue
        // size.
        s += Messages.getMessage(Messages.inPickupLabel) + format(pickedCount) + "\n";
        s += Messages.getMessage(Messages.outLabel) + out;

        return s;
    }

    /**
     * Takes the container agent into the block, fills it with agents from the queue
     * and passes it to the output port.
     * @param container agent arriving through the input port, or null to take a pending one
     */
    final void pickupEntity(Agent container){
        // A non-null argument is an agent arriving now through in. Null means the accept timer is
        // taking one that had to wait because the block was busy.
        if(container != null){    // agent arrived through the input port
            in.receiveImmediately(container);
            this.container = (TContainer)container;
        } else {    // take an agent pending at the input port
            this.container = (TContainer)in.receiveAnyEntity(false);
        }
        // The container is now held here, so the block it came from is done with it.
        this.container.ext(ProcessModelingHelpers.extensionClass).releaseFromSource();

        // onEnter runs before any agent is picked up and before queue(container) is called.
        onEnter(this.container);

        this.container.ext(ProcessModelingHelpers.extensionClass).prepareForContents();

        // try to get queue
        Queue queue = queueIsConnectedToPort
            ? null
            : queue(this.container);

        // A null here has two sources: the queue is meant to come from the port, or
        // queue(container) returned null. Either way, the queue connected to inPickup is used.
        if(queue == null){    // failed to get. Let's get from the port
            List<OutPort> ports;
            try{
                // A failure to resolve what is connected to inPickup is turned into a model error
                // saying that no queue is connected.
                ports = inPickup.getConnectedOutPorts();
            } catch (Exception e){
                // some error. Port has no queue connected
                throw error(Messages.getFormattedMessage(Messages.queueNotConnectedError, new Object[0]));
            }
            // Exactly one queue must be linked to inPickup. Marking the port makes the
            // inPickupErrorIndicator shape visible.
            if(ports.size() != 1){
                inPickup.markError();
                error(String.format("'inPickup' port of %s should be connected with exactly one Queue object", getFullName()));
            }
            // A Queue hands its entities out through an inner buffer, so the block is the owner of
            // the topmost port the out port is mapped to.
            Agent queueObject = ports.get(0).getRootPort().getAgent();
            // The connected object must be a Queue; anything else is reported as a model error.
            if(!(queueObject instanceof Queue)) error(Messages.getMessage(Messages.pickupQueueTypeError));
            queue = (Queue)queueObject;
        }


        int pickupCount = 0;
        // The quantity is asked for once per container, before the scan, and only in QUANTITY
        // mode.
        if(pickupType == PickupType.QUANTITY) pickupCount = quantity(this.container);

        // Agents are scanned in queue order, starting at index 0. An empty queue picks up nothing,
        // and the container is still passed on to the output.
        for(int i = 0; i < queue.size(); i++){    // try all agents in the queue
            Agent agent = queue.get(i);
            if(pickupType == PickupType.BY_CONDITION){
                // An agent that fails the condition stays in the queue at its place, and the scan
                // moves on to the next index. In ALL mode neither condition nor quantity is
                // consulted, so every queued agent is taken.
                if(!condition(this.container, (T)agent)) continue;
            } else if(pickupType == PickupType.QUANTITY){
                // Once the quantity is used up, the scan stops. A quantity of zero or below picks
                // up nothing. A queue shorter than the quantity gives all it has, and the
                // container leaves with fewer agents without waiting for more.
                if(pickupCount <= 0) break;
                pickupCount--;
            }

            queue.takeAt(i, this);
            // takeAt removes the agent at index i and shifts the rest down by one, so i is stepped
            // back to look at the same index again, and queue.size() is read anew on every pass.
            // With a queue holding a, b, c and a quantity of 2, a is taken at index 0, then b
            // slides to index 0 and is taken, then the loop stops with c left in place.
            i--;

            ProcessEntity pe = agent.ext(ProcessModelingHelpers.extensionClass);

            // The picked agent is taken out of the flowchart before it is stored: its position is
            // kept, it leaves its space, and no block owns it any more. Only after this is it
            // added to the container's contents.
            pe.setPositionSaved(true);
            pe.setSpace(null);
            pe.setCurrentBlock((FlowchartBlock)null);

            this.container.ext(ProcessModelingHelpers.extensionClass).addEntityToContents(agent);

            // onPickup runs once the agent sits inside the container, so the callback already
            // finds it among the contents.
            onPickup(this.container, (T)agent);

            // pickedCount only grows during a run. It feeds toString and the textInCount1 label,
            // and resetCounters clears it.
            pickedCount++;
        }

        // The filled container is offered only after the whole scan, so all pickups for it happen
        // within this single call.
        out.readyFor(this.container);
    }

    private int pendingCount;

    final void restartAcceptTimer(){
        // With nobody waiting, a restart would only schedule a firing that does nothing, so the
        // timer is left alone.
        if(pendingCount > 0) acceptPendingEntityEvent.restart();
    }

    @AnyLogicInternalCodegenAPI
    public boolean isPublicPresentationDefined(){
        return false;
    }

    /**
     * Number of agents picked up so far.
     */
    private long pickedCount;

    /**
     * Contains the agent currently inside the block.
     */
    public TContainer container;

    /**
     * Input port for the agents to be filled.
     */
    public InPort in = new InPort(this){

        private static final long serialVersionUID = 3899672731155574296L;

        @Override
        final void transmit(Agent entity, boolean forced){
            // The block holds one container at a time. While it is busy, a newly arriving agent is
            // not taken in; it is only counted as pending at the input port.
            if(container == null){
                pickupEntity(entity);
            } else {
                pendingCount++;
            }
        }

        @Override
        final void cancelEntry(Agent entity){
            super.cancelEntry(entity);

            // Each call lowers pendingCount by one, balancing the increment made in transmit.
            pendingCount--;
        }

        @Override
        final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data,
                                   int index){
            // The block forwards at most one agent at a time, so the downstream part is analysed
            // with a capacity of 1.
            data.raiseMax(index);
            return out.analyzeLoop(visited, tracePorts, data, 1);
        }

        @Override
        final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data){
            super.ensureCapacity(visited, data);
            out.checkReachable(visited, data);
        }

    };

    /**
     * Output port for the filled agents.
     */
    public OutPort out = new OutPort(this, pushProtocol){

        private static final long serialVersionUID = 3899672731155574296L;

        @Override
        final Agent pickAgent(InPort in, OutPort[] forbiddenPorts, int ignoreCapacity, boolean query){
            // A query pull is answered only under the push protocol. In pull mode it returns
            // nothing.
            if(query && !Pickup.this.pushProtocol) return null;
            // An empty block has nothing to give.
            if(container == null) return null;
            if( container.ext(ProcessModelingHelpers.extensionClass).pathMatches(in, forbiddenPorts, ignoreCapacity) ){
                TContainer t = container;
                // container is cleared before onExit, so the block is already empty while onExit
                // runs, and transmit would take a new arrival straight in.
                container = null;
                onExit(t);
                return t;
            }
            return null;
        }

        @Override
        final void transferAgent(InPort in, Agent entity){
            checkTransmitted(entity, container);
            // This uses the same release order as pullAgent: container is cleared first, then
            // onExit is called with the leaving agent.
            TContainer t = container;
            container = null;
            onExit(t);
        }


        @Override
        final void resetPath(Agent entity){
            super.resetPath(entity);
            // Once a container has left, the block is free, so a waiting agent may now be taken
            // in.
            restartAcceptTimer();
        }

    };

    /**
     * Port connected to the queue the agents are picked up from.
     */
    public InPort inPickup = new InPort(this){
        private static final long serialVersionUID = 3899672731155574296L;
        private Pickup owner;

        // inPickup only identifies the queue. Agents are taken from it by pickupEntity and never
        // arrive through this port.
        @Override
        final void transmit(Agent entity, boolean forced){}

        @Override
        final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data,
                                   int index){
            // Nothing flows through inPickup, so the analysis ends here and nothing downstream is
            // followed.
            data.raiseMax(index);
            return true;
        }

        @Override
        final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data){
            super.ensureCapacity(visited, data);
        }

    };


    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOf(Port<?, ?> port){
        // These are the names passed to addInspect for the ports.
        if(port == in) return "in";
        if(port == out) return "out";
        if(port == inPickup) return "inPickup";
        return super.getNameOf(port);
    }

    public Pickup(
        Engine engine, Agent owner,
        AgentList<? extends Pickup> dataSet
    ){
        super(engine, owner, dataSet);
        if(isTopLevelClass_xjal(Pickup.class)) instantiateBaseStructure_xjal();
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void onOwnerChanged_xjal(){
        super.onOwnerChanged_xjal();
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void instantiateBaseStructure_xjal(){
        super.instantiateBaseStructure_xjal();
    }

    @AnyLogicInternalCodegenAPI
    private static void prepareStaticState(){
    }
    @AnyLogicInternalCodegenAPI
    private static void prepareStaticStyle(){
    }


    @AnyLogicInternalCodegenAPI
    private static void prepareStaticQueue(){
    }

    public Pickup(){
        super();
    }

    public Pickup(PickupType pickupType, boolean queueIsConnectedToPort, boolean pushProtocol){
        markParametersAreSet();
        this.pickupType = pickupType;
        this.queueIsConnectedToPort = queueIsConnectedToPort;
        this.pushProtocol = pushProtocol;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void create(){
        super.create();
        // Counters start from zero whenever the block is created.
        resetCounters();
        setupInitialConditions_xjal(Pickup.class);
        if(isTopLevelClass_xjal(Pickup.class)) onCreate();
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void start(){
        super.start();
        // With pendingCount at 0, the first firing at time 0 takes nothing.
        acceptPendingEntityEvent.start();
        if(isTopLevelClass_xjal(Pickup.class)) onStartup();
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void onStartup(){
        super.onStartup();
        // out was built while pushProtocol still held the Java default false, because field
        // initializers run before a constructor body sets parameters. The actual value is applied
        // to the port here at startup.
        out.setInstant(pushProtocol);
    }

    @AnyLogicInternalCodegenAPI
    public void setupPlainVariables_xjal(){
        resetCounters();
    }

    @AnyLogicInternalCodegenAPI
    private void resetCounters(){
        pickedCount = 0;
        pendingCount = 0;
    }

    @Override
    public AgentList<? extends Pickup> getPopulation(){
        return (AgentList<? extends Pickup>) super.getPopulation();
    }

    @Override
    public List<? extends Pickup> agentsInRange(double distanceToExclude){
        return (List<? extends Pickup>) super.agentsInRange(distanceToExclude);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void onDestroy(){
        // The timer and the three ports are released before the superclass's own cleanup.
        acceptPendingEntityEvent.onDestroy();
        in.onDestroy();
        out.onDestroy();
        inPickup.onDestroy();
        super.onDestroy();
    }


  //Presentation block ======================================================================================
    @AnyLogicInternalCodegenAPI
    private static short smallFont = 0;

    @AnyLogicInternalCodegenAPI
    private static Font inCountFont;

    /**
     * The chained assignment gives inCountFont and outCountFont the same 8-point plain SansSerif
     * font.
     */
    @AnyLogicInternalCodegenAPI
    private static Font outCountFont = inCountFont = new Font("SansSerif", 0, 8);

    private static int shapeId1 = 1;
    private static int shapeId2 = 2;
    private static int shapeId3 = 3;
    private static int shapeId4 = 4;
    private static int shapeId5 = 5;
    private static int shapeId6 = 6;
    private static int shapeId7 = 7;
    private static int shapeId8 = 8;
    private static int shapeId9 = 9;
    private static int shapeId10 = 10;
    private static int shapeId11 = 11;
    private static int shapeId12 = 12;
    private static int shapeId13 = 13;
    private static int shapeId14 = 14;
    private static int shapeId15 = 15;
    private static int shapeId16 = 16;
    @AnyLogicInternalCodegenAPI
    private static int shapeId17 = 17;
    @AnyLogicInternalCodegenAPI
    private static int[] emptyShapeGroup = new int[0];
    /**
     * Id of the shape group without members.
     */
    private static int zeroShapeGroup = 0;
    @AnyLogicInternalCodegenAPI
    private static int[] shapeGroupMembers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    /**
     * A pseudo group containing all the block's shapes
     */
    private static int noShapeGroup = -1;

    @AnyLogicInternalCodegenAPI
    private static double[] shapeDx = {
        0.000000, 1.000000, 5.000000, 6.000000, 9.000000, 10.000000, 17.000000, 18.000000, 21.000000, 22.000000,
        25.000000, 26.000000, 26.000000, 20.000000, 1.000000, 0.000000
    };

    @AnyLogicInternalCodegenAPI
    private static double[] shapeDy = {
        0.000000, 2.000000, 2.000000, 1.000000, 1.000000, 2.000000, 2.000000, 1.000000, 1.000000, 2.000000, 2.000000,
        0.000000, -5.000000, -9.000000, -9.000000, -6.000000
    };

    @AnyLogicInternalCodegenAPI
    private static double[] dx8 = {0.000000, 10.000000, 5.000000};

    @AnyLogicInternalCodegenAPI
    private static double[] dy8 = {0.000000, 0.000000, -6.000000};

    @AnyLogicInternalCodegenAPI
    private static double[] dx9 = {0.000000, 11.000000, 11.000000};

    @AnyLogicInternalCodegenAPI
    private static double[] dy9 = {0.000000, 0.000000, -8.000000};

    @AnyLogicInternalCodegenAPI
    private static double[] dx10 = {0.000000, 6.000000, 3.000000, 0.000000};

    @AnyLogicInternalCodegenAPI
    private static double[] dy10 = {0.000000, 0.000000, -3.000000, -3.000000};


    @AnyLogicInternalCodegenAPI
    private static double[] defaultDx3(){
        // This returns a new array with the same values as shapeDx, so each call gets its own
        // copy.
        return
            new double[]{
                0.000000, 1.000000, 5.000000, 6.000000, 9.000000, 10.000000, 17.000000, 18.000000, 21.000000, 22.000000,
                25.000000, 26.000000, 26.000000, 20.000000, 1.000000, 0.000000
            };
    }
    @AnyLogicInternalCodegenAPI
    private static double[] defaultDy3(){
        return
            new double[]{
                0.000000, 2.000000, 2.000000, 1.000000, 1.000000, 2.000000, 2.000000, 1.000000, 1.000000, 2.000000, 2.000000,
                0.000000, -5.000000, -9.000000, -9.000000, -6.000000
            };
    }
    /**
     * This returns a new array with the same values as dx8.
     */
    @AnyLogicInternalCodegenAPI
    private static double[] defaultDx8(){
        return
            new double[]{
                0.000000, 10.000000, 5.000000
            };
    }
    @AnyLogicInternalCodegenAPI
    private static double[] defaultDy8(){
        return
            new double[]{
                0.000000, 0.000000, -6.000000
            };
    }
    @AnyLogicInternalCodegenAPI
    private static double[] defaultDx9(){
        return
            new double[]{
                0.000000, 11.000000, 11.000000
            };
    }
    @AnyLogicInternalCodegenAPI
    private static double[] defaultDy9(){
        return
            new double[]{
                0.000000, 0.000000, -8.000000
            };
    }
    @AnyLogicInternalCodegenAPI
    private static double[] defaultDx10(){
        return
            new double[]{
                0.000000, 6.000000, 3.000000, 0.000000
            };
    }
    @AnyLogicInternalCodegenAPI
    private static double[] defaultDy10(){
        return
            new double[]{
                0.000000, 0.000000, -3.000000, -3.000000
            };
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onShapeClick(int shapeId, int visual, double x, double y){
        switch(shapeId){
            // Clicks on the click-sensitive area are consumed here and not passed on to the
            // superclass.
            case 12:
                return true;
            default:
                return super.onShapeClick(shapeId, visual, x, y);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public int[] getShapeGroupContent(int shapeGroupId){
        switch(shapeGroupId){
            // Group -1 is the pseudo group of all the block's shapes; group 0 is the empty group.
            case -1:
                return shapeGroupMembers;
            case 0:
                return emptyShapeGroup;
            default:
                return super.getShapeGroupContent(shapeGroupId);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOfShape(int shapeId){
        switch(shapeId){
            case 1:
                return "textOutCount";
            case 2:
                return "textInCount";
            case 3:
                return "poly";
            case 4:
                return "line";
            case 5:
                return "line1";
            case 6:
                return "rect";
            case 7:
                return "rect1";
            case 8:
                return "poly1";
            case 9:
                return "poly2";
            case 10:
                return "poly3";
            case 11:
                return "textInCount1";
            case 12:
                return "clickSensitiveArea";
            case 13:
                return "cannotExitIndicator";
            case 14:
                return "decoratorOut";
            case 15:
                return "decoratorIn";
            case 16:
                return "inPickupErrorIndicator";
            default:
                return super.getNameOfShape(shapeId);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public ShapeType getShapeType(int shapeId){
        switch(shapeId){
            case -1:
                return SHAPE_GROUP;
            case 0:
                return SHAPE_GROUP;
            case 1:
                return SHAPE_TEXT;
            case 2:
                return SHAPE_TEXT;
            case 3:
                return SHAPE_POLYLINE;
            case 4:
                return SHAPE_LINE;
            case 5:
                return SHAPE_LINE;
            case 6:
                return SHAPE_RECTANGLE;
            case 7:
                return SHAPE_RECTANGLE;
            case 8:
                return SHAPE_POLYLINE;
            case 9:
                return SHAPE_POLYLINE;
            case 10:
                return SHAPE_POLYLINE;
            case 11:
                return SHAPE_TEXT;
            case 12:
                return SHAPE_ROUNDED_RECTANGLE;
            case 13:
                return SHAPE_OVAL;
            case 14:
                return SHAPE_RECTANGLE;
            case 15:
                return SHAPE_RECTANGLE;
            case 16:
                return SHAPE_OVAL;
            default:
                return super.getShapeType(shapeId);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean isShapeVisible(int shapeId){
        switch(shapeId){
            case 1:
                return getSettings().showCountersAtBlocks;
            case 2:
                return getSettings().showCountersAtBlocks;
            case 11:
                return getSettings().showCountersAtBlocks;
            case 13:
                // The red ring appears while the output port is in error.
                return out.isError();
            case 14:
                // The port decorators show only while port states are animated and a container is
                // inside.
                return getSettings().animatePortStates && null != container;
            case 15:
                return getSettings().animatePortStates && null != container;
            case 16:
                return inPickup.isError();
            default:
                return super.isShapeVisible(shapeId);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeX(int shapeId, int visual){
        switch(shapeId){
            case 1:
                return 90.000000;
            case 2:
                return 60.000000;
            case 3:
                return 62.000000;
            case 4:
                return 54.000000;
            case 5:
                return 89.000000;
            case 6:
                return 65.000000;
            case 7:
                return 72.000000;
            case 8:
                return 70.000000;
            case 9:
                return 64.000000;
            case 10:
                return 79.000000;
            case 11:
                return 66.000000;
            case 12:
                return 55.000000;
            case 13:
                return 100.000000;
            case 14:
                return 95.000000;
            case 15:
                return 45.000000;
            case 16:
                return 60.000000;
            default:
                return super.getShapeX(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeY(int shapeId, int visual){
        switch(shapeId){
            case 1:
                return 56.000000;
            case 2:
                return 56.000000;
            case 3:
                return 52.000000;
            case 4:
                return 50.000000;
            case 5:
                return 50.000000;
            case 6:
                return 46.000000;
            case 7:
                return 46.000000;
            case 8:
                return 62.000000;
            case 9:
                return 70.000000;
            case 10:
                return 49.000000;
            case 11:
                return 72.000000;
            case 12:
                return 40.000000;
            case 13:
                return 50.000000;
            case 14:
                return 45.000000;
            case 15:
                return 45.000000;
            case 16:
                return 70.000000;
            default:
                return super.getShapeY(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Color getShapeLineColor(int shapeId, int visual){
        switch(shapeId){
            case 3:
                return UtilitiesColor.steelBlue;
            case 4:
                return UtilitiesColor.steelBlue;
            case 5:
                return UtilitiesColor.steelBlue;
            case 6:
                return UtilitiesColor.steelBlue;
            case 7:
                return UtilitiesColor.steelBlue;
            case 8:
                return null;
            case 9:
                return UtilitiesColor.steelBlue;
            case 10:
                return UtilitiesColor.steelBlue;
            case 12:
                return null;
            case 13:
                return UtilitiesColor.red;
            case 14:
                return UtilitiesColor.gold;
            case 15:
                return UtilitiesColor.RED;
            case 16:
                return UtilitiesColor.red;
            default:
                return super.getShapeLineColor(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Color getShapeFillColor(int shapeId, int visual){
        switch(shapeId){
            case 1:
                return UtilitiesColor.royalBlue;
            case 2:
                return UtilitiesColor.royalBlue;
            case 3:
                // The body is light steel blue while the block is empty and orange while a
                // container is held.
                return null == (container) ? UtilitiesColor.lightSteelBlue : UtilitiesColor.orange;
            case 6:
                return UtilitiesColor.white;
            case 7:
                return UtilitiesColor.white;
            case 8:
                return UtilitiesColor.steelBlue;
            case 10:
                return UtilitiesColor.white;
            case 11:
                return UtilitiesColor.royalBlue;
            default:
                return super.getShapeFillColor(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public LineStyle getShapeLineStyle(int shapeId, int visual){
        switch(shapeId){
            case 3:
                return LINE_STYLE_SOLID;
            case 4:
                return LINE_STYLE_SOLID;
            case 5:
                return LINE_STYLE_SOLID;
            case 6:
                return LINE_STYLE_SOLID;
            case 7:
                return LINE_STYLE_SOLID;
            case 8:
                return LINE_STYLE_SOLID;
            case 9:
                return LINE_STYLE_SOLID;
            case 10:
                return LINE_STYLE_SOLID;
            case 12:
                return LINE_STYLE_SOLID;
            case 13:
                return LINE_STYLE_SOLID;
            case 14:
                return LINE_STYLE_SOLID;
            case 15:
                return LINE_STYLE_SOLID;
            case 16:
                return LINE_STYLE_SOLID;
            default:
                return super.getShapeLineStyle(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineWidth(int shapeId, int visual){
        switch(shapeId){
            case 6:
                return 0.000000;
            case 7:
                return 0.000000;
            case 10:
                return 0.000000;
            case 13:
                return 3.000000;
            case 16:
                return 3.000000;
            default:
                return super.getShapeLineWidth(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDx(int shapeId, int visual){
        switch(shapeId){
            case 4:
                return 7.000000;
            case 5:
                return 7.000000;
            default:
                return super.getShapeLineDx(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDy(int shapeId, int visual){
        switch(shapeId){
            case 4:
                return 0.000000;
            case 5:
                return 0.000000;
            default:
                return super.getShapeLineDy(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeWidth(int shapeId, int visual){
        switch(shapeId){
            case 6:
                return 5.000000;
            case 7:
                return 5.000000;
            case 12:
                return 40.000000;
            case 13:
                return 20.000000;
            case 14:
                return 10.000000;
            case 15:
                return 10.000000;
            case 16:
                return 20.000000;
            default:
                return super.getShapeWidth(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeHeight(int shapeId, int visual){
        switch(shapeId){
            case 6:
                return 3.000000;
            case 7:
                return 3.000000;
            case 12:
                return 20.000000;
            case 13:
                return 20.000000;
            case 14:
                return 10.000000;
            case 15:
                return 10.000000;
            case 16:
                return 20.000000;
            default:
                return super.getShapeHeight(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusX(int shapeId, int visual){
        switch(shapeId){
            case 12:
                return 5.000000;
            case 13:
                return 10.000000;
            case 16:
                return 10.000000;
            default:
                return super.getShapeRadiusX(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusY(int shapeId, int visual){
        switch(shapeId){
            case 12:
                return 5.000000;
            case 13:
                // The Y radius follows the X radius, so both indicators are circles of radius 10
                // in a 20 by 20 box.
                return getShapeRadiusX(shapeId, visual);
            case 16:
                return getShapeRadiusX(shapeId, visual);
            default:
                return super.getShapeRadiusY(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public int getShapeNPoints(int shapeId, int visual){
        switch(shapeId){
            case 3:
                return 16;
            case 8:
                return 3;
            case 9:
                return 3;
            case 10:
                return 4;
            default:
                return super.getShapeNPoints(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean isShapeClosed(int shapeId, int visual){
        switch(shapeId){
            case 3:
                return true;
            case 10:
                return true;
            default:
                return super.isShapeClosed(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDx(int shapeId, int visual){
        switch(shapeId){
            case 3:
                // The point arrays are static and returned as they are, so every Pickup instance
                // shares them. Their lengths match getShapeNPoints: 16, 3, 3 and 4.
                return shapeDx;
            case 8:
                return dx8;
            case 9:
                return dx9;
            case 10:
                return dx10;
            default:
                return super.getShapePointsDx(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDy(int shapeId, int visual){
        switch(shapeId){
            case 3:
                return shapeDy;
            case 8:
                return dy8;
            case 9:
                return dy9;
            case 10:
                return dy10;
            default:
                return super.getShapePointsDy(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Object getShapeText(int shapeId, int visual){
        switch(shapeId){
            case 1:
                return format(out.count());
            case 2:
                return format(in.count());
            case 11:
                return format(pickedCount);
            default:
                return super.getShapeText(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Font getShapeFont(int shapeId, int visual){
        switch(shapeId){
            case 1:
                return inCountFont;
            case 2:
                return outCountFont;
            case 11:
                return unitsCountFont;
            default:
                return super.getShapeFont(shapeId, visual);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public TextAlignment getShapeTextAlignment(int shapeId, int visual){
        switch(shapeId){
            case 1:
                return ALIGNMENT_LEFT;
            case 2:
                return ALIGNMENT_RIGHT;
            case 11:
                return ALIGNMENT_LEFT;
            default:
                return super.getShapeTextAlignment(shapeId, visual);
        }
    }

    /**
     * Static fields are initialized in textual order, and inCountFont is assigned earlier together
     * with outCountFont, so all three count fonts are one shared Font object. Moving this field
     * above that assignment would leave it null.
     */
    @AnyLogicInternalCodegenAPI
    private static Font unitsCountFont = inCountFont;

    @Override
    @AnyLogicInternalCodegenAPI
    public Object getPersistentShape(int shapeIdx){
        switch(shapeIdx){
            case 0:
                return null;
            default:
                return super.getPersistentShape(shapeIdx);
        }
    }

  //Presentation =========================================================
    @Override
    @AnyLogicInternalCodegenAPI
    public void drawModelElements(final Panel panel, final Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates){
        // The superclass always draws with drawInAgentCoordinates true. This block's own ports are drawn below with
        // the caller's drawInAgentCoordinates flag.
        super.drawModelElements(panel, g, isExternalAnimator, true);

        drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
        drawParameters(panel, g, isExternalAnimator);
        drawVariables(panel, g, isExternalAnimator);
        drawFunctions(panel, g, isExternalAnimator);

    }

    @AnyLogicInternalCodegenAPI
    private void drawPorts(Panel modelPanel, Graphics2D g, boolean fast, boolean shallow){
        // Ports are skipped only when drawing is both fast and shallow.
        if(shallow && fast) return;//no need to display ports

        drawPort(modelPanel, g,50, 50, -10, -20,null, in);
        drawPort(modelPanel, g,100, 50, -10, -20,null, out);
        drawPort(modelPanel, g,60, 70, -10, 20,null, inPickup);
    }

    @AnyLogicInternalCodegenAPI
    private void drawParameters(Panel modelPanel, Graphics2D g, boolean fast){
        if(!fast) drawParameter(modelPanel, g,350, 50, 10, 0, "pickupType", pickupType, 0);
        if(!fast) drawParameter(modelPanel, g,390, 90, 10, 0, "condition", null, 4096);
        if(!fast) drawParameter(modelPanel, g,390, 130, 10, 0, "quantity", null, 4096);
        if(!fast) drawParameter(modelPanel, g,350, 400, 10, 0, "queueIsConnectedToPort", queueIsConnectedToPort, 0);
        if(!fast) drawParameter(modelPanel, g,370, 420, 10, 0, "queue", null, 4096);
        if(!fast) drawParameter(modelPanel, g,350, 200, 10, 0, "pushProtocol", pushProtocol, 0);
        if(!fast) drawParameter(modelPanel, g,350, 250, 10, 0, "onEnter", null, 4096);
        if(!fast) drawParameter(modelPanel, g,350, 300, 10, 0, "onPickup", null, 4096);
        if(!fast) drawParameter(modelPanel, g,350, 350, 10, 0, "onExit", null, 4096);
    }

    @AnyLogicInternalCodegenAPI
    private void drawVariables(Panel modelPanel, Graphics2D g, boolean fast){
        if(!fast) drawPlainVariable(modelPanel, g,280, -100, 10, 0, "container", container, false);
        if(!fast) drawPlainVariable(modelPanel, g,370, 70, 10, 0, "BY_CONDITION", BY_CONDITION, true);
        if(!fast) drawPlainVariable(modelPanel, g,370, 110, 10, 0, "QUANTITY", QUANTITY, true);
        if(!fast) drawPlainVariable(modelPanel, g,370, 150, 10, 0, "ALL", ALL, true);}

    @AnyLogicInternalCodegenAPI
    private void drawFunctions(Panel modelPanel, Graphics2D g, boolean fast){
        if(!fast) drawFunction(modelPanel, g,500, 50, 10, 0, "toString");
        }


    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse){
        // These positions must match those used in drawParameters and drawVariables, or a click
        // lands on nothing.
        if(!isExternalAnimator && modelElementContains(xmouse, ymouse, 350, 50)){
            panel.addInspect(350, 50, this, "pickupType");
            return true;
        }
        if(!isExternalAnimator && modelElementContains(xmouse, ymouse, 350, 400)){
            panel.addInspect(350, 400, this, "queueIsConnectedToPort");
            return true;
        }
        if(!isExternalAnimator && modelElementContains(xmouse, ymouse, 350, 200)){
            panel.addInspect(350, 200, this, "pushProtocol");
            return true;
        }

        if(!isExternalAnimator && modelElementContains(xmouse, ymouse, 280, -100)){
            panel.addInspect(280, -100, this, "container");
            return true;
        }
        if(!isExternalAnimator && modelElementContains(xmouse, ymouse, 370, 70)){
            panel.addInspect(370, 70, this, "BY_CONDITION");
            return true;
        }
        if(!isExternalAnimator && modelElementContains(xmouse, ymouse, 370, 110)){
            panel.addInspect(370, 110, this, "QUANTITY");
            return true;
        }
        if(!isExternalAnimator && modelElementContains(xmouse, ymouse, 370, 150)){
            panel.addInspect(370, 150, this, "ALL");
            return true;
        }

        // The same rule as drawPorts applies: ports can be inspected unless
        // computeDistanceToMouse and isExternalAnimator are both set.
        if(!computeDistanceToMouse || !isExternalAnimator){
            if (modelElementContains(xmouse, ymouse, 50, 50)) {
                panel.addInspect(50, 50, this, "in");
                return true;
            }
            else if (modelElementContains(xmouse, ymouse, 100, 50)) {
                panel.addInspect(100, 50, this, "out");
                return true;
            }
            else if (modelElementContains(xmouse, ymouse, 60, 70)) {
                panel.addInspect(60, 70, this, "inPickup");
                return true;
            }
        }

        return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
    }

    @AnyLogicInternalCodegenAPI
    private boolean inspectParameters(Panel modelPanel, double x, double y, boolean fast){
        // This repeats the parameter checks of onClickModelAt, and both must keep the same
        // coordinates.
        if(!fast && modelElementContains(x, y, 350, 50)){
            modelPanel.addInspect( 350, 50, this, "pickupType");
            return true;
        }
        if(!fast && modelElementContains(x, y, 350, 400)){
            modelPanel.addInspect( 350, 400, this, "queueIsConnectedToPort");
            return true;
        }
        if(!fast && modelElementContains(x, y, 350, 200)){
            modelPanel.addInspect( 350, 200, this, "pushProtocol");
            return true;
        }

        return false;
    }

    @AnyLogicInternalCodegenAPI
    private boolean inspectVariables(Panel modelPanel, double x, double y, boolean fast){
        // This repeats the variable checks of onClickModelAt, and both must keep the same
        // coordinates.
        if(!fast && modelElementContains(x, y, 280, -100)){
            modelPanel.addInspect( 280, -100, this, "container");
            return true;
        }
        if(!fast && modelElementContains(x, y, 370, 70)){
            modelPanel.addInspect( 370, 70, this, "BY_CONDITION");
            return true;
        }
        if(!fast && modelElementContains(x, y, 370, 110)){
            modelPanel.addInspect( 370, 110, this, "QUANTITY");
            return true;
        }
        if(!fast && modelElementContains(x, y, 370, 150)){
            modelPanel.addInspect( 370, 150, this, "ALL");
            return true;
        }

        return false;
    }

    @AnyLogicInternalCodegenAPI
    private boolean inspectPorts(Panel modelPanel, double x, double y, boolean fast, boolean shallow){
        // Like drawPorts, this skips the ports only when the view is both shallow and fast.
        if(shallow && fast) return false;

        if(modelElementContains(x, y, 50, 50)){
            modelPanel.addInspect(50, 50, this, "in");
            return true;
        }
        if(modelElementContains(x, y, 100, 50)){
            modelPanel.addInspect(100, 50, this, "out");
            return true;
        }
        if(modelElementContains(x, y, 60, 70)){
            modelPanel.addInspect(60, 70, this, "inPickup");
            return true;
        }
        return false;
    }

}
