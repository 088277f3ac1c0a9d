package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.FlowchartPort;
import com.xj.anylogic.engine.Port;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Class for ports of processes.
 */
@AnyLogicInternalAPI
public class DEPort extends FlowchartPort<Object, Object> implements Serializable {
	/**
	 * One tracker is shared per root agent across all ports. Weak keys let an entry go once its
	 * root agent is no longer referenced.
	 */
	private static final Map<Agent, TransferQueue> trackersByAgent = new WeakHashMap<Agent, TransferQueue>();
	private TransferQueue tracker = null;
	
	private static final String packageName = DEPort.class.getPackage().getName(); 
	private boolean error = false;
	long counter; 
	private static final long serialVersionUID = 1L;

	public DEPort(FlowchartBlock owner) {
		super(owner);
	}
	
	private Agent getRootAgent() {
		Agent agent = getAgent();
		// Climbs owners until one has no owner, so ports anywhere in the same model tree map to
		// one key.
		while(agent.getOwner() != null) {
			agent = agent.getOwner();
		}
		return agent;
	}

	/**
	 * Cached per port. hold() is called once, when this port first obtains the tracker, and is
	 * paired with release() in onDestroy.
	 */
	final TransferQueue getTracker(){
		if (tracker==null){
			Agent agent = getRootAgent();
			tracker = trackersByAgent.get(agent);
			if(tracker == null) {
				tracker = findTracker(agent);
				if(tracker == null) {
					tracker = new TransferQueue();
				}
				trackersByAgent.put(agent, tracker);
			}
			tracker.hold();
		}
		return tracker;
	}
	
	// Searches the embedded agents of models outside this package for an already registered tracker
	private TransferQueue findTracker(Agent agent) {
		// An agent whose class is in this package is skipped together with its embedded subtree.
		if(agent.getClass().getPackage().getName().equals(packageName))
			return null;
		TransferQueue registered = trackersByAgent.get(agent);
		if(registered != null)
			return registered;
		if(agent.getEmbeddedObjects() == null)
			return null;
		for(Object subElement : agent.getEmbeddedObjects()) {
			if(subElement instanceof Agent) {
				TransferQueue result = findTracker((Agent)subElement);
				if(result != null)
					return result;
			} else if(subElement instanceof AgentList) {
				AgentList<?> agents = (AgentList<?>)subElement;
				if(!agents.isEmpty()) {
					for (Agent subAgent : agents) {
						TransferQueue result = findTracker(subAgent);
						if(result != null)
							return result;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (tracker!=null){
			tracker.release();
			if (tracker.isUnheld()){
				trackersByAgent.remove(getRootAgent());
			}						
		}		
	}

	/**
	 * Returns <code>true</code> if this port has been marked as erroneous.  
	 */
	public boolean isError() {
		return error;
	}

	/**
	 * Gives error status to this port. 
	 */
	public void markError() {
		error = true;
	}

	/**
	 * Returns a number of elements sent through this port.
	 */
	public long count() {
		return counter;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Follows single up-links from this port and returns the topmost port reached.
	 */
	final Port<Object, Object> getRootPort() {
		Port<Object, Object> port = this;
		List<Port<Object, Object>> upLinks;
		// Stops at the first port with zero or several up-links, which may be this port itself.
		while((upLinks = port.getUpLinks()).size() == 1) {
			port = upLinks.get(0);
		}
		return port;
	}
	
}
