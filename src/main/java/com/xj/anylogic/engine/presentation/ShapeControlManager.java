/*
 * Keeps one panel's list of Swing-backed controls and reconciles it with each presentation pass
 * through a per-control from-presentation flag. disableAll clears the flag on every control.
 * confirmControl sets it, creating a control by shape type on first sight and syncing bounds and
 * enabled state. updateControls then drops unflagged controls and puts flagged ones on the panel,
 * so the flags only work when a pass calls them in that order. scheduleControl queues a
 * ControlUpdateTask on the experiment's model action queue, and that task reports back on the
 * event thread.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.analysis.BarChart;
import com.xj.anylogic.engine.analysis.Chart;
import com.xj.anylogic.engine.analysis.Histogram;
import com.xj.anylogic.engine.analysis.Histogram2D;
import com.xj.anylogic.engine.analysis.PieChart;
import com.xj.anylogic.engine.analysis.Plot;
import com.xj.anylogic.engine.analysis.StackChart;
import com.xj.anylogic.engine.analysis.TimeColorChart;
import com.xj.anylogic.engine.analysis.TimePlot;
import com.xj.anylogic.engine.analysis.TimeStackChart;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;

public class ShapeControlManager {
   Panel panel;
   private ArrayList<ShapeControl> controls = new ArrayList<>();

   /**
    * Does nothing when no control matches the presentable, shape index and state index.
    */
   public void setControlValueToDefalt(Presentable presentable, int shapeIndex, int stateIndex) {
      ShapeControl control;
      if ((control = this.findControl(presentable, shapeIndex, stateIndex)) == null) {
         return;
      } else {
         control.setValueToDefault();
      }
   }

   /**
    * Linear scan in insertion order; the first control whose matchesIndex accepts the triple wins,
    * and null means none matched.
    */
   public ShapeControl findControl(Presentable presentable, int shapeIndex, int stateIndex) {
      Iterator iterator = this.controls.iterator();

      ShapeControl control;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         control = (ShapeControl)iterator.next();
      } while(!control.matchesIndex(presentable, shapeIndex, stateIndex));

      return control;
   }

   ShapeControlManager(Panel panel) {
      this.panel = panel;
   }

   /**
    * Any control not confirmed again before updateControls is removed by it.
    */
   final void disableAll() {
      Iterator iterator = this.controls.iterator();

      while(iterator.hasNext()) {
         ShapeControl control = (ShapeControl)iterator.next();
         control.setFromPresentation(false);
      }

   }

   final void updateControls() {
      ShapeControl control;
      // Walking backward keeps removals from shifting elements that are still to be visited.
      for(int i = this.controls.size() - 1; i >= 0; --i) {
         // Unconfirmed controls leave the panel and the list; confirmed ones are put on the panel
         // only if they are not there yet.
         if (!(control = this.controls.get(i)).isFromPresentation()) {
            control.setOnPanel(false);
            this.controls.remove(control);
         } else if (!control.isOnPanel()) {
            control.setOnPanel(true);
         }
      }

      // The focus adjustment is done only for panels showing an Experiment.
      if (this.panel.getPresentable() instanceof Experiment) {
         this.focusSoleButton();
      }

   }

   /**
    * Focuses a button only when exactly one enabled JButton is a direct child of the panel;
    * finding a second one resets the pick to null and stops the scan, so two enabled buttons give
    * no focus change. Exceptions are swallowed so a focus failure cannot break the update.
    */
   private void focusSoleButton() {
      try {
         JButton button = null;

         for(int i = 0; i < this.panel.getComponentCount(); ++i) {
            Component c;
            if ((c = this.panel.getComponent(i)) instanceof JButton && c.isEnabled()) {
               if (button != null) {
                  button = null;
                  break;
               }

               button = (JButton)c;
            }
         }

         if (button != null) {
            button.requestFocus();
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Counts a ShapeWindow3D whether or not it was confirmed in this pass.
    */
   final boolean hasWindow3D() {
      Iterator iterator = this.controls.iterator();

      ShapeControl c;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         c = (ShapeControl)iterator.next();
      } while(!(c instanceof ShapeWindow3D));

      return true;
   }

   /**
    * Only 3D windows confirmed in the current pass are synced with the world.
    */
   final void update3DWindows() {
      Iterator iterator = this.controls.iterator();

      while(iterator.hasNext()) {
         ShapeControl c = (ShapeControl)iterator.next();
         if (c instanceof ShapeWindow3D && c.isFromPresentation()) {
            ((ShapeWindow3D)c).syncWithWorld();
         }
      }

   }

   /**
    * Confirms the control for a shape in the current pass, creating it from the presentable's
    * shape type if none matches the indexes yet.
    */
   public void confirmControl(Presentable presentable, int num, int state, int x, int y, int width, int height) {
      ShapeType type = presentable.getShapeType(num);
      ShapeControl c;
      // A control already confirmed in this pass returns at once, so confirming it twice skips the
      // bounds, enabled and update steps.
      if ((c = this.findControl(presentable, num, state)) == null) {
         switch(type) {
         case SHAPE_BUTTON:
            c = new ShapeButton(presentable, num, state);
            break;
         case SHAPE_CHECKBOX:
            c = new ShapeCheckBox(presentable, num, state);
            break;
         case SHAPE_RADIOBUTTONS:
            c = new ShapeRadioButtonGroup(presentable, num, state);
            break;
         case SHAPE_SLIDER:
            c = new ShapeSlider(presentable, num, state);
            break;
         case SHAPE_TEXTFIELD:
            c = new ShapeTextField(presentable, num, state);
            break;
         case SHAPE_COMBOBOX:
            c = new ShapeComboBox(presentable, num, state);
            break;
         case SHAPE_CHART_STACK:
            c = new StackChart(presentable, num, state);
            break;
         case SHAPE_CHART_PIE:
            c = new PieChart(presentable, num, state);
            break;
         case SHAPE_CHART_BAR:
            c = new BarChart(presentable, num, state);
            break;
         case SHAPE_CHART_PLOT:
            c = new Plot(presentable, num, state);
            break;
         case SHAPE_CHART_TIME_PLOT:
            c = new TimePlot(presentable, num, state);
            break;
         case SHAPE_CHART_TIME_STACK:
            c = new TimeStackChart(presentable, num, state);
            break;
         case SHAPE_CHART_TIME_COLOR:
            c = new TimeColorChart(presentable, num, state);
            break;
         case SHAPE_CHART_HISTOGRAM:
            c = new Histogram(presentable, num, state);
            break;
         case SHAPE_CHART_HISTOGRAM2D:
            c = new Histogram2D(presentable, num, state);
            break;
         case SHAPE_LISTBOX:
            c = new ShapeListBox(presentable, num, state);
            break;
         case SHAPE_FILECHOOSER:
            c = new ShapeFileChooser(presentable, num, state);
            break;
         case SHAPE_PROGRESSBAR:
            c = new ShapeProgressBar(presentable, num, state);
            break;
         // A shape type outside the listed control and chart kinds fails with a message naming the
         // type.
         default:
            throw new RuntimeException(String.format(Messages.UNSUPPORTED_SHAPE_TYPE, type));
         }

         this.controls.add(c);
      } else if (c.isFromPresentation()) {
         return;
      }

      c.setFromPresentation(true);
      JComponent jc;
      // Bounds and the enabled state are written only when they differ from the component's
      // current values.
      if ((jc = c.getJComponent()).getX() != x || jc.getY() != y || jc.getWidth() != width || jc.getHeight() != height) {
         jc.setBounds(x, y, width, height);
      }

      boolean enabled = presentable.isShapeControlEnabled(num, state);
      if (jc.isEnabled() != enabled) {
         jc.setEnabled(enabled);
      }

      // update runs after the new bounds and enabled state are in place.
      c.update();
   }

   /**
    * For a control built by the caller: it is added when contains finds no equal entry, marked
    * confirmed and resized, and only charts are refreshed. Enabled state is not synced, update is
    * not called, and an already confirmed control is not skipped.
    */
   public void confirmControl(ShapeControl c, int x, int y, int width, int height) {
      if (!this.controls.contains(c)) {
         this.controls.add(c);
      }

      c.setFromPresentation(true);
      JComponent jc = c.getJComponent();
      if (jc.getX() != x || jc.getY() != y || jc.getWidth() != width || jc.getHeight() != height) {
         jc.setBounds(x, y, width, height);
      }

      if (c instanceof Chart) {
         ((Chart)c).refresh();
      }

   }

   /**
    * The task is bound to the host's experiment and queued on its model action queue, not run on
    * the calling thread.
    */
   final void scheduleControl(ShapeControl control) {
      Experiment orig = this.panel.getHost().getExperiment();
      orig.mutexModelActionQueue.execute(new ControlUpdateTask(this, orig, control));
   }
}
