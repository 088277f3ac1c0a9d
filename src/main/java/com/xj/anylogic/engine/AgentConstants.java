/*
 * Gathers enum values and class tokens from the engine, markup and presentation packages under
 * short names, so any class that implements the interface can write them unqualified. Every field
 * is implicitly public, static and final, and each is only an alias holding the very same object
 * as the enum constant or class literal it copies. Comparing an alias with == against its original
 * is therefore true. Nothing here has behaviour or state of its own: changing a value means
 * changing the referenced enum or class, not this interface.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.markup.DensityMapColorScheme;
import com.xj.anylogic.engine.markup.ExceededQueuePolicy;
import com.xj.anylogic.engine.markup.FlowStatisticsDirection;
import com.xj.anylogic.engine.markup.PalletRackDirection;
import com.xj.anylogic.engine.markup.PalletRackType;
import com.xj.anylogic.engine.markup.PathDrawingType;
import com.xj.anylogic.engine.markup.PositionChoiceMode;
import com.xj.anylogic.engine.markup.ServiceGroupBehavior;
import com.xj.anylogic.engine.markup.ServiceGroupBehaviorMode;
import com.xj.anylogic.engine.markup.ServiceQueueChoicePolicy;
import com.xj.anylogic.engine.markup.ServiceWLineType;
import com.xj.anylogic.engine.markup.WallFillingType;
import com.xj.anylogic.engine.presentation.Navigation3DType;
import com.xj.anylogic.engine.presentation.Object3DAxisOrder;

/**
 * Constants available in agents.
 */
public interface AgentConstants {
    /**
     *  Extension classes.
     */
    Class<ExtAgentInteractive> EXT_AGENT_INTERACTIVE = ExtAgentInteractive.class;
    /**
     * Each token is typed with its own class, so code that passes one where a Class<T> parameter
     * is expected gets T inferred without a cast.
     */
    Class<ExtAgentContinuous> EXT_AGENT_CONTINUOUS = ExtAgentContinuous.class;
    Class<ExtAgentDiscrete> EXT_AGENT_DISCRETE = ExtAgentDiscrete.class;
    Class<ExtAgentGIS> EXT_AGENT_GIS = ExtAgentGIS.class;
    Class<ExtEnvironmentInteractive> EXT_ENVIRONMENT_INTERACTIVE = ExtEnvironmentInteractive.class;
    Class<ExtEnvironmentContinuous> EXT_ENVIRONMENT_CONTINUOUS = ExtEnvironmentContinuous.class;
    Class<ExtEnvironmentDiscrete> EXT_ENVIRONMENT_DISCRETE = ExtEnvironmentDiscrete.class;
    Class<ExtEnvironmentGIS> EXT_ENVIRONMENT_GIS = ExtEnvironmentGIS.class;
    Class<ExtEntity> EXT_ENTITY = ExtEntity.class;


    /**
     * Space types.
     */
    SpaceType SPACE_UNDEFINED = SpaceType.SPACE_UNDEFINED;
    /**
     * Deprecated alias of SpaceType.SPACE_CONTINUOUS; it is the same object as the current name on
     * the next line, so old and new names are interchangeable in comparisons.
     */
    @Deprecated SpaceType SPACE_CONTINUOUS_2D = SpaceType.SPACE_CONTINUOUS;
    SpaceType SPACE_CONTINUOUS = SpaceType.SPACE_CONTINUOUS;
    /**
     * Same pattern as the continuous pair: the deprecated 2D name and SPACE_DISCRETE refer to one
     * SpaceType value.
     */
    @Deprecated SpaceType SPACE_DISCRETE_2D = SpaceType.SPACE_DISCRETE;
    SpaceType SPACE_DISCRETE = SpaceType.SPACE_DISCRETE;
    SpaceType SPACE_GIS = SpaceType.SPACE_GIS;


    /**
     * Marked as code-generation API, like the two modes that follow; they lift the nested
     * EventTimeout.Mode values to top-level names.
     */
    @AnyLogicInternalCodegenAPI
    EventTimeout.Mode EVENT_TIMEOUT_MODE_CYCLIC = EventTimeout.Mode.EVENT_TIMEOUT_MODE_CYCLIC;

    @AnyLogicInternalCodegenAPI
    EventTimeout.Mode EVENT_TIMEOUT_MODE_ONCE = EventTimeout.Mode.EVENT_TIMEOUT_MODE_ONCE;

    @AnyLogicInternalCodegenAPI
    EventTimeout.Mode EVENT_TIMEOUT_MODE_USER = EventTimeout.Mode.EVENT_TIMEOUT_MODE_USER;

    /**
     * Message delivery types.
     * @see MessageDeliveryType
     */
    MessageDeliveryType ALL = MessageDeliveryType.ALL;
    /**
     * These aliases keep the exact constant names of MessageDeliveryType, so ALL here and
     * MessageDeliveryType.ALL read and compare the same.
     */
    MessageDeliveryType ALL_CONNECTED = MessageDeliveryType.ALL_CONNECTED;
    MessageDeliveryType ALL_NEIGHBORS = MessageDeliveryType.ALL_NEIGHBORS;
    MessageDeliveryType RANDOM = MessageDeliveryType.RANDOM;
    MessageDeliveryType RANDOM_CONNECTED = MessageDeliveryType.RANDOM_CONNECTED;
    MessageDeliveryType RANDOM_NEIGHBOR = MessageDeliveryType.RANDOM_NEIGHBOR;


