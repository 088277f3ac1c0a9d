package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory that should create instance of a given agent extension.
 */
public abstract class AgentExtensionFactory<T extends AgentExtension> {
    /**
     * Registered factories by extension class.
     */
    private static final Map<Class<? extends AgentExtension>, AgentExtensionFactory<?>> factories = new HashMap<>();

    /**
     * Registers given factory for a given class that specifies its type.
     */
    public static synchronized <T extends AgentExtension> void register(Class<T> cls, AgentExtensionFactory<? extends T> factory) {
        // Both arguments are required; a null fails before the map is touched.
        if (cls == null || factory == null) {
            throw new NullPointerException();
        }
        // put replaces first, so on a duplicate the map already holds the new factory when the
        // error is raised.
        final AgentExtensionFactory<?> oldFactory = factories.put(cls, factory);
        if (oldFactory != null) {
            EngineHelpers.throwFormatted("Duplicate agent extension factory registration for class: %s, existing factory: %s (instance of %s)", new Object[]{cls, oldFactory, oldFactory.getClass()});
        }
    }

    /**
     * The cast holds because register only stores a factory whose type extends its key class; an
     * unregistered class gives null.
     */
    @SuppressWarnings("unchecked")
    @AnyLogicInternalAPI
    public static <T extends AgentExtension> AgentExtensionFactory<? extends T> get(Class<T> cls) {
        return (AgentExtensionFactory<? extends T>) factories.get(cls);
    }

    public abstract T create(Agent agent);
}
