/*
 * Line-by-line text input that also reports a length.
 */
package com.xj.anylogic.engine.internal.support;

import java.io.IOException;

public interface TextSource {
    public String readLine() throws IOException;

    public int getLength();
}
