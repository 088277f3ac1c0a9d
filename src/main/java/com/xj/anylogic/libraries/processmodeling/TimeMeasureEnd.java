/*
 * Measures how long each agent took to get here from one of the configured start blocks. Agents
 * arriving at the in port go to an embedded PlainTransferRelay, because create maps the in and out
 * ports onto it. The relay's onEnter calls onTransferEnter, which calls recordTimeMeasure. That
 * method takes the agent's entry time out of the first start block holding one and adds the
 * elapsed time to distribution and dataset. The required order is constructor or
 * instantiateBaseStructure_xjal (builds the transfer), then create (maps ports), then start and
 * onStartup (checks startObjects, sizes dataset). The remaining members supply fixed shapes, click
 * handling and inspection for the animation.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.analysis.DataSet;
import com.xj.anylogic.engine.analysis.HistogramSmartData;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;

/**
 * <p/>
 * Records the time that agents spent between this block and one of the Time Measure Start blocks
 * specified in the block's parameters.
 * <p/>
 * This data will be gathered in the {@link #distribution} data set.
 * If the agent does not go through the relevant Time Measure Start block before moving into
 * this Time Measure End block then an error will occur.
 */
public class TimeMeasureEnd<T extends Agent> extends DEBlockResCompatible implements ResourceCompatibleBlock  {

    /**
     * Time Measure Start block that issued the agent
     */
    @AnyLogicInternalCodegenAPI
    public TimeMeasureStart[] _startObjects_DefaultValue_xjal() {
        // The default is an empty array, which onStartup reports as an error, so a model must
        // supply at least one start block.
        return new TimeMeasureStart[0];
    }

    /**
     * Time Measure Start block that issued the agent
     */
    public TimeMeasureStart[] startObjects;

    public void set_startObjects(TimeMeasureStart[] val) {
        // This compares array references, not contents. Passing the same array back after editing
        // it in place returns early without calling onChange, while a new array with equal
        // contents still fires it.
        if(val == startObjects) return;
        startObjects = val;
        onChange();
    }

    /**
     * Capacity of the dataset
     */
    @AnyLogicInternalCodegenAPI
    public int _datasetCapacity_DefaultValue_xjal() {
        // The dataset only receives this capacity in onStartup, not when the field is assigned.
        return 100;
    }

    /**
     * Capacity of the dataset
     */
    public int datasetCapacity;

    public void set_datasetCapacity(int val) {
        // Same identity check as set_startObjects; an unchanged value skips onChange.
        if(val == datasetCapacity) return;
        datasetCapacity = val;
        onChange();
    }

    /**
     * Records the distribution of time that the agents
     * have spent between this block and certain Time Measure Start
     * blocks.
     */
    public HistogramSmartData distribution = new HistogramSmartData(20,0.1,true,false,0.1,0.1);

    /**
     * Contains data samples of time measurement from the beginning of the measuring interval.
     *
     * The data points appear at the instant, when the interval is over.
     */
    public DataSet dataset = new DataSet(100);

    private void onPresentationInit() {

    }

    @AnyLogicInternalCodegenAPI
    private static void onStaticInit() {

    }

    private void onPresentationSetup() {
    }

    @AnyLogicInternalCodegenAPI
    private static void onStaticSetup() {

    }

    /**
     * Hook run after each arrival, both after a successful recording and after the missing-start
     * error path. It does nothing here.
     */
    public void onEnter(T agent) {

    }

    @Override
    public void setParametersToDefaultValues() {
        // Base defaults are applied first, then this block's two parameters are filled from their
        // default-value methods.
        super.setParametersToDefaultValues();
        startObjects = _startObjects_DefaultValue_xjal();
        datasetCapacity = _datasetCapacity_DefaultValue_xjal();
    }

    @Override
    public boolean setParameter(String name, Object value, boolean changeableParameter) {
        // When changeableParameter is true the value goes through the setter, so onChange fires on
        // a new reference. Otherwise it is assigned silently. A value of another type fails the
        // cast with ClassCastException.
        if("startObjects".equals(name)) {
            if (changeableParameter) 
                set_startObjects((TimeMeasureStart[]) value);
            else
                startObjects = (TimeMeasureStart[]) value;
            return true;
        }
        if("datasetCapacity".equals(name)) {
            // Any Number is accepted and truncated by intValue, e.g. 12.9 becomes capacity 12.
            if (changeableParameter) 
                set_datasetCapacity(((Number) value).intValue());
            else
                datasetCapacity = ((Number) value).intValue();
            return true;
        }
        // Names this block does not own fall through to the superclass, which decides the result.
        return super.setParameter(name, value, changeableParameter);
    }

