/*
 * Supplies the process modeling library's user-visible texts through a ListResourceBundle whose
 * keys are numeric strings. Each static key field takes the next number from nextKey() during
 * class initialization, the instance table contents pairs those keys with English texts, and the
 * last static block loads the bundle for the default locale into bundle. If loading fails, it
 * falls back to a stub that echoes each key in angle brackets. Callers pass a key field to
 * getMessage for the raw text, or to getFormattedMessage for a text filled in by String.format.
 * Because the table reads the static key fields, the bundle can only be loaded after every key has
 * been assigned.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * This class handles (localized) messages for the library.
 *
 */
@AnyLogicInternalAPI
public final class Messages extends ListResourceBundle {

    // counter used to generate keys for messages
    private static int keyCounter = 0;
    // the contents of the bundle
    private Object[][] contents = {
            { invalidQueueNumberError, "%s: invalid queue number: %d" },

            { quantity1Label, "  Quantity 1:\t" },
            { quantity2Label, "  Quantity 2:\t" },
            { quantity3Label, "  Quantity 3:\t" },
            { quantity4Label, "  Quantity 4:\t" },
            { quantity5Label, "  Quantity 5:\t" },

            { in1Label, "  in1:\t\t" },
            { in2Label, "  in2:\t\t" },
            { in3Label, "  in3:\t\t" },
            { in4Label, "  in4:\t\t" },
            { in5Label, "  in5:\t\t" },

            { queue1ContainsLabel, "Queue 1 contains:\t" },
            { queue2ContainsLabel, "Queue 2 contains:\t" },
            { queue3ContainsLabel, "Queue 3 contains:\t" },
            { queue4ContainsLabel, "Queue 4 contains:\t" },
            { queue5ContainsLabel, "Queue 5 contains:\t" },

            { delayContentsLabel, "Delay contains:\t" },

            { wrongArrivalTypeError, "Wrong arrival type: %d" },
            { arrivalTypeLabel, "  Arrival type:\t" },
            { rateText, "rate = " },
            { interarrivalText, "interarrival time\n" },
            { rateScheduleText, "rate schedule\n" },
            { arrivalScheduleText, "arrival schedule\n" },
            { manualInjectText, "manual by calling inject()\n" },
            { maxArrivalsLabel, "  Max arrivals:\t" },
            { inLabel, "  in:\t\t" },
            { outLabel, "  out:\t\t" },
            { out1Label, "  out1:\t\t" },
            { out2Label, "  out2:\t\t" },
            { out3Label, "  out3:\t\t" },
            { out4Label, "  out4:\t\t" },
            { out5Label, "  out5:\t\t" },
            { stateLabel, "State:\t\t" },
            { blockedText, "blocked" },
            { notBlockedText, "not blocked" },

            { capacityParameterError, "capacity parameter must be greater than 0" },
            { pathGuideShapeError, "animationGuide for PATH type must be a ShapePolyLine" },
            { curveGuideError, "Curves are not supported as animation guide shapes. Use polylines instead" },
            { bagGuideShapeError, "animationGuide for BAG type must be a ShapeRectangle" },
            { arrangedGuideShapeError, "animationGuide for ARRANGED type must be a ShapeRectangle" },
            { setGuideShapeError, "animationGuide for SET type must be a ShapePolyLine" },
            { unsupportedAnimationError, "Unsupported animation type: %d" },
            { capacityLabel, "  Capacity:\t" },
            { utilizationLabel, "  Utilization:\t" },
            { containsLabel, "Contains:\t" },
            { pathDelayRequiredError, "Animation type must be set to Path and Animation guide shape must be provided%nwhen delay time is defined as Path length / speed" },
            { negativeDelayError, "delay time evaluated to negative value: %f" },
            { parameterDynamicError, "The parameter %s cannot be changed dynamically" },
            { timeoutLabel, "  Timeout:\t" },
            { enabledText, "enabled" },
            { disabledText, "disabled" },
            { outTimeoutLabel, "  outTimeout:\t" },
            { outPreemptedLabel, "  outPreempted:\t" },
            { lengthAvLabel, "  Length (av):\t" },
            { withTimeoutSuffix, " with timeout)" },
            { timedOutNotInQueueError, "INTERNAL ERROR: entity timed out in a queue that does not contain it" },
            { capacity1Label, "  Capacity 1:\t" },
            { capacity2Label, "  Capacity 2:\t" },
            { timeout1Label, "  Timeout 1:\t" },
            { timeout2Label, "  Timeout 2:\t" },
            { preemption1Label, "  Preemption 1:\t" },
            { preemption2Label, "  Preemption 2:\t" },
            { outTimeout1Label, "  outTimeout1:\t" },
            { outTimeout2Label, "  outTimeout2:\t" },
            { outPreempted1Label, "  outPreempted1:" },
            { outPreempted2Label, "  outPreempted2:" },
            { contains1Label, "Contains 1:\t" },
            { contains2Label, "Contains 2:\t" },
            { preemptionLabel, "  Preemption:\t" },
            { outTLabel, "  outT:\t\t" },
            { outFLabel, "  outF:\t\t" },
            { outCopyLabel, "  outCopy:\t" },
            { invalidCombineModeError, "Invalid combineMode: %d" },
            { in1QuantityZeroError, "entities should not arrive to in1 while quantity1 is 0" },
            { in2QuantityZeroError, "entities should not arrive to in2 while quantity2 is 0" },
            { in3QuantityZeroError, "entities should not arrive to in3 while quantity3 is 0" },
            { in4QuantityZeroError, "entities should not arrive to in4 while quantity4 is 0" },
            { in5QuantityZeroError, "entities should not arrive to in5 while quantity5 is 0" },
            { capacityNegativeError, "capacity cannot be negative" },
            { getUnitIndividualError, "getUnit() can only be called when units are individual objects" },
            { releaseNoUnitsError, "The entity not possessing any resource units cannot release them" },
            { releaseUnitsMismatchError, "The entity does not possess %d units being released" },

            { unitsLabel, "  Units are " },
            { individualObjectsText, "Individual objects\n" },
            { identicalQuantityText, "Identical, modeled as quantity\n" },
            { prioritiesLabel, "  Priorities:\t" },
            { idleLabel, "Idle:\t" },
            { busyLabel, "Busy:\t" },

            { batchSizeError, "batchSize parameter must be greater than 0" },
            { batchSizeLabel, "  Batch size:\t" },
            { permanentLabel, "  Permanent:\t" },

            { yesText, "yes" },
            { noText, "no" },

            { janText, " Jan" },
            { febText, " Feb" },
            { marText, " Mar" },
            { aprText, " Apr" },
            { mayText, " May" },
            { junText, " Jun" },
            { julText, " Jul" },
            { augText, " Aug" },
            { sepText, " Sep" },
            { octText, " Oct" },
            { novText, " Nov" },
            { decText, " Dec" },
            { sunText, "SUN" },
            { monText, "MON" },
            { tueText, "TUE" },
            { wedText, "WED" },
            { thuText, "THU" },
            { friText, "FRI" },
            { satText, "SAT" },

            { animationPathRequiredError, "Animation path must be specified when length is defined by path" },
            { lengthParameterError, "length parameter must be greater than 0" },
            { spaceParameterError, "space parameter must be greater than 0" },

            { speedNegativeError, "speed cannot be negative: %s" },
            { entitiesMovingZeroSpeedError, "[INTERNAL ERROR] entities were moving when speed was 0" },
            { exitingZeroSpeedError, "[INTERNAL ERROR] entity exiting when speed == 0" },
            { exitingEntityMovingError, "[INTERNAL ERROR] exiting entity is still moving" },
            { exitingEntityNotAtExitError, "[INTERNAL ERROR] exiting entity is not at the exit" },
            { animationGuidePolylineError, "animationGuide must be a ShapePolyLine" },

            { lengthLabel, "  Length:\t" },
            { spaceLabel, "  Space:\t" },
            { speedLabel, "  Speed:\t" },
            { accumulatingLabel, "  Accumulating:\t" },

            { movingZeroSpeedError, "[INTERNAL ERROR] entity is moving when speed == 0" },
            { conveyorMixedMovingError, "[INTERNAL ERROR] some entities are moving while some are not on non-accumulating conveyor" },
            { enteringZeroSpeedError, "[INTERNAL ERROR] entity entering when speed == 0" },
            { enteringSpaceError, "[INTERNAL ERROR] entity entering when space ahead (%f) is less than minimum: %f" },

            { outDropoffLabel, "  outDropoff:\t" },

            { openNetworkHint, "\nOpen network presentation and look for the highlighted shape(s)" },
            { nodeNotInNetworkDistanceError, "The node '%s' is not in the network, cannot calculate distance" },
            { nodeRectanglesIntersectError, "Node rectangles intersect: '%s' and '%s' " },
            { curveSegmentError, "Curves are not supported as network segment shapes. Use polylines instead" },
            { polylineStartNotInNodeError, "The start point of polyline '%s' is not inside a node" },
            { polylineTwoPointsInNodeError, "Polyline '%s' has two points inside one node '%s' " },
            { polylineEndNotInNodeError, "Polyline '%s' end point is not inside a node" },
            { lineStartNotInNodeError, "Line '%s' start point is not inside a node" },
            { lineSameNodeError, "Line '%s' cannot start and end in the same node '%s' " },
            { lineEndNotInNodeError, "Line '%s' end point is not inside a node" },
            { duplicateSegmentWarning, "Warning: removed duplicate segment between nodes '%s' and '%s'" },
            { originNodeRemovedError, "The origin node of a currently moving item is no longer in the network" },
            { destinationNodeRemovedError, "The destination node of a currently moving item is no longer in the network" },
            { originNodeMissingCauseError, "caused by %s%nThe origin node '%s' is not in the network" },
            { destinationNodeMissingCauseError, "caused by %s%nThe destination node '%s' is not in the network" },
            { destinationUnreachableCauseError, "caused by %s%nThe destination node '%s' is unreachable from the origin node '%s' " },
            { resourcePoolNotInNetworkCauseError, "caused by %s%nThe requested resource pool does not belong to this network: %s" },
            { staticUnitSendCauseError, "caused by %s%nStatic resource unit cannot be sent to a new location" },
            { portableUnitSendCauseError, "caused by %s%nPortable resource unit(s) cannot be sent without a moving resource" },
            { itemAlreadyDisplayedError, "Trying to display the item '%s' as static while it is already displayed.%nThis may be caused e.g. by the same item moved twice simultaneously" },
            { transferSourceNotInNetworkError, "Cannot transfer resource: the source entity is not in the network" },
            { transferTargetNotInNetworkError, "Cannot transfer resource: the target entity is not in the network" },
            { transferSourceMissingResourceError, "The source entity does not possess the resource you wish to transfer" },

            { nodesLabel, "  Nodes:\t" },
            { segmentsLabel, "  Segments:\t" },
            { itemsLabel, "Items:\n" },
            { movingLabel, "  Moving:\t" },
            { staticShownLabel, "  Static shown:\t" },

            { entityNotInNetworkError, "The entity is not in a network" },
            { staticAttachError, "Static resources cannot be attached" },
            { staticSendError, "Static resources cannot be sent" },
            { attachResourceError, "The entity does not possess the resource it wants to attach or they are at different location" },
            { detachResourceError, "The entity does not have the attached resources it wants to detach" },
            { networkNotDefinedError, "The network must be defined" },
            { networkShapesGroupError, "%s: the group of network shapes is not specified" },
            { entryNodeNotSpecifiedError, "Entry node is not specified" },
            { entryNodeGroupError, "Entry node '%s' must belong to the network group of shapes '%s'" },
            { entityReenterNetworkError, "entity that has not exited a network cannot enter a network" },
            { exitingEntityNotInNetworkError, "Entity exiting the network is not in the network" },
            { entityNotRegisteredError, "Entity is not registered with the network and cannot move" },
            { destinationNodeNotSpecifiedError, "Destination node is not specified" },
            { resourceNotPossessedReleaseError, "The entity does not possess the resource(s) it wants to release" },
            { homePathPointError, "Each point of the resource home path '%s' must be inside a network node" },
            { homeNodeNotSpecifiedError, "Home node must be specified" },
            { homeNodeGroupError, "Home node '%s' must belong to the network group of shapes '%s'" },
            { homePathGroupError, "Home path '%s' cannot belong to the network group of shapes '%s'" },

            { sendSeizedLabel, "  Send seized:\t" },
            { attachSeizedLabel, "  Attach seized:\t" },
            { toText, "to " },
            { queueContainsLabel, "Queue contains:\t" },

            { nodeText, "a node" },
            { attractorText, "an attractor" },
            { entityLocationText, "the entity location" },
            { seizedUnitText, "a seized resource unit" },
            { seizedUnitHomeText, "a home of seized resoiurce unit" },
            { invalidDestinationTypeError, "invalid destination type %d" },
            { arrivalNotificationError, "INTERNAL ERROR: arrival notification came for an unknown entity" },
            { destinationLabel, "  Destination:\t" },
            { networkSendNotRegisteredError, "Entity is not registered with the network and cannot send resource units" },
            { destinationNotSpecifiedError, "Destination node is not specified or cannot be obtained" },
            { resourceNotPossessedSendError, "The entity does not possess the resource it wants to send" },
            
            { aisleShapeRequired, "The aisle shape must be defined" },
            { entry1ShapeNotInGroup, "The entry1 shape '%s' must be in the network group"},
            { entry2ShapeNotInGroup, "The entry2 shape '%s' must be in the network group"},
            { aisleShapeNotInGroup, "The aisleShape '%s' must be in the same group where the network group is"},                

            { positionCountError, "The number of positions cannot be < 1" },
            { cellOccupiedError, "Cannot put: [%d][%d][%d] is occupied" },
            { cellReleaseError, "Cannot release: [%d][%d][%d] is %s" },
            { cellRemoveError, "Cannot remove: [%d][%d][%d] is %s" },
            { cellReserveError, "Cannot reserve: [%d][%d][%d] is %s" },
            { rowsLabel, "  Rows:\t" },
            { positionsPerRowLabel, "  Positions/row:\t" },
            { levelsLabel, "  Levels:\t" },
            { reservedCellsLabel, "Reserved cells:\t" },
            { entitiesSuffix, " entities:\n" },
            { storageNullError, "The storage evaluated to null" },
            { storageNoEntityError, "The storage %s does not contain the entity"},
            { entityInfoMissingError, "Cannot find the info about the entity %s%npossibly two instances were added to this object simultaneously" },
            { resourcesLabel, "  Resources:\t" },
            { delayLabel, "  Delay:\t" },
            { seizeQueueContentsLabel, "Seize queue contains:\t" },
            { movingEntitiesLabel, "Moving entities:\t" },
            { delayContainsLabel, "Delay contains:\t" },
            
            { cellToPutLabel, "  Cell to put:\t" },
            { closestToText, "is chosen closest to " },
            { frontText, "front" },
            { backText, "back" },
            { explicitlySpecifiedText, "specified explicitly" },
            { usedText, "used" },
            { notUsedText, "not used" },
            { onText, "on" },
            { offText, "off" },
            { noEmptyCellsError, "There are no empty cells in storage %s" },
            { consistsOfLabel, "  Consists of:\t" },
            { storagesSuffix, " storages\n" },
            
            { inPickupLabel, "  inPickup:\t" },
            { queueNotConnectedError, "Queue object is not connected, and queue parameter is null.%nCannot pickup entities"},
            { pickupQueueTypeError, "Only objects of type Queue can be connected to Pickup" },
            
            { resourcePoolDefaultLabel, "  Resource pool (default):\t"},
            { resourcePoolNotConnectedReleaseError, "ResourcePool object is not connected, and resourcePool parameter is null.%nCannot release resource unit(s)"},            
            { invalidReleaseModeError, "Invalid release mode: %d"},            
            { entitiesInsideLabel, "Entities inside:\t" },
            { restrictedAreaStartError, "The object where the restriced area starts is not specified" },
            { resourcePoolNotConnectedSeizeError, "ResourcePool object is not connected, and resourcePool parameter is null.%nCannot seize resource unit"},

            { queueCapacityLabel, "  Queue capacity:\t" },
            { timeMeasureStartRequired, "The TimeMeasureStart objects must be specified" },
            { timeMeasureStartMissing, "The entity has not been through a corresponding TimeMeasureStart object" },
            { timeDistributionLabel, "Time distribution:\n" },
            { timeMeasureAlreadyPassed, "The entity has already been through this object; must go through TimeMeasureEnd first" },
            { mapElementCountLabel, "The map contains %d elements\n" },
            { itemDisposedNotUnregistered, "Item being disposed has not unregistered from the network: %s" },
            { itemEnteringNotExited, "Item entering network %s has not exited %s"},
            
            { animationGuidePersistentError, "The group containing the animation guide shape must be persistent" },
            { animatorLabel, "Animator: %s" },
            { animationGuidePointMissing, "The animation guide polyline %s does not contain the point with the index %d required to place an item" },
            
            { enterpriseLibraryPortError, "This port can only be connected to another EnterpriseLibraryPort" },
            { resourceUnitCountSuffix, " [has %d resource units]" },
            { entityCountSuffix, " [contains %d entities]" },
            { entityUnreleasedResourcesError, "Entity being disposed possesses %d unreleased resource units%nPool(s): %s..." },
            { entityUnreleasedNetworkResourcesError, "Entity being disposed possesses %d unreleased network resource units%nPool(s): %s..." },
            { readySuffix, " [ready]" },
            { networkAccessPortConnectError, "NetworkResourceAccessPort can only be connected to a NetworkResourcePoolPort" },
            { networkPoolPortConnectError, ": NetworkResourcePoolPort can only be connected to a NetworkResourceAccessPort" },
            { networkPoolOneNetworkError, "NetworkResourcePool can only be connected to one Network object" },
            { outPortConnectError, "OutPort can only be connected to an InPort" },
            { inPortConnectError, "InPort can only be connected to an OutPort" },
            { readyCountSuffix, " [%d ready]" },
            { portTimeSpentError, " !!! error: time spent at the port > 0" },
            { portNotLeaveError, "An entity was not able to leave the port %s.%nConsider increasing capacities and/or throughputs of the subsequent object(s) or using PULL protocol" },
            { resourceAccessPortOwnerError, "ResourceAccessPort can only belong to a Seize or Release object" },
            { resourceAccessPortConnectError, "ResourceAccessPort can only be connected to a ResourcePoolPort" },
            { resourcePoolSingleError, "This object can only be connected to one ResourcePool object" },
            { resourcePoolPortConnectError, "%s: ResourcePoolPort can only be connected to a ResourceAccessPort" },
            { resourceUnitInfo, "ResourceUnit of %s: %s, utilization: %s" },
            { busyText, "busy" },
            { idleText, "idle" },
            { resourceUnitAggregatedInfo, "ResourceUnitAggregated of %s: %d" },
            { lengthText, "length" },
            { enterpriseLibraryError, "[Enterprise library] ERROR: 3D libraries/jars are required but not found!" },
            { storageAisleIntersectError, "Network Storage Aisle shape shouldn't intersect front/back entry nodes" },
            { iteratorUnsupportedError, "This collection doesn't support modification through iterator" },
            
            { enablePreemptionText, "Enable preemption" },
            { enableExitOnTimeoutText, "Enable exit on timeout" },
            
            { queueOptionDisconnectedError, "Error: Queue has option '%s' but its '%s' port is disconnected." },
            { portOptionNotEnabledError, "Error: Port '%s' is connected but Queue has no option '%s' enabled. Please enable '%2$s' in AnyLogic for this Queue'." },
            
            { helpReferenceText, "Please refer to the help for more information" },
            
            { parameterNotSpecifiedError, "Parameter %s is not specified (null/empty)" },
            { parameterInvalidValueError, "Parameter %s has invalid value: %s" },
            { customStartTimeError, "Custom start time can't be changed since some arrivals have already occurred" },
            { unitsNotSeizedError, "The entity has not seized units of all the specified resource pools" },
            { unitNotExpectedError, "The resource unit is not expected here" },
    };

