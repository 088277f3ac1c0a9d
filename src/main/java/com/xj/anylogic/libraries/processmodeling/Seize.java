/*
 * Holds arriving entities in an internal Wait queue while it builds a resource request for each
 * one, and sends the units it seizes through a small internal flowchart of start, select, move and
 * exit blocks. An entity that enters runs onEnter and then seizeResources. That method turns
 * either one pool with a quantity or a list of pool sets into a pools array and a quantity matrix,
 * submits a whole-set or one-by-one request, and stores it in the entity's extension under
 * userData2. Seized units and entities that need no units go into two deques, and two zero-delay
 * events handle them one per occurrence, routing each unit to a matching ResourceTaskStart, to the
 * internal send/attach branch, or straight to preparation. Removal, timeout and preemption unbind
 * the request and release the units this block gave the entity, as canceledUnitsBehavior says. The
 * rest is parameter handling, with setters pushing values into the embedded blocks, plus the
 * block's icon and inspection code.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.markup.AnimationStaticLocationProvider;
import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Node;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeText;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seize the specified resources, units or sets of units
 */
public class Seize<T extends Agent> extends DEBlockResCompatible implements EntityContainer<T>, EntityLocationUpdater, ResourceCompatibleBlock {
    /**
     * Is Seize acting as a single-pool seize, or seizing resource sets?
     */
    public boolean seizeFromOnePool;
    /**
     * Seizure policy determines whether whole set is seized, or you're gathering chosen units.
     */
    public SeizePolicy seizePolicy;
    /**
     * Maximum capacity determines the queue capacity of Seize block.
     */
    public int capacity;
    /**
     * Assigned to the internal queue's maximumCapacity by configureQueue before the queue is
     * created, and later by set_maximumCapacity through applyMaximumCapacity; capacity above takes
     * the same route.
     */
    public boolean maximumCapacity;
    /**
     * Determines the method used to specify the destination where seized units are going to be sent to
     */
    public DestinationType destinationType;
    /**
     * Entities queue visualization provider
     */
    public AnimationStaticLocationProvider entityLocationQueue;
    /**
     * Terminated tasks are processed according to the option
     */
    public TerminatedTaskAction terminatedTaskProcessing;
    /**
     * If set, entities are suspended when a task of their units is suspended and resumed when it is resumed.
     */
    public boolean suspendResumeEntities;
    /**
     * Customize resource choice for serving unit tasks
     */
    public boolean customizeResourceChoice;
    /**
     * Whether ResourceTaskStart blocks are found through the connections of the unit input
     */
    public boolean taskStartBlocksAreConnected;
    /**
     * Manual list of ResourceTaskStart objects which define task flowchart
     */
    public ResourceTaskStart[] taskStartBlocks;
    /**
     * Enable timeout
     */
    public boolean enableTimeout;
    /**
     * Enable preemption
     */
    public boolean enablePreemption;
    /**
     * What should happen to units that are not delivered to the entity?
     */
    public CanceledUnitBehavior canceledUnitsBehavior;
    /**
     * Push communication protocol is used with this block
     */
    public boolean pushProtocol;
    /**
     * Enable changing entity location to entity queue location when entity gets to the queue and
     * restoring entity location on exit.
     */
    public boolean restoreEntityLocationOnExit;
    /**
     * Force statistics collection in the internal queue.
     */
    public boolean forceStatisticsCollection;

    /**
     * Aliases of the TaskPreemptionPolicy values as static fields, so the block's methods can use
     * them unqualified; drawPlainVariables and clickPlainVariables also list them in the model
     * view.
     */
    public static final TaskPreemptionPolicy PP_NO_PREEMPTION = TaskPreemptionPolicy.PP_NO_PREEMPTION;
    public static final TaskPreemptionPolicy PP_TERMINATE_SERVING = TaskPreemptionPolicy.PP_TERMINATE_SERVING;
    public static final TaskPreemptionPolicy PP_SEIZE_ANY_RESOURCE = TaskPreemptionPolicy.PP_SEIZE_ANY_RESOURCE;
    public static final TaskPreemptionPolicy PP_WAIT_FOR_ORIGINAL_RESOURCE = TaskPreemptionPolicy.PP_WAIT_FOR_ORIGINAL_RESOURCE;
    public static final TaskPreemptionPolicy PP_CONTINUE_WITHOUT_RESOURCE = TaskPreemptionPolicy.PP_CONTINUE_WITHOUT_RESOURCE;

    /**
     * Terminated tasks are processed according to the option
     */
    public static enum TerminatedTaskAction {
        /**
         * terminateTask asks terminatedTasksEnter for an Enter block, reports an error if there is
         * none, then removes the entity from its current block and passes it to that Enter block,
         * after onTaskTerminated has run.
         */
        TERMINATED_SEND_TO_ENTER_BLOCK,
        /**
         * The entity is removed from its current block before onTaskTerminated runs and is not
         * placed anywhere else.
         */
        TERMINATED_REMOVE_FROM_FLOWCHART,
        /**
         * Only onTaskTerminated runs; the entity stays in whatever block holds it.
         */
        TERMINATED_DO_NOTHING;
    }

    /**
     * Method used to specify the destination where seized units are going to be sent to
     */
    public static enum DestinationType {
        /**
         * Each constant carries the MoveTo destination type that applyDestinationType and
         * configureSendTo give to the internal sendTo block; for DEST_NODE the node comes from
         * destinationNode through unitDestinationNode.
         */
        DEST_NODE( MoveTo.DEST_NODE ),
        DEST_ATTRACTOR( MoveTo.DEST_ATTRACTOR ),
        /**
         * DEST_ENTITY and DEST_RESOURCE both map to the MoveTo agent destination, which also turns
         * on MoveTo offsets; they differ only in the agent that unitDestinationEntity returns, the
         * entity itself or another unit found by unitForDestination.
         */
        DEST_ENTITY( MoveTo.DEST_AGENT ),
        DEST_RESOURCE( MoveTo.DEST_AGENT ),
        /**
         * Maps to a node-plus-XYZ destination; unitDestinationNode and unitDestinationX, Y and Z
         * then return the unit's home values. It is the only type for which sendTo uses rotation.
         */
        DEST_RESOURCE_HOME( MoveTo.DEST_NODE_XYZ ),
        /**
         * The coordinates come from destinationX, destinationY and destinationZ, evaluated for the
         * entity and unit.
         */
        DEST_XYZ( MoveTo.DEST_XYZ );

        /**
         * Read by applyDestinationType and configureSendTo, and compared against MoveTo.DEST_AGENT
         * to decide whether offsets are used.
         */
        private final MoveTo.DestinationType moveToDestinationType;

        private DestinationType( MoveTo.DestinationType moveToType ) {
            moveToDestinationType = moveToType;
        }
    }

    /**
     * Determines type of resources which are going to be seized with this block
     */
    public static enum ResourcesSpecification {
        MODE_SINGLE_POOL_QUANTITY,
        MODE_RESOURCE_SETS
    }

    /**
     * Aliases of the enum values as static fields; this class reads them unqualified (for example
     * DEST_ENTITY in attachedUnitOffset and TERMINATED_SEND_TO_ENTER_BLOCK in terminateTask) and
     * the model view draws them as plain variables.
     */
    public static final DestinationType DEST_NODE = DestinationType.DEST_NODE;
    public static final DestinationType DEST_ENTITY = DestinationType.DEST_ENTITY;
    public static final DestinationType DEST_RESOURCE = DestinationType.DEST_RESOURCE;
    public static final DestinationType DEST_RESOURCE_HOME = DestinationType.DEST_RESOURCE_HOME;
    public static final DestinationType DEST_ATTRACTOR = DestinationType.DEST_ATTRACTOR;
    public static final DestinationType DEST_XYZ = DestinationType.DEST_XYZ;
    /**
     * terminateTask compares terminatedTaskProcessing with these constants by reference, as enum
     * values allow.
     */
    public static final TerminatedTaskAction TERMINATED_REMOVE_FROM_FLOWCHART = TerminatedTaskAction.TERMINATED_REMOVE_FROM_FLOWCHART;
    public static final TerminatedTaskAction TERMINATED_SEND_TO_ENTER_BLOCK = TerminatedTaskAction.TERMINATED_SEND_TO_ENTER_BLOCK;
    public static final TerminatedTaskAction TERMINATED_DO_NOTHING = TerminatedTaskAction.TERMINATED_DO_NOTHING;

    /**
     * The two values seizeResources switches on to choose the request class.
     */
    public static final SeizePolicy SEIZE_WHOLE_SET = SeizePolicy.SEIZE_WHOLE_SET;
    public static final SeizePolicy SEIZE_UNITS_ONE_BY_ONE = SeizePolicy.SEIZE_UNITS_ONE_BY_ONE;

    /**
     * What should happen to units that are not delivered to the entity?
     */
    public static enum CanceledUnitBehavior {
        /**
         * Units stay where they have arrived
         */
        CANCELED_UNITS_STAY_WHERE_THEY_ARE,
        /**
         * Units return home
         */
        CANCELED_UNITS_RETURN_TO_HOME_LOCATION,
        /**
         * Execute release
         */
        CANCELED_UNITS_GO_TO_RELEASE_WRAP_UP;
    }

    /**
     * Aliases used by releaseUnits to pick how units that never reach the entity are released.
     */
    public static final CanceledUnitBehavior CANCELED_UNITS_STAY_WHERE_THEY_ARE = CanceledUnitBehavior.CANCELED_UNITS_STAY_WHERE_THEY_ARE;
    public static final CanceledUnitBehavior CANCELED_UNITS_RETURN_TO_HOME_LOCATION = CanceledUnitBehavior.CANCELED_UNITS_RETURN_TO_HOME_LOCATION;
    public static final CanceledUnitBehavior CANCELED_UNITS_GO_TO_RELEASE_WRAP_UP = CanceledUnitBehavior.CANCELED_UNITS_GO_TO_RELEASE_WRAP_UP;

    /** Units waiting for startUnitsEvent */
    private ArrayDeque<Agent> startingUnits = new ArrayDeque<Agent>();
    /** Entities that are freed without seizing units */
    private ArrayDeque<Agent> freeingEntities = new ArrayDeque<Agent>();

    /**
     * Starts the tasks of the units waiting in startingUnits, one per occurrence
     */
    public EventTimeout startUnitsEvent = new EventTimeout( this );
    /** Frees the entities waiting in freeingEntities, one per occurrence */
    public EventTimeout freeEntitiesWOUnits = new EventTimeout( this );
    @AnyLogicInternalCodegenAPI
    private static short codegenCounter = 0;
    /**
     * Last block of the internal unit flowchart: both outputs of sendOrNot end here, the true one
     * through sendTo.
     */
    public Exit<Agent> preparedUnitExit;
    /**
     * Holds the entities themselves. The outer in, out, outTimeout and outPreempted ports are
     * mapped onto it, and size, get, remove, suspend and resume work through it.
     */
    public Wait<T> queue;
    /**
     * Moves units to the destination chosen by destinationType; it is reached from the true output
     * of sendOrNot, and its size is shown next to the icon.
     */
    public MoveTo<Agent> sendTo;
    /**
     * Splits units coming from defaultStart or unitInput_xjal between sendTo (true output) and
     * preparedUnitExit (false output); its condition is set to be non-probabilistic before
     * creation.
     */
    public SelectOutput<Agent> sendOrNot;
    /**
     * Entry for units whose pool has no ResourceTaskStart of its own but that are sent or
     * attached; collectTaskStarts skips it so it never fills a slot in the pool map.
     */
    public ResourceTaskStart<Agent> defaultStart;
    /**
     * Receives units through the outer preparedUnits port and passes them to sendOrNot; its input
     * is where the backward search for task-start blocks begins.
     */
    public PlainTransfer<Agent> unitInput_xjal;
    /**
     * The single view area of this block, registered under the name _origin_VA by getViewAreas.
     */
    public ViewArea _origin_VA  = new ViewArea(this, "[Origin]",  0,0,  ViewArea.TOP_LEFT, ViewArea.SPECIFIED_ZOOM, 1,  100,100);

