/*
 * Stores extra data for a graph element, keyed by a class-name string, so vertices and edges can
 * carry attachments that are all disposed and dropped together when the element is disposed.
 */
package com.xj.anylogic.engine.graph;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractGraphNode<T extends IGraphNodeInfo> implements Serializable {
    private static final long serialVersionUID = 1L;

    protected Map<String, T> infos = new HashMap<String, T>();

    protected AbstractGraphNode() {}

    public boolean isSupportedInfo(String clsName) {
        return infos.containsKey(clsName);
    }

    /**
     * V is chosen by the caller and the cast is unchecked, so a wrong V fails with
     * ClassCastException only where the result is assigned or used.
     */
    @SuppressWarnings("unchecked")
    public <V extends T> V getInfo(String clsName) {
        return (V) infos.get(clsName);
    }

    @SuppressWarnings("unchecked")
    public <V extends T> V addInfo(String clsName, T info) {
        return (V) infos.put(clsName, info);
    }

    @SuppressWarnings("unchecked")
    public <V extends T> V removeInfo(String clsName) {
        return (V) infos.remove(clsName);
    }

    public void dispose() {
        for (T info : infos.values()) info.dispose();
        infos.clear();
    }
}
