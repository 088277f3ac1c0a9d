package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

/**
 * A queue of agents. It has the parameters and ports of {@link Wait}, but an agent does not
 * wait to be freed: the agent at the head of the queue (in the order set by {@link #queuing})
 * is always ready to leave via <code>out</code>.
 * <p>
 * If {@link #enableTimeout} is enabled, agents may time out and exit via the
 * <code>outTimeout</code> port. If {@link #enablePreemption} is enabled, agents may be
 * preempted and exit via the <code>outPreempted</code> port.
 * </p>
 */
public class Queue<T extends Agent> extends Wait<T> {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 1L;

  /**
   * Order of the agents in the queue.
   */
  public enum QueuingMode {
    QUEUING_FIFO,
    QUEUING_PRIORITY,
    QUEUING_COMPARISON,
    QUEUING_LIFO
  }

  public Queue(Engine engine, Agent owner, AgentList<? extends Queue> population) {
    super(engine, owner, population);
    if (isTopLevelClass_xjal(Queue.class)) {
      instantiateBaseStructure_xjal();
    }
  }

  public Queue() {
    super();
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void create() {
    super.create();
    if (isTopLevelClass_xjal(Queue.class)) {
      onCreate();
    }
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void start() {
    super.start();
    if (isTopLevelClass_xjal(Queue.class)) {
      onStartup();
    }
  }

  /**
   * Compares two agents, for comparison queuing only.
   *
   * @return true if the first agent should be ahead of the other one
   */
  public boolean comparison(T first, T other) {
    return false;
  }

  @Override
  public boolean comparisonForPreemption(T first, T other) {
    return comparison(first, other);
  }

  /**
   * Number given to the next agent that enters, kept in its timeC
   */
  private double arrivals;

  /**
   * Keeps the head of the queue, in the order set by queuing, as the one agent ready to leave:
   * an agent that enters ahead of the ready one takes its place, and the ready one waits again.
   */
  @Override
  final void readyNext(T entered) {
    if (entered != null) {
      entered.ext(ProcessModelingHelpers.extensionClass).timeC = arrivals++;
    }
    // With out not connected (e.g. the queues of Match and Assembler) the agents just stay.
    if (waitingEntities.isEmpty() || readyEntities.out.isDisconnected()) {
      return;
    }
    T ready = readyEntities.isEmpty() ? null : readyEntities.get(0);
    T head = ready;
    for (T agent : waitingEntities) {
      if (head == null || isAhead(agent, head)) {
        head = agent;
      }
    }
    if (head == ready) {
      return;
    }
    if (ready != null) {
      readyEntities.remove(ready);
      waitingEntities.add(ready);
    }
    free(head);
  }

  private boolean isAhead(T agent, T other) {
    double arrival = agent.ext(ProcessModelingHelpers.extensionClass).timeC;
    double otherArrival = other.ext(ProcessModelingHelpers.extensionClass).timeC;
    switch (queuing) {
      case QUEUING_LIFO:
        return arrival > otherArrival;
      case QUEUING_PRIORITY:
        double priority = priority(agent);
        double otherPriority = priority(other);
        return priority > otherPriority || priority == otherPriority && arrival < otherArrival;
      case QUEUING_COMPARISON:
        return comparison(agent, other);
      default:
        return arrival < otherArrival;
    }
  }

  /**
   * Returns the agent that entered the queue last, or null if the queue is empty.
   */
  public T getLast() {
    return size() == 0 ? null : get(size() - 1);
  }

  /**
   * Removes the agent at the head of the queue and returns it.
   */
  public T removeFirst() {
    return remove(get(0));
  }

  /**
   * Removes the agent at the given position, taken by the given Pickup block.
   */
  final T takeAt(int index, Pickup<?, ?> pickup) {
    return removeEntity(get(index), pickup);
  }

  static void updateBodyRectangle(Queue<?> queue, ShapeRectangle shape) {
    queue.updateCapacityRectangle(shape);
  }

  static void updateFooterRectangle(Queue<?> queue, ShapeRectangle shape) {
    queue.updateTimeoutRectangle(shape);
  }

  static void updateHeaderRectangle(Queue<?> queue, ShapeRectangle shape) {
    queue.updatePreemptRectangle(shape);
  }
}
