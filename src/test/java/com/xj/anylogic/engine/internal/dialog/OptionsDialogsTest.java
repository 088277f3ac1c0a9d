/*
 * Assembles the options dialog by hand from a ValidationDialog and three panels, drives its combo
 * box and check boxes as a user would, and checks the OK button state and panel errors after each
 * change. Pressing OK must close the dialog and write the settings both to the engine's readers
 * and to a single properties file under a redirected user.home. The settings written there are
 * removed, and user.home is restored, in the finally block.
 */
package com.xj.anylogic.engine.internal.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.xj.anylogic.engine.internal.drawing.Rotation3DController;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The options dialog as OptionsDialogs builds it (the model window that opens it is refused by
 * its own caller check, see PresentationTest): an invalid thread count shows its error and blocks
 * OK; OK stores the settings in the settings file, and the engine reads them from there.
 */
class OptionsDialogsTest {

	/**
	 * Fresh directory per test, used as user.home so that the settings file lands here.
	 */
	@TempDir
	Path home;

	@Test
	void invalidEntryBlocksOkAndOkStoresTheSettings() throws Exception {
		// Building Swing dialogs needs a display, so the test is skipped when headless.
		assumeFalse(GraphicsEnvironment.isHeadless());
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			ValidationDialog dialog = new ValidationDialog((Frame) null, Messages.OPTIONS_DIALOG_TITLE);
			ThreadCountPanel threadPanel = new ThreadCountPanel(dialog);
			ModifierKeysPanel modifierPanel = new ModifierKeysPanel(dialog);
			dialog.layoutItems(new LocaleSettingsPanel(dialog), modifierPanel, threadPanel);
			// The thread panel's first combo box is the thread-count entry.
			JComboBox<?> threads = find(threadPanel.getComponent(), JComboBox.class).get(0);
			// The boxes come in component-tree order, and the steps below take the first three as
			// alt, ctrl and shift.
			List<JCheckBox> boxes = find(modifierPanel.getComponent(), JCheckBox.class);

			// "0" and the non-number "many" must both disable OK, and "3" must enable it again.
			threads.setSelectedItem("0");
			assertFalse(dialog.getOkButton().isEnabled());
			assertEquals(Messages.invalidThreadCount, threadPanel.getError());
			threads.setSelectedItem("many");
			assertFalse(dialog.getOkButton().isEnabled());
			threads.setSelectedItem("3");
			assertTrue(dialog.getOkButton().isEnabled());

			// no modifier key is an error too: alt, ctrl and shift all cleared
			for (JCheckBox box : boxes.subList(0, 3)) {
				// doClick fires the box's listeners as a real click would, and clicking only the
				// selected boxes leaves all three cleared.
				if (box.isSelected()) {
					box.doClick();
				}
			}
			assertEquals(Messages.NO_MODIFIER_ERROR, modifierPanel.getError());
			assertFalse(dialog.getOkButton().isEnabled());
			// Reselects the third box, which is why the stored modifier is "shift".
			boxes.get(2).doClick();
			assertTrue(dialog.getOkButton().isEnabled());

			dialog.getOkButton().doClick();
			// OK both saves and disposes the dialog, so it is no longer displayable.
			assertFalse(dialog.isDisplayable());
			assertEquals("3", EngineHelpers.getCpuCountSetting());
			assertEquals("shift", Rotation3DController.readModifierSetting());

			// the file read on the next start
			List<Path> files;
			try (Stream<Path> walk = Files.walk(home)) {
				// Only .properties files count, and anything under the .java folder is left out,
				// so exactly one settings file should remain.
				files = walk.filter(p -> p.toString().endsWith(".properties") && !p.startsWith(home.resolve(".java"))).collect(Collectors.toList());
			}
			assertEquals(1, files.size());
			Properties stored = new Properties();
			try (InputStream in = Files.newInputStream(files.get(0))) {
				stored.load(in);
			}
			assertEquals("3", stored.getProperty(EngineHelpers.processorCountKey));
		} finally {
			// Setting both keys to null in the shared store keeps these settings from reaching
			// later tests.
			PropertyStore store = PropertyStore.getInstance();
			store.setProperty(EngineHelpers.processorCountKey, null);
			store.setProperty("rotation3DModifier", null);
			System.setProperty("user.home", userHome);
		}
	}

	/**
	 * Depth-first walk that lists each root before its children, so the result follows the
	 * component-tree order.
	 */
	private static <T> List<T> find(Component root, Class<T> type) throws IOException {
		List<T> result = new java.util.ArrayList<>();
		if (type.isInstance(root)) {
			result.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				result.addAll(find(c, type));
			}
		}
		return result;
	}
}
