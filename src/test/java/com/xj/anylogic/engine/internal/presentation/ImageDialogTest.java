package com.xj.anylogic.engine.internal.presentation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/**
 * The About dialog's text as the dialog builds it for its info pane (the model window that opens
 * the dialog is refused by its own caller check, see PresentationTest): the engine's version and
 * the system lines, the architecture line read as the bitness it names.
 */
class ImageDialogTest {

	@Test
	void aboutTextIsBuiltWithItsArchitectureLine() throws Exception {
		Method build = ImageDialog.class.getDeclaredMethod("buildSystemInfo");
		build.setAccessible(true);
		String text = (String) build.invoke(null);

		assertTrue(text.contains("<br>64-bit<br>") || text.contains("<br>32-bit<br>"), text);
	}
}