    /**
     * Keys are decimal strings from a running counter, handed out in the textual order of every
     * nextKey() call in the class, including the fields after the methods. The row order in
     * contents has no effect on them. This field gets "0", the next "1", and so on up to in5Label
     * at "262". A bundle for another locale is looked up with these same numbers. Inserting,
     * deleting or reordering a declaration therefore renumbers every later key, and each of those
     * keys then points at a different entry in such a bundle.
     */
    static final String networkPoolPortConnectError = nextKey();
    /**
     * Key "1". Each following declaration in this run adds one, so queueCapacityLabel closes the
     * run at "19".
     */
    static final String networkPoolOneNetworkError = nextKey();
    /**
     * Keys "2" and "3". Both port connection texts have no format specifiers, so getMessage
     * returns them as they are.
     */
    static final String outPortConnectError = nextKey();
    static final String inPortConnectError = nextKey();
    /**
     * Key "4". Its text " [%d ready]" needs one integer argument, for example
     * getFormattedMessage(readyCountSuffix, 3) gives " [3 ready]".
     */
    static final String readyCountSuffix = nextKey();
    static final String portTimeSpentError = nextKey();
    /**
     * Key "6". Takes one %s, and its %n makes the formatted text span two lines.
     */
    static final String portNotLeaveError = nextKey();
    static final String resourceAccessPortOwnerError = nextKey();
    static final String resourceAccessPortConnectError = nextKey();
    static final String resourcePoolSingleError = nextKey();
    /**
     * Key "10". The %s comes first, so the argument "pool" gives "pool: ResourcePoolPort can only
     * be connected to a ResourceAccessPort".
     */
    static final String resourcePoolPortConnectError = nextKey();
    /**
     * Key "11". Needs three %s arguments. With fewer, String.format throws
     * MissingFormatArgumentException, which getFormattedMessage catches before returning the raw
     * pattern.
     */
    static final String resourceUnitInfo = nextKey();
    /**
     * Keys "12" and "13" hold the bare words "busy" and "idle", separate from busyLabel and
     * idleLabel, whose texts end in a colon and a tab.
     */
    static final String busyText = nextKey();
    static final String idleText = nextKey();
    /**
     * Key "14". Its pattern is %s then %d, so the second argument must be an integral type. A
     * String there makes formatting fail, and the raw pattern comes back instead.
     */
    static final String resourceUnitAggregatedInfo = nextKey();
    static final String lengthText = nextKey();
    /**
     * Key "16". A plain text with no specifiers.
     */
    static final String enterpriseLibraryError = nextKey();
    static final String storageAisleIntersectError= nextKey();
    /**
     * Key "18". Its row sits beside networkPoolPortConnectError in contents, but only this
     * declaration position decides its number.
     */
    static final String networkAccessPortConnectError = nextKey();
    /**
     * Key "19", the last of the first run of consecutive declarations.
     */
    static final String queueCapacityLabel = nextKey();
    
