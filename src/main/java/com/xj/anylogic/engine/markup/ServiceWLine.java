/*
 * Service whose units are points or lines and whose queues are paths, with reverse queues allowed
 * for linear services. Most settings can change only before initialization; the full constructor
 * sets them all and then calls initialize. checkOwner checks that unit kind, type and reverse
 * queues agree, then freezes both queue lists and marks each queue with this owner and its
 * direction, resetting its curve. Drawing renders units, forward queues, reverse queues and the
 * waiting area, each only when its color or object is present. getShortestQueue passes the query
 * to the inherited data source.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @param <S> possible values: ServicePoint or ServiceLine
 */
public class ServiceWLine<S extends ServiceUnit<QueuePath>> extends ServiceBase<S, QueuePath> {

    private static final long serialVersionUID = -1348134383310098474L;

    /**
     * Mutable until checkOwner wraps it as unmodifiable.
     */
    private List<QueuePath> queues;
    /**
     * Filled only for linear services; checkOwner swaps an empty list for the shared empty list.
     */
    private List<QueuePath> reverseQueues;
    /**
     * LONGEST applies only to the no-argument constructor; the full constructor stores whatever it
     * is given.
     */
    private ServiceQueueChoicePolicy queueChoicePolicy = ServiceQueueChoicePolicy.SERVICE_QUEUE_LONGEST;
    private boolean waitForExit;
    private ServiceGroupBehaviorMode groupBehaviorMode = ServiceGroupBehaviorMode.SERVICE_GROUP_BEHAVIOR_SAME_FOR_ALL_GROUPS;
    private ServiceGroupBehavior groupBehavior = ServiceGroupBehavior.SERVICE_GROUP_INDIVIDUAL_SERVING;
    private AreaNode groupWaitingArea;

    /**
     * Must agree with the unit kind: POINT for point units, a non-POINT type for line units.
     */
    private ServiceWLineType type = ServiceWLineType.SERVICE_TYPE_POINT;
    private boolean bidirectional;

    private Color queueColor = UtilitiesColor.markupDefaultPedestrian;
    private Color reverseQueueColor = UtilitiesColor.markupDefaultPedestrianReverse;

    public ServiceWLine() {
        queues = new ArrayList<>();
        reverseQueues = new ArrayList<>();
    }

    public ServiceWLine(
        Agent owner, ShapeDrawMode drawMode, boolean simpleShape, ServiceWLineType type,
        boolean bidirectional, S[] services, QueuePath[] queues, QueuePath[] reverseQueues,
        ServiceQueueChoicePolicy queueChoicePolicy, boolean waitForExit, Color color,
        Color queueColor, Color reverseQueueColor) {

        // This shorter form sets the group mode to DEPENDS_ON_INCOMING_GROUP, unlike the field
        // default SAME_FOR_ALL_GROUPS, with individual serving and no waiting area.
        this(owner, drawMode, simpleShape, type, bidirectional, services, queues, reverseQueues, queueChoicePolicy
            , waitForExit, color, queueColor, reverseQueueColor, ServiceGroupBehaviorMode.SERVICE_GROUP_BEHAVIOR_DEPENDS_ON_INCOMING_GROUP
            , ServiceGroupBehavior.SERVICE_GROUP_INDIVIDUAL_SERVING ,null
        );
    }

    public ServiceWLine(
        Agent owner, ShapeDrawMode drawMode, boolean simpleShape, ServiceWLineType type,
        boolean bidirectional, S[] services, QueuePath[] queues, QueuePath[] reverseQueues,
        ServiceQueueChoicePolicy queueChoicePolicy, boolean waitForExit, Color color,
        Color queueColor, Color reverseQueueColor,
        ServiceGroupBehaviorMode groupBehaviorMode, ServiceGroupBehavior groupBehavior, AreaNode groupWaitingArea
    ) {
        super(owner, drawMode, simpleShape, services, color);
        this.type = type;
        this.bidirectional = bidirectional;
        this.waitForExit = waitForExit;
        this.queueColor = queueColor;
        this.reverseQueueColor = reverseQueueColor;

        // Both arrays are copied into lists that checkOwner later wraps.
        this.queues = EngineHelpers.newArrayList(queues);
        this.reverseQueues = EngineHelpers.newArrayList(reverseQueues);

        this.queueChoicePolicy = queueChoicePolicy;
        this.groupBehaviorMode = groupBehaviorMode;
        this.groupBehavior = groupBehavior;
        this.groupWaitingArea = groupWaitingArea;
        
        // Runs last, once every field is set; after this the guarded setters and addQueue refuse
        // changes.
        initialize();
    }

