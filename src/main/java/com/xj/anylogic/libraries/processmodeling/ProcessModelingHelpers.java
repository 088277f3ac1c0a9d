/*
 * Static helpers for the process modeling blocks. They cover binding an entity's extension to a
 * markup shape's space, taking agents out of block queues with the block's leave callback, and
 * placing an agent on a path at a distance counted back from its last point. They also build text
 * forms of arrays and resource priorities and look up entities, resource types and seizes from
 * resource units. Per-agent data is reached through agent.ext with the two class keys declared
 * first.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentConstants;
import com.xj.anylogic.engine.ExtAgentContinuous;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.Path2D;
import com.xj.anylogic.engine.Path3D;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.markup.MarkupShape;
import com.xj.anylogic.engine.markup.PalletRack;
import com.xj.anylogic.engine.markup.PalletRackAccess;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;

final class ProcessModelingHelpers {
    /**
     * Key passed to agent.ext to reach an agent's ProcessEntity extension; the queue, location and
     * id helpers read it.
     */
    final static Class<ProcessEntity> extensionClass = ProcessEntity.class;

    /**
     * Key for the resource unit extension, used by getEntityOf, getResourceTypeOf and
     * getSeizeFromAgent.
     */
    final static Class<ResourceUnitExtension> resourceUnitExtensionClass = ResourceUnitExtension.class;

    private static double infiniteValue = 1e15;

    private static int defaultCapacity = 100;

    private static boolean initialized = false;

    /**
     * Throws on any call, so even a reflective call to this private constructor yields no
     * instance.
     */
    private ProcessModelingHelpers() {
        throw new UnsupportedOperationException();
    }

    /**
     * Only a MarkupShape supplies a space: the extension takes that space and the caller's
     * keepPosition. Any other object, null included, only clears the saved-position flag and
     * leaves the current space unchanged.
     */
    static void applyMarkupShape(ProcessEntity extension, Object markupShapeObject, boolean keepPosition) {
        if (markupShapeObject instanceof MarkupShape) {
            extension.setPositionSaved(keepPosition);
            extension.setSpace(((MarkupShape) markupShapeObject).getSpace());
        } else {
            extension.setPositionSaved(false);
        }
    }

    /**
     * Typed form of applyMarkupShape: a non-null shape sets the space and then the flag from
     * keepPosition, while null only clears the flag.
     */
    static void applyShapeSpace(ProcessEntity extension, MarkupShape markupShape, boolean keepPosition) {
        if (markupShape != null) {
            extension.setSpace(markupShape.getSpace());
            extension.setPositionSaved(keepPosition);
        } else {
            extension.setPositionSaved(false);
        }
    }

    /**
     * Returns at once if the agent or shouldUpdateCoordinates is null; that object is only tested
     * for null, never read. With updateShape the extension returns to its saved position;
     * otherwise the updater recomputes its coordinates and the network node is cleared afterwards.
     */
    static void updateNetworkLocation(EntityLocationUpdater updater, Agent agent, Object shouldUpdateCoordinates, boolean updateShape) {
        if (shouldUpdateCoordinates == null || agent == null) {
            return;
        }
        final ProcessEntity extension = agent.ext(extensionClass);
        if (updateShape) {
            extension.restoreSavedPosition();
        } else {
            updater.updateCoordinates(extension, true);
            extension.setNetworkNode((com.xj.anylogic.engine.markup.Node) null);
        }
    }

    /**
     * Matches by identity. The head is tested first, then the deque is scanned from tail to head,
     * so among duplicates the one nearest the tail leaves. onLeave runs before removal; null means
     * the agent was not found and no callback ran.
     */
    static <T extends Agent> T removeAgentFromDeque(Deque<T> deque, Agent agent, DEBlock block) {
        if (!deque.isEmpty() && deque.getFirst() == agent) {
            final T t = (T) agent;
            block.onLeave(t);
            deque.removeFirst();
            return t;
        }
        for (Iterator<T> iter = deque.descendingIterator(); iter.hasNext(); ) {
            final T t = iter.next();
            if (t == agent) {
                block.onLeave(t);
                iter.remove();
                return t;
            }
        }
        return null;
    }

    /**
     * The tail is tested first, then the deque is scanned from head to tail, and the first agent
     * whose extension reports pathMatches for these ports and index is taken. onLeave runs before
     * removal; null means no agent matched.
     */
    static <T extends Agent> T pollMatchingAgent(Deque<T> deque, InPort inPort, OutPort[] outPorts, int outIndex, DEBlock block) {
        if (!deque.isEmpty() && deque.getLast().<ProcessEntity>ext(extensionClass).pathMatches(inPort, outPorts, outIndex)) {
            final T t = deque.getLast();
            block.onLeave(t);
            deque.removeLast();
            return t;
        }
        for (Iterator<T> iter = deque.iterator(); iter.hasNext(); ) {
            final T t = iter.next();
            if (t.<ProcessEntity>ext(extensionClass).pathMatches(inPort, outPorts, outIndex)) {
                block.onLeave(t);
                iter.remove();
                return t;
            }
        }
        return null;
    }

    /**
     * Each id is followed by a comma, so ids 3 and 7 give "3,7," and an empty iterable gives an
     * empty string.
     */
    private static String joinAgentIds(Iterable<? extends Agent> agents) {
        StringBuilder builder = new StringBuilder();
        for (Agent agent : agents) {
            builder.append(agent.ext(extensionClass).getId()).append(',');
        }
        return builder.toString();
    }

    /**
     * Places the agent at a distance measured back from the last path point, with points stored as
     * offsets from the path origin. With offsets (0,0), (10,0), (10,5) and distance 7, the last
     * segment leaves rest 2. The next one gives total 15, rest -8 and frac -0.8, so x = 0 - 0.8 *
     * (0 - 10) = 8 and the agent lands at offset (8,0).
     */
    private static void moveAlongPath(Agent agent, Path2D path, double distance, boolean nonblockingSensing) {
        double x = path.getX(), y = path.getY();
        Path3D path3 = path instanceof Path3D ? (Path3D) path : null;
        double z = (path3 != null ? path3.getZ() + path3.getZOffset() : 0), rotation = 0, vRotation = 0;
        if (nonblockingSensing) throw new UnsupportedOperationException("test version, no implementation");
        double totalLength = 0;
        // segments are walked from the last point towards the first one
        for (int i = path.getNPoints() - 1; i > 0; i--) {
            double segmentLength = Utilities.getDistance(path.getPointDx(i - 1), path.getPointDy(i - 1), path.getPointDx(i), path.getPointDy(i));
            totalLength += segmentLength;
            double rest = distance - totalLength;
            // rest lies in [-segmentLength, 0] here: 0 puts the agent at point i-1, and
            // -segmentLength puts it at point i.
            if (rest <= 0) {
                // Moves from point i-1 toward point i by -frac of the segment; z follows the same
                // rule on a 3D path.
                double pre_x = x + path.getPointDx(i - 1),
                        pre_y = y + path.getPointDy(i - 1),
                        frac = (rest / segmentLength);
                if (path3 != null) {
                    z += path3.getPointDz(i - 1);
                }
                x = pre_x + frac * (path.getPointDx(i - 1) - path.getPointDx(i));
                y = pre_y + frac * (path.getPointDy(i - 1) - path.getPointDy(i));
                if (path3 != null) {
                    z += frac * (path3.getPointDz(i - 1) - path3.getPointDz(i));
                }
                if (agent.isAutomaticHorizontalRotation()) {
                    // The heading points forward along the path, from i-1 to i, even though the
                    // distance is counted from the end. The vertical angle is the rise over the
                    // horizontal segment length.
                    rotation = Math.atan2(path.getPointDy(i) - path.getPointDy(i - 1), path.getPointDx(i) - path.getPointDx(i - 1));
                    if (path3 != null && agent.isAutomaticVerticalRotation()) {
                        vRotation = Math.atan2(path3.getPointDz(i) - path3.getPointDz(i - 1), Utilities.getLength(path.getPointDy(i) - path.getPointDy(i - 1), path.getPointDx(i) - path.getPointDx(i - 1)));
                    }
                }
                break;
            }
        }
        // No break happened, so the distance exceeds the whole path: the agent goes to the first
        // point and rotation stays 0.
        if (distance > totalLength) {
            x += path.getPointDx(0);
            y += path.getPointDy(0);
            if (path3 != null) {
                z += path3.getPointDz(0);
            }
        }
        agent.jumpTo(x, y, z);
        if (agent.isAutomaticHorizontalRotation()) {
            agent.setRotation(rotation);
            if (agent.isAutomaticVerticalRotation()) {
                agent.setVerticalRotation(vRotation);
            }
        }
    }

    /**
     * With automatic horizontal rotation, it finds a trailing point at distance + length, further
     * from the path end, and turns the agent to face from that point toward its own position.
     * Without it, the agent is placed as in moveAlongPath.
     */
    private static void moveAlongPathWithRotation(Agent agent, Path2D path, double distance, double length, boolean nonblockingSensing) {
        if (agent.isAutomaticHorizontalRotation()) {
            double x = path.getX(), y = path.getY();
            Path3D path3 = path instanceof Path3D ? (Path3D) path : null;
            double z = (path3 != null ? path3.getZ() + path3.getZOffset() : 0), rotation = Double.NaN, vRotation = 0;
            double distance2 = distance + length;
            double x2 = x, y2 = y, z2 = z;
            if (nonblockingSensing) throw new UnsupportedOperationException("test version, no implementation");
            boolean startPathPartPassed = false;
            double totalLength = 0;
            // segments are walked from the last point towards the first one
            for (int i = path.getNPoints() - 1; i > 0; i--) {
                double segmentLength = Utilities.getDistance(path.getPointDx(i - 1), path.getPointDy(i - 1), path.getPointDx(i), path.getPointDy(i));
                totalLength += segmentLength;
                double rest = distance - totalLength;
                double rest2 = distance2 - totalLength;
                // The agent's point is computed only once; startPathPartPassed stops later
                // segments, where rest stays negative, from moving it again.
                if (rest <= 0 && !startPathPartPassed) {
                    double pre_x = x + path.getPointDx(i - 1),
                            pre_y = y + path.getPointDy(i - 1);
                    if (path3 != null) {
                        z += path3.getPointDz(i - 1);
                    }
                    double frac = (rest / segmentLength);
                    x = pre_x + frac * (path.getPointDx(i - 1) - path.getPointDx(i));
                    y = pre_y + frac * (path.getPointDy(i - 1) - path.getPointDy(i));
                    if (path3 != null) {
                        z += frac * (path3.getPointDz(i - 1) - path3.getPointDz(i));
                    }
                    startPathPartPassed = true;
                    // Both points lie on this segment, so the segment's forward direction is the
                    // heading and the trailing point is never computed.
                    if (rest2 <= 0) {
                        rotation = Math.atan2(path.getPointDy(i) - path.getPointDy(i - 1), path.getPointDx(i) - path.getPointDx(i - 1));
                        if (path3 != null) {
                            vRotation = Math.atan2(path3.getPointDz(i) - path3.getPointDz(i - 1), Utilities.getLength(path.getPointDy(i) - path.getPointDy(i - 1), path.getPointDx(i) - path.getPointDx(i - 1)));
                        }
                        break;
                    }
                }
                // This places the trailing point with rest2. In the earlier example with distance
                // 2 and length 4, the agent is at (10,3), and here total 15, rest2 -9 and frac2
                // -0.9 give (9,0).
                if (rest2 <= 0) {
                    double pre_x2 = x2 + path.getPointDx(i - 1),
                            pre_y2 = y2 + path.getPointDy(i - 1);
                    if (path3 != null) {
                        z2 += path3.getPointDz(i - 1);
                    }
                    double frac2 = rest2 / segmentLength;
                    x2 = pre_x2 + frac2 * (path.getPointDx(i - 1) - path.getPointDx(i));
                    y2 = pre_y2 + frac2 * (path.getPointDy(i - 1) - path.getPointDy(i));
                    if (path3 != null) {
                        z2 += frac2 * (path3.getPointDz(i - 1) - path3.getPointDz(i));
                    }
                    break;
                }
            }
            if (!startPathPartPassed) {
                x += path.getPointDx(0);
                y += path.getPointDy(0);
                if (path3 != null) {
                    z += path3.getPointDz(0);
                }
            }
            // Only a loop that finished without a break leaves distance2 beyond totalLength; the
            // trailing point is then off the path start, so the first segment's direction is used.
            if (distance2 > totalLength) {
                rotation = Math.atan2(path.getPointDy(1) - path.getPointDy(0), path.getPointDx(1) - path.getPointDx(0));
                if (path3 != null) {
                    vRotation = Math.atan2(path3.getPointDz(1) - path3.getPointDz(0), Utilities.getLength(path.getPointDy(1) - path.getPointDy(0), path.getPointDx(1) - path.getPointDx(0)));
                }
            }
            agent.jumpTo(x, y, z);
            // Still NaN only when the two points lie on different segments. The heading then runs
            // from the trailing point to the agent, atan2(3 - 0, 10 - 9) in the example.
            if (Double.isNaN(rotation)) {
                rotation = Math.atan2(y - y2, x - x2);
                if (path3 != null) {
                    vRotation = Math.atan2(z - z2, Utilities.getLength(y - y2, x - x2));
                }
            }
            agent.setRotation(rotation);
            if (agent.isAutomaticVerticalRotation()) {
                // In this branch the vertical angle is applied negated.
                agent.setVerticalRotation(-vRotation);
            }
        } else {
            double x = path.getX(), y = path.getY();
            Path3D path3 = path instanceof Path3D ? (Path3D) path : null;
            double z = (path3 != null ? path3.getZ() + path3.getZOffset() : 0), rotation = 0, vRotation = 0;
            if (nonblockingSensing) throw new UnsupportedOperationException("test version, no implementation");
            double totalLength = 0;
            for (int i = path.getNPoints() - 1; i > 0; i--) {
                double segmentLength = Utilities.getDistance(path.getPointDx(i - 1), path.getPointDy(i - 1), path.getPointDx(i), path.getPointDy(i));
                totalLength += segmentLength;
                double rest = distance - totalLength;
                if (rest <= 0) {
                    double pre_x = x + path.getPointDx(i - 1),
                            pre_y = y + path.getPointDy(i - 1),
                            frac = (rest / segmentLength);
                    if (path3 != null) {
                        z += path3.getPointDz(i - 1);
                    }
                    x = pre_x + frac * (path.getPointDx(i - 1) - path.getPointDx(i));
                    y = pre_y + frac * (path.getPointDy(i - 1) - path.getPointDy(i));
                    if (path3 != null) {
                        z += frac * (path3.getPointDz(i - 1) - path3.getPointDz(i));
                    }
                    if (agent.isAutomaticHorizontalRotation()) {
                        rotation = Math.atan2(path.getPointDy(i) - path.getPointDy(i - 1), path.getPointDx(i) - path.getPointDx(i - 1));
                        if (path3 != null && agent.isAutomaticVerticalRotation()) {
                            vRotation = Math.atan2(path3.getPointDz(i) - path3.getPointDz(i - 1), Utilities.getLength(path.getPointDy(i) - path.getPointDy(i - 1), path.getPointDx(i) - path.getPointDx(i - 1)));
                        }
                    }
                    break;
                }
            }
            if (distance > totalLength) {
                x += path.getPointDx(0);
                y += path.getPointDy(0);
                if (path3 != null) {
                    z += path3.getPointDz(0);
                }
            }
            agent.jumpTo(x, y, z);
            if (agent.isAutomaticHorizontalRotation()) {
                agent.setRotation(rotation);
                if (agent.isAutomaticVerticalRotation()) {
                    agent.setVerticalRotation(vRotation);
                }
            }
        }
    }

    /**
     * Index of the last point; only x and y are passed to jumpTo.
     */
    private static void jumpToPathEnd(Agent agent, Path2D path) {
        int nPoints = path.getNPoints() - 1;
        double x = path.getX() + path.getPointDx(nPoints), y = path.getY() + path.getPointDy(nPoints);
        agent.jumpTo(x, y);
    }

    /**
     * Follows getOwner until an agent has no owner; an agent without an owner is returned as is.
     */
    private static Agent rootOwner(Agent agent) {
        while (agent.getOwner() != null) {
            agent = agent.getOwner();
        }
        return agent;
    }

    /**
     * NaN in pos.rotation or pos.verticalRotation keeps the current angle. Vertical rotation is
     * set only when the horizontal one is, and the automatic flags come from the continuous-space
     * extension.
     */
    static void applyPosition(Agent agent, Position pos) {
        final ExtAgentContinuous ext = agent.ext(AgentConstants.EXT_AGENT_CONTINUOUS);
        agent.setXYZ(pos);
        if (ext.isAutomaticHorizontalRotation() && !Double.isNaN(pos.rotation)) {
            agent.setRotation(pos.rotation);
            if (ext.isAutomaticVerticalRotation() && !Double.isNaN(pos.verticalRotation)) {
                agent.setVerticalRotation(pos.verticalRotation);
            }
        }
    }

    /**
     * {{1,2},{}} gives "[[1, 2], []]", null gives "null", and an empty array gives "[]". The loop
     * ends only through the return on the last row.
     */
    static String arrayToString2D(int[][] a) {
        if (a == null) return "null";
        int iMax = a.length - 1;
        if (iMax == -1) return "[]";
        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; ; i++) {
            b.append(Arrays.toString(a[i]));
            if (i == iMax) return b.append(']').toString();
            b.append(", ");
        }
    }

    /**
     * Same bracket form with agent names, writing <null> for null entries.
     */
    private static String agentsToString(Agent[] a) {
        if (a == null) return "null";
        int iMax = a.length - 1;
        if (iMax == -1) return "[]";
        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; ; i++) {
            b.append(a[i] != null ? a[i].getName() : "<null>");
            if (i == iMax) return b.append(']').toString();
            b.append(", ");
        }
    }

    /**
     * Drops the first element identical to el into a new, shorter array of the same runtime
     * component type: removing b from [a, b, c] copies one element before it and one after it,
     * giving [a, c]. If el is absent, the same array is returned.
     */
    static <T> T[] removeElement(T[] arr, T el) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == el) {
                T[] newArray = (T[]) Array.newInstance(arr.getClass().getComponentType(), arr.length - 1);
                System.arraycopy(arr, 0, newArray, 0, i);
                System.arraycopy(arr, i + 1, newArray, i, arr.length - i - 1);
                return newArray;
            }
        }
        return arr;
    }

    /**
     * Counts index down while iterating: index 2 of [x, y, z] sees remaining 2, 1, 0 and returns
     * z. A negative index or one at or beyond the size throws with the size in the message.
     */
    static <T> T getElementAt(Collection<T> collection, int index) {
        if (index >= 0) {
            int remaining = index;
            for (T t : collection) {
                if (remaining-- == 0) {
                    return t;
                }
            }
        }
        throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + collection.size());
    }

    enum SettingKey {
        ENTITY_ID_COUNTER, PM_SETTINGS
    }

    /**
     * Builds P-priority-P/N-policy code: priority 5 with preemption and PP_TERMINATE_SERVING gives
     * P-5-P-T, and priority 2.5 without preemption and PP_NO_PREEMPTION gives P-2.5-N-NP.
     * Fractional values, and values outside the int range, fail the cast check and print as
     * doubles.
     */
    static String describePriority(ResourceTaskPrioritySettings priority) {
        StringBuilder builder = new StringBuilder("P-");
        double priorityValue = priority.priority();
        if ((int) priorityValue == priorityValue) {
            builder.append((int) priorityValue);
        } else {
            builder.append(priorityValue);
        }
        builder.append("-");
        builder.append(priority.mayPreempt() ? "P" : "N").append("-");
        switch (priority.preemptionPolicy()) {
            case PP_NO_PREEMPTION:
                builder.append("NP");
                break;
            case PP_SEIZE_ANY_RESOURCE:
                builder.append("S");
                break;
            case PP_TERMINATE_SERVING:
                builder.append("T");
                break;
            case PP_WAIT_FOR_ORIGINAL_RESOURCE:
                builder.append("W");
                break;
            case PP_CONTINUE_WITHOUT_RESOURCE:
                builder.append("C");
                break;
        }
        return builder.toString();
    }

    /**
     * Swapped arguments put the higher priority first: priority1 3 against priority2 1 gives -1.
     * On equal priority, a task that may preempt comes first, and two alike give 0.
     */
    public static int comparePriority(ResourceTaskPrioritySettings priority1, ResourceTaskPrioritySettings priority2) {
        int comparison = Double.compare(priority2.priority(), priority1.priority());
        return comparison != 0 ? comparison
                : (priority1.mayPreempt() ? (priority2.mayPreempt() ? 0 : -1) : (priority2.mayPreempt() ? 1 : 0));
    }

    /**
     * The home entity is cast unchecked to the caller's T, so a wrong T fails only where the
     * result is used.
     */
    public static <T extends Agent> T getEntityOf(Agent resourceUnit) {
        ResourceUnitExtension res = resourceUnit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
        return (T) res.getHomeEntity();
    }

    public static <T extends Agent> T getEntityOf(ResourceUnitExtension resourceUnitExt) {
        return (T) resourceUnitExt.getHomeEntity();
    }

    /**
     * Only entity tasks carry an entity; any other task, or null, gives null.
     */
    public static <T extends Agent> T getTaskEntity(ResourceUnitTask unitTask) {
        if (unitTask instanceof ResourceUnitEntityTask) {
            return (T) ((ResourceUnitEntityTask) unitTask).getEntity();
        }
        return null;
    }

    public static ResourceType getResourceTypeOf(Agent resourceUnit) {
        ResourceUnitExtension res = resourceUnit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
        return res.getResourceType();
    }

    /**
     * The current task must be an entity service subtask or the cast throws ClassCastException;
     * the seize comes from its service task.
     */
    public static Seize<?> getSeize(ResourceUnitExtension resourceUnitExtension) {
        ResourceUnitEntityServiceSubtask subtask = (ResourceUnitEntityServiceSubtask) resourceUnitExtension.currentTask();
        return subtask.serviceTask.seize;
    }

    public static Seize<?> getSeizeFromAgent(Agent resourceUnit) {
        ResourceUnitExtension resourceUnitExtension = resourceUnit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
        return getSeize(resourceUnitExtension);
    }

    /**
     * True for a null or empty outer array or any empty inner one, e.g. {{p}, {}}.
     */
    public static boolean hasEmptyPool(ResourcePool[][] pools2) {
        if (pools2 == null || pools2.length == 0) {
            return true;
        }
        for (ResourcePool[] pools : pools2) {
            if (pools.length == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A descriptor takes the name of the pallet rack it wraps and a PalletRack its own name.
     * Anything else is cast to Agent for its full name.
     */
    public static String getRackName(PalletRackAccess<?> rack) {
        if (rack instanceof RackDescriptor_xjal) {
            RackDescriptor_xjal rackDescriptor_xjal = (RackDescriptor_xjal) rack;
            return rackDescriptor_xjal.palletRack.getName();
        }

        if (rack instanceof PalletRack) {
            return ((PalletRack) rack).getName();
        }
        return ((Agent) rack).getFullName();
    }

    /**
     * A null agent gives null instead of a lookup.
     */
    private static ProcessEntity getModelingExtension(Agent agent) {
        return agent != null ? agent.<ProcessEntity>ext(extensionClass) : null;
    }

    /**
     * Climbs owners while the block sits inside another flowchart block; a top-level block returns
     * itself.
     */
    static FlowchartBlock getOutermostBlock(FlowchartBlock block) {
        while (block.isInsideFlowchartBlock()) {
            block = (FlowchartBlock) block.getOwner();
        }
        return block;
    }
}
