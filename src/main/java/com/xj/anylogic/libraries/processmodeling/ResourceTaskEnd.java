package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.markup.Node;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;

/**
 * Block that ends a resource task. A unit enters at in, which is mapped onto goHome. Units that
 * should return home go through moveToHome and then exit; all others go straight to exit, where
 * completeUnit runs.
 */
public class ResourceTaskEnd<T extends Agent>
  extends DEBlock
{
  @AnyLogicInternalCodegenAPI
  private static short unused = 0;
  public FlowchartMappedPort in = new FlowchartMappedPort(this);
  public Exit<T> exit;
  public SelectOutput<T> goHome;
  public MoveTo<T> moveToHome;
  @AnyLogicInternalCodegenAPI
  private static Font labelFont = new Font("SansSerif", 0, 8);
  
  /**
   * Shape ids 1 to 5 must stay in step with allShapeGroup and with every per-shape switch below.
   * Ids -1 and 0 are the shape groups.
   */
  private static int textShapeId = 1;
  private static int polyShapeId = 2;
  private static int lineShapeId = 3;
  private static int ovalShapeId = 4;
  private static int clickAreaShapeId = 5;
  @AnyLogicInternalCodegenAPI
  private static int spareShapeId = 6;
  @AnyLogicInternalCodegenAPI
  private static int[] emptyShapeGroup = new int[0];
  private static int zeroShapeId = 0;
  @AnyLogicInternalCodegenAPI
  private static int[] allShapeGroup = { 1, 2, 3, 4, 5 };
  private static int noneShapeId = -1;
  @AnyLogicInternalCodegenAPI
  private static double[] polyPointsDx = { 0.0D, 0.0D, 6.0D };
  @AnyLogicInternalCodegenAPI
  private static double[] polyPointsDy = { 0.0D, 8.0D, 4.0D };
  
  public void setParametersToDefaultValues()
  {
    super.setParametersToDefaultValues();
  }
  
  /**
   * Hook that returns true by default. When it returns false, the unit skips the home move even if
   * a home is set.
   */
  public boolean moveToHomeLocation(T p_unit)
  {
    return true;
  }
  
  /**
   * Hook that returns true by default. When it returns false, completeUnit leaves the unit's
   * seized resources held.
   */
  public boolean releaseAllSeizedUnits(T p_unit)
  {
    return true;
  }
  
  /**
   * Hook called last in completeUnit, with the entity the finished task served.
   */
  public void onExit(T p_unit, Agent p_target) {}
  
  public String getNameOf(Agent paramAgent)
  {
    // Compares by identity, so only the block's own embedded instances get these names.
    if (paramAgent == this.exit) {
      return "exit";
    }
    if (paramAgent == this.goHome) {
      return "goHome";
    }
    if (paramAgent == this.moveToHome) {
      return "moveToHome";
    }
    return super.getNameOf(paramAgent);
  }
  
  public String getNameOf(AgentList<?> paramAgentList)
  {
    return super.getNameOf(paramAgentList);
  }
  
  private Exit<T> buildExit()
  {
    return new ResourceTaskExit(this, getEngine(), this, null);
  }
  
  private static void emptyHook() {}
  
  private static void createExit(Exit paramExit)
  {
    paramExit.create();
  }
  
  private SelectOutput<T> buildGoHome()
  {
    return new GoHomeSelect(this, getEngine(), this, null);
  }
  
  private static void disableProbabilistic(SelectOutput paramSelectOutput)
  {
    paramSelectOutput.conditionIsProbabilistic = false;
  }
  
  private static void createGoHome(SelectOutput paramSelectOutput)
  {
    paramSelectOutput.create();
  }
  
  private MoveTo<T> buildMoveToHome()
  {
    return new HomeMoveTo(this, getEngine(), this, null);
  }
  
  private static void configureMoveToHome(MoveTo paramMoveTo)
  {
    paramMoveTo.mode = paramMoveTo._mode_DefaultValue_xjal();
    paramMoveTo.destinationType = MoveTo.DEST_NODE_XYZ;
    paramMoveTo.destinationUseRotation = true;
    paramMoveTo.destinationXYZInNetwork = paramMoveTo._destinationXYZInNetwork_DefaultValue_xjal();
    paramMoveTo.destinationXYZNotInNetwork = paramMoveTo._destinationXYZNotInNetwork_DefaultValue_xjal();
    paramMoveTo.useOffsets = paramMoveTo._useOffsets_DefaultValue_xjal();
    paramMoveTo.restoreSpeedOnArrival = paramMoveTo._restoreSpeedOnArrival_DefaultValue_xjal();
  }
  
  private static void createMoveToHome(MoveTo paramMoveTo)
  {
    paramMoveTo.create();
  }
  
  /**
   * Runs when a unit leaves through exit. The order matters: finish the current task, then release
   * resources, then call onExit. The entity is read before finish() so onExit gets it whatever
   * finish() changes.
   */
  void completeUnit(T paramT)
  {
    ResourceUnitExtension localResourceUnitExtension = paramT.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
    final ResourceUnitTask localResourceUnitTask = localResourceUnitExtension.currentTask();
    Agent localAgent = ProcessModelingHelpers.getTaskEntity(localResourceUnitTask);
    // Only wrap-up and custom tasks may be current at this point. Any other task type is reported
    // as an error and is not finished.
    if (((localResourceUnitTask instanceof ResourceUnitWrapUpTask)) || ((localResourceUnitTask instanceof ResourceUnitCustomTask))) {
      localResourceUnitTask.finish();
    } else {
      error("Resource unit without wrap up / custom task", new Object[0]);
    }
    if (releaseAllSeizedUnits(paramT)) {
      paramT.ext(ProcessModelingHelpers.extensionClass).releaseAllResources();
    }
    onExit(paramT, localAgent);
  }
  
  /**
   * All three must hold for the home branch. The checks short-circuit, so moveToHomeLocation is
   * asked first. Only moving resources with a non-null home location qualify.
   */
  boolean isMovingToHome(T paramT)
  {
    return (moveToHomeLocation(paramT)) && (ProcessModelingHelpers.getResourceTypeOf(paramT) == ResourcePool.RESOURCE_MOVING) && (paramT.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeLocation() != null);
  }
  
  /**
   * Returns the unit's home node. A null home is reported as an error that names the unit and its
   * pool's full name.
   */
  private Node homeNodeOf(T paramT)
  {
    Agent agent = paramT;ResourceTaskEnd taskEnd = this;Node node = agent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeLocation();
    if (node == null) {
      taskEnd.error("Home location isn't defined for unit %s (pool %s)", new Object[] { agent, taskEnd.getFullName(agent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).resourcePool()) });
    }
    return node;
  }
  
  /**
   * Static readers for the home position that HomeMoveTo uses as its destination coordinates.
   */
  static double homeXOf(Agent paramAgent)
  {
    return paramAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeX();
  }
  
  static double homeYOf(Agent paramAgent)
  {
    return paramAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeY();
  }
  
  static double homeZOf(Agent paramAgent)
  {
    return paramAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeZ();
  }
  
  static double homeRotationOf(Agent paramAgent)
  {
    return paramAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeRotation();
  }
  
  /**
   * Vertical rotation at home is always 0.
   */
  static double zeroVerticalRotation()
  {
    return 0.0D;
  }
  
  /**
   * Counts units that have passed through exit, not units that entered.
   */
  public long count()
  {
    return this.exit.count();
  }
  
  /**
   * Produces, for example, "root.end: ResourceEnd\n" followed by the in label and the in count.
   */
  public String toString()
  {
    String str = new StringBuilder(String.valueOf(getFullName())).append(": ResourceEnd\n").toString();
    
    str = new StringBuilder(String.valueOf(str)).append(Messages.getMessage(Messages.inLabel)).append(this.in.count()).toString();
    return str;
  }
  
  /**
   * Destination node for HomeMoveTo. A null home is reported with the unit and the full name of
   * its pool.
   */
  Node requireHomeNode(Agent paramAgent)
  {
    Node localNode = paramAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeLocation();
    if (localNode == null) {
      error("Home location isn't defined for unit %s (pool %s)", new Object[] { paramAgent, getFullName(paramAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).resourcePool()) });
    }
    return localNode;
  }
  
  /**
   * Removal is delegated to moveToHome only; the other embedded blocks are not searched here.
   */
  public T remove(Agent paramAgent)
  {
    return this.moveToHome.remove(paramAgent);
  }
  
  /**
   * Suspend and resume always raise an error for this block.
   */
  public T suspend(Agent paramAgent)
  {
    throw error("Internal error: Resource tasks don't support suspend/resume", new Object[0]);
  }
  
  public T resume(Agent paramAgent)
  {
    throw error("Internal error: Resource tasks don't support suspend/resume", new Object[0]);
  }
  
  @AnyLogicInternalCodegenAPI
  public boolean isPublicPresentationDefined()
  {
    return false;
  }
  
  @AnyLogicInternalCodegenAPI
  private static double[] defaultPointsDx()
  {
    return new double[] { 0.0D, 0.0D, 6.0D };
  }
  
  @AnyLogicInternalCodegenAPI
  private static double[] defaultPointsDy()
  {
    return new double[] { 0.0D, 8.0D, 4.0D };
  }
  
  @AnyLogicInternalCodegenAPI
  public boolean onShapeClick(int paramInt1, int paramInt2, double paramDouble1, double paramDouble2)
  {
    // A click on the click-sensitive area (id 5) is consumed here and not passed up.
    switch (paramInt1)
    {
    case 5: 
      return true;
    }
    return super.onShapeClick(paramInt1, paramInt2, paramDouble1, paramDouble2);
  }
  
  @AnyLogicInternalCodegenAPI
  public int[] getShapeGroupContent(int paramInt)
  {
    switch (paramInt)
    {
    // Group -1 holds all five shapes, and group 0 is empty.
    case -1: 
      return allShapeGroup;
    case 0: 
      return emptyShapeGroup;
    }
    return super.getShapeGroupContent(paramInt);
  }
  
  @AnyLogicInternalCodegenAPI
  public String getNameOfShape(int paramInt)
  {
    switch (paramInt)
    {
    case 1: 
      return "textInCount";
    case 2: 
      return "poly";
    case 3: 
      return "line";
    case 4: 
      return "oval";
    case 5: 
      return "clickSensitiveArea";
    }
    return super.getNameOfShape(paramInt);
  }
  
  @AnyLogicInternalCodegenAPI
  public ShapeType getShapeType(int paramInt)
  {
    switch (paramInt)
    {
    case -1: 
      return SHAPE_GROUP;
    case 0: 
      return SHAPE_GROUP;
    case 1: 
      return SHAPE_TEXT;
    case 2: 
      return SHAPE_POLYLINE;
    case 3: 
      return SHAPE_LINE;
    case 4: 
      return SHAPE_OVAL;
    case 5: 
      return SHAPE_ROUNDED_RECTANGLE;
    }
    return super.getShapeType(paramInt);
  }
  
  @AnyLogicInternalCodegenAPI
  public boolean isShapeVisible(int paramInt)
  {
    switch (paramInt)
    {
    case 1: 
      // Count-text visibility and content both follow goHome's shape 7, so this text shows
      // whatever goHome shows there.
      return this.goHome.isShapeVisible(7);
    }
    return super.isShapeVisible(paramInt);
  }
  
  @AnyLogicInternalCodegenAPI
  public double getShapeX(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 1: 
      return 60.0D;
    case 2: 
      return 59.0D;
    case 3: 
      return 56.0D;
    case 4: 
      // The oval is centred at (70,50), to the right of the line from (56,50) to (60,50), whose
      // end is set by dx 4 and dy 0.
      return 70.0D;
    case 5: 
      return 55.0D;
    }
    return super.getShapeX(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public double getShapeY(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 1: 
      return 55.0D;
    case 2: 
      return 46.0D;
    case 3: 
      return 50.0D;
    case 4: 
      return 50.0D;
    case 5: 
      return 40.0D;
    }
    return super.getShapeY(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public Color getShapeLineColor(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 2: 
      return null;
    case 3: 
      return UtilitiesColor.steelBlue;
    case 4: 
      return UtilitiesColor.forestGreen;
    case 5: 
      return null;
    }
    return super.getShapeLineColor(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public Color getShapeFillColor(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 1: 
      return UtilitiesColor.royalBlue;
    case 2: 
      return UtilitiesColor.steelBlue;
    case 4: 
      return UtilitiesColor.limeGreen;
    }
    return super.getShapeFillColor(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public LineStyle getShapeLineStyle(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 2: 
      return LINE_STYLE_SOLID;
    case 3: 
      return LINE_STYLE_SOLID;
    case 4: 
      return LINE_STYLE_SOLID;
    case 5: 
      return LINE_STYLE_SOLID;
    }
    return super.getShapeLineStyle(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public double getShapeLineDx(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 3: 
      return 4.0D;
    }
    return super.getShapeLineDx(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public double getShapeLineDy(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 3: 
      return 0.0D;
    }
    return super.getShapeLineDy(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public double getShapeWidth(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 4: 
      return 7.0D;
    case 5: 
      return 20.0D;
    }
    return super.getShapeWidth(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public double getShapeHeight(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 4: 
      return 8.0D;
    case 5: 
      return 20.0D;
    }
    return super.getShapeHeight(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public double getShapeRadiusX(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 4: 
      return 3.5D;
    case 5: 
      return 5.0D;
    }
    return super.getShapeRadiusX(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public double getShapeRadiusY(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 4: 
      // Y radius follows X radius, so both are 3.5.
      return getShapeRadiusX(paramInt1, paramInt2);
    case 5: 
      return 5.0D;
    }
    return super.getShapeRadiusY(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public int getShapeNPoints(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 2: 
      return 3;
    }
    return super.getShapeNPoints(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public double[] getShapePointsDx(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 2: 
      return polyPointsDx;
    }
    return super.getShapePointsDx(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public double[] getShapePointsDy(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 2: 
      return polyPointsDy;
    }
    return super.getShapePointsDy(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public Object getShapeText(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 1: 
      return this.goHome.getShapeText(7);
    }
    return super.getShapeText(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public Font getShapeFont(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 1: 
      return labelFont;
    }
    return super.getShapeFont(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public TextAlignment getShapeTextAlignment(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 1: 
      return ALIGNMENT_RIGHT;
    }
    return super.getShapeTextAlignment(paramInt1, paramInt2);
  }
  
  @AnyLogicInternalCodegenAPI
  public Object getPersistentShape(int paramInt)
  {
    switch (paramInt)
    {
    case 0: 
      return null;
    }
    return super.getPersistentShape(paramInt);
  }
  
  @AnyLogicInternalCodegenAPI
  private void drawInPort(Panel paramPanel, Graphics2D paramGraphics2D, boolean paramBoolean1, boolean paramBoolean2)
  {
    // The in port is not drawn when both flags are set.
    if ((paramBoolean2) && (paramBoolean1)) {
      return;
    }
    drawPort(paramPanel, paramGraphics2D, 50, 50, -10, -20, null, (Port)this.in);
  }
  
  @AnyLogicInternalCodegenAPI
  private void drawParameters(Panel paramPanel, Graphics2D paramGraphics2D, boolean paramBoolean)
  {
    if (!paramBoolean) {
      // The 4096 passed to drawParameter is kept as given.
      drawParameter(paramPanel, paramGraphics2D, 350, 50, 10, 0, "moveToHomeLocation", null, 4096);
    }
    if (!paramBoolean) {
      drawParameter(paramPanel, paramGraphics2D, 350, 100, 10, 0, "releaseAllSeizedUnits", null, 4096);
    }
    if (!paramBoolean) {
      drawParameter(paramPanel, paramGraphics2D, 350, 150, 10, 0, "onExit", null, 4096);
    }
  }
  
  @AnyLogicInternalCodegenAPI
  private void drawFunctions(Panel paramPanel, Graphics2D paramGraphics2D, boolean paramBoolean)
  {
    if (!paramBoolean) {
      drawFunction(paramPanel, paramGraphics2D, 350, 250, 10, 0, "count");
    }
    if (!paramBoolean) {
      drawFunction(paramPanel, paramGraphics2D, 350, 300, 10, 0, "toString");
    }
    if (!paramBoolean) {
      drawFunction(paramPanel, paramGraphics2D, 350, 200, 10, 0, "remove");
    }
    if (!paramBoolean) {
      drawFunction(paramPanel, paramGraphics2D, 450, 200, 10, 0, "suspend");
    }
    if (!paramBoolean) {
      drawFunction(paramPanel, paramGraphics2D, 450, 230, 10, 0, "resume");
    }
  }
  
  @AnyLogicInternalCodegenAPI
  public void drawModelElements(Panel paramPanel, Graphics2D paramGraphics2D, boolean paramBoolean1, boolean paramBoolean2)
  {
    // super always gets true for the second flag. This block draws its own in port, parameters and
    // functions.
    super.drawModelElements(paramPanel, paramGraphics2D, paramBoolean1, true);
    boolean bool1 = paramBoolean2;boolean bool2 = paramBoolean1;Graphics2D localGraphics2D1 = paramGraphics2D;Panel localPanel = paramPanel;ResourceTaskEnd localResourceTaskEnd = this;
    // Same rule as drawInPort: the port is skipped only when both flags are true.
    if ((!bool1) || (!bool2)) {
      localResourceTaskEnd.drawPort(localPanel, localGraphics2D1, 50, 50, -10, -20, null, (Port)localResourceTaskEnd.in);
    }
    bool1 = paramBoolean1;localGraphics2D1 = paramGraphics2D;localPanel = paramPanel;localResourceTaskEnd = this;
    // Parameters and functions are drawn only when the first flag is false.
    if (!bool1) {
      localResourceTaskEnd.drawParameter(localPanel, localGraphics2D1, 350, 50, 10, 0, "moveToHomeLocation", null, 4096);
    }
    if (!bool1) {
      localResourceTaskEnd.drawParameter(localPanel, localGraphics2D1, 350, 100, 10, 0, "releaseAllSeizedUnits", null, 4096);
    }
    if (!bool1) {
      localResourceTaskEnd.drawParameter(localPanel, localGraphics2D1, 350, 150, 10, 0, "onExit", null, 4096);
    }
    bool2 = paramBoolean1;localGraphics2D1 = paramGraphics2D;localPanel = paramPanel;localResourceTaskEnd = this;
    if (!bool2) {
      localResourceTaskEnd.drawFunction(localPanel, localGraphics2D1, 350, 250, 10, 0, "count");
    }
    if (!bool2) {
      localResourceTaskEnd.drawFunction(localPanel, localGraphics2D1, 350, 300, 10, 0, "toString");
    }
    if (!bool2) {
      localResourceTaskEnd.drawFunction(localPanel, localGraphics2D1, 350, 200, 10, 0, "remove");
    }
    if (!bool2) {
      localResourceTaskEnd.drawFunction(localPanel, localGraphics2D1, 450, 200, 10, 0, "suspend");
    }
    if (!bool2) {
      localResourceTaskEnd.drawFunction(localPanel, localGraphics2D1, 450, 230, 10, 0, "resume");
    }
  }
  
  @AnyLogicInternalCodegenAPI
  private boolean inspectInPort(Panel paramPanel, double paramDouble1, double paramDouble2, boolean paramBoolean1, boolean paramBoolean2)
  {
    // Adds an inspect for in when the point hits the port at (50,50), unless both flags are set.
    if ((paramBoolean2) && (paramBoolean1)) {
      return false;
    }
    if (modelElementContains(paramDouble1, paramDouble2, 50.0D, 50.0D))
    {
      paramPanel.addInspect(50.0D, 50.0D, this, "in");
      return true;
    }
    return false;
  }
  
  @AnyLogicInternalCodegenAPI
  public boolean onClickModelAt(Panel paramPanel, double paramDouble1, double paramDouble2, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    ResourceTaskEnd localResourceTaskEnd1 = this;Panel localPanel = paramPanel;double d1 = paramDouble2;double d2 = paramDouble1;boolean bool2 = paramBoolean1;boolean bool1 = paramBoolean2;
    // Same hit test as inspectInPort, done inline. When the port takes the click, super is not
    // consulted.
    boolean bool4 = !(bool1 && bool2);bool2 = false;if ((bool4) && (localResourceTaskEnd1.modelElementContains(d2, d1, 50.0D, 50.0D)))
    {
      localPanel.addInspect(50.0D, 50.0D, localResourceTaskEnd1, "in");
      bool2 = true;
    }
    boolean bool3 = bool2;
    if (bool3) {
      return true;
    }
    // super gets true for the second flag, matching drawModelElements.
    return super.onClickModelAt(paramPanel, paramDouble1, paramDouble2, paramInt, paramBoolean1, true);
  }
  
  @AnyLogicInternalCodegenAPI
  public String getNameOf(Port<?, ?> paramPort)
  {
    if (paramPort == this.in) {
      return "in";
    }
    return super.getNameOf(paramPort);
  }
  
  public ResourceTaskEnd(Engine paramEngine, Agent paramAgent, AgentList<? extends ResourceTaskEnd> paramAgentList)
  {
    super(paramEngine, paramAgent, paramAgentList);
    // Only the most derived class builds the structure, so a subclass does not instantiate the
    // embedded blocks twice.
    if (isTopLevelClass_xjal(ResourceTaskEnd.class)) {
      instantiateBaseStructure_xjal();
    }
  }
  
  @AnyLogicInternalCodegenAPI
  public void onOwnerChanged_xjal()
  {
    super.onOwnerChanged_xjal();
  }
  
  @AnyLogicInternalCodegenAPI
  public void instantiateBaseStructure_xjal()
  {
    // Embedded blocks are owned by this block and have no population. They must exist before
    // create() configures and wires them.
    super.instantiateBaseStructure_xjal();
    ResourceTaskEnd localResourceTaskEnd1 = this;
    this.exit = new ResourceTaskExit(localResourceTaskEnd1, localResourceTaskEnd1.getEngine(), localResourceTaskEnd1, null);
    localResourceTaskEnd1 = this;
    this.goHome = new GoHomeSelect(localResourceTaskEnd1, localResourceTaskEnd1.getEngine(), localResourceTaskEnd1, null);
    localResourceTaskEnd1 = this;
    this.moveToHome = new HomeMoveTo(localResourceTaskEnd1, localResourceTaskEnd1.getEngine(), localResourceTaskEnd1, null);
  }
  
  @AnyLogicInternalCodegenAPI
  private static void reserveStatics() {}
  
  public ResourceTaskEnd() {}
  
  @AnyLogicInternalCodegenAPI
  public void create()
  {
    // The parent is created first, then each embedded block. Settings are assigned before each
    // block's own create().
    super.create();
    Object localObject1 = this.exit;
    ((Exit)localObject1).create();
    localObject1 = this.goHome;
    ((SelectOutput)localObject1).conditionIsProbabilistic = false;
    ((SelectOutput)localObject1).create();
    localObject1 = this.moveToHome;
    ((MoveTo)localObject1).mode = ((MoveTo)localObject1)._mode_DefaultValue_xjal();
    ((MoveTo)localObject1).destinationType = MoveTo.DEST_NODE_XYZ;
    ((MoveTo)localObject1).destinationUseRotation = true;
    ((MoveTo)localObject1).destinationXYZInNetwork =
    
      ((MoveTo)localObject1)._destinationXYZInNetwork_DefaultValue_xjal();
    ((MoveTo)localObject1).destinationXYZNotInNetwork =
    
      ((MoveTo)localObject1)._destinationXYZNotInNetwork_DefaultValue_xjal();
    ((MoveTo)localObject1).useOffsets = ((MoveTo)localObject1)._useOffsets_DefaultValue_xjal();
    ((MoveTo)localObject1).restoreSpeedOnArrival = ((MoveTo)localObject1)._restoreSpeedOnArrival_DefaultValue_xjal();
    ((MoveTo)localObject1).create();
    // Wiring must follow the embedded creates. A unit in goHome goes out on outT to moveToHome and
    // on outF to exit.
    this.in.map(this.goHome.in);
    this.goHome.outT.connect((Port)this.moveToHome.in);
    this.moveToHome.out.connect(this.exit.in);
    this.goHome.outF.connect(this.exit.in);
    // Connects the same pair as the outT link above, this time from the moveToHome side.
    this.moveToHome.in.connect(this.goHome.outT);
    setupInitialConditions_xjal(ResourceTaskEnd.class);
    // onCreate runs only for the most derived class, after the wiring is done.
    if (isTopLevelClass_xjal(ResourceTaskEnd.class)) {
      onCreate();
    }
  }
  
  @AnyLogicInternalCodegenAPI
  public void start()
  {
    super.start();
    // Embedded blocks start after the parent, and onStartup runs only for the most derived class.
    this.exit.start();
    this.goHome.start();
    this.moveToHome.start();
    if (isTopLevelClass_xjal(ResourceTaskEnd.class)) {
      onStartup();
    }
  }
  
  @AnyLogicInternalCodegenAPI
  public void setupPlainVariables_xjal() {}
  
  @AnyLogicInternalCodegenAPI
  private static void resetStatics() {}
  
  public Release get_Release()
  {
    Agent localAgent = getOwner();
    // Returns null unless the direct owner is a Release.
    if ((localAgent instanceof Release)) {
      return (Release)localAgent;
    }
    return null;
  }
  
  public RackStore get_RackStore()
  {
    Agent localAgent = getOwner();
    // A direct RackStore owner takes precedence; otherwise the lookup goes through an owning
    // Release.
    if ((localAgent instanceof RackStore)) {
      return (RackStore)localAgent;
    }
    Release localRelease = null;
    RackStore localRackStore = null;
    if ((localRelease = get_Release()) != null) {
      if ((localRackStore = localRelease.get_RackStore()) != null) {
        return localRackStore;
      }
    }
    return null;
  }
  
  public Service get_Service()
  {
    Release localRelease = null;
    Service localService = null;
    if ((localRelease = get_Release()) != null) {
      if ((localService = localRelease.get_Service()) != null) {
        return localService;
      }
    }
    return null;
  }
  
  public Assembler get_Assembler()
  {
    Release localRelease = null;
    Assembler localAssembler = null;
    if ((localRelease = get_Release()) != null) {
      if ((localAssembler = localRelease.get_Assembler()) != null) {
        return localAssembler;
      }
    }
    return null;
  }
  
  public PMLSettings get_PMLSettings()
  {
    Release localRelease = null;
    PMLSettings localPMLSettings = null;
    if ((localRelease = get_Release()) != null) {
      if ((localPMLSettings = localRelease.get_PMLSettings()) != null) {
        return localPMLSettings;
      }
    }
    return null;
  }
  
  public RackPick get_RackPick()
  {
    Release localRelease = null;
    RackPick localRackPick = null;
    if ((localRelease = get_Release()) != null) {
      if ((localRackPick = localRelease.get_RackPick()) != null) {
        return localRackPick;
      }
    }
    return null;
  }
  
  public List<Object> getEmbeddedObjects()
  {
    List localList = super.getEmbeddedObjects();
    // If super gives no list, a new one is made. Embedded blocks are appended in the order exit,
    // goHome, moveToHome.
    if (localList == null) {
      localList = new LinkedList();
    }
    localList.add(this.exit);
    localList.add(this.goHome);
    localList.add(this.moveToHome);
    return localList;
  }
  
  public AgentList<? extends ResourceTaskEnd> getPopulation()
  {
    return (AgentList)super.getPopulation();
  }
  
  public List<? extends ResourceTaskEnd> agentsInRange(double paramDouble)
  {
    return (List<? extends ResourceTaskEnd>) super.agentsInRange(paramDouble);
  }
  
  @AnyLogicInternalCodegenAPI
  public void onDestroy()
  {
    // The port and embedded blocks are torn down before super.onDestroy().
    this.in.onDestroy();
    this.exit.onDestroy();
    this.goHome.onDestroy();
    this.moveToHome.onDestroy();
    super.onDestroy();
  }
}