    /**
     * Provides internal parameter-based capability to map engine objects by names of their corresponding variables/fields in the originating model.
     *
     * @param  embeddedObject embedded object of the model
     * @return name of the embedded object, or <i>null</i> if unknown
     */
    @Override
    public String getNameOf(Agent embeddedObject) {
        // Identity comparison; only the embedded transfer is named here, and every other agent is
        // resolved by the superclass.
        if(embeddedObject == plainTransfer)
            return "plainTransfer";
        return super.getNameOf(embeddedObject);
    }

    /**
     * Provides internal parameter-based capability to map engine objects by names of their corresponding variables/fields in the originating model.
     *
     * @param  agentList agent list object
     * @return name of the agent list, or <i>null</i> if unknown
     */
    @Override
    public String getNameOf(AgentList<?> agentList) {
        return super.getNameOf(agentList);
    }

    private PlainTransfer<T> createPlainTransfer() {
      // Builds a relay wired back to this block, with this block as owner and no agent list, the
      // same way instantiateBaseStructure_xjal does.
      return new PlainTransferRelay<T>(this, getEngine(), this, null);
    }

    private static void onStaticTeardown() {

    }

    /**
     * Stays null until instantiateBaseStructure_xjal runs. create, start, getInPort, onDestroy and
     * the text shape methods all dereference it.
     */
    public PlainTransfer<T> plainTransfer;
    private static void createTransfer(PlainTransfer transfer){
        transfer.create();
    }

    /**
     * The order of startObjects matters. The first start block that holds an entry for the agent
     * wins, and that entry is removed, so a repeat arrival without a new pass through a start
     * block is reported as missing. Example: entry at 3.5 and arrival at 10.0 give duration 6.5,
     * which is added to the histogram and stored as the point (10.0, 6.5).
     */
    private void recordTimeMeasure(T agent) {
        for (TimeMeasureStart<?> start : startObjects) {
            // remove both reads and deletes the entry in one step, so each recorded entry is used
            // at most once.
            Double enterTime = start.enterTimes.remove(agent);
            if(enterTime != null) {
                double duration = time() - enterTime;
                distribution.add(duration);
                dataset.add(time(), duration);
                // The hook runs only after the data is stored, so it sees the updated statistics.
                onEnter(agent);
                return;
            }
        }

        // Reached when no listed start block had an entry for the agent. If error returns, onEnter
        // still runs for that agent.
        error(Messages.getMessage(Messages.timeMeasureStartMissing));
        onEnter(agent);
    }

    // Called by the embedded transfer when an agent enters it
    static void onTransferEnter(TimeMeasureEnd end, PlainTransfer transfer, Agent agent) {
        // Static entry point called by the relay; it hands the agent to the private recording
        // method of the given end block.
        end.recordTimeMeasure(agent);
    }

    /**
     *
     * @return  a string representation of this object
     */
    @Override
    public String toString() {
        // Builds a multi-line summary: full name, the in and out ports, then the time-distribution
        // label followed by the histogram's own text.
        String s = getFullName() + ": TimeMeasureEnd\n";
        s += com.xj.anylogic.libraries.processmodeling.Messages.getMessage(com.xj.anylogic.libraries.processmodeling.Messages.inLabel) + in + "\n";
        s += com.xj.anylogic.libraries.processmodeling.Messages.getMessage(com.xj.anylogic.libraries.processmodeling.Messages.outLabel) + out + "\n";
        s += com.xj.anylogic.libraries.processmodeling.Messages.getMessage(com.xj.anylogic.libraries.processmodeling.Messages.timeDistributionLabel);
        s += distribution.toString();
        return s;
    }

    /**
     * Resets the distribution of time measured so far
     */
    public void resetStats() {
        // Clears both collections together. Entry times held by the start blocks are left alone,
        // so agents already between blocks are still measured later.
        distribution.reset();
        dataset.reset();
    }

