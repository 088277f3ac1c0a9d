/*
 * Output sink for text and integers, with and without a line break after them.
 */
package com.xj.anylogic.engine.internal.support;

public interface TextWriter {
	public void printInt(int i);

	public void printChar(char c);

	public void print(String s);

	public void newLine();

	public void printlnInt(int i);

	public void println(String s);
}