    /**
     * Key "20". The blank line above uses no number, because only nextKey() calls advance the
     * counter.
     */
    static final String timeMeasureStartRequired = nextKey();
    static final String timeMeasureStartMissing = nextKey();
    /**
     * Key "22". Its text ends in a newline rather than a tab, so whatever follows starts on a new
     * line.
     */
    static final String timeDistributionLabel = nextKey();

    static final String timeMeasureAlreadyPassed = nextKey();
    /**
     * Key "24". With the argument 5 it gives "The map contains 5 elements" followed by a newline.
     */
    static final String mapElementCountLabel = nextKey();
    static final String itemDisposedNotUnregistered = nextKey();
    /**
     * Key "26". Two %s arguments, in order: the network being entered, then the one not yet
     * exited.
     */
    static final String itemEnteringNotExited = nextKey();
    static final String animationGuidePersistentError = nextKey();
    /**
     * Key "28". It has one %s; "29" below takes %s then %d.
     */
    static final String animatorLabel = nextKey();
    static final String animationGuidePointMissing = nextKey();

    /**
     * Key "30". No specifiers.
     */
    static final String enterpriseLibraryPortError = nextKey();
    /**
     * Keys "31" and "32". Each suffix takes a single %d and starts with a space so it can be
     * appended directly.
     */
    static final String resourceUnitCountSuffix = nextKey();
    static final String entityCountSuffix = nextKey();
    /**
     * Key "33". Uses %d, %n and %s, so (2, "p") gives "... possesses 2 unreleased resource units",
     * a line break, then "Pool(s): p...". "34" below has the same layout.
     */
    static final String entityUnreleasedResourcesError = nextKey();
    static final String entityUnreleasedNetworkResourcesError = nextKey();
    /**
     * Key "35". No specifiers.
     */
    static final String readySuffix = nextKey();