    private void recordExit( T agent ) {
        // Same lookup and recording as recordTimeMeasure, but onEnter is called on neither the
        // found nor the missing path.
        for (TimeMeasureStart<?> start : startObjects) {
            Double d = start.enterTimes.remove(agent);
            if(d != null){
                double duration = time() - d;
                distribution.add(duration);
                dataset.add(time(), duration);
                return;
            }
        }
        error(Messages.getMessage(Messages.timeMeasureStartMissing));
    }


    /**
     * Internal use only. Provides agent link to an internal engine object.
     *
     * @param object An embedded object to process into an internal engine analog. Can be either an agent or a port.
     * @return         InPort object.
     */
    @AnyLogicInternalAPI
    @Override
    public InPort getInPort(Port<?, ?> object) {
      // out is only a mapped facade, so a request for it is replaced by the transfer's out port.
      // Any other port is passed to the transfer unchanged.
      if (object == this.out)
        object = plainTransfer.out;
      
      return plainTransfer.getInPort(object);
    }

    @AnyLogicInternalCodegenAPI
    public boolean isPublicPresentationDefined() { return false; }
    @AnyLogicInternalCodegenAPI
    private static Font textFont = new Font("SansSerif", 0, 8);

    @AnyLogicInternalCodegenAPI
    private static double[] getPolylineXs() {
      // These point arrays and the polyline1 ones below repeat the arrays passed inline in
      // createShapes. Changing one place without the other makes them disagree.
      return new double[] {
        0.0,
        -8.0,
        0.0
      };
    }
    @AnyLogicInternalCodegenAPI
    private static double[] getPolylineYs() {
      return new double[] {
        0.0,
        3.0,
        6.0
      };
    }
    @AnyLogicInternalCodegenAPI
    private static double[] getPolylineZs() {
      return new double[] {
        0.0,
        0.0,
        0.0
      };
    }
    @AnyLogicInternalCodegenAPI
    private static double[] getPolyline1Xs() {
      return new double[] {
        0.0,
        0.0,
        2.0
      };
    }
    @AnyLogicInternalCodegenAPI
    private static double[] getPolyline1Ys() {
      return new double[] {
        0.0,
        4.0,
        5.0
      };
    }
    @AnyLogicInternalCodegenAPI
    private static double[] getPolyline1Zs() {
      return new double[] {
        0.0,
        0.0,
        0.0
      };
    }
    /**
     * Ids 1 to 5 are the keys of every shape switch below. Id 0 is the empty group and -1 the root
     * group.
     */
    private static final int ovalShapeId = 1;

    private static final int clickAreaShapeId = 2;

    @AnyLogicInternalCodegenAPI
    private static final int polylineShapeId = 3;

    @AnyLogicInternalCodegenAPI
    private static final int polyline1ShapeId = 4;

    private static final int textShapeId = 5;

    @AnyLogicInternalCodegenAPI
    private static int spareShapeId = 6;

