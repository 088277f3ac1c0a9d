/*
 * Ends a resource unit's task and optionally sends the unit home. Units enter through the in port,
 * which is mapped onto goHome. goHome asks isMovingToHome and sends moving units that have a home
 * location through moveToHome, and all other units straight to exit. Exit's onExit calls
 * completeUnit, which finishes the wrap-up or custom task, releases seized resources and fires
 * onExit. The three child blocks are built in instantiateBaseStructure_xjal, configured and wired
 * in create, and started and destroyed together with this block; the rest draws the block's icon
 * and editor markup.
 */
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

public class ResourceTaskEnd<T extends Agent>
  extends DEBlock
{
  @AnyLogicInternalCodegenAPI
  private static short unused = 0;
  /**
   * Entry port, mapped in create onto goHome.in so arriving units go directly into the routing
   * block; toString reports its count.
   */
  public FlowchartMappedPort in = new FlowchartMappedPort(this);
  /**
   * Child blocks built by instantiateBaseStructure_xjal; each stays null until then, and create,
   * start, count, remove and onDestroy all dereference them.
   */
  public Exit<T> exit;
  public SelectOutput<T> goHome;
  public MoveTo<T> moveToHome;
  /**
   * Plain (style 0) 8-point SansSerif font used only for the count label, shape 1.
   */
  @AnyLogicInternalCodegenAPI
  private static Font labelFont = new Font("SansSerif", 0, 8);
  
  private static int textShapeId = 1;
  private static int polyShapeId = 2;
  private static int lineShapeId = 3;
  private static int ovalShapeId = 4;
  private static int clickAreaShapeId = 5;
  @AnyLogicInternalCodegenAPI
  private static int spareShapeId = 6;
  /**
   * Contents of shape group 0, returned by getShapeGroupContent; it has no members.
   */
  @AnyLogicInternalCodegenAPI
  private static int[] emptyShapeGroup = new int[0];
  private static int zeroShapeId = 0;
  /**
   * Members of the top-level shape group -1: every shape 1 to 5 of the icon.
   */
  @AnyLogicInternalCodegenAPI
  private static int[] allShapeGroup = { 1, 2, 3, 4, 5 };
  private static int noneShapeId = -1;
  /**
   * Relative vertices of the triangle, shape 2: with its origin at (59, 46) it spans (59, 46),
   * (59, 54) and (65, 50). getShapePointsDx and getShapePointsDy return these arrays as they are,
   * without copying them.
   */
  @AnyLogicInternalCodegenAPI
  private static double[] polyPointsDx = { 0.0D, 0.0D, 6.0D };
  @AnyLogicInternalCodegenAPI
  private static double[] polyPointsDy = { 0.0D, 8.0D, 4.0D };
  
  public void setParametersToDefaultValues()
  {
    super.setParametersToDefaultValues();
  }
  
  /**
   * Per-unit hook that isMovingToHome consults first; returning false sends the unit straight to
   * exit even if it could move home. The default returns true.
   */
  public boolean moveToHomeLocation(T p_unit)
  {
    return true;
  }
  
  /**
   * Per-unit hook read by completeUnit after the task is finished; when it returns true, the
   * unit's releaseAllResources is called. The default returns true.
   */
  public boolean releaseAllSeizedUnits(T p_unit)
  {
    return true;
  }
  
  /**
   * Callback run last in completeUnit, with the unit and the entity of the task it just finished;
   * empty by default.
   */
  public void onExit(T p_unit, Agent p_target) {}
  
  /**
   * Maps the three child blocks to their field names; any other agent goes to the superclass.
   */
  public String getNameOf(Agent agent)
  {
    if (agent == this.exit) {
      return "exit";
    }
    if (agent == this.goHome) {
      return "goHome";
    }
    if (agent == this.moveToHome) {
      return "moveToHome";
    }
    return super.getNameOf(agent);
  }
  
  public String getNameOf(AgentList<?> list)
  {
    return super.getNameOf(list);
  }
  
  private Exit<T> buildExit()
  {
    return new ResourceTaskExit(this, getEngine(), this, null);
  }
  
  private static void emptyHook() {}
  
  private static void createExit(Exit exit)
  {
    exit.create();
  }
  
  private SelectOutput<T> buildGoHome()
  {
    return new GoHomeSelect(this, getEngine(), this, null);
  }
  
  private static void disableProbabilistic(SelectOutput selectOutput)
  {
    selectOutput.conditionIsProbabilistic = false;
  }
  
  private static void createGoHome(SelectOutput selectOutput)
  {
    selectOutput.create();
  }
  
  private MoveTo<T> buildMoveToHome()
  {
    return new HomeMoveTo(this, getEngine(), this, null);
  }
  
  private static void configureMoveToHome(MoveTo moveTo)
  {
    moveTo.mode = moveTo._mode_DefaultValue_xjal();
    moveTo.destinationType = MoveTo.DEST_NODE_XYZ;
    moveTo.destinationUseRotation = true;
    moveTo.destinationXYZInNetwork = moveTo._destinationXYZInNetwork_DefaultValue_xjal();
    moveTo.destinationXYZNotInNetwork = moveTo._destinationXYZNotInNetwork_DefaultValue_xjal();
    moveTo.useOffsets = moveTo._useOffsets_DefaultValue_xjal();
    moveTo.restoreSpeedOnArrival = moveTo._restoreSpeedOnArrival_DefaultValue_xjal();
  }
  
  private static void createMoveToHome(MoveTo moveTo)
  {
    moveTo.create();
  }
  
  /**
   * Called by ResourceTaskExit for each unit leaving exit, whichever route it took. It runs in
   * order: read the unit's current task and that task's entity, finish the task, optionally
   * release resources, then call onExit. A task that is neither a wrap-up nor a custom task is
   * reported through error instead of being finished.
   */
  void completeUnit(T unit)
  {
    ResourceUnitExtension unitExtension = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
    final ResourceUnitTask task = unitExtension.currentTask();
    // Read before finish runs, so onExit receives the entity taken from the task while it is still
    // the unit's current task.
    Agent entity = ProcessModelingHelpers.getTaskEntity(task);
    if (((task instanceof ResourceUnitWrapUpTask)) || ((task instanceof ResourceUnitCustomTask))) {
      task.finish();
    } else {
      error("Resource unit without wrap up / custom task", new Object[0]);
    }
    if (releaseAllSeizedUnits(unit)) {
      unit.ext(ProcessModelingHelpers.extensionClass).releaseAllResources();
    }
    onExit(unit, entity);
  }
  
  /**
   * Routing condition for goHome. It is true only when all three checks hold, evaluated left to
   * right with short circuit: the moveToHomeLocation hook, the unit's pool type being
   * RESOURCE_MOVING, and a non-null home node. For example, a moving unit with no home location
   * gives false, so it goes directly to exit and never reaches the error in requireHomeNode.
   */
  boolean isMovingToHome(T unit)
  {
    return (moveToHomeLocation(unit)) && (ProcessModelingHelpers.getResourceTypeOf(unit) == ResourcePool.RESOURCE_MOVING) && (unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeLocation() != null);
  }
  
  private Node homeNodeOf(T unit)
  {
    Agent agent = unit;ResourceTaskEnd taskEnd = this;Node node = agent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeLocation();
    if (node == null) {
      taskEnd.error("Home location isn't defined for unit %s (pool %s)", new Object[] { agent, taskEnd.getFullName(agent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).resourcePool()) });
    }
    return node;
  }
  
  /**
   * Static accessors used by HomeMoveTo; each reads one home coordinate or the home rotation
   * stored in the unit's resource-unit extension.
   */
  static double homeXOf(Agent unit)
  {
    return unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeX();
  }
  
  static double homeYOf(Agent unit)
  {
    return unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeY();
  }
  
  static double homeZOf(Agent unit)
  {
    return unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeZ();
  }
  
  static double homeRotationOf(Agent unit)
  {
    return unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeRotation();
  }
  
  /**
   * Vertical rotation of the home destination, always the constant zero.
   */
  static double zeroVerticalRotation()
  {
    return 0.0D;
  }
  
  /**
   * Delegates to exit.count; exit is the block that every unit passes through last.
   */
  public long count()
  {
    return this.exit.count();
  }
  
  /**
   * Builds two lines: the full name followed by ": ResourceEnd", then the text Messages gives for
   * inLabel, followed by the count of the in port.
   */
  public String toString()
  {
    String str = new StringBuilder(String.valueOf(getFullName())).append(": ResourceEnd\n").toString();
    
    str = new StringBuilder(String.valueOf(str)).append(Messages.getMessage(Messages.inLabel)).append(this.in.count()).toString();
    return str;
  }
  
  /**
   * Returns the unit's home node for HomeMoveTo. moveToHome is fed only by goHome's true output,
   * so only units that passed isMovingToHome, and therefore have a home node, reach it. A null
   * home is still reported through error, naming the unit and the full name of its pool.
   */
  Node requireHomeNode(Agent unit)
  {
    Node home = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeLocation();
    if (home == null) {
      error("Home location isn't defined for unit %s (pool %s)", new Object[] { unit, getFullName(unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).resourcePool()) });
    }
    return home;
  }
  
  /**
   * Delegates only to moveToHome, so the removal is looked up in the home-travel block and not in
   * goHome or exit.
   */
  public T remove(Agent agent)
  {
    return this.moveToHome.remove(agent);
  }
  
  /**
   * Both suspend and resume always throw, because resource tasks do not support them; the result
   * of error is thrown directly.
   */
  public T suspend(Agent agent)
  {
    throw error("Internal error: Resource tasks don't support suspend/resume", new Object[0]);
  }
  
  public T resume(Agent agent)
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
  
  /**
   * A click on the click-sensitive area, shape 5, is consumed here; clicks on any other shape
   * defer to the superclass.
   */
  @AnyLogicInternalCodegenAPI
  public boolean onShapeClick(int shapeNumber, int index, double xmouse, double ymouse)
  {
    switch (shapeNumber)
    {
    case 5: 
      return true;
    }
    return super.onShapeClick(shapeNumber, index, xmouse, ymouse);
  }
  
  /**
   * Group -1 holds the whole icon and group 0 is empty; any other id goes to the superclass.
   */
  @AnyLogicInternalCodegenAPI
  public int[] getShapeGroupContent(int shapeNumber)
  {
    switch (shapeNumber)
    {
    case -1: 
      return allShapeGroup;
    case 0: 
      return emptyShapeGroup;
    }
    return super.getShapeGroupContent(shapeNumber);
  }
  
  @AnyLogicInternalCodegenAPI
  public String getNameOfShape(int shapeNumber)
  {
    switch (shapeNumber)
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
    return super.getNameOfShape(shapeNumber);
  }
  
  @AnyLogicInternalCodegenAPI
  public ShapeType getShapeType(int shapeNumber)
  {
    switch (shapeNumber)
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
    return super.getShapeType(shapeNumber);
  }
  
  /**
   * The count label mirrors shape 7 of goHome: its visibility here and its text in getShapeText,
   * so the number shown is whatever goHome displays there.
   */
  @AnyLogicInternalCodegenAPI
  public boolean isShapeVisible(int id)
  {
    switch (id)
    {
    case 1: 
      return this.goHome.isShapeVisible(7);
    }
    return super.isShapeVisible(id);
  }
  
  /**
   * Shape origins in icon coordinates; together with getShapeY they place the label at (60, 55),
   * the triangle at (59, 46), the line at (56, 50), the oval at (70, 50) and the click area at
   * (55, 40).
   */
  @AnyLogicInternalCodegenAPI
  public double getShapeX(int id, int index)
  {
    switch (id)
    {
    case 1: 
      return 60.0D;
    case 2: 
      return 59.0D;
    case 3: 
      return 56.0D;
    case 4: 
      return 70.0D;
    case 5: 
      return 55.0D;
    }
    return super.getShapeX(id, index);
  }
  
  @AnyLogicInternalCodegenAPI
  public double getShapeY(int id, int index)
  {
    switch (id)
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
    return super.getShapeY(id, index);
  }
  
  /**
   * The triangle and the click area return null, so neither gets an outline; the line is steel
   * blue and the oval forest green.
   */
  @AnyLogicInternalCodegenAPI
  public Color getShapeLineColor(int shapeNumber, int index)
  {
    switch (shapeNumber)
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
    return super.getShapeLineColor(shapeNumber, index);
  }
  
  @AnyLogicInternalCodegenAPI
  public Color getShapeFillColor(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 1: 
      return UtilitiesColor.royalBlue;
    case 2: 
      return UtilitiesColor.steelBlue;
    case 4: 
      return UtilitiesColor.limeGreen;
    }
    return super.getShapeFillColor(shapeNumber, index);
  }
  
  @AnyLogicInternalCodegenAPI
  public LineStyle getShapeLineStyle(int shapeNumber, int index)
  {
    switch (shapeNumber)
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
    return super.getShapeLineStyle(shapeNumber, index);
  }
  
  /**
   * The line runs from its origin (56, 50) by dx 4 and dy 0, so it ends at (60, 50) and is
   * horizontal.
   */
  @AnyLogicInternalCodegenAPI
  public double getShapeLineDx(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 3: 
      return 4.0D;
    }
    return super.getShapeLineDx(shapeNumber, index);
  }
  
  @AnyLogicInternalCodegenAPI
  public double getShapeLineDy(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 3: 
      return 0.0D;
    }
    return super.getShapeLineDy(shapeNumber, index);
  }
  
  /**
   * The oval is 7 by 8 and the click area a 20 by 20 square; with its origin at (55, 40), the area
   * covers x 55 to 75 and y 40 to 60.
   */
  @AnyLogicInternalCodegenAPI
  public double getShapeWidth(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 4: 
      return 7.0D;
    case 5: 
      return 20.0D;
    }
    return super.getShapeWidth(shapeNumber, index);
  }
  
  @AnyLogicInternalCodegenAPI
  public double getShapeHeight(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 4: 
      return 8.0D;
    case 5: 
      return 20.0D;
    }
    return super.getShapeHeight(shapeNumber, index);
  }
  
  @AnyLogicInternalCodegenAPI
  public double getShapeRadiusX(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 4: 
      return 3.5D;
    case 5: 
      return 5.0D;
    }
    return super.getShapeRadiusX(shapeNumber, index);
  }
  
  /**
   * For the oval the Y radius is taken from getShapeRadiusX, giving 3.5 for both radii; the click
   * area uses 5.
   */
  @AnyLogicInternalCodegenAPI
  public double getShapeRadiusY(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 4: 
      return getShapeRadiusX(shapeNumber, index);
    case 5: 
      return 5.0D;
    }
    return super.getShapeRadiusY(shapeNumber, index);
  }
  
  /**
   * The triangle has three points, matching the three entries of polyPointsDx and polyPointsDy.
   */
  @AnyLogicInternalCodegenAPI
  public int getShapeNPoints(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 2: 
      return 3;
    }
    return super.getShapeNPoints(shapeNumber, index);
  }
  
  @AnyLogicInternalCodegenAPI
  public double[] getShapePointsDx(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 2: 
      return polyPointsDx;
    }
    return super.getShapePointsDx(shapeNumber, index);
  }
  
  @AnyLogicInternalCodegenAPI
  public double[] getShapePointsDy(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 2: 
      return polyPointsDy;
    }
    return super.getShapePointsDy(shapeNumber, index);
  }
  
  @AnyLogicInternalCodegenAPI
  public Object getShapeText(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 1: 
      return this.goHome.getShapeText(7);
    }
    return super.getShapeText(shapeNumber, index);
  }
  
  @AnyLogicInternalCodegenAPI
  public Font getShapeFont(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 1: 
      return labelFont;
    }
    return super.getShapeFont(shapeNumber, index);
  }
  
  /**
   * Right alignment anchors the label's right edge at x 60.
   */
  @AnyLogicInternalCodegenAPI
  public TextAlignment getShapeTextAlignment(int shapeNumber, int index)
  {
    switch (shapeNumber)
    {
    case 1: 
      return ALIGNMENT_RIGHT;
    }
    return super.getShapeTextAlignment(shapeNumber, index);
  }
  
  @AnyLogicInternalCodegenAPI
  public Object getPersistentShape(int id)
  {
    switch (id)
    {
    case 0: 
      return null;
    }
    return super.getPersistentShape(id);
  }
  
  /**
   * Draws the in port marker at (50, 50); it is skipped only when drawing in agent coordinates and
   * running in an external animator at the same time.
   */
  @AnyLogicInternalCodegenAPI
  private void drawInPort(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates)
  {
    if ((drawInAgentCoordinates) && (isExternalAnimator)) {
      return;
    }
    drawPort(panel, g, 50, 50, -10, -20, null, (Port)this.in);
  }
  
  /**
   * Editor markup for the three parameters, stacked at x 350 and y 50, 100 and 150; nothing is
   * drawn for an external animator.
   */
  @AnyLogicInternalCodegenAPI
  private void drawParameters(Panel panel, Graphics2D g, boolean isExternalAnimator)
  {
    if (!isExternalAnimator) {
      drawParameter(panel, g, 350, 50, 10, 0, "moveToHomeLocation", null, 4096);
    }
    if (!isExternalAnimator) {
      drawParameter(panel, g, 350, 100, 10, 0, "releaseAllSeizedUnits", null, 4096);
    }
    if (!isExternalAnimator) {
      drawParameter(panel, g, 350, 150, 10, 0, "onExit", null, 4096);
    }
  }
  
  /**
   * Function markers: count, toString and remove at x 350, and suspend and resume at x 450; they
   * too are skipped for an external animator.
   */
  @AnyLogicInternalCodegenAPI
  private void drawFunctions(Panel panel, Graphics2D g, boolean isExternalAnimator)
  {
    if (!isExternalAnimator) {
      drawFunction(panel, g, 350, 250, 10, 0, "count");
    }
    if (!isExternalAnimator) {
      drawFunction(panel, g, 350, 300, 10, 0, "toString");
    }
    if (!isExternalAnimator) {
      drawFunction(panel, g, 350, 200, 10, 0, "remove");
    }
    if (!isExternalAnimator) {
      drawFunction(panel, g, 450, 200, 10, 0, "suspend");
    }
    if (!isExternalAnimator) {
      drawFunction(panel, g, 450, 230, 10, 0, "resume");
    }
  }
  
  /**
   * The superclass always receives drawInAgentCoordinates as true, while the in port receives the
   * caller's value.
   */
  @AnyLogicInternalCodegenAPI
  public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates)
  {
    super.drawModelElements(panel, g, isExternalAnimator, true);
    drawInPort(panel, g, isExternalAnimator, drawInAgentCoordinates);
    drawParameters(panel, g, isExternalAnimator);
    drawFunctions(panel, g, isExternalAnimator);
  }
  
  /**
   * Hit-tests the in port at (50, 50); on a hit it opens an inspect view for "in" and returns
   * true. It returns false at once when computing mouse distance inside an external animator.
   */
  @AnyLogicInternalCodegenAPI
  private boolean inspectInPort(Panel panel, double xmouse, double ymouse, boolean isExternalAnimator, boolean computeDistanceToMouse)
  {
    if ((computeDistanceToMouse) && (isExternalAnimator)) {
      return false;
    }
    if (modelElementContains(xmouse, ymouse, 50.0D, 50.0D))
    {
      panel.addInspect(50.0D, 50.0D, this, "in");
      return true;
    }
    return false;
  }
  
  @AnyLogicInternalCodegenAPI
  public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse)
  {
    // When the port takes the click, super is not consulted.
    if (inspectInPort(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) {
      return true;
    }
    return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
  }
  
  @AnyLogicInternalCodegenAPI
  public String getNameOf(Port<?, ?> port)
  {
    if (port == this.in) {
      return "in";
    }
    return super.getNameOf(port);
  }
  
  /**
   * The child blocks are built here only when isTopLevelClass_xjal holds for ResourceTaskEnd;
   * otherwise exit, goHome and moveToHome stay null until instantiateBaseStructure_xjal is called.
   */
  public ResourceTaskEnd(Engine engine, Agent owner, AgentList<? extends ResourceTaskEnd> population)
  {
    super(engine, owner, population);
    if (isTopLevelClass_xjal(ResourceTaskEnd.class)) {
      instantiateBaseStructure_xjal();
    }
  }
  
  @AnyLogicInternalCodegenAPI
  public void onOwnerChanged_xjal()
  {
    super.onOwnerChanged_xjal();
  }
  
  /**
   * Builds the three child blocks after the superclass structure; each gets this block both as
   * owner and as the back-reference its callbacks use, and no population.
   */
  @AnyLogicInternalCodegenAPI
  public void instantiateBaseStructure_xjal()
  {
    super.instantiateBaseStructure_xjal();
    this.exit = buildExit();
    this.goHome = buildGoHome();
    this.moveToHome = buildMoveToHome();
  }
  
  @AnyLogicInternalCodegenAPI
  private static void reserveStatics() {}
  
  public ResourceTaskEnd() {}
  
  /**
   * Runs in sequence: the superclass is created; then each child is configured and created; then
   * the ports are wired; then initial conditions are set; and onCreate runs last, only for the
   * top-level class.
   */
  @AnyLogicInternalCodegenAPI
  public void create()
  {
    super.create();
    Object localObject1 = this.exit;
    ((Exit)localObject1).create();
    // goHome is put in condition mode before it is created, so routing uses GoHomeSelect.condition
    // rather than a probability.
    localObject1 = this.goHome;
    ((SelectOutput)localObject1).conditionIsProbabilistic = false;
    ((SelectOutput)localObject1).create();
    // moveToHome takes the default mode and XYZ handling but targets a node plus an XYZ point with
    // rotation, which HomeMoveTo fills in from the unit's home values.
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
    // Wiring: in feeds goHome; true goes to moveToHome and then on to exit, and false goes
    // straight to exit, so every unit leaves through exit and reaches completeUnit. The link
    // between goHome and moveToHome is made from both ends.
    this.in.map(this.goHome.in);
    this.goHome.outT.connect((Port)this.moveToHome.in);
    this.moveToHome.out.connect(this.exit.in);
    this.goHome.outF.connect(this.exit.in);
    this.moveToHome.in.connect(this.goHome.outT);
    setupInitialConditions_xjal(ResourceTaskEnd.class);
    if (isTopLevelClass_xjal(ResourceTaskEnd.class)) {
      onCreate();
    }
  }
  
  /**
   * Starts the three children after the superclass; onStartup runs only for the top-level class.
   */
  @AnyLogicInternalCodegenAPI
  public void start()
  {
    super.start();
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
  
  /**
   * Owner lookups. Release is found only as the direct owner. RackStore is either the direct owner
   * or found through a Release owner, and the other types are found only through a Release owner.
   * Each lookup returns null when the chain breaks.
   */
  public Release get_Release()
  {
    Agent owner = getOwner();
    if ((owner instanceof Release)) {
      return (Release)owner;
    }
    return null;
  }
  
  public RackStore get_RackStore()
  {
    Agent owner = getOwner();
    if ((owner instanceof RackStore)) {
      return (RackStore)owner;
    }
    Release release = null;
    RackStore rackStore = null;
    if ((release = get_Release()) != null) {
      if ((rackStore = release.get_RackStore()) != null) {
        return rackStore;
      }
    }
    return null;
  }
  
  public Service get_Service()
  {
    Release release = null;
    Service service = null;
    if ((release = get_Release()) != null) {
      if ((service = release.get_Service()) != null) {
        return service;
      }
    }
    return null;
  }
  
  public Assembler get_Assembler()
  {
    Release release = null;
    Assembler assembler = null;
    if ((release = get_Release()) != null) {
      if ((assembler = release.get_Assembler()) != null) {
        return assembler;
      }
    }
    return null;
  }
  
  public PMLSettings get_PMLSettings()
  {
    Release release = null;
    PMLSettings pmlSettings = null;
    if ((release = get_Release()) != null) {
      if ((pmlSettings = release.get_PMLSettings()) != null) {
        return pmlSettings;
      }
    }
    return null;
  }
  
  public RackPick get_RackPick()
  {
    Release release = null;
    RackPick rackPick = null;
    if ((release = get_Release()) != null) {
      if ((rackPick = release.get_RackPick()) != null) {
        return rackPick;
      }
    }
    return null;
  }
  
  /**
   * Appends the three child blocks to the superclass list, starting a new LinkedList when the
   * superclass returns null.
   */
  public List<Object> getEmbeddedObjects()
  {
    List objects = super.getEmbeddedObjects();
    if (objects == null) {
      objects = new LinkedList();
    }
    objects.add(this.exit);
    objects.add(this.goHome);
    objects.add(this.moveToHome);
    return objects;
  }
  
  public AgentList<? extends ResourceTaskEnd> getPopulation()
  {
    return (AgentList)super.getPopulation();
  }
  
  public List<? extends ResourceTaskEnd> agentsInRange(double range)
  {
    return (List<? extends ResourceTaskEnd>) super.agentsInRange(range);
  }
  
  /**
   * Tears down the port and the three children before the superclass.
   */
  @AnyLogicInternalCodegenAPI
  public void onDestroy()
  {
    this.in.onDestroy();
    this.exit.onDestroy();
    this.goHome.onDestroy();
    this.moveToHome.onDestroy();
    super.onDestroy();
  }
}