    /**
     * Key "36". A label ending in a tab.
     */
    static final String inPickupLabel = nextKey();
    /**
     * Key "37". Its only specifier is %n, so getMessage leaves a literal "%n", while
     * getFormattedMessage with no arguments turns it into a line break.
     */
    static final String queueNotConnectedError = nextKey();
    static final String pickupQueueTypeError = nextKey();
    
    /**
     * Key "39". Keys "40" and "44" below also rely on %n for their line breaks.
     */
    static final String resourcePoolDefaultLabel = nextKey();
    static final String resourcePoolNotConnectedReleaseError = nextKey();    
    /**
     * Key "41". Needs one integer argument for %d.
     */
    static final String invalidReleaseModeError = nextKey();    
    static final String entitiesInsideLabel = nextKey();
    static final String restrictedAreaStartError = nextKey();
    /**
     * Key "44", the last of the pool-connection texts.
     */
    static final String resourcePoolNotConnectedSeizeError = nextKey();
    
    /**
     * Key "45". The next three keys, "46" to "48", each take one %s naming a shape.
     */
    static final String aisleShapeRequired = nextKey();                
    static final String entry1ShapeNotInGroup = nextKey();
    static final String entry2ShapeNotInGroup = nextKey();
    static final String aisleShapeNotInGroup = nextKey();
    