    /**
     * Eight CellDirection aliases: four single compass names and four combined ones.
     */
    CellDirection NORTH = CellDirection.NORTH;
    CellDirection SOUTH = CellDirection.SOUTH;
    CellDirection EAST = CellDirection.EAST;
    CellDirection WEST = CellDirection.WEST;
    CellDirection NORTHEAST = CellDirection.NORTHEAST;
    CellDirection NORTHWEST = CellDirection.NORTHWEST;
    CellDirection SOUTHEAST = CellDirection.SOUTHEAST;
    CellDirection SOUTHWEST = CellDirection.SOUTHWEST;

    /**
     * The WINDOW_3D_ prefix is kept unchanged, so each short name matches the Navigation3DType
     * constant name exactly.
     */
    Navigation3DType WINDOW_3D_NAVIGATION_NONE = Navigation3DType.WINDOW_3D_NAVIGATION_NONE;
    Navigation3DType WINDOW_3D_NAVIGATION_FULL = Navigation3DType.WINDOW_3D_NAVIGATION_FULL;
    Navigation3DType WINDOW_3D_NAVIGATION_LIMITED_TO_Z_ABOVE_ZERO = Navigation3DType.WINDOW_3D_NAVIGATION_LIMITED_TO_Z_ABOVE_ZERO;
    Navigation3DType WINDOW_3D_NAVIGATION_ROTATION_ONLY = Navigation3DType.WINDOW_3D_NAVIGATION_ROTATION_ONLY;

    /**
     * The three axis orders listed are the cyclic shifts of XYZ.
     */
    Object3DAxisOrder OBJECT_3D_XYZ_AXIS_ORDER = Object3DAxisOrder.OBJECT_3D_XYZ_AXIS_ORDER;
    Object3DAxisOrder OBJECT_3D_YZX_AXIS_ORDER = Object3DAxisOrder.OBJECT_3D_YZX_AXIS_ORDER;
    Object3DAxisOrder OBJECT_3D_ZXY_AXIS_ORDER = Object3DAxisOrder.OBJECT_3D_ZXY_AXIS_ORDER;

    /**
     * Flow statistics directions.
     */
    FlowStatisticsDirection FLOW_STATISTICS_LEFT = FlowStatisticsDirection.FLOW_STATISTICS_LEFT;
    /**
     * Left, right and both are the three FlowStatisticsDirection values named here.
     */
    FlowStatisticsDirection FLOW_STATISTICS_RIGHT = FlowStatisticsDirection.FLOW_STATISTICS_RIGHT;
    FlowStatisticsDirection FLOW_STATISTICS_BOTH = FlowStatisticsDirection.FLOW_STATISTICS_BOTH;

    /**
     * Unlike most aliases here, these names differ from the constants they copy:
     * LOGARITHMIC_COLOR_SCHEME is DensityMapColorScheme.LOGARITHMIC, so search for the enum name
     * when tracing uses.
     */
    DensityMapColorScheme LOGARITHMIC_COLOR_SCHEME = DensityMapColorScheme.LOGARITHMIC;
    DensityMapColorScheme LINEAR_COLOR_SCHEME = DensityMapColorScheme.LINEAR;
    DensityMapColorScheme CUSTOM_COLOR_SCHEME = DensityMapColorScheme.CUSTOM;

    /**
     * 位置选择方式。
     */
    public static final PositionChoiceMode POSITION_CHOICE_RANDOM = PositionChoiceMode.POSITION_CHOICE_RANDOM;
    /**
     * Written with explicit public static final, which is what the compiler applies to interface
     * fields anyway; these three behave exactly like the undecorated fields around them.
     */
    public static final PositionChoiceMode POSITION_CHOICE_BY_ATTRACTORS = PositionChoiceMode.POSITION_CHOICE_BY_ATTRACTORS;
    public static final PositionChoiceMode POSITION_CHOICE_ARRANGED = PositionChoiceMode.POSITION_CHOICE_ARRANGED;


    /**
     * 队列选择模式。
     */
    ServiceQueueChoicePolicy SERVICE_QUEUE_LONGEST = ServiceQueueChoicePolicy.SERVICE_QUEUE_LONGEST;
    /**
     * Six ServiceQueueChoicePolicy aliases, each with the same name as its enum constant.
     */
    ServiceQueueChoicePolicy SERVICE_QUEUE_CLOSEST_STRICT = ServiceQueueChoicePolicy.SERVICE_QUEUE_CLOSEST_STRICT;
    ServiceQueueChoicePolicy SERVICE_QUEUE_CLOSEST_NON_EMPTY = ServiceQueueChoicePolicy.SERVICE_QUEUE_CLOSEST_NON_EMPTY;
    ServiceQueueChoicePolicy SERVICE_QUEUE_NEXT_ROUND_ROBIN = ServiceQueueChoicePolicy.SERVICE_QUEUE_NEXT_ROUND_ROBIN;
    ServiceQueueChoicePolicy SERVICE_QUEUE_PRIORITY = ServiceQueueChoicePolicy.SERVICE_QUEUE_PRIORITY;
    ServiceQueueChoicePolicy SERVICE_QUEUE_CUSTOM = ServiceQueueChoicePolicy.SERVICE_QUEUE_CUSTOM;

