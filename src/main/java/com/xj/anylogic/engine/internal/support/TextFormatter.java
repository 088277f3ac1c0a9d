package com.xj.anylogic.engine.internal.support;

/**
 * Base formatter with overridable hooks; the default implementations do
 * nothing.
 */
public class TextFormatter
{
	/**
	 * Does nothing by default.
	 */
	protected void configure(TextWriter writer, boolean writeQualifiedNames)
	{
	}

	/**
	 * Returns a description of the given object; <tt>null</tt> by default.
	 *
	 * @param object Object to describe.
	 * @return The description of the object.
	 * @throws Exception
	 */
	protected String describe(TextSource object) throws Exception
	{
		return null;
	}

	protected static String quote(String aString)
	{
		return new StringBuilder().append('"').append(aString).append('"').toString();

	}
}