    /**
     * Key "49". No specifiers.
     */
    static final String positionCountError = nextKey();
    /**
     * Key "50". Three %d indices, so (1, 2, 0) gives "Cannot put: [1][2][0] is occupied".
     */
    static final String cellOccupiedError = nextKey();
    /**
     * Keys "51" to "53". These add a fourth %s after the three indices, describing the cell's
     * current state.
     */
    static final String cellReleaseError = nextKey();
    static final String cellRemoveError = nextKey();
    static final String cellReserveError = nextKey();
    /**
     * Keys "54" to "56". Tab-terminated labels.
     */
    static final String rowsLabel = nextKey();
    static final String positionsPerRowLabel = nextKey();
    static final String levelsLabel = nextKey();
    static final String reservedCellsLabel = nextKey();
    /**
     * Key "58". Starts with a space and ends with a newline.
     */
    static final String entitiesSuffix = nextKey();
    static final String storageNullError = nextKey();
   /**
    * Key "60". Takes one %s naming the storage.
    */
   static final String storageNoEntityError = nextKey();
   
   /**
    * Key "61". A %s followed by %n, so the formatted text breaks after the entity name.
    */
   static final String entityInfoMissingError = nextKey();
   
   /**
    * Keys "62" to "66".
    */
   static final String resourcesLabel = nextKey();
   static final String delayLabel = nextKey();
   static final String seizeQueueContentsLabel = nextKey();
   static final String movingEntitiesLabel = nextKey();
   /**
    * Key "66". The same English text as delayContentsLabel, which has key "269". A translated
    * bundle must fill both numbers.
    */
   static final String delayContainsLabel = nextKey();
   
   /**
    * Key "67".
    */
   static final String cellToPutLabel = nextKey();
   /**
    * Keys "68" to "70". closestToText ends in a space, ready to be followed by frontText or
    * backText.
    */
   static final String closestToText = nextKey();
   static final String frontText = nextKey();
   static final String backText = nextKey();
   /**
    * Key "71". Keys "72" to "75" follow as plain words.
    */
   static final String explicitlySpecifiedText = nextKey();
   static final String usedText = nextKey();
   static final String notUsedText = nextKey();
   static final String onText = nextKey();
   static final String offText = nextKey();
   /**
    * Key "76". Takes one %s naming the storage.
    */
   static final String noEmptyCellsError = nextKey();
   static final String consistsOfLabel = nextKey();
   /**
    * Key "78". Starts with a space and ends with a newline.
    */
   static final String storagesSuffix = nextKey();

   /**
    * Keys "79" and "80". Declared here, apart from homePathPointError and
    * homeNodeNotSpecifiedError, which get "118" and "119" further down. Each takes two %s.
    */
   static final String homeNodeGroupError = nextKey();
   static final String homePathGroupError = nextKey();

   /**
    * Keys "81" to "84".
    */
   static final String sendSeizedLabel = nextKey();
   static final String attachSeizedLabel = nextKey();
   /**
    * Key "83". Ends in a space, so the text it prefixes follows directly.
    */
   static final String toText = nextKey();
   static final String queueContainsLabel = nextKey();

   /**
    * Keys "85" to "89". Plain noun phrases without specifiers.
    */
   static final String nodeText = nextKey();
   static final String attractorText = nextKey();
   static final String entityLocationText = nextKey();
   static final String seizedUnitText = nextKey();
   static final String seizedUnitHomeText = nextKey();
   /**
    * Key "90". One %d for the unrecognized type.
    */
   static final String invalidDestinationTypeError = nextKey();
   static final String arrivalNotificationError = nextKey();
   /**
    * Key "92". Keys "93" to "95" follow.
    */
   static final String destinationLabel = nextKey();
   static final String networkSendNotRegisteredError = nextKey();
   static final String destinationNotSpecifiedError = nextKey();
   static final String resourceNotPossessedSendError = nextKey();
   /**
    * Keys "96" to "98". Fixed texts with no specifiers.
    */
   static final String transferSourceNotInNetworkError = nextKey();
   static final String transferTargetNotInNetworkError = nextKey();
   static final String transferSourceMissingResourceError = nextKey();
   /**
    * Keys "99" to "103". Labels where itemsLabel ends in a newline and the others in a tab.
    */
   static final String nodesLabel = nextKey();
   static final String segmentsLabel = nextKey();
   static final String itemsLabel = nextKey();
   static final String movingLabel = nextKey();
   static final String staticShownLabel = nextKey();

