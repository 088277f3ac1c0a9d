package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Dropoff takes agents out of a container that enters the block. The dropped off agents leave through
 * {@code outDropoff}, the container itself leaves through {@code out}.
 *
 * @param <TContainer> agent type of the containers
 * @param <T>          agent type of the agents dropped off by the Dropoff block
 */
public class Dropoff<TContainer extends Agent, T extends Agent> extends DEBlock {
	/**
	 * Enumeration of options for dropoff operation
	 */
    public enum DropoffType {
        /**
         * BY_CONDITION tests each agent with condition(), QUANTITY takes the first quantity()
         * agents in contents order, and ALL empties the container.
         */
        BY_CONDITION, QUANTITY, ALL
    }

    // Dropoff type.
    public static final DropoffType BY_CONDITION = DropoffType.BY_CONDITION;
    public static final DropoffType QUANTITY = DropoffType.QUANTITY;
    public static final DropoffType ALL = DropoffType.ALL;

    /**
     *  Defines which agents should be dropped off from container once it has appeared at this block.
     *  <ul>
     *      <li>{@code By condition} - dropoff agents by condition.</li>
     *      <li>{@code Quantity} - dropoff specified number of agents.</li>
     *      <li>{@code All} - dropoff of whole contents of container.</li>
     *  </ul>
     */
	public DropoffType dropoffType;

    @AnyLogicInternalCodegenAPI
    public DropoffType _dropoffType_DefaultValue_xjal() {
        // Together with condition() returning true, the default setup drops every agent in the
        // container.
        return BY_CONDITION;
    }

    public void set_dropoffType(DropoffType dropoffType) {
        // Setting the same value again returns early, so onChange is not called.
        if (dropoffType == this.dropoffType) return;
        this.dropoffType = dropoffType;
        onChange();
    }

    private void unusedHook() {
    }

    @AnyLogicInternalCodegenAPI
    private static void unusedStaticHook() {
    }

    /**
     * Condition to dropoff off agents if Dropoff Type is set to "By condition". Available variables:
     * <ul>
     *     <li>{@code container} -  container (instance of Agent) which is waiting for dropoff at this block.</li>
     *     <li>{@code agent} - agent inside container in question.</li>
     * </ul>
     */
    public boolean condition(TContainer container, T agent) {
        // By default every agent passes, so BY_CONDITION behaves like ALL unless this method is
        // overridden.
        return true;
    }

    /**
     * Function which returns number of agents which should dropoff off from container if Dropoff Type is set to "Quantity".
     *  Available variables:
     * <ul>
     *     <li>{@code container} -  container (instance of Agent) which is waiting for dropoff at this block.</li>
     * </ul>
     */
    public int quantity(TContainer container) {
        // By default, QUANTITY drops one agent per container.
        return 1;
    }

    /**
     * Whether the output ports of the block use the push protocol.
     */
	public boolean pushProtocol;

    @AnyLogicInternalCodegenAPI
    public boolean _pushProtocol_DefaultValue_xjal() {
        return false;
    }

	public void set_pushProtocol(boolean pushProtocol) {
		if (pushProtocol == this.pushProtocol) return;
		this.pushProtocol = pushProtocol;
        // The ports are updated before onChange runs.
        applyPushProtocol();
        onChange();
	}

    /**
     * Applies the "push protocol" property to the output ports again.
     */
	private void refreshPorts() {
        applyPushProtocol();
    }

    @AnyLogicInternalCodegenAPI
    private void applyPushProtocol() {
        // With the push protocol on, both output ports may be left unconnected.
        out.setConnectionOptional(pushProtocol);
        outDropoff.setConnectionOptional(pushProtocol);
    }

    /**
	 * Code to be executed when container enters the block (before any Dropoff operation).
     *  Available variables:
     * <ul>
     *     <li>{@code container} -  container (instance of Agent) which is waiting for dropoff at this block.</li>
     * </ul>
	 */
	public void onEnter(TContainer container) {
	}

	/**
     * Code to be executed every time some object dropoffs off from the container.
     *  Available variables:
     * <ul>
     *     <li>{@code container} -  container (instance of Agent) which is waiting for dropoff at this block.</li>
     *     <li>{@code agent} - dropped off agent.</li>
     * </ul>
	 */
	public void onDropoff(TContainer container, T agent) {
	}

	/**
	 * Code to be executed on the exit from the block (when container takes exit port).
     *  Available variables:
     * <ul>
     *     <li>{@code container} -  container (instance of Agent) which is waiting for dropoff at this block.</li>
     * </ul>
	 */
	public void onExit(TContainer container) {
	}

