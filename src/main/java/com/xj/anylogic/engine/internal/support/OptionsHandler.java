/*
 * Base for handlers that parse a map of string options and then apply it, with helpers for quoting
 * values and building option errors.
 */
package com.xj.anylogic.engine.internal.support;

import java.util.Map;

public abstract class OptionsHandler {
    protected OptionsHandler() {}

    protected abstract void applyOptions(Map<String, String> options);

    protected abstract void parseOptions(Map<String, String> options) throws Exception;

    protected static String quote(String s) {
        return '"' + s + '"';
    }

    protected static Exception optionError(String s) {
        return new Exception(String.format(Messages.optionErrorFormat, s));
    }
}