   /**
    * Key "104". From here to in5Label the keys run without a gap.
    */
   static final String entityNotInNetworkError = nextKey();
   static final String staticAttachError = nextKey();
   static final String staticSendError = nextKey();
   static final String attachResourceError = nextKey();
   static final String detachResourceError = nextKey();
   static final String networkNotDefinedError = nextKey();
   /**
    * Key "110". Its %s comes first, before the colon.
    */
   static final String networkShapesGroupError = nextKey();
   static final String entryNodeNotSpecifiedError = nextKey();
   /**
    * Key "112". Two %s: the entry node, then the network group.
    */
   static final String entryNodeGroupError = nextKey();
   static final String entityReenterNetworkError = nextKey();
   static final String exitingEntityNotInNetworkError = nextKey();
   static final String entityNotRegisteredError = nextKey();
   static final String destinationNodeNotSpecifiedError = nextKey();
   static final String resourceNotPossessedReleaseError = nextKey();
   /**
    * Key "118". It takes one %s; "119" below has none.
    */
   static final String homePathPointError = nextKey();
   static final String homeNodeNotSpecifiedError = nextKey();
   /**
    * Key "120". One %s naming the node.
    */
   static final String nodeNotInNetworkDistanceError = nextKey();
   /**
    * Key "121". Two %s node names, and the text ends in a trailing space.
    */
   static final String nodeRectanglesIntersectError = nextKey();
   static final String curveSegmentError = nextKey();
   static final String polylineStartNotInNodeError = nextKey();
   static final String polylineTwoPointsInNodeError = nextKey();
   static final String polylineEndNotInNodeError = nextKey();
   static final String lineStartNotInNodeError = nextKey();
   static final String lineSameNodeError = nextKey();
   static final String lineEndNotInNodeError = nextKey();
   /**
    * Key "129". Two %s node names.
    */
   static final String duplicateSegmentWarning = nextKey();
   static final String originNodeRemovedError = nextKey();
   static final String destinationNodeRemovedError = nextKey();
   /**
    * Key "132". The first %s is the cause text and the second the node, so ("x", "A") gives
    * "caused by x", a line break, then "The origin node 'A' is not in the network".
    */
   static final String originNodeMissingCauseError = nextKey();
   static final String destinationNodeMissingCauseError = nextKey();
   /**
    * Key "134". Three %s: the cause, the destination node, then the origin node.
    */
   static final String destinationUnreachableCauseError = nextKey();
   /**
    * Keys "135" to "137". Each starts with "caused by %s%n" like the keys above.
    */
   static final String resourcePoolNotInNetworkCauseError = nextKey();
   static final String staticUnitSendCauseError = nextKey();
   static final String portableUnitSendCauseError = nextKey();
   /**
    * Key "138". One %s and one %n.
    */
   static final String itemAlreadyDisplayedError = nextKey();
   /**
    * Key "139". Keys "140" and "141" follow, without specifiers.
    */
   static final String animationPathRequiredError = nextKey();
   static final String lengthParameterError = nextKey();
   static final String spaceParameterError = nextKey();
   /**
    * Key "142". Uses %s, so a double such as -1.5 prints through its toString as "speed cannot be
    * negative: -1.5".
    */
   static final String speedNegativeError = nextKey();
   static final String entitiesMovingZeroSpeedError = nextKey();
   static final String exitingZeroSpeedError = nextKey();
   static final String exitingEntityMovingError = nextKey();
   static final String exitingEntityNotAtExitError = nextKey();
   static final String animationGuidePolylineError = nextKey();
   /**
    * Keys "148" to "151". Tab-terminated labels.
    */
   static final String lengthLabel = nextKey();
   static final String spaceLabel = nextKey();
   static final String speedLabel = nextKey();
   static final String accumulatingLabel = nextKey();
   static final String movingZeroSpeedError = nextKey();
   static final String conveyorMixedMovingError = nextKey();
   static final String enteringZeroSpeedError = nextKey();
   /**
    * Key "155". Two %f, each printed with six decimals, so (0.5, 1.0) gives "(0.500000) is less
    * than minimum: 1.000000" where the default locale uses a dot.
    */
   static final String enteringSpaceError = nextKey();
   /**
    * Key "156".
    */
   static final String outDropoffLabel = nextKey();
   /**
    * Key "157". Starts with a newline so it can be appended to another message.
    */
   static final String openNetworkHint = nextKey();
   /**
    * Key "158". It ends in a space, while "159" and "160" end in a newline.
    */
   static final String unitsLabel = nextKey();
   static final String individualObjectsText = nextKey();
   static final String identicalQuantityText = nextKey();
   static final String prioritiesLabel = nextKey();
   static final String idleLabel = nextKey();
   static final String busyLabel = nextKey();
   /**
    * Key "164". Keys "165" and "166" are labels.
    */
   static final String batchSizeError = nextKey();
   static final String batchSizeLabel = nextKey();
   static final String permanentLabel = nextKey();
   /**
    * Keys "167" and "168". Lower-case words without punctuation.
    */
   static final String yesText = nextKey();
   static final String noText = nextKey();
   /**
    * Keys "169" to "180". Month abbreviations that each start with a space; the weekday texts
    * after them, "181" to "187", are upper-case without one.
    */
   static final String janText = nextKey();
   static final String febText = nextKey();
   static final String marText = nextKey();
   static final String aprText = nextKey();
   static final String mayText = nextKey();
   static final String junText = nextKey();
   static final String julText = nextKey();
   static final String augText = nextKey();
   static final String sepText = nextKey();
   static final String octText = nextKey();
   static final String novText = nextKey();
   static final String decText = nextKey();
   static final String sunText = nextKey();
   static final String monText = nextKey();
   static final String tueText = nextKey();
   static final String wedText = nextKey();
   static final String thuText = nextKey();
   static final String friText = nextKey();
   static final String satText = nextKey();
   /**
    * Key "188". Keys "189" and "190" are the plain words "enabled" and "disabled".
    */
   static final String timeoutLabel = nextKey();
   static final String enabledText = nextKey();
   static final String disabledText = nextKey();
   static final String outTimeoutLabel = nextKey();
   static final String outPreemptedLabel = nextKey();
   static final String lengthAvLabel = nextKey();
   static final String withTimeoutSuffix = nextKey();
   /**
    * Key "195". A fixed internal-error text.
    */
   static final String timedOutNotInQueueError = nextKey();
   /**
    * Keys "196" to "207". The paired labels for the two-sided variants.
    */
   static final String capacity1Label = nextKey();
   static final String capacity2Label = nextKey();
   static final String timeout1Label = nextKey();
   static final String timeout2Label = nextKey();
   static final String preemption1Label = nextKey();
   static final String preemption2Label = nextKey();
   static final String outTimeout1Label = nextKey();
   static final String outTimeout2Label = nextKey();
   static final String outPreempted1Label = nextKey();
   static final String outPreempted2Label = nextKey();
   static final String contains1Label = nextKey();
   static final String contains2Label = nextKey();
   static final String preemptionLabel = nextKey();
   static final String outTLabel = nextKey();
   static final String outFLabel = nextKey();
   static final String outCopyLabel = nextKey();
   /**
    * Key "212". One %d for the mode value.
    */
   static final String invalidCombineModeError = nextKey();
   /**
    * Keys "213" to "217". Fixed texts, one for each input port.
    */
   static final String in1QuantityZeroError = nextKey();
   static final String in2QuantityZeroError = nextKey();
   static final String in3QuantityZeroError = nextKey();
   static final String in4QuantityZeroError = nextKey();
   static final String in5QuantityZeroError = nextKey();
   /**
    * Key "218". Keys "219" and "220" follow, without specifiers.
    */
   static final String capacityNegativeError = nextKey();
   static final String getUnitIndividualError = nextKey();
   static final String releaseNoUnitsError = nextKey();
   /**
    * Key "221". One %d for the unit count.
    */
   static final String releaseUnitsMismatchError = nextKey();
   /**
    * Keys "222" to "224".
    */
   static final String stateLabel = nextKey();
   static final String blockedText = nextKey();
   static final String notBlockedText = nextKey();
   /**
    * Key "225". Keys "226" to "230" are the guide-shape errors.
    */
   static final String capacityParameterError = nextKey();
   static final String pathGuideShapeError = nextKey();
   static final String curveGuideError = nextKey();
   static final String bagGuideShapeError = nextKey();
   static final String arrangedGuideShapeError = nextKey();
   static final String setGuideShapeError = nextKey();
   /**
    * Key "231". One %d for the animation type.
    */
   static final String unsupportedAnimationError = nextKey();
   static final String capacityLabel = nextKey();
   static final String utilizationLabel = nextKey();
   static final String containsLabel = nextKey();
   /**
    * Key "235". Contains %n but takes no arguments.
    */
   static final String pathDelayRequiredError = nextKey();
   static final String negativeDelayError = nextKey();
   /**
    * Key "237". One %s for the parameter name.
    */
   static final String parameterDynamicError = nextKey();
   /**
    * Keys "238" to "242".
    */
   static final String out1Label = nextKey();
   static final String out2Label = nextKey();
   static final String out3Label = nextKey();
   static final String out4Label = nextKey();
   static final String out5Label = nextKey();
   /**
    * Keys "243" and "244".
    */
   static final String inLabel = nextKey();
   static final String outLabel = nextKey();
   /**
    * Key "245". One %d.
    */
   static final String wrongArrivalTypeError = nextKey();
   static final String arrivalTypeLabel = nextKey();
   /**
    * Keys "247" to "251". The arrival-type texts, most of which end in a newline.
    */
   static final String rateText = nextKey();
   static final String interarrivalText = nextKey();
   static final String rateScheduleText = nextKey();
   static final String arrivalScheduleText = nextKey();
   static final String manualInjectText = nextKey();
   static final String maxArrivalsLabel = nextKey();
   /**
    * Keys "253" to "262". These rows come first in contents yet take almost the last numbers,
    * since row order plays no part in numbering.
    */
   static final String quantity1Label = nextKey();
   static final String quantity2Label = nextKey();
   static final String quantity3Label = nextKey();
   static final String quantity4Label = nextKey();
   static final String quantity5Label = nextKey();
   static final String in1Label = nextKey();
   static final String in2Label = nextKey();
   static final String in3Label = nextKey();
   static final String in4Label = nextKey();
   static final String in5Label = nextKey();