    /**
     * ExceededQueuePolicy is a separate type from ServiceQueueChoicePolicy, so the compiler
     * rejects passing one of these where a queue choice policy is expected.
     */
    ExceededQueuePolicy EXCEEDED_QUEUE_EXTEND_TO_THE_FREE_SPACE = ExceededQueuePolicy.EXCEEDED_QUEUE_EXTEND_TO_THE_FREE_SPACE;
    ExceededQueuePolicy EXCEEDED_QUEUE_CROWD_ROUND_AT_THE_END = ExceededQueuePolicy.EXCEEDED_QUEUE_CROWD_ROUND_AT_THE_END;

    /**
     * Two ServiceWLineType aliases.
     */
    ServiceWLineType SERVICE_TYPE_POINT = ServiceWLineType.SERVICE_TYPE_POINT;
    ServiceWLineType SERVICE_TYPE_LINEAR = ServiceWLineType.SERVICE_TYPE_LINEAR;

    /**
     * The mode here and the ServiceGroupBehavior values below are distinct enum types, so a
     * behavior value cannot stand in for a mode.
     */
    ServiceGroupBehaviorMode SERVICE_GROUP_BEHAVIOR_SAME_FOR_ALL_GROUPS = ServiceGroupBehaviorMode.SERVICE_GROUP_BEHAVIOR_SAME_FOR_ALL_GROUPS;
    ServiceGroupBehaviorMode SERVICE_GROUP_BEHAVIOR_DEPENDS_ON_INCOMING_GROUP = ServiceGroupBehaviorMode.SERVICE_GROUP_BEHAVIOR_DEPENDS_ON_INCOMING_GROUP;

    ServiceGroupBehavior SERVICE_GROUP_INDIVIDUAL_SERVING = ServiceGroupBehavior.SERVICE_GROUP_INDIVIDUAL_SERVING;
    ServiceGroupBehavior SERVICE_GROUP_ONE_MEMBER_IS_SERVED_OTHERS_WAIT_IN_QUEUE = ServiceGroupBehavior.SERVICE_GROUP_ONE_MEMBER_IS_SERVED_OTHERS_WAIT_IN_QUEUE;
    ServiceGroupBehavior SERVICE_GROUP_ONE_MEMBER_IS_SERVED_OTHERS_WAIT_IN_AREA = ServiceGroupBehavior.SERVICE_GROUP_ONE_MEMBER_IS_SERVED_OTHERS_WAIT_IN_AREA;

    /**
     * Four PalletRackType aliases.
     */
    PalletRackType PALLET_RACK_SINGLE_AISLE_LEFT = PalletRackType.PALLET_RACK_SINGLE_AISLE_LEFT;
    PalletRackType PALLET_RACK_SINGLE_AISLE_RIGHT = PalletRackType.PALLET_RACK_SINGLE_AISLE_RIGHT;
    PalletRackType PALLET_RACK_TWO_AISLES = PalletRackType.PALLET_RACK_TWO_AISLES;
    PalletRackType PALLET_RACK_TWO_PALLET_RACKS = PalletRackType.PALLET_RACK_TWO_PALLET_RACKS;

    /**
     * Three PalletRackDirection aliases.
     */
    PalletRackDirection PALLET_RACK_NO_DIRECTION = PalletRackDirection.PALLET_RACK_NO_DIRECTION;
    PalletRackDirection PALLET_RACK_LEFT_TO_RIGHT = PalletRackDirection.PALLET_RACK_LEFT_TO_RIGHT;
    PalletRackDirection PALLET_RACK_RIGHT_TO_LEFT = PalletRackDirection.PALLET_RACK_RIGHT_TO_LEFT;

    /**
     * Five PathDrawingType aliases.
     */
    PathDrawingType PATH_DASHEDLINE = PathDrawingType.PATH_DASHEDLINE;
    PathDrawingType PATH_LINE = PathDrawingType.PATH_LINE;
    PathDrawingType PATH_ROAD = PathDrawingType.PATH_ROAD;
    PathDrawingType PATH_RAILROAD = PathDrawingType.PATH_RAILROAD;
    PathDrawingType PATH_CONVEYOR = PathDrawingType.PATH_CONVEYOR;

    /**
     * Three WallFillingType aliases.
     */
    WallFillingType WALL_FILL_NONE = WallFillingType.WALL_FILL_NONE;
    WallFillingType WALL_FILL_SOLID = WallFillingType.WALL_FILL_SOLID;
    WallFillingType WALL_FILL_HATCHING = WallFillingType.WALL_FILL_HATCHING;

}
