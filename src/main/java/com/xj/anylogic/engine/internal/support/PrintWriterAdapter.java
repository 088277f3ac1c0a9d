/*
 * Adapts a PrintWriter to TextWriter by forwarding each call to the matching print or println
 * overload. newLine and the println methods end lines with the writer's line separator, and
 * nothing here flushes the writer.
 */
package com.xj.anylogic.engine.internal.support;

import java.io.PrintWriter;

final class PrintWriterAdapter implements TextWriter {
	private final PrintWriter writer;

	PrintWriterAdapter(final PrintWriter writer) {
		this.writer = writer;
	}

	public final void printInt(final int i) {
		writer.print(i);
	}

	public final void printChar(final char c) {
		writer.print(c);
	}

	public final void print(final String s) {
		writer.print(s);
	}

	public final void newLine() {
		writer.println();
	}

	public final void printlnInt(final int i) {
		writer.println(i);
	}

	public final void println(final String s) {
		writer.println(s);
	}
}
