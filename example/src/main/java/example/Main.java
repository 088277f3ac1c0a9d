package example;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;

/**
 * The example model's root agent: one parameter and one cyclic event that counts arrivals.
 */
public class Main extends Agent {

	/** Parameter: the time between two arrivals. */
	public double interarrivalTime = 1;

	/** Number of times the event has occurred. */
	public int arrivals;

	public EventTimeout arrival = new EventTimeout(this);

	public Main(Engine engine, Agent owner, AgentList<? extends Main> ownerPopulation) {
		super(engine, owner, ownerPopulation);
	}

	@Override
	public EventTimeout.Mode getModeOf(EventTimeout timeout) {
		return EVENT_TIMEOUT_MODE_CYCLIC;
	}

	@Override
	public double getFirstOccurrenceTime(EventTimeout timeout) {
		return interarrivalTime;
	}

	@Override
	public double evaluateTimeoutOf(EventTimeout timeout) {
		return interarrivalTime;
	}

	@Override
	public void executeActionOf(EventTimeout timeout) {
		arrivals++;
	}

	@Override
	public void start() {
		super.start();
		arrival.start();
	}
}
