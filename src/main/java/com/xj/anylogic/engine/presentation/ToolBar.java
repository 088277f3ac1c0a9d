package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.ExperimentSimulation;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.presentation.FixedSizeIcon;
import com.xj.anylogic.engine.internal.presentation.ImageDialog;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Represents the model animation tool bar.
 */
public class ToolBar extends JToolBar implements ActionListener, ChangeListener, PopupMenuListener {

    private static final long serialVersionUID = 5721104171135357188L;

    /**
     * Identifies the File part of the tool bar.
     */
    public static final Section FILE = Section.FILE;

    /**
     * Identifies the Execution part of the tool bar.
     */
    public static final Section EXECUTION = Section.EXECUTION;

    /**
     * Identifies the Time Scale part of the tool bar.
     */
    public static final Section TIME_SCALE = Section.TIME_SCALE;

    /**
     * Identifies the Animation part of the tool bar.
     */
    public static final Section ANIMATION = Section.ANIMATION;

    /**
     * Identifies the View part of the tool bar.
     */
    public static final Section VIEW = Section.VIEW;

    /**
     * Identifies the Navigation part of the tool bar.
     */
    public static final Section NAVIGATION = Section.NAVIGATION;

    /**
     * Allows to set the specified tool bar part visible or hidden.
     * @param section the tool bar part to set visible or hidden.
     * @param visible <code>true</code> to make the specified tool bar part
     * visible, <code>false</code> to hide it.
     * @see Section
     */
    public void setSectionVisible(final Section section, final boolean visible) {
        // Each case switches its section's controls through their internal show methods, together
        // with the separator that follows the section. Text fields go through setVisibleNow
        // because their public setVisible does nothing.
        switch (section) {
        case FILE:
            this.openResultsButton.setShownInternal(visible);
            this.saveResultsButton.setShownInternal(visible);
            this.openSnapshotButton.setShownInternal(visible);
            this.saveSnapshotButton.setShownInternal(visible);
            this.firstSeparator.setVisible(visible);
            break;

        case EXECUTION:
            this.runButton.setShownInternal(visible);
            this.stepButton.setShownInternal(visible);
            this.stopButton.setShownInternal(visible);
            this.secondSeparator.setVisible(visible);
            break;

        case TIME_SCALE:
            this.realTimeScaleButton.setShownInternal(visible);
            this.slowDownButton.setShownInternal(visible);
            this.timeScaleField.setVisibleNow(visible);
            this.speedUpButton.setShownInternal(visible);
            this.realTimeToggle.setShownInternal(visible);
            this.thirdSeparator.setVisible(visible);
            break;

        case ANIMATION:
            this.refreshButton.setShownInternal(visible);
            this.adaptiveFramesToggle.setShownInternal(visible);
            this.framesRareButton.setShownInternal(visible);
            this.frameBalanceField.setVisibleNow(visible);
            this.framesFrequentButton.setShownInternal(visible);
            this.antiAliasingToggle.setShownInternal(visible);
            this.enhancedAnimationToggle.setShownInternal(visible);
            // The shaders button appears only while shadersDisabled is set, so once refreshState
            // has cleared that flag, hiding and re-showing the animation section does not bring
            // the button back.
            this.disableShadersButton.setShownInternal(this.shadersDisabled && visible);
            this.fourthSeparator.setVisible(visible);
            break;

        case VIEW:
            this.homeButton.setShownInternal(visible);
            this.zoomOutButton.setShownInternal(visible);
            this.zoomField.setVisibleNow(visible);
            this.zoomInButton.setShownInternal(visible);
            this.fullScreenToggle.setShownInternal(visible);
            this.fifthSeparator.setVisible(visible);
            break;

        case NAVIGATION:
            this.levelTopButton.setShownInternal(visible);
            // The root-level button is shown only for simulation experiments, even when the
            // section itself is made visible.
            this.levelRootButton.setShownInternal(visible && this.presentation.getExperiment() instanceof ExperimentSimulation);
            this.levelUpButton.setShownInternal(visible);
            this.objectTree.setVisible(visible);
            // The replica spinner only applies to an agent that belongs to a replicated
            // population. For an experiment, a non-agent presentable, a missing panel or a hidden
            // section it stays hidden.
            if (visible) {
                Panel panel;
                if ((panel = this.presentation.getPanel()) != null) {
                    final Presentable presentable;
                    if ((presentable = this.presentation.getPanel().getPresentable()) instanceof Agent) {
                        final Agent agent;
                        this.replicaSpinner.setVisible((agent = (Agent)presentable).isReplicated());
                    }
                    else {
                        this.replicaSpinner.setVisible(false);
                    }
                }
                else {
                    this.replicaSpinner.setVisible(false);
                }
            }
            else {
                this.replicaSpinner.setVisible(false);
            }
            this.showAreaButton.setShownInternal(visible);
            this.sixthSeparator.setVisible(visible);
            break;
        }
    }

    /**
     * Allows to set the specified tool bar part enabled or disabled. When a tool bar part is
     * disabled, all its commands are disabled and cannot be used even if they were enabled.
     * All commands are enabled by default.
     * @param section the tool bar part to set enabled or disabled.
     * @param enabled <code>true</code> enables the specified tool bar part, <code>false</code>
     * disables it.
     * @see Section
     */
    public void setSectionEnabled(final Section section, final boolean enabled) {
        // Text fields ignore setEnabled, so the zoom field is switched through setEditable
        // instead. The combo box and the spinner are plain Swing components and take setEnabled
        // directly.
        switch (section) {
        case FILE:
            this.openResultsButton.setEnabledInternal(enabled);
            this.saveResultsButton.setEnabledInternal(enabled);
            this.openSnapshotButton.setEnabledInternal(enabled);
            this.saveSnapshotButton.setEnabledInternal(enabled);
            break;

        case EXECUTION:
            this.runButton.setEnabledInternal(enabled);
            this.stepButton.setEnabledInternal(enabled);
            this.stopButton.setEnabledInternal(enabled);
            break;

        case TIME_SCALE:
            this.realTimeScaleButton.setEnabledInternal(enabled);
            this.slowDownButton.setEnabledInternal(enabled);
            this.speedUpButton.setEnabledInternal(enabled);
            this.realTimeToggle.setEnabledInternal(enabled);
            break;

        case ANIMATION:
            this.refreshButton.setEnabledInternal(enabled);
            this.adaptiveFramesToggle.setEnabledInternal(enabled);
            this.framesRareButton.setEnabledInternal(enabled);
            this.framesFrequentButton.setEnabledInternal(enabled);
            this.antiAliasingToggle.setEnabledInternal(enabled);
            this.enhancedAnimationToggle.setEnabledInternal(enabled);
            this.disableShadersButton.setEnabledInternal(enabled);
            break;

        case VIEW:
            this.homeButton.setEnabledInternal(enabled);
            this.zoomOutButton.setEnabledInternal(enabled);
            this.zoomField.setEditable(enabled);
            this.zoomInButton.setEnabledInternal(enabled);
            this.fullScreenToggle.setEnabledInternal(enabled);
            break;

        case NAVIGATION:
            this.levelTopButton.setEnabledInternal(enabled);
            this.levelRootButton.setEnabledInternal(enabled);
            this.levelUpButton.setEnabledInternal(enabled);
            this.objectTree.setEnabled(enabled);
            this.replicaSpinner.setEnabled(enabled);
            this.showAreaButton.setEnabledInternal(enabled);
            break;
        }
    }

    /**
     * Enable or disable standard context menu represented by a tool bar that provides
     * ability to customize the tool bar.
     * By default, this context menu is enabled.
     * @param enable <code>true</code> enables standard tool bar context menu;
     * <code>false</code> disables it.
     */
    public void setAllowCustomization(final boolean enable) {
        // ContextMenu reads this flag each time it is shown and rebuilds its items if the flag no
        // longer matches the items it currently holds.
        this.allowCustomization = enable;
    }

