/*
 * Routes each agent arriving at the `in` port to one of the SelectOutputOut blocks that register
 * with this block through addOutput. The list of outputs stays open until first use. At that point
 * finishOutputs makes it unmodifiable and sizes the weights array, so any later registration ends
 * in an error. In probabilistic mode each output's probabilityOf(agent) becomes a weight, and a
 * uniform draw over the summed weights picks the output. Otherwise choice(agent) must return an
 * output connected to this block. The remaining members describe the block's icon shapes, its
 * counter text, and click-to-inspect areas for the port and the parameter.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectOutputIn<T extends Agent> extends DEBlock {
   private static final long serialVersionUID = 2919075003137391637L;
   /**
    * When true, transmit picks an output by weighted random draw; when false it calls
    * choice(agent). The default restored by setParametersToDefaultValues is true.
    */
   public boolean conditionIsProbabilistic;
   private boolean ready;
   /**
    * Holds a mutable ArrayList while outputs register. After finishOutputs it is an unmodifiable
    * view, so add throws and addOutput reports an error instead.
    */
   private List<SelectOutputOut<?>> outputs;
   /**
    * Null until finishOutputs runs, and that null check is what makes freezing happen once. It is
    * then reused on every probabilistic transmit as a scratch buffer indexed like outputs.
    */
   private double[] weights;

   @AnyLogicInternalCodegenAPI
   public boolean _conditionIsProbabilistic_DefaultValue_xjal() {
      return true;
   }

   /**
    * onChange fires only when the value actually differs, so setting the same value twice triggers
    * nothing.
    */
   public void set_conditionIsProbabilistic(boolean conditionIsProbabilistic) {
      if (conditionIsProbabilistic != this.conditionIsProbabilistic) {
         this.conditionIsProbabilistic = conditionIsProbabilistic;
         this.onChange();
      }
   }

   private void initHook() {
   }

   @AnyLogicInternalCodegenAPI
   private static void staticInitHook() {
   }

   /**
    * If this method returns null, as this version does, a non-probabilistic transmit reports an
    * invalid output choice.
    */
   public SelectOutputOut choice(T agent) {
      return null;
   }

   public void onEnter(T agent) {
   }

   public void setParametersToDefaultValues() {
      super.setParametersToDefaultValues();
      this.conditionIsProbabilistic = this._conditionIsProbabilistic_DefaultValue_xjal();
   }

   /**
    * Only conditionIsProbabilistic is handled here; other names go to the superclass. The value is
    * unboxed from Boolean, so a null or non-Boolean value fails with an exception. With
    * callOnChange the setter runs and fires onChange on a real change; without it the field is
    * written silently.
    */
   public boolean setParameter(String name, Object value, boolean callOnChange) {
      if ("conditionIsProbabilistic".equals(name)) {
         if (callOnChange) {
            this.set_conditionIsProbabilistic(((Boolean)value).booleanValue());
         } else {
            this.conditionIsProbabilistic = ((Boolean)value).booleanValue();
         }

         return true;
      } else {
         return super.setParameter(name, value, callOnChange);
      }
   }

   /**
    * Builds a header with the in-port count, then one line per output, but never more than two
    * output lines. With four outputs, the third pass sees shown equal to 3, appends "2 more ...",
    * and stops. With three outputs it appends "1 more ..." instead.
    */
   public String toString() {
      String text = this.getFullName() + ": SelectOutput\n";
      text = text + Messages.getMessage(Messages.inLabel) + this.in.count() + "\n";
      int shown = 0;

      SelectOutputOut output;
      // The output line is appended in the loop's update clause, that is, after the body has
      // checked the counter.
      for(Iterator iterator = this.outputs.iterator(); iterator.hasNext(); text = text + "  " + output.getFullName() + ": " + output.out.count() + "\n") {
         output = (SelectOutputOut)iterator.next();
         ++shown;
         // break leaves the loop before the update clause, so the output that pushed shown past 2
         // is never printed.
         if (shown > 2) {
            text = text + (this.outputs.size() - 2) + " more ...\n";
            break;
         }
      }

      return text;
   }

   @AnyLogicInternalAPI
   public InPort getInPort(OutPort outPort) {
      return null;
   }

   /**
    * Registration point for output blocks within the package. Once finishOutputs has wrapped the
    * list, add throws, and that exception becomes a model error explaining the block has already
    * started.
    */
   final void addOutput(SelectOutputOut selectOutputOut) {
      try {
         this.outputs.add(selectOutputOut);
      } catch (Exception e) {
         this.error("New SelectOutputOut block cannot be connected to already started SelectOutputIn block");
      }

   }

   /**
    * Safe to call repeatedly: the work happens only while weights is still null. An empty output
    * list is reported as an error before freezing.
    */
   private void finishOutputs() {
      if (this.weights == null) {
         if (this.outputs.isEmpty()) {
            this.error("Should be at least one SelectOutputOut block referencing to this block.");
         }

         this.outputs = Collections.unmodifiableList(this.outputs);
         // The weights length is fixed here at the number of registered outputs, matching the
         // indexes used in transmit.
         this.weights = new double[this.outputs.size()];
      }
   }

   @AnyLogicInternalCodegenAPI
   private static short sequence = 0;
   /**
    * A single view area anchored at the origin with zoom 1.
    */
   public ViewArea _origin_VA = new ViewArea(this, "[Origin]", 0.0D, 0.0D, ViewArea.TOP_LEFT, ViewArea.SPECIFIED_ZOOM, 1.0D, 100.0D, 100.0D);
   @AnyLogicInternalCodegenAPI
   private static Font labelFont = new Font("SansSerif", 0, 8);
   /**
    * These shape ids match the case labels in the getShape* methods below. Group -1 lists ids 1
    * through 8, and group 0 is empty.
    */
   private static int line4ShapeId = 1;
   private static int lineShapeId = 2;
   private static int line1ShapeId = 3;
   private static int line2ShapeId = 4;
   private static int countTextShapeId = 5;
   private static int ovalShapeId = 6;
   private static int clickAreaShapeId = 7;
   private static int line5ShapeId = 8;
   @AnyLogicInternalCodegenAPI
   private static int spareShapeId = 9;
   @AnyLogicInternalCodegenAPI
   private static int[] emptyShapeGroup = new int[0];
   private static int defaultIndex = 0;
   @AnyLogicInternalCodegenAPI
   private static int[] allShapeIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8};
   private static int allShapesGroupId = -1;

   @AnyLogicInternalCodegenAPI
   public int getViewAreas(Map<String, ViewArea> map) {
      if (map != null) {
         map.put("_origin_VA", this._origin_VA);
      }

      return 1 + super.getViewAreas(map);
   }

   @AnyLogicInternalCodegenAPI
   public boolean isPublicPresentationDefined() {
      return false;
   }

   @AnyLogicInternalCodegenAPI
   public boolean onShapeClick(int shape, int index, double x, double y) {
      switch(shape) {
      case 7:
         return true;
      default:
         return super.onShapeClick(shape, index, x, y);
      }
   }

   @AnyLogicInternalCodegenAPI
   public int[] getShapeGroupContent(int shape) {
      switch(shape) {
      case -1:
         return allShapeIds;
      case 0:
         return emptyShapeGroup;
      default:
         return super.getShapeGroupContent(shape);
      }
   }

   @AnyLogicInternalCodegenAPI
   public String getNameOfShape(int shape) {
      switch(shape) {
      case 1:
         return "line4";
      case 2:
         return "line";
      case 3:
         return "line1";
      case 4:
         return "line2";
      case 5:
         return "textInCount";
      case 6:
         return "oval";
      case 7:
         return "clickSensitiveArea";
      case 8:
         return "line5";
      default:
         return super.getNameOfShape(shape);
      }
   }

   @AnyLogicInternalCodegenAPI
   public ShapeType getShapeType(int shape) {
      switch(shape) {
      case -1:
         return SHAPE_GROUP;
      case 0:
         return SHAPE_GROUP;
      case 1:
         return SHAPE_LINE;
      case 2:
         return SHAPE_LINE;
      case 3:
         return SHAPE_LINE;
      case 4:
         return SHAPE_LINE;
      case 5:
         return SHAPE_TEXT;
      case 6:
         return SHAPE_OVAL;
      case 7:
         return SHAPE_ROUNDED_RECTANGLE;
      case 8:
         return SHAPE_LINE;
      default:
         return super.getShapeType(shape);
      }
   }

   @AnyLogicInternalCodegenAPI
   public boolean isShapeVisible(int shape) {
      switch(shape) {
      case 5:
         return this.getSettings().showCountersAtBlocks;
      default:
         return super.isShapeVisible(shape);
      }
   }

   @AnyLogicInternalCodegenAPI
   public double getShapeX(int shape, int index) {
      switch(shape) {
      case 1:
         return 65.0D;
      case 2:
         return 54.0D;
      case 3:
         return 65.0D;
      case 4:
         return 65.0D;
      case 5:
         return 60.0D;
      case 6:
         return 65.0D;
      case 7:
         return 55.0D;
      case 8:
         return 75.0D;
      default:
         return super.getShapeX(shape, index);
      }
   }

   @AnyLogicInternalCodegenAPI
   public double getShapeY(int shape, int index) {
      switch(shape) {
      case 1:
         return 50.0D;
      case 2:
         return 50.0D;
      case 3:
         return 50.0D;
      case 4:
         return 50.0D;
      case 5:
         return 56.0D;
      case 6:
         return 50.0D;
      case 7:
         return 40.0D;
      case 8:
         return 49.0D;
      default:
         return super.getShapeY(shape, index);
      }
   }

   @AnyLogicInternalCodegenAPI
   public Color getShapeLineColor(int shape, int index) {
      switch(shape) {
      case 1:
         return UtilitiesColor.steelBlue;
      case 2:
         return UtilitiesColor.steelBlue;
      case 3:
         return UtilitiesColor.steelBlue;
      case 4:
         return UtilitiesColor.steelBlue;
      case 5:
      default:
         return super.getShapeLineColor(shape, index);
      case 6:
         return UtilitiesColor.steelBlue;
      case 7:
         return null;
      case 8:
         return UtilitiesColor.steelBlue;
      }
   }

   @AnyLogicInternalCodegenAPI
   public Color getShapeFillColor(int shape, int index) {
      switch(shape) {
      case 5:
         return UtilitiesColor.royalBlue;
      case 6:
         return UtilitiesColor.white;
      default:
         return super.getShapeFillColor(shape, index);
      }
   }

   @AnyLogicInternalCodegenAPI
   public LineStyle getShapeLineStyle(int shape, int index) {
      switch(shape) {
      case 1:
         return LINE_STYLE_SOLID;
      case 2:
         return LINE_STYLE_SOLID;
      case 3:
         return LINE_STYLE_SOLID;
      case 4:
         return LINE_STYLE_SOLID;
      case 5:
      default:
         return super.getShapeLineStyle(shape, index);
      case 6:
         return LINE_STYLE_SOLID;
      case 7:
         return LINE_STYLE_SOLID;
      case 8:
         return LINE_STYLE_DOTTED;
      }
   }

   @AnyLogicInternalCodegenAPI
   public double getShapeLineDx(int shape, int index) {
      switch(shape) {
      case 1:
         return 10.0D;
      case 2:
         return 11.0D;
      case 3:
         return 10.0D;
      case 4:
         return 10.0D;
      case 5:
      case 6:
      case 7:
      default:
         return super.getShapeLineDx(shape, index);
      case 8:
         return 0.0D;
      }
   }

   @AnyLogicInternalCodegenAPI
   public double getShapeLineDy(int shape, int index) {
      switch(shape) {
      case 1:
         return -5.0D;
      case 2:
         return 0.0D;
      case 3:
         return -10.0D;
      case 4:
         return 10.0D;
      case 5:
      case 6:
      case 7:
      default:
         return super.getShapeLineDy(shape, index);
      case 8:
         return 8.0D;
      }
   }

   @AnyLogicInternalCodegenAPI
   public double getShapeWidth(int shape, int index) {
      switch(shape) {
      case 6:
         return 6.0D;
      case 7:
         return 20.0D;
      default:
         return super.getShapeWidth(shape, index);
      }
   }

   @AnyLogicInternalCodegenAPI
   public double getShapeHeight(int shape, int index) {
      switch(shape) {
      case 6:
         return 6.0D;
      case 7:
         return 20.0D;
      default:
         return super.getShapeHeight(shape, index);
      }
   }

   @AnyLogicInternalCodegenAPI
   public double getShapeRadiusX(int shape, int index) {
      switch(shape) {
      case 6:
         return 3.0D;
      case 7:
         return 5.0D;
      default:
         return super.getShapeRadiusX(shape, index);
      }
   }

   @AnyLogicInternalCodegenAPI
   public double getShapeRadiusY(int shape, int index) {
      switch(shape) {
      case 6:
         return this.getShapeRadiusX(shape, index);
      case 7:
         return 5.0D;
      default:
         return super.getShapeRadiusY(shape, index);
      }
   }

   @AnyLogicInternalCodegenAPI
   public Object getShapeText(int shape, int index) {
      switch(shape) {
      case 5:
         return this.format(this.in.count());
      default:
         return super.getShapeText(shape, index);
      }
   }

   @AnyLogicInternalCodegenAPI
   public Font getShapeFont(int shape, int index) {
      switch(shape) {
      case 5:
         return labelFont;
      default:
         return super.getShapeFont(shape, index);
      }
   }

   @AnyLogicInternalCodegenAPI
   public TextAlignment getShapeTextAlignment(int shape, int index) {
      switch(shape) {
      case 5:
         return ALIGNMENT_RIGHT;
      default:
         return super.getShapeTextAlignment(shape, index);
      }
   }

   @AnyLogicInternalCodegenAPI
   public Object getPersistentShape(int shape) {
      switch(shape) {
      case 0:
         return null;
      default:
         return super.getPersistentShape(shape);
      }
   }

   @AnyLogicInternalCodegenAPI
   private void drawInPort(Panel panel, Graphics2D graphics, boolean publicOnly, boolean isSuperClass) {
      if (!isSuperClass || !publicOnly) {
         int x = 50;
         int y = 50;
         int dx = -20;
         int dy = 0;
         String label = null;
         this.drawPort(panel, graphics, x, y, dx, dy, label, this.in);
      }

   }

   @AnyLogicInternalCodegenAPI
   private void drawParameters(Panel panel, Graphics2D graphics, boolean publicOnly) {
      if (!publicOnly) {
         this.drawParameter(panel, graphics, 100, 110, 10, 0, "conditionIsProbabilistic", this.conditionIsProbabilistic, 0);
      }

      if (!publicOnly) {
         this.drawParameter(panel, graphics, 100, 130, 10, 0, "choice", null, 4096);
      }

      if (!publicOnly) {
         this.drawParameter(panel, graphics, 100, 150, 10, 0, "onEnter", null, 4096);
      }

   }

   @AnyLogicInternalCodegenAPI
   private void drawFunctions(Panel panel, Graphics2D graphics, boolean publicOnly) {
      if (!publicOnly) {
         this.drawFunction(panel, graphics, 300, 100, 10, 0, "toString");
      }

   }

   @AnyLogicInternalCodegenAPI
   public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
      super.drawModelElements(panel, g, isExternalAnimator, true);
      this.drawInPort(panel, g, isExternalAnimator, drawInAgentCoordinates);
      this.drawParameters(panel, g, isExternalAnimator);
      this.drawFunctions(panel, g, isExternalAnimator);
   }

   @AnyLogicInternalCodegenAPI
   private boolean inspectConditionAt(Panel panel, double x, double y, boolean publicOnly) {
      if (!publicOnly && this.modelElementContains(x, y, 100.0D, 110.0D)) {
         panel.addInspect(100.0D, 110.0D, this, "conditionIsProbabilistic");
         return true;
      } else {
         return false;
      }
   }

   @AnyLogicInternalCodegenAPI
   private boolean inspectInPortAt(Panel panel, double x, double y, boolean publicOnly, boolean isSuperClass) {
      if (isSuperClass && publicOnly) {
         return false;
      } else {
         double portX = 50.0D;
         double portY = 50.0D;
         String name = "in";
         if (this.modelElementContains(x, y, portX, portY)) {
            panel.addInspect(portX, portY, this, name);
            return true;
         } else {
            return false;
         }
      }
   }

   @AnyLogicInternalCodegenAPI
   public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
      if (this.inspectConditionAt(panel, xmouse, ymouse, isExternalAnimator)) {
         return true;
      } else if (this.inspectInPortAt(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) {
         return true;
      } else {
         computeDistanceToMouse = true;
         return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, computeDistanceToMouse);
      }
   }

   @AnyLogicInternalCodegenAPI
   public String getNameOf(Port<?, ?> port) {
      if (port == this.in) {
         return "in";
      } else {
         return super.getNameOf(port);
      }
   }

   /**
    * The base structure is built here only when isTopLevelClass_xjal(SelectOutputIn.class) returns
    * true.
    */
   public SelectOutputIn(Engine engine, Agent owner, AgentList<? extends SelectOutputIn> population) {
      super(engine, owner, population);
      if (this.isTopLevelClass_xjal(SelectOutputIn.class)) {
         this.instantiateBaseStructure_xjal();
      }

   }

   @AnyLogicInternalCodegenAPI
   public void onOwnerChanged_xjal() {
      super.onOwnerChanged_xjal();
   }

   @AnyLogicInternalCodegenAPI
   public void instantiateBaseStructure_xjal() {
      super.instantiateBaseStructure_xjal();
   }

   @AnyLogicInternalCodegenAPI
   private static void staticSetupHook() {
   }

   public SelectOutputIn() {
   }

   public SelectOutputIn(boolean conditionIsProbabilistic) {
      // The parameter is marked as set before the flag is stored directly; no onChange is fired.
      this.markParametersAreSet();
      this.conditionIsProbabilistic = conditionIsProbabilistic;
   }

   /**
    * resetState runs before the initial-condition setup, so outputs is a fresh empty list before
    * that setup runs. onCreate fires only when the top-level class check passes.
    */
   public void create() {
      super.create();
      this.resetState();
      this.setupInitialConditions_xjal(SelectOutputIn.class);
      if (this.isTopLevelClass_xjal(SelectOutputIn.class)) {
         this.onCreate();
      }

   }

   public void start() {
      super.start();
      if (this.isTopLevelClass_xjal(SelectOutputIn.class)) {
         this.onStartup();
      }

   }

   @AnyLogicInternalCodegenAPI
   public void setupPlainVariables_xjal() {
      this.resetState();
   }

   @AnyLogicInternalCodegenAPI
   private void resetState() {
      this.outputs = new ArrayList<>();
      this.weights = null;
   }

   public AgentList<? extends SelectOutputIn> getPopulation() {
      return (AgentList<? extends SelectOutputIn>) super.getPopulation();
   }

   public List<? extends SelectOutputIn> agentsInRange(double distance) {
      return (List<? extends SelectOutputIn>) super.agentsInRange(distance);
   }

   @AnyLogicInternalCodegenAPI
   public void onDestroy() {
      this.in.onDestroy();
      super.onDestroy();
   }

   /**
    * The block's single input. Each override calls finishOutputs first, so outputs is frozen and
    * weights is allocated before either is read.
    */
   public InPort in = new InPort(this) {
      private static final long serialVersionUID = 3899672731155574296L;

      @Override
      final void transmit(Agent entity, boolean flag) {
         SelectOutputIn.this.finishOutputs();
         Agent agent = entity;
         OutPort port = null;
         if (SelectOutputIn.this.conditionIsProbabilistic) {
            double total = 0.0D;

            for(int i = 0; i < SelectOutputIn.this.weights.length; ++i) {
               // Weights are recomputed for every agent, because probabilityOf receives the agent
               // itself.
               double weight = ((SelectOutputOut)SelectOutputIn.this.outputs.get(i)).probabilityOf(agent);
               SelectOutputIn.this.weights[i] = weight;
               total += weight;
            }

            // Example: weights 2, 3 and 5 give a total of 10. A draw of 4 fails the check for
            // output 0 (4 < 2 is false) and passes for output 1 (4 < 5), so output 1 is chosen.
            double point = SelectOutputIn.this.uniform(total);
            total = 0.0D;
            int last = SelectOutputIn.this.weights.length - 1;

            // Only the first length-1 outputs are tested. With the weights above, a draw of 7
            // passes neither check (7 < 2, 7 < 5), leaves port null, and goes to the last output.
            for(int i = 0; i < last; ++i) {
               total += SelectOutputIn.this.weights[i];
               if (point < total) {
                  port = ((SelectOutputOut)SelectOutputIn.this.outputs.get(i)).out;
                  break;
               }
            }

            // the last output takes whatever the others did not
            if (port == null) {
               port = ((SelectOutputOut)SelectOutputIn.this.outputs.get(SelectOutputIn.this.outputs.size() - 1)).out;
            }
         } else {
            SelectOutputOut output;
            // An output that is null, or that belongs to another SelectOutputIn block, is reported
            // together with the agent and the output's name if there is one.
            if ((output = SelectOutputIn.this.choice((T) agent)) == null || output.selectOutputIn != SelectOutputIn.this) {
               SelectOutputIn.this.error("Invalid Output Choice for entity %s: %s. Should be SelectOutputOut connected with this SelectOutputIn block.", new Object[]{agent, output == null ? null : output.getFullName()});
            }

            port = output.out;
         }

         // The agent is handed to the chosen output's out port as ready.
         port.registerReady(agent);
      }

      @Override
      final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
         SelectOutputIn.this.finishOutputs();
         ++index;
         Iterator iterator = SelectOutputIn.this.outputs.iterator();

         SelectOutputOut output;
         do {
            if (!iterator.hasNext()) {
               return true;
            }
         } while((output = (SelectOutputOut)iterator.next()).out.analyzeLoop(visited, tracePorts, data, index));

         return false;
      }

      @Override
      final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
         SelectOutputIn.this.finishOutputs();
         super.ensureCapacity(visited, data);

         for(Iterator iterator = SelectOutputIn.this.outputs.iterator(); iterator.hasNext(); ) {
            SelectOutputOut output = (SelectOutputOut)iterator.next();
            output.out.checkReachable(visited, data);
         }

      }
   };
}
