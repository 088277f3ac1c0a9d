/*
 * Settings page for the thread count. An editable combo box lists 1 up to the processor count, and
 * a label reports how many processors exist. initialSettings keeps the value from construction and
 * currentSettings the last saved one. isModified compares the two, and reset restores the combo
 * from currentSettings. Each UI part is created on first access.
 */
package com.xj.anylogic.engine.internal.dialog;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings({"rawtypes", "unchecked"})
final class ThreadCountPanel extends SettingsPanel implements ActionListener {

	private final StringSettings initialSettings;

	private StringSettings currentSettings;

	private JPanel panel;

	private JLabel threadsLabel;

	private JComboBox threadCombo;

	private JLabel cpuLabel;
	
	public ThreadCountPanel(ValidationDialog owner) {
		super(owner);
		
		initialSettings = new StringSettings();
		currentSettings = initialSettings;
	}

	public final String computeError() {
		// Any positive integer passes, including numbers above the processor count typed into the
		// box; "0", "-2" or "abc" give the invalid-count message.
		try {
			int i = Integer.parseInt((String) getThreadCombo().getSelectedItem());
			if (i > 0) {
				return null;
			}
		} catch (NumberFormatException exc) {
		}
		return Messages.invalidThreadCount;
	}
	
	public JComponent getComponent() {
		return getPanel();
	}

	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout(4, 4));
			panel.add(getThreadsLabel(), BorderLayout.WEST);
			panel.add(getThreadCombo(), BorderLayout.CENTER);
			panel.add(getCpuLabel(), BorderLayout.SOUTH);
		}
		return panel;
	}

	public final String getTitle() {
		return Messages.threadsTitle;
	}

	public final void save(boolean flush) {
		// Replacing currentSettings means isModified then compares the saved value with the
		// initial one, and reset returns to this saved value rather than the initial one.
		currentSettings = new StringSettings(
			(String) getThreadCombo().getSelectedItem());

		currentSettings.save(false);
	}

	private StringSettings getInitialSettings() {
		return initialSettings;
	}

	private StringSettings getCurrentSettings() {
		return currentSettings;
	}

	final void reset() {
		restoreSelection();
		markChanged();
	}
	
	final boolean isModified() {
		return !currentSettings.getValue().equals(initialSettings.getValue());
	}
	
	public final Object getInitialValue() {
		return getInitialSettings();
	}
	
	public final Object getCurrentValue() {
		return getCurrentSettings();
	}
	
	private JLabel getThreadsLabel() {
		if (threadsLabel == null) {
			threadsLabel = new JLabel(Messages.threadsLabel);
		}
		return threadsLabel;
	}

	private JComboBox getThreadCombo() {
		if (threadCombo == null) {
			int cpuNum = Runtime.getRuntime().availableProcessors();
			// With 4 processors the items are "1" to "4" and "4" is selected, until
			// restoreSelection puts in the stored value.
			Object[] data = new Object[cpuNum];
			for (int i = 0; i < data.length; i++) {
				data[i] = String.valueOf(i + 1);
			}
			threadCombo = new JComboBox(data);
			threadCombo.setEditable(true);
			threadCombo.setMaximumRowCount(8);
			threadCombo.setSelectedIndex(data.length - 1);
			threadCombo.addItemListener(new ItemListener() {
				public final void itemStateChanged(ItemEvent e) {
					markChanged();
				}
			});
			
			// threadCombo is already assigned, so the getThreadCombo call inside restoreSelection
			// returns it instead of recursing.
			restoreSelection();
		}
		return threadCombo;
	}

	private void restoreSelection() {
		String s;
		// If getValue throws NumberFormatException, the combo shows EngineHelpers.getCpuCount
		// instead.
		try {
			s = currentSettings.getValue();
		} catch (NumberFormatException exc) {
			s = String.valueOf(EngineHelpers.getCpuCount());
		}
		getThreadCombo().setSelectedItem(s);
	}

	private JLabel getCpuLabel() {
		if (cpuLabel == null) {
			int cpuNum = Runtime.getRuntime().availableProcessors();
			// One processor gives the singular message; 8 processors give processorsCount
			// formatted with 8.
			cpuLabel = new JLabel(
										String.format
										(
												Messages.processorsInfo, 
												cpuNum > 1 
												? String.format(Messages.processorsCount, cpuNum)
												: Messages.singleProcessor
										)
									 );
		}
		return cpuLabel;
	}
	
	public final void actionPerformed(ActionEvent e) {
		markChanged();
	}

	private StringSettings createSettings() {
		String s = (String) getThreadCombo().getSelectedItem();
		return new StringSettings(s);
	}
}
