/*
 * Handles each entity entering a ResourceAttach block. On entry it calls the block's onEnter hook
 * and checks the entity's network position. It then marks the entity's seized resource units as
 * attached to it, according to the block's attachMode, and finally calls the block's onExit hook.
 * The transfer holds its owning block and reads attachMode, seizeBlocks and resources() from it
 * each time, so the block's settings at entry time decide what is attached.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.UtilitiesArray;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Node;

/**
 * Transfer embedded in ResourceAttach. The owning block's current parameters are read on every
 * entry, so a changed attachMode applies from the next entity.
 */
final class ResourceAttachTransfer extends PlainTransfer {

    /**
     * The owning block; assigned once in the constructor and read on every entry.
     */
    private ResourceAttach attach;

    /**
     * Keeps the block whose parameters, resources() and hooks drive attaching.
     */
    ResourceAttachTransfer(ResourceAttach thiz, Engine engine, Agent owner, AgentList population) {
        super(engine, owner, null);
        this.attach = thiz;
    }

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = 614886383865597921L;

    @SuppressWarnings("Duplicates")
    @Override
    public final void onEnter(Agent agent) {
        ResourceAttach thiz = this.attach;
        // The block's onEnter runs first and its onExit last. The nothing-seized return below
        // still calls onExit.
        thiz.onEnter(agent);

        ProcessEntity entityExtension = agent.ext(ProcessModelingHelpers.extensionClass);
        if (entityExtension.seizedUnits == null || entityExtension.seizedUnits.isEmpty()) {
            //nothing seized, nothing to attach
            thiz.onExit(agent);
            return;
        }
        Network network = entityExtension.getNetwork();
        if (network == null)
            thiz.error(Messages.getMessage(Messages.entityNotInNetworkError));

        // Compared by reference with each unit's node in ALL and SPECIFIED_RESOURCES.
        Node entityNode = entityExtension.getNetworkNode();
        // Only ALL_FROM_SEIZES skips the node comparison, so only there may the entity be outside
        // every node.
        if (entityNode == null && thiz.attachMode != ResourceAttach.AttachMode.ALL_FROM_SEIZES) {
            thiz.errorInModel("Entity %s is not currently located in any network node", agent);
        }
        switch (thiz.attachMode) {
            case ALL:
                for (Agent unitAgent : entityExtension.seizedUnits) {
                    ResourceUnitExtension ex = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                    // Static units are never attached in ALL or ALL_FROM_SEIZES.
                    if (ex.getResourceType() != ResourceType.RESOURCE_STATIC) {
                        // A unit at a different node object is skipped and stays unattached.
                        if (ex.getNetworkNode() != entityNode) {
                            continue;
                        }
                        ex.setAttached(agent);
                    }
                }
                break;
            case ALL_FROM_SEIZES:
                if (thiz.seizeBlocks == null || thiz.seizeBlocks.length == 0) {
                    thiz.error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "seizeBlocks"));
                }
                for (Agent unitAgent : entityExtension.seizedUnits) {
                    ResourceUnitExtension ex = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                    if (ex.getResourceType() != ResourceType.RESOURCE_STATIC) {
                        // Units are matched by the Seize block that seized them. For example, with
                        // seizeBlocks {seizeA}, a unit seized by seizeB is skipped.
                        if (!UtilitiesArray.arrayContains(thiz.seizeBlocks, ProcessModelingHelpers.getSeize(ex))) {
                            continue;
                        }
                        ex.setAttached(agent);
                    }
                }
                break;
            case SPECIFIED_RESOURCES:
                //here we attach particular units from resource pools
                ResourcePool[] pools = thiz.resources(agent);
                // The block's default resources() returns an empty array, so this mode attaches
                // nothing unless resources() is overridden.
                if (pools == null || pools.length == 0) {
                    break;
                }
                // Each pool entry needs its own unit. For example, pools {P, null, P} start as
                // attached [false, true, false] with count 1. Two P units at the entity's node
                // then fill entries 0 and 2 in turn, bringing the count to 3.
                boolean[] attached = new boolean[pools.length];
                int attachedCount = 0;
                //null pools count as already attached
                for (int i = 0; i < pools.length; i++) {
                    if (pools[i] == null) {
                        attached[i] = true;
                        attachedCount++;
                    }
                }
                for (Agent unitAgent : entityExtension.seizedUnits) {
                    ResourceUnitExtension ex = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                    // Each unit takes the first open entry whose pool it belongs to, and only if
                    // it sits at the entity's node.
                    for (int i = 0; i < pools.length; i++) {
                        if (attached[i]) continue;//already attached
                        if (pools[i].type == ResourceType.RESOURCE_STATIC) {
                            thiz.error(Messages.getMessage(Messages.staticAttachError));
                        }
                        // Pools are compared by identity, not by equality.
                        if (ex.resourcePool() != pools[i]) {
                            continue;
                        }
                        if (ex.getNetworkNode() == entityNode) {
                            attached[i] = true;
                            ex.setAttached(agent);
                            attachedCount++;
                            break;
                        }
                    }
                    // Stops scanning once every entry is filled.
                    if (attachedCount == pools.length) {
                        break;
                    }
                }
                // For example, pools {P, Q} with only a P unit at the node leave the count at 1 of
                // 2, so errorInModel is called. The P unit stays attached.
                if (attachedCount < pools.length) {
                    thiz.errorInModel(Messages.getMessage(Messages.attachResourceError));
                }
                break;
            default:
                // A null attachMode throws NullPointerException at the switch itself and so never
                // reaches this branch.
                throw thiz.error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "attachMode", thiz.attachMode));
        }

        // Runs after the switch in every mode, including when no unit was attached.
        thiz.onExit(agent);
    }
}