    @AnyLogicInternalCodegenAPI
    private static int[] emptyShapeGroup = new int[] {
    };
    /**
     * The root group, returned for id -1, lists all five shapes in drawing order.
     */
    @AnyLogicInternalCodegenAPI
    private static int[] rootShapeGroup = new int[] {
        ovalShapeId,
        clickAreaShapeId,
        polylineShapeId,
        polyline1ShapeId,
        textShapeId
    };
    @AnyLogicInternalCodegenAPI
    private static short unusedShort = 0;
    private static int unusedCounter = 0;
    private static int invalidIndex = -1;
    @AnyLogicInternalCodegenAPI
    public boolean onShapeClick(int shapeId, int shapeAccessIndex, double x, double y) {
      // A click on the click area returns true and stops there. Other shapes are passed to the
      // superclass.
      int index = shapeAccessIndex;
      switch(shapeId) {
      case clickAreaShapeId:
        return true;
      default: return super.onShapeClick(shapeId, index, x, y);
      }
    }
    @AnyLogicInternalCodegenAPI
    public int[] getShapeGroupContent(int shapeId) {
      // 0 and -1 are the only group ids handled here.
      switch(shapeId) {
      case 0:
        return emptyShapeGroup;
      case -1: return rootShapeGroup;
      default: return super.getShapeGroupContent(shapeId);
      }
    }
    @AnyLogicInternalCodegenAPI
    public String getNameOfShape(int shapeId) {
      // The polylines are not named here; getNameOfShape_xjal resolves them by object identity
      // instead.
      switch(shapeId) {
      case ovalShapeId:
        return "oval";
      case clickAreaShapeId:
        return "clickSensitiveArea";
      case textShapeId:
        return "textCount";
      default: return super.getNameOfShape(shapeId);
      }
    }
    @AnyLogicInternalCodegenAPI
    public ShapeType getShapeType(int shapeId) {
      // The click area is drawn as a rounded rectangle. The two polylines fall through to the
      // superclass because they exist as persistent ShapePolyLine objects.
      switch(shapeId) {
      case 0:
        return SHAPE_GROUP;
      case ovalShapeId:
        return SHAPE_OVAL;
      case -1: return SHAPE_GROUP;
      case textShapeId: return SHAPE_TEXT;
      case clickAreaShapeId: return SHAPE_ROUNDED_RECTANGLE;
      default: return super.getShapeType(shapeId);
      }
    }
    @AnyLogicInternalCodegenAPI
    public boolean isShapeVisible(int shapeId) {
      switch(shapeId) {
      case textShapeId:
        // shows the count text of the embedded transfer
        return plainTransfer.isShapeVisible(2);
      default: return super.isShapeVisible(shapeId);
      }
    }
    @AnyLogicInternalCodegenAPI
    public double getShapeX(int shapeId, int shapeAccessIndex) {
      int index = shapeAccessIndex;
      // Fixed positions: oval at (55, 39), click area at (48, 43), text at (50, 55).
      // shapeAccessIndex only matters for ids handled by the superclass.
      switch(shapeId) {
      case ovalShapeId:
        return 55.0;
      case clickAreaShapeId:
        return 48.0;
      case textShapeId:
        return 50.0;
      default: return super.getShapeX(shapeId, index);
      }
    }
    @AnyLogicInternalCodegenAPI
    public double getShapeY(int shapeId, int shapeAccessIndex) {
      int index = shapeAccessIndex;
      switch(shapeId) {
      case ovalShapeId:
        return 39.0;
      case clickAreaShapeId:
        return 43.0;
      case textShapeId:
        return 55.0;
      default: return super.getShapeY(shapeId, index);
      }
    }
    @AnyLogicInternalCodegenAPI
    public Color getShapeLineColor(int shapeId, int shapeAccessIndex) {
      int index = shapeAccessIndex;
      switch(shapeId) {
      // The click area has no line color, so only its fill or area is used.
      case ovalShapeId:
        return UtilitiesColor.steelBlue;
      case clickAreaShapeId:
        return null;
      default: return super.getShapeLineColor(shapeId, index);
      }
    }
    @AnyLogicInternalCodegenAPI
    public Color getShapeFillColor(int shapeId, int shapeAccessIndex) {
      int index = shapeAccessIndex;
      switch(shapeId) {
      case textShapeId:
        return UtilitiesColor.royalBlue;
      default: return super.getShapeFillColor(shapeId, index);
      }
    }
    @AnyLogicInternalCodegenAPI
    public LineStyle getShapeLineStyle(int shapeId, int shapeAccessIndex) {
      int index = shapeAccessIndex;
      switch(shapeId) {
      case ovalShapeId:
        return LINE_STYLE_SOLID;
      case clickAreaShapeId:
        return LINE_STYLE_SOLID;
      default: return super.getShapeLineStyle(shapeId, index);
      }
    }
    @AnyLogicInternalCodegenAPI
    public double getShapeWidth(int shapeId, int shapeAccessIndex) {
      int index = shapeAccessIndex;
      switch(shapeId) {
      // Oval is 10 by 10 and the click area 14 by 14; corner radii of 5 follow below.
      case ovalShapeId:
        return 10.0;
      case clickAreaShapeId:
        return 14.0;
      default: return super.getShapeWidth(shapeId, index);
      }
    }
    @AnyLogicInternalCodegenAPI
    public double getShapeHeight(int shapeId, int shapeAccessIndex) {
      int index = shapeAccessIndex;
      switch(shapeId) {
      case ovalShapeId:
        return 10.0;
      case clickAreaShapeId:
        return 14.0;
      default: return super.getShapeHeight(shapeId, index);
      }
    }
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusX(int shapeId, int shapeAccessIndex) {
      int index = shapeAccessIndex;
      switch(shapeId) {
      case ovalShapeId:
        return 5.0;
      case clickAreaShapeId:
        return 5.0;
      default: return super.getShapeRadiusX(shapeId, index);
      }
    }
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusY(int shapeId, int shapeAccessIndex) {
      int index = shapeAccessIndex;
      switch(shapeId) {
      case ovalShapeId:
        // The Y radius is read from getShapeRadiusX, so both are 5.0 and changing the X radius
        // changes the oval's Y radius as well.
        return getShapeRadiusX(ovalShapeId, index);
      case clickAreaShapeId:
        return 5.0;
      default: return super.getShapeRadiusY(shapeId, index);
      }
    }
    @AnyLogicInternalCodegenAPI
    public Object getShapeText(int shapeId, int shapeAccessIndex) {
      int index = shapeAccessIndex;
      switch(shapeId) {
      case textShapeId:
        // The text comes from the transfer's shape 2, the same shape whose visibility controls
        // this text.
        return  plainTransfer.getShapeText(2);
      default: return super.getShapeText(shapeId, index);
      }
    }
    @AnyLogicInternalCodegenAPI
    public Font getShapeFont(int shapeId, int shapeAccessIndex) {
      int index = shapeAccessIndex;
      switch(shapeId) {
      case textShapeId:
        return textFont;
      default: return super.getShapeFont(shapeId, index);
      }
    }
    @AnyLogicInternalCodegenAPI
    public TextAlignment getShapeTextAlignment(int shapeId, int shapeAccessIndex) {
      int index = shapeAccessIndex;
      switch(shapeId) {
      case textShapeId:
        return ALIGNMENT_LEFT;
      default: return super.getShapeTextAlignment(shapeId, index);
      }
    }
    private ShapePolyLine polyline;
    private ShapePolyLine polyline1;
    /**
     * These ports hold no agents themselves; create maps them onto the embedded transfer's ports.
     */
    public FlowchartMappedPort in;
    public FlowchartMappedPort out;
    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -6185654593300561210L;
    @AnyLogicInternalCodegenAPI
    private void createShapes() {
      // Both polylines are created once per instance, at (48, 36) and (55, 35), and are returned
      // by getPersistentShape.
      polyline = new ShapePolyLine(SHAPE_DRAW_2D, true, 48.0, 36.0, 0.0, null, UtilitiesColor.red, 3, new double[] { 0.0, -8.0, 0.0 }, new double[] { 0.0, 3.0, 6.0 }, new double[] { 0.0, 0.0, 0.0 }, false, 0.0, 1.0, LINE_STYLE_SOLID);
      polyline1 = new ShapePolyLine(SHAPE_DRAW_2D, true, 55.0, 35.0, 0.0, UtilitiesColor.steelBlue, null, 3, new double[] { 0.0, 0.0, 2.0 }, new double[] { 0.0, 4.0, 5.0 }, new double[] { 0.0, 0.0, 0.0 }, false, 0.0, 1.0, LINE_STYLE_SOLID);
    }
    @AnyLogicInternalCodegenAPI
    private static void onStaticDrawInit() {
    }
    @AnyLogicInternalCodegenAPI
    public Object getPersistentShape(int id) {
      // The two polylines are the only persistent shapes here. Id 0 yields null instead of
      // reaching the superclass.
      switch(id) {
      case polylineShapeId:
        return polyline;
      case polyline1ShapeId:
        return polyline1;
      case 0:
        return null;
      default: return super.getPersistentShape(id);
      }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public String getNameOfShape_xjal(Object obj) {
      // A null object returns null at once. An exception while matching also returns null, without
      // consulting the superclass.
      if (obj == null)
        return null;
      
      try {
        String name;
        name = checkNameOfShape_xjal(obj, polyline, "polyline"); if (name != null) return name;
        name = checkNameOfShape_xjal(obj, polyline1, "polyline1"); if (name != null) return name;
      } catch (Exception e) {
        return null;
      }
      
      return super.getNameOfShape_xjal(obj);
    }
    @AnyLogicInternalCodegenAPI
    private void drawPorts(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean inspect, boolean placeholder) {
      // Ports are skipped only when both flags are true. drawModelElements passes
      // isExternalAnimator as inspect and drawInAgentCoordinates as placeholder.
      if (placeholder && inspect) return;
      drawPort(panel, g, 50, 50, -10, -20, null, (Port) in);
      drawPort(panel, g, 60, 50, -10, -20, null, (Port) out);
    }
    @AnyLogicInternalCodegenAPI
    private void drawParameters(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean inspect) {
      // Parameters are drawn only when not inspecting. onEnter is listed with no value and a flag
      // of 4096, and it has no entry in inspectParametersAt.
      if (!inspect)
      drawParameter(panel, g, 350, 50, 10, 0, "startObjects", startObjects, 0);
      if (!inspect)
      drawParameter(panel, g, 350, 100, 10, 0, "datasetCapacity", datasetCapacity, 0);
      if (!inspect)
      drawParameter(panel, g, 350, 150, 10, 0, "onEnter", null, 4096);
    }
    @AnyLogicInternalCodegenAPI
    private void drawFunctions(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean inspect) {
      if (!inspect)
      drawFunction(panel, g, 500, 100, 10, 0, "toString");
      if (!inspect)
      drawFunction(panel, g, 500, 50, 10, 0, "resetStats");
    }
    @AnyLogicInternalCodegenAPI
    private void drawStatistics(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean inspect) {
      if (!inspect)
      drawHistogramData(panel, g, 200, 50, 10, 0, "distribution", distribution);
      if (!inspect)
      drawDataset(panel, g, 200, 100, 10, 0, "dataset", dataset);
    }
    @AnyLogicInternalCodegenAPI
    public void drawModelElements(com.xj.anylogic.engine.presentation.Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
      // Super always receives drawInAgentCoordinates as true; this block's own flag only governs its ports.
      super.drawModelElements(panel, g, isExternalAnimator, true);
      // The ports use this block's drawInAgentCoordinates flag as their placeholder flag.
      // Parameters, functions and statistics depend only on isExternalAnimator.
      drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
      drawParameters(panel, g, isExternalAnimator);
      drawFunctions(panel, g, isExternalAnimator);
      drawStatistics(panel, g, isExternalAnimator);
    }
    @AnyLogicInternalCodegenAPI
    private boolean inspectParametersAt(com.xj.anylogic.engine.presentation.Panel panel, double x, double y, boolean inspect) {
      // Hit areas repeat the coordinates used in drawParameters. Changing a position in one method
      // needs the same change in the other.
      if (!inspect && modelElementContains(x, y, 350, 50)) { panel.addInspect(350, 50, this, "startObjects"); return true; }
      if (!inspect && modelElementContains(x, y, 350, 100)) { panel.addInspect(350, 100, this, "datasetCapacity"); return true; }
      return false;
    }
    @AnyLogicInternalCodegenAPI
    private boolean inspectPortsAt(com.xj.anylogic.engine.presentation.Panel panel, double x, double y, boolean inspect, boolean placeholder) {
      // Unlike parameters and statistics, ports stay inspectable when inspect is true, unless
      // placeholder is also true.
      if (placeholder && inspect) return false;
      if (modelElementContains(x, y, 50, 50)) { panel.addInspect(50, 50, this, "in"); return true; }
      if (modelElementContains(x, y, 60, 50)) { panel.addInspect(60, 50, this, "out"); return true; }
      return false;
    }
    @AnyLogicInternalCodegenAPI
    private boolean inspectStatisticsAt(com.xj.anylogic.engine.presentation.Panel panel, double x, double y, boolean inspect) {
      if (!inspect && modelElementContains(x, y, 200, 50)) { panel.addInspect(200, 50, this, "distribution"); return true; }
      if (!inspect && modelElementContains(x, y, 200, 100)) { panel.addInspect(200, 100, this, "dataset"); return true; }
      return false;
    }
    @AnyLogicInternalCodegenAPI
    public boolean onClickModelAt(com.xj.anylogic.engine.presentation.Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
      // The first matching area wins: parameters, then ports (with computeDistanceToMouse acting
      // as the placeholder flag), then statistics, then the superclass.
      if (inspectParametersAt(panel, xmouse, ymouse, isExternalAnimator)) return true;
      if (inspectPortsAt(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) return true;
      if (inspectStatisticsAt(panel, xmouse, ymouse, isExternalAnimator)) return true;
      return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public String getNameOf(Port<?, ?> port) {
      if (port == in) return "in";
      if (port == out) return "out";
      return super.getNameOf(port);
    }

    public TimeMeasureEnd(Engine engine, Agent owner, AgentList<? extends TimeMeasureEnd> agentList) {
      // Shapes and ports are built before the transfer. The transfer is built here only when
      // TimeMeasureEnd itself is the top-level class being created.
      super(engine, owner, agentList);
      
      createShapes();
      in = new FlowchartMappedPort(this);
      out = new FlowchartMappedPort(this);
      if( isTopLevelClass_xjal(TimeMeasureEnd.class)) instantiateBaseStructure_xjal();
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public void onOwnerChanged_xjal() {
      super.onOwnerChanged_xjal();
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public void instantiateBaseStructure_xjal() {
      super.instantiateBaseStructure_xjal();
      // Creates the embedded transfer that create, start and onDestroy depend on.
      plainTransfer = new PlainTransferRelay<T>(this, getEngine(), this, null);
    }

    @AnyLogicInternalCodegenAPI
    private static void onStaticLoad() {
    }
    
    public TimeMeasureEnd() {
      // Builds no embedded transfer, so plainTransfer stays null until
      // instantiateBaseStructure_xjal runs, and create would fail without it.
      createShapes();
      in = new FlowchartMappedPort(this);
      out = new FlowchartMappedPort(this);
    }


    public TimeMeasureEnd(TimeMeasureStart[] startObjects, int datasetCapacity) {
        createShapes();
        in = new FlowchartMappedPort(this);
        out = new FlowchartMappedPort(this);
      // Marks parameters as set before the fields are assigned directly, so neither set_ method
      // nor onChange is involved.
      markParametersAreSet();
        this.startObjects = startObjects;
        this.datasetCapacity = datasetCapacity;
    }


    @AnyLogicInternalCodegenAPI
    public void create() {
      super.create();
      // The transfer must exist and be created before the ports are mapped onto its ports. After
      // mapping, agents pass through the relay and leave via the transfer's out port.
      plainTransfer.create();
      in.map(plainTransfer.in);
      out.map(plainTransfer.out);

      setupInitialConditions_xjal(TimeMeasureEnd.class);
      // onCreate runs only for the exact top-level class, after initial conditions are set.
      if(isTopLevelClass_xjal(TimeMeasureEnd.class)) onCreate();
    }

    @AnyLogicInternalCodegenAPI
    public void start() {
      super.start();
      // Starts the embedded transfer after the block's own start, before onStartup.
      plainTransfer.start();
      if( isTopLevelClass_xjal(TimeMeasureEnd.class)) onStartup();
    }

    @AnyLogicInternalCodegenAPI
    public void onStartup() {
      super.onStartup();
      // A null or empty start list is reported here at startup, not when an agent arrives.
      if (startObjects == null || startObjects.length == 0) {
          error(Messages.getMessage(Messages.timeMeasureStartRequired));
      }

      // The capacity parameter is applied to the dataset at startup; before this it has the fixed
      // size set at construction.
      dataset.setCapacity(datasetCapacity);
    }

    @AnyLogicInternalCodegenAPI
    public void setupPlainVariables_xjal() {
    }

    @AnyLogicInternalCodegenAPI
    private static void onStaticStart() {}

    /**
     * Returns the embedded objects of this block, including the
     * internal plain transfer.
     *
     * @return the list of all embedded engine agents
     */
    @Override
    public List<Object> getEmbeddedObjects() {
      List<Object> children = super.getEmbeddedObjects();
      // The superclass may return null, in which case a new list is created so the transfer can
      // still be appended.
      if (children == null) children = new LinkedList<Object>();
      // Appending the transfer makes it appear among this block's embedded objects.
      children.add(plainTransfer);
      return children;
    }


      /**
       * Custom method to access agent population
       */
      @Override
      public AgentList<? extends TimeMeasureEnd> getPopulation() {
          // Unchecked cast that narrows the superclass result to this block type.
          return (AgentList<? extends TimeMeasureEnd>)super.getPopulation();
      }

      /**
       * Custom method to access agent population
       */
      @Override
      public List<? extends TimeMeasureEnd> agentsInRange(double x) {
          // Unchecked cast; the list's elements are not checked.
          return (List<? extends TimeMeasureEnd>)super.agentsInRange(x);
      }

    /**
     * TimeMeasureEnd destructor.
     */
    @AnyLogicInternalCodegenAPI
    @Override
    public void onDestroy() {
        // Ports, then the transfer, then the statistics updaters are torn down before the
        // superclass, which runs last.
        in.onDestroy();
        out.onDestroy();
        plainTransfer.onDestroy();
        distribution.destroyUpdater_xjal();
        dataset.destroyUpdater_xjal();
        super.onDestroy();
    }
}