    // Shape ids
    @AnyLogicInternalCodegenAPI
    private static int pLabelShapeId = 1;
    @AnyLogicInternalCodegenAPI
    private static int tLabelShapeId = 2;
    /**
     * Numeric ids of the icon shapes; the getShape methods, getNameOfShape and getShapeType
     * dispatch on these numbers, while ids 1, 2 and 21 to 23 belong to persistent shapes served by
     * getPersistentShape.
     */
    private static int line1ShapeId = 3;
    private static int textOutCountShapeId = 4;
    private static int textInCountShapeId = 5;
    private static int textSizeShapeId = 6;
    private static int ovalShapeId = 7;
    private static int poly1ShapeId = 8;
    private static int textOutTimeoutCountShapeId = 9;
    private static int clickSensitiveAreaShapeId = 10;
    private static int cannotExitIndicatorShapeId = 11;
    private static int textOutPreemptedCountShapeId = 12;
    private static int polyline2ShapeId = 13;
    private static int rectFillShapeId = 14;
    private static int polyShapeId = 15;
    private static int line2ShapeId = 16;
    private static int cannotExitPIndicatorShapeId = 17;
    private static int cannotExitTIndicatorShapeId = 18;
    private static int oval1ShapeId = 19;
    private static int oval2ShapeId = 20;
    @AnyLogicInternalCodegenAPI
    private static int rectangle8ShapeId = 21;
    @AnyLogicInternalCodegenAPI
    private static int rectangle9ShapeId = 22;
    @AnyLogicInternalCodegenAPI
    private static int rectangle10ShapeId = 23;
    private static int decoratorOutShapeId = 24;
    private static int decoratorInShapeId = 25;
    private static int textOutCount1ShapeId = 26;
    private static int textSizeUnitsShapeId = 27;
    @AnyLogicInternalCodegenAPI
    private static int nextShapeId = 28;
    @AnyLogicInternalCodegenAPI
    private static int[] emptyShapeGroup = new int[0];
    private static int defaultShapeId = 0;
    /**
     * Content of group -1 (allShapesGroupId), returned by getShapeGroupContent together with the
     * empty group 0; it lists ids 1 to 27, that is every shape id declared above except the
     * next-id counter.
     */
    @AnyLogicInternalCodegenAPI
    private static int[] allShapeIds = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
            26, 27};
    private static int allShapesGroupId = -1;

    /**
     * Outer ports of the block. create() maps in, out, outTimeout and outPreempted onto the
     * queue's ports and preparedUnits onto unitInput_xjal's input, so agents pass straight into
     * the inner blocks.
     */
    public FlowchartMappedPort in;
    public FlowchartMappedPort out;
    public FlowchartMappedPort preparedUnits;
    public FlowchartMappedPort outTimeout;
    public FlowchartMappedPort outPreempted;
    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -6914712948299440489L;

    /** Finds the ResourceTaskStart block for the given pool, building the lookup map on first use */
    private ResourceTaskStart taskStartFor( ResourcePool pool ) {
        // The map is built once and kept until resetTaskStartsMap sets it back to null in create()
        // or setupPlainVariables_xjal; set_taskStartBlocks and set_taskStartBlocksAreConnected do
        // not clear it, so their new values apply only after such a reset.
        if( taskStartsByPool == null ) {
            taskStartsByPool = new HashMap<ResourcePool, ResourceTaskStart>();
            // The unit input's connection is marked optional before the map is filled.
            unitInput_xjal.in.setConnectionOptional(true);
            // Connected mode walks the flowchart backwards from the unit input; manual mode
            // registers the array entries. In manual mode with a null array the map stays empty,
            // and every lookup then returns null.
            if( taskStartBlocksAreConnected ) {
                collectTaskStarts( taskStartsByPool, unitInput_xjal.in, new HashSet<OutPort>() );
            } else if( taskStartBlocks != null ) {
                for( ResourceTaskStart start : taskStartBlocks ) {
                    registerTaskStart( start, taskStartsByPool );
                }
            }
        }
        // A null result makes executeActionOf try again with a null pool, the key of a start block
        // that serves all resources; if that is also null, the unit takes the default route.
        return taskStartsByPool.get( pool );
    }

    /** Walks the flowchart backwards from the given port and registers the ResourceTaskStart blocks found */
    private void collectTaskStarts( Map<ResourcePool, ResourceTaskStart> map, InPort port, Set<OutPort> visited ) {
        // Every upstream out port is visited at most once in the whole walk, so a loop in the
        // flowchart ends the recursion instead of repeating it.
        for( OutPort outPort : port.getConnectedOutPorts() ) {
            if( !visited.add( outPort ) ) {
                continue;
            }
            FlowchartBlock block = outPort.getFlowchartBlockRepresentative();
            // Every block met on the way must be resource-compatible, because its getInPort is
            // needed to keep walking; any other block is reported as an error with a help
            // reference.
            if( !( block instanceof ResourceCompatibleBlock ) ) {
                error( "Block %s isn't supported for building resource behaviour flowcharts. Blocks like Delay, Queue etc. are supported.%n%s",
                        block, Messages.getFormattedMessage( Messages.helpReferenceText ) );
            }
            // A non-null in port means the block passes units through (a Seize, for example, maps
            // its out port to its queue), so the search goes on upstream from that port. Example:
            // for start(pool A) → Delay → unit input, the Delay leads one step further to the
            // start block, which is registered under pool A when it reports no in port.
            InPort inPort = ((ResourceCompatibleBlock) block).getInPort( outPort );
            if( inPort != null ) {
                collectTaskStarts( map, inPort, visited );
                continue;
            }
            // Only ResourceTaskStart blocks other than this block's own defaultStart are
            // registered; any other block where the walk stops adds nothing.
            if( block instanceof ResourceTaskStart && block != defaultStart ) {
                registerTaskStart( (ResourceTaskStart) block, map );
            }
        }
    }

    /**
     * Keys the start block by its pool. A null pool is a valid HashMap key and appears as 'All
     * resources' in the message. A second block with the same pool replaces the first in the map
     * and is reported as a conflict naming both blocks.
     */
    private void registerTaskStart( ResourceTaskStart start, Map<ResourcePool, ResourceTaskStart> map ) {
        ResourceTaskStart previous = map.put( start.resourcePool(), start );
        if( previous != null ) {
            error( "Found several conflicting ResourceTaskStart blocks which refer to %s: %s and %s",
                    start.resourcePool() == null ? "'All resources'" : start.resourcePool().getFullName(), previous.getFullName(),
                    start.getFullName() );
        }
    }

    /**
     * Undoes the seizure for an entity that leaves by removal, timeout or preemption. The pending
     * request is unbound and dropped. Then every unit seized here that is serving the entity is
     * released according to canceledUnitsBehavior. Other units of the entity
     * stay in seizedUnits untouched.
     */
    final void releaseUnits( T entity ) {
        ProcessEntity holder = entity.ext( ProcessModelingHelpers.extensionClass );
        // userData2 of the entity extension holds the request stored by seizeResources, or null
        // once cleanupEntity or an earlier release has cleared it.
        ResourceRequest request = (ResourceRequest) holder.userData2;
        if( request != null ) {
            // A null request skips the unbind, but the field is cleared either way, so a second
            // call for the same entity finds nothing to unbind.
            request.unbind();
        }
        holder.userData2 = null;
        // An entity that holds no units has nothing to hand back; only the request cleanup above
        // applies.
        if( holder.seizedUnits == null ) {
            return;
        }
        Release release;
        // The Release is chosen once for all units. The stay and return-home options use ready
        // Release blocks from the settings, while wrap-up leaves it null so each unit is resolved
        // through canceledUnitsRelease. An unknown value raises an error before any unit is
        // touched.
        switch( canceledUnitsBehavior ) {
            case CANCELED_UNITS_STAY_WHERE_THEY_ARE:
                release = getSettings().releaseForCanceledUnitsStayingWhereTheyAre;
                break;
            case CANCELED_UNITS_RETURN_TO_HOME_LOCATION:
                release = getSettings().releaseForCanceledUnitsReturningHome;
                break;
            case CANCELED_UNITS_GO_TO_RELEASE_WRAP_UP:
                release = null;
                break;
            default:
                throw error( Messages.getFormattedMessage(Messages.parameterInvalidValueError, "canceledUnitsBehavior", canceledUnitsBehavior) );
        }
        // Units are removed through the iterator while the list is walked; removing them through
        // the collection directly would break the running iteration.
        for( Iterator<Agent> iter = holder.seizedUnits.iterator(); iter.hasNext(); ) {
            Agent unit = iter.next();
            ResourceUnitExtension unitExt  = unit.ext( ProcessModelingHelpers.resourceUnitExtensionClass );
            // Units that serve another entity, or that were seized by a different Seize block,
            // stay in seizedUnits and keep working.
            if( !unitExt.isServing(entity) || ProcessModelingHelpers.getSeize(unitExt) != this ) {
                continue;
            }
            iter.remove();
            // A unit still waiting in startingUnits is taken out so that startUnitsEvent never
            // starts a unit that has already been released.
            startingUnits.remove( unit );
            Release currentRelease = release;
            // In wrap-up mode canceledUnitsRelease is called for each unit, and the assignment
            // inside the condition stores its answer; in the other two modes currentRelease keeps
            // the fixed Release. A null answer raises an error.
            if( release == null && ( currentRelease = canceledUnitsRelease( entity, unit ) ) == null ) {
                throw error( Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "canceledUnitsRelease") );
            }
            // The unit leaves whatever block of its task flowchart holds it before the Release
            // block takes it.
            if( unit.currentBlock() != null ) {
                unit.currentBlock().remove( unit );
            }
            currentRelease.releaseUnit( entity, unit );
        }
        // Once no units are waiting to start, the pending start event is reset; otherwise it could
        // fire on an empty deque, where ArrayDeque.removeFirst throws.
        if( startingUnits.isEmpty() ) {
            startUnitsEvent.reset();
        }

    }

    /** Builds and submits the resource request of the entity; an entity that needs no units is freed at once */
    private void seizeResources( T entity ) {
        ProcessEntity holder = entity.ext( ProcessModelingHelpers.extensionClass );
        ResourcePool[] pools;
        int[][] quantities;
        // Both branches end with a pools array and a quantity matrix with one row per set and one
        // column per distinct pool; single-pool mode is the one-row, one-column case.
        if( !seizeFromOnePool ) {
            ResourcePool[][] sets = resourceSets( entity );
            // No sets at all means nothing to seize, so the entity is queued to be freed without
            // units. The default resourceSets returns one empty set, which reaches the same result
            // through the counting below.
            if( sets == null || sets.length == 0 ) {
                queueFreeEntity( entity );
                return;
            }
            // With a single set, each distinct pool becomes a column and its number of occurrences
            // becomes the quantity; LinkedHashMap keeps first-seen order and null entries are
            // skipped. Example: set {A, A, null, B} gives pools [A, B] and quantities [[2, 1]].
            if( sets.length == 1 ) {
                // count the occurrences of each pool in the single set
                LinkedHashMap<ResourcePool, IntBox> counts = new LinkedHashMap<>();
                for( ResourcePool pool : sets[0] ) {
                    if( pool != null ) {
                        IntBox counter = counts.get( pool );
                        if( counter == null ) {
                            counts.put( pool, new IntBox( 1 ) );
                        } else {
                            counter.value++;
                        }
                    }
                }
                // A set with no entries, or with nulls only, seizes nothing, so the entity is
                // freed without units.
                if( counts.isEmpty() ) {
                    queueFreeEntity( entity );
                    return;
                }
                pools = counts.keySet().toArray( new ResourcePool[counts.size()] );
                quantities = new int[1][counts.size()];
                int index = 0;
                for( IntBox counter : counts.values() ) {
                    quantities[0][index++] = counter.value;
                }
            } else {
                // index all distinct pools, then count them per set
                LinkedHashMap<ResourcePool, Integer> indices = new LinkedHashMap<>();
                // With several sets, every distinct pool first gets a column index in first-seen
                // order across all sets. If any single set has no non-null pool, the entity is
                // freed without units, even when other sets list pools.
                for( ResourcePool[] set : sets ) {
                    boolean emptySet = true;
                    for( ResourcePool pool : set ) {
                        if( pool != null ) {
                            emptySet = false;
                            if( !indices.containsKey( pool ) ) {
                                indices.put( pool, indices.size() );
                            }
                        }
                    }
                    if( emptySet ) {
                        queueFreeEntity( entity );
                        return;
                    }
                }
                // The second pass counts each set into its own row. Example: sets {A, B} and {B,
                // B, C} give pools [A, B, C] and quantities [[1, 1, 0], [0, 2, 1]].
                pools = indices.keySet().toArray( new ResourcePool[indices.size()] );
                quantities = new int[sets.length][indices.size()];
                for( int i = 0; i < sets.length; i++ ) {
                    int[] row = quantities[i];
                    for( ResourcePool pool : sets[i] ) {
                        if( pool != null ) {
                            row[indices.get( pool ).intValue()]++;
                        }
                    }
                }
            }
        } else {
            // Single-pool mode: a negative quantity is reported as invalid, zero frees the entity
            // without units, and a missing pool is reported. Example: quantity 3 of pool P gives
            // pools [P] and quantities [[3]].
            int quantity = resourceQuantity( entity );
            if( quantity < 0 ) {
                error( Messages.getFormattedMessage( Messages.parameterInvalidValueError, "resourceQuantity", Integer.valueOf( quantity ) ) );
            }
            if( quantity == 0 ) {
                queueFreeEntity( entity );
                return;
            }
            ResourcePool pool = resourcePool( entity );
            if( pool == null ) {
                error( Messages.getFormattedMessage( Messages.parameterNotSpecifiedError, "resourcePool" ) );
            }
            pools = new ResourcePool[] { pool };
            quantities = new int[][] { { quantity } };
        }
        ResourceRequestGeneral request;
        // seizePolicy picks the request class; both get the same priority, preemption permission
        // and preemption policy, evaluated once here for this entity.
        switch( seizePolicy ) {
            case SEIZE_WHOLE_SET:
                request = new ResourceRequestWholeSet( this, entity, priority( entity ), taskMayPreemptOtherTasks( entity ),
                        taskPreemptionPolicy( entity ), pools, quantities );
                break;
            case SEIZE_UNITS_ONE_BY_ONE:
                request = new ResourceRequestOneByOne( this, entity, priority( entity ), taskMayPreemptOtherTasks( entity ),
                        taskPreemptionPolicy( entity ), pools, quantities );
                break;
            default:
                throw error( Messages.getFormattedMessage( Messages.parameterInvalidValueError, "seizePolicy", seizePolicy ) );
        }
        // The request is stored in the entity's extension before it is offered to the pools, so
        // releaseUnits can find and unbind it if the entity leaves while the request waits.
        holder.userData2 = request;
        request.offerToPools();
    }

    /**
     * Applies terminatedTaskProcessing to the entity of a terminated task. Remove mode takes the
     * entity out of its block before onTaskTerminated runs, send mode moves it only after the
     * callback, and do-nothing mode runs the callback alone.
     */
    final void terminateTask( T owner, Agent rmo ) {
        if( terminatedTaskProcessing == TERMINATED_REMOVE_FROM_FLOWCHART ) {
            owner.currentBlock().remove( owner );
        }
        onTaskTerminated( owner, rmo );
        if( terminatedTaskProcessing == TERMINATED_SEND_TO_ENTER_BLOCK ) {
            Enter selected = terminatedTasksEnter( owner, rmo );
            // A missing Enter block is reported; the entity is then removed from its current block
            // and handed to Enter.take.
            if( selected == null ) {
                error( "Enter block isn't specified for terminated entity %s", owner );
            }
            owner.currentBlock().remove( owner );
            selected.take( owner );
        }
    }

    /**
     * Suspends the entity in its current block first, when suspendResumeEntities is set, and then
     * runs onTaskSuspended; resumeTask below runs its callback before resuming.
     */
    final void suspendTask( T owner, Agent rmo ) {
        if( suspendResumeEntities ) {
            owner.currentBlock().suspend( owner );
        }
        onTaskSuspended( owner, rmo );
    }

    final void resumeTask( T owner, Agent rmo ) {
        onTaskResumed( owner, rmo );
        if( suspendResumeEntities ) {
            // The entity is resumed only if none of its seized units is in an entity service whose
            // task is still waiting under a Seize that also suspends entities; one such unit keeps
            // the entity suspended. Units whose serving task is not an entity service subtask are
            // skipped.
            boolean noSimpleSuspend = false;
            ProcessEntity holder = owner.ext( ProcessModelingHelpers.extensionClass );
            for( Agent unit : holder.seizedUnits ) {
                ResourceUnitExtension unitExt = unit.ext( ProcessModelingHelpers.resourceUnitExtensionClass );
                ResourceUnitTask currentTask = unitExt.getServingTask();
                if( !(currentTask instanceof ResourceUnitEntityServiceSubtask) ) {
                    continue;
                }
                ResourceUnitEntityServiceSubtask taskExt = (ResourceUnitEntityServiceSubtask) currentTask;
                ResourceEntityServiceTask taskAllocation = taskExt.serviceTask;
                if( taskAllocation.waiting && taskAllocation.seize.suspendResumeEntities ) {
                    noSimpleSuspend = true;
                }
            }
            if( noSimpleSuspend == false ) {
                owner.currentBlock().resume( owner );
            }
        }
    }

    /**
     * Finds the agent that a unit sent to a resource heads for: the entity's unit of the pool
     * chosen by destinationResource, picked by otherUnitOfPool. Returns null when the
     * unit's current task is not an entity service subtask.
     */
    final Agent unitForDestination( Agent rmo ) {
        ResourceUnitExtension rmox = rmo.ext( ProcessModelingHelpers.resourceUnitExtensionClass );
        ResourceUnitTask currentTask = rmox.currentTask();
        if( currentTask instanceof ResourceUnitEntityServiceSubtask ) {
            Agent owner = ((ResourceUnitEntityServiceSubtask) currentTask).getEntity();
            // destinationResource picks the pool; otherUnitOfPool then looks in the entity's
            // extension for a unit of that pool, given the moving unit as well.
            ResourcePool pool = destinationResource( (T) owner, rmo );
            ProcessEntity ownerx = owner.ext( ProcessModelingHelpers.extensionClass );
            return ownerx.otherUnitOfPool( pool, rmo );
        } else {
            return null;
        }
    }

    /**
     * Turns off insideEnabled on every embedded block except the queue; create() calls this only
     * when Seize itself is the top-level class.
     */
    @Override
    public void onCreate() {
        unitInput_xjal.insideEnabled = false;
        defaultStart.insideEnabled = false;
        sendOrNot.insideEnabled = false;
        sendTo.insideEnabled = false;
        preparedUnitExit.insideEnabled = false;
    }

    /**
     * Called with the subtask that ties a unit to an entity: runs onSeizeUnit for that pair, then
     * queues the unit so its task flowchart starts in a separate zero-delay event.
     */
    final void onUnitSeized( ResourceUnitEntityServiceSubtask subtask ) {
        onSeizeUnit( (T) subtask.getEntity(), subtask.unitAgent );
        queueStartUnit( subtask.unitAgent );
    }

    /**
     * Lets the entity of a service task leave by freeing it in the internal Wait block.
     */
    final void freeTaskEntity( ResourceEntityServiceTask task ) {
        queue.free( task.agent );
    }

    /**
     * Queues the subtask's unit for starting, like onUnitSeized but without the onSeizeUnit
     * callback.
     */
    final void queueSubtaskStart( ResourceUnitEntityServiceSubtask subtask ) {
        queueStartUnit( subtask.unitAgent );
    }

    /**
     * Schedules startUnitsEvent at zero delay only when this unit made the deque non-empty; while
     * units remain, the event is already pending and executeActionOf re-arms it after each one.
     * Example: three units queued at one moment arm the event once and start in three consecutive
     * occurrences at the same model time.
     */
    private void queueStartUnit( Agent unit ) {
        startingUnits.addLast( unit );
        if( startingUnits.size() == 1 ) {
            startUnitsEvent.restart( 0.0 );
        }
    }

    /**
     * Same scheme as queueStartUnit for entities that need no units: the first entry arms
     * freeEntitiesWOUnits, and later entries wait for the occurrences that follow.
     */
    final void queueFreeEntity( Agent owner ) {
        freeingEntities.addLast( owner );
        if( freeingEntities.size() == 1 ) {
            freeEntitiesWOUnits.restart( 0.0 );
        }
    }

    /** Finds an x offset at which an attached unit does not overlap the entity or its other units */
    double attachedUnitOffset( Agent rmo ) {
        Agent owner = ProcessModelingHelpers.getEntityOf( rmo );
        // The reference point is the entity itself for DEST_ENTITY; for every other type it is the
        // unit returned by unitForDestination.
        Agent origin = destinationType == DEST_ENTITY ? owner : unitForDestination( rmo );
        Position coord = origin.getPosition();
        double offsetStep = getSettings().offsetForAttachedUnits;
        double offset = 0.0;
        Collection seized = owner.ext( ProcessModelingHelpers.extensionClass ).seizedUnits;
        // A candidate is rejected when it lies closer than half a step to the entity or to a
        // seized unit; squared distances are compared to avoid square roots. Example: a step of 10
        // gives a limit of 5, so distanceSq2D is compared with 25.
        double offsetDistance = offsetStep / 2.0;
        offsetDistance = sqr( offsetDistance );
        // Each pass shifts the candidate one more step along negative x. It is skipped while it is
        // within half a step of the entity, accepted at once when the entity has no seized units,
        // and otherwise accepted only when no seized unit is that close. Example: step 10 with the
        // first spot already taken by a unit returns -20.
        do {
            offset -= offsetStep;
            coord.x -= offsetStep;
            if( coord.distanceSq2D( owner.getPosition( null ) ) < offsetDistance ) {
                continue;
            }
            if( seized == null ) {
                break;
            }
            boolean coordinatesRepeat = false;
            for( Iterator iter = seized.iterator(); iter.hasNext(); ) {
                Agent unit = (Agent) iter.next();
                if( coord.distanceSq2D( unit.getPosition( null ) ) < offsetDistance ) {
                    coordinatesRepeat = true;
                    break;
                }
            }
            if( !coordinatesRepeat ) {
                break;
            }
        } while( true );
        // The result is the total of the steps taken, so it is negative whenever the step from the
        // settings is positive.
        return offset;
    }

    /**
     * Lets a backward search of the flowchart pass through this block: the outer out, outPreempted
     * and outTimeout ports are replaced with the queue's own ports and the queue answers; any
     * other port goes to the queue unchanged.
     */
    @Override
    @AnyLogicInternalAPI
    public InPort getInPort( Port<?, ?> port ) {
        if( port == out ) {
            port = (Port) queue.out;
        } else if( port == outPreempted ) {
            port = queue.outPreempted;
        } else if( port == outTimeout ) {
            port = queue.outTimeout;
        }
        return queue.getInPort( port );
    }

    /**
     * Counts only entities held in the queue, not units moving through the internal unit
     * flowchart.
     */
    @Override
    public int size() {
        return queue.size();
    }

    /**
     * Removes the entity from the queue and, when that succeeds, releases the units this block
     * gave it; a null result skips the release and touches no units.
     */
    @Override
    public T remove( Agent agent ) {
        T removed = queue.remove( agent );
        if( removed != null ) {
            releaseUnits( removed );
        }
        return removed;
    }

    @Override
    @AnyLogicInternalAPI
    public boolean updateCoordinates( ProcessEntity extension, boolean z ) {
        return queue.updateCoordinates( extension, z );
    }

    public T get( int index ) {
        return queue.get( index );
    }

    @Override
    public T suspend( Agent agent ) {
        return queue.suspend( agent );
    }

    @Override
    public T resume( Agent agent ) {
        return queue.resume( agent );
    }

    /**
     * Runs onLeave and clears the stored request, so a later releaseUnits finds no request to
     * unbind for this entity.
     */
    final void cleanupEntity( Agent agent ) {
        onLeave( agent );
        agent.ext( ProcessModelingHelpers.extensionClass ).userData2 = null;
    }

    // Seize block engine callbacks

    /**
     * Event fired on block entrance
     * @param object object that enters seize block
     */
    public void onEnter( T object ) {
    }

    /**
     * Event fired on entity exit by timeout
     * @param entity exiting entity
     */
    public void onExitTimeout( T entity ) {
    }

    /**
     * Event fired on entity exit by preemption
     * @param entity exiting entity
     */
    public void onExitPreempted( T entity ) {
    }

    /**
     * Event fired when unit is acquired
     * @param entity entity which uses seized unit
     * @param seizedUnit resource unit
     */
    public void onSeizeUnit( T entity, Agent seizedUnit ) {
    }

    /**
     * Event fired when unit has been prepared for use
     * @param entity entity which uses prepared unit
     * @param preparedUnit resource unit
     */
    public void onPrepareUnit( T entity, Agent preparedUnit ) {
    }

    /**
     * Event fired on Seize block entitys exit
     * @param entity entity which exits Seize
     */
    public void onExit( T entity ) {
    }

    /**
     * Event fired on terminated tasks
     * @param entity entity of the terminated task
     */
    public void onTaskTerminated( T entity, Agent rmo ) {
    }

    /**
     * Event fired when task is suspended
     * @param entity task's entity
     */
    public void onTaskSuspended( T entity, Agent rmo ) {
    }

    /**
     * Event fired when task is resumed
     * @param entity task's entity
     */
    public void onTaskResumed( T entity, Agent rmo ) {
    }

    /**
     * Creates the whole-set service policy from the request, registers its subtasks, and only then
     * unbinds the request.
     */
    static void startWholeSetPolicy( ResourceRequestWholeSet request ) {
        ResourceEntityServiceTaskWholeSetPolicy policy = new ResourceEntityServiceTaskWholeSetPolicy( request );
        policy.registerSubtasks();
        request.unbind();
    }

    /**
     * Sets the unit on the request's subtask before adding that subtask to the unit's own task
     * list.
     */
    static void assignUnitTask( ResourceRequestOneUnit request, Agent unit ) {
        ResourceUnitEntityServiceSubtask subtask = request.getSubtask();
        subtask.setUnit( unit );
        ResourceUnitExtension unitx = unit.ext( ProcessModelingHelpers.resourceUnitExtensionClass );
        unitx.addTask( subtask );
    }

    /**
     * Adds the unit as a subtask of the one-by-one policy held by the request.
     */
    static void assignOneByOneTask( ResourceRequestOneByOne request, Agent rmo ) {
        ResourceEntityServiceTaskOneByOnePolicy policy = request.getPolicy();
        policy.addSubtask( rmo );
    }

    /**
     * Every unit is allowed unless customizeResourceChoice is on, in which case
     * resourceChoiceCondition decides for each entity, unit and pool.
     */
    final boolean isResourceChoiceAllowed( Agent entity, Agent rmo, ResourcePool pool ) {
        if( customizeResourceChoice ) {
            return resourceChoiceCondition( (T) entity, rmo, pool );
        }
        return true;
    }

    /**
     * The unit's current task is cast to an entity service subtask. Non-static units are attached
     * to the entity when attachResources returns true; then onPrepareUnit runs and the subtask is
     * told the unit is prepared.
     */
    final void prepareUnit( Agent unit ) {
        ResourceUnitExtension unitx = unit.ext( ProcessModelingHelpers.resourceUnitExtensionClass );
        ResourceUnitEntityServiceSubtask subtask = (ResourceUnitEntityServiceSubtask) unitx.currentTask();
        Agent entity = subtask.getEntity();
        if( unitx.getResourceType() != ResourceType.RESOURCE_STATIC && attachResources( (T) entity, unit ) ) {
            unitx.setAttached( entity );
        }
        onPrepareUnit( (T) entity, unit );
        subtask.onPreparedUnit();
    }

    @AnyLogicInternalCodegenAPI
    public boolean isPublicPresentationDefined( ) {
        return false;
    }

    /**
     * Adds this block's one view area to the map when a map is given, and adds one to the
     * superclass count; a null map only counts.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public int getViewAreas( Map<String, ViewArea> map ) {
        if( map != null ) {
            map.put( "_origin_VA", _origin_VA );
        }
        return 1 + super.getViewAreas( map );
    }

    /**
     * A click on shape 10, the click-sensitive area, is taken here; all other shapes go to the
     * superclass.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onShapeClick( int shapeInfo, int changeId, double clickX, double clickY ) {
        switch( shapeInfo ) {
            case 10:
                return true;
        }
        return super.onShapeClick( shapeInfo, changeId, clickX, clickY );
    }

    // Shape coordinates
    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeX( int shapeInfo, int changeId ) {
        // Positions of the icon shapes, keyed by shape id; persistent shapes and unknown ids fall
        // through to the superclass.
        switch( shapeInfo ) {
            case 3: return 85;
            case 4: return 95;
            case 5: return 60;
            case 6: return 65;
            case 7: return 90;
            case 8: return 86;
            case 9: return 95;
            case 10: return 55;
            case 11: return 100;
            case 12: return 74;
            case 13: return 75;
            case 14: return 68;
            case 15: return 68;
            case 16: return 65;
            case 17: return 80;
            case 18: return 90;
            case 19: return 81;
            case 20: return 75;
            case 24: return 95;
            case 25: return 55;
            case 26: return 64;
            case 27: return 92;
            default: return super.getShapeX( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeY( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 3: return 50;
            case 4: return 56;
            case 5: return 56;
            case 6: return 36;
            case 7: return 50;
            case 8: return 63;
            case 9: return 27;
            case 10: return 40;
            case 11: return 50;
            case 12: return 27;
            case 13: return 70;
            case 14: return 46;
            case 15: return 46;
            case 16: return 50;
            case 17: return 40;
            case 18: return 40;
            case 19: return 50;
            case 20: return 50;
            case 24: return 45;
            case 25: return 45;
            case 26: return 65;
            case 27: return 65;
            default: return super.getShapeY( shapeInfo, changeId );
        }
    }

    /**
     * These point counts match the lengths of the arrays from getShapePointsDx and
     * getShapePointsDy: 3 for poly1 and polyline2, 4 for poly.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public int getShapeNPoints( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 8: return 3;
            case 13: return 3;
            case 15: return 4;
            default: return super.getShapeNPoints( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusY( int shapeInfo, int changeId ) {
        // The ovals 7, 11 and 17 to 20 take their Y radius from getShapeRadiusX, so their two
        // radii are equal.
        switch( shapeInfo ) {
            case 7: return getShapeRadiusX( shapeInfo, changeId );
            case 10: return 5;
            case 11: return getShapeRadiusX( shapeInfo, changeId );
            case 17: return getShapeRadiusX( shapeInfo, changeId );
            case 18: return getShapeRadiusX( shapeInfo, changeId );
            case 19: return getShapeRadiusX( shapeInfo, changeId );
            case 20: return getShapeRadiusX( shapeInfo, changeId );
            default: return super.getShapeRadiusY( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusX( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 7: return 3;
            case 10: return 5;
            case 11: return 10;
            case 17: return 10;
            case 18: return 10;
            case 19: return 2;
            case 20: return 2;
            default: return super.getShapeRadiusX( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeWidth( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 7: return 6;
            case 10: return 40;
            case 11: return 20;
            case 14: return 17;
            case 17: return 20;
            case 18: return 20;
            case 19: return 4;
            case 20: return 4;
            case 24: return 10;
            case 25: return 10;
            default: return super.getShapeWidth( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeHeight( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 7: return 6;
            case 10: return 20;
            case 11: return 20;
            case 14: return 8;
            case 17: return 20;
            case 18: return 20;
            case 19: return 80;
            case 20: return 80;
            case 24: return 10;
            case 25: return 10;
            default: return super.getShapeHeight( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineWidth( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 11: return 3;
            case 17: return 3;
            case 18: return 3;
            default: return super.getShapeLineWidth( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDx( int shapeInfo, int changeId ) {
        // line1 and line2 have dy 0, so they are horizontal, 10 and 3 long.
        switch( shapeInfo ) {
            case 3: return 10;
            case 16: return 3;
            default: return super.getShapeLineDx( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDy( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 3: return 0;
            case 16: return 0;
            default: return super.getShapeLineDy( shapeInfo, changeId );
        }
    }

    // Shape colors
    @Override
    @AnyLogicInternalCodegenAPI
    public Color getShapeLineColor( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 3: return UtilitiesColor.steelBlue;
            case 7: return UtilitiesColor.steelBlue;
            case 8: return null;
            case 10: return null;
            case 11: return UtilitiesColor.red;
            case 13: return UtilitiesColor.steelBlue;
            case 14: return null;
            case 15: return UtilitiesColor.steelBlue;
            case 16: return UtilitiesColor.steelBlue;
            case 17: return UtilitiesColor.red;
            case 18: return UtilitiesColor.red;
            case 19: return null;
            case 20: return null;
            case 24: return UtilitiesColor.gold;
            case 25: return UtilitiesColor.RED;
            default: return super.getShapeLineColor( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Color getShapeFillColor( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 4: return UtilitiesColor.royalBlue;
            case 5: return UtilitiesColor.royalBlue;
            case 6: return UtilitiesColor.green;
            case 7: return UtilitiesColor.white;
            case 8: return UtilitiesColor.deepPink;
            case 9: return UtilitiesColor.royalBlue;
            case 12: return UtilitiesColor.royalBlue;
            // The fill rectangle takes the fill color of the queue's shape 1, so the icon shows
            // the inner Wait's color.
            case 14: return queue.getShapeFillColor( 1 );
            case 19: return UtilitiesColor.navy;
            case 20: return UtilitiesColor.navy;
            case 26: return UtilitiesColor.royalBlue;
            case 27: return UtilitiesColor.green;
            default: return super.getShapeFillColor( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public LineStyle getShapeLineStyle( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 3: return LINE_STYLE_SOLID;
            case 7: return LINE_STYLE_SOLID;
            case 8: return LINE_STYLE_SOLID;
            case 10: return LINE_STYLE_SOLID;
            case 11: return LINE_STYLE_SOLID;
            case 13: return LINE_STYLE_SOLID;
            case 14: return LINE_STYLE_SOLID;
            case 15: return LINE_STYLE_SOLID;
            case 16: return LINE_STYLE_SOLID;
            case 17: return LINE_STYLE_SOLID;
            case 18: return LINE_STYLE_SOLID;
            case 19: return LINE_STYLE_SOLID;
            case 20: return LINE_STYLE_SOLID;
            case 24: return LINE_STYLE_SOLID;
            case 25: return LINE_STYLE_SOLID;
            default: return super.getShapeLineStyle( shapeInfo, changeId );
        }
    }

    // Text and fonts
    @Override
    @AnyLogicInternalCodegenAPI
    public Object getShapeText( int shapeInfo, int changeId ) {
        // Counters for the out and in ports and the queue size are formatted here, while the
        // timeout and preempted counts reuse the queue's own texts 12 and 14.
        switch( shapeInfo ) {
            case 4: return format( out.count() );
            case 5: return format( in.count() );
            case 6: return format( queue.size() );
            case 9: return queue.getShapeText( 12 );
            case 12: return queue.getShapeText( 14 );
            // Shape 26 repeats unitInput_xjal's text 2; shape 27 shows the number of units in
            // sendTo in parentheses, for example "(3)".
            case 26: return unitInput_xjal.getShapeText( 2 );
            case 27: return "(" + sendTo.size() + ")";
            default: return super.getShapeText( shapeInfo, changeId );
        }
    }

    /**
     * The labels share two Font objects: tLabelFont reuses the P label font, and every counter
     * font reuses countFont.
     */
    @AnyLogicInternalCodegenAPI
    private static Font pLabelFont = new Font("SansSerif", Font.PLAIN, 7);
    @AnyLogicInternalCodegenAPI
    private static Font tLabelFont = pLabelFont;
    @AnyLogicInternalCodegenAPI
    private static Font countFont = new Font("SansSerif", Font.PLAIN, 8);
    @AnyLogicInternalCodegenAPI
    private static Font inCountFont = countFont;
    @AnyLogicInternalCodegenAPI
    private static Font sizeFont = countFont;
    @AnyLogicInternalCodegenAPI
    private static Font timeoutCountFont = countFont;
    @AnyLogicInternalCodegenAPI
    private static Font preemptedCountFont = countFont;
    @AnyLogicInternalCodegenAPI
    private static Font textOutCount1Font = countFont;
    @AnyLogicInternalCodegenAPI
    private static Font unitsSizeFont = countFont;

    @Override
    @AnyLogicInternalCodegenAPI
    public Font getShapeFont( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 4: return countFont;
            case 5: return inCountFont;
            case 6: return sizeFont;
            case 9: return timeoutCountFont;
            case 12: return preemptedCountFont;
            case 26: return textOutCount1Font;
            case 27: return unitsSizeFont;
            default: return super.getShapeFont( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public TextAlignment getShapeTextAlignment( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 4: return ALIGNMENT_LEFT;
            case 5: return ALIGNMENT_RIGHT;
            case 6: return ALIGNMENT_CENTER;
            case 9: return ALIGNMENT_LEFT;
            case 12: return ALIGNMENT_RIGHT;
            case 26: return ALIGNMENT_RIGHT;
            case 27: return ALIGNMENT_LEFT;
            default: return super.getShapeTextAlignment( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean isShapeVisible( int shapeInfo ) {
        // Counters follow the showCountersAtBlocks setting, and the exit indicators and decorators
        // mirror the visibility of the queue's own shapes.
        switch( shapeInfo ) {
            case 4: return getSettings().showCountersAtBlocks;
            case 5: return getSettings().showCountersAtBlocks;
            case 6: return getSettings().showCountersAtBlocks;
            case 9: return queue.isShapeVisible( 12 );
            case 11: return queue.isShapeVisible( 15 );
            case 12: return queue.isShapeVisible( 14 );
            case 17: return queue.isShapeVisible( 2 );
            case 18: return queue.isShapeVisible( 3 );
            // Ovals 19 and 20 appear at one and two queued entities; updateRectangle8 to 10 add
            // the rectangles at three or more. Example: with two entities both ovals show and the
            // rectangles stay hidden.
            case 19: return size() >= 1;
            case 20: return size() >= 2;
            case 24: return queue.isShapeVisible( 16 );
            case 25: return queue.isShapeVisible( 17 );
            // The unit counter shows only when unitInput_xjal's own text is visible and its count
            // is above zero.
            case 26: return unitInput_xjal.isShapeVisible( 2 ) && unitInput_xjal.count() > 0L;
            case 27: return getSettings().showCountersAtBlocks && sendTo.size() > 0;
            default: return super.isShapeVisible( shapeInfo );
        }
    }

    // Polylines
    @AnyLogicInternalCodegenAPI
    private static double[] poly1Dx = {0, 4, 8};
    @AnyLogicInternalCodegenAPI
    private static double[] poly1Dy = {0, -5, 0};
    @AnyLogicInternalCodegenAPI
    private static double[] polyline2Dx = {0, 15, 15};
    @AnyLogicInternalCodegenAPI
    private static double[] polyline2Dy = {0, 0, -7};
    @AnyLogicInternalCodegenAPI
    private static double[] polyDx = {0, 17, 17, 0};
    @AnyLogicInternalCodegenAPI
    private static double[] polyDy = {0, 0, 8, 8};

    /**
     * These return new arrays with the same values as the static polyline fields above, while
     * getShapePointsDx and getShapePointsDy return the shared static arrays.
     */
    @AnyLogicInternalCodegenAPI
    private static double[] poly1DxValues() {
        return new double[] {0,4,8};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] poly1DyValues() {
        return new double[] {0,-5,0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] poLine2DxValues() {
        return new double[] {0,15,15};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] poLine2DyValues() {
        return new double[] {0,0,-7};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] polyDxValues() {
        return new double[] {0,17,17,0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] polyDyValues() {
        return new double[] {0,0,8,8};
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDx( int shapeInfo, int changeId ) {
        // Point offsets are relative to the shape's position from getShapeX and getShapeY.
        switch( shapeInfo ) {
            case 8: return poly1Dx;
            case 13: return polyline2Dx;
            case 15: return polyDx;
            default: return super.getShapePointsDx( shapeInfo, changeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDy( int shapeInfo, int changeId ) {
        switch( shapeInfo ) {
            case 8: return poly1Dy;
            case 13: return polyline2Dy;
            case 15: return polyDy;
            default: return super.getShapePointsDy( shapeInfo, changeId );
        }
    }

    /**
     * The "P" and "T" text labels built by createShapes and returned for shape ids 1 and 2.
     */
    private ShapeText pLabel;
    private ShapeText tLabel;

    /**
     * The rectangle is shown, and filled navy, only while the queue holds three or more entities;
     * otherwise only its visibility changes. The next two methods do the same.
     */
    @AnyLogicInternalCodegenAPI
    void updateRectangle8( ShapeRectangle _updatedShape ) {
        boolean visible = size() >= 3;
        _updatedShape.setVisible( visible );
        if( visible ) {
            _updatedShape.setFillColor( UtilitiesColor.navy );
        }
    }

    /**
     * Persistent rectangles built by createShapes and returned for shape ids 21 to 23.
     */
    private ShapeRectangle highQueueRectangle8;

    @AnyLogicInternalCodegenAPI
    void updateRectangle9( ShapeRectangle _updatedShape ) {
        boolean visible = size() >= 3;
        _updatedShape.setVisible( visible );
        if( visible ) {
            _updatedShape.setFillColor( UtilitiesColor.navy );
        }
    }

    private ShapeRectangle highQueueRectangle9;

    @AnyLogicInternalCodegenAPI
    void updateRectangle10( ShapeRectangle _updatedShape ) {
        boolean visible = size() >= 3;
        _updatedShape.setVisible( visible );
        if( visible ) {
            _updatedShape.setFillColor( UtilitiesColor.navy );
        }
    }

    private ShapeRectangle highQueueRectangle10;

    /**
     * Builds the persistent shapes; every constructor calls this before creating the ports. The
     * three rectangles sit at x 72, 70 and 68, two units apart.
     */
    @AnyLogicInternalCodegenAPI
    private void createShapes() {
        pLabel = new ShapeText( SHAPE_DRAW_2D, true, 78,28, 0, 0, UtilitiesColor.dimGray, "P", pLabelFont, ALIGNMENT_CENTER );
        tLabel = new ShapeText( SHAPE_DRAW_2D, true, 92,28, 0, 0, UtilitiesColor.dimGray, "T", tLabelFont, ALIGNMENT_CENTER );
        highQueueRectangle8  = new SeizeShapeRectangle2 ( this, SHAPE_DRAW_2D, true, 72,52, 0, 0, null, null, 1, 1, 10,1, LINE_STYLE_SOLID );
        highQueueRectangle9  = new SeizeShapeRectangle1( this, SHAPE_DRAW_2D, true, 70,52, 0, 0, null, null, 1, 1, 10,1, LINE_STYLE_SOLID );
        highQueueRectangle10 = new SeizeShapeRectangle3( this, SHAPE_DRAW_2D, true, 68,52, 0, 0, null, null, 1, 1, 10,1, LINE_STYLE_SOLID );
    }

    @AnyLogicInternalCodegenAPI
    private static void resetShapeStatics() {
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Object getPersistentShape( int shapeId ) {
        // Id 0 has no shape; ids 1, 2 and 21 to 23 return the objects built by createShapes.
        switch( shapeId ) {
            case 0: return null;
            case 1: return pLabel;
            case 2: return tLabel;
            case 21: return highQueueRectangle8;
            case 22: return highQueueRectangle9;
            case 23: return highQueueRectangle10;
            default: return super.getPersistentShape( shapeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOfShape_xjal( Object shapeObject ) {
        // Compares the object with each persistent shape in turn and returns the first name found;
        // an exception during matching gives null without asking the superclass.
        if( shapeObject == null ) {
            return null;
        }
        try {
            String idName;
            if( (idName = checkNameOfShape_xjal( shapeObject, pLabel, "text1" )) != null ) {
                return idName;
            }
            if( (idName = checkNameOfShape_xjal( shapeObject, tLabel, "text" )) != null ) {
                return idName;
            }
            if( (idName = checkNameOfShape_xjal( shapeObject, highQueueRectangle8, "rectangle8" )) != null ) {
                return idName;
            }
            if( (idName = checkNameOfShape_xjal( shapeObject, highQueueRectangle9, "rectangle9" )) != null ) {
                return idName;
            }
            if( (idName = checkNameOfShape_xjal( shapeObject, highQueueRectangle10, "rectangle10" )) != null ) {
                return idName;
            }
        } catch( Exception e ) {
            return null;
        }
        return super.getNameOfShape_xjal( shapeObject );
    }

    private void onSeizeFromOnePoolChanged() {
    }

    @AnyLogicInternalCodegenAPI
    private static void applySeizeFromOnePool() {
    }

    /**
     * A change of seizePolicy goes straight to the error report and is not applied to anything.
     */
    private void onSeizePolicyChanged() {
        reportSeizePolicyError();
    }

    @AnyLogicInternalCodegenAPI
    private void reportSeizePolicyError() {
        error( Messages.getFormattedMessage(Messages.parameterDynamicError, "seizePolicy") );
    }

    /**
     * Handlers with an apply method push the new value into the embedded block that uses it. The
     * handlers with empty bodies need nothing pushed, because those values are read when used;
     * taskStartBlocks and taskStartBlocksAreConnected feed only the cached start-block map.
     */
    private void onCapacityChanged() {
        applyCapacity();
    }

    @AnyLogicInternalCodegenAPI
    private void applyCapacity() {
        queue.set_capacity( capacity );
    }

    private void onMaximumCapacityChanged() {
        applyMaximumCapacity();
    }

    @AnyLogicInternalCodegenAPI
    private void applyMaximumCapacity() {
        queue.set_maximumCapacity( maximumCapacity );
    }

    private void onDestinationTypeChanged() {
        applyDestinationType();
    }

    /**
     * These three sendTo settings depend on the destination type and change together: the type,
     * rotation for resource home only, and offsets for agent destinations only. Example:
     * DEST_RESOURCE gives the agent type, no rotation, and offsets on.
     */
    @AnyLogicInternalCodegenAPI
    private void applyDestinationType() {
        sendTo.set_destinationType( destinationType.moveToDestinationType );
        sendTo.set_destinationUseRotation( destinationType == DestinationType.DEST_RESOURCE_HOME );
        sendTo.set_useOffsets( destinationType.moveToDestinationType == MoveTo.DEST_AGENT );
    }

    private void onEntityLocationQueueChanged() {
        applyEntityLocationQueue();
    }

    @AnyLogicInternalCodegenAPI
    private void applyEntityLocationQueue() {
        queue.set_entityLocation( entityLocationQueue );
    }

    private void onTerminatedTaskProcessingChanged() {
    }

    @AnyLogicInternalCodegenAPI
    private static void applyTerminatedTaskProcessing() {
    }

    private void onSuspendResumeEntitiesChanged() {
    }

    @AnyLogicInternalCodegenAPI
    private static void applySuspendResumeEntities() {
    }

    private void onCustomizeResourceChoiceChanged() {
    }

    @AnyLogicInternalCodegenAPI
    private static void applyCustomizeResourceChoice() {
    }

    private void onTaskStartBlocksAreConnectedChanged() {
    }

    @AnyLogicInternalCodegenAPI
    private static void applyTaskStartBlocksAreConnected() {
    }

    private void onTaskStartBlocksChanged() {
    }

    @AnyLogicInternalCodegenAPI
    private static void applyTaskStartBlocks() {
    }

    private void onEnableTimeoutChanged() {
        applyEnableTimeout();
    }

    @AnyLogicInternalCodegenAPI
    private void applyEnableTimeout() {
        queue.set_enableTimeout( enableTimeout );
    }

    private void onEnablePreemptionChanged() {
        applyEnablePreemption();
    }

    @AnyLogicInternalCodegenAPI
    private void applyEnablePreemption() {
        queue.set_enablePreemption( enablePreemption );
    }

    private void onCanceledUnitsBehaviorChanged() {
    }

    @AnyLogicInternalCodegenAPI
    private static void applyCanceledUnitsBehavior() {
    }

    private void onPushProtocolChanged() {
        applyPushProtocol();
    }

    @AnyLogicInternalCodegenAPI
    private void applyPushProtocol() {
        queue.set_pushProtocol( pushProtocol );
    }

    private void onRestoreEntityLocationOnExitChanged() {
        applyRestoreEntityLocation();
    }

    @AnyLogicInternalCodegenAPI
    private void applyRestoreEntityLocation() {
        queue.set_restoreEntityLocationOnExit( restoreEntityLocationOnExit );
    }

    private void onForceStatisticsCollectionChanged() {
        applyForceStatistics();
    }

    @AnyLogicInternalCodegenAPI
    private void applyForceStatistics() {
        queue.set_forceStatisticsCollection( forceStatisticsCollection );
    }


    //************************************
    // callbacks
    //************************************
    @Override
    public void setParametersToDefaultValues() {
        // The superclass runs first. Each parameter is then assigned straight from its default
        // method, bypassing the setters, so no apply method and no onChange runs.
        super.setParametersToDefaultValues();
        seizeFromOnePool = _seizeFromOnePool_DefaultValue_xjal();
        seizePolicy = _seizePolicy_DefaultValue_xjal();
        capacity = _capacity_DefaultValue_xjal();
        maximumCapacity = _maximumCapacity_DefaultValue_xjal();
        destinationType = _destinationType_DefaultValue_xjal();
        entityLocationQueue = _entityLocationQueue_DefaultValue_xjal();
        terminatedTaskProcessing = _terminatedTaskProcessing_DefaultValue_xjal();
        suspendResumeEntities = _suspendResumeEntities_DefaultValue_xjal();
        customizeResourceChoice = _customizeResourceChoice_DefaultValue_xjal();
        taskStartBlocksAreConnected = _taskStartBlocksAreConnected_DefaultValue_xjal();
        taskStartBlocks = _taskStartBlocks_DefaultValue_xjal();
        enableTimeout = _enableTimeout_DefaultValue_xjal();
        enablePreemption = _enablePreemption_DefaultValue_xjal();
        canceledUnitsBehavior = _canceledUnitsBehavior_DefaultValue_xjal();
        pushProtocol = _pushProtocol_DefaultValue_xjal();
        restoreEntityLocationOnExit = _restoreEntityLocationOnExit_DefaultValue_xjal();
        forceStatisticsCollection = _forceStatisticsCollection_DefaultValue_xjal();
    }

    //************************************
    // Parameters setter method
    //************************************
    @Override
    public boolean setParameter( String name, Object value, boolean callCallback ) {
        // Dispatches on the parameter name. With callCallback the set_ method runs, which ignores
        // equal values and otherwise applies the value and calls onChange; without it only the
        // field is assigned. Known names return true and other names go to the superclass.
        // capacity accepts any Number and keeps its intValue, so 12.7 becomes 12.
        if( "seizeFromOnePool".equals( name ) ) {
            if( callCallback ) {
                set_seizeFromOnePool( (Boolean) value );
            } else {
                seizeFromOnePool = (Boolean) value;
            }
            return true;
        } else if( "seizePolicy".equals( name ) ) {
            if( callCallback ) {
                set_seizePolicy( (SeizePolicy) value );
            } else {
                seizePolicy = (SeizePolicy) value;
            }
            return true;
        } else if( "capacity".equals( name ) ) {
            if( callCallback ) {
                set_capacity( ( (Number) value ).intValue() );
            } else {
                capacity = ( (Number) value ).intValue();
            }
            return true;
        } else if( "maximumCapacity".equals( name ) ) {
            if( callCallback ) {
                set_maximumCapacity( (Boolean) value );
            } else {
                maximumCapacity = (Boolean) value;
            }
            return true;
        } else if( "destinationType".equals( name ) ) {
            if( callCallback ) {
                set_destinationType( (DestinationType) value );
            } else {
                destinationType = (DestinationType) value;
            }
            return true;
        } else if( "entityLocationQueue".equals( name ) ) {
            if( callCallback ) {
                set_entityLocationQueue( (AnimationStaticLocationProvider) value );
            } else {
                entityLocationQueue = (AnimationStaticLocationProvider) value;
            }
            return true;
        } else if( "terminatedTaskProcessing".equals( name ) ) {
            if( callCallback ) {
                set_terminatedTaskProcessing( (TerminatedTaskAction) value );
            } else {
                terminatedTaskProcessing = (TerminatedTaskAction) value;
            }
            return true;
        } else if( "suspendResumeEntities".equals( name ) ) {
            if( callCallback ) {
                set_suspendResumeEntities( (Boolean) value );
            } else {
                suspendResumeEntities = (Boolean) value;
            }
            return true;
        } else if( "customizeResourceChoice".equals( name ) ) {
            if( callCallback ) {
                set_customizeResourceChoice( (Boolean) value );
            } else {
                customizeResourceChoice = (Boolean) value;
            }
            return true;
        } else if( "taskStartBlocksAreConnected".equals( name ) ) {
            if( callCallback ) {
                set_taskStartBlocksAreConnected( (Boolean) value );
            } else {
                taskStartBlocksAreConnected = (Boolean) value;
            }
            return true;
        } else if( "taskStartBlocks".equals( name ) ) {
            if( callCallback ) {
                set_taskStartBlocks( (ResourceTaskStart[]) value );
            } else {
                taskStartBlocks = (ResourceTaskStart[]) value;
            }
            return true;
        } else if( "enableTimeout".equals( name ) ) {
            if( callCallback ) {
                set_enableTimeout( (Boolean) value );
            } else {
                enableTimeout = (Boolean) value;
            }
            return true;
        } else if( "enablePreemption".equals( name ) ) {
            if( callCallback ) {
                set_enablePreemption( (Boolean) value );
            } else {
                enablePreemption = (Boolean) value;
            }
            return true;
        } else if( "canceledUnitsBehavior".equals( name ) ) {
            if( callCallback ) {
                set_canceledUnitsBehavior( (CanceledUnitBehavior) value );
            } else {
                canceledUnitsBehavior = (CanceledUnitBehavior) value;
            }
            return true;
        } else if( "pushProtocol".equals( name ) ) {
            if( callCallback ) {
                set_pushProtocol( (Boolean) value );
            } else {
                pushProtocol = (Boolean) value;
            }
            return true;
        } else if( "restoreEntityLocationOnExit".equals( name ) ) {
            if( callCallback ) {
                set_restoreEntityLocationOnExit( (Boolean) value );
            } else {
                restoreEntityLocationOnExit = (Boolean) value;
            }
            return true;
        } else if( "forceStatisticsCollection".equals( name ) ) {
            if( callCallback ) {
                set_forceStatisticsCollection( (Boolean) value );
            } else {
                forceStatisticsCollection = (Boolean) value;
            }
            return true;
        }
        return super.setParameter( name, value, callCallback );
    }


    //************************************
    // get xjal name for action block objects
    //************************************
    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOf( EventTimeout _object ) {
        if( _object == startUnitsEvent ) return "startUnitsEvent";
        else if( _object == freeEntitiesWOUnits ) return "freeEntitiesWOUnits";
        else return super.getNameOf( _object );
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public EventTimeout.Mode getModeOf( EventTimeout _object ) {
        // Both events are user-mode timeouts with zero first occurrence and zero timeout;
        // queueStartUnit, queueFreeEntity and executeActionOf arm them through restart.
        if( _object == startUnitsEvent ) return EVENT_TIMEOUT_MODE_USER;
        else if( _object == freeEntitiesWOUnits ) return EVENT_TIMEOUT_MODE_USER;
        else return super.getModeOf( _object );
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getFirstOccurrenceTime( EventTimeout _object ) {
        if( _object == startUnitsEvent ) return 0D;
        else if( _object == freeEntitiesWOUnits ) return 0D;
        else return super.getFirstOccurrenceTime( _object );
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double evaluateTimeoutOf( EventTimeout _object ) {
        if( _object == startUnitsEvent ) return 0;
        else if( _object == freeEntitiesWOUnits ) return 0;
        else return super.evaluateTimeoutOf( _object );
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void executeActionOf( EventTimeout _object ) {
        if( _object == startUnitsEvent ) {
            EventTimeout next__event = _object;
            // Takes exactly one unit per occurrence. The deque is non-empty here, because the
            // event is armed only after an add and is reset by releaseUnits when that method
            // empties the deque.
            Agent unit = startingUnits.removeFirst();
            try {
                ResourceUnitExtension unitx = unit.ext( ProcessModelingHelpers.resourceUnitExtensionClass );
                // A start block for the unit's own pool is preferred; the block registered under
                // the null pool serves as the fallback.
                ResourceTaskStart startBlock = taskStartFor( unitx.resourcePool() );
                if( startBlock == null ) {
                    startBlock = taskStartFor( null );
                }
                if( startBlock != null ) {
                    // The unit enters the user's task flowchart through the matching start block.
                    startBlock.take( unit );
                } else {
                    Agent owner = ProcessModelingHelpers.getEntityOf( unitx );
                    // Without any start block, a unit that is neither sent nor attached is
                    // prepared at once; otherwise it enters defaultStart and reaches sendTo or
                    // preparedUnitExit through sendOrNot. attachResources is called only when
                    // sendResources returns false.
                    if( !sendResources( (T) owner, unit ) &&
                            !attachResources( (T) owner, unit ) ) {
                        prepareUnit( unit );
                    } else {
                        defaultStart.take( unit );
                    }
                }
            } finally {
                // The event is re-armed in finally, so the remaining units are still handled when
                // routing this one throws; every occurrence happens at the same model time.
                if( !startingUnits.isEmpty() ) {
                    next__event.restart( 0 );
                }
            }
        } else if( _object == freeEntitiesWOUnits ) {
            EventTimeout next__event = _object;
            // Entities that need no units are freed from the queue one per occurrence, in the
            // order they were queued, with the same re-arming in finally.
            Agent rmo = freeingEntities.removeFirst();
            try {
                queue.free( rmo );
            } finally {
                if( !freeingEntities.isEmpty() ) {
                    next__event.restart( 0 );
                }
            }
        } else
            super.executeActionOf( _object );
    }

    @Override
    public String getNameOf( Agent _object ) {
        if( _object == preparedUnitExit ) return "preparedUnitExit";
        else if( _object == queue ) return "queue";
        else if( _object == sendTo ) return "sendTo";
        else if( _object == sendOrNot ) return "sendOrNot";
        else if( _object == defaultStart ) return "defaultStart";
        else if( _object == unitInput_xjal ) return "unitInput_xjal";
        else return super.getNameOf( _object );
    }

    @Override
    public String getNameOf( AgentList<?> _object ) {
        return super.getNameOf( _object );
    }

    //************************************
    // agents creation methods
    //************************************
    private Exit<Agent> newPreparedUnitExit() {
        // Each new method creates an embedded block of a Seize-specific subclass with this block
        // as owner; instantiateBaseStructure_xjal calls them in a fixed order.
        return new SeizeExit( this, getEngine(), this, null );
    }

    private static void resetPreparedUnitStatics() {
    }

    private static void createExit( Exit<Agent> _agent ) {
        _agent.create();
    }

    private Wait<T> newQueue() {
        return new SeizeWait( this, getEngine(), this, null );
    }

    /**
     * Assigns the block's parameters to the queue before create() builds it; the queuing mode is
     * set to comparison ordering here.
     */
    private void configureQueue( Wait<T> _agent ) {
        _agent.capacity = capacity;
        _agent.maximumCapacity = maximumCapacity;
        _agent.entityLocation = entityLocationQueue;
        _agent.enableTimeout = enableTimeout;
        _agent.enablePreemption = enablePreemption;
        _agent.queuing = Wait.QUEUING_COMPARISON;
        _agent.pushProtocol = pushProtocol;
        _agent.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
        _agent.forceStatisticsCollection = forceStatisticsCollection;
    }

    private static void createQueue( Wait _agent ) {
        _agent.create();
    }

    private MoveTo<Agent> newSendTo() {
        return new SeizeMoveTo( this, getEngine(), this, null );
    }

    /**
     * Mode, the XYZ network options and restoreSpeedOnArrival take MoveTo's own defaults. Only the
     * three destination settings come from destinationType, the same values that
     * applyDestinationType sets when it changes.
     */
    private void configureSendTo( MoveTo<Agent> _agent ) {
        _agent.mode = _agent._mode_DefaultValue_xjal();
        _agent.destinationType = destinationType.moveToDestinationType;
        _agent.destinationUseRotation = destinationType == DEST_RESOURCE_HOME;
        _agent.destinationXYZInNetwork = _agent._destinationXYZInNetwork_DefaultValue_xjal();
        _agent.destinationXYZNotInNetwork = _agent._destinationXYZNotInNetwork_DefaultValue_xjal();
        _agent.useOffsets = destinationType.moveToDestinationType == MoveTo.DEST_AGENT;
        _agent.restoreSpeedOnArrival = _agent._restoreSpeedOnArrival_DefaultValue_xjal();
    }

    private static void createSendTo( MoveTo<Agent> _agent ) {
        _agent.create();
    }

    private SelectOutput<Agent> newSendOrNot() {
        return new SeizeSelectOutput( this, getEngine(), this, null );
    }

    /**
     * sendOrNot chooses its output by condition rather than by probability.
     */
    private static void disableProbabilisticSelect( SelectOutput<Agent> _agent ) {
        _agent.conditionIsProbabilistic = false;
    }

    private static void createSendOrNot( SelectOutput<Agent> _agent ) {
        _agent.create();
    }

    private ResourceTaskStart<Agent> newDefaultStart() {
        return new SeizeResourceTaskStart( this, getEngine(), this, null );
    }

    /**
     * defaultStart keeps its own default for defaultUnitsStart.
     */
    private static void setDefaultUnitsStart( ResourceTaskStart<Agent> _agent ) {
        _agent.defaultUnitsStart = _agent._defaultUnitsStart_DefaultValue_xjal();
    }

    private static void createDefaultStart( ResourceTaskStart<Agent> _agent ) {
        _agent.create();
    }

    private PlainTransfer<Agent> newUnitInput() {
        return new SeizePlainTransfer( this, getEngine(), this, null );
    }

    private static void resetUnitInputStatics() {
    }

    private static void createUnitInput( PlainTransfer<Agent> _agent ) {
        _agent.create();
    }

    //************************************
    // Methods for ActionBlocks
    //************************************
    void prepareEntityUnit( Agent unit ) {
        prepareUnit( unit );
    }

    double timeoutFor( T entity ) {
        return timeout( entity );
    }

    boolean canPreemptTask( T owner, T task ) {
        return isPreemptingTask( owner, task );
    }

    /**
     * Preemption needs all three conditions: a strictly higher priority for the new entity, its
     * permission to preempt, and a preemption policy other than PP_NO_PREEMPTION for the running
     * task. Example: priority 5 against 3 qualifies and 3 against 3 does not; with the default
     * methods (priority 0, PP_NO_PREEMPTION) no task is preempted.
     */
    private boolean isPreemptingTask( T owner, T task ) {
        return priority( owner ) > priority( task ) &&
                taskMayPreemptOtherTasks( owner ) &&
                taskPreemptionPolicy( task ) != PP_NO_PREEMPTION;
    }

    /**
     * onEnter runs before the request is built, so any change the callback makes to the entity is
     * visible when seizeResources reads pools and quantities from it.
     */
    void enterAndSeize( T agent ) {
        onEnter( agent );
        seizeResources( agent );
    }

    /**
     * A normal exit runs onExit only; no units are released here.
     */
    void onExitRelease( T entity ) {
        onExit( entity );
    }

    /**
     * Units are released before the exit callback runs, for timeouts and for preemption alike.
     */
    void releaseAndNotifyTimeout( T entity ) {
        releaseUnits( entity );
        onExitTimeout( entity );
    }

    void releaseAndNotifyPreempted( T entity ) {
        releaseUnits( entity );
        onExitPreempted( entity );
    }

    /**
     * Only DEST_NODE calls destinationNode; every other type gets the unit's home location node,
     * which DEST_RESOURCE_HOME uses.
     */
    Node unitDestinationNode( Agent rmo ) {
        if( destinationType == DEST_NODE ) {
            return destinationNode( ProcessModelingHelpers.getEntityOf( rmo ), rmo );
        } else {
            return rmo.ext( ProcessModelingHelpers.resourceUnitExtensionClass ).getHomeLocation();
        }
    }

    Attractor unitDestinationAttractor( Agent rmo ) {
        return destinationAttractor( ProcessModelingHelpers.getEntityOf( rmo ), rmo );
    }

    /**
     * DEST_ENTITY targets the entity itself; every other type goes through unitForDestination,
     * which returns null when the unit is not serving an entity.
     */
    Agent unitDestinationEntity( Agent rmo ) {
        if( destinationType == DEST_ENTITY ) {
            return ProcessModelingHelpers.getEntityOf( rmo );
        }
        return unitForDestination( rmo );
    }

    /**
     * Only DEST_XYZ calls destinationX; other types get the unit's home X, as DEST_RESOURCE_HOME
     * needs. The Y and Z methods below follow the same rule.
     */
    double unitDestinationX( Agent rmo ) {
        if( destinationType == DestinationType.DEST_XYZ ) {
            return destinationX( ProcessModelingHelpers.getEntityOf( rmo ), rmo );
        }
        return rmo.ext( ProcessModelingHelpers.resourceUnitExtensionClass ).getHomeX();
    }

    double unitDestinationY( Agent rmo ) {
        if( destinationType == DestinationType.DEST_XYZ ) {
            return destinationY( ProcessModelingHelpers.getEntityOf( rmo ), rmo );
        }
        return rmo.ext( ProcessModelingHelpers.resourceUnitExtensionClass ).getHomeY();
    }

    double unitDestinationZ( Agent rmo ) {
        if( destinationType == DestinationType.DEST_XYZ ) {
            return destinationZ( ProcessModelingHelpers.getEntityOf( rmo ), rmo );
        }
        return rmo.ext( ProcessModelingHelpers.resourceUnitExtensionClass ).getHomeZ();
    }

    /**
     * Home rotation of the unit, stored in its resource unit extension.
     */
    static double unitHomeRotation( Agent rmo ) {
        return rmo.ext( ProcessModelingHelpers.resourceUnitExtensionClass ).getHomeRotation();
    }

    private static double zeroValue() {
        return 0;
    }

    /**
     * True only when the unit is sent and its pool is of the moving type; a false sendResources
     * ends the check before the pool is looked up.
     */
    boolean isMovingResourceSend( Agent rmo ) {
        return !sendResources( ProcessModelingHelpers.getEntityOf( rmo ), rmo ) ? false :
                rmo.ext( ProcessModelingHelpers.resourceUnitExtensionClass ).resourcePool().type == ResourcePool.RESOURCE_MOVING;
    }

    //************************************
    // model element drawing
    //************************************
    @AnyLogicInternalCodegenAPI
    private void drawPorts( Panel panel, Graphics2D g, boolean publicOnly, boolean isSuperClass ) {
        // Ports are skipped only when both flags are true; the positions here match those
        // hit-tested by clickPorts.
        if( isSuperClass && publicOnly ) {
            return;
        }
        drawPort( panel, g, 60, 50, -10, -20, null, (Port) in );
        drawPort( panel, g, 100, 50, -10, -20, null, (Port) out );
        drawPort( panel, g, 70, 70, 5, 10, null, (Port) preparedUnits );
        drawPort( panel, g, 90, 40, 10, 0, null, (Port) outTimeout );
        drawPort( panel, g, 80, 40, -80, -15, null, (Port) outPreempted );
    }

    @AnyLogicInternalCodegenAPI
    private void drawParameters( Panel panel, Graphics2D g, boolean publicOnly ) {
        // Every entry is drawn only when publicOnly is false; parameters defined as methods pass
        // null in place of a value.
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 50, 10, 0, "seizeFromOnePool", seizeFromOnePool, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 420, 70, 10, 0, "resourceSets", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 420, 90, 10, 0, "resourcePool", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 420, 110, 10, 0, "resourceQuantity", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 140, 10, 0, "seizePolicy", seizePolicy, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 350, 10, 0, "capacity", capacity, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 400, 10, 0, "maximumCapacity", maximumCapacity, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 200, 1100, 10, 0, "sendResources", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 220, 1150, 10, 0, "destinationType", destinationType, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 270, 1190, 10, 0, "destinationNode", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 270, 1230, 10, 0, "destinationAttractor", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 270, 1290, 10, 0, "destinationResource", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 270, 1350, 10, 0, "destinationX", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 270, 1370, 10, 0, "destinationY", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 270, 1390, 10, 0, "destinationZ", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 200, 1450, 10, 0, "attachResources", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 550, 10, 0, "entityLocationQueue", entityLocationQueue, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 200, 500, 10, 0, "priority", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 200, 550, 10, 0, "taskMayPreemptOtherTasks", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 200, 600, 10, 0, "taskPreemptionPolicy", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 200, 750, 10, 0, "terminatedTaskProcessing", terminatedTaskProcessing, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 250, 790, 10, 0, "terminatedTasksEnter", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 200, 950, 10, 0, "suspendResumeEntities", suspendResumeEntities, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 220, 10, 0, "customizeResourceChoice", customizeResourceChoice, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 420, 240, 10, 0, "resourceChoiceCondition", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 850, 10, 0, "taskStartBlocksAreConnected", taskStartBlocksAreConnected, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 420, 870, 10, 0, "taskStartBlocks", taskStartBlocks, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 600, 10, 0, "enableTimeout", enableTimeout, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 420, 620, 10, 0, "timeout", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 670, 10, 0, "enablePreemption", enablePreemption, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 200, 1550, 10, 0, "canceledUnitsBehavior", canceledUnitsBehavior, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 250, 1630, 10, 0, "canceledUnitsRelease", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 730, 10, 0, "pushProtocol", pushProtocol, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 420, 570, 10, 0, "restoreEntityLocationOnExit", restoreEntityLocationOnExit, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 200, 1500, 10, 0, "forceStatisticsCollection", forceStatisticsCollection, 0 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 450, 10, 0, "onEnter", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 420, 640, 10, 0, "onExitTimeout", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 420, 690, 10, 0, "onExitPreempted", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 1000, 10, 0, "onSeizeUnit", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 1020, 10, 0, "onPrepareUnit", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 400, 500, 10, 0, "onExit", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 200, 900, 10, 0, "onTaskTerminated", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 200, 1000, 10, 0, "onTaskSuspended", null, 4096 );
        }
        if( !publicOnly ) {
            drawParameter( panel, g, 200, 1050, 10, 0, "onTaskResumed", null, 4096 );
        }
    }

    @AnyLogicInternalCodegenAPI
    private void drawPlainVariables( Panel panel, Graphics2D g, boolean publicOnly ) {
        // Lists the constant aliases at the positions that clickPlainVariables hit-tests, all
        // hidden in public-only mode.
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 220, 620, 10, 0, "PP_NO_PREEMPTION", PP_NO_PREEMPTION, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 220, 660, 10, 0, "PP_TERMINATE_SERVING", PP_TERMINATE_SERVING, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 220, 680, 10, 0, "PP_SEIZE_ANY_RESOURCE", PP_SEIZE_ANY_RESOURCE, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 220, 700, 10, 0, "PP_WAIT_FOR_ORIGINAL_RESOURCE",
                    PP_WAIT_FOR_ORIGINAL_RESOURCE, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 220, 640, 10, 0, "PP_CONTINUE_WITHOUT_RESOURCE", PP_CONTINUE_WITHOUT_RESOURCE,
                    true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 220, 810, 10, 0, "TERMINATED_REMOVE_FROM_FLOWCHART",
                    TERMINATED_REMOVE_FROM_FLOWCHART, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 220, 770, 10, 0, "TERMINATED_SEND_TO_ENTER_BLOCK",
                    TERMINATED_SEND_TO_ENTER_BLOCK, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 220, 830, 10, 0, "TERMINATED_DO_NOTHING", TERMINATED_DO_NOTHING, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 240, 1170, 10, 0, "DEST_NODE", DEST_NODE, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 240, 1250, 10, 0, "DEST_ENTITY", DEST_ENTITY, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 240, 1270, 10, 0, "DEST_RESOURCE", DEST_RESOURCE, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 240, 1310, 10, 0, "DEST_RESOURCE_HOME", DEST_RESOURCE_HOME, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 240, 1210, 10, 0, "DEST_ATTRACTOR", DEST_ATTRACTOR, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 240, 1330, 10, 0, "DEST_XYZ", DEST_XYZ, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 420, 160, 10, 0, "SEIZE_WHOLE_SET", SEIZE_WHOLE_SET, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 420, 180, 10, 0, "SEIZE_UNITS_ONE_BY_ONE", SEIZE_UNITS_ONE_BY_ONE, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 220, 1570, 10, 0, "CANCELED_UNITS_STAY_WHERE_THEY_ARE",
                    CANCELED_UNITS_STAY_WHERE_THEY_ARE, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 220, 1590, 10, 0, "CANCELED_UNITS_RETURN_TO_HOME_LOCATION",
                    CANCELED_UNITS_RETURN_TO_HOME_LOCATION, true );
        }
        if( !publicOnly ) {
            drawPlainVariable( panel, g, 220, 1610, 10, 0, "CANCELED_UNITS_GO_TO_RELEASE_WRAP_UP",
                    CANCELED_UNITS_GO_TO_RELEASE_WRAP_UP, true );
        }
    }

    @AnyLogicInternalCodegenAPI
    private void drawFunctions( Panel panel, Graphics2D g, boolean publicOnly ) {
        // Function markers for size, remove, onCreate, get, suspend and resume, drawn only outside
        // public-only mode.
        if( !publicOnly ) {
            drawFunction( panel, g, 50, 600, 10, 0, "size" );
        }
        if( !publicOnly ) {
            drawFunction( panel, g, 50, 500, 10, 0, "remove" );
        }
        if( !publicOnly ) {
            drawFunction( panel, g, -400, 160, 10, 0, "onCreate" );
        }
        if( !publicOnly ) {
            drawFunction( panel, g, 50, 480, 10, 0, "get" );
        }
        if( !publicOnly ) {
            drawFunction( panel, g, 50, 520, 10, 0, "suspend" );
        }
        if( !publicOnly ) {
            drawFunction( panel, g, 50, 540, 10, 0, "resume" );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void drawModelElements( Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates ) {
        // The superclass is always drawn with drawInAgentCoordinates true.
        super.drawModelElements( panel, g, isExternalAnimator, true );
        // isExternalAnimator is passed to all four helpers as publicOnly, and
        // drawInAgentCoordinates reaches drawPorts as its isSuperClass flag.
        drawPorts( panel, g, isExternalAnimator, drawInAgentCoordinates );
        drawParameters( panel, g, isExternalAnimator );
        drawPlainVariables( panel, g, isExternalAnimator );
        drawFunctions( panel, g, isExternalAnimator );
    }

    @AnyLogicInternalCodegenAPI
    private boolean clickParameters( Panel panel, double x, double y, boolean publicOnly ) {
        // Tests each inspectable parameter at the position drawParameters uses and opens an
        // inspection there; the first hit wins. Parameters defined as methods have no entry here.
        if( !publicOnly && modelElementContains( x, y, 400.0, 50.0 ) ) {
            panel.addInspect( 400.0, 50.0, this, "seizeFromOnePool" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 400.0, 140.0 ) ) {
            panel.addInspect( 400.0, 140.0, this, "seizePolicy" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 400.0, 350.0 ) ) {
            panel.addInspect( 400.0, 350.0, this, "capacity" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 400.0, 400.0 ) ) {
            panel.addInspect( 400.0, 400.0, this, "maximumCapacity" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 220.0, 1150.0 ) ) {
            panel.addInspect( 220.0, 1150.0, this, "destinationType" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 400.0, 550.0 ) ) {
            panel.addInspect( 400.0, 550.0, this, "entityLocationQueue" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 200.0, 750.0 ) ) {
            panel.addInspect( 200.0, 750.0, this, "terminatedTaskProcessing" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 200.0, 950.0 ) ) {
            panel.addInspect( 200.0, 950.0, this, "suspendResumeEntities" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 400.0, 220.0 ) ) {
            panel.addInspect( 400.0, 220.0, this, "customizeResourceChoice" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 400.0, 850.0 ) ) {
            panel.addInspect( 400.0, 850.0, this, "taskStartBlocksAreConnected" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 420.0, 870.0 ) ) {
            panel.addInspect( 420.0, 870.0, this, "taskStartBlocks" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 400.0, 600.0 ) ) {
            panel.addInspect( 400.0, 600.0, this, "enableTimeout" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 400.0, 670.0 ) ) {
            panel.addInspect( 400.0, 670.0, this, "enablePreemption" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 200.0, 1550.0 ) ) {
            panel.addInspect( 200.0, 1550.0, this, "canceledUnitsBehavior" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 400.0, 730.0 ) ) {
            panel.addInspect( 400.0, 730.0, this, "pushProtocol" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 420.0, 570.0 ) ) {
            panel.addInspect( 420.0, 570.0, this, "restoreEntityLocationOnExit" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 200.0, 1500.0 ) ) {
            panel.addInspect( 200.0, 1500.0, this, "forceStatisticsCollection" );
            return true;
        }
        return false;
    }

    @AnyLogicInternalCodegenAPI
    private boolean clickPlainVariables( Panel panel, double x, double y, boolean publicOnly ) {
        // Same hit-testing for the constant aliases, at the positions drawPlainVariables uses.
        if( !publicOnly && modelElementContains( x, y, 220.0, 620.0 ) ) {
            panel.addInspect( 220.0, 620.0, this, "PP_NO_PREEMPTION" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 220.0, 660.0 ) ) {
            panel.addInspect( 220.0, 660.0, this, "PP_TERMINATE_SERVING" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 220.0, 680.0 ) ) {
            panel.addInspect( 220.0, 680.0, this, "PP_SEIZE_ANY_RESOURCE" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 220.0, 700.0 ) ) {
            panel.addInspect( 220.0, 700.0, this, "PP_WAIT_FOR_ORIGINAL_RESOURCE" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 220.0, 640.0 ) ) {
            panel.addInspect( 220.0, 640.0, this, "PP_CONTINUE_WITHOUT_RESOURCE" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 220.0, 810.0 ) ) {
            panel.addInspect( 220.0, 810.0, this, "TERMINATED_REMOVE_FROM_FLOWCHART" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 220.0, 770.0 ) ) {
            panel.addInspect( 220.0, 770.0, this, "TERMINATED_SEND_TO_ENTER_BLOCK" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 220.0, 830.0 ) ) {
            panel.addInspect( 220.0, 830.0, this, "TERMINATED_DO_NOTHING" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 240.0, 1170.0 ) ) {
            panel.addInspect( 240.0, 1170.0, this, "DEST_NODE" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 240.0, 1250.0 ) ) {
            panel.addInspect( 240.0, 1250.0, this, "DEST_ENTITY" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 240.0, 1270.0 ) ) {
            panel.addInspect( 240.0, 1270.0, this, "DEST_RESOURCE" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 240.0, 1310.0 ) ) {
            panel.addInspect( 240.0, 1310.0, this, "DEST_RESOURCE_HOME" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 240.0, 1210.0 ) ) {
            panel.addInspect( 240.0, 1210.0, this, "DEST_ATTRACTOR" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 240.0, 1330.0 ) ) {
            panel.addInspect( 240.0, 1330.0, this, "DEST_XYZ" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 420.0, 160.0 ) ) {
            panel.addInspect( 420.0, 160.0, this, "SEIZE_WHOLE_SET" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 420.0, 180.0 ) ) {
            panel.addInspect( 420.0, 180.0, this, "SEIZE_UNITS_ONE_BY_ONE" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 220.0, 1570.0 ) ) {
            panel.addInspect( 220.0, 1570.0, this, "CANCELED_UNITS_STAY_WHERE_THEY_ARE" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 220.0, 1590.0 ) ) {
            panel.addInspect( 220.0, 1590.0, this, "CANCELED_UNITS_RETURN_TO_HOME_LOCATION" );
            return true;
        }
        if( !publicOnly && modelElementContains( x, y, 220.0, 1610.0 ) ) {
            panel.addInspect( 220.0, 1610.0, this, "CANCELED_UNITS_GO_TO_RELEASE_WRAP_UP" );
            return true;
        }
        return false;
    }

    @AnyLogicInternalCodegenAPI
    private boolean clickPorts( Panel panel, double x, double y, boolean publicOnly, boolean isSuperClass ) {
        if( isSuperClass && publicOnly ) {
            return false;
        }
        // Ports are hit-tested in public-only mode too, unless the second flag is also set.
        if( modelElementContains( x, y, 60.0, 50.0 ) ) {
            panel.addInspect( 60.0, 50.0, this, "in" );
            return true;
        }
        if( modelElementContains( x, y, 100.0, 50.0 ) ) {
            panel.addInspect( 100.0, 50.0, this, "out" );
            return true;
        }
        if( modelElementContains( x, y, 70.0, 70.0 ) ) {
            panel.addInspect( 70.0, 70.0, this, "preparedUnits" );
            return true;
        }
        if( modelElementContains( x, y, 90.0, 40.0 ) ) {
            panel.addInspect( 90.0, 40.0, this, "outTimeout" );
            return true;
        }
        if( modelElementContains( x, y, 80.0, 40.0 ) ) {
            panel.addInspect( 80.0, 40.0, this, "outPreempted" );
            return true;
        }
        return false;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickModelAt( Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse ) {
        // Parameters are tried first, then plain variables, then ports; computeDistanceToMouse is
        // passed as clickPorts' isSuperClass flag, and the superclass always receives true as its
        // last argument.
        if( clickParameters( panel, xmouse, ymouse, isExternalAnimator ) ) {
            return true;
        }
        if( clickPlainVariables( panel, xmouse, ymouse, isExternalAnimator ) ) {
            return true;
        }
        if( clickPorts( panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse ) ) {
            return true;
        }
        return super.onClickModelAt( panel, xmouse, ymouse, mouseButton, isExternalAnimator, true );
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOf( Port<?, ?> port ) {
        if( port == in ) return "in";
        else if( port == out ) return "out";
        else if( port == preparedUnits ) return "preparedUnits";
        else if( port == outTimeout ) return "outTimeout";
        else if( port == outPreempted ) return "outPreempted";
        else return super.getNameOf( port );
    }

    //************************************
    // constructors and lifecycle
    //************************************
    public Seize( Engine engine, Agent owner, AgentList<? extends Seize> ownerPopulation ) {
        // Builds shapes and ports after the superclass; the embedded blocks are instantiated here
        // only when Seize is the top-level class.
        super( engine, owner, ownerPopulation );
        createShapes();
        in = new FlowchartMappedPort( this );
        out = new FlowchartMappedPort( this );
        preparedUnits = new FlowchartMappedPort( this );
        outTimeout = new FlowchartMappedPort( this );
        outPreempted = new FlowchartMappedPort( this );
        if( isTopLevelClass_xjal( Seize.class ) ) {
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
        // Creates the six embedded blocks after the superclass structure. create() configures,
        // creates and wires them later, so these fields are set before create() runs.
        preparedUnitExit = newPreparedUnitExit();
        queue = newQueue();
        sendTo = newSendTo();
        sendOrNot = newSendOrNot();
        defaultStart = newDefaultStart();
        unitInput_xjal = newUnitInput();
    }

    @AnyLogicInternalCodegenAPI
    private static void resetStructureStatics() {
    }

    /**
     * Builds shapes and ports only; no embedded blocks are created by this constructor.
     */
    public Seize() {
        createShapes();
        in = new FlowchartMappedPort( this );
        out = new FlowchartMappedPort( this );
        preparedUnits = new FlowchartMappedPort( this );
        outTimeout = new FlowchartMappedPort( this );
        outPreempted = new FlowchartMappedPort( this );
    }

    /**
     * Takes all parameter values at once. markParametersAreSet is called before the fields are
     * assigned, and no apply method runs, because this constructor creates no embedded blocks.
     */
    public Seize( boolean seizeFromOnePool, SeizePolicy seizePolicy, int capacity, boolean maximumCapacity,
            DestinationType destinationType, AnimationStaticLocationProvider entityLocationQueue,
            TerminatedTaskAction terminatedTaskProcessing, boolean suspendResumeEntities,
            boolean customizeResourceChoice, boolean taskStartBlocksAreConnected, ResourceTaskStart[] taskStartBlocks,
            boolean enableTimeout, boolean enablePreemption, CanceledUnitBehavior canceledUnitsBehavior,
            boolean pushProtocol, boolean restoreEntityLocationOnExit, boolean forceStatisticsCollection ) {
        createShapes();
        in = new FlowchartMappedPort( this );
        out = new FlowchartMappedPort( this );
        preparedUnits = new FlowchartMappedPort( this );
        outTimeout = new FlowchartMappedPort( this );
        outPreempted = new FlowchartMappedPort( this );
        markParametersAreSet();
        this.seizeFromOnePool = seizeFromOnePool;
        this.seizePolicy = seizePolicy;
        this.capacity = capacity;
        this.maximumCapacity = maximumCapacity;
        this.destinationType = destinationType;
        this.entityLocationQueue = entityLocationQueue;
        this.terminatedTaskProcessing = terminatedTaskProcessing;
        this.suspendResumeEntities = suspendResumeEntities;
        this.customizeResourceChoice = customizeResourceChoice;
        this.taskStartBlocksAreConnected = taskStartBlocksAreConnected;
        this.taskStartBlocks = taskStartBlocks;
        this.enableTimeout = enableTimeout;
        this.enablePreemption = enablePreemption;
        this.canceledUnitsBehavior = canceledUnitsBehavior;
        this.pushProtocol = pushProtocol;
        this.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
        this.forceStatisticsCollection = forceStatisticsCollection;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void create() {
        // Order matters: each embedded block is configured before its own create(), ports are
        // mapped and blocks connected only once all exist, and onCreate runs last, only for a
        // top-level Seize. Resetting the task-start map makes the next unit start rebuild it from
        // the current connections.
        super.create();
        resetTaskStartsMap();
        createExit( preparedUnitExit );
        configureQueue( queue );
        createQueue( queue );
        configureSendTo( sendTo );
        createSendTo( sendTo );
        disableProbabilisticSelect( sendOrNot );
        createSendOrNot( sendOrNot );
        setDefaultUnitsStart( defaultStart );
        createDefaultStart( defaultStart );
        createUnitInput( unitInput_xjal );
        // The outer ports lead into the queue for entities and into unitInput_xjal for units; the
        // connections form the unit route unitInput_xjal or defaultStart → sendOrNot → sendTo or
        // preparedUnitExit.
        in.map( queue.in );
        outPreempted.map( queue.outPreempted );
        outTimeout.map( queue.outTimeout );
        out.map( (Port) queue.out );
        sendOrNot.outT.connect( (Port) sendTo.in );
        sendOrNot.in.connect( (Port) defaultStart.out );
        sendTo.out.connect( preparedUnitExit.in );
        sendOrNot.outF.connect( preparedUnitExit.in );
        preparedUnits.map( unitInput_xjal.in );
        unitInput_xjal.out.connect( sendOrNot.in );
        setupInitialConditions_xjal( Seize.class );
        if( isTopLevelClass_xjal( Seize.class ) ) {
            onCreate();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void start() {
        // After the superclass, the two events and all embedded blocks are started; onStartup runs
        // only for a top-level Seize.
        super.start();
        startUnitsEvent.start();
        freeEntitiesWOUnits.start();
        preparedUnitExit.start();
        queue.start();
        sendTo.start();
        sendOrNot.start();
        defaultStart.start();
        unitInput_xjal.start();
        if( isTopLevelClass_xjal( Seize.class ) ) {
            onStartup();
        }
    }

    @AnyLogicInternalCodegenAPI
    public void setupPlainVariables_xjal() {
        // Clears the start-block cache, as create() does, so taskStartFor rebuilds it on the next
        // lookup.
        resetTaskStartsMap();
    }

    @AnyLogicInternalCodegenAPI
    private void resetTaskStartsMap() {
        taskStartsByPool = null;
    }

    @Override
    public List<Object> getEmbeddedObjects() {
        // Starts a new list when the superclass returns none, then appends the six embedded
        // blocks.
        List<Object> embeddedObjects = super.getEmbeddedObjects();
        if( embeddedObjects == null ) {
            embeddedObjects = new LinkedList<>();
        }
        embeddedObjects.add( preparedUnitExit );
        embeddedObjects.add( queue );
        embeddedObjects.add( sendTo );
        embeddedObjects.add( sendOrNot );
        embeddedObjects.add( defaultStart );
        embeddedObjects.add( unitInput_xjal );
        return embeddedObjects;
    }

    @Override
    public AgentList<? extends Seize> getPopulation() {
        return (AgentList<? extends Seize>) super.getPopulation();
    }

    @Override
    public List<? extends Seize> agentsInRange( double distance ) {
        return (List<? extends Seize>) super.agentsInRange( distance );
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void onDestroy() {
        // Events go first, then ports, then embedded blocks, and the superclass last.
        startUnitsEvent.onDestroy();
        freeEntitiesWOUnits.onDestroy();
        in.onDestroy();
        out.onDestroy();
        preparedUnits.onDestroy();
        outTimeout.onDestroy();
        outPreempted.onDestroy();
        preparedUnitExit.onDestroy();
        queue.onDestroy();
        sendTo.onDestroy();
        sendOrNot.onDestroy();
        defaultStart.onDestroy();
        unitInput_xjal.onDestroy();
        super.onDestroy();
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public boolean _seizeFromOnePool_DefaultValue_xjal() {
        // With this default the block works in resource-set mode, so seizeResources reads
        // resourceSets.
        return false;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_seizeFromOnePool( boolean seizeFromOnePool ) {
        // As with every setter below, an equal value returns at once without onChange.
        // seizeFromOnePool has no embedded block to update, because seizeResources reads it for
        // each entity.
        if( seizeFromOnePool == this.seizeFromOnePool ) {
            return;
        }
        this.seizeFromOnePool = seizeFromOnePool;
        onChange();
    }

    /**
     * The default is one empty set, which makes seizeResources free the entity without seizing
     * anything; subclasses can override this method.
     */
    public ResourcePool[][] resourceSets( T entity ) {
        return new ResourcePool[][] { {}};
    }

    /**
     * The default is no pool, which seizeResources reports as an error in single-pool mode
     * whenever the quantity is above zero.
     */
    public ResourcePool resourcePool( T entity ) {
        return null;
    }

    /**
     * The default quantity is 1; zero frees the entity without units, and negative values are
     * reported as invalid.
     */
    public int resourceQuantity( T entity ) {
        return 1;
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public SeizePolicy _seizePolicy_DefaultValue_xjal() {
        // With this default the request is a ResourceRequestWholeSet.
        return SEIZE_WHOLE_SET;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_seizePolicy( SeizePolicy seizePolicy ) {
        // A real change is reported through reportSeizePolicyError before onChange; passing the
        // current value returns early without any report.
        if( seizePolicy == this.seizePolicy ) {
            return;
        }
        this.seizePolicy = seizePolicy;
        reportSeizePolicyError();
        onChange();
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public int _capacity_DefaultValue_xjal() {
        // Default queue capacity, assigned to the queue by configureQueue.
        return 100;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_capacity( int capacity ) {
        // The new capacity is pushed to the queue before onChange.
        if( capacity == this.capacity ) {
            return;
        }
        this.capacity = capacity;
        applyCapacity();
        onChange();
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public boolean _maximumCapacity_DefaultValue_xjal() {
        return false;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_maximumCapacity( boolean maximumCapacity ) {
        if( maximumCapacity == this.maximumCapacity ) {
            return;
        }
        this.maximumCapacity = maximumCapacity;
        applyMaximumCapacity();
        onChange();
    }

    /**
     * Default false: when no task-start block matches and attachResources is also false,
     * executeActionOf prepares the unit at once.
     */
    public boolean sendResources( T entity, Agent rmo ) {
        return false;
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public DestinationType _destinationType_DefaultValue_xjal() {
        // With this default sendTo moves units to the entity, with offsets on.
        return DEST_ENTITY;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_destinationType( DestinationType destinationType ) {
        // Pushes type, rotation and offset settings to sendTo through applyDestinationType before
        // onChange.
        if( destinationType == this.destinationType ) {
            return;
        }
        this.destinationType = destinationType;
        applyDestinationType();
        onChange();
    }

    /**
     * Default null node; unitDestinationNode calls this only for DEST_NODE.
     */
    public Node destinationNode( T entity, Agent rmo ) {
        return null;
    }

    public Attractor destinationAttractor( T entity, Agent rmo ) {
        return null;
    }

    /**
     * Default null pool, which unitForDestination passes on to otherUnitOfPool.
     */
    public ResourcePool destinationResource( T entity, Agent rmo ) {
        return null;
    }

    /**
     * Coordinate defaults of zero, read only for DEST_XYZ by unitDestinationX, Y and Z.
     */
    public double destinationX( T entity, Agent rmo ) {
        return 0;
    }

    public double destinationY( T entity, Agent rmo ) {
        return 0;
    }

    public double destinationZ( T entity, Agent rmo ) {
        return 0;
    }

    /**
     * prepareUnit attaches non-static units only when this returns true; executeActionOf also
     * sends units through defaultStart when it does.
     */
    public boolean attachResources( T entity, Agent rmo ) {
        return false;
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public AnimationStaticLocationProvider _entityLocationQueue_DefaultValue_xjal() {
        return null;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_entityLocationQueue( AnimationStaticLocationProvider entityLocationQueue ) {
        if( entityLocationQueue == this.entityLocationQueue ) {
            return;
        }
        this.entityLocationQueue = entityLocationQueue;
        applyEntityLocationQueue();
        onChange();
    }

    /**
     * Passed to each request and compared strictly in isPreemptingTask.
     */
    public double priority( T entity ) {
        return 0;
    }

    public boolean taskMayPreemptOtherTasks( T entity ) {
        return true;
    }

    /**
     * With this default isPreemptingTask never allows preempting a task of this block.
     */
    public TaskPreemptionPolicy taskPreemptionPolicy( T entity ) {
        return PP_NO_PREEMPTION;
    }

    /**
     * Lazy cache from pool to start block, filled by taskStartFor and cleared by
     * resetTaskStartsMap; the null key holds a start block that serves any pool.
     */
    private Map<ResourcePool, ResourceTaskStart> taskStartsByPool;

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public TerminatedTaskAction _terminatedTaskProcessing_DefaultValue_xjal() {
        // With this default, terminatedTasksEnter needs to return a block, since terminateTask
        // reports its null default as an error.
        return TERMINATED_SEND_TO_ENTER_BLOCK;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_terminatedTaskProcessing( TerminatedTaskAction terminatedTaskProcessing ) {
        if( terminatedTaskProcessing == this.terminatedTaskProcessing ) {
            return;
        }
        this.terminatedTaskProcessing = terminatedTaskProcessing;
        onChange();
    }

    /**
     * Default null, which terminateTask reports when TERMINATED_SEND_TO_ENTER_BLOCK is selected.
     */
    public Enter terminatedTasksEnter( T entity, Agent rmo ) {
        return null;
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public boolean _suspendResumeEntities_DefaultValue_xjal() {
        // With this default, suspendTask and resumeTask also suspend and resume the entity itself.
        return true;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_suspendResumeEntities( boolean suspendResumeEntities ) {
        if( suspendResumeEntities == this.suspendResumeEntities ) {
            return;
        }
        this.suspendResumeEntities = suspendResumeEntities;
        onChange();
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public boolean _customizeResourceChoice_DefaultValue_xjal() {
        return false;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_customizeResourceChoice( boolean customizeResourceChoice ) {
        if( customizeResourceChoice == this.customizeResourceChoice ) {
            return;
        }
        this.customizeResourceChoice = customizeResourceChoice;
        onChange();
    }

    public boolean resourceChoiceCondition( T entity, Agent rmo, ResourcePool pool ) {
        return true;
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public boolean _taskStartBlocksAreConnected_DefaultValue_xjal() {
        return true;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_taskStartBlocksAreConnected( boolean taskStartBlocksAreConnected ) {
        // Changing this flag does not clear the cached start-block map; the new mode applies when
        // the map is next rebuilt.
        if( taskStartBlocksAreConnected == this.taskStartBlocksAreConnected ) {
            return;
        }
        this.taskStartBlocksAreConnected = taskStartBlocksAreConnected;
        onChange();
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public ResourceTaskStart[] _taskStartBlocks_DefaultValue_xjal() {
        return null;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_taskStartBlocks( ResourceTaskStart[] taskStartBlocks ) {
        // The check compares references: a different array with equal contents counts as a change,
        // while editing the same array in place calls no onChange and leaves the cached map as it
        // is.
        if( taskStartBlocks == this.taskStartBlocks ) {
            return;
        }
        this.taskStartBlocks = taskStartBlocks;
        onChange();
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public boolean _enableTimeout_DefaultValue_xjal() {
        return false;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_enableTimeout( boolean enableTimeout ) {
        if( enableTimeout == this.enableTimeout ) {
            return;
        }
        this.enableTimeout = enableTimeout;
        applyEnableTimeout();
        onChange();
    }

    /**
     * Default timeout of 100 model time units, read through timeoutFor.
     */
    public double timeout( T entity ) {
        return 100;
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public boolean _enablePreemption_DefaultValue_xjal() {
        return false;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_enablePreemption( boolean enablePreemption ) {
        if( enablePreemption == this.enablePreemption ) {
            return;
        }
        this.enablePreemption = enablePreemption;
        applyEnablePreemption();
        onChange();
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public CanceledUnitBehavior _canceledUnitsBehavior_DefaultValue_xjal() {
        return CANCELED_UNITS_STAY_WHERE_THEY_ARE;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_canceledUnitsBehavior( CanceledUnitBehavior canceledUnitsBehavior ) {
        if( canceledUnitsBehavior == this.canceledUnitsBehavior ) {
            return;
        }
        this.canceledUnitsBehavior = canceledUnitsBehavior;
        onChange();
    }

    /**
     * With CANCELED_UNITS_GO_TO_RELEASE_WRAP_UP this null default makes releaseUnits raise an
     * error at the first unit it releases.
     */
    public Release canceledUnitsRelease( T entity, Agent rmo ) {
        return null;
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public boolean _pushProtocol_DefaultValue_xjal() {
        return false;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_pushProtocol( boolean pushProtocol ) {
        if( pushProtocol == this.pushProtocol ) {
            return;
        }
        this.pushProtocol = pushProtocol;
        applyPushProtocol();
        onChange();
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public boolean _restoreEntityLocationOnExit_DefaultValue_xjal() {
        return true;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_restoreEntityLocationOnExit( boolean restoreEntityLocationOnExit ) {
        if( restoreEntityLocationOnExit == this.restoreEntityLocationOnExit ) {
            return;
        }
        this.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
        applyRestoreEntityLocation();
        onChange();
    }

    //************************************
    // default values evaluation methods
    //************************************
    @AnyLogicInternalCodegenAPI
    public boolean _forceStatisticsCollection_DefaultValue_xjal() {
        return false;
    }

    //************************************
    // parameter setter methods
    //************************************
    public void set_forceStatisticsCollection( boolean forceStatisticsCollection ) {
        if( forceStatisticsCollection == this.forceStatisticsCollection ) {
            return;
        }
        this.forceStatisticsCollection = forceStatisticsCollection;
        applyForceStatistics();
        onChange();
    }

    //************************************
    // owner access methods
    //************************************
    public Service get_Service() {
        // Each of these returns the owner cast to the named block type, or null when the owner is
        // some other agent.
        Agent a = getOwner();
        if( a instanceof Service ) return (Service) a;
        return null;
    }

    public RackPick get_RackPick() {
        Agent a = getOwner();
        if( a instanceof RackPick ) return (RackPick) a;
        return null;
    }

    public RackStore get_RackStore() {
        Agent a = getOwner();
        if( a instanceof RackStore ) return (RackStore) a;
        return null;
    }

    public Assembler get_Assembler() {
        // Goes two levels up, to the Assembler owning the Service that owns this block; null when
        // either link is missing.
        Service s = get_Service();
        if( s == null ) return null;
        Assembler a = s.get_Assembler();
        if( a == null ) return null;
        return a;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public int[] getShapeGroupContent( int shapeId ) {
        // Group -1 holds every shape id and group 0 holds none; other ids go to the superclass.
        switch( shapeId ) {
            case -1: return allShapeIds;
            case 0: return emptyShapeGroup;
            default: return super.getShapeGroupContent( shapeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOfShape( int shapeId ) {
        // Persistent shapes 1, 2 and 21 to 23 are not named here; getNameOfShape_xjal names them.
        switch( shapeId ) {
            case 3: return "line1";
            case 4: return "textOutCount";
            case 5: return "textInCount";
            case 6: return "textSize";
            case 7: return "oval";
            case 8: return "poly1";
            case 9: return "textOutTimeoutCount";
            case 10: return "clickSensitiveArea";
            case 11: return "cannotExitIndicator";
            case 12: return "textOutPreemptedCount";
            case 13: return "polyline2";
            case 14: return "rectFill";
            case 15: return "poly";
            case 16: return "line2";
            case 17: return "cannotExitPIndicator";
            case 18: return "cannotExitTIndicator";
            case 19: return "oval1";
            case 20: return "oval2";
            case 24: return "decoratorOut";
            case 25: return "decoratorIn";
            case 26: return "textOutCount1";
            case 27: return "textSizeUnits";
            default: return super.getNameOfShape( shapeId );
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public ShapeType getShapeType( int shapeInfo ) {
        // Ids -1 and 0 are the two groups; the rest match the shapes whose geometry is given
        // above.
        switch( shapeInfo ) {
            case -1: return SHAPE_GROUP;
            case 0: return SHAPE_GROUP;
            case 3: return SHAPE_LINE;
            case 4: return SHAPE_TEXT;
            case 5: return SHAPE_TEXT;
            case 6: return SHAPE_TEXT;
            case 7: return SHAPE_OVAL;
            case 8: return SHAPE_POLYLINE;
            case 9: return SHAPE_TEXT;
            case 10: return SHAPE_ROUNDED_RECTANGLE;
            case 11: return SHAPE_OVAL;
            case 12: return SHAPE_TEXT;
            case 13: return SHAPE_POLYLINE;
            case 14: return SHAPE_RECTANGLE;
            case 15: return SHAPE_POLYLINE;
            case 16: return SHAPE_LINE;
            case 17: return SHAPE_OVAL;
            case 18: return SHAPE_OVAL;
            case 19: return SHAPE_OVAL;
            case 20: return SHAPE_OVAL;
            case 24: return SHAPE_RECTANGLE;
            case 25: return SHAPE_RECTANGLE;
            case 26: return SHAPE_TEXT;
            case 27: return SHAPE_TEXT;
            default: return super.getShapeType( shapeInfo );
        }
    }

}