    /**
     * Returns unique string we can use as key to the bundle
     */
    private static String nextKey() {
        // This is a post-increment, so the first call returns "0" and the counter stays one ahead
        // of the last key given out. Every call happens during class initialization, which the JVM
        // runs once on one thread, so this unsynchronized counter cannot hand out the same number
        // twice. The "= 0" on keyCounter also runs in textual order. Declared before all key
        // fields, it runs first. Placed after some nextKey() calls, it would reset the counter and
        // give later fields duplicate numbers, and of two rows with equal keys the later one would
        // shadow the earlier.
        return String.valueOf(keyCounter++);
    }

    /**
     * Get a message from the resource bundle. Param must be one of the keys for the contents of this bundle.
     */
    static String getMessage(String key) {
        // The key must be one of the fields above. No formatting is applied, so a text containing
        // %s or %d comes back with the specifiers in place. getString throws
        // MissingResourceException for a key that no bundle in the parent chain holds.
        return bundle.getString(key);
    }

    /**
     * Returns a message from the resource bundle, formatted using {@link String#format(String, Object...)}
     */
    static String getFormattedMessage(String key, Object ... args) {
        // Kept outside the try, so only formatting failures are absorbed. An unknown key still
        // throws MissingResourceException, and a null key throws NullPointerException.
        String message = bundle.getString(key);
        // args is passed straight through as the varargs array, so a caller's explicit Object[]
        // spreads into separate format arguments.
        try {
            // Formats with the default locale, which decides things such as the decimal separator
            // for %f in negativeDelayError. Worked example: invalidQueueNumberError with arguments
            // ("q", 7) gives "q: invalid queue number: 7". Surplus arguments are ignored, %n
            // becomes the platform line separator, and an explicit index such as %2$s repeats the
            // second argument.
            return String.format(message, args);
        }
        catch(Exception error) {
            // This prints on every failing call, since nothing is cached and each call formats
            // again.
            error.printStackTrace();
            // Reached when the specifiers and arguments do not match, for example too few
            // arguments or a String passed for %d. The stack trace is printed and the raw pattern
            // is returned with its % specifiers still in it. Callers therefore always get a
            // non-null text and never a formatting exception.
            return message;
        }
    }

