package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeText;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Map;

/**
 * A base block for a chain of conveyor objects.
 */
public class ConveyorBase_xjal<T extends Agent> extends DEBlock {
   public double length;
    public boolean accumulating;

   /**
    * Speed of the exit block and of the packed agents before frontIndex.
    */
   double exitSpeed;
   private double lastExitUpdateTime;//time the exit block length was last updated
   /**
    * Speed of the entering (last) agent, negative while no agent is entering.
    */
   private double entranceSpeed;
   /**
    * Agents before this index are packed with gap 0, and the one at it is the chaser. It equals
    * the size when all agents are packed.
    */
   int frontIndex;
   /**
    * Time the chaser's stored gap was last synced.
    */
   private double frontTime;

   private static final double EPSILON = 1e-6;//tolerance for comparisons with zero

   /**Time the position of the entering agent was last synchronized */
   private double lastEnterTime;

   //agent positions and speed are handled lazily, so we additionally keep where they were at when we synced up
   CircularDeque<T> agents = new CircularDeque<T>();//indexed by item number (oldest added first)

   /**
    * Length of the exit block at lastExitUpdateTime, or -1 if there is no exit block.
    */
   double exitBlockLength;
   double speed;//block travel speed of agents

   /**
    * The speed limit imposed on the enterer by the accumulation of the agents. In theory, this should correspond to
    * the exit speed of the conveyor at the moment of agent entering. In practice, however, the downstream conveyor
    * might decide at a later moment to slow down the conveyor. In other words, this value keeps inner state
    * of the downstream conveyor that does not necessarily coincide with that "visible" to the enterer.
    */
   private double enterSpeedLimit;

   /**
    * fullEnter fires when the entering agent is wholly on the conveyor, and chaseTarget when the
    * chaser's gap reaches 0. Both are started in start() and are set only by code.
    */
   public EventTimeout fullEnter = new EventTimeout(this);
   public EventTimeout chaseTarget = new EventTimeout(this);

    @AnyLogicInternalCodegenAPI
    private static short codegenVersion = 0;

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = 180858213296713543L;

    @AnyLogicInternalCodegenAPI
    public double _length_DefaultValue_xjal() {
        return 0.0;
    }

    /**
     * onChange fires only when the value differs.
     */
    public void set_length(double _length) {
        if (_length == this.length) return;
        this.length = _length;
        onChange();
    }

    private void resetInitialHelper() {

    }

    @AnyLogicInternalCodegenAPI
    private static void initStaticDefaults() {
    }

    @AnyLogicInternalCodegenAPI
    public boolean _accumulating_DefaultValue_xjal() {
        return false;
    }

    public void set_accumulating(boolean _accumulating) {
        if (_accumulating == this.accumulating) return;
        this.accumulating = _accumulating;
        onChange();
    }

    private void resetExtraHelper() {

    }

    @AnyLogicInternalCodegenAPI
    private static void initStaticHelper() {
    }

    /**
     * Hooks for subclasses, empty here.
     */
    public void onEnterSpeedChanged(double speed) {
    }

    public void onEntranceOpened() {
    }

    public void onAtExit(T agent) {
    }

    public double verifyExitSpeedLimitChange(double newMaxSpeed) {
        return 0.0;
    }

    public void onFullExit()
    {
    }

    @Override
    public void setParametersToDefaultValues() {
        super.setParametersToDefaultValues();
        length = _length_DefaultValue_xjal();
        accumulating = _accumulating_DefaultValue_xjal();
    }

