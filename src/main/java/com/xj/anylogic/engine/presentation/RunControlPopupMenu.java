/*
 * Builds the popup for the run control of the toolbar. It offers run or pause now, run or pause
 * until a start point and, while RUN is enabled, run or pause for a duration, plus a status strip
 * with model time and date. Components are created lazily by getters and laid out once in the
 * constructor through getMainPanel. Input handlers validate the start and end inputs, write them
 * through saveSettings into the shared ExperimentTimeSettings, and call runOrPause, which passes
 * the request to the experiment and hides the popup. While visible, the popup follows the status
 * bar to keep its time labels current.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.ExperimentSimulation;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.UtilitiesArray;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.LocaleSupport;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.presentation.CyclicSpinnerModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class RunControlPopupMenu extends JPopupMenu {
    private static final long serialVersionUID = -213854097616228149L;
    final ExperimentTimeSettings settings;
    final Presentation presentation;
    final ToolBar toolBar;
    /**
     * True when the RUN command was enabled at construction; it picks the run or pause wording and
     * icons of all three buttons and decides whether the duration row is built.
     */
    private final boolean running;
    private JButton runPauseButton;
    private JPanel fieldsPanel;
    private JPanel textPanel;
    private JTextField startField;
    private JButton toggleButton;
    private DateTimeSpinnerPanel datePicker;
    private JButton startButton;
    private JPanel endPanel;
    private JTextField endField;
    private JSpinner unitSpinner;
    private JButton endButton;
    private JToolBar statusToolBar;
    private StatusBar.RightAlignedLabel timeLabel;
    private StatusBar.RightAlignedLabel dateLabel;
    private JPanel mainPanel;

    /**
     * Lays out a two-column grid: the run/pause button alone on the first row, the start button
     * beside the start inputs on the second, the end button beside the duration inputs on a third
     * row, and the status strip spanning both columns last. Fill 1 is GridBagConstraints.BOTH, and
     * each add takes a clone because the same constraints object keeps changing.
     */
    private JPanel getMainPanel() {
        if (this.mainPanel == null) {
            this.mainPanel = new JPanel(new GridBagLayout());
            this.mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            GridBagConstraints c = new GridBagConstraints();
            c.fill = 1;
            c.gridy = 0;
            c.gridx = 0;
            this.mainPanel.add(getRunPauseButton(), c.clone());
            c.gridy++;
            c.insets.top = 2;
            this.mainPanel.add(getStartButton(), c.clone());
            // The left inset reuses the 2-pixel top inset so the input column sits 2 pixels right
            // of the buttons; it is reset to 0 whenever a row starts again at column 0.
            c.insets.left = c.insets.top;
            c.gridx = 1;
            c.weightx = 1.0d;
            this.mainPanel.add(getFieldsPanel(), c.clone());
            // The handler registers itself on the field, picker and button in its constructor, so
            // the instance need not be kept; the getters return the components already placed in
            // the fields panel.
            new DatePickerInputHandler(getStartField(), getDatePicker(), getStartButton());
            // The duration row is placed only while RUN is enabled, yet saveSettings still reads
            // the end field and unit spinner, which the lazy getters then create unplaced.
            if (this.running) {
                c.gridy++;
                c.insets.left = 0;
                c.gridx = 0;
                c.weightx = 0.0d;
                this.mainPanel.add(getEndButton(), c.clone());
                c.insets.left = c.insets.top;
                c.gridx = 1;
                c.weightx = 1.0d;
                this.mainPanel.add(getEndPanel(), c.clone());
                new InputFieldHandler(getEndField(), getEndButton());
            }
            c.gridy++;
            c.insets.left = 0;
            c.gridwidth = 2;
            c.gridx = 0;
            c.weightx = 0.0d;
            this.mainPanel.add(getStatusToolBar(), c.clone());
            // Initial focus goes to the end button only when a duration run is possible and the
            // stop flag is set; otherwise the start text is selected so typing replaces it.
            if (this.running && this.settings.isStopEnabled()) {
                getEndButton().requestFocus();
            } else {
                getStartField().selectAll();
                getStartField().requestFocus();
            }
            // reserve enough room for both the numeric and the calendar view
            Dimension size = this.mainPanel.getPreferredSize();
            if (size != null) {
                Dimension withCalendar = new Dimension(size);
                // With a calendar the layout is measured in each view and the larger width and
                // height are kept, e.g. 180x90 numeric and 220x85 calendar gives 220x90, so
                // toggling later does not resize the popup; the second toggleViews returns to the
                // starting view.
                if (this.settings.isCalendarUsed()) {
                    toggleViews();
                    Dimension dim2 = this.mainPanel.getPreferredSize();
                    if (dim2 != null) {
                        withCalendar.width = Math.max(withCalendar.width, dim2.width);
                        withCalendar.height = Math.max(withCalendar.height, dim2.height);
                    }
                    toggleViews();
                }
                // Once a preferred size is fixed here, the toggle button's listener no longer
                // repacks the popup.
                this.mainPanel.setPreferredSize(withCalendar);
            }
        }
        return this.mainPanel;
    }

    private JPanel getFieldsPanel() {
        if (this.fieldsPanel == null) {
            this.fieldsPanel = new JPanel(new BorderLayout(2, 2));
            JPanel leftPanel = new JPanel();
            leftPanel.setLayout(new BoxLayout(leftPanel, 0));
            leftPanel.add(getTextPanel());
            leftPanel.add(getDatePicker());
            this.fieldsPanel.add(leftPanel, "Center");
            this.fieldsPanel.add(getToggleButton(), "East");
        }
        return this.fieldsPanel;
    }

    private JPanel getTextPanel() {
        if (this.textPanel == null) {
            this.textPanel = new JPanel(new BorderLayout());
            this.textPanel.add(getStartField(), "Center");
            ValidationStyles.setComponentValid(this.textPanel, true);
            // Only one of the text panel and the date picker is meant to be visible; toggleViews
            // swaps them, and isStartFieldShown and saveSettings read this visibility as the
            // current start mode.
            this.textPanel.setVisible(this.settings.isNumericStart());
        }
        return this.textPanel;
    }

    private JTextField getStartField() {
        if (this.startField == null) {
            this.startField = new JTextField(7);
            this.startField.setText(this.settings.getStartText());
        }
        return this.startField;
    }

    private JButton getToggleButton() {
        if (this.toggleButton == null) {
            this.toggleButton = new JButton(this.presentation.iconRegistry.popupDateTime);
            this.toggleButton.setMargin(Presentation.BUTTON_MARGIN);
            // Selected means the calendar view is showing; the button is disabled when the
            // settings do not use a calendar, so the views cannot be switched then.
            this.toggleButton.setSelected(!this.settings.isNumericStart());
            this.toggleButton.setEnabled(this.settings.isCalendarUsed());
            this.toggleButton.setToolTipText(this.settings.isCalendarUsed() ? Messages.calendarToggleToolTip : Messages.calendarDisabledToolTip);
            this.toggleButton.addActionListener(new ActionListener() {
                @Override
                public final void actionPerformed(ActionEvent e) {
                    RunControlPopupMenu.this.toggleViews();
                    // pack is needed only when getMainPanel could not fix a preferred size,
                    // because the two views may differ in size.
                    if (!RunControlPopupMenu.this.getMainPanel().isPreferredSizeSet()) {
                        RunControlPopupMenu.this.pack();
                    }
                }
            });
        }
        return this.toggleButton;
    }

    // switches between the numeric start field and the date picker
    private void toggleViews() {
        boolean textVisible = getTextPanel().isVisible();
        // The visible component is hidden and the other shown, the toggle button's selection
        // follows whether the picker became visible, and invalidating the fields panel makes the
        // next layout pass reflect the swap.
        JComponent _old = textVisible ? getTextPanel() : getDatePicker();
        JComponent _new = textVisible ? getDatePicker() : getTextPanel();
        _old.setVisible(false);
        _new.setVisible(true);
        getToggleButton().setSelected(textVisible);
        getFieldsPanel().invalidate();
    }

    private DateTimeSpinnerPanel getDatePicker() {
        if (this.datePicker == null) {
            Engine engine = this.presentation.getExperiment().getEngine();
            // The date passed alongside the saved start date is the engine's current date while
            // running or paused and its start date otherwise; ValidatedDateField makes the same
            // choice when checking a selection.
            Date startDate = (engine.getState() == Engine.RUNNING || engine.getState() == Engine.PAUSED) ? engine.date() : engine.getStartDate();
            this.datePicker = new ValidatedDateField(this, LocaleSupport.getCurrentLocale(), this.settings.getStartDate(), startDate);
            this.datePicker.setVisible(!this.settings.isNumericStart());
        }
        return this.datePicker;
    }

    private JButton getStartButton() {
        if (this.startButton == null) {
            // Labelled run until while RUN is enabled and pause at otherwise; its click is handled
            // by the DatePickerInputHandler attached in getMainPanel.
            this.startButton = new JButton(this.running ? Messages.runUntilText : Messages.pauseAtText);
            this.startButton.setIcon(this.running ? this.presentation.iconRegistry.toolbarRunUntil : this.presentation.iconRegistry.toolbarPauseAt);
            this.startButton.setHorizontalAlignment(2);
            this.startButton.setToolTipText(Messages.untilToolTip);
        }
        return this.startButton;
    }

    private JPanel getEndPanel() {
        if (this.endPanel == null) {
            this.endPanel = new JPanel(new BorderLayout(0, 0));
            this.endPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            this.endPanel.add(getEndField(), "Center");
            this.endPanel.add(getUnitSpinner(), "East");
        }
        return this.endPanel;
    }

    private JTextField getEndField() {
        if (this.endField == null) {
            this.endField = new JTextField(7);
            this.endField.setText(this.settings.getDurationText());
        }
        return this.endField;
    }

    private JButton getEndButton() {
        if (this.endButton == null) {
            this.endButton = new JButton(this.running ? Messages.runForText : Messages.pauseInText);
            this.endButton.setIcon(this.running ? this.presentation.iconRegistry.toolbarRunFor : this.presentation.iconRegistry.toolbarPauseIn);
            this.endButton.setHorizontalAlignment(2);
            this.endButton.setToolTipText(Messages.forToolTip);
        }
        return this.endButton;
    }

    private JSpinner getUnitSpinner() {
        if (this.unitSpinner == null) {
            String[] labels = ExperimentTimeSettings.unitLabels;
            this.unitSpinner = new JSpinner(new CyclicSpinnerModel(labels));
            // The editor is made read-only so the unit is changed only by stepping through the
            // cyclic label list; custom editors are left alone.
            if (this.unitSpinner.getEditor() instanceof JSpinner.DefaultEditor) {
                JTextField editor = ((JSpinner.DefaultEditor) this.unitSpinner.getEditor()).getTextField();
                editor.setEditable(false);
                editor.setHorizontalAlignment(2);
            }
            // size the spinner to fit its widest label
            Dimension size = new Dimension();
            for (Object obj : labels) {
                this.unitSpinner.setValue(obj);
                Dimension curSize = this.unitSpinner.getPreferredSize();
                if (curSize != null) {
                    size.width = Math.max(size.width, curSize.width);
                    size.height = Math.max(size.height, curSize.height);
                }
            }
            // Setting each label in turn and keeping the largest preferred size stops the spinner
            // resizing as units change; a zero size, as from an empty label list, is not applied.
            if (size.width > 0 && size.height > 0) {
                this.unitSpinner.setPreferredSize(size);
            }
            // A saved index past the end of the labels falls back to the first label, e.g. index 5
            // with four labels selects labels[0].
            this.unitSpinner.setValue(this.settings.getUnitIndex() < labels.length ? labels[this.settings.getUnitIndex()] : labels[0]);
        }
        return this.unitSpinner;
    }

    private JButton getRunPauseButton() {
        if (this.runPauseButton == null) {
            this.runPauseButton = new JButton(this.running ? Messages.runText : Messages.pauseText);
            this.runPauseButton.setIcon(this.running ? this.presentation.iconRegistry.toolbarRun : this.presentation.iconRegistry.toolbarPause);
            this.runPauseButton.setHorizontalAlignment(2);
            // The action command tells the Presentation listener which command the click means;
            // RunPauseListener is a second listener on the same click that stores the popup's
            // inputs.
            this.runPauseButton.setActionCommand(this.running ? "Run" : "Pause");
            this.runPauseButton.addActionListener(this.presentation);
            this.runPauseButton.addActionListener(new RunPauseListener(this));
        }
        return this.runPauseButton;
    }

    private JToolBar getStatusToolBar() {
        if (this.statusToolBar == null) {
            this.statusToolBar = new JToolBar();
            // a grid bag layout is used only on platform 789
            boolean borderLessLayout = EngineHelpers.detectPlatform() != 789;
            if (!borderLessLayout) {
                this.statusToolBar.setLayout(new GridBagLayout());
            }
            this.statusToolBar.setFloatable(false);
            Dimension space = new Dimension(16, 22);
            this.statusToolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
            StatusBar.BoldLabel timeIconLabel = new StatusBar.BoldLabel(Messages.timeCaption);
            StatusBar.BoldLabel dateIconLabel = new StatusBar.BoldLabel(Messages.dateCaption);
            // When the tool bar keeps its default layout the add calls pass null constraints, so
            // these constraints matter only in the grid bag case.
            GridBagConstraints c = new GridBagConstraints();
            c.weightx = 0.0d;
            c.weighty = 1.0d;
            c.fill = 0;
            // Anchor 10 is GridBagConstraints.CENTER and fill 0 is NONE, so labels keep their
            // natural size centred in their cells.
            c.anchor = 10;
            c.gridy = 0;
            c.gridx = 0;
            this.statusToolBar.add(timeIconLabel, borderLessLayout ? null : c.clone());
            c.gridx++;
            this.statusToolBar.add(getTimeLabel(), borderLessLayout ? null : c.clone());
            c.gridx++;
            if (this.settings.isCalendarUsed()) {
                this.statusToolBar.add(new JToolBar.Separator(space), borderLessLayout ? null : c.clone());
                c.gridx++;
                this.statusToolBar.add(dateIconLabel, borderLessLayout ? null : c.clone());
                c.gridx++;
                this.statusToolBar.add(getDateLabel(), borderLessLayout ? null : c.clone());
                c.gridx++;
            }
            // sample texts used to fix the tool bar size
            getTimeLabel().setText(StatusBar.timeFormat.format(Math.max(this.presentation.getExperiment().time(), 10000.0)));
            if (this.settings.isCalendarUsed()) {
                getDateLabel().setText(Utilities.format(new Date()));
            }
            // Copying the measured size into both preferred and minimum size keeps the strip from
            // growing with longer texts or being squeezed by the grid bag.
            Dimension size = this.statusToolBar.getPreferredSize();
            if (size != null) {
                this.statusToolBar.setPreferredSize(new Dimension(size));
                this.statusToolBar.setMinimumSize(new Dimension(size));
            }
            updateTimeLabels();
        }
        return this.statusToolBar;
    }

    private void updateTimeLabels() {
        Engine engine = this.presentation.getExperiment().getEngine();
        // When the engine has no root the labels show the start time and start date; otherwise the
        // current time and date.
        boolean hasModel = engine.getRoot() != null;
        getTimeLabel().setText(StatusBar.timeFormat.format(hasModel ? engine.time() : engine.getStartTime()));
        if (this.settings.isCalendarUsed()) {
            getDateLabel().setText(Utilities.format(hasModel ? engine.date() : engine.getStartDate()));
        }
    }

    private StatusBar.RightAlignedLabel getDateLabel() {
        if (this.dateLabel == null) {
            this.dateLabel = new StatusBar.RightAlignedLabel(null, Messages.dateHint);
        }
        return this.dateLabel;
    }

    private StatusBar.RightAlignedLabel getTimeLabel() {
        if (this.timeLabel == null) {
            this.timeLabel = new StatusBar.RightAlignedLabel(null, Messages.timeHint);
        }
        return this.timeLabel;
    }

    RunControlPopupMenu(Presentation presentation, ToolBar toolBar, ExperimentTimeSettings settings) {
        EngineHelpers.disableLightWeightPopup(this);
        ExperimentSimulation experiment = (ExperimentSimulation) presentation.getExperiment();
        // Defaults come from the engine before anything reads the settings; the field assignments
        // must also precede getMainPanel, whose getters dereference presentation and settings.
        settings.initDefaults(experiment.getEngine());
        this.running = experiment.isCommandEnabled(Experiment.RUN);
        this.presentation = presentation;
        this.toolBar = toolBar;
        this.settings = settings;
        setLayout(new BorderLayout());
        add(getMainPanel(), "Center");
        // This listener ties the status bar subscription to the popup's visibility.
        addPopupMenuListener(new PopupVisibilityListener());
    }

    final void saveSettings() {
        // Stores the mode (text panel visible means numeric start), start text, picker date,
        // duration text and the unit index found by looking the spinner value up in the label
        // array; the picker date is null when it is missing or earlier than the run's date.
        this.settings.restore(getTextPanel().isVisible(), getStartField().getText(), getDatePicker().getSelectedDate(), getEndField().getText(), UtilitiesArray.indexOf(ExperimentTimeSettings.unitLabels, getUnitSpinner().getValue()));
    }

    private boolean isStartFieldShown() {
        return getTextPanel().isVisible();
    }

    final void runOrPause(boolean stepping) {
        try {
            ExperimentSimulation exp = (ExperimentSimulation) presentation.getExperiment();
            // do nothing if the run/pause state changed since the popup was built
            if (this.running != exp.isCommandEnabled(Experiment.RUN) || !this.running != exp.isCommandEnabled(Experiment.PAUSE)) {
                return;
            }
            if (stepping) {
                // Stepping passes the start target and clears the stop flag; otherwise the
                // duration converted to simulation time is passed and the stop flag follows
                // running, so it stays set only for a run-for request.
                exp.customRunPause_xjal(true, this.settings.getStartTime(exp));
                this.settings.setStopEnabled(false);
            } else {
                exp.customRunPause_xjal(false, this.settings.toSimulationDuration(exp));
                this.settings.setStopEnabled(this.running);
            }
            presentation.refresh();
        } finally {
            // Hiding in finally closes the popup even when the experiment call throws.
            setVisible(false);
        }
        // Focus goes back to the toolbar only if one of the popup's inputs still owns it, so it is
        // not left on a hidden component.
        if (getStartField().isFocusOwner() || getEndField().isFocusOwner() || getDatePicker().isFocusOwner()) {
            this.toolBar.requestFocus();
        }
    }

    /**
     * Subscribes to status bar changes as the popup is about to show and unsubscribes when it
     * hides or is cancelled, refreshing the time and date labels on each change in between.
     */
    final class PopupVisibilityListener implements ChangeListener, PopupMenuListener {
        PopupVisibilityListener() {
        }

        @Override
        public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            RunControlPopupMenu.this.presentation.getStatusBar().addChangeListener(this);
        }

        @Override
        public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            RunControlPopupMenu.this.presentation.getStatusBar().removeChangeListener(this);
        }

        @Override
        public final void popupMenuCanceled(PopupMenuEvent e) {
            RunControlPopupMenu.this.presentation.getStatusBar().removeChangeListener(this);
        }

        @Override
        public final void stateChanged(ChangeEvent e) {
            RunControlPopupMenu.this.updateTimeLabels();
        }
    }

    /**
     * Validates a numeric field on focus loss and key events by colouring its background, and
     * commits through the paired button on click or Enter; this base commit issues a run-for or
     * pause-in request.
     */
    private class InputFieldHandler implements ActionListener, FocusListener, KeyListener {
        final JTextField inputField;
        final JButton okButton;
        /**
         * Set during commit so a nested commit returns at once; finally clears it even if saving
         * or running throws.
         */
        boolean busy = false;

        public InputFieldHandler(JTextField inputField, JButton okButton) {
            this.inputField = inputField;
            this.okButton = okButton;
            inputField.addFocusListener(this);
            inputField.addKeyListener(this);
            okButton.addActionListener(this);
        }

        @AnyLogicInternalAPI
        @Override
        public void actionPerformed(ActionEvent e) {
            commit();
        }

        void commit() {
            if (this.busy) {
                return;
            }
            this.busy = true;
            try {
                if (validateInput()) {
                    RunControlPopupMenu.this.saveSettings();
                    RunControlPopupMenu.this.settings.setStopEnabled(true);
                    RunControlPopupMenu.this.runOrPause(false);
                    return;
                }
                // Invalid input keeps the popup open with the text selected for correction.
                this.inputField.selectAll();
                this.inputField.requestFocus();
            } finally {
                this.busy = false;
            }
        }

        @AnyLogicInternalAPI
        @Override
        public void focusGained(FocusEvent e) {
        }

        @AnyLogicInternalAPI
        @Override
        public void focusLost(FocusEvent e) {
            validateInput();
        }

        @AnyLogicInternalAPI
        @Override
        public void keyPressed(KeyEvent e) {
        }

        @AnyLogicInternalAPI
        @Override
        public void keyReleased(KeyEvent e) {
            validateInput();
            // Key code 10 is KeyEvent.VK_ENTER; validation runs first so the background matches
            // the text before the button is clicked.
            if (e.getKeyCode() == 10) {
                this.okButton.doClick();
            }
        }

        @AnyLogicInternalAPI
        @Override
        public void keyTyped(KeyEvent e) {
            validateInput();
        }

        boolean validateInput() {
            // Only strictly positive numbers pass: "2.5" is valid, "0", "-1" and "abc" are not,
            // and NaN fails because every comparison with it is false.
            boolean valid = parseNumber(this.inputField.getText()) > 0.0d;
            ValidationStyles.setFieldValid(this.inputField, valid);
            return valid;
        }

        // returns NaN for unparsable or infinite input
        static double parseNumber(String text) {
            try {
                // A value such as "1e400" overflows to infinity and becomes NaN, failing later
                // checks; the catch also covers null text, on which trim throws.
                double value = Double.parseDouble(text.trim());
                if (Double.isInfinite(value)) {
                    value = Double.NaN;
                }
                return value;
            } catch (Exception e) {
                return Double.NaN;
            }
        }
    }

    /**
     * Handles the start target, either a number in the start field or a date in the picker,
     * whichever view is showing; Enter in the picker clicks the start button as Enter in the field
     * does through the inherited key handler.
     */
    private final class DatePickerInputHandler extends InputFieldHandler {
        private final DateTimeSpinnerPanel dateField;

        public DatePickerInputHandler(JTextField inputField, DateTimeSpinnerPanel dateField, JButton okButton) {
            super(inputField, okButton);
            this.dateField = dateField;
            dateField.addKeyListener(new KeyAdapter() {
                @Override
                public final void keyReleased(KeyEvent e) {
                    if (e.getKeyCode() == 10) {
                        DatePickerInputHandler.this.okButton.doClick();
                    }
                }
            });
        }

        @Override
        final boolean validateInput() {
            // Two marks are set separately: the field background flags unparsable text, and the
            // text panel border flags a number below the current time while running or paused, or
            // below the start time otherwise. E.g. paused at time 50, "30" keeps a normal
            // background, gets a red border and returns false; "abc" gets a red background but no
            // border.
            double value = parseNumber(this.inputField.getText());
            boolean valid = !Double.isNaN(value);
            ValidationStyles.setFieldValid(this.inputField, valid);
            Engine engine = RunControlPopupMenu.this.presentation.getExperiment().getEngine();
            boolean validDate = value >= ((engine.getState() == Engine.RUNNING || engine.getState() == Engine.PAUSED) ? engine.time() : engine.getStartTime());
            ValidationStyles.setComponentValid(RunControlPopupMenu.this.getTextPanel(), !valid || validDate);
            return validDate;
        }

        @Override
        final void commit() {
            if (this.busy) {
                return;
            }
            this.busy = true;
            try {
                // Only the visible view is checked, the field through validateInput or the picker
                // through getSelectedDate, which is null for a missing or past date; on failure
                // focus moves there and nothing is saved.
                if (RunControlPopupMenu.this.isStartFieldShown()) {
                    if (!validateInput()) {
                        this.inputField.selectAll();
                        this.inputField.requestFocus();
                        return;
                    }
                } else if (this.dateField.getSelectedDate() == null) {
                    this.dateField.requestFocus();
                    return;
                }
                RunControlPopupMenu.this.saveSettings();
                // true selects the stepping branch of runOrPause, which uses the start target
                // rather than a duration.
                RunControlPopupMenu.this.runOrPause(true);
            } finally {
                this.busy = false;
            }
        }
    }
}
