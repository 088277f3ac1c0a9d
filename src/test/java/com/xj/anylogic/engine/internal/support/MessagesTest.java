package com.xj.anylogic.engine.internal.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The message fields read their texts from the bundle that the class itself provides.
 */
class MessagesTest {

	@Test
	void textsComeFromTheBundleAndTakeTheirArguments() {
		assertEquals("Cannot generate a value within the bounds after 10000 attempts",
				String.format(Messages.distributionInfiniteLoop, 10000));
		assertEquals(16, Messages.baseHeadingNames.split("\\|").length);
	}
}