    @Override
    public boolean setParameter(final String par, final Object value, final boolean callSetter) {
        // With callSetter false the value is assigned without onChange. Length accepts any Number;
        // accumulating needs a Boolean.
        if ("length".equals(par)) {
            if (callSetter) set_length(((Number)value).doubleValue()); else length = ((Number)value).doubleValue();
            return true;
        }
        if ("accumulating".equals(par)) {
            if (callSetter) set_accumulating((Boolean)value); else accumulating = (Boolean)value;
            return true;
        }
        return super.setParameter(par, value, callSetter);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOf(final EventTimeout event) {
        if (event
                == fullEnter) return "fullEnter";
        else if (event == chaseTarget) return "chaseTarget";
        return super.getNameOf(event);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public EventTimeout.Mode getModeOf(final EventTimeout event) {
        if (event
                == fullEnter) return EVENT_TIMEOUT_MODE_USER;
        else if (event == chaseTarget) return EVENT_TIMEOUT_MODE_USER;
        return super.getModeOf(event);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getFirstOccurrenceTime(final EventTimeout event) {
        if (event
                == fullEnter) return 0.0;
        else if (event == chaseTarget) return 0.0;
        return super.getFirstOccurrenceTime(event);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double evaluateTimeoutOf(final EventTimeout event) {
        if (event
                == fullEnter) return 1.0;
        else if (event == chaseTarget) return 1.0;
        return super.evaluateTimeoutOf(event);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void executeActionOf(final EventTimeout event) {
        if (event
                == fullEnter) {
            
            int needUpdate = 0;

            // Store the entering agent's current gap while entranceSpeed still holds its entering
            // speed. Once the entrance is marked free below, getItemPosition no longer applies the
            // entering correction. This is skipped when the agent is already packed or its speed
            // already matched the conveyor.
            if (entranceSpeed != speed && frontIndex < agents.size()) {
                //Need to set position before accounting for tank length
                agents.getLast().ext(ProcessModelingHelpers.extensionClass).timeA = getItemPosition(agents.size() - 1);

                // If the entering agent is the chaser, its speed changes from entranceSpeed to
                // speed, so its chase clock and chase event restart from now.
                if (agents.size() - 1 == frontIndex) {
                    needUpdate = 1;
                    frontTime = time();
                }
            }

            // A value of -1 in both marks that no agent is entering, which is what
            // isEntranceClosed() tests.
            entranceSpeed = -1;
            enterSpeedLimit = -1;

            if (needUpdate != 0) { //updated the front agent speed, so need to reschedule the next chase
                scheduleChase();
            }

            onEntranceOpened();
            return;
        } else if (event == chaseTarget) {
            
            // Decided before frontIndex moves. Only the first agent reaching the end with no exit
            // block ahead has arrived at the exit.
            int needOnAtExit = frontIndex == 0 && exitBlockLength < 0 ? 1 : 0;

            // The chaser has just closed its gap, so it joins the packed agents.
            agents.get(frontIndex).ext(ProcessModelingHelpers.extensionClass).timeA = 0;
            frontTime = time();

            syncLastItem();//take care of updating entering item - important to do it after chaser update (line above)

            // Agents behind it whose stored gap is already 0 or less are packed too. The first one
            // with a positive gap becomes the next chaser.
            frontIndex++;
            while (frontIndex < agents.size()) {
                Agent item = agents.get(frontIndex);
                // skip agents that already touch the agent ahead
                if (item.ext(ProcessModelingHelpers.extensionClass).timeA > 0) break;
                frontIndex++;
            }
            if (frontIndex < agents.size()) {
                scheduleChase();
            } else { //reached end of the queue
                // Every agent is packed, so the entering speed may now be bound by the exit speed.
                updateExitState();
            }

            if (needOnAtExit != 0) {
                // The first agent stops at the end and is reported.
                exitSpeed = 0;
                onAtExit(agents.getFirst());
            }
            return;
        }
        super.executeActionOf(event);
    }

    /**
     * Sets the conveyor speed and updates the entering and chasing agents accordingly.
     */
    final void setSpeed(double conveyorSpeed)
    {
        // Front and entering positions are stored lazily against the current speed, so both are
        // synced before the speed changes. An unchanged speed returns early and touches no timer.
        if (conveyorSpeed == speed) {
            return;
        }

        //sync the front agent before the speed changes
        updateFrontItem();
        //sync the entering agent as well
        syncLastItem();

        speed = conveyorSpeed;

        //cached speed values have just become invalid
        if (exitBlockLength >= 0) {
            exitBlockLength = getExitBlockLength();
            lastExitUpdateTime = time();
            // This only applies while there is an exit block. The base verifyExitSpeedLimitChange
            // returns 0, so unless it is overridden the exit block stops on every speed change.
            exitSpeed = verifyExitSpeedLimitChange(conveyorSpeed);
        }

        if (!isEntranceClosed()) {
            double newEnteringSpeed = entranceSpeed;
            // A slower conveyor caps the enterer. A faster one lets it rise back towards
            // enterSpeedLimit, but never above the conveyor speed.
            if (conveyorSpeed < entranceSpeed) {
                newEnteringSpeed = conveyorSpeed;
            } else if (entranceSpeed < enterSpeedLimit) {
                //the conveyor speed has just increased, allow speeding up the enterer
                newEnteringSpeed = Math.min(conveyorSpeed, enterSpeedLimit);
            }

            if (frontIndex == agents.size()) {
                //if the entering tank is ahead of all exiting tanks, the entering speed cannot be faster than the exit speed
                newEnteringSpeed = Math.min(newEnteringSpeed, exitSpeed);
            }

            setEntranceSpeed(newEnteringSpeed);
        }
        // The chase time depends on the speeds just changed.
        if (frontIndex < agents.size()) { //have started chasing, so rescheduled
            scheduleChase();
        }
    }

    /**
     * @return the speed of an item based on its position in the queue
     */
    final double getItemSpeed(int idx) {
        // In accumulating mode there are three speed classes: packed agents move at exitSpeed, the
        // entering agent at entranceSpeed, and all others at the conveyor speed.
        if (accumulating) {
            if (idx < frontIndex) {
                return this.exitSpeed;
            } else if (idx == agents.size() - 1 && !isEntranceClosed()) {
                //only the last mover may have entering speed
                return this.entranceSpeed;
            } else {
                //otherwise agent at idx is in motion
                return this.speed;
            }
        } else { //when non-accumulating, the speed is specified only by whether or not agents sit in the exit block
            // In non-accumulating mode all agents share one speed: exitSpeed once any agent is
            // packed behind the exit, otherwise the conveyor speed.
            if (frontIndex > 0) {
                return this.exitSpeed;
            } else {
                return this.speed;
            }
        }
    }

    /**
     * Returns the gap in front of agent idx, derived from its stored gap (timeA) and the time
     * since the last sync. Packed agents before the front index always read 0. The entering
     * agent's gap changes by the difference between its speed and the conveyor speed.
     */
    final double getItemPosition(int idx) {
        if (idx < frontIndex) return 0;

        T agent = agents.get(idx);

        double position = agent.ext(ProcessModelingHelpers.extensionClass).timeA;

        //the chaser closes its gap at the chase speed
        if (idx == frontIndex) {
            // The chaser's gap shrinks at the chase speed. For example, stored gap 5, item speed
            // 2, exit speed 0.5 and two time units since frontTime give 5 - 1.5*2 = 2. Results
            // below zero clamp to 0.
            position = clampToZero(position - getChaseSpeed() * (time() - frontTime));
        } else if (idx == agents.size() - 1 && !isEntranceClosed()) {
            //the entering agent changes its gap by the difference between its speed and the conveyor speed since lastEnterTime
            position = clampToZero(position - (getItemSpeed(idx) - this.speed) * (time() - lastEnterTime));
        }

        return position;
    }

    /**
     * Applies a new exit speed; positive infinity means the exit has been cleared altogether.
     */
    final void setExitSpeed(double newExitSpeed) {
        // Positive infinity means the exit is cleared for good. Listeners hear it before the state
        // is rebuilt.
        if (newExitSpeed == Double.POSITIVE_INFINITY) {
            onFullExit();// notify listeners
        }

        //now getExitBlockLength() starts from the new lastExitUpdateTime
        exitBlockLength = getExitBlockLength();
        // Must follow the line above, which measures the remaining block from the old update time
        // and the old exit speed.
        lastExitUpdateTime = time();

        //recalculate front agent position/speed after exitSpeed is updated
        updateFrontItem();

        // A positive remaining block means the exit is still occupied.
        if (exitBlockLength > 0) { //we block the exit
            if (newExitSpeed == Double.POSITIVE_INFINITY) { //chain has been emptied altogether (for good)
                // With the exit gone, the first agent becomes the chaser and the leftover block
                // becomes extra gap for it, so the total still equals length. For example, gap 1
                // plus 0.4 of block gives 1.4.
                frontIndex = 0;
                frontTime = time();

                //the remaining exit block length is added to the gap of the first agent
                if (!agents.isEmpty()) {
                    agents.getFirst().ext(ProcessModelingHelpers.extensionClass).timeA += exitBlockLength;
                }

                // There is no exit block now, and packed agents have nothing to move with, so
                // exitSpeed becomes 0.
                exitBlockLength = -1;
                exitSpeed = 0;

                // Only with agents left is there a chaser to schedule and an enterer to restart.
                if (!agents.isEmpty()) {
                    scheduleChase();
                    resumeEntering();
                }
                return;
            }

            //the speed of moving agents after exit block is clear
            exitSpeed = Math.min(this.speed, newExitSpeed);
        } else { //exit block is clear
            // A drained block stays at length 0 unless the exit was cleared for good, in which
            // case it becomes -1. Packed agents stand still in both cases.
            exitBlockLength = (newExitSpeed == Double.POSITIVE_INFINITY ? -1 : 0);
            exitSpeed = 0;
        }

        if (frontIndex < agents.size()) {
            scheduleChase();//the type or speed of the first agent has changed - need to rebuild the chaser
        } else { //only consider updating enterer if last agents already in place
            updateExitState();
        }

        // Agents packed against the end with no exit block have arrived, so the first one is
        // reported.
        if (frontIndex > 0 && exitBlockLength < 0) {
            onAtExit(agents.getFirst());
        }
    }

    /**
     * Precondition: no agent is currently entering (entranceSpeed negative). Otherwise this raises
     * an error.
     */
    final void enterConveyor(T agent, double dReqSpeed) {
        if (!isEntranceClosed()) {
            error("Not open");
        }

        //free space left at the entrance
        double dDistance = clampToZero(this.length - getCumulativeLength(agents.size()));

        // The requested speed is kept as the limit for later speed-ups. The actual entering speed
        // never exceeds the conveyor speed.
        enterSpeedLimit = dReqSpeed;
        entranceSpeed = Math.min(dReqSpeed, this.speed);

        //with no free space, the new agent cannot move faster than the agent ahead of it
        if (dDistance == 0 && getItemSpeed(agents.size() - 1) < entranceSpeed) {
            entranceSpeed = getItemSpeed(agents.size() - 1);
            onEnterSpeedChanged(entranceSpeed);
        }
        lastEnterTime = time();

        ProcessEntity pEnt = agent.ext(ProcessModelingHelpers.extensionClass);

        // The new agent's gap is the free space at the entrance, and 0 means it touches the agent
        // ahead. For example, length 20 with 17 occupied gives a gap of 3.
        pEnt.timeA = dDistance;

        int oldLastIdx = agents.size();

        // After adding, fullEnter is set to fire once the agent's whole length has passed at
        // entranceSpeed. For example, length 2 at speed 0.5 gives 4 time units.
        agents.add(agent);

        //fires when the new agent has fully entered the conveyor
        fullEnter.restart(pEnt.length / entranceSpeed);

        //the new agent is the front agent
        if (oldLastIdx == frontIndex) {
            // The new agent is the front one only when every agent ahead is packed. A zero gap
            // packs it at once; otherwise it starts chasing.
            frontTime = time();
            if (dDistance == 0) { //already touches the agent ahead
                ++frontIndex;
            } else {
                scheduleChase();
            }
        }
    }

    final boolean isEntranceClosed() {
        return entranceSpeed < 0;
    }

    /**
     * Removes agent idx and closes the hole so that gaps and lengths still add up to length.
     */
    final T removeAt(int idx) {
        // Must run before the removal, while the old front index and frontTime still describe the
        // chaser.
        if (idx <= frontIndex) {
            //recalculate front agent position/speed (based on the OLD front index!), since it changes it's chasing another agent
            updateFrontItem();
        }

        //Since there are some modifications to agents ahead,
        //the position of the entering agent is going to change, - syncing it first (important to do
        //this after updating the frontIndex item, since removing an item could result in a new chaser)
        syncLastItem();

        T atPos = agents.remove(idx);

        // the agent behind takes over the gap and length of the removed agent
        if (idx < agents.size()) 
        {
            T newAgent = agents.get(idx);
            // The follower inherits the removed agent's gap and length. For example, removed gap 1
            // and length 2 with follower gap 3 give a follower gap of 6.
            newAgent.ext(ProcessModelingHelpers.extensionClass).timeA += (atPos.ext(ProcessModelingHelpers.extensionClass).timeA + atPos.ext(ProcessModelingHelpers.extensionClass).length);
        }

        // Removing at or ahead of the chaser makes the agent now at idx the chaser, since its gap
        // has just grown.
        if (idx <= frontIndex) {
            frontIndex = idx;
            frontTime = time();
            if (frontIndex < agents.size()) { //the front item is now chasing another item, reschedule chase
                scheduleChase();
            } else { //no next item, terminate timeout
                chaseTarget.reset();
            }

            updateExitState();
        }

        if (!isEntranceClosed()) {
            // After removal, idx equal to the size means the entering (last) agent was the one
            // taken. The entrance is freed and listeners are told.
            if (idx == agents.size()) {//the entering agent itself was removed
                fullEnter.reset();
                entranceSpeed = -1;
                enterSpeedLimit = -1;
                onEntranceOpened();
            } else { //the entering agent is still there
                // Agents ahead have changed, so a stopped enterer may move again.
                resumeEntering();
            }
        }

        return atPos;
    }

    /**
     * Schedules chaseTarget for when the chaser's gap reaches 0. For example, gap 3 at chase speed
     * 1.5 gives 2 time units. A chase speed of zero or less never closes the gap, so no event is
     * kept.
     */
    private void scheduleChase() {
        double chaseSpeed;// calculate when first item will reach zero

        if ((chaseSpeed = getChaseSpeed()) > 0) {
            chaseTarget.restart(getItemPosition(frontIndex) / chaseSpeed);
        } else { //zero speeds, nothing to schedule
            chaseTarget.reset();
        }
    }

    /**
     * Returns the cumulative length of agents up to the specified index. Agent at this
     * index might not be at its final position at the time (then its position is the "leading edge") or it does not exist
     * (then this is the full length).
     */
    final double getCumulativeLength(int endIdx) {
        // Sums from the exit end: the remaining exit block, then gap plus length of each agent
        // before endIdx, then only the gap of agent endIdx. For example, block 2, agents (gap 1,
        // length 3) and (gap 0.5, length 2), and endIdx 1 give 2 + 1 + 3 + 0.5 = 6.5. An endIdx
        // equal to the size gives the total occupied length.
        double cumulated = getExitBlockLength();

        for (int i = 0; i < endIdx; i++) {
            cumulated += getItemPosition(i) +
                         agents.get(i).ext(ProcessModelingHelpers.extensionClass).length;
        }

        if (endIdx < agents.size()) {
            cumulated += getItemPosition(endIdx);
        }

        return cumulated;
    }

    /**
     * Positive infinity removes the first agent outright and reports that the chain has emptied.
     */
    final T exitFirst(double saveSpeed) {
        if (saveSpeed == Double.POSITIVE_INFINITY) {
            T exitedAgent = removeAt(0);

            //will notify listeners that the chain has emptied altogether (for good)
            onFullExit();
            return exitedAgent;
        }

        // recalculate front agent position/speed before changing the front agent
        updateFrontItem();

        //get the lead agent, which will become the exit gate
        T nThis = agents.removeFirst();
        // The removed agent was counted among the packed agents, so the front index shifts along
        // with the deque.
        --frontIndex;

        ProcessEntity pInst = nThis.ext(ProcessModelingHelpers.extensionClass);
        // The leaving agent's length becomes the exit block, which shrinks at exitSpeed from now
        // on. The block never moves faster than the conveyor.
        exitBlockLength = pInst.length;    //whatever this agent's length is becomes the new exit gate
        lastExitUpdateTime = time();
        exitSpeed = Math.min(saveSpeed, this.speed);

        if (frontIndex < agents.size()) { //the chased agent is 'exited', reschedule chase
            scheduleChase();
        } else { //no agent left to chase the exit gate
            updateExitState();
        }
        return nThis;
    }

    /**
     * Update information that can be requested from inner conveyor state
     * Should be called every time the front agent changes
     */
    private void updateExitState() {
        // When every agent, the entering one included, is packed, the enterer moves with the exit,
        // capped by its own limit.
        if (frontIndex == agents.size() &&
            !isEntranceClosed()) { //this agent is where the exit gate is

            //now this agent is dependent on the exit gate
            setEntranceSpeed(Math.min(this.exitSpeed, this.enterSpeedLimit));
        }
    }

    /**
     * @return the remaining length of the exit block, or 0 if there is none
     */
    final double getExitBlockLength()
    {
        // A value of -1 (no block) reads as 0. Otherwise the block drains at exitSpeed since its
        // last update. For example, 4 at speed 1 after 1.5 time units gives 2.5, clamped at 0.
        if (exitBlockLength < 0) return 0;
        return clampToZero(exitBlockLength - exitSpeed * (time() - lastExitUpdateTime));
    }

    /**
     * @return difference between the front item speed and the exit speed
     * */
    private double getChaseSpeed() {
        //if positive front agent moving faster, will shrink up against the exit agent, if negative, not
        return getItemSpeed(frontIndex) - exitSpeed;
    }

    /**
     * Distance from the exit end to the agent's leading edge, matched by reference. It is an error
     * if the agent is not on this conveyor.
     */
    final double getAgentPosition(T agent) {
        double position = getExitBlockLength();
        int size = agents.size();
        for (int i = 0; i < size; i++) {
            position += getItemPosition(i);

            Agent pAg = agents.get(i);

            if (agent == pAg) {
                return position;
            } else {
                position += pAg.ext(ProcessModelingHelpers.extensionClass).length;
            }

        }

        throw getOwner().error(String.format("Entity %s not found in the conveyor %s", agent, getOwner().getFullName()));
    }

    /**
     * Checks by assertions only, so it does nothing unless assertions are enabled. Invariant: the
     * remaining exit block plus every gap and length equals length within EPSILON.
     */
    private void checkConsistency()
    {
        double dZSum = getExitBlockLength();
        assert dZSum >= 0
                : String.format("Consistency check error: negative exitBlockLength: %s", dZSum);

        //first tally up everything BEFORE the chaser (i.e. in the exit block)
        for (int i = 0; i < frontIndex; i++)
        {
            T pi = agents.get(i);

            dZSum += pi.ext(ProcessModelingHelpers.extensionClass).getLength();
        }

        assert exitBlockLength >= 0 || exitSpeed == 0
        		: String.format("Consistency check error: exitBlockLength: %s, exitSpeed: %s",
        				exitBlockLength, exitSpeed);

        //now sum the chaser
        if (agents.size() > frontIndex)
        {
            T pchaser = agents.get(frontIndex);

            double dchaseDist = pchaser.ext(ProcessModelingHelpers.extensionClass).timeA -
                    (getItemSpeed(frontIndex) - this.exitSpeed) * (time() - frontTime);

            assert dchaseDist >= -EPSILON
            		: String.format("Consistency check error: negative distance in package-chaser: %s, for item %d in the conveyor of size %d",
            				dchaseDist, this.frontIndex, this.agents.size());

            dZSum += dchaseDist + pchaser.ext(ProcessModelingHelpers.extensionClass).getLength();
        }

        //now all up to first entering tank (those behind it are already in place)
        for (int i = frontIndex + 1, nagentsMinus1 = agents.size() - 1; i < nagentsMinus1; i++) //note that if only one agent, we don't update position
        {
            T pi = agents.get(i);

            dZSum += pi.ext(ProcessModelingHelpers.extensionClass).timeA + pi.ext(ProcessModelingHelpers.extensionClass).getLength();
        }

        if (agents.size() - 1 > frontIndex)
        {
        		T pLast = agents.getLast();

 			if (!isEntranceClosed())
 			{
        		double dLastItemDist = pLast.ext(ProcessModelingHelpers.extensionClass).timeA;
        		double dLastItemDeltaSpeed = getItemSpeed(this.agents.size() - 2) - this.entranceSpeed;

        		assert dLastItemDeltaSpeed >= 0;
        		dLastItemDist += dLastItemDeltaSpeed * (time() - this.lastEnterTime);
        		assert dLastItemDist >= -EPSILON
        				: String.format("Consistency check error: negative distance in entering entity: %s, for item %d", 
        						dLastItemDist, this.agents.size() - 1);
 	            dZSum += dLastItemDist;
 			} else {
 	            dZSum += pLast.ext(ProcessModelingHelpers.extensionClass).timeA;
 			}

        	dZSum += pLast.ext(ProcessModelingHelpers.extensionClass).getLength();
        }

        assert Math.abs(dZSum - this.length) <= EPSILON
        		: String.format("Consistency check error: %s instead of %s. exitBlockLength=%s (last updated: %s)", 
        				dZSum, this.length, getExitBlockLength(), this.exitBlockLength);
    }

    /**
     * True when speed is non-zero and either the exit block and packed agents move, a chaser is
     * closing its gap, or no agent is entering.
     */
    public final boolean isMoving() {
        return speed != 0 && (
                (exitSpeed > 0 || frontIndex < agents.size() || isEntranceClosed()));
    }

    /**
     * Recalculate front agent position/speed ONLY when adding/removing items from in front of it.
     * (Front agent starts chasing new item or leaves the area chasing the exit gate at a different speed.)
     */
    private void updateFrontItem()
    {
        // Freezes the chaser's derived gap into timeA and restarts its clock, so later speed or
        // index changes are measured from now. Call this before anything that changes which agent
        // chases or how fast.
        if (frontIndex < agents.size()) {
            //set the knowledge what were the front agent speed at the time this speed was changed
            Agent pFront = agents.get(frontIndex);
            pFront.ext(ProcessModelingHelpers.extensionClass).timeA = getItemPosition(frontIndex);
            frontTime = time();

            //if the front agent is also the entering agent, its entering sync time is updated too
            if (this.frontIndex == this.agents.size() - 1 && !isEntranceClosed()) {
                // Both clocks describe the same agent, so both restart.
                this.lastEnterTime = frontTime;
            }
        }
    }

    /**
     * Restarts the entering agent if it has been stopped.
     */
    private void resumeEntering() {
        // Only an entering agent held at speed 0 is restarted, at the conveyor speed capped by its
        // limit.
        if (!isEntranceClosed() && entranceSpeed == 0) {
            setEntranceSpeed(Math.min(this.speed, this.enterSpeedLimit));
        }
    }

    /**
     * Applies a new limit to the entering speed.
     * @param max the new entering speed limit
     * @return the resulting entering speed
     **/
    final double computeEntranceSpeed(double max)
    {
        double atFront;
        // The cap is the exit speed when all other agents are packed, otherwise the conveyor
        // speed.
        atFront = (this.frontIndex == this.agents.size()) ? this.exitSpeed : this.speed;

        double newLimit = Math.min(max, atFront);

        //only if speed actually changed do we need to resync, then update the info on the max enter speed
        if (newLimit != this.entranceSpeed) {
            //first sync the last agent to get proper position, then update enter speed
            syncLastItem();
            // Synced first so the distance covered at the old speed is kept.
            setEntranceSpeed(newLimit);
        }
        // The limit is stored even when the speed stays the same, for later raises in setSpeed,
        // resumeEntering and updateExitState.
        this.enterSpeedLimit = max;

        return this.entranceSpeed;
    }

    /**
     * Entrance speed isn't allowed to change directly outside this function.
     */
    private void setEntranceSpeed(double speed)
    {
        //no change in speed, nothing to do here, without this check, fullEnter will reschedule just b/c unchanged speed
        if (speed == this.entranceSpeed) return;

        //Update frontIndex to include the moving agent that previously saw the exit block as length 0
        //(before the front agent could start moving and opening the exit block)
        if (this.frontIndex == this.agents.size() && speed < this.exitSpeed) {
            // All agents, the enterer included, were packed. Moving slower than the exit, the
            // enterer drops behind and becomes the chaser again. Only one step back is needed,
            // since only the enterer can separate.
            --this.frontIndex;
            this.frontTime = time();
        }

        this.entranceSpeed = speed;

        //if entering speed is positive, set planned event for when the last agent finishes arrival,
        //based on how far from time of full exit current tank length is from my length
        if (this.entranceSpeed == 0) {
            // At zero speed entering never finishes, so no event is kept and no division by zero
            // happens.
            this.fullEnter.reset();
        } else {
            // Time for the part still outside the conveyor. For example, 12 occupied on length 10
            // at speed 0.5 gives 4.
            this.fullEnter.restart(clampToZero(this.getCumulativeLength(this.agents.size()) - this.length) / this.entranceSpeed);
        }

        //the entering agent is the chaser, so the chase is rescheduled
        if (frontIndex == this.agents.size() - 1) {
            // The enterer's speed is its chase speed, so the chase time changes.
            scheduleChase();
        }

        this.onEnterSpeedChanged(this.entranceSpeed);
    }

    /**
     * Freezes the entering agent's derived gap into timeA and restarts its clock. If it is also
     * the chaser, the chase clock restarts with it. Does nothing while no agent is entering.
     */
    private void syncLastItem() {
        if (!isEntranceClosed())
        {
            T pLast = agents.getLast();
            pLast.ext(ProcessModelingHelpers.extensionClass).timeA = getItemPosition(agents.size() - 1);
            lastEnterTime = time();

            if (this.frontIndex == this.agents.size() - 1) {
                frontTime = lastEnterTime;
            }
        }
    }

    /**
     * If the argument is very close to 0, return 0, otherwise return the positive part of the argument
     */
    private static double clampToZero(double x)
    {
        // Values within EPSILON of zero, or negative, give 0. For example, 3e-7 and -2 both give
        // 0, while 0.5 stays 0.5.
        if (Math.abs(x) < EPSILON)
        {
            return 0;
        }
        else
        {
            return x > 0 ? x : 0;
        }
    }

    final T getAgent(int position)
    {
        return agents.get(position);
    }

    /**
     * Special constructor to create a new agent
     */
    public ConveyorBase_xjal(Engine engine, Agent owner, AgentList<? extends ConveyorBase_xjal> population) {
        super(engine, owner, population);
        // Shapes are built first. The base structure is instantiated only when this class is the
        // most derived one.
        createPersistentShapes();

        if (isTopLevelClass_xjal(ConveyorBase_xjal.class)) {
            instantiateBaseStructure_xjal();
        }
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
    private static void resetStaticHelper() {

    }

  public ConveyorBase_xjal() {
    createPersistentShapes();
  }

  /**
   * Parameter constructor with arguments
   */
  public ConveyorBase_xjal(double p_length, boolean p_accumulating) {
    createPersistentShapes();
    markParametersAreSet();
    this.length = p_length;
    this.accumulating = p_accumulating;
  }

    @Override
    @AnyLogicInternalCodegenAPI
    public void create() {
        super.create();

        resetState();

        setupInitialConditions_xjal(ConveyorBase_xjal.class);

        // onCreate runs here only when this class is the most derived one.
        if (isTopLevelClass_xjal(ConveyorBase_xjal.class)) {
            onCreate();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void start() {
        super.start();

        // The timeouts start with the block.
        fullEnter.start();
        chaseTarget.start();

        if (isTopLevelClass_xjal(ConveyorBase_xjal.class)) {
            onStartup();
        }
    }

    @AnyLogicInternalCodegenAPI
    public void setupPlainVariables_xjal() {
        resetState();
    }

    @AnyLogicInternalCodegenAPI
    private void resetState() {
        // Negative entranceSpeed and exitBlockLength mean no entering agent and no exit block. The
        // NaN times are set on the first sync. The initial speed is 10.
        entranceSpeed = -1;
        frontIndex = 0;
        frontTime = Double.NaN;
        lastEnterTime = Double.NaN;
        exitBlockLength = -1;
        speed = 10;
        enterSpeedLimit = -1;
    }

  /**
   * @return the owner if it is a Conveyor, otherwise null
   */
  public Conveyor get_Conveyor() {
    Agent __ownr = getOwner();
    if (__ownr instanceof Conveyor) {
      return (Conveyor)__ownr;
    }
    return null;
  }

  @Override
  public AgentList<? extends ConveyorBase_xjal> getPopulation() {
    return (AgentList<? extends ConveyorBase_xjal>) super.getPopulation();
  }

  @Override
  public List<? extends ConveyorBase_xjal> agentsInRange(double dist) {
    return (List<? extends ConveyorBase_xjal>) super.agentsInRange(dist);
  }

    public ViewArea _origin_VA = new ViewArea(this, "[Origin]", 0.0, 0.0, ViewArea.TOP_LEFT, ViewArea.SPECIFIED_ZOOM,
            1.0, 100.0, 100.0);

    @Override
    @AnyLogicInternalCodegenAPI
    public int getViewAreas(Map<String, ViewArea> _vas) {
        // A null map still counts this entry.
        if (_vas != null) {
            _vas.put("_origin_VA", _origin_VA);
        }
        int _entries_ = 1;
        _entries_ += super.getViewAreas(_vas);
        return _entries_;
    }

  // Active shape ids
  @AnyLogicInternalCodegenAPI
  private static int valueTextShapeId = 1;
  @AnyLogicInternalCodegenAPI
  private static int speedTextShapeId = 2;
  @AnyLogicInternalCodegenAPI
  private static int gateShapeId = 3;

  static private int polylineShapeId = 4;

  /**
   * First shape id not used by this class.
   */
  @AnyLogicInternalCodegenAPI 
    static private int unusedShapeId = 5;

  @AnyLogicInternalCodegenAPI 
  public boolean isPublicPresentationDefined() {
    return false;
  }

  @AnyLogicInternalCodegenAPI 
  private static double[] createPolylineDx() {
    return new double[] {0, 11, 0};
  }

  @AnyLogicInternalCodegenAPI 
  private static double[] createPolylineDy() {
    return new double[] {0, 5, 10};
  }


  // Used for speedup accessing shape values
  private ShapeText valueText;

  private ShapeText speedText;

  private ShapeRectangle gateRectangle;


  @AnyLogicInternalCodegenAPI 
  private static Font primaryFont = new Font("SansSerif", Font.PLAIN, 10);
  @AnyLogicInternalCodegenAPI 
  private static Font secondaryFont = primaryFont;

  /**
   * Handles a click on the shape with the given id.
   */  
  @Override
  @AnyLogicInternalCodegenAPI 
  public boolean onShapeClick(int shapeId, int shapeIndex, double unconvertedX, double unconvertedY) {
    switch(shapeId) {
    // Shape 3 is the gate rectangle, and clicks on it are consumed.
    case 3:
            return true;

      default:
        return super.onShapeClick(shapeId, shapeIndex, unconvertedX, unconvertedY);
    }
  }

  @AnyLogicInternalCodegenAPI 
  private static int[] emptyShapeGroup = new int[0];

  private static int unusedIndex = -1;
  private static int unusedCounter = 0;

  /**
   * Returned for id -1, so it must list every id constant.
   */
  @AnyLogicInternalCodegenAPI 
  private static int[] allShapeIds = new int[] {
    valueTextShapeId,
    speedTextShapeId,
    gateShapeId,
    polylineShapeId
    };

  /**
   * Provides the ids of the subshapes contained in this shape.
   * shapeId = -1 returns all shape ids, shapeId = 0 returns an empty group.
   */ 
  @AnyLogicInternalCodegenAPI 
  @Override
  public int[] getShapeGroupContent(int shapeId) {
    switch(shapeId) {
      case -1:
        return allShapeIds;
      case 0:
        return emptyShapeGroup;
      default:
        return super.getShapeGroupContent(shapeId);
    }
  }

  @AnyLogicInternalCodegenAPI 
  @Override
  public String getNameOfShape(int shapeId) {
    switch(shapeId) {
      case 4:
          return "polyline";
      default:
        return super.getNameOfShape(shapeId);
    }
  }

  /**
   * Returns the type of the shape with the given id.
   */
  @Override
  @AnyLogicInternalCodegenAPI 
  public ShapeType getShapeType(int shapeId) {
    switch(shapeId) {
        case 4: 
            return SHAPE_POLYLINE;
        case -1:
            return SHAPE_GROUP;
        case 0: 
            return SHAPE_GROUP;

      default:
        return super.getShapeType(shapeId);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI 
  public double getShapeX(int shapeId, int shapeIndex) {
    switch(shapeId) {
        case 4:
            // Polyline origin; its point offsets are relative to it.
            return 0 + 40.0;
      default:
        return super.getShapeX(shapeId, shapeIndex);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI 
  public double getShapeY(int shapeId, int shapeIndex) {
    switch(shapeId) {
        case 4:
            return 0 + 45.0;
      default:
        return super.getShapeY(shapeId, shapeIndex);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI 
  public Color getShapeLineColor(int shapeId, int shapeIndex) {
    switch(shapeId) {
        case 4:
            return UtilitiesColor.navy;
      default:
        return super.getShapeLineColor(shapeId, shapeIndex);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI 
  public LineStyle getShapeLineStyle(int shapeId, int shapeIndex) {
    switch(shapeId) {
        case 4:
            return LINE_STYLE_DOTTED;
      default:
        return super.getShapeLineStyle(shapeId, shapeIndex);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI 
  public int getShapeNPoints(int shapeId, int shapeIndex) {
    switch(shapeId) {
        case 4:
            // Matches the three entries in polylineDx and polylineDy.
            return 3;
      default:
        return super.getShapeNPoints(shapeId, shapeIndex);
    }
  }

  @AnyLogicInternalCodegenAPI 
  private static double[] polylineDx = createPolylineDx();

  @Override
  @AnyLogicInternalCodegenAPI 
  public double[] getShapePointsDx(int shapeId, int shapeIndex) {
    switch(shapeId) {
        case 4:
            return polylineDx;
      default:
        return super.getShapePointsDx(shapeId, shapeIndex);
    }
  }

  @AnyLogicInternalCodegenAPI 
  private static double[] polylineDy = createPolylineDy();

  @Override
  @AnyLogicInternalCodegenAPI 
  public double[] getShapePointsDy(int shapeId, int shapeIndex) {
    switch(shapeId) {
        case 4:
            return polylineDy;
      default:
        return super.getShapePointsDy(shapeId, shapeIndex);
    }
  }

  @AnyLogicInternalCodegenAPI 
  private void updateValueText(ShapeText shape) {
    // Hidden while there is no exit block. Shows remaining length / last synced length @ exit
    // speed.
    boolean hidden = exitBlockLength < 0;
    shape.setVisible(!hidden);
    if (!hidden) {
      shape.setText(getExitBlockLength() + " / " + exitBlockLength  + " @ " + exitSpeed);;
    }
  }

  @AnyLogicInternalCodegenAPI 
  private void updateSpeedText(ShapeText shape) {
    // Hidden when every agent is packed and there is no chaser.
    boolean hidden = frontIndex >= agents.size();
    shape.setVisible(!hidden);
    if (!hidden) {
      shape.setText(getItemSpeed(frontIndex));;
    }
  }

    @AnyLogicInternalCodegenAPI
    private void createPersistentShapes() {
        valueText = new ValueTextShape(this, SHAPE_DRAW_2D, true, 35, 65, 0, 0, UtilitiesColor.black, "text", primaryFont, ALIGNMENT_LEFT);
        speedText = new SpeedTextShape(this, SHAPE_DRAW_2D, true, 35, 80, 0, 0, UtilitiesColor.blue, "text", secondaryFont, ALIGNMENT_LEFT);
        gateRectangle = new GateRectangleShape(this, SHAPE_DRAW_2D, true, 29, 43, 0, 0, UtilitiesColor.blue, UtilitiesColor.lavender, 32, 14, 10, 1, LINE_STYLE_DOTTED);
    }

    @AnyLogicInternalCodegenAPI
    private static void resetStaticShapes() {
    }

  /**
   * Returns active shape by id
   */
  @Override
  @AnyLogicInternalCodegenAPI 
  public Object getPersistentShape(int shapeId) {
    switch(shapeId) {
        case 0:
            return null;
        case 1: return valueText;
        case 2: return speedText;
        case 3: return gateRectangle;
      default:
        return super.getPersistentShape(shapeId);
    }
  }

  /**
   * Returns id of shape element by reference
   */
  @Override
  @AnyLogicInternalCodegenAPI 
  public String getNameOfShape_xjal(Object shape) {
    if (shape == null) return null;
    // Any exception during the lookup reports no name.
    try { 
      String name;
      if ((name = checkNameOfShape_xjal(shape, valueText, "text")) != null) return name;
      if ((name = checkNameOfShape_xjal(shape, speedText, "text1")) != null) return name;
      if ((name = checkNameOfShape_xjal(shape, gateRectangle, "rectangle1")) != null) return name;
    } catch (Exception ex) {
      return null;
    }
    return super.getNameOfShape_xjal(shape);
  }

  @AnyLogicInternalCodegenAPI 
  private void drawParameters(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean hideElements) {

    if (!hideElements) {
      drawParameter(panel, g, 500, 40, 10, 0, "length", this.length, 0);
    }

    if (!hideElements) {
      drawParameter(panel, g, 500, 60, 10, 0, "accumulating", this.accumulating, 0);
    }

    if (!hideElements) {
      drawParameter(panel, g, 500, 100, 10, 0, "onEnterSpeedChanged", null, 4096);
    }

    if (!hideElements) {
      drawParameter(panel, g, 500, 120, 10, 0, "onEntranceOpened", null, 4096);
    }

    if (!hideElements) {
      drawParameter(panel, g, 500, 160, 10, 0, "onAtExit", null, 4096);
    }

    if (!hideElements) {
      drawParameter(panel, g, 500, 140, 10, 0, "verifyExitSpeedLimitChange", null, 4096);
    }

    if (!hideElements) {
      drawParameter(panel, g, 500, 180, 10, 0, "onFullExit", null, 4096);
    }
  }

  @AnyLogicInternalCodegenAPI 
  @Override
  public void drawModelElements(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
          super.drawModelElements(panel, g, isExternalAnimator, true);
          drawParameters(panel, g, isExternalAnimator);
  }

  @AnyLogicInternalCodegenAPI 
  private boolean addInspectAt(com.xj.anylogic.engine.presentation.Panel panel, double inspX, double inspY, boolean hideElements) {
    boolean found = false;
    // Because of the else-if, at most one inspect is added per click.
    if (!hideElements && modelElementContains(inspX, inspY, 500, 40)) {
      panel.addInspect(500, 40, this, "length");
      found = true;
    } else
    if (!hideElements && modelElementContains(inspX, inspY, 500, 60)) {
      panel.addInspect(500, 60, this, "accumulating");
      found = true;
    }
    return found;
  }

  @AnyLogicInternalCodegenAPI 
  @Override
  public boolean onClickModelAt(com.xj.anylogic.engine.presentation.Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
    boolean found = false;
    // This block's own parameters take precedence over the elements of the superclass.
    found = addInspectAt(panel, xmouse, ymouse, isExternalAnimator);
    if (found) return true;
    found = super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
    return found;
  }

    @AnyLogicInternalCodegenAPI
    private static final class ValueTextShape extends ShapeText {
        @AnyLogicInternalCodegenAPI
        private final static long serialVersionUID = 180858213041078083L + 0;

        private ConveyorBase_xjal conveyor;

        ValueTextShape(ConveyorBase_xjal conveyor, ShapeDrawMode presentationMode, boolean isRelative, double x, double y, double w, double h, Color textColor, String text, java.awt.Font font, TextAlignment alignment) {
            super(presentationMode, true, x, y, 0, 0, textColor, text, font, alignment);
            this.conveyor = conveyor;
        }

        @Override
        public final void updateDynamicProperties(boolean fast) {
            conveyor.updateValueText(this);
            super.updateDynamicProperties(fast);
        }
    }

    @AnyLogicInternalCodegenAPI
    private static final class SpeedTextShape extends ShapeText {
        @AnyLogicInternalCodegenAPI
        private final static long serialVersionUID = 180858213041078087L + 0;

        private ConveyorBase_xjal conveyor;

        SpeedTextShape(ConveyorBase_xjal conveyor, ShapeDrawMode presentationMode, boolean isRelative, double x, double y, double w, double h, Color textColor, String text, java.awt.Font font, TextAlignment alignment) {
            super(presentationMode, true, x, y, 0, 0, textColor, text, font, alignment);
            this.conveyor = conveyor;
        }

        @Override
        public final void updateDynamicProperties(boolean fast) {
            conveyor.updateSpeedText(this);
            super.updateDynamicProperties(fast);
        }
    }

    @AnyLogicInternalCodegenAPI
    private static final class GateRectangleShape extends ShapeRectangle {
        @AnyLogicInternalCodegenAPI
        private final static long serialVersionUID = 180858213041138434L + 0;

        private ConveyorBase_xjal conveyor;

        GateRectangleShape(ConveyorBase_xjal conveyor, ShapeDrawMode presentationMode, boolean isRelative, double x, double y, double w, double h, java.awt.Paint fillPaint, java.awt.Paint linePaint, double width, double height, double rx, double ry, LineStyle lineStyle) {
            super(presentationMode, true, x, y, 0, 0, fillPaint, linePaint, width, height, rx, 1, lineStyle);
            this.conveyor = conveyor;
        }

        @AnyLogicInternalCodegenAPI
        public final boolean onClick(double x, double y) {
            // The id 3 must match gateShapeId so that onShapeClick handles it.
            return conveyor.onShapeClick(3, 0, x, y);
        }
    }

  @Override
  @AnyLogicInternalCodegenAPI
  public void onDestroy()
  {
    // The timeouts are destroyed before the block itself.
    fullEnter.onDestroy();
    chaseTarget.onDestroy();
    super.onDestroy();
  }
}
