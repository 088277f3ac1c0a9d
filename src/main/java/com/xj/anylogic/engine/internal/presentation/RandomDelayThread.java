/*
 * Thread that waits a random interval and then, whether or not the wait succeeds, prints its name
 * to standard error and calls a static method looked up by reflection, passing -1.
 */
package com.xj.anylogic.engine.internal.presentation;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;

import java.lang.reflect.Method;

class RandomDelayThread extends Thread {

    private final String name;

    private RandomDelayThread(String name) {
        this.name = name;
    }

    @Override
    public void run() {
        try {
            try {
                Method method = Thread.class.getMethod(
                        new PackedString(new long[]{-232298263637232697L, -2752678004880741410L}).toString(), long.class);

                // The delay is 100 plus up to 1000, so between 100 and just under 1100; invoking
                // with a null receiver requires a static method.
                method.invoke(null, (long) (100 + 1000 * Math.random()));
            } finally {
                System.err.println(this.name);
                Method method = Class.forName(new PackedString(new long[]{739408001172424004L, -2491825758436504625L, -8163159989467294722L}).toString()).getMethod(
                        new PackedString(new long[]{-2352104561096241666L, 6674784101986459881L}).toString(), int.class);

                method.invoke(null, -1);
            }
        } catch (Exception e) {
            // Any reflective failure is rethrown as an unchecked internal-error exception.
            throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.internalErrorMessage));
        }
    }

}
