package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A group of service units that share one data source. All units must be the same kind, either
 * points or lines.
 */
abstract public class ServiceBase<S extends ServiceUnit<Q>, Q extends QueueUnit> extends AbstractGroundMarkup implements GroundMarkup
{
    private static final long serialVersionUID = 6633328294159067704L;

    /**
     * The list can be changed until checkOwner() replaces it with an unmodifiable view.
     */
    List<S> services;

    Color serviceColor = UtilitiesColor.markupDefaultPedestrian;

    ServiceDataSource<Q> dataSource;

    ServiceBase() {
        // A mutable list, so addService can fill it before initialization.
        this.services = new ArrayList<S>();
    }

    ServiceBase(Agent owner, ShapeDrawMode drawMode, boolean visible, S[] services, Color serviceColor) {
        super(owner, drawMode, visible);
        this.serviceColor = serviceColor;
        this.services = EngineHelpers.newArrayList(services);
    }

    @Override
    void setDefaults()
    {
        setServiceColor(UtilitiesColor.red);
    }

    @Override
    void checkOwner()
    {
        super.checkOwner();
        // A group with no services is rejected.
        if(services.isEmpty()) {
            throw createError(Messages.NO_SERVICES);
        }
        // The first unit decides the kind; any unit of the other kind throws.
        boolean point = services.get(0).isPoint();
        for(ServiceUnit<Q> service : services) {
            if(service.isPoint() != point) {
                throw createFormattedError(Messages.MIXED_SERVICE_TYPES, ServicePoint.class.getSimpleName(),
                        ServiceLine.class.getSimpleName());
            }
            // Each unit gets its back link to this group during the check.
            service.setOwner(this);
        }
        // Frozen after validation; getServices() returns this view.
        services = Collections.unmodifiableList(services);
    }

    /**
     * Sets data source for this service object.
     */
    public void setDataSource(ServiceDataSource<Q> dataSource)
    {
        if (dataSource == null) {
            createFormattedError(Messages.NULL_PARAMETER, "dataSource");
        }
        // Passing the source that is already set does nothing.
        if (dataSource == this.dataSource) {
            return;
        }
        if (this.dataSource != null) {
            createFormattedError(Messages.DATA_SOURCE_ALREADY_SET, dataSource);
        }
        this.dataSource = dataSource;
    }

    public Color getServiceColor()
    {
        return serviceColor;
    }

    public void setServiceColor(Color serviceColor)
    {
        this.serviceColor = serviceColor;
    }

    public void addService(S service)
    {
        // Services can only be added before initialization.
        requireNotInitialized();
        services.add(service);
    }

    /** @return an unmodifiable list of services. */
    public List<S> getServices()
    {
        // Requires initialization, so callers only see the frozen, validated list.
        requireInitialized();
        return services;
    }

    abstract public List<Q> getQueues();

    @Override
    public boolean contains(double x, double y)
    {
        // Never hit by point tests.
        return false;
    }

    @AnyLogicInternalAPI
    @Override
    public void onGroundInitialized()
    {
        super.onGroundInitialized();
        // Units update their elevation only after the ground is ready.
        for(ServiceUnit<Q> service : services) {
            service.updateElevation();
        }
    }

    @AnyLogicInternalCodegenAPI
    public void onDestroy()
    {
        // Dropped on destroy; after that the queue queries below throw NullPointerException.
        dataSource = null;
    }

    /**
     * Returns size of a queue in queue unit.
     * @param queue a queue, which size is required
     * @return number of peds in the queue
     */
    public int queueSize(Q queue)
    {
        // This and the queries below delegate to the data source, so setDataSource() must have
        // been called first.
        return dataSource.queueSize(queue);
    }

    /**
     * @return the list of peds in a given queue.
     */
    public List<Agent> getPeds(Q queue)
    {
        return dataSource.getPeds(queue);
    }

    /** Returns the queue closest to the given service unit. */
    public Q getClosestQueue(ServiceUnit<Q> serviceUnit)
    {
        return dataSource.getClosestQueue(serviceUnit);
    }

    /** Returns the queue closest to the given service unit that is not empty(if it exists) */
    public Q getClosestQueueNotEmpty(ServiceUnit<Q> serviceUnit)
    {
        return dataSource.getClosestQueueNotEmpty(serviceUnit);
    }

    /** Returns the shortest queue in the element. */
    public Q getShortestQueue(Agent ped)
    {
        return dataSource.getShortestQueue(ped, false);
    }

    /** Returns the longest queue for the given service unit. */
    public Q getLongestQueue(ServiceUnit<Q> serviceUnit)
    {
        return dataSource.getLongestQueue(serviceUnit);
    }

    /** Determines if the service in service unit is suspended. */
    public boolean isServiceSuspended(ServiceUnit<Q> serviceUnit)
    {
        return dataSource.isServiceSuspended(serviceUnit);
    }

    /**
     * Suspends or resumes service in the service unit.
     */
    public void setServiceSuspended(ServiceUnit<Q> serviceUnit, boolean suspended)
    {
        dataSource.setServiceSuspended(serviceUnit, suspended);
    }

}