    /* Updates tool bar's buttons state and icons
     * according to the controller's state.
     * Unless forced, the state is not updated within 200 ms
     * of the previous update.
     */
    final void refreshState(final boolean update) {
        // Ensure we're called from the AWT event thread only.
        if (!SwingUtilities.isEventDispatchThread()) {
            // refreshState may be called from another thread, so the call is rescheduled on the
            // event dispatch thread with the same update flag. This keeps every Swing change below
            // on that thread.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                @Override
                public final void run() {
                    refreshState(update);
                }
            });
            return;
        }

        // An unforced call within 200 ms of the last pass is dropped. For example, if the last
        // pass ran at 10000 ms, an unforced call at 10150 ms returns, while one at 10200 ms runs.
        // The timestamp is recorded only when a pass actually runs.
        final long time = System.currentTimeMillis();
        if (!update && time < this.lastUpdateTime + 200) {
            return;
        }
        this.lastUpdateTime = time;

        final Experiment experiment;
        final Engine engine = (experiment = this.presentation.getExperiment()).getEngine();
        final Panel panel = this.presentation.getPanel();

        // Each file button mirrors whether the experiment currently allows its command.
        this.saveResultsButton.setEnabledInternal(experiment.isCommandEnabled(Experiment.SAVE_RESULTS));
        this.openResultsButton.setEnabledInternal(experiment.isCommandEnabled(Experiment.OPEN_RESULTS));

        this.saveSnapshotButton.setEnabledInternal(experiment.isCommandEnabled(Experiment.SAVE_SNAPSHOT));
        this.openSnapshotButton.setEnabledInternal(experiment.isCommandEnabled(Experiment.OPEN_SNAPSHOT));

        // The action command records which face the run button currently shows, "Run" or "Pause",
        // so the code can detect when that face has to flip.
        final boolean shouldRun = "Run".equals(this.runButton.getActionCommand());
        final boolean canRun = experiment.isCommandEnabled(Experiment.RUN);
        final boolean canPause = experiment.isCommandEnabled(Experiment.PAUSE);
        // The button stays enabled whenever either running or pausing is possible, because the
        // same button does both.
        this.runButton.setEnabledInternal(canRun || canPause);
        // Run is shown when running is possible or pausing is not. For example, canRun false with
        // canPause true gives Pause, and both false gives a disabled Run face.
        final boolean shouldRunNext = canRun | !canPause;
        // Icon, tooltip and command are rewritten only when the face flips or a forced refresh
        // asks for it. Throttled passes therefore do not reset them every time.
        if (update || shouldRun != shouldRunNext) {
            // When runStatus has a stop time enabled, the run face uses the run-until icon and a
            // tooltip formatted with that time instead of the plain run tip.
            this.runButton.setIconInternal(shouldRunNext ?
                    (this.runStatus.isStopEnabled() ?
                            this.presentation.iconRegistry.toolbarRunFor :
                            this.presentation.iconRegistry.toolbarRun) :
                    this.presentation.iconRegistry.toolbarPause);
            this.runButton.setToolTipInternal(shouldRunNext ?
                    (this.runStatus.isStopEnabled() ?
                            String.format(Messages.RUN_UNTIL_TIME_FORMAT, this.runStatus.toDisplayString()) :
                            Messages.RUN_TIP) :
                    Messages.PAUSE_TIP);
            this.runButton.setActionCommandInternal(shouldRunNext ? "Run" : "Pause");
            // runModeButton exists only for simulation experiments. Its popup menu is refreshed
            // only if it has already been created, so the menu matches the new run face.
            if (this.runModeButton != null) {
                this.runModeButton.setToolTipInternal(shouldRunNext ? Messages.RUN_MODE_TIP : Messages.PAUSE_MODE_TIP);
                if (this.runModeButton.hasPopupMenu()) {
                    this.runModeButton.updatePopup();
                }
            }
        }
        this.stepButton.setEnabledInternal(experiment.isCommandEnabled(Experiment.STEP));
        this.stopButton.setEnabledInternal(experiment.isCommandEnabled(Experiment.STOP));

        // The x1 button is offered unless the engine is already in real-time mode at scale 1. Slow
        // down and speed up stop at the Presentation's minimum and maximum scales and work only in
        // real-time mode.
        final boolean realTime = engine.getRealTimeMode();
        final double scale = engine.getRealTimeScale();
        this.realTimeScaleButton.setEnabledInternal(scale != 1 || !realTime);
        this.slowDownButton.setEnabledInternal(realTime && scale > Presentation.minRealTimeScale);
        // Scales below 1 are shown as a reciprocal, and both forms are truncated to int. For
        // example, 4 gives "x4", 0.25 gives "x1/4" and 2.5 gives "x2".
        this.timeScaleField.setText(scale >= 1 ?
                "x" + ((int)scale) :
                "x1/" + ((int)(1 / scale)));
        // The scale field is greyed in virtual time mode, and the virtual time toggle is selected
        // exactly when real time is off.
        this.timeScaleField.setEnabledNow(realTime);
        this.speedUpButton.setEnabledInternal(realTime && scale < Presentation.maxRealTimeScale);
        this.realTimeToggle.setSelected(!realTime);

        this.adaptiveFramesToggle.setSelected(panel.isFrameManagementAdaptive());
        final double frameBalance = panel.getFrameManagementBalance();
        final double framesPerSecond = panel.getFrameRate();
        // In adaptive mode the field shows the frame balance, and the arrows limit it to between
        // 0.25 and 16; for example, 0.2 displays as "5 : 1" and 11.4 as "1 : 11". In fixed mode it
        // shows frames per second, and the arrows work only above 0.1 and below 50.
        if (panel.isFrameManagementAdaptive()) {
            this.framesRareButton.setEnabledInternal(frameBalance < 16);
            // Update the display with the frame balance, for example '1 : 11'.
            this.frameBalanceField.setText(frameBalance < 1 ?
                    ((int)Math.round(1 / frameBalance)) + " : 1" :
                    "1 : " + ((int)Math.round(frameBalance)));
            this.frameBalanceField.setToolTipText(Messages.BALANCE_TOOLTIP);
            this.framesFrequentButton.setEnabledInternal(frameBalance > 0.25);
        }
        else {
            // Rates under 1 use the shared decimal format with English symbols. Larger rates are
            // rounded, so 24.6 becomes 25 followed by the frame rate suffix.
            this.framesRareButton.setEnabledInternal(framesPerSecond > 0.1);
            // Update the display with frames per second.
            this.frameBalanceField.setText(framesPerSecond < 1 ?
                    decimalFormat.format(framesPerSecond) :
                    ((int)Math.round(framesPerSecond)) + Messages.FRAME_RATE_SUFFIX);
            this.frameBalanceField.setToolTipText(Messages.FRAME_RATE_TOOLTIP);
            this.framesFrequentButton.setEnabledInternal(framesPerSecond < 50);
        }
        // Animation parameters 1 and 2 are the states the anti-aliasing and enhanced animation
        // toggles mirror.
        this.antiAliasingToggle.setSelected(panel.isAnimationParameterEnabled(1));
        this.enhancedAnimationToggle.setSelected(panel.isAnimationParameterEnabled(2));
        // Once the panel reports shaders as disabled, the flag is cleared and the button is
        // hidden, and it stays hidden until resetShaders sets the flag again.
        if (this.shadersDisabled && panel.areShadersDisabled()) {
            this.shadersDisabled = false;
            this.disableShadersButton.setShownInternal(false);
        }
        final Presentable presentable = panel.getPresentable();
        // Top and up navigation need an agent on screen. The root button is enabled only when an
        // engine root exists and is not the object already shown.
        this.levelTopButton.setEnabledInternal(presentable instanceof Agent);
        this.levelRootButton.setEnabledInternal(experiment.getEngine().getRoot() != null && presentable != experiment.getEngine().getRoot());
        this.levelUpButton.setEnabledInternal(presentable instanceof Agent);
        final double zoom = panel.getZoom();
        // The zoom buttons keep to the same 25% to 1000% range that ZoomFieldListener clamps to,
        // and they work only while zooming is enabled.
        this.zoomOutButton.setEnabledInternal(this.presentation.isZoomEnabled() && zoom > 0.25);
        this.zoomField.setEditable(this.presentation.isZoomEnabled());
        // While the zoom field owns focus, its text is left alone so a refresh does not overwrite
        // what the user is typing. Otherwise, for example, zoom 1.5 is written as "150%".
        if (!this.zoomField.isFocusOwner()) {
            this.zoomField.setText(formatZoom(zoom));
        }
        this.zoomInButton.setEnabledInternal(this.presentation.isZoomEnabled() && zoom < 10);
        // Full screen needs a frame that is resizable; with no frame the toggle is disabled.
        this.fullScreenToggle.setEnabledInternal(this.presentation.getFrame() != null && this.presentation.getFrame().isResizable());
        this.fullScreenToggle.setSelected(this.presentation.isFullScreen());

        // getViewAreas is called with null and its result is used as a count, so the button is
        // enabled when the shown object has at least one view area.
        this.showAreaButton.setEnabledInternal(presentable.getViewAreas(null) > 0);
    }

    /* Updates the object's tree for the given presentable object. */
    @SuppressWarnings("unchecked")
    final void rebuildTree(final Presentable presentable) {
        // currentPresentable is kept for later rebuilds when the combo popup opens, for the view
        // area menu, and for resolving a path whose first node has no field.
        this.currentPresentable = presentable;
        DefaultMutableTreeNode rootNode;

        // Put a lock on the experiment.
        final Experiment experiment;
        // The write mutex is taken before the read mutex, in the same order actionPerformed uses,
        // so the reflective reads in buildTreeNode run with both experiment locks held.
        synchronized ((experiment = this.presentation.getExperiment()).getMutexWrite_xjal()) {
            // Put a lock on the experiment.
            synchronized (experiment.getMutexRead_xjal()) {
                // Construct the object tree's root node.
                rootNode = buildTreeNode(null, presentable, null, null);
            }
        }

        // Iterate through the object tree depth-first and construct the TreeComboBox's model.
        // For each node the flags tell whether more siblings follow on every level of its path.
        final TreeComboBox combo = this.objectTree;
        // The tree is walked depth-first without recursion. currentEnumeration is the sibling list
        // being consumed, and the two stacks hold the enumerations and flags of the ancestor
        // levels. The root itself is emitted with an empty flag array.
        TreeNode currentNode = rootNode;
        Enumeration currentEnumeration = null;
        final Stack<Boolean> currentFlags = new Stack<Boolean>();
        final Stack<Enumeration> currentEnumerations = new Stack<Enumeration>();
        final DefaultComboBoxModel model = new DefaultComboBoxModel();
        boolean[] lasts;
        while (true) {
            if (currentEnumeration != null) {
                // nextElement has already returned this node, so hasMoreElements on its own level
                // tells whether a later sibling exists. A child of the root gets one flag and a
                // grandchild gets two: one for the ancestor level and one for its own level.
                lasts = new boolean[1 + currentFlags.size()];
                for (int n = 0; n < currentFlags.size(); n++)
                    lasts[n] = currentFlags.get(n);
                lasts[lasts.length - 1] = currentEnumeration.hasMoreElements();
            }
            else {
                lasts = new boolean[0];
            }
            model.addElement(new TreeComboBox.NodeIcon(currentNode, lasts));

            // A leaf ends the current branch. Enumerations are popped until one still has
            // siblings, and when the stack is empty and the current level is exhausted, the walk
            // is finished and the model is installed.
            if (currentNode.getChildCount() <= 0) {
                while (currentEnumeration == null || !currentEnumeration.hasMoreElements()) {
                    if (currentEnumerations.isEmpty()) {
                        combo.setModel(model);
                        // After the model is set, the tooltip names the shown object and the
                        // replica spinner is configured. Anything that is not an Experiment is
                        // cast to Agent here.
                        if (presentable instanceof Experiment) {
                            this.replicaSpinner.setVisible(false);
                            final Experiment expr;
                            this.objectTree.setToolTipText((expr = (Experiment)presentable).getName());
                        } else {
                            Agent agent;
                            this.objectTree.setToolTipText((agent = (Agent)presentable).getFullName());
                            // For a replicated agent, the spinner range runs from 0 to the
                            // population size minus one and its value is the agent's index; the
                            // agent at index 2 of 5 gives maximum 4 and value 2. The spinner is
                            // shown only while the object tree itself is visible.
                            if (agent.isReplicated()) {
                                this.replicaSpinner.setVisible(this.objectTree.isVisible());
                                final SpinnerNumberModel spinnerModel = (SpinnerNumberModel)this.replicaSpinner.getModel();
                                final int max = agent.getPopulation().size() - 1;
                                spinnerModel.setMaximum(max);
                                spinnerModel.setValue(agent.getIndex());
                                this.replicaSpinner.setToolTipText(String.format(Messages.REPLICA_TOOLTIP_FORMAT, max));
                            } else {
                                this.replicaSpinner.setVisible(false);
                            }
                        }
                        return;
                    }
                    currentEnumeration = currentEnumerations.pop();
                    currentFlags.pop();
                }
            }
            else {
                // A node with children becomes the new current level. The level being left is
                // pushed with its sibling flag so it can be resumed later, but nothing is pushed
                // when leaving the root because the root has no enumeration.
                if (currentEnumeration != null) {
                    currentEnumerations.push(currentEnumeration);
                    currentFlags.push(currentEnumeration.hasMoreElements());
                }
                currentEnumeration = currentNode.children();
            }
            // This advances to the next node in depth-first order: the first child right after
            // descending, or the next sibling after popping back from a leaf.
            currentNode = (TreeNode)currentEnumeration.nextElement();
        }
    }

    /* Shows the popup menu of view areas below the Show Area button. */
    final void showSectionMenu() {
        // A fresh menu is built on each request from the current presentable's view areas and
        // opened just below the Show Area button.
        final ToolBar.SectionMenu sectionMenu = new SectionMenu(this.currentPresentable);
        sectionMenu.show(
                this,
                this.showAreaButton.getX(),
                this.showAreaButton.getY() + this.showAreaButton.getHeight());
    }

    /**
     * Opens the shared context menu just below the customize button. ContextMenu.show then
     * refreshes its items and decides whether there is anything to display.
     */
    final void showContextMenu() {
        this.contextMenu.show(
                this,
                this.customizeButton.getX(),
                this.customizeButton.getY() + this.customizeButton.getHeight());
    }

    /**
     * Public visibility calls are ignored, so only setVisibleInternal can show or hide the tool
     * bar.
     */
    @Override
    public void setVisible(final boolean aFlag) {
    }

    /**
     * Component.setVisible routes through show(boolean), so forceVisible opens the show and hide
     * overrides for the duration of the super call. The finally block closes them again even if
     * that call throws.
     */
    final void setVisibleInternal(final boolean aFlag) {
        this.forceVisible = true;
        try {
            super.setVisible(aFlag);
        }
        finally {
            this.forceVisible = false;
        }
    }

    /**
     * Blocked unless the call comes through setVisibleInternal.
     */
    @Override
    @AnyLogicInternalAPI
    public void hide() {
        if (this.forceVisible) {
            super.hide();
        }
    }

    /**
     * Blocked unless the call comes through setVisibleInternal.
     */
    @Override
    @AnyLogicInternalAPI
    public void show(final boolean aFlag)
    {
        if (this.forceVisible) {
            super.show(aFlag);
        }
    }

    /**
     * True only inside setVisibleInternal.
     */
    private boolean forceVisible = false;

    /* Adds a message to the tool bar.
     * @param message the message to add.
     */
    final void addMessage(final String message) {
        // The message set and the warning label are created on the first message. A LinkedHashSet
        // keeps the messages in arrival order and drops exact duplicates.
        if (this.messages == null) {
            this.messages = new LinkedHashSet<String>();
            this.messageLabel = new JLabel(this.presentation.iconRegistry.toolbarWarning);
            this.messageLabel.setToolTipText(Messages.MESSAGE_TIP);
            this.messageLabel.addMouseListener(new MouseAdapter() {
                @Override
                public final void mousePressed(final MouseEvent e) {
                    // Pressing the label shows every collected message in one warning dialog, one
                    // message per line, joined with the platform line separator and with no
                    // trailing separator.
                    final StringBuilder text = new StringBuilder();
                    final Iterator<String> iter = ToolBar.this.messages.iterator();
                    while (iter.hasNext()) {
                        text.append(iter.next());
                        if (iter.hasNext()) {
                            text.append(EngineHelpers.lineSeparator);
                        }
                    }
                    JOptionPane.showMessageDialog(
                            ToolBar.this.presentation.getContainer(),
                            text.toString(),
                            Messages.MESSAGE_DIALOG_TITLE,
                            JOptionPane.WARNING_MESSAGE);
                }
            });
            // Platform code 789 uses the grid bag layout.
            if (EngineHelpers.detectPlatform() != 789) {
                // Inserting at count minus one places the label just before the last component,
                // which after construction is the logo button, so the logo stays at the end.
                this.add(this.messageLabel, this.getComponentCount() - 1);
            }
            else {
                final GridBagConstraints c;
                (c = new GridBagConstraints()).weightx = 0;
                c.weighty = 1;
                c.fill = GridBagConstraints.NONE;
                c.anchor = GridBagConstraints.CENTER;
                c.gridy = 0;
                // Grid bag cells are placed by gridx, so the logo is taken out with super.remove,
                // which bypasses this class's logo guard. It is then re-added in the column after
                // the label.
                if (this.getComponent(this.getComponentCount() - 1) == this.logoButton) {
                    super.remove(this.getComponentCount() - 1);
                    c.gridx = this.getComponentCount();
                    this.add(this.messageLabel, c.clone());
                    ++c.gridx;
                    this.add(this.logoButton, c.clone());
                    ++c.gridx;
                }
                else {
                    // If the logo is not the last component, the label simply takes the next free
                    // column.
                    c.gridx = this.getComponentCount();
                    this.add(this.messageLabel, c);
                }
            }
        }
        // Only a message not seen before starts a blink; a repeated message leaves the label
        // unchanged.
        if (this.messages.add(message)) {
            final Timer blinkTimer;
            (blinkTimer = new Timer(500, null)).setInitialDelay(1000);
            blinkTimer.addActionListener(new ActionListener() {
                private Icon blinkIcon = new FixedSizeIcon(ToolBar.this.presentation.iconRegistry.toolbarWarning);
                private int blinkCount = 16;
                @Override
                public final void actionPerformed(final ActionEvent e) {
                    // Even counts show the FixedSizeIcon built from the warning icon and odd
                    // counts show the plain warning icon. Counting down from 16, the last tick
                    // runs at count 1 and leaves the plain icon before the timer stops at 0.
                    ToolBar.this.messageLabel.setIcon(
                            this.blinkCount % 2 == 0 ?
                            this.blinkIcon :
                                ToolBar.this.presentation.iconRegistry.toolbarWarning);
                    --this.blinkCount;
                    if (this.blinkCount == 0) {
                        blinkTimer.stop();
                    }
                }
            });
            blinkTimer.start();
        }
    }

    /* Represents a tool bar part */
    public enum Section {
        /**
         * File tool bar part
         *
         */
        FILE,

        /**
         * Execution tool bar part
         */
        EXECUTION,

        /**
         * Time Scale tool bar part
         */
        TIME_SCALE,

        /**
         * Animation tool bar part
         */
        ANIMATION,

        /**
         * View tool bar part
         */
        VIEW,

        /**
         * Navigation tool bar part
         */
        NAVIGATION
    }

    /* Represents the tool bar context menu which allows the user
     * to hide or show its separate parts.
     */
    private final class ContextMenu extends JPopupMenu implements ActionListener {

        private static final long serialVersionUID = 3134695023516730593L;

        /**
         * Both item classes route their clicks to the enclosing menu's actionPerformed.
         */
        private final class CheckMenuItem extends JCheckBoxMenuItem {

            private static final long serialVersionUID = -174378769051568888L;

            CheckMenuItem(final String text) {
                super(text);
                this.addActionListener(ContextMenu.this);
            }
        }

        private final class MenuItem extends JMenuItem {

            private static final long serialVersionUID = -174378769051568888L;

            MenuItem(final String text) {
                super(text);
                this.addActionListener(ContextMenu.this);
            }
        }

        /**
         * The section check items hold no state of their own; show sets their check marks from the
         * tool bar's current visibility each time.
         */
        private CheckMenuItem fileItem = new CheckMenuItem(Messages.FILE_MENU_TITLE);

        private CheckMenuItem executionItem = new CheckMenuItem(Messages.EXECUTION_MENU_TITLE);

        private CheckMenuItem timeScaleItem = new CheckMenuItem(Messages.TIME_SCALE_MENU_TITLE);

        private CheckMenuItem animationItem = new CheckMenuItem(Messages.ANIMATION_MENU_TITLE);

        private CheckMenuItem viewItem = new CheckMenuItem(Messages.VIEW_MENU_TITLE);

        private CheckMenuItem navigationItem = new CheckMenuItem(Messages.NAVIGATION_MENU_TITLE);

        /**
         * Created in addItems only when real time is available, so this field may stay null.
         */
        private CheckMenuItem appletItem = null;

        /**
         * Set only when the reflective action lookup returns an action.
         */
        private JMenuItem actionItem = null;

        private JMenuItem customizeItem = new MenuItem(Messages.CUSTOMIZE_MENU_TITLE);

        /**
         * The items are added at construction. The tool bar's allowCustomization is read here and
         * already holds true from its field initializer, because the tool bar constructor builds
         * this menu.
         */
        ContextMenu(final Presentation presentation) {
            super();

            EngineHelpers.disableLightWeightPopup(this);

            addItems(presentation);
        }

        private void addItems(final Presentation presentation) {
            // first records whether any group has been added yet, so separators go only between
            // groups and never at the top.
            boolean first = true;
            if (ToolBar.this.allowCustomization) {
                this.add(fileItem);
                this.addSeparator();
                this.add(executionItem);
                this.add(timeScaleItem);
                this.addSeparator();
                this.add(animationItem);
                this.add(viewItem);
                this.add(navigationItem);
                first = false;
            }
            if (presentation.isRealTimeAvailable()) {
                if (!first) {
                    this.addSeparator();
                }
                this.appletItem = new CheckMenuItem(Messages.APPLET_MENU_TITLE);
                this.add(appletItem);
                first = false;
            }
            // Outside standalone mode, an optional extra action item and the customize item are
            // appended.
            if (!presentation.isStandalone()) {
                if (!first) {
                    this.addSeparator();
                }
                Action action = null;
                // The extra action is looked up by reflection, using a class name and a method
                // name held as PackedString values. The method takes the presentation as its only
                // argument and is invoked with the class object as target. Any failure other than
                // ThreadDeath is swallowed, and the item is simply left out.
                if (presentation.getMode() != Presentation.MODE_APPLET) {
                    try {
                        final Class<?> actionProviderClass = Class.forName((new PackedString(new long[] {
                                8034672840737428838L, 8212404512224613709L, -6765599855546990218L, 4579809072243300228L, 6873543401906726962L
                        })).toString());
                        action = (Action)actionProviderClass.getMethod(
                                (new PackedString(new long[] {
                                        3807514215397454957L, 905197092610157713L
                                })).toString(),
                                Object.class).invoke(actionProviderClass, presentation);
                    }
                    catch (final Throwable e) {
                        EngineHelpers.rethrowIfThreadDeath(e);
                    }
                }
                if (action != null) {
                    this.actionItem = new JMenuItem(action);
                    this.add(this.actionItem);
                }
                this.add(customizeItem);
            }
        }

        @Override
        public final void show(final Component invoker, final int x, final int y) {
            // The menu is rebuilt when allowCustomization no longer matches whether the first item
            // is the File item. For example, after setAllowCustomization(false) the section items
            // are dropped the next time the menu opens.
            if (ToolBar.this.allowCustomization != (this.getComponentCount() > 0 && this.getComponent(0) == this.fileItem)) {
                this.removeAll();
                this.addItems(ToolBar.this.presentation);
            }
            // Each check mark mirrors one representative control of its section. The time scale
            // and navigation items are enabled only for simulation experiments and show as
            // unchecked otherwise.
            if (ToolBar.this.allowCustomization) {
                final boolean simulation;
                simulation = ToolBar.this.presentation.getExperiment() instanceof ExperimentSimulation;
                this.fileItem.setSelected(ToolBar.this.openSnapshotButton.isVisible());
                this.executionItem.setSelected(ToolBar.this.runButton.isVisible());
                this.timeScaleItem.setSelected(simulation && ToolBar.this.realTimeScaleButton.isVisible());
                this.timeScaleItem.setEnabled(simulation);
                this.animationItem.setSelected(ToolBar.this.adaptiveFramesToggle.isVisible());
                this.viewItem.setSelected(ToolBar.this.homeButton.isVisible());
                this.navigationItem.setSelected(simulation && ToolBar.this.objectTree.isVisible());
                this.navigationItem.setEnabled(simulation);
            }
            if (this.appletItem != null) {
                this.appletItem.setSelected(ToolBar.this.presentation.isTimerActive());
            }

            // With customization off, no real-time option and standalone mode, the menu has no
            // items and is not shown at all.
            if (this.getComponentCount() > 0) {
                super.show(invoker, x, y);
            }
        }

        @Override
        @AnyLogicInternalAPI
        public final void actionPerformed(final ActionEvent e) {
            final JMenuItem menuItem;
            // The check item has already toggled itself when this runs, so checked is the new
            // state requested by the user.
            final boolean checked = (menuItem = (JMenuItem)e.getSource()).isSelected();
            if (menuItem == this.fileItem) {
                ToolBar.this.setSectionVisible(ToolBar.FILE, checked);
            }
            else if (menuItem == this.executionItem) {
                ToolBar.this.setSectionVisible(ToolBar.EXECUTION, checked);
            }
            else if (menuItem == this.timeScaleItem) {
                ToolBar.this.setSectionVisible(ToolBar.TIME_SCALE, checked);
            }
            else if (menuItem == this.animationItem) {
                ToolBar.this.setSectionVisible(ToolBar.ANIMATION, checked);
            }
            else if (menuItem == this.viewItem) {
                ToolBar.this.setSectionVisible(ToolBar.VIEW, checked);
            }
            else if (menuItem == this.navigationItem) {
                ToolBar.this.setSectionVisible(ToolBar.NAVIGATION, checked);
            }
            else if (menuItem == this.appletItem && this.appletItem != null) {
                ToolBar.this.presentation.setTimerActive(checked);
            }
            else if (menuItem != this.actionItem) {
                if (menuItem == this.customizeItem) {
                    ImageDialog.showDialog(ToolBar.this.presentation);
                }
            }
        }
    }

    /**
     * The node kind decides how actionPerformed resolves a path step and whether the renderer
     * greys the entry out.
     */
    private enum NodeType {
        EXPERIMENT,
        ROOT,
        ACTIVE_OBJECT,
        NON_EMPTY_REPLICATED_ACTIVE_OBJECT,
        EMPTY_REPLICATED_ACTIVE_OBJECT,
    }

    /* Represents the tree item corresponding to an active object field in another active object. */
    private static final class TreeItem implements Comparable<TreeItem> {

        public TreeItem(final NodeType type, final Field field, final String label) {
            this.type = type;
            this.field = field;
            this.label = label;
        }

        public final NodeType getType() {
            return this.type;
        }

        public final Field getField() {
            return this.field;
        }

        @Override
        public final String toString() {
            return this.label;
        }

        /**
         * Labels are ordered without regard to case, which is what insertSorted uses to keep
         * siblings alphabetical; for example, "bus" sorts before "Car".
         */
        @Override
        public final int compareTo(final TreeItem item) {
            return this.label.compareToIgnoreCase(item.label);
        }

        /**
         * Because && binds tighter than ||, a node is selectable when it has a field and is not an
         * empty population, or when it is the experiment or root node. A top agent node built
         * without a field is therefore drawn greyed.
         */
        public final boolean isSelectable() {
            return this.field != null && this.type != NodeType.EMPTY_REPLICATED_ACTIVE_OBJECT ||
                    this.type == NodeType.EXPERIMENT || this.type == NodeType.ROOT;
        }

        private final NodeType type;

        private final Field field;

        private final String label;
    }

    /* Represents the popup menu filled with the view areas
     * of the given presentable object.
     */
    private final class SectionMenu extends JPopupMenu {

        private static final long serialVersionUID = 7744684885991768822L;

        /**
         * The constructor does nothing else but fill this menu from the view areas of the given
         * object.
         */
        SectionMenu(final Presentable currentPresentable) {
            new ViewAreaNavigator(ToolBar.this.presentation, currentPresentable).populateMenu(this);
        }
    }

    /* An action and focus listener for the zoom text field.
     * The new zoom level will be applied when the user enters a new positive value
     * and presses the Enter key or switches the focus out of the field.
     */
    private final class ZoomFieldListener implements ActionListener, FocusListener, KeyListener {

        /**
         * The pattern accepts 1 to 9 digits with an optional fraction of 1 to 9 digits, an
         * optional percent sign and surrounding spaces. " 150 % " and "87.5" match, while "1e3",
         * "-50" and "" do not.
         */
        private Pattern zoomPattern;

        /**
         * Guards against re-entry: moving focus away inside applyZoom raises focusLost, which
         * would otherwise call applyZoom again.
         */
        private boolean applying;

        /**
         * Creates the listener.
         */
        ZoomFieldListener() {
            super();

            this.zoomPattern = Pattern.compile("\\s*(\\d{1,9}(?:\\.\\d{1,9})?)\\s*\\%?\\s*");
            this.applying = false;
        }

        @Override
        public final void actionPerformed(final ActionEvent e) {
            applyZoom(e);
        }

        /* Applies zoom to the presentation.
         * @param e the source event. It must have getSource() returning the source ToolBarTextField instance.
         */
        private void applyZoom(final AWTEvent e) {
            if (this.applying) {
                return;
            }
            this.applying = true;
            final ToolBar.ToolBarTextField field;
            final Panel panel = ToolBar.this.presentation.getPanel();
            final double zoom;
            // Unparsable text is replaced by the panel's current zoom, and the field's error style
            // is removed.
            if (Double.isNaN(zoom = parseZoom(field = (ToolBar.ToolBarTextField)e.getSource()))) {
                field.setText(ToolBar.formatZoom(panel.getZoom()));
                ValidationStyles.setFieldValid(field, true);
            }
            else {
                // The typed percentage is clamped to 25% to 1000%; for example, "1200" becomes 10
                // and "10" becomes 0.25.
                final double newZoom = zoom > 10 ? 10 : zoom < 0.25 ? 0.25 : zoom;
                panel.setZoomAt(newZoom, false, null);
                // The formatted zoom value may differ from the user input, round it.
                ToolBar.this.refreshState(true);
            }
            // Focus moves to the tool bar so the field stops owning it. refreshState writes the
            // zoom text only while the field is not focused, so a later refresh shows the clamped,
            // rounded value.
            if (field.isFocusOwner()) {
                ToolBar.this.requestFocus();
            }
            this.applying = false;
        }

        /* Parses the zoom value from the field's text.
         * Returns NaN in case of a parse error.
         */
        private double parseZoom(final ToolBar.ToolBarTextField field) {
            Matcher matcher;
            if (!(matcher = this.zoomPattern.matcher(field.getText())).matches()) {
                return Double.NaN;
            }
            try {
                // The pattern already guarantees digits, so the catch is only a fallback. Dividing
                // by 100 turns "150" into a zoom factor of 1.5.
                return Double.parseDouble(matcher.group(1)) / 100;
            }
            catch (final Exception e) {
            }
            return Double.NaN;
        }

        @Override
        public final void focusGained(final FocusEvent e) {
        }

        @Override
        public final void focusLost(final FocusEvent e) {
            applyZoom(e);
        }

        @Override
        public final void keyPressed(final KeyEvent e) {
        }

        @Override
        public final void keyReleased(final KeyEvent e) {
            // The style is checked again after every key, so the field is marked invalid as soon
            // as its text stops matching the pattern and valid again once it matches.
            updateZoomStyle(e);
        }

        @Override
        public final void keyTyped(final KeyEvent e) {
            updateZoomStyle(e);
        }

        private void updateZoomStyle(final KeyEvent e) {
            final ToolBar.ToolBarTextField field;
            ValidationStyles.setFieldValid(field = (ToolBar.ToolBarTextField)e.getSource(), !Double.isNaN(parseZoom(field)));
        }
    }

    /* An auxiliary class used as a tool bar's text components. */
    private static final class ToolBarTextField extends JTextField {

        private static final long serialVersionUID = 4143748195635903349L;

        /**
         * Every instance has a fixed 50x20 size and starts read-only; the zoom field is made
         * editable later by refreshState and setSectionEnabled.
         */
        ToolBarTextField(final int width, final String tip) {
            final Dimension size = new Dimension(50, 20);
            this.setMinimumSize(size);
            this.setPreferredSize(size);
            this.setMaximumSize(size);
            this.setHorizontalAlignment(JTextField.CENTER);
            this.setEditable(false);
            this.setToolTipText(tip);
        }

        /**
         * Public setVisible and setEnabled do nothing; the tool bar changes these fields only
         * through setVisibleNow and setEnabledNow.
         */
        @Override
        public final void setVisible(final boolean b) {}

        final void setVisibleNow(final boolean b) {
            super.setVisible(b);
        }

        @Override
        public final void setEnabled(final boolean b) {}

        final void setEnabledNow(final boolean b) {
            super.setEnabled(b);
        }
    }

    /* A spinner's change listener. Shows the population member with the index chosen in the replica spinner. */
    @Override
    @AnyLogicInternalAPI
    public void stateChanged(final ChangeEvent e) {
        // The population is read from the agent on the panel at the time of the change. If the
        // chosen value is above the last index, for example 8 after the population shrank from 10
        // to 6, it is lowered to 5, and the spinner maximum and tooltip are updated. The member at
        // that index is then shown.
        final JSpinner replicaSpinner;
        int value = ((Integer)(replicaSpinner = (JSpinner)e.getSource()).getValue()).intValue();
        final Agent agent;
        final AgentList<?> list;
        final int maxValue = (list = (agent = (Agent)this.presentation.getPanel().getPresentable()).getPopulation()).size() - 1;
        if (value > maxValue) {
            value = maxValue;
            ((SpinnerNumberModel)replicaSpinner.getModel()).setMaximum(maxValue);
            replicaSpinner.setToolTipText(String.format(Messages.REPLICA_CLAMP_FORMAT, maxValue));
        }
        this.presentation.setPresentable(list.get(value));
    }

    /**
     * This re-arms the shaders button, which is shown only if the animation section is visible,
     * judged by the adaptive frames toggle.
     */
    final void resetShaders() {
        this.shadersDisabled = true;
        this.disableShadersButton.setShownInternal(this.adaptiveFramesToggle.isVisible());
    }

    /**
     * The scale is truncated rather than rounded: 2.7 gives "x2", and 0.3 gives 1/0.3, about 3.33,
     * shown as "x1/3".
     */
    private static String formatTimeScale(final double scale) {
        return scale >= 1 ?
                "x" + Integer.toString((int)scale) :
                    "x1/" + Integer.toString((int)(1 / scale));
    }

    /**
     * For example, 0.5 uses the decimal format, and 29.6 rounds to 30 followed by the suffix.
     */
    private static String formatFrameRate(final double framesPerSecond) {
        return framesPerSecond < 1 ? decimalFormat.format(framesPerSecond) :
                Integer.toString((int)Math.round(framesPerSecond)) + Messages.FRAME_RATE_SUFFIX;
    }

    /**
     * For example, 0.3 gives round(3.33) = 3 and shows "3 : 1", while 2.6 shows "1 : 3".
     */
    private static String formatFrameBalance(final double frameBalance) {
        return frameBalance < 1 ?
                ((int)Math.round(1 / frameBalance)) + " : 1" :
                "1 : " + ((int)Math.round(frameBalance));
    }

    /**
     * Turns a zoom factor into a rounded percentage: 0.875 becomes "88%" and 1 becomes "100%".
     */
    private static String formatZoom(final double zoom) {
        return Integer.toString((int)Math.round(100*zoom)) + '%';
    }

    /**
     * The controls are created once in the constructor; the section methods and refreshState
     * change only their visibility, enabled state, text, icons and selection.
     */
    private final Presentation.ToolButton openResultsButton;
    private final Presentation.ToolButton saveResultsButton;
    private final Presentation.ToolButton openSnapshotButton;
    private final Presentation.ToolButton saveSnapshotButton;
    // The gap separator between the file loading/saving section and execution control section.
    private final javax.swing.JToolBar.Separator firstSeparator;
    private final Presentation.ToolButton runButton;
    private final Presentation.PopupButton runModeButton;
    /**
     * Holds the run-until settings. refreshState reads them for the run button face, and the run
     * control popup menu receives the same instance.
     */
    final ExperimentTimeSettings runStatus = new ExperimentTimeSettings();
    private final Presentation.ToolButton stepButton;
    private final Presentation.ToolButton stopButton;
    // The gap separator between the execution control section and the real-time-scale section.
    private final javax.swing.JToolBar.Separator secondSeparator;
    private final Presentation.ToolButton realTimeScaleButton;
    private final Presentation.ToolButton slowDownButton;
    private final ToolBar.ToolBarTextField timeScaleField;
    private final Presentation.ToolButton speedUpButton;
    private final Presentation.ToggleButton realTimeToggle;
    // The gap separator between the real-time-scale section and the frames-management section.
    private final javax.swing.JToolBar.Separator thirdSeparator;
    private final Presentation.ToolButton refreshButton;
    private final Presentation.ToggleButton adaptiveFramesToggle;
    private final Presentation.ToolButton framesRareButton;
    private final ToolBar.ToolBarTextField frameBalanceField;
    private final Presentation.ToolButton framesFrequentButton;
    private final Presentation.ToggleButton antiAliasingToggle;
    private final Presentation.ToggleButton enhancedAnimationToggle;
    /**
     * Set by resetShaders and cleared by refreshState once the panel reports shaders as disabled.
     * It decides whether the shaders button may be shown.
     */
    private boolean shadersDisabled = false;
    private final Presentation.ToolButton disableShadersButton;
    // The gap separator between the frames-management section and the zoom section.
    private final javax.swing.JToolBar.Separator fourthSeparator;
    private final Presentation.ToolButton homeButton;
    private final Presentation.ToolButton zoomOutButton;
    private final ToolBar.ToolBarTextField zoomField;
    private final Presentation.ToolButton zoomInButton;
    private final Presentation.ToggleButton fullScreenToggle;
    // The gap separator between the zoom section and the object tree section.
    private final javax.swing.JToolBar.Separator fifthSeparator;
    private final Presentation.ToolButton levelTopButton;
    private final Presentation.ToolButton levelRootButton;
    private final Presentation.ToolButton levelUpButton;
    private final TreeComboBox objectTree;
    private final JSpinner replicaSpinner;
    // The gap separator between the object tree section and the context menu button.
    private final javax.swing.JToolBar.Separator sixthSeparator;
    private final Presentation.ToolButton customizeButton;
    private final Presentation.FixedButton logoButton;
    /**
     * Starting at Long.MIN_VALUE keeps lastUpdateTime + 200 far below the current time, so the
     * first call is never skipped by the time check.
     */
    private long lastUpdateTime = Long.MIN_VALUE;
    /**
     * The last object the tree was built for; null until the first rebuildTree.
     */
    private Presentable currentPresentable = null;
    /**
     * Read by ContextMenu each time it is shown; true by default.
     */
    private boolean allowCustomization = true;
    final Presentation presentation;
    /**
     * Created lazily, together with messageLabel, by the first addMessage.
     */
    private Set<String> messages = null;
    private JLabel messageLabel;
    private final ContextMenu contextMenu;
    /**
     * True while popupMenuWillBecomeVisible reopens the popup, so the nested notification is
     * ignored.
     */
    private boolean updatingPopup = false;
    private final Presentation.ToolButton showAreaButton;

    /**
     * English symbols make the decimal separator "." whatever the default locale is.
     */
    private static final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
    private static final DecimalFormat decimalFormat = new DecimalFormat(Messages.DECIMAL_FORMAT_PATTERN, symbols);

    ToolBar(final Presentation presentation) {
        super();

        final int platform;
        final boolean paranoid;
        // Platform code 789 uses the grid bag layout.
        if (!(paranoid = (platform = EngineHelpers.detectPlatform()) != 789)) {
            this.setLayout(new java.awt.GridBagLayout());
        }

        this.presentation = presentation;
        // The menu is built after the presentation is stored, because addItems reads both the
        // presentation and allowCustomization.
        this.contextMenu = new ContextMenu(presentation);
        this.setFloatable(false);
        final Dimension buttonSize = new Dimension(16, 22);
        // JToolBar.isRollover is the standard Swing client property that makes tool bar buttons
        // paint their border only while the mouse is over them.
        this.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        this.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 8, 2, 4));
        final IconSet theme = presentation.iconRegistry;

        this.openResultsButton = presentation.new ToolButton(
                theme.toolbarOpenExperiment, Presentation.SAVE_SNAPSHOT_ACTION, Messages.OPEN_RESULTS_TIP);
        this.saveResultsButton = presentation.new ToolButton(
                theme.toolbarSaveExperiment, Presentation.EXPORT_CSV_ACTION, Messages.SAVE_RESULTS_TIP);
        this.openSnapshotButton = presentation.new ToolButton(
                theme.toolbarOpen, Presentation.OPEN_SNAPSHOT_ACTION, Messages.OPEN_SNAPSHOT_TIP);
        this.saveSnapshotButton = presentation.new ToolButton(
                theme.toolbarSave, Presentation.SAVE_MODEL_ACTION, Messages.SAVE_SNAPSHOT_TIP);
        this.firstSeparator = new javax.swing.JToolBar.Separator(buttonSize);
        this.runButton = presentation.new ToolButton(theme.toolbarRun, "Run", Messages.RUN_TIP);
        // The run mode drop-down is created only for simulation experiments; for other experiments
        // the field stays null, and refreshState and the layout code check for that.
        this.runModeButton = presentation.getExperiment() instanceof ExperimentSimulation ?
                new ToolBarPopupButton(this, presentation, this.runButton, Messages.RUN_TIP) : null;
        this.stepButton = presentation.new ToolButton(theme.toolbarStep, "Step", Messages.STEP_TIP);
        this.stopButton = presentation.new ToolButton(theme.toolbarStop, "Stop", Messages.STOP_TIP);
        this.secondSeparator = new javax.swing.JToolBar.Separator(buttonSize);
        this.realTimeScaleButton = presentation.new ToolButton(
                theme.toolbarX1, "RTScaleX1", Messages.RT_SCALE_X1_TIP);
        this.slowDownButton = presentation.new ToolButton(theme.toolbarSlowDown, "SlowDown", Messages.SLOW_DOWN_TIP);
        this.timeScaleField = new ToolBarTextField(50, Messages.TIME_SCALE_TIP);
        this.speedUpButton = presentation.new ToolButton(theme.toolbarSpeedUp, "SpeedUp", Messages.SPEED_UP_TIP);
        this.realTimeToggle = presentation.new ToggleButton(theme.toolbarVirtualTime, "VT", Messages.VT_TIP);
        this.thirdSeparator = new javax.swing.JToolBar.Separator(buttonSize);
        this.refreshButton = presentation.new ToolButton(theme.toolbarRefresh, "Refresh", Messages.REFRESH_TIP);
        this.adaptiveFramesToggle = presentation.new ToggleButton(
                theme.toolbarFrameRate, "AdaptiveFR", Messages.ADAPTIVE_FR_TIP);
        this.framesRareButton = presentation.new ToolButton(
                theme.toolbarFramesDown, "FramesRare", Messages.FRAMES_RARE_TIP);
        this.frameBalanceField = new ToolBarTextField(50, Messages.FRAME_BALANCE_TIP);
        this.framesFrequentButton = presentation.new ToolButton(
                theme.toolbarFramesUp, "FramesFrequent", Messages.FRAMES_FREQUENT_TIP);
        this.antiAliasingToggle = presentation.new ToggleButton(
                theme.toolbarAntiAliasing, "AntiAliasing", Messages.ANTI_ALIASING_TIP);
        this.enhancedAnimationToggle = presentation.new ToggleButton(
                theme.toolbarEnhancedModelAnimation, "SDEnhancedAnimation", Messages.ENHANCED_ANIMATION_TIP);
        this.disableShadersButton = presentation.new ToolButton(
                theme.toolbarDisableShaders, "DisableShaders", Messages.DISABLE_SHADERS_TIP);
        // shadersDisabled is false at construction, so the shaders button starts hidden.
        if (!this.shadersDisabled) {
            this.disableShadersButton.setShownInternal(false);
        }
        this.fourthSeparator = new javax.swing.JToolBar.Separator(buttonSize);
        this.homeButton = presentation.new ToolButton(theme.toolbarHome, "Home", Messages.HOME_TIP);
        this.zoomOutButton = presentation.new ToolButton(theme.toolbarZoomOut, "ZoomOut", Messages.ZOOM_OUT_TIP);
        this.zoomField = new ToolBarTextField(50, Messages.ZOOM_FIELD_TIP);
        // One listener instance handles Enter, focus loss and key events, so its applying guard
        // covers all of these paths.
        final ZoomFieldListener zoomFieldListener;
        zoomField.addActionListener((zoomFieldListener = this.new ZoomFieldListener()));
        zoomField.addFocusListener(zoomFieldListener);
        zoomField.addKeyListener(zoomFieldListener);
        this.zoomInButton = presentation.new ToolButton(theme.toolbarZoomIn, "ZoomIn", Messages.ZOOM_IN_TIP);
        this.fullScreenToggle = presentation.new ToggleButton(
                theme.toolbarFullScreen, "FullScreen", Messages.FULL_SCREEN_TIP);
        this.fifthSeparator = new javax.swing.JToolBar.Separator(buttonSize);
        this.levelTopButton = presentation.new ToolButton(theme.toolbarLevelTop, "LevelTop", Messages.LEVEL_TOP_TIP);
        this.levelRootButton = presentation.new ToolButton(
                theme.toolbarLevelRoot, "LevelRoot", Messages.LEVEL_ROOT_TIP);
        this.levelUpButton = presentation.new ToolButton(theme.toolbarLevelUp, "LevelUp", Messages.LEVEL_UP_TIP);
        this.objectTree = new TreeComboBox(presentation.getContainer());
        // The renderer greys out entries that cannot be selected. The root entry, whose node has
        // no parent, is always drawn normally, and other entries follow their TreeItem's
        // isSelectable.
        this.objectTree.setRenderer(new TreeComboBox.TreeNodeRenderer() {
            private static final long serialVersionUID = 2787469906448660645L;

            @Override
            public final java.awt.Component getListCellRendererComponent(
                    final JList list,
                    final Object value,
                    final int index,
                    final boolean isSelected,
                    final boolean cellHasFocus) {
                final java.awt.Component component;
                if ((component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus)) instanceof JComponent) {
                    final JComponent renderer = (JComponent)component;
                    boolean selectable = true;
                    if (value instanceof TreeComboBox.NodeIcon) {
                        DefaultMutableTreeNode treeNode;
                        TreeItem item;
                        if ((treeNode = (DefaultMutableTreeNode)((TreeComboBox.NodeIcon)value).getNode()).getParent() != null && !(item = (TreeItem)treeNode.getUserObject()).isSelectable()) {
                            selectable = false;
                        }
                    }
                    renderer.setForeground(
                            selectable ?
                                    (isSelected ? list.getSelectionForeground() : list.getForeground()) :
                                        SystemColor.textInactiveText);
                }
                return component;
            }
        });

        final Dimension treeSize = new Dimension(120, 20);
        this.objectTree.setPreferredSize(treeSize);
        this.objectTree.setMaximumSize(treeSize);
        // The tool bar itself handles combo selection through actionPerformed, popup opening
        // through popupMenuWillBecomeVisible and spinner changes through stateChanged.
        this.objectTree.addActionListener(this);
        this.objectTree.addPopupMenuListener(this);
        // The spinner starts with the range 0 to 0; rebuildTree sets its maximum and value for
        // replicated agents.
        this.replicaSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 0, 1));
        final Dimension spinnerSize = new Dimension(75, 20);
        this.replicaSpinner.setPreferredSize(spinnerSize);
        this.replicaSpinner.setMaximumSize(spinnerSize);
        this.replicaSpinner.addChangeListener(this);
        this.showAreaButton = presentation.new ToolButton(theme.toolbarShowArea, "ShowArea", Messages.SHOW_AREA_TIP);
        this.sixthSeparator = new javax.swing.JToolBar.Separator(buttonSize);
        this.customizeButton = presentation.new ToolButton(
                theme.toolbarCustomize, "CustomizeToolBar", Messages.CUSTOMIZE_TIP);
        this.logoButton = presentation.new FixedButton(
                theme.toolbarLogoHighlighted, "Logo", Messages.LOGO_TIP);
        // The constraints describe one row of components at natural size. Each add receives a
        // clone, so later gridx increments do not change constraints already passed to the layout.
        final GridBagConstraints c;
        (c = new GridBagConstraints()).weightx = 0;
        c.weighty = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.gridy = 0;
        c.gridx = 0;
        this.add(this.openResultsButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.saveResultsButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.openSnapshotButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.saveSnapshotButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.firstSeparator, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.runButton, paranoid ? null : c.clone());
        ++c.gridx;
        if (this.runModeButton != null) {
            this.add(this.runModeButton, paranoid ? null : c.clone());
            ++c.gridx;
        }
        this.add(this.stepButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.stopButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.secondSeparator, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.realTimeScaleButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.slowDownButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.timeScaleField, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.speedUpButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.realTimeToggle, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.thirdSeparator, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.refreshButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.adaptiveFramesToggle, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.framesRareButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.frameBalanceField, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.framesFrequentButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.antiAliasingToggle, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.enhancedAnimationToggle, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.disableShadersButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.fourthSeparator, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.homeButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.zoomOutButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.zoomField, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.zoomInButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.fullScreenToggle, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.fifthSeparator, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.levelTopButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.levelRootButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.levelUpButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.objectTree, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.replicaSpinner, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.showAreaButton, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.sixthSeparator, paranoid ? null : c.clone());
        ++c.gridx;
        this.add(this.customizeButton, paranoid ? null : c.clone());
        ++c.gridx;
        // The filler is the only component with weightx 1, so it absorbs spare width and the logo
        // sits at the right end; in the default layout a horizontal glue does the same.
        c.weightx = 1;
        this.add(paranoid ? javax.swing.Box.createHorizontalGlue() :
            new javax.swing.JPanel(), paranoid ? null : c.clone());
        ++c.gridx;
        c.weightx = 0;
        this.add(this.logoButton, paranoid ? null : c.clone());
        ++c.gridx;

        // Installed as the component popup menu, so Swing opens it on the platform's popup
        // trigger, in addition to the customize button.
        this.setComponentPopupMenu(this.contextMenu);
        this.fullScreenToggle.setEnabledInternal(this.presentation.getFrame() != null && this.presentation.getFrame().isResizable());

        // The file, time scale and animation sections start hidden, while execution, view and
        // navigation stay visible until changed.
        this.setSectionVisible(ToolBar.FILE, false);
        this.setSectionVisible(ToolBar.TIME_SCALE, false);
        this.setSectionVisible(ToolBar.ANIMATION, false);

        this.setAlignmentX(0);
        this.setAlignmentY(0);
    }

    /**
     * Removes the component unless it is the logo button.
     * @see JToolBar#remove(java.awt.Component)
     **/
    @Override
    @AnyLogicInternalAPI
    public final void remove(final Component comp) {
        // The logo button is never removed through the public remove methods, which is why
        // addMessage uses super.remove to move it.
        if (this.isRemovable(comp)) {
            super.remove(comp);
        }
    }

    /**
     * Removes the component at the given index unless it is the logo button.
     * @see JToolBar#remove(int)
     **/
    @Override
    @AnyLogicInternalAPI
    public final void remove(final int n) {
        // The component is looked up first, so an index out of range fails in getComponent before
        // anything is removed.
        if (this.isRemovable(this.getComponent(n))) {
            super.remove(n);
        }
    }

    /* Returns true if the specified component can be removed from the tool bar. */
    private boolean isRemovable(final Component component) {
        return component != this.logoButton;
    }

    /**
     * This method does nothing
     * @see JToolBar#removeAll()
     **/
    @Override
    @AnyLogicInternalAPI
    public final void removeAll() {
    }

    /* Constructs one tree node for the given presentable object.
     * Returns the root tree node.
     */
    @SuppressWarnings("unchecked")
    private static DefaultMutableTreeNode buildTreeNode(final DefaultMutableTreeNode rootNode, final Presentable presentable,
            final Field field, final String nodeName) {
        // Builds the node for presentable, recursing into its embedded agents. If rootNode is
        // given, the new node is inserted in label order under it and rootNode is returned;
        // otherwise the new node itself is returned. A presentable that is neither an Experiment
        // nor an Agent yields rootNode unchanged.
        DefaultMutableTreeNode treeNode = null;
        String text;
        if (presentable instanceof Experiment) {
            final Experiment experiment;
            // The experiment node gets the engine root as its only child. If the root is not an
            // Agent, for instance null, the inner call returns the node unchanged and it stays
            // childless.
            buildTreeNode(treeNode = new DefaultMutableTreeNode(
                            new TreeItem(NodeType.EXPERIMENT, null, Messages.EXPERIMENT_PREFIX + (experiment = (Experiment)presentable).getName())),
                    experiment.getEngine().getRoot(), null, null);
        }
        else if (presentable instanceof Agent) {
            final Agent agent = (Agent)presentable;
            NodeType nodeType;
            // nodeName is passed only for the first member of a population. Otherwise the label is
            // the agent's name, followed by ":" and the class's simple name for an agent without
            // an owner.
            if (nodeName == null) {
                text = agent.getName();
                if (agent.getOwner() == null) {
                    nodeType = NodeType.ROOT;
                    text = text + ':' + agent.getClass().getSimpleName();
                }
                else {
                    nodeType = NodeType.ACTIVE_OBJECT;
                }
            }
            else {
                nodeType = NodeType.NON_EMPTY_REPLICATED_ACTIVE_OBJECT;
                text = nodeName;
            }
            treeNode = new DefaultMutableTreeNode(new TreeItem(nodeType, field, text));
            final List objects;
            // Embedded objects are either single agents or agent lists, and their fields are found
            // by name with Class.getField, which returns only public fields. An agent whose field
            // lookup throws is left out of the tree entirely.
            if ((objects = agent.getEmbeddedObjects()) != null) {
                final Iterator iter = objects.iterator();
                while (iter.hasNext()) {
                    final Object object;
                    if ((object = iter.next()) instanceof Agent) {
                        try {
                            buildTreeNode(treeNode, (Agent)object,
                                    agent.getClass().getField(agent.getNameOf((Agent)object)), null);
                        }
                        catch (final Throwable e) {
                            EngineHelpers.rethrowIfThreadDeath(e);
                        }
                    }
                    else {
                        final AgentList list;
                        text = agent.getNameOf((list = (AgentList)object));
                        final int size;
                        // The label gets the population's index range; for example, "people" with
                        // 5 members becomes "people[0..4]", and an empty population gets the empty
                        // text instead.
                        text += ((size = list.size()) == 0 ? Messages.EMPTY_REPLICATED_TEXT
                                : "[0.." + (size - 1) + "]");

                        // A population whose field cannot be found still gets a node, with a null
                        // field, unlike a single agent in the same situation.
                        Field agentField = null;
                        try {
                            agentField = agent.getClass().getField(agent.getNameOf(list));
                        }
                        catch (final Exception e) {
                        }

                        // Only the first member is expanded, under the population label, so the
                        // subtree shows the embedded objects of member 0.
                        if (size > 0) {
                            final Iterator objectIter = list.iterator();
                            buildTreeNode(treeNode, (Presentable)objectIter.next(), agentField, text);
                        }
                        else {
                            insertSorted(treeNode, new DefaultMutableTreeNode(
                                    new TreeItem(NodeType.EMPTY_REPLICATED_ACTIVE_OBJECT, agentField, text)));
                        }
                    }
                }
            }
        }
        else {
            return rootNode;
        }
        if (rootNode == null) {
            return treeNode;
        }
        else {
            insertSorted(rootNode, treeNode);
        }
        return rootNode;
    }

    /* Inserts the specified tree node into the parent's list of children nodes.
     * The nodes are ordered by their user objects using dichotomy.
     */
    private static void insertSorted(final DefaultMutableTreeNode parent, final DefaultMutableTreeNode node) {
        final TreeItem item;
        int low,
        mid,
        high;
        // Fast paths: an empty parent, or an item that does not sort after the first child, goes
        // to index 0, equal labels included. An item that does not sort before the last child is
        // appended.
        if (parent.isLeaf() || (item = (TreeItem)node.getUserObject()).compareTo((TreeItem)((DefaultMutableTreeNode)parent.getFirstChild()).getUserObject()) <= 0) {
            low = 0;
        }
        else if (item.compareTo((TreeItem)((DefaultMutableTreeNode)parent.getLastChild()).getUserObject()) >= 0) {
            low = parent.getChildCount();
        }
        else {
            low = 0;
            high = parent.getChildCount() - 1;

            // The binary search keeps child[low] <= item < child[high] and stops when high = low +
            // 1, inserting at high. For example, with children a, c, e and item d, low is 0 and
            // high is 2; mid 1 compares with c, so low becomes 1, the loop ends, and d goes to
            // index 2.
            while (high - low > 1) {
                if (item.compareTo((TreeItem)((DefaultMutableTreeNode)parent.getChildAt((mid = (low + high) / 2)))
                                .getUserObject())
                        < 0) {
                    high = mid;
                }
                else {
                    low = mid;
                }
            }
            low = high;
        }
        parent.insert(node, low);
    }

    @Override
    @AnyLogicInternalAPI
    public void actionPerformed(final ActionEvent e) {
        final TreeComboBox combo;
        // The root entry, which has no parent, is the object already shown, so selecting it does
        // nothing.
        if ((combo = (TreeComboBox)e.getSource()).getItemCount() != 0 && combo.getSelectedItem() != null) {
            final Object object;
            DefaultMutableTreeNode treeNode;
            if ((treeNode = (DefaultMutableTreeNode)((object = combo.getSelectedItem()) instanceof TreeComboBox.NodeIcon ?
                    ((TreeComboBox.NodeIcon)object).getNode() : null)).getParent() == null) {
                return;
            }
            // The user-object path runs from the tree root down to the selected node and is
            // replayed against live objects by following each node's field.
            final Object[] items = treeNode.getUserObjectPath();
            final Experiment experiment;
            synchronized ((experiment = this.presentation.getExperiment()).getMutexWrite_xjal()) {
                // Put a lock on the experiment.
                synchronized (experiment.getMutexRead_xjal()) {
                    Presentable presentable = null;
                    try {
                        // For example, Experiment > root > people[0..4] > house resolves to the
                        // experiment, then the engine root, then the first member of the root's
                        // people list, then that member's house field.
                        for (Object item : items) {
                            if (item instanceof TreeItem) {
                                final TreeItem treeItem;
                                if ((treeItem = (TreeItem)item).getType() == NodeType.EXPERIMENT) {
                                    presentable = experiment;
                                } else if (treeItem.getType() == NodeType.ROOT) {
                                    presentable = experiment.getEngine().getRoot();
                                } else if (treeItem.getField() == null) {
                                    // A node without a field is the top agent of a tree built for
                                    // a non-experiment. It resolves to currentPresentable only as
                                    // the first step; any later one stops the walk.
                                    if (presentable != null || this.currentPresentable instanceof Experiment) {
                                        break;
                                    }
                                    presentable = this.currentPresentable;
                                } else if (presentable == null) {
                                    break;
                                } else if (treeItem.getType() == NodeType.ACTIVE_OBJECT) {
                                    presentable = (Agent) treeItem.getField().get(presentable);
                                } else if (treeItem.getType() == NodeType.EMPTY_REPLICATED_ACTIVE_OBJECT) {
                                    presentable = null;
                                    break;
                                } else if (treeItem.getType() == NodeType.NON_EMPTY_REPLICATED_ACTIVE_OBJECT) {
                                    final AgentList list;
                                    if ((list = (AgentList) treeItem.getField().get(presentable)).isEmpty()) {
                                        presentable = null;
                                        break;
                                    }
                                    presentable = (Presentable) list.iterator().next();
                                }
                            }
                        }
                    }
                    catch (final Exception x) {
                        // Any reflection or cast failure during the walk leaves nothing to show.
                        presentable = null;
                    }
                    if (presentable != null) {
                        this.presentation.setPresentable(presentable);
                    }
                    else {
                        // When nothing can be resolved, the combo returns to its first entry, the
                        // object currently shown.
                        this.objectTree.setSelectedIndex(0);
                        this.objectTree.repaint();
                    }
                }
            }
        }
    }

    @Override
    @AnyLogicInternalAPI
    public void popupMenuCanceled(final PopupMenuEvent e) {
    }

    @Override
    @AnyLogicInternalAPI
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
    }

    @Override
    @AnyLogicInternalAPI
    public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
        if (this.updatingPopup) {
            return;
        }
        // The tree is rebuilt each time the popup opens, so it reflects objects added or removed
        // since the last build. If the entry count changed, the popup is closed and reopened, and
        // updatingPopup suppresses the notification that reopening triggers.
        if (this.currentPresentable != null) {
            final int oldCount = this.objectTree.getItemCount();
            rebuildTree(this.currentPresentable);
            final int newCount = this.objectTree.getItemCount();
            if (oldCount != newCount) {
                this.updatingPopup = true;
                this.objectTree.hidePopup();
                this.objectTree.showPopup();
                this.updatingPopup = false;
            }
        }
    }
}