    @Override
    final void setDefaults() {
        super.setDefaults();
        // Both queue colors become red, overriding the field initializers.
        setQueueColor(UtilitiesColor.red);
        setReverseQueueColor(UtilitiesColor.red);
    }

    public void setType(ServiceWLineType type) {
        requireNotInitialized();
        if (type == null) createFormattedError(Messages.PARAMETER_IS_NULL, "type");
        this.type = type;
    }

    public ServiceWLineType getType() {
        return type;
    }

    public boolean isBidirectional() {
        return bidirectional;
    }

    public void setBidirectional(boolean bidirectional) {
        requireNotInitialized();
        this.bidirectional = bidirectional;
    }

    public void setWaitForExit(boolean waitForExit) {
        requireNotInitialized();
        this.waitForExit = waitForExit;
    }

    public boolean isWaitForExit() {
        return waitForExit;
    }

    public void setQueueChoicePolicy(ServiceQueueChoicePolicy policy) {
        requireNotInitialized();
        if (policy == null) createFormattedError(Messages.PARAMETER_IS_NULL, "queueChoicePolicy");
        this.queueChoicePolicy = policy;
    }

    public ServiceQueueChoicePolicy getQueueChoicePolicy() {
        return queueChoicePolicy;
    }

    public void setGroupBehaviorMode(ServiceGroupBehaviorMode mode) {
        requireNotInitialized();
        if (mode == null) createFormattedError(Messages.PARAMETER_IS_NULL, "groupBehaviorMode");
        this.groupBehaviorMode = mode;
    }

    public ServiceGroupBehaviorMode getGroupBehaviorMode() {
        return groupBehaviorMode;
    }

    public void setGroupBehavior(ServiceGroupBehavior behavior) {
        requireNotInitialized();
        if (behavior == null) createFormattedError(Messages.PARAMETER_IS_NULL, "groupBehavior");
        this.groupBehavior = behavior;
    }

    public ServiceGroupBehavior getGroupBehavior() {
        return groupBehavior;
    }

    public void setGroupWaitingArea(AreaNode value) {
        requireNotInitialized();
        if (value == null) createFormattedError(Messages.PARAMETER_IS_NULL, "groupWaitingArea");
        this.groupWaitingArea = value;
    }

    public AreaNode getGroupWaitingArea() {
        return groupWaitingArea;
    }

    @Override
    final void checkOwner() {
        super.checkOwner();

        // Only the first unit's kind is compared with the type, e.g. a ServiceLine unit with type
        // POINT fails the second check.
        if (services.get(0).isPoint() && type != ServiceWLineType.SERVICE_TYPE_POINT)
            throw createError(Messages.SERVICE_POINTS_REQUIRE_POINT_TYPE);

        if (!services.get(0).isPoint() && type == ServiceWLineType.SERVICE_TYPE_POINT)
            throw createError(Messages.SERVICE_LINES_REQUIRE_LINEAR_TYPE);

        // A bidirectional linear service needs at least one reverse queue, and reverse queues on
        // any other type are rejected; a linear service that is not bidirectional may still hold
        // reverse queues.
        if (reverseQueues.isEmpty() && type == ServiceWLineType.SERVICE_TYPE_LINEAR && bidirectional)
            throw createError(Messages.REVERSE_QUEUES_MISSING);

        if (!reverseQueues.isEmpty() && type != ServiceWLineType.SERVICE_TYPE_LINEAR)
            throw createError(Messages.REVERSE_QUEUES_REQUIRE_LINEAR_TYPE);

        // Freezing comes before the loop; each queue is then tied to this service as a forward
        // queue, and its curve is reset.
        queues = Collections.unmodifiableList(queues);
        for (QueuePath q : queues) {
            q.setOwner(this);
            q.setReverse(false);
            q.resetCurve();
        }

        // Reverse queues go through the same steps with the reverse flag set to true.
        reverseQueues = reverseQueues.isEmpty() ? Collections.<QueuePath>emptyList() :
            Collections.unmodifiableList(reverseQueues);
        for (QueuePath q : reverseQueues) {
            q.setOwner(this);
            q.setReverse(true);
            q.resetCurve();
        }
    }

