/*
 * Base AgentExtension that stores its owning agent and a link to the next extension, and answers
 * type queries by walking its own class hierarchy. The set of supported types is computed once per
 * concrete class and cached in a static map shared by all instances.
 */
package com.xj.anylogic.engine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implementation that can be used to write new agent extensions
 */
@AnyLogicInternalAPI
public abstract class AgentExtensionImpl implements AgentExtension, Serializable {
    private static final long serialVersionUID = -8968321929398744951L;
    /**
     * Transient, so default Java serialization skips it and it is null after deserialization
     * unless set elsewhere.
     */
    @AnyLogicCustomSerialization
    transient Agent agent;

    /**
     * Read and written only through next_xjal and setNext_xjal.
     */
    private AgentExtension next;

    /**
     * Keyed by concrete extension class; filled lazily by supportsInterface_xjal and never
     * cleared.
     */
    private static final Map<Class<? extends AgentExtension>, Set<Class<?>>> supportedInterfacesCache =
            new HashMap<Class<? extends AgentExtension>, Set<Class<?>>>();

    public AgentExtensionImpl(Agent agent) {
        this.agent = agent;
    }

    @Override
    public Agent getAgent() {
        return agent;
    }

    @AnyLogicInternalAPI
    @Override
    public boolean supportsInterface_xjal(Class<?> cls) {
        Set<Class<?>> interfaces = supportedInterfacesCache.get(getClass());
        if (interfaces == null) {
            interfaces = getSupportedInterfaces_xjal(getClass());
            supportedInterfacesCache.put(getClass(), interfaces);
        }
        return interfaces.contains(cls);
    }

    @AnyLogicInternalAPI
    public static Set<Class<?>> getSupportedInterfaces_xjal(Class<? extends AgentExtension> cls) {
        Set<Class<?>> ret = new HashSet<Class<?>>();
        collectSupportedInterfaces(ret, cls);
        return ret;
    }

    private static void collectSupportedInterfaces(Set<Class<?>> ret, Class<?> cls) {
        // Recursion stops at any type not assignable to AgentExtension, which leaves out Object
        // and Serializable; for a direct subclass S the set holds S, AgentExtensionImpl and
        // AgentExtension.
        if (!AgentExtension.class.isAssignableFrom(cls))
            return;

        ret.add(cls);

        Class<?> superclass = cls.getSuperclass();
        if (superclass != null)
            collectSupportedInterfaces(ret, superclass);

        for (Class<?> iface : cls.getInterfaces()) {
            collectSupportedInterfaces(ret, iface);
        }
    }

    /**
     * Both error overloads delegate to the owning agent, so they need agent to be set.
     */
    public RuntimeException error(String message) {
        return agent.error(message);
    }

    public RuntimeException error(String message, java.lang.Object... args) {
        return agent.error(message, args);
    }

    @Override
    @AnyLogicInternalAPI
    public void onDestroy() {
    }

    @Override
    @AnyLogicInternalAPI
    public AgentExtension next_xjal() {
        return next;
    }

    @Override
    @AnyLogicInternalAPI
    public void setNext_xjal(AgentExtension next) {
        this.next = next;
    }
}