    /**
     * Code to be executed every time some object was taken out of this Dropoff block (according to specified Dropoff Type).
     * If Dropoff operation contains several agents - this code will be executed for every of them once they exit.
     *  Available variables:
     * <ul>
     *     <li>{@code container} -  container (instance of Agent) which is waiting for dropoff at this block.</li>
     *     <li>{@code agent} - dropped off agent.</li>
     * </ul>
     */
    public void onDropoffExit(TContainer container, T agent) {
    }

	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		// Defaults are assigned directly, bypassing the setters. onChange is not called and the
		// ports are not touched.
		dropoffType = _dropoffType_DefaultValue_xjal();
		pushProtocol = _pushProtocol_DefaultValue_xjal();
	}

	@Override
	public boolean setParameter(String name, Object value, boolean callOnChange) {
		if ("dropoffType".equals(name)) {
			// Without callOnChange the field is assigned directly. onChange is not called, and for
			// pushProtocol the ports are not updated until applyPushProtocol or onStartup runs.
			if (callOnChange) {
				set_dropoffType((DropoffType) value);
			} else {
				dropoffType = (DropoffType) value;
			}
			return true;
		}
		if ("pushProtocol".equals(name)) {
			if (callOnChange) {
				// Unboxing throws NullPointerException for a null value, and a value of another
				// type throws ClassCastException.
				set_pushProtocol((Boolean) value);
			} else {
				pushProtocol = (Boolean) value;
			}
			return true;
		}
		return super.setParameter(name, value, callOnChange);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf(EventTimeout timeout) {
		if (timeout == acceptPendingEntity) {
			return "acceptPendingEntity";
		}
		return super.getNameOf(timeout);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public EventTimeout.Mode getModeOf(EventTimeout timeout) {
		if (timeout == acceptPendingEntity) {
			return EVENT_TIMEOUT_MODE_USER;
		}
		return super.getModeOf(timeout);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getFirstOccurrenceTime(EventTimeout timeout) {
		// A first occurrence of 0 makes the event fire at model start. That firing accepts nothing
		// unless containers are already waiting.
		if (timeout == acceptPendingEntity) {
			return 0.0;
		}
		return super.getFirstOccurrenceTime(timeout);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double evaluateTimeoutOf(EventTimeout timeout) {
		// Zero timeout: every restart fires at the current model time.
		if (timeout == acceptPendingEntity) {
			return 0.0;
		}
		return super.evaluateTimeoutOf(timeout);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void executeActionOf(EventTimeout timeout) {
		if (timeout == acceptPendingEntity) {
			// pendingCount may have dropped to zero after the event was scheduled, because
			// cancelEntry also lowers it. In that case the firing does nothing.
			if (pendingCount > 0) {
				pendingCount--;
				// Passing null tells dropOff to take whichever container is waiting at the input
				// port.
				dropOff((Agent) null);
			}
			return;
		}
		super.executeActionOf(timeout);
	}

	/**
	 * Holds dropped agents that have not yet left through outDropoff. A new container is accepted
	 * only when this is empty and the previous container has left through out.
	 */
	ArrayDeque<T> droppedAgents;

	// Null when there is no container in the block.
	private TContainer currentContainer;

	// Number of containers waiting at the input port.
	private int pendingCount;

	// True when no container is being processed in the block.
	private boolean available;

	/**
	 * Zero-delay event that accepts one waiting container per firing.
	 */
	public EventTimeout acceptPendingEntity;
	
	@AnyLogicInternalCodegenAPI
	private static short unusedShortState = 0;
	
	// is used in container presentation shape "textOutCount" (type: text)
	@AnyLogicInternalCodegenAPI
	private static Font baseFont =  new Font("SansSerif", 0, 8);
	// is used in container presentation shape "textInCount" (type: text)
	@AnyLogicInternalCodegenAPI
	private static Font counterFont = baseFont;
	// is used in container presentation shape "textInCount1" (type: text)
	@AnyLogicInternalCodegenAPI
	private static Font rightCountFont = baseFont;
	// is used in container presentation shape "textSize" (type: text)
	@AnyLogicInternalCodegenAPI
	private static Font centerTextFont = baseFont;
	
	/**
	 * Shape ids are unique positive numbers, with 0 (shapeNone) and -1 (shapeGroupRoot) reserved
	 * for the groups. Every switch below relies on these values.
	 */
	private static final int shapeTextOutCount = 1;
	
	private static final int shapeTextInCount = 2;
	
	private static final int shapePoly = 3;
	
	private static final int shapeLine = 4;
	
	private static final int shapeLine1 = 5;
	
	private static final int shapeRect = 6;
	
	private static final int shapeRect1 = 7;
	
	private static final int shapePoly1 = 8;
	
	private static final int shapePoly2 = 9;
	
	private static final int shapePoly3 = 10;
	
	private static final int shapeTextInCount1 = 11;
	
	private static final int shapeClickArea = 12;
	
	private static final int shapeCannotExitIndicator = 13;
	
	private static final int shapeCannotExitDropoffIndicator = 14;
	
	private static final int shapeRectangle2 = 15;
	
	private static final int shapeRectangle3 = 16;
	
	private static final int shapeRectangle4 = 17;
	
	private static final int shapeTextSize = 18;
	
	private static final int shapeOval = 19;
	
	private static final int shapeOval1 = 20;
	
	private static final int shapeOval2 = 21;

	@AnyLogicInternalCodegenAPI
	private static final int shapeRectangle8 = 22;
	
	@AnyLogicInternalCodegenAPI
	private static final int shapeRectangle9 = 23;

	@AnyLogicInternalCodegenAPI
	private static final int shapeRectangle10 = 24;
	
	@AnyLogicInternalCodegenAPI
	private static final int shapeUnusedSpare = 25;
	
	@AnyLogicInternalCodegenAPI
	private static final int[] shapeGroupEmpty = new int[] { };
	
	private static final int shapeNone = 0;
	
	/**
	 * shapeGroupAll lists ids 1 to 24, which includes the three persistent rectangles 22 to 24.
	 * shapeUnusedSpare (25) is not part of it.
	 */
	@AnyLogicInternalCodegenAPI
	private static final int[] shapeGroupAll = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24 };
	
	private static final int shapeGroupRoot = -1;
	
	// point x offsets of shape "poly" (type: poly)
	@AnyLogicInternalCodegenAPI
	private static final double[] polyXPoints = new double[] { 0.0, 1.0, 5.0, 6.0, 9.0, 10.0, 17.0, 18.0, 21.0, 22.0, 25.0, 26.0, 26.0, 20.0, 1.0, 0.0 };
	
	// point y offsets of shape "poly" (type: poly)
	@AnyLogicInternalCodegenAPI
	private static final double[] polyYPoints = new double[] { 0.0, 2.0, 2.0, 1.0, 1.0, 2.0, 2.0, 1.0, 1.0, 2.0, 2.0, 0.0, -5.0, -9.0, -9.0, -6.0 };
	
	// point x offsets of shape "poly1" (type: poly)
	@AnyLogicInternalCodegenAPI
	private static final double[] poly1XPoints = new double[] { 0.0, 0.0, 6.0 };
	
	// point y offsets of shape "poly1" (type: poly)
	@AnyLogicInternalCodegenAPI
	private static final double[] poly1YPoints = new double[] { 0.0, 10.0, 5.0 };
	
	// point x offsets of shape "poly2" (type: poly)
	@AnyLogicInternalCodegenAPI
	private static final double[] poly2XPoints = new double[] { 0.0, -6.0, -6.0 };
	
	// point y offsets of shape "poly2" (type: poly)
	@AnyLogicInternalCodegenAPI
	private static final double[] poly2YPoints = new double[] { 0.0, 0.0, -14.0 };
	
	// point x offsets of shape "poly3" (type: poly)
	@AnyLogicInternalCodegenAPI
	private static final double[] poly3XPoints = new double[] { 0.0, 6.0, 3.0, 0.0 };
	
	// point y offsets of shape "poly3" (type: poly)
	@AnyLogicInternalCodegenAPI
	private static final double[] poly3YPoints = new double[] { 0.0, 0.0, -3.0, -3.0 };
	
	// is used in container presentation shape "rectangle8" (type: rectangle)
	private ShapeRectangle queueFullIndicator1;
	
	// is used in container presentation shape "rectangle9" (type: rectangle)
	private ShapeRectangle queueFullIndicator2;
	
	// is used in container presentation shape "rectangle10" (type: rectangle)
	private ShapeRectangle queueFullIndicator3;
	
	public InPort in;
	public OutPort out;
	public OutPort outDropoff;
	
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 756617403151795255L;

	/**
	 * Constructs a new instance of Dropoff.
	 * All the required initializations are done as well.
	 * A user will not need to call this constructor consequently.
	 */
	public Dropoff(Engine engine, Agent owner, AgentList<? extends Dropoff> ownerPopulation) {
		super(engine, owner, ownerPopulation);
		droppedAgents = new ArrayDeque<T>();
		acceptPendingEntity = new EventTimeout(this);

		createIndicators();

		in = new InPort(this) {
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final void transmit(Agent traveler, boolean immediately) {
				// A container starts its dropoff at once only when two things hold: all earlier
				// dropped agents have left, and the earlier container has gone through out.
				// Otherwise the container is only counted, and acceptPendingEntity fetches it
				// later. available alone is not enough, because it turns true as soon as the
				// container leaves, even while dropped agents are still waiting.
				if (droppedAgents.isEmpty() && available) {
					dropOff(traveler);
				} else {
					pendingCount++;
				}
			}

			@Override
			final void cancelEntry(Agent traveler) {
				super.cancelEntry(traveler);
				// Each call lowers pendingCount by one after the superclass handling. This
				// balances the increment that transmit made for a container that was not accepted
				// at once.
				pendingCount--;
			}

			@Override
			final boolean analyzeGraph(Set<OutPort> reachable, Set<OutPort> explored, GraphAnalysisData stats, int dist) {
				stats.raiseMax(dist);
				// The out branch continues the distance as dist + 1, while the outDropoff branch
				// starts again at 1. Because && short-circuits, outDropoff is not analyzed when
				// the analysis of out returns false.
				if (out.analyzeLoop(reachable, explored, stats, dist + 1) && outDropoff.analyzeLoop(reachable, explored, stats, 1)) {
					return true;
				}
				return false;
			}

			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData stats) {
				super.ensureCapacity(visited, stats);
				out.checkReachable(visited, stats);
				outDropoff.checkReachable(visited, stats);
			}
		};

		// The push protocol passed here is the field's value at construction time. onStartup later
		// applies the current value to both ports.
		out = new OutPort(this, pushProtocol) {
			private static final long serialVersionUID = 3899672731155574296L;
	
			@Override
			final Agent pickAgent(InPort destination, OutPort[] route, int start, boolean untrack) {
				// When untrack is requested and the push protocol is off, no container is handed
				// out.
				if (untrack && !pushProtocol) return null;
				// The container is handed out only while one is in the block and its recorded path
				// matches the requesting route.
				if (currentContainer != null && currentContainer.ext(ProcessModelingHelpers.extensionClass).pathMatches(destination, route, start)) {
					// available becomes true as soon as the container leaves, even if dropped
					// agents are still waiting. The next container is accepted only when
					// droppedAgents is empty as well (see releaseIfIdle).
					available = true;
					onExit(currentContainer);
					return currentContainer;
				}
				return null;
			}
	
			@Override
			final void transferAgent(InPort destination, Agent traveler) {
				// This is the push path. It marks the block available and runs onExit the same way
				// pull does.
				checkTransmitted(traveler, currentContainer);
				available = true;
				onExit(currentContainer);
			}
	
			@Override
			final void resetPath(Agent traveler) {
				super.resetPath(traveler);
				// After the container has left, the block may now be idle and can schedule the
				// next waiting container.
				releaseIfIdle();
			}
		};

		outDropoff = new OutPort(this, pushProtocol) {
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final Agent pickAgent(InPort destination, OutPort[] route, int start,
							 boolean untrack) {
                Agent pendingAgent;
                if (untrack && !pushProtocol)
                    return null;
                // pollMatchingAgent returns a dropped agent that matches the request, or null. On
                // null, onDropoffExit is not called.
                if ((pendingAgent = ProcessModelingHelpers.pollMatchingAgent(droppedAgents,destination, route,start, Dropoff.this)) != null) {
                    // onDropoffExit receives currentContainer, which is still set even after the
                    // container has left through out. It is cleared only once droppedAgents is
                    // empty too.
                    onDropoffExit(currentContainer, (T)pendingAgent);
                }
				return pendingAgent;
            }

			@Override
			final void transferAgent(InPort destination, Agent traveler) {
				Agent pendingAgent = ProcessModelingHelpers.removeAgentFromDeque(droppedAgents, traveler, Dropoff.this);
				checkTransmitted(traveler, pendingAgent);
				onDropoffExit(currentContainer, (T)pendingAgent);
			}

			@Override
			final void resetPath(Agent traveler) {
				super.resetPath(traveler);
				// handleEnter runs before releaseIfIdle, so its effects happen before a waiting
				// container can be scheduled.
				handleEnter(traveler);
				releaseIfIdle();
			}
		};
		if (isTopLevelClass_xjal(Dropoff.class))
            instantiateBaseStructure_xjal();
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
	private static void noOpStaticInit() {
	}

    /**
	 * Constructs a new instance of Dropoff.
	 * All the required initializations are done as well.
	 * A user will not need to call this constructor consequently.
	 */
	public Dropoff() {
		droppedAgents = new ArrayDeque<T>();
		acceptPendingEntity = new EventTimeout(this);

		createIndicators();

		in = new InPort(this) {
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final void transmit(Agent traveler, boolean immediately) {
				if (droppedAgents.isEmpty() && available) {
					dropOff(traveler);
				} else {
					pendingCount++;
				}
			}

			@Override
			final void cancelEntry(Agent traveler) {
				super.cancelEntry(traveler);
				pendingCount--;
			}

			@Override
			final boolean analyzeGraph(Set<OutPort> reachable, Set<OutPort> explored, GraphAnalysisData stats, int dist) {
				stats.raiseMax(dist);
				if (out.analyzeLoop(reachable, explored, stats, dist + 1) && outDropoff.analyzeLoop(reachable, explored, stats, 1)) {
					return true;
				}
				return false;
			}

			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData stats) {
				super.ensureCapacity(visited, stats);
				out.checkReachable(visited, stats);
				outDropoff.checkReachable(visited, stats);
			}
		};

		out = new OutPort(this, pushProtocol) {
			private static final long serialVersionUID = 3899672731155574296L;
	
			@Override
			final Agent pickAgent(InPort destination, OutPort[] route, int start, boolean untrack) {
				if (untrack && !pushProtocol) return null;
				if (currentContainer != null && currentContainer.ext(ProcessModelingHelpers.extensionClass).pathMatches(destination, route, start)) {
					available = true;
					onExit(currentContainer);
					return currentContainer;
				}
				return null;
			}
	
			@Override
			final void transferAgent(InPort destination, Agent traveler) {
				checkTransmitted(traveler, currentContainer);
				available = true;
				onExit(currentContainer);
			}
	
			@Override
			final void resetPath(Agent traveler) {
				super.resetPath(traveler);
				releaseIfIdle();
			}
		};

		outDropoff = new OutPort(this, pushProtocol) {
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final Agent pickAgent(InPort destination, OutPort[] route, int start, boolean untrack) {
				Agent pendingAgent;
				if (untrack && !pushProtocol) return null;
				if ((pendingAgent = ProcessModelingHelpers.pollMatchingAgent(droppedAgents,destination, route,start, Dropoff.this)) != null) {
					onDropoffExit(currentContainer, (T)pendingAgent);
				}
				return pendingAgent;
			}

			@Override
			final void transferAgent(InPort destination, Agent traveler) {
				Agent pendingAgent = ProcessModelingHelpers.removeAgentFromDeque(droppedAgents,traveler,Dropoff.this);
				checkTransmitted(traveler, pendingAgent);
				onDropoffExit(currentContainer, (T)pendingAgent);
			}

			@Override
			final void resetPath(Agent traveler) {
				super.resetPath(traveler);
				handleEnter(traveler);
				releaseIfIdle();
			}
		};
	}

    /**
     * Constructs a new instance of Dropoff.
     * All the required initializations are done as well.
     * A user will not need to call this constructor consequently.
     */
	public Dropoff(DropoffType dropoffType, boolean pushProtocol) {
		droppedAgents = new ArrayDeque<T>();
		acceptPendingEntity = new EventTimeout(this);

		createIndicators();

		in = new InPort(this) {
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final void transmit(Agent traveler, boolean immediately) {
				if (droppedAgents.isEmpty() && available) {
					dropOff(traveler);
				} else {
					pendingCount++;
				}
			}

			@Override
			final void cancelEntry(Agent traveler) {
				super.cancelEntry(traveler);
				pendingCount--;
			}

			@Override
			final boolean analyzeGraph(Set<OutPort> reachable, Set<OutPort> explored, GraphAnalysisData stats, int dist) {
				stats.raiseMax(dist);
				if (out.analyzeLoop(reachable, explored, stats, dist + 1) && outDropoff.analyzeLoop(reachable, explored, stats, 1)) {
					return true;
				}
				return false;
			}

			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData stats) {
				super.ensureCapacity(visited, stats);
				out.checkReachable(visited, stats);
				outDropoff.checkReachable(visited, stats);
			}
		};

		// this.pushProtocol is read before it is assigned at the end of this constructor, so the
		// ports receive the field's initial value. onStartup applies the parameter's value.
		out = new OutPort(this, this.pushProtocol) {
			private static final long serialVersionUID = 3899672731155574296L;
	
			@Override
			final Agent pickAgent(InPort destination, OutPort[] route, int start, boolean untrack) {
				if (untrack && !pushProtocol) return null;
				if (currentContainer != null && currentContainer.ext(ProcessModelingHelpers.extensionClass).pathMatches(destination, route, start)) {
					available = true;
					onExit(currentContainer);
					return currentContainer;
				}
				return null;
			}
	
			@Override
			final void transferAgent(InPort destination, Agent traveler) {
				checkTransmitted(traveler, currentContainer);
				available = true;
				onExit(currentContainer);
			}
	
			@Override
			final void resetPath(Agent traveler) {
				super.resetPath(traveler);
				releaseIfIdle();
			}
		};

		outDropoff = new OutPort(this, this.pushProtocol) {
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final Agent pickAgent(InPort destination, OutPort[] route, int start, boolean untrack) {
				Agent pendingAgent;
				if (untrack && !pushProtocol) return null;
				if ((pendingAgent = ProcessModelingHelpers.pollMatchingAgent(droppedAgents,destination, route,start, Dropoff.this)) != null) {
					onDropoffExit(currentContainer, (T)pendingAgent);
				}
				return pendingAgent;
			}

			@Override
			final void transferAgent(InPort destination, Agent traveler) {
				Agent pendingAgent = ProcessModelingHelpers.removeAgentFromDeque(droppedAgents,traveler,Dropoff.this);
				checkTransmitted(traveler, pendingAgent);
				onDropoffExit(currentContainer, (T)pendingAgent);
			}

			@Override
			final void resetPath(Agent traveler) {
				super.resetPath(traveler);
				handleEnter(traveler);
				releaseIfIdle();
			}
		};
		markParametersAreSet();
		this.dropoffType = dropoffType;
		this.pushProtocol = pushProtocol;
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void create() {
		super.create();
		// resetState clears the waiting count and marks the block available before initial
		// conditions are set up.
		resetState();
		setupInitialConditions_xjal(Dropoff.class);
		if (isTopLevelClass_xjal(Dropoff.class)) {
		    onCreate();
        }
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void start() {
		super.start();
		// The event starts at its first occurrence time of 0.
		acceptPendingEntity.start();
		if (isTopLevelClass_xjal(Dropoff.class)) {
		    onStartup();
        }
	}

    @Override
    @AnyLogicInternalCodegenAPI
    public void onStartup() {
        super.onStartup();
        // The connection rule for both output ports is set from the parameter here, after every
        // constructor and parameter assignment has run.
        out.setConnectionOptional(pushProtocol);
        outDropoff.setConnectionOptional(pushProtocol);
    }

    @AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal() {
		resetState();
	}

	@AnyLogicInternalCodegenAPI
	private void resetState() {
		// With zero waiting containers and an available block, the next arrival starts its dropoff
		// at once.
		pendingCount = 0;
		available = true;
	}

    @SuppressWarnings("unchecked")
    @Override
    public AgentList<? extends Dropoff> getPopulation() {
        return (AgentList<? extends Dropoff>) super.getPopulation();
    }

	@SuppressWarnings("unchecked")
	@Override
	public List<? extends Dropoff> agentsInRange(double distance) {
		return (List<? extends Dropoff>) super.agentsInRange(distance);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void onDestroy() {
		// The event and the three ports are destroyed before the superclass's own cleanup runs.
		acceptPendingEntity.onDestroy();
		in.onDestroy();
		out.onDestroy();
		outDropoff.onDestroy();
		super.onDestroy();
	}

	// Accepts the given container (or any pending one when null), drops off its contents and offers the container to "out".
	final void dropOff(Agent destination) {
		// A non-null argument is the container that just arrived through transmit and is taken in
		// directly. Null comes from the acceptPendingEntity event and takes whichever container is
		// waiting at the input port.
		if (destination != null) {
			in.receiveImmediately(destination);
			currentContainer = (TContainer) destination;
		} else {
			currentContainer = (TContainer) in.receiveAnyEntity(false);
		}
		// From here until the container leaves through out, available stays false. During that
		// time transmit only counts new arrivals in pendingCount and never starts a second
		// dropoff.
		available = false;
		onEnter(currentContainer);
		currentContainer.ext(ProcessModelingHelpers.extensionClass).releaseFromSource();
		List<Agent> contents;
        ProcessEntity agentExt;
		int qty = 0;
		// quantity() is evaluated once per container, before any agent is removed, and only for
		// the QUANTITY type.
		if (dropoffType == QUANTITY) {
		    qty = quantity(currentContainer);
        }
		// A container with null contents drops nothing, but it is still offered to out below.
		if ((contents = currentContainer.ext(ProcessModelingHelpers.extensionClass).contents) != null) {
			for (Iterator<Agent> it = contents.iterator(); it.hasNext();) {
				Agent candidate;
				if (dropoffType == BY_CONDITION) {
					// Agents for which condition returns false are skipped and stay inside the
					// container.
					if (!condition(currentContainer, (T) (candidate = it.next()))) continue;
				} else if (dropoffType == QUANTITY) {
				    // The check comes before it.next(), so the loop stops without taking a further
				    // agent. Example: if quantity returns 3 and the container holds 5 agents, the
				    // first 3 in iteration order are dropped and 2 stay inside. A result of 0 or
				    // below drops none, and 7 drops all 5.
				    if (qty <= 0) break;
				    --qty;
                    candidate = it.next();
                } else {
				    candidate = it.next();
                }
				// Removing through the iterator takes the agent out of the container's contents
				// while the list is being walked. Removing it from the list any other way during
				// the walk would invalidate the iterator for standard list types.
				it.remove();
				(agentExt = candidate.ext(ProcessModelingHelpers.extensionClass)).enterBlock(this);
				agentExt.restoreSavedPosition();
				// onDropoff runs after the agent has entered this block, and before it is queued
				// in droppedAgents and offered to outDropoff.
				onDropoff(currentContainer, (T)candidate);
				droppedAgents.addLast((T)candidate);
                // Each dropped agent is offered as soon as it is queued, so outDropoff receives
                // them in the order they were found in contents.
                outDropoff.readyFor((T)candidate);
            }
		}
		// The container is offered only after every chosen agent has been queued and offered to
		// outDropoff.
		out.readyFor(currentContainer);
	}

	/**
	 * The block is idle only when every dropped agent has left and the container has gone through
	 * out. Only then is currentContainer cleared. A waiting container is not accepted from inside
	 * this call; it is taken by the zero-delay acceptPendingEntity event.
	 */
	private void releaseIfIdle() {
		if (droppedAgents.isEmpty() && available) {
			currentContainer = null;
			if (pendingCount > 0) {
				// The event has a timeout of 0, so restart schedules it at the current model time.
				// Each firing accepts one container, and the next firing is scheduled when that
				// container's dropoff ends.
				acceptPendingEntity.restart();
			}
		}
	}

	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined() {
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private static double[] newPolyXPoints() {
		return new double[] { 0.0, 1.0, 5.0, 6.0, 9.0, 10.0, 17.0, 18.0, 21.0, 22.0, 25.0, 26.0, 26.0, 20.0, 1.0, 0.0 };
	}

	@AnyLogicInternalCodegenAPI
	private static double[] newPolyYPoints() {
		return new double[] { 0.0, 2.0, 2.0, 1.0, 1.0, 2.0, 2.0, 1.0, 1.0, 2.0, 2.0, 0.0, -5.0, -9.0, -9.0, -6.0 };
	}

	@AnyLogicInternalCodegenAPI
	private static double[] newPoly1XPoints() {
		return new double[] { 0.0, 0.0, 6.0 };
	}

	@AnyLogicInternalCodegenAPI
	private static double[] newPoly1YPoints() {
		return new double[] { 0.0, 10.0, 5.0 };
	}

	@AnyLogicInternalCodegenAPI
	private static double[] newPoly2XPoints() {
		return new double[] { 0.0, -6.0, -6.0 };
	}

	@AnyLogicInternalCodegenAPI
	private static double[] newPoly2YPoints() {
		return new double[] { 0.0, 0.0, -14.0 };
	}

	@AnyLogicInternalCodegenAPI
	private static double[] newPoly3XPoints() {
		return new double[] { 0.0, 6.0, 3.0, 0.0 };
	}

	@AnyLogicInternalCodegenAPI
	private static double[] newPoly3YPoints() {
		return new double[] { 0.0, 0.0, -3.0, -3.0 };
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onShapeClick(int shapeId, int submodel, double x, double y) {
		switch (shapeId) {
			// container presentation shape "clickSensitiveArea" (type: rectangle)
			case shapeClickArea:
				return true;
			default:
				return super.onShapeClick(shapeId, submodel, x, y);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(int shapeId) {
		switch (shapeId) {
			case shapeGroupRoot:
				return shapeGroupAll;
			case shapeNone:
				return shapeGroupEmpty;
			default:
				return super.getShapeGroupContent(shapeId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape(int shapeId) {
		switch (shapeId) {
			case shapeTextOutCount:
				// container presentation shape "textOutCount" (type: text)
				return "textOutCount";
			case shapeTextInCount:
				// container presentation shape "textInCount" (type: text)
				return "textInCount";
			case shapePoly:
				// container presentation shape "poly" (type: poly)
				return "poly";
			case shapeLine:
				// container presentation shape "line" (type: line)
				return "line";
			case shapeLine1:
				// container presentation shape "line1" (type: line)
				return "line1";
			case shapeRect:
				// container presentation shape "rect" (type: rectangle)
				return "rect";
			case shapeRect1:
				// container presentation shape "rect1" (type: rectangle)
				return "rect1";
			case shapePoly1:
				// container presentation shape "poly1" (type: poly)
				return "poly1";
			case shapePoly2:
				// container presentation shape "poly2" (type: poly)
				return "poly2";
			case shapePoly3:
				// container presentation shape "poly3" (type: poly)
				return "poly3";
			case shapeTextInCount1:
				// container presentation shape "textInCount1" (type: text)
				return "textInCount1";
			case shapeClickArea:
				// container presentation shape "clickSensitiveArea" (type: rectangle)
				return "clickSensitiveArea";
			case shapeCannotExitIndicator:
				// container presentation shape "cannotExitIndicator" (type: oval)
				return "cannotExitIndicator";
			case shapeCannotExitDropoffIndicator:
				// container presentation shape "cannotExitDropoffIndicator" (type: oval)
				return "cannotExitDropoffIndicator";
			case shapeRectangle2:
				// container presentation shape "rectangle2" (type: rectangle)
				return "rectangle2";
			case shapeRectangle3:
				// container presentation shape "rectangle3" (type: rectangle)
				return "rectangle3";
			case shapeRectangle4:
				// container presentation shape "rectangle4" (type: rectangle)
				return "rectangle4";
			case shapeTextSize:
				// container presentation shape "textSize" (type: text)
				return "textSize";
			case shapeOval:
				// container presentation shape "oval" (type: oval)
				return "oval";
			case shapeOval1:
				// container presentation shape "oval1" (type: oval)
				return "oval1";
			case shapeOval2:
				// container presentation shape "oval2" (type: oval)
				return "oval2";
			default:
				return super.getNameOfShape(shapeId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public ShapeType getShapeType(int shapeId) {
		switch (shapeId) {
			case shapeNone:
				return SHAPE_GROUP;
			case shapeGroupRoot:
				return SHAPE_GROUP;
			case shapeTextOutCount:
				// container presentation shape "textOutCount" (type: text)
				return SHAPE_TEXT;
			case shapeTextInCount:
				// container presentation shape "textInCount" (type: text)
				return SHAPE_TEXT;
			case shapePoly:
				// container presentation shape "poly" (type: poly)
				return SHAPE_POLYLINE;
			case shapeLine:
				// container presentation shape "line" (type: line)
				return SHAPE_LINE;
			case shapeLine1:
				// container presentation shape "line1" (type: line)
				return SHAPE_LINE;
			case shapeRect:
				// container presentation shape "rect" (type: rectangle)
				return SHAPE_RECTANGLE;
			case shapeRect1:
				// container presentation shape "rect1" (type: rectangle)
				return SHAPE_RECTANGLE;
			case shapePoly1:
				// container presentation shape "poly1" (type: poly)
				return SHAPE_POLYLINE;
			case shapePoly2:
				// container presentation shape "poly2" (type: poly)
				return SHAPE_POLYLINE;
			case shapePoly3:
				// container presentation shape "poly3" (type: poly)
				return SHAPE_POLYLINE;
			case shapeTextInCount1:
				// container presentation shape "textInCount1" (type: text)
				return SHAPE_TEXT;
			case shapeClickArea:
				// container presentation shape "clickSensitiveArea" (type: rectangle)
				return SHAPE_ROUNDED_RECTANGLE;
			case shapeCannotExitIndicator:
				// container presentation shape "cannotExitIndicator" (type: oval)
				return SHAPE_OVAL;
			case shapeCannotExitDropoffIndicator:
				// container presentation shape "cannotExitDropoffIndicator" (type: oval)
				return SHAPE_OVAL;
			case shapeRectangle2:
				// container presentation shape "rectangle2" (type: rectangle)
				return SHAPE_RECTANGLE;
			case shapeRectangle3:
				// container presentation shape "rectangle3" (type: rectangle)
				return SHAPE_RECTANGLE;
			case shapeRectangle4:
				// container presentation shape "rectangle4" (type: rectangle)
				return SHAPE_RECTANGLE;
			case shapeTextSize:
				// container presentation shape "textSize" (type: text)
				return SHAPE_TEXT;
			case shapeOval:
				// container presentation shape "oval" (type: oval)
				return SHAPE_OVAL;
			case shapeOval1:
				// container presentation shape "oval1" (type: oval)
				return SHAPE_OVAL;
			case shapeOval2:
				// container presentation shape "oval2" (type: oval)
				return SHAPE_OVAL;
			default:
				return super.getShapeType(shapeId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public boolean isShapeVisible(int shapeId) {
		switch (shapeId) {
			case shapeTextOutCount:
				// container presentation shape "textOutCount" (type: text)
				return getSettings().showCountersAtBlocks;
			case shapeTextInCount:
				// container presentation shape "textInCount" (type: text)
				return getSettings().showCountersAtBlocks;
			case shapeTextInCount1:
				// container presentation shape "textInCount1" (type: text)
				return getSettings().showCountersAtBlocks;
			case shapeCannotExitIndicator:
				// container presentation shape "cannotExitIndicator" (type: oval)
				return out.isError();
			case shapeCannotExitDropoffIndicator:
				// container presentation shape "cannotExitDropoffIndicator" (type: oval)
				return outDropoff.isError();
			case shapeRectangle2:
				// container presentation shape "rectangle2" (type: rectangle)
				if (getSettings().animatePortStates && !available) return true;
				return false;
			case shapeRectangle3:
				// container presentation shape "rectangle3" (type: rectangle)
				if (getSettings().animatePortStates && !droppedAgents.isEmpty()) return true;
				return false;
			case shapeRectangle4:
				// container presentation shape "rectangle4" (type: rectangle)
				if (getSettings().animatePortStates && !droppedAgents.isEmpty()) return true;
				// Unlike rectangle3, this one also shows while a container is in the block.
				if (getSettings().animatePortStates && !available) return true;
				return false;
			case shapeTextSize:
				// container presentation shape "textSize" (type: text)
				if (droppedAgents.isEmpty()) return false;
				return true;
			// The three ovals count dropped agents still waiting to leave: one, two, and three or
			// more. From four on, the queueFullIndicator rectangles appear as well.
			case shapeOval:
				// container presentation shape "oval" (type: oval)
				if (droppedAgents.size() >= 1) return true;
				return false;
			case shapeOval1:
				// container presentation shape "oval1" (type: oval)
				if (droppedAgents.size() >= 2) return true;
				return false;
			case shapeOval2:
				// container presentation shape "oval2" (type: oval)
				if (droppedAgents.size() >= 3) return true;
				return false;
			default:
				return super.isShapeVisible(shapeId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeX(int shapeId, int poly) {
		switch (shapeId) {
			case shapeTextOutCount:
				// container presentation shape "textOutCount" (type: text)
				return 90.0;
			case shapeTextInCount:
				// container presentation shape "textInCount" (type: text)
				return 60.0;
			case shapePoly:
				// container presentation shape "poly" (type: poly)
				return 62.0;
			case shapeLine:
				// container presentation shape "line" (type: line)
				return 55.0;
			case shapeLine1:
				// container presentation shape "line1" (type: line)
				return 89.0;
			case shapeRect:
				// container presentation shape "rect" (type: rectangle)
				return 65.0;
			case shapeRect1:
				// container presentation shape "rect1" (type: rectangle)
				return 72.0;
			case shapePoly1:
				// container presentation shape "poly1" (type: poly)
				return 80.0;
			case shapePoly2:
				// container presentation shape "poly2" (type: poly)
				return 81.0;
			case shapePoly3:
				// container presentation shape "poly3" (type: poly)
				return 79.0;
			case shapeTextInCount1:
				// container presentation shape "textInCount1" (type: text)
				return 78.0;
			case shapeClickArea:
				// container presentation shape "clickSensitiveArea" (type: rectangle)
				return 55.0;
			case shapeCannotExitIndicator:
				// container presentation shape "cannotExitIndicator" (type: oval)
				return 100.0;
			case shapeCannotExitDropoffIndicator:
				// container presentation shape "cannotExitDropoffIndicator" (type: oval)
				return 90.0;
			case shapeRectangle2:
				// container presentation shape "rectangle2" (type: rectangle)
				return 95.0;
			case shapeRectangle3:
				// container presentation shape "rectangle3" (type: rectangle)
				return 85.0;
			case shapeRectangle4:
				// container presentation shape "rectangle4" (type: rectangle)
				return 45.0;
			case shapeTextSize:
				// container presentation shape "textSize" (type: text)
				return 69.0;
			case shapeOval:
				// container presentation shape "oval" (type: oval)
				return 70.0;
			case shapeOval1:
				// container presentation shape "oval1" (type: oval)
				return 64.0;
			case shapeOval2:
				// container presentation shape "oval2" (type: oval)
				return 58.0;
			default:
				return super.getShapeX(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeY(int shapeId, int poly) {
		switch (shapeId) {
			case shapeTextOutCount:
				// container presentation shape "textOutCount" (type: text)
				return 56.0;
			case shapeTextInCount:
				// container presentation shape "textInCount" (type: text)
				return 56.0;
			case shapePoly:
				// container presentation shape "poly" (type: poly)
				return 52.0;
			case shapeLine:
				// container presentation shape "line" (type: line)
				return 50.0;
			case shapeLine1:
				// container presentation shape "line1" (type: line)
				return 50.0;
			case shapeRect:
				// container presentation shape "rect" (type: rectangle)
				return 46.0;
			case shapeRect1:
				// container presentation shape "rect1" (type: rectangle)
				return 46.0;
			case shapePoly1:
				// container presentation shape "poly1" (type: poly)
				return 65.0;
			case shapePoly2:
				// container presentation shape "poly2" (type: poly)
				return 70.0;
			case shapePoly3:
				// container presentation shape "poly3" (type: poly)
				return 49.0;
			case shapeTextInCount1:
				// container presentation shape "textInCount1" (type: text)
				return 72.0;
			case shapeClickArea:
				// container presentation shape "clickSensitiveArea" (type: rectangle)
				return 40.0;
			case shapeCannotExitIndicator:
				// container presentation shape "cannotExitIndicator" (type: oval)
				return 50.0;
			case shapeCannotExitDropoffIndicator:
				// container presentation shape "cannotExitDropoffIndicator" (type: oval)
				return 70.0;
			case shapeRectangle2:
				// container presentation shape "rectangle2" (type: rectangle)
				return 45.0;
			case shapeRectangle3:
				// container presentation shape "rectangle3" (type: rectangle)
				return 65.0;
			case shapeRectangle4:
				// container presentation shape "rectangle4" (type: rectangle)
				return 45.0;
			case shapeTextSize:
				// container presentation shape "textSize" (type: text)
				return 56.0;
			case shapeOval:
				// container presentation shape "oval" (type: oval)
				return 70.0;
			case shapeOval1:
				// container presentation shape "oval1" (type: oval)
				return 70.0;
			case shapeOval2:
				// container presentation shape "oval2" (type: oval)
				return 70.0;
			default:
				return super.getShapeY(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(int shapeId, int poly) {
		switch (shapeId) {
			case shapePoly:
				// container presentation shape "poly" (type: poly)
				return UtilitiesColor.steelBlue;
			case shapeLine:
				// container presentation shape "line" (type: line)
				return UtilitiesColor.steelBlue;
			case shapeLine1:
				// container presentation shape "line1" (type: line)
				return UtilitiesColor.steelBlue;
			case shapeRect:
				// container presentation shape "rect" (type: rectangle)
				return UtilitiesColor.steelBlue;
			case shapeRect1:
				// container presentation shape "rect1" (type: rectangle)
				return UtilitiesColor.steelBlue;
			case shapePoly1:
				// container presentation shape "poly1" (type: poly)
				return null;
			case shapePoly2:
				// container presentation shape "poly2" (type: poly)
				return UtilitiesColor.steelBlue;
			case shapePoly3:
				// container presentation shape "poly3" (type: poly)
				return UtilitiesColor.steelBlue;
			case shapeClickArea:
				// container presentation shape "clickSensitiveArea" (type: rectangle)
				return null;
			case shapeCannotExitIndicator:
				// container presentation shape "cannotExitIndicator" (type: oval)
				return UtilitiesColor.red;
			case shapeCannotExitDropoffIndicator:
				// container presentation shape "cannotExitDropoffIndicator" (type: oval)
				return UtilitiesColor.red;
			case shapeRectangle2:
				// container presentation shape "rectangle2" (type: rectangle)
				return UtilitiesColor.gold;
			case shapeRectangle3:
				// container presentation shape "rectangle3" (type: rectangle)
				return UtilitiesColor.gold;
			case shapeRectangle4:
				// container presentation shape "rectangle4" (type: rectangle)
				return UtilitiesColor.RED;
			case shapeOval:
				// container presentation shape "oval" (type: oval)
				return null;
			case shapeOval1:
				// container presentation shape "oval1" (type: oval)
				return null;
			case shapeOval2:
				// container presentation shape "oval2" (type: oval)
				return null;
			default:
				return super.getShapeLineColor(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(int shapeId, int poly) {
		switch (shapeId) {
			case shapeTextOutCount:
				// container presentation shape "textOutCount" (type: text)
				return UtilitiesColor.royalBlue;
			case shapeTextInCount:
				// container presentation shape "textInCount" (type: text)
				return UtilitiesColor.royalBlue;
			case shapePoly:
				// container presentation shape "poly" (type: poly)
				if (droppedAgents.isEmpty() && available) return UtilitiesColor.lightSteelBlue;
				return UtilitiesColor.orange;
			case shapeRect:
				// container presentation shape "rect" (type: rectangle)
				return UtilitiesColor.white;
			case shapeRect1:
				// container presentation shape "rect1" (type: rectangle)
				return UtilitiesColor.white;
			case shapePoly1:
				// container presentation shape "poly1" (type: poly)
				return UtilitiesColor.steelBlue;
			case shapePoly3:
				// container presentation shape "poly3" (type: poly)
				return UtilitiesColor.white;
			case shapeTextInCount1:
				// container presentation shape "textInCount1" (type: text)
				return UtilitiesColor.royalBlue;
			case shapeTextSize:
				// container presentation shape "textSize" (type: text)
				return UtilitiesColor.green;
			case shapeOval:
				// container presentation shape "oval" (type: oval)
				return UtilitiesColor.navy;
			case shapeOval1:
				// container presentation shape "oval1" (type: oval)
				return UtilitiesColor.navy;
			case shapeOval2:
				// container presentation shape "oval2" (type: oval)
				return UtilitiesColor.navy;
			default:
				return super.getShapeFillColor(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public LineStyle getShapeLineStyle(int shapeId, int poly) {
		switch (shapeId) {
			case shapePoly:
				// container presentation shape "poly" (type: poly)
				return LINE_STYLE_SOLID;
			case shapeLine:
				// container presentation shape "line" (type: line)
				return LINE_STYLE_SOLID;
			case shapeLine1:
				// container presentation shape "line1" (type: line)
				return LINE_STYLE_SOLID;
			case shapeRect:
				// container presentation shape "rect" (type: rectangle)
				return LINE_STYLE_SOLID;
			case shapeRect1:
				// container presentation shape "rect1" (type: rectangle)
				return LINE_STYLE_SOLID;
			case shapePoly1:
				// container presentation shape "poly1" (type: poly)
				return LINE_STYLE_SOLID;
			case shapePoly2:
				// container presentation shape "poly2" (type: poly)
				return LINE_STYLE_SOLID;
			case shapePoly3:
				// container presentation shape "poly3" (type: poly)
				return LINE_STYLE_SOLID;
			case shapeClickArea:
				// container presentation shape "clickSensitiveArea" (type: rectangle)
				return LINE_STYLE_SOLID;
			case shapeCannotExitIndicator:
				// container presentation shape "cannotExitIndicator" (type: oval)
				return LINE_STYLE_SOLID;
			case shapeCannotExitDropoffIndicator:
				// container presentation shape "cannotExitDropoffIndicator" (type: oval)
				return LINE_STYLE_SOLID;
			case shapeRectangle2:
				// container presentation shape "rectangle2" (type: rectangle)
				return LINE_STYLE_SOLID;
			case shapeRectangle3:
				// container presentation shape "rectangle3" (type: rectangle)
				return LINE_STYLE_SOLID;
			case shapeRectangle4:
				// container presentation shape "rectangle4" (type: rectangle)
				return LINE_STYLE_SOLID;
			case shapeOval:
				// container presentation shape "oval" (type: oval)
				return LINE_STYLE_SOLID;
			case shapeOval1:
				// container presentation shape "oval1" (type: oval)
				return LINE_STYLE_SOLID;
			case shapeOval2:
				// container presentation shape "oval2" (type: oval)
				return LINE_STYLE_SOLID;
			default:
				return super.getShapeLineStyle(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineWidth(int shapeId, int poly) {
		switch (shapeId) {
			case shapeRect:
				// container presentation shape "rect" (type: rectangle)
				return 0.0;
			case shapeRect1:
				// container presentation shape "rect1" (type: rectangle)
				return 0.0;
			case shapePoly3:
				// container presentation shape "poly3" (type: poly)
				return 0.0;
			case shapeCannotExitIndicator:
				// container presentation shape "cannotExitIndicator" (type: oval)
				return 3.0;
			case shapeCannotExitDropoffIndicator:
				// container presentation shape "cannotExitDropoffIndicator" (type: oval)
				return 3.0;
			default:
				return super.getShapeLineWidth(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDx(int shapeId, int poly) {
		switch (shapeId) {
			case shapeLine:
				// container presentation shape "line" (type: line)
				return 6.0;
			case shapeLine1:
				// container presentation shape "line1" (type: line)
				return 6.0;
			default:
				return super.getShapeLineDx(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDy(int shapeId, int poly) {
		switch (shapeId) {
			case shapeLine:
				// container presentation shape "line" (type: line)
				return 0.0;
			case shapeLine1:
				// container presentation shape "line1" (type: line)
				return 0.0;
			default:
				return super.getShapeLineDy(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeWidth(int shapeId, int poly) {
		switch (shapeId) {
			case shapeRect:
				// container presentation shape "rect" (type: rectangle)
				return 5.0;
			case shapeRect1:
				// container presentation shape "rect1" (type: rectangle)
				return 5.0;
			case shapeClickArea:
				// container presentation shape "clickSensitiveArea" (type: rectangle)
				return 40.0;
			case shapeCannotExitIndicator:
				// container presentation shape "cannotExitIndicator" (type: oval)
				return 20.0;
			case shapeCannotExitDropoffIndicator:
				// container presentation shape "cannotExitDropoffIndicator" (type: oval)
				return 20.0;
			case shapeRectangle2:
				// container presentation shape "rectangle2" (type: rectangle)
				return 10.0;
			case shapeRectangle3:
				// container presentation shape "rectangle3" (type: rectangle)
				return 10.0;
			case shapeRectangle4:
				// container presentation shape "rectangle4" (type: rectangle)
				return 10.0;
			case shapeOval:
				// container presentation shape "oval" (type: oval)
				return 4.0;
			case shapeOval1:
				// container presentation shape "oval1" (type: oval)
				return 4.0;
			case shapeOval2:
				// container presentation shape "oval2" (type: oval)
				return 4.0;
			default:
				return super.getShapeWidth(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeHeight(int shapeId, int poly) {
		switch (shapeId) {
			case shapeRect:
				// container presentation shape "rect" (type: rectangle)
				return 3.0;
			case shapeRect1:
				// container presentation shape "rect1" (type: rectangle)
				return 3.0;
			case shapeClickArea:
				// container presentation shape "clickSensitiveArea" (type: rectangle)
				return 20.0;
			case shapeCannotExitIndicator:
				// container presentation shape "cannotExitIndicator" (type: oval)
				return 20.0;
			case shapeCannotExitDropoffIndicator:
				// container presentation shape "cannotExitDropoffIndicator" (type: oval)
				return 20.0;
			case shapeRectangle2:
				// container presentation shape "rectangle2" (type: rectangle)
				return 10.0;
			case shapeRectangle3:
				// container presentation shape "rectangle3" (type: rectangle)
				return 10.0;
			case shapeRectangle4:
				// container presentation shape "rectangle4" (type: rectangle)
				return 10.0;
			case shapeOval:
				// container presentation shape "oval" (type: oval)
				return 80.0;
			case shapeOval1:
				// container presentation shape "oval1" (type: oval)
				return 80.0;
			case shapeOval2:
				// container presentation shape "oval2" (type: oval)
				return 80.0;
			default:
				return super.getShapeHeight(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusX(int shapeId, int poly) {
		switch (shapeId) {
			case shapeClickArea:
				// container presentation shape "clickSensitiveArea" (type: rectangle)
				return 5.0;
			case shapeCannotExitIndicator:
				// container presentation shape "cannotExitIndicator" (type: oval)
				return 10.0;
			case shapeCannotExitDropoffIndicator:
				// container presentation shape "cannotExitDropoffIndicator" (type: oval)
				return 10.0;
			case shapeOval:
				// container presentation shape "oval" (type: oval)
				return 2.0;
			case shapeOval1:
				// container presentation shape "oval1" (type: oval)
				return 2.0;
			case shapeOval2:
				// container presentation shape "oval2" (type: oval)
				return 2.0;
			default:
				return super.getShapeRadiusX(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusY(int shapeId, int poly) {
		switch (shapeId) {
			case shapeClickArea:
				// container presentation shape "clickSensitiveArea" (type: rectangle)
				return 5.0;
			// The y radius repeats the x radius, so these ovals stay circles: radius 10 for the
			// two exit indicators and 2 for the three small ovals.
			case shapeCannotExitIndicator:
				// container presentation shape "cannotExitIndicator" (type: oval)
				return getShapeRadiusX(shapeId, poly);
			case shapeCannotExitDropoffIndicator:
				// container presentation shape "cannotExitDropoffIndicator" (type: oval)
				return getShapeRadiusX(shapeId, poly);
			case shapeOval:
				// container presentation shape "oval" (type: oval)
				return getShapeRadiusX(shapeId, poly);
			case shapeOval1:
				// container presentation shape "oval1" (type: oval)
				return getShapeRadiusX(shapeId, poly);
			case shapeOval2:
				// container presentation shape "oval2" (type: oval)
				return getShapeRadiusX(shapeId, poly);
			default:
				return super.getShapeRadiusY(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public int getShapeNPoints(int shapeId, int poly) {
		switch (shapeId) {
			// Each count must equal the length of the matching point arrays: 16 for poly, 3 for
			// poly1 and poly2, and 4 for poly3.
			case shapePoly:
				// container presentation shape "poly" (type: poly)
				return 16;
			case shapePoly1:
				// container presentation shape "poly1" (type: poly)
				return 3;
			case shapePoly2:
				// container presentation shape "poly2" (type: poly)
				return 3;
			case shapePoly3:
				// container presentation shape "poly3" (type: poly)
				return 4;
			default:
				return super.getShapeNPoints(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public boolean isShapeClosed(int shapeId, int poly) {
		switch (shapeId) {
			case shapePoly:
				// container presentation shape "poly" (type: poly)
				return true;
			case shapePoly3:
				// container presentation shape "poly3" (type: poly)
				return true;
			default:
				return super.isShapeClosed(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDx(int shapeId, int poly) {
		switch (shapeId) {
			case shapePoly:
				// container presentation shape "poly" (type: poly)
				return polyXPoints;
			case shapePoly1:
				// container presentation shape "poly1" (type: poly)
				return poly1XPoints;
			case shapePoly2:
				// container presentation shape "poly2" (type: poly)
				return poly2XPoints;
			case shapePoly3:
				// container presentation shape "poly3" (type: poly)
				return poly3XPoints;
			default:
				return super.getShapePointsDx(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDy(int shapeId, int poly) {
		switch (shapeId) {
			case shapePoly:
				// container presentation shape "poly" (type: poly)
				return polyYPoints;
			case shapePoly1:
				// container presentation shape "poly1" (type: poly)
				return poly1YPoints;
			case shapePoly2:
				// container presentation shape "poly2" (type: poly)
				return poly2YPoints;
			case shapePoly3:
				// container presentation shape "poly3" (type: poly)
				return poly3YPoints;
			default:
				return super.getShapePointsDy(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Object getShapeText(int shapeId,int poly) {
		switch (shapeId) {
			case shapeTextOutCount:
				// container presentation shape "textOutCount" (type: text)
				return format(out.count());
			case shapeTextInCount:
				// container presentation shape "textInCount" (type: text)
				return format(in.count());
			case shapeTextInCount1:
				// container presentation shape "textInCount1" (type: text)
				return format(outDropoff.count());
			// The size is returned as a number without format(), unlike the three counters above.
			case shapeTextSize:
				// container presentation shape "textSize" (type: text)
				return droppedAgents.size();
			default:
				return super.getShapeText(shapeId,poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Font getShapeFont(int shapeId, int poly) {
		switch (shapeId) {
			case shapeTextOutCount:
				// container presentation shape "textOutCount" (type: text)
				return baseFont;
			case shapeTextInCount:
				// container presentation shape "textInCount" (type: text)
				return counterFont;
			case shapeTextInCount1:
				// container presentation shape "textInCount1" (type: text)
				return rightCountFont;
			case shapeTextSize:
				// container presentation shape "textSize" (type: text)
				return centerTextFont;
			default:
				return super.getShapeFont(shapeId, poly);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public TextAlignment getShapeTextAlignment(int shapeId, int poly) {
		switch (shapeId) {
			case shapeTextOutCount:
				// container presentation shape "textOutCount" (type: text)
				return ALIGNMENT_LEFT;
			case shapeTextInCount:
				// container presentation shape "textInCount" (type: text)
				return ALIGNMENT_RIGHT;
			case shapeTextInCount1:
				// container presentation shape "textInCount1" (type: text)
				return ALIGNMENT_RIGHT;
			case shapeTextSize:
				// container presentation shape "textSize" (type: text)
				return ALIGNMENT_CENTER;
			default:
				return super.getShapeTextAlignment(shapeId, poly);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void updateQueueIndicator1(ShapeRectangle shape) {
		// The threshold of 4 continues after the three ovals. With 3 waiting agents only the ovals
		// show; with 4 or more this rectangle appears too.
		boolean shouldBeVisible = droppedAgents.size() >= 4;
		shape.setVisible(shouldBeVisible);
		if (shouldBeVisible) {
			// The fill is set only when the shape is visible, so a hidden rectangle keeps its last
			// fill.
			shape.setFillColor(UtilitiesColor.navy);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void updateQueueIndicator2(ShapeRectangle shape) {
		boolean shouldBeVisible = droppedAgents.size() >= 4;
		shape.setVisible(shouldBeVisible);
		if (shouldBeVisible) {
			shape.setFillColor(UtilitiesColor.navy);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void updateQueueIndicator3(ShapeRectangle shape) {
		boolean shouldBeVisible = droppedAgents.size() >= 4;
		shape.setVisible(shouldBeVisible);
		if (shouldBeVisible) {
			shape.setFillColor(UtilitiesColor.navy);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void createIndicators() {
		// The three rectangles sit 2 units apart in x (55, 53, 51), all at y 72, with a width of
		// 10 passed as radiusX.
		queueFullIndicator1 = new QueueFullIndicator1(this, SHAPE_DRAW_2D,
			true, 55.0, 72.0, 0, 0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
		queueFullIndicator2 = new QueueFullIndicator2(this, SHAPE_DRAW_2D,
			true, 53.0, 72.0, 0, 0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
		queueFullIndicator3 = new QueueFullIndicator3(this, SHAPE_DRAW_2D,
			true, 51.0, 72.0, 0, 0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
	}
	
	@AnyLogicInternalCodegenAPI
	private static void noOpStaticHook() {
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Object getPersistentShape(int shapeId) {
		switch (shapeId) {
			case shapeNone:
				return null;
			// Ids 22 to 24 map to the rectangles created in createIndicators. getNameOfShape_xjal
			// maps those objects back to their names.
			case shapeRectangle8:
				return queueFullIndicator1;
			case shapeRectangle9:
				return queueFullIndicator2;
			case shapeRectangle10:
				return queueFullIndicator3;
			default:
				return super.getPersistentShape(shapeId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape_xjal(Object shape) {
		// Any exception while matching yields null instead of propagating.
		try {
			if (shape == null) {
				return null;
			}
			String id;
			if ((id = checkNameOfShape_xjal(shape, queueFullIndicator1, "rectangle8")) != null) {
				return id;
			}
			if ((id = checkNameOfShape_xjal(shape, queueFullIndicator2, "rectangle9")) != null) {
				return id;
			}
			if ((id = checkNameOfShape_xjal(shape, queueFullIndicator3, "rectangle10")) != null) {
				return id;
			}
		} catch (Exception e) {
			return null;
		}
		return super.getNameOfShape_xjal(shape);
	}

	@AnyLogicInternalCodegenAPI
	private void drawPorts(Panel _panel, Graphics2D _g, boolean _hidden, boolean _drawInAgentCoordinates) {
		if (_drawInAgentCoordinates && _hidden) {
			return;
		}
		drawPort(_panel, _g, 50, 50, -10, -20, null, in);
		drawPort(_panel, _g, 100, 50, -10, -20, null, out);
		drawPort(_panel, _g, 90, 70, -10, 20, null, outDropoff);
	}

	@AnyLogicInternalCodegenAPI
	private void drawParameters(Panel _panel, Graphics2D _g, boolean _inspect) {
		if (!_inspect) {
			drawParameter(_panel, _g, 200, 50, 10, 0, "dropoffType", dropoffType, 0);
		}
		if (!_inspect) {
			drawParameter(_panel, _g, 240, 90, 10, 0, "condition", null, 4096);
		}
		if (!_inspect) {
			drawParameter(_panel, _g, 240, 130, 10, 0, "quantity", null, 4096);
		}
		if (!_inspect) {
			drawParameter(_panel, _g, 200, 200, 10, 0, "pushProtocol", pushProtocol, 0);
		}
		if (!_inspect) {
			drawParameter(_panel, _g, 200, 250, 10, 0, "onEnter", null, 4096);
		}
		if (!_inspect) {
			drawParameter(_panel, _g, 200, 300, 10, 0, "onDropoff", null, 4096);
		}
		if (!_inspect) {
			drawParameter(_panel, _g, 200, 350, 10, 0, "onExit", null, 4096);
		}
		if (!_inspect) {
			drawParameter(_panel, _g, 200, 400, 10, 0, "onDropoffExit", null, 4096);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void drawPlainVariables(Panel _panel, Graphics2D _g, boolean _inspect) {
		if (!_inspect) {
			drawPlainVariable(_panel, _g, 220, 70, 10, 0, "BY_CONDITION", BY_CONDITION, true);
		}
		if (!_inspect) {
			drawPlainVariable(_panel, _g, 220, 110, 10, 0, "QUANTITY", QUANTITY, true);
		}
		if (!_inspect) {
			drawPlainVariable(_panel, _g, 220, 150, 10, 0, "ALL", ALL, true);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void drawFunctions(Panel _panel, Graphics2D _g, boolean _inspect) {
		if (!_inspect) {
			drawFunction(_panel, _g, 350, 50, 10, 0, "toString");
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _isExternalAnimator, boolean _drawInAgentCoordinates) {
		// The superclass draws with _drawInAgentCoordinates forced to true. The ports are drawn here unless both
		// _drawInAgentCoordinates and _isExternalAnimator are set.
		super.drawModelElements(_panel, _g, _isExternalAnimator, true);
		drawPorts(_panel, _g, _isExternalAnimator, _drawInAgentCoordinates);
		drawParameters(_panel, _g, _isExternalAnimator);
		drawPlainVariables(_panel, _g, _isExternalAnimator);
		drawFunctions(_panel, _g, _isExternalAnimator);
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectParameter(Panel _panel, double _x, double _y, boolean _hidden) {
		if (!_hidden && modelElementContains(_x, _y, 200.0, 50.0)) {
			_panel.addInspect(200.0, 50.0, this, "dropoffType");
			return true;
		}
		if (!_hidden && modelElementContains(_x, _y, 200.0, 200.0)) {
			_panel.addInspect(200.0, 200.0, this, "pushProtocol");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectPlainVariable(Panel _panel, double _x, double _y, boolean _hidden) {
		if (!_hidden && modelElementContains(_x, _y, 220.0, 70.0)) {
			_panel.addInspect(220.0, 70.0, this, "BY_CONDITION");
			return true;
		}
		if (!_hidden && modelElementContains(_x, _y, 220.0, 110.0)) {
			_panel.addInspect(220.0, 110.0, this, "QUANTITY");
			return true;
		}
		if (!_hidden && modelElementContains(_x, _y, 220.0, 150.0)) {
			_panel.addInspect(220.0, 150.0, this, "ALL");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectPort(Panel _panel, double _x, double _y, boolean _isExternalAnimator, boolean _hidden) {
		if (_isExternalAnimator && _hidden) {
			return false;
		}
		if (modelElementContains(_x, _y, 50.0, 50.0)) {
			_panel.addInspect(50.0, 50.0, this, "in");
			return true;
		}
		if (modelElementContains(_x, _y, 100.0, 50.0)) {
			_panel.addInspect(100.0, 50.0, this, "out");
			return true;
		}
		if (modelElementContains(_x, _y, 90.0, 70.0)) {
			_panel.addInspect(90.0, 70.0, this, "outDropoff");
			return true;
		}
		return false;
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onClickModelAt(Panel _panel, double _x, double _y, int _button, boolean _isExternalAnimator, boolean _computeDistanceToMouse) {
		// dropoffType and pushProtocol can be inspected only when _isExternalAnimator is false. The ports are
		// skipped only when _computeDistanceToMouse and _isExternalAnimator are both true.
		if (inspectParameter(_panel, _x, _y, _isExternalAnimator)) {
			return true;
		}
		if (inspectPlainVariable(_panel, _x, _y, _isExternalAnimator)) {
			return true;
		}
		if (inspectPort(_panel, _x, _y, _isExternalAnimator, _computeDistanceToMouse)) {
			return true;
		}
		// When nothing here was hit, the superclass is asked with _computeDistanceToMouse forced to true.
		return super.onClickModelAt(_panel, _x, _y, _button, _isExternalAnimator, true);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf(Port<?, ?> port) {
		if (port == in) {
			return "in";
		}
		if (port == out) {
			return "out";
		}
		if (port == outDropoff) {
			return "outDropoff";
		}
		return super.getNameOf(port);
	}
	
	@Override
	public String toString() {
		// The ports are listed in the order in, outDropoff, out.
		String _description = getFullName() + ": Dropoff\n";
		_description += Messages.getMessage(Messages.inLabel) + in + "\n";
		_description += Messages.getMessage(Messages.outDropoffLabel) + outDropoff + "\n";
		_description += Messages.getMessage(Messages.outLabel) + out;
		return _description;
	}

	/**
	 * A rectangle that refreshes its visibility and fill from the owning Dropoff every time its
	 * dynamic properties are updated.
	 */
	static final class QueueFullIndicator1 extends ShapeRectangle {
		@AnyLogicInternalCodegenAPI
		private static final long serialVersionUID = 756617659826340898L;
		private Dropoff owner;

		QueueFullIndicator1(Dropoff owner, ShapeDrawMode mode, boolean i_attached, double i_x, double i_y, double i_dx, double i_dy, Paint i_fillColor, Paint i_lineColor, double i_unused, double i_unused2, double i_radiusX, double i_radiusY, LineStyle i_lineStyle) {
			// Only mode, x, y, radiusX and lineStyle come from the arguments. Attachment is always
			// true, dx and dy are 0, both colors are null and radiusY is 1.0.
			super(mode, true, i_x, i_y, 0, 0, null, null, 1.0, 1.0, i_radiusX, 1.0, i_lineStyle);
			this.owner = owner;
		}

		@Override
		public final void updateDynamicProperties(boolean repeated) {
			// Visibility and fill are set from the owner before the superclass processes the
			// dynamic properties.
			owner.updateQueueIndicator1(this);
			super.updateDynamicProperties(repeated);
		}
	}

	static final class QueueFullIndicator2 extends ShapeRectangle {
		@AnyLogicInternalCodegenAPI
		private static final long serialVersionUID = 756617659826340914L;
		private Dropoff owner;

		QueueFullIndicator2(Dropoff owner, ShapeDrawMode mode, boolean i_attached, double i_x, double i_y, double i_dx, double i_dy, Paint i_fillColor, Paint i_lineColor, double i_unused, double i_unused2, double i_radiusX, double i_radiusY, LineStyle i_lineStyle) {
			super(mode, true, i_x, i_y, 0, 0, null, null, 1.0, 1.0, i_radiusX, 1.0, i_lineStyle);
			this.owner = owner;
		}

		@Override
		public final void updateDynamicProperties(boolean repeated) {
			owner.updateQueueIndicator2(this);
			super.updateDynamicProperties(repeated);
		}
	}

	static final class QueueFullIndicator3 extends ShapeRectangle {
		@AnyLogicInternalCodegenAPI
		private static final long serialVersionUID = 756617659826340903L;
		private Dropoff owner;

		QueueFullIndicator3(Dropoff owner, ShapeDrawMode mode, boolean i_attached, double i_x, double i_y, double i_dx, double i_dy, Paint i_fillColor, Paint i_lineColor, double i_unused, double i_unused2, double i_radiusX, double i_radiusY, LineStyle i_lineStyle) {
			super(mode, true, i_x, i_y, 0, 0, null, null, 1.0, 1.0, i_radiusX, 1.0, i_lineStyle);
			this.owner = owner;
		}

		@Override
		public final void updateDynamicProperties(boolean repeated) {
			owner.updateQueueIndicator3(this);
			super.updateDynamicProperties(repeated);
		}
	}

}
