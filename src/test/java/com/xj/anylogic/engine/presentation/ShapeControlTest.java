/*
 * Checks how controls tie into their owning agent. A Root subclass counts calls to its action and
 * change hooks, and a button's model-side press step is run directly against it. The combo box and
 * progress bar are built against the engine of a fresh PresentationTest.Simulation, where their
 * constructors throw.
 */
package com.xj.anylogic.engine.presentation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;

import java.util.Date;
import java.util.Locale;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/**
 * A control's action runs the model code of its owner; controls of the restricted editions are
 * refused in the engine's default runtime mode.
 */
class ShapeControlTest {

	/**
	 * Both counters stay at zero until a control calls back, and a single press step must raise
	 * each by exactly one.
	 */
	static final class Root extends Agent {
		private static final long serialVersionUID = 1L;
		int actions;
		int changes;

		@Override
		public void executeShapeControlAction(int shapeNumber, int index) {
			actions++;
		}

		@Override
		public void onChange() {
			changes++;
		}
	}

	@Test
	void buttonActionRunsOwnerCodeThenOnChange() {
		Root root = new Root();
		ShapeButton button = new ShapeButton(root, true, 10, 10, 80, 20, null, null, GraphicsUtils.getDefaultFont(), "Go");
		// the step a queued button press performs on the model side
		button.randomPointInsideDefault();
		assertEquals(1, root.actions);
		assertEquals(1, root.changes);
	}

	@Test
	void timeOfTheDatePickerStepsUp() {
		DateTimeSpinnerPanel picker = new DateTimeSpinnerPanel(Locale.US, new Date(1_700_000_000_000L), null);
		// The time spinner is the picker panel's last child; a non-null next value means stepping
		// up from the given instant works.
		JSpinner time = (JSpinner) picker.getComponent(picker.getComponentCount() - 1);
		assertNotNull(time.getNextValue());
	}

	@Test
	void comboBoxIsRefusedInDefaultRuntimeMode() {
		Root root = new Root();
		// The engine of a fresh simulation carries the default runtime mode that the combo box
		// constructor checks.
		root.setEngine(new PresentationTest.Simulation().getEngine());
		RuntimeException e = assertThrows(RuntimeException.class, () -> new ShapeComboBox(root, true, 0, 0, 100, 20,
				null, null, GraphicsUtils.getDefaultFont(), new String[] { "a", "b" }, false, ShapeControl.TYPE_STRING));
		assertEquals(String.format(Messages.CONTROL_UNAVAILABLE, "ShapeComboBox"), e.getMessage());
	}

	@Test
	void progressBarTextIsBuiltFromTheValueItShows() {
		// A two-slot holder the anonymous agent writes into, since locals captured by an inner
		// class must be effectively final.
		final double[] shown = new double[2];
		Agent root = new Agent() {
			private static final long serialVersionUID = 1L;

			@Override
			public double getShapeControlDefaultValueDouble(int shapeNumber, int index) {
				return 37;
			}

			@Override
			public String getShapeControlProgressString(int shapeNumber, int index, double value, int percent) {
				shown[0] = value;
				shown[1] = percent;
				return null;
			}
		};
		root.setEngine(new PresentationTest.Simulation().getEngine());
		// the bar is built, then refused in the default runtime mode
		RuntimeException e = assertThrows(RuntimeException.class, () -> new ShapeProgressBar(root, 0, 0));
		assertEquals(String.format(Messages.CONTROL_NOT_AVAILABLE, "ShapeProgressBar"), e.getMessage());
		// The constructor asked for the progress text before refusing. The value 37 came from the
		// default-value hook, and the percent passed along was also 37.
		assertArrayEquals(new double[] { 37, 37 }, shown);
	}
}
