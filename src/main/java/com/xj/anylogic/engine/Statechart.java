package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.OwnerRestorable;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The agent is transient and gets reattached through restoreOwner after deserialization.
 */
public class Statechart implements OwnerRestorable, Serializable {
	private static final long serialVersionUID = -1292165324460661780L;

	/**
	 * Get name of this Statechart
	 */
	public String getName() {
		return agent.getNameOf(this);
	}

	/**
	 * @return full name of this Statechart
	 */
	public String getFullName() {
		return agent.getFullName() + '.' + getName();
	}
	
	/**
	 * Returns the string representation of the specified statechart
	 * @return the full name of this statechart and description of its current state, active transitions and pending events
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getFullName());
		sb.append(EngineHelpers.lineSeparator);
		// active state
		sb.append(Messages.activeStateLabel).append(getAgent().getNameOfState(getActiveSimpleState()))
			.append(EngineHelpers.lineSeparator); 
		// active transitions
		sb.append(Messages.activeTransitionsLabel).append(" [").append(transitionCount).append("]:");
		for (int i = 0; i < transitionCount; i++) {
			sb.append(transitions[i]).append(' ');
		}
		if(pendingEvents != null){
			sb.append(EngineHelpers.lineSeparator);
			sb.append(Messages.pendingEventsLabel).append(" [").append(pendingEvents.size()).append("]:").append(EngineHelpers.lineSeparator);
			int i = 0;
			for(Object e : pendingEvents){
				sb.append(i).append(": ").append(e).append(EngineHelpers.lineSeparator);
				// Only the first ten pending events are listed, followed by "...".
				if(i == 9){
					sb.append("...").append(EngineHelpers.lineSeparator);
					break;
				}
				i++;
			}
		}
		return sb.toString();
	}	

	/**
	 * Returns the active object (i.e. Agent) this statechart belongs to.
	 * 
	 * @return this.agent
	 */
    public Agent getAgent() {
		return agent;
	}

	@Deprecated
	public Agent getActiveObject() {
		return agent;
	}

	/**
   * Receives an external message. The message is offered to every active message transition
   * of this statechart.
   * 
   * @param 	message 	the message
   * @return  <code>true</code> if at least one active message transition accepted the message or <br>
   * 			<code>false</code> otherwise
   */
    public boolean receiveMessage(Object message) {
        boolean res = false;
        Transition t;
        // There is no early exit, so every active message transition sees the message and several
        // may accept it.
        for (int i = 0; i < transitionCount; i++) {
        	t = transitions[i];
            if (t instanceof TransitionMessage) {
              if (((TransitionMessage)t).acceptMessage(message)) res = true;
            }
        }
        return res;
    }

    /**
   * Receives an external integer message. The internal processing is the same as in the
   * {@link #receiveMessage(Object message)} method but the input message is formed on the
   * base of specified integer value.

   * @param message the integer value used to form a message
   * @return true if at least one active message transition accepted the message, false otherwise
   */
    public boolean receiveMessage(int message) {
        return receiveMessage(Integer.valueOf(message));
    }

    /**
	 * Return <code>true</code> if the given state is a <b>leaf state</b> and it is active.
	 * Return <code>true</code> if the given state is a <b>composite state</b> and
	 *         the state currently active is contained in the given state
	 * 
	 * @param state
	 *            constant identifying the state to be checked for activity
	 * @return true if the state is active, false otherwise
	 */
    public boolean isStateActive(short state) {
    	// For a composite state, the agent decides whether it contains the active leaf state.
    	return state == activeState || agent.stateContainsState(state, activeState);
    }

    /**
	 * Return the identifier of the currently active <b>atomic state</b>.
	 * 
	 * @return the identifier of the currently active simple state.
	 */
	public short getActiveSimpleState() {
		return activeState;
	}

    /**
   * Fires an event to the statechart. The event is queued and the queued events are offered
   * to the statechart in order; the first accepted event is removed together with the events before it.
   * Events queued at an earlier model time are discarded.
   */
    public void fireEvent(Object event) {
	    // The queue is created only on the first fired event.
	    if(pendingEvents == null) pendingEvents = new LinkedList<Object>();
	    double tim = getAgent().time();
	    // Events fired at the same model time accumulate, and a later time discards the older
	    // ones.
	    if(lastEventTime < tim) {
		    pendingEvents.clear();
	    }
	    lastEventTime = tim;
		pendingEvents.addLast(event);
		processPendingEvents();
    }


	private transient @AnyLogicCustomSerialization Agent agent;
	/**
	 * -1 means the statechart has not started, and start() reports an error otherwise.
	 */
	private short activeState = -1;
	/**
	 * Capacity is fixed at maxTransitions, so adding beyond it overflows the array.
	 */
	private Transition[] transitions;	// active transitions
	private int transitionCount = 0;
	// for fireEvent
	private LinkedList<Object> pendingEvents;
	private double lastEventTime = Double.NEGATIVE_INFINITY;

	public Statechart(Agent agent, short maxTransitions) {
		this.agent = agent;
		transitions = new Transition[maxTransitions];
	}
		
	@AnyLogicInternalCodegenAPI
	public void start(){
		if(activeState != -1){
			agent.error(getFullName() + Messages.statechartAlreadyStarted);
		}
		agent.executeActionOf(this);	
	}
		
	@AnyLogicInternalCodegenAPI
	public void setActiveState_xjal(short newState){
		activeState = newState;
	}
	
	/**
	 * A newly active transition may accept a queued event, so the queue is reprocessed.
	 */
	final void addTransition(Transition t){
		transitions[transitionCount++] = t;
		processPendingEvents();
	}

	/**
	 * Removal keeps the remaining transitions in order and throws if t is not active.
	 */
	final void removeTransition(Transition t){
		int i = 0;
		do {
			if(transitions[i] == t){
				for(; i < transitionCount-1; i++){
					transitions[i] = transitions[i+1];
				}
				transitionCount--;
				return;
			}
			i++;
		} while(i < transitionCount);
		throw new RuntimeException("INTERNAL ERROR: a statechart transition being deactivated is not active");
	}
	
	public void onChange(){
        Transition t;
		for(int i = 0; i < transitionCount; i++){
			t = transitions[i];
			if(t instanceof TransitionRate){
				((TransitionRate)t).reevaluate();
			}else if(t instanceof TransitionCondition){
				((TransitionCondition)t).reevaluate();
			}
		}
	}

	@AnyLogicInternalCodegenAPI
	public void onDestroy(){
		Transition t;
		for(int i = 0; i < transitionCount; i++){
			t = transitions[i];
			t.onDestroy();
		}
		transitionCount = 0;
	}

	private void processPendingEvents() {
		if(pendingEvents == null) return;
		// Queued events stay valid only within the model time they were fired.
		if(getAgent().time() > lastEventTime){
			pendingEvents.clear();
			return;
		}
		int k = 0;
		Iterator<Object> it = pendingEvents.iterator();
		// k counts the events before the first accepted one. If none is accepted, k equals the
		// size and the queue is kept.
		while(it.hasNext() && !receiveMessage(it.next())){
			k++;
		}
		if(k < pendingEvents.size()){
			// This removes the accepted event and all events before it, e.g. k = 2 removes three.
			for(int i = 0; i <= k; i++){
				pendingEvents.removeFirst();
			}
		}
	}

	@Override
	@Deprecated
	@AnyLogicInternalCodegenAPI
	public void restoreOwner(Object owner){
		// A non-Agent owner is ignored and the current agent is kept.
		if(owner instanceof Agent){
			this.agent = (Agent)owner;
		}
	}
}
