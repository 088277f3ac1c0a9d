/*
 * Edits the 3D rotation settings. Three check boxes choose the modifier keys (Alt, Ctrl, Shift),
 * and a fourth box sets a mode flag kept as "true" or "false" text. Widgets are created lazily
 * from getComponent, and each key box reports clicks to actionPerformed, which marks the panel
 * changed so the dialog runs computeError again. save joins the ticked keys with '|', stores them
 * with the mode, and re-initialises the controller's modifier flags when the key string differs
 * from the one read at construction. original is read once, and current follows the last save.
 */
package com.xj.anylogic.engine.internal.dialog;

import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.drawing.Rotation3DController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Modifier keys panel (3D rotation) */
final class ModifierKeysPanel extends SettingsPanel<Rotation3DSettings> implements ActionListener {

	/**
	 * Read once through the no-argument constructor, which asks the controller and the render
	 * visitor for their stored settings.
	 */
	private final Rotation3DSettings original = new Rotation3DSettings();
	private Rotation3DSettings current = original;
	private JPanel panel;
	private JLabel label;
	private JPanel keysRow;
	private JCheckBox altBox;
	private JCheckBox ctrlBox;
	private JCheckBox shiftBox;
	private JCheckBox enabledBox;

	private JPanel getPanel() {
        if (panel == null) {
            panel = new JPanel(new BorderLayout(4, 4));
            panel.add(getLabel(), BorderLayout.WEST);
            panel.add(getKeysRow(), BorderLayout.CENTER);
            panel.add(getEnabledBox(), BorderLayout.SOUTH);
        }
        return panel;
    }
	
	public ModifierKeysPanel(ValidationDialog dialog) {
		super(dialog);
	}

	private JLabel getLabel() {
        if (label == null) {
            label = new JLabel(Messages.ROTATION_3D_MODIFIER_LABEL);
        }
        return label;
    }

	private JPanel getKeysRow() {
        if (keysRow == null) {
            keysRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
            keysRow.add(getAltBox());
            keysRow.add(getCtrlBox());
            keysRow.add(getShiftBox());
            // The key boxes already exist at this point, so selectKeys only sets their state from
            // current.
            selectKeys();
        }
        return keysRow;
    }

	private JCheckBox getAltBox() {
      if (altBox == null) {
          altBox = new JCheckBox("Alt");
          altBox.addActionListener(this);
      }
      return altBox;
  }

	private JCheckBox getCtrlBox() {
      if (ctrlBox == null) {
          ctrlBox = new JCheckBox("Ctrl");
          ctrlBox.addActionListener(this);
      }
      return ctrlBox;
  }

	private JCheckBox getShiftBox() {
      if (shiftBox == null) {
          shiftBox = new JCheckBox("Shift");
          shiftBox.addActionListener(this);
      }
      return shiftBox;
  }

	private void selectKeys() {
       // contains matches substrings of the stored string, so "alt|shift" ticks Alt and Shift and
       // leaves Ctrl clear.
       getAltBox().setSelected(current.getModifiers().contains("alt"));
       getCtrlBox().setSelected(current.getModifiers().contains("ctrl"));
       getShiftBox().setSelected(current.getModifiers().contains("shift"));
   }
	
	private JCheckBox getEnabledBox() {
      if (enabledBox == null) {
          enabledBox = new JCheckBox(Messages.ROTATION_3D_MODE_LABEL);
          // enabledBox is assigned before this call, so the getEnabledBox call inside
          // selectEnabled returns it rather than recursing.
          selectEnabled();
      }
      return enabledBox;
  }

	private void selectEnabled() {
      // parseBoolean is true only for "true", ignoring case; any other text, or null, leaves the
      // box clear.
      getEnabledBox().setSelected(Boolean.parseBoolean(current.getMode()));
  }
	
	/** Joins the selected keys with '|', e.g. "alt|shift". */
	private Rotation3DSettings buildSettings() {
		StringBuilder sb = new StringBuilder();
        if (getAltBox().isSelected()) {
            sb.append("alt").append('|');
        }
        if (getCtrlBox().isSelected()) {
            sb.append("ctrl").append('|');
        }
        if (getShiftBox().isSelected()) {
            sb.append("shift").append('|');
        }
        // Drops the trailing '|': Alt and Shift build "alt|shift|", which becomes "alt|shift"; no
        // ticked key leaves an empty string.
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return new Rotation3DSettings(sb.toString(), String.valueOf(getEnabledBox().isSelected()));
    }

	@Override
	public final String computeError() {
        // At least one key must be ticked; with none, the error message is returned and shown by
        // the dialog.
        if (!getAltBox().isSelected() && !getCtrlBox().isSelected() && !getShiftBox().isSelected()) {
            return Messages.NO_MODIFIER_ERROR;
        }
        return null;
    }

	@Override
	final public String getTitle() {
		return Messages.ROTATION_3D_PANEL_TITLE;
	}

	@Override
	final public void save(boolean flush) {
		current = buildSettings();
		current.save(false);
        // The new keys are compared with those read at construction, and the flags are
        // re-initialised only after the new value has been written to the store; for example,
        // "alt" changing to "alt|ctrl" triggers it.
        if (!current.getModifiers().equals(original.getModifiers())) {
        	Rotation3DController.initModifierFlags();
        }
	}

	@Override
	final void reset() {
		// Restores all four boxes to the last saved value, then re-validates.
		selectKeys();
		selectEnabled();
		markChanged();
	}
	
	private Rotation3DSettings getOriginal() {
		return original;
	}

	private Rotation3DSettings getCurrent() {
		return current;
	}
	
	@Override
	final boolean isModified() {
        // Only the mode strings are compared; before the first save, current and original are the
        // same object, so the result is false.
        String newMode = current.getMode();
        String oldMode = original.getMode();
        return !newMode.equals(oldMode);
    }
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		markChanged();
	}
	
	@Override
	final public JComponent getComponent() {
		return getPanel();
	}
	
	@Override
	public final Rotation3DSettings getInitialValue() {
		return getOriginal();
	}

	@Override
	public final Rotation3DSettings getCurrentValue() {
		return getCurrent();
	}

}