    /**
     * Allowed only before initialization, while the list is still mutable.
     */
    public void addQueue(QueuePath queue) {
        requireNotInitialized();
        queues.add(queue);
    }

    public void addReverseQueue(QueuePath queue) {
        requireNotInitialized();
        reverseQueues.add(queue);
    }

    @Override
    public List<QueuePath> getQueues() {
        // Returns the frozen list, so callers cannot add queues after initialization.
        requireInitialized();
        return queues;
    }

    public List<QueuePath> getReverseQueues() {
        requireInitialized();
        return reverseQueues;
    }

    @AnyLogicInternalCodegenAPI
    public QueuePath customSelectQueue(S fromService) {
        // Throws unless overridden, using MarkupErrors rather than the owner error thrown by
        // ServiceUnit.
        throw MarkupErrors.error(Messages.CUSTOM_SELECT_QUEUE_NOT_OVERRIDDEN);
    }

    @AnyLogicInternalCodegenAPI
    public int queuePriority(QueuePath queue) {
        throw MarkupErrors.error(Messages.QUEUE_PRIORITY_NOT_OVERRIDDEN);
    }

    @Override
    final void setGround(Ground ground) {
        super.setGround(ground);
        // The waiting area is optional; when present it joins the service's ground.
        if (groupWaitingArea != null) {
            getGround().add(groupWaitingArea);
        }
    }

    @AnyLogicInternalAPI
    @Override
    public void onGroundInitialized() {
        super.onGroundInitialized();

        for (Object queue : queues) {}
        for (Object queue : reverseQueues) {}
    }

    public Color getQueueColor() {
        return queueColor;
    }

    public void setQueueColor(Color queueColor) {
        this.queueColor = queueColor;
    }

    public Color getReverseQueueColor() {
        return reverseQueueColor;
    }

    public void setReverseQueueColor(Color reverseQueueColor) {
        this.reverseQueueColor = reverseQueueColor;
    }

    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform transform, boolean modelDrawModeSimple) {
        requireInitialized();
        if (!isVisibleWithin(modelDrawModeSimple)) return;
        if (serviceColor != null) {
            g.setColor(serviceColor);
            // Raw type, because S is only known to extend ServiceUnit<QueuePath>.
            for (ServiceUnit unit : services) {
                unit.drawUnit(g, transform);
            }
        }

        if (queueColor != null) {
            g.setColor(queueColor);
            // A null queue color skips the forward queues but not the other layers.
            for (QueuePath queue : queues) queue.drawQueue(g, transform);
        }

        // Reverse queues are drawn only for bidirectional linear services, so those held by a
        // linear service that is not bidirectional never appear.
        if (type == ServiceWLineType.SERVICE_TYPE_LINEAR && bidirectional && reverseQueueColor != null) {
            g.setColor(reverseQueueColor);
            for (QueuePath queue : reverseQueues) queue.drawQueue(g, transform);
        }

        // The waiting area is drawn last, on top of the queues.
        if (groupWaitingArea != null) groupWaitingArea.draw(panel, g, transform, modelDrawModeSimple);
    }

    /**
     * The agent and the exact flag are passed unchanged to the inherited dataSource, which holds
     * the selection logic.
     */
    public QueuePath getShortestQueue(Agent agent, boolean exact){
        return dataSource.getShortestQueue(agent, exact);
    }
}
