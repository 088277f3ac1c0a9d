package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.internal.support.EngineHelpers;

/**
 * Errors of markup elements raised where no element (and so no owner) is at hand.
 */
final class MarkupErrors {

    private MarkupErrors() {
    }

    /**
     * Never returns; the return type lets callers write "throw error(...)".
     */
    static RuntimeException error(String message) {
        return EngineHelpers.throwRuntime(message);
    }
}