    /**
     * Overrides parent class method, returns contents of this bundle.
     */
    @Override
    protected final Object[][] getContents() {
        // Returns the same array each time, not a copy. ListResourceBundle reads it once, on the
        // first lookup, and builds its table with column 0 as the key and column 1 as the value. A
        // null in either column throws NullPointerException at that point.
        return contents;
    }

    /**
     * Declared without an initializer and not as a key field, so it takes no number and leaves the
     * numbering unchanged.
     */
    private static String pendingKey;

    // one key number is left unused here
    static {
        // Consumes one number without assigning it to a field. in5Label is "262", this call takes
        // "263", and queue1ContainsLabel gets "264". Deleting this block shifts every following
        // key down by one.
        nextKey();
    }
    /**
     * Numbering resumes after the skipped value, so these fields get "264" through "271".
     */
    static final String queue1ContainsLabel = nextKey();
    /**
     * Keys "265" to "268". The remaining queue labels, each ending in a tab.
     */
    static final String queue2ContainsLabel = nextKey();
    static final String queue3ContainsLabel = nextKey();
    static final String queue4ContainsLabel = nextKey();
    static final String queue5ContainsLabel = nextKey();
    static final String delayContentsLabel = nextKey();
    /**
     * Key "270". Its row is the first in contents.
     */
    static final String invalidQueueNumberError = nextKey();
    /**
     * Key "271", the last of the eight fields numbered right after the skipped value.
     */
    static final String iteratorUnsupportedError = nextKey();
    
    /**
     * Keys "272" and "273". Plain option names without specifiers.
     */
    static final String enablePreemptionText = nextKey();
    static final String enableExitOnTimeoutText = nextKey();
    
    /**
     * Key "274". Two %s: the option name, then the port name.
     */
    static final String queueOptionDisconnectedError = nextKey();
    /**
     * Key "275". Uses %s, %s and then %2$s, so two arguments are enough, and the second one, such
     * as "opt", appears twice.
     */
    static final String portOptionNotEnabledError = nextKey();
    /**
     * Key "276". No specifiers.
     */
    static final String helpReferenceText = nextKey();
    /**
     * Keys "277" and "278". The first takes one %s, the second two.
     */
    static final String parameterNotSpecifiedError = nextKey();
    static final String parameterInvalidValueError = nextKey();
    /**
     * Key "279". A key added after it, but still before the bundle-loading
     * block, leaves every existing number unchanged.
     */
    static final String customStartTimeError = nextKey();
    /**
     * Key "280".
     */
    static final String unitsNotSeizedError = nextKey();
    /**
     * Key "281", the last key. After this the counter holds 282.
     */
    static final String unitNotExpectedError = nextKey();

    // load the bundle
    private static final ResourceBundle bundle;
    static {
        // A local is used because the final field bundle may be assigned only once. Assigning it
        // in both the try and the catch would not compile.
        ResourceBundle r;
        // Catching Exception covers MissingResourceException and other runtime failures of
        // getBundle. Errors such as a LinkageError still propagate.
        try {
            // This runs while Messages itself is still being initialized. getBundle creates a new
            // Messages instance, and that instance's contents array reads the key fields. Because
            // this block comes after every nextKey() declaration, all those fields already hold
            // their numbers at that moment. If it were moved above any of them, the rows would be
            // built with null keys, and ListResourceBundle throws a NullPointerException for those
            // on the first lookup. For this top-level class the canonical name equals the binary
            // name, so getBundle finds this class as the base bundle and searches for locale
            // variants of the same base name.
            r = ResourceBundle.getBundle(Messages.class.getCanonicalName());
        }
        catch(Exception error) {
            // Caught so that a missing or broken bundle does not escape the static initializer. An
            // escaping exception would become an ExceptionInInitializerError and leave Messages
            // unusable for the rest of the run. Only this one line goes to standard error; from
            // then on every message comes from the stub below.
            System.err.println(String.format("Error! Couldn't load resources of the library: %s: %s",
                    error.getClass().getName(), error.getMessage()));
            // fall back to a stub bundle that returns the key in angle brackets
            r = new ResourceBundle() {
                // The stub keeps no key list.
                @Override
                public final Enumeration<String> getKeys() {
                    // Lookups through getString and getObject go to handleGetObject and do not
                    // read this key list.
                    return null;
                }

                // The key received is the numeric string itself, so the bracketed text shows the
                // number, not the field name.
                @Override
                protected final Object handleGetObject(String key) {
                    // Never returns null, so getString on the stub never throws
                    // MissingResourceException. Every key resolves to itself in angle brackets;
                    // for example, queue1ContainsLabel gives "<264>". Formatting such a text with
                    // arguments returns it unchanged, because it contains no format specifiers.
                    return "<"+key+">";
                }

                // Gives the stub a recognizable name when the bundle object is printed.
                @Override
                public final String toString() {
                    return "NONEXISTENT_BUNDLE";
                }
            };
        }
        // This is the only assignment of bundle, and both branches reach it, so after class
        // initialization the field is never null. It is set after every key field, so a call to
        // getMessage from a static initializer above this block would find bundle still null.
        bundle = r;
    }
}
