/*
 * Holds the process-modeling settings shared by one root agent, kept in the root's
 * ExtRootModelAgent custom-object slot under PM_SETTINGS. getSettings_xjal resolves that slot. An
 * explicitly placed settings block takes over the slot, absorbing the state of an implicit default
 * instance, and otherwise a default instance is created on demand. Lifecycle runs from the
 * constructor (which builds the two Release blocks) through create() (reset plain variables,
 * create the children, onCreate) and start() (start the children, register rootDestroyListener).
 * onDestroy undoes this in reverse. Pallet racks map to lazily created RackDescriptor_xjal agents
 * kept in rackDescriptors.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentArrayList;
import com.xj.anylogic.engine.AgentDestroyListener;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.ExtRootModelAgent;
import com.xj.anylogic.engine.markup.PalletRack;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeOval;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Graphics2D;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PMLSettings extends DEBlock
{
  @AnyLogicInternalCodegenAPI
  public boolean _showCountersAtBlocks_DefaultValue_xjal() { return true; }
  public void set_showCountersAtBlocks( boolean _value )
  {
    // Returning early on an equal value means onChange() runs only on a real change; the same
    // pattern is used by each setter below.
    if ( _value == showCountersAtBlocks ) return;

    showCountersAtBlocks = _value;
    onChange();
  }

  private void updateShowCounters() { }

  @AnyLogicInternalCodegenAPI
  private static void initShowCounters() { }

public boolean showCountersAtBlocks;

  @AnyLogicInternalCodegenAPI
  public boolean _animatePortStates_DefaultValue_xjal() { return true; }
  public void set_animatePortStates( boolean _value )
  {
    if ( _value == animatePortStates ) return;

    animatePortStates = _value;
    onChange();
  }

  private void updateAnimatePortStates() { }

  @AnyLogicInternalCodegenAPI
  private static void initAnimatePortStates() { }

public boolean animatePortStates;

  @AnyLogicInternalCodegenAPI
  public double _offsetForAttachedUnits_DefaultValue_xjal() { return 10.0; }
  public void set_offsetForAttachedUnits( double _value )
  {
    // Exact double comparison, so 10.0 and 10.000001 count as different and trigger onChange().
    if ( _value == offsetForAttachedUnits ) return;

    offsetForAttachedUnits = _value;
    onChange();
  }

  private void updateOffsetForAttachedUnits() { }

  @AnyLogicInternalCodegenAPI
  private static void initOffsetForAttachedUnits() { }

public double offsetForAttachedUnits;

  @AnyLogicInternalCodegenAPI
  public int _animationLocationInitialCapacity_DefaultValue_xjal() { return 100; }
  public void set_animationLocationInitialCapacity( int _value )
  {
    if ( _value == animationLocationInitialCapacity ) return;

    animationLocationInitialCapacity = _value;
    onChange();
  }

  private void updateAnimationLocationInitialCapacity() { }

  @AnyLogicInternalCodegenAPI
  private static void initAnimationLocationInitialCapacity() { }

public int animationLocationInitialCapacity;

  @AnyLogicInternalCodegenAPI
  public boolean _enableStatsByDefault_DefaultValue_xjal() { return true; }
  public void set_enableStatsByDefault( boolean _value )
  {
    if ( _value == enableStatsByDefault ) return;

    enableStatsByDefault = _value;
    onChange();
  }

  private void updateEnableStatsByDefault() { }

  @AnyLogicInternalCodegenAPI
  private static void initEnableStatsByDefault() { }

public boolean enableStatsByDefault;

  @Override
  public void setParametersToDefaultValues()
  {
    super.setParametersToDefaultValues();
    // The values come from the _DefaultValue_xjal methods, so a subclass overriding one of those
    // changes the value used here.
    showCountersAtBlocks = _showCountersAtBlocks_DefaultValue_xjal();
    animatePortStates = _animatePortStates_DefaultValue_xjal();
    offsetForAttachedUnits = _offsetForAttachedUnits_DefaultValue_xjal();
    animationLocationInitialCapacity = _animationLocationInitialCapacity_DefaultValue_xjal();
    enableStatsByDefault = _enableStatsByDefault_DefaultValue_xjal();
  }

  @Override
  public boolean setParameter( String name, Object value, boolean callOnChange )
  {
    // With callOnChange the setter is used, so an unchanged value is skipped and onChange() fires
    // otherwise. Without it the field is written silently. A value of the wrong boxed type throws
    // ClassCastException.
    if ( "showCountersAtBlocks".equals( name ) )
    {
      if ( callOnChange ) set_showCountersAtBlocks( (Boolean) value );
      else showCountersAtBlocks = (Boolean) value;
      return true;
    }
    if ( "animatePortStates".equals( name ) )
    {
      if ( callOnChange ) set_animatePortStates( (Boolean) value );
      else animatePortStates = (Boolean) value;
      return true;
    }
    if ( "offsetForAttachedUnits".equals( name ) )
    {
      // Any Number is accepted, so an Integer 5 becomes 5.0.
      if ( callOnChange ) set_offsetForAttachedUnits( ( (Number) value ).doubleValue() );
      else offsetForAttachedUnits = ( (Number) value ).doubleValue();
      return true;
    }
    if ( "animationLocationInitialCapacity".equals( name ) )
    {
      // intValue() truncates, so a Double 12.7 is stored as 12.
      if ( callOnChange ) set_animationLocationInitialCapacity( ( (Number) value ).intValue() );
      else animationLocationInitialCapacity = ( (Number) value ).intValue();
      return true;
    }
    if ( "enableStatsByDefault".equals( name ) )
    {
      if ( callOnChange ) set_enableStatsByDefault( (Boolean) value );
      else enableStatsByDefault = (Boolean) value;
      return true;
    }
    // Names not handled here go to the superclass, which decides the return value.
    return super.setParameter( name, value, callOnChange );
  }

  /**
   * Replaced with a fresh allocator on every create(), and moved to the explicit instance by
   * copyFrom.
   */
  NodePositionAllocator plainVariables;

  /**
   * Registered on the root's ExtRootModelAgent in onStartup and removed in onDestroy; when the
   * root is destroyed it destroys this settings agent as well.
   */
  public final AgentDestroyListener rootDestroyListener = new AgentDestroyListener()
  {
    private static final long serialVersionUID = 1L;

    public final void onDestroy( Agent agent )
    {
      PMLSettings.this.onDestroy();
    }
  };

  /**
   * Set for settings created implicitly with default values
   */
  private boolean registered;

  /**
   * Pallet rack to descriptor lookup used by getPalletRackDescriptor_xjal. Entries are written
   * only through registerRackDescriptor, and copyFrom moves the whole map to another instance.
   */
  private LinkedHashMap< PalletRack, RackDescriptor_xjal > rackDescriptorsByRack = new LinkedHashMap< PalletRack, RackDescriptor_xjal >();

  public _rackDescriptors_Class rackDescriptors = new _rackDescriptors_Class( this );

  /**
   * Population list whose callSetupParameters hook resets a descriptor's palletRack to its default
   * and whose callCreate hook calls create().
   */
  public class _rackDescriptors_Class extends AgentArrayList< RackDescriptor_xjal< Agent > >
  {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = 756784818161869242L;

    private PMLSettings owner;

    _rackDescriptors_Class( Agent _owner )
    {
      super( _owner );
      owner = PMLSettings.this;
    }

    @AnyLogicInternalCodegenAPI @Override public void callSetupParameters( final RackDescriptor_xjal< Agent > el, int idx ) { resetRackDescriptor( el ); }

    @AnyLogicInternalCodegenAPI @Override public void callCreate( final RackDescriptor_xjal< Agent > el, int idx ) { createRackDescriptor( el ); }
  }

  @Override
  public String getNameOf( Agent ao )
  {
    if ( ao == releaseForCanceledUnitsReturningHome ) return "releaseForCanceledUnitsReturningHome";
    if ( ao == releaseForCanceledUnitsStayingWhereTheyAre ) return "releaseForCanceledUnitsStayingWhereTheyAre";
    return super.getNameOf( ao );
  }

  @Override
  public String getNameOf( AgentList< ? > aolist )
  {
    if ( aolist == rackDescriptors ) return "rackDescriptors";
    return super.getNameOf( aolist );
  }

  /**
   * newIdx is read before newRackDescriptor adds the element, so it equals the new element's
   * index: with 2 descriptors present, newIdx is 2. The order is default parameters, then create,
   * then start.
   */
  public RackDescriptor_xjal< Agent > add_rackDescriptors()
  {
    final int newIdx = rackDescriptors.size();

    final RackDescriptor_xjal< Agent > el = newRackDescriptor();

    rackDescriptors.callSetupParameters( el, newIdx );
    rackDescriptors.callCreate( el, newIdx );
    el.start();

    return el;
  }

  /**
   * markParametersAreSet plus the direct assignment replace the default-reset step, so palletRack
   * keeps the given rack through create() and start(). The map entry is not written here.
   */
  public RackDescriptor_xjal< Agent > add_rackDescriptors( PalletRack _palletRack0 )
  {
    final int newIdx = rackDescriptors.size();

    final RackDescriptor_xjal< Agent > el = newRackDescriptor();

    el.markParametersAreSet();
    el.palletRack = _palletRack0;

    rackDescriptors.callCreate( el, newIdx );
    el.start();

    return el;
  }

  public boolean remove_rackDescriptors( RackDescriptor_xjal< Agent > el )
  {
    // Returns false without destroying anything when the element is not in the list;
    // rackDescriptorsByRack is not updated.
    if ( !rackDescriptors._remove( el ) ) return false;
    el.setDestroyed();
    return true;
  }

  private RackDescriptor_xjal< Agent > newRackDescriptor()
  {
    // The element is added to the list before its parameters are set, so callers must finish setup
    // and creation on it.
    RackDescriptor_xjal< Agent > el = new RackDescriptor_xjal< Agent >( getEngine(), this, rackDescriptors )
    {
      @AnyLogicInternalCodegenAPI private static final long serialVersionUID = 756784818161869242L;

      private PMLSettings owner;
    };
    rackDescriptors._add( el );
    return el;
  }

  private static void resetRackDescriptor( final RackDescriptor_xjal< Agent > el )
  {
    el.palletRack = el._palletRack_DefaultValue_xjal();
  }

  private static void createRackDescriptor( final RackDescriptor_xjal< Agent > el )
  {
    el.create();
  }

  public Release< Agent > releaseForCanceledUnitsReturningHome;

  private Release< Agent > newReturningHomeRelease()
  {
    // The release is owned by this agent and has no population.
    return new ReturningHomeRelease( this, getEngine(), this, null );
  }

  /**
   * Both parameters come from the release's own default methods; create() calls this before
   * createRelease.
   */
  private static void applyReleaseDefaults( final Release< Agent > el )
  {
    el.releaseMode = el._releaseMode_DefaultValue_xjal();
    el.seizeBlocks = el._seizeBlocks_DefaultValue_xjal();
  }

  private static void createRelease( final Release< Agent > el )
  {
    el.create();
  }

  public Release< Agent > releaseForCanceledUnitsStayingWhereTheyAre;

  private Release< Agent > newStayingWhereTheyAreRelease()
  {
    return new StayingWhereTheyAreRelease( this, getEngine(), this, null );
  }

  private static void applyStayingReleaseDefaults( final Release< Agent > el )
  {
    el.releaseMode = el._releaseMode_DefaultValue_xjal();
    el.seizeBlocks = el._seizeBlocks_DefaultValue_xjal();
  }

  private static void createStayingRelease( final Release< Agent > el )
  {
    el.create();
  }

  /**
   * View area anchored at 0,0 with zoom 1; getViewAreas reports it.
   */
  public ViewArea _origin_VA = new ViewArea( this, "[Origin]", 0, 0, ViewArea.TOP_LEFT, ViewArea.SPECIFIED_ZOOM, 1, 100, 100 );

  private static boolean isMovingDisabled()  { return false; }

  @Override
  public void onCreate()
  {
    // Runs only when PMLSettings is the top-level class, as the last step of create().
    getSettings();
  }

  /**
   * Moves the state of an implicit default instance into this one. Parameters are copied. The
   * allocator and the rack map change owner, and the source's references are nulled. Descriptors
   * move into this rackDescriptors list, and the source is then destroyed.
   */
  private void copyFrom( PMLSettings src )
  {
    showCountersAtBlocks = src.showCountersAtBlocks;
    animatePortStates = src.animatePortStates;
    offsetForAttachedUnits = src.offsetForAttachedUnits;
    animationLocationInitialCapacity = src.animationLocationInitialCapacity;
    enableStatsByDefault = src.enableStatsByDefault;

    plainVariables = src.plainVariables;
    src.plainVariables = null;

    rackDescriptorsByRack = src.rackDescriptorsByRack;
    src.rackDescriptorsByRack = null;

    for ( Object rd: src.rackDescriptors ) ( ( RackDescriptor_xjal< ? > )rd ).goToPopulation( rackDescriptors );

    // At this point the root slot still holds src, so src.onDestroy() clears it; getSettings_xjal
    // then writes the new instance into the slot.
    src.onDestroy();
  }

  @AnyLogicInternalAPI
  public RackDescriptor_xjal getPalletRackDescriptor_xjal( PalletRack _palletRack0 )
  {
    // A rack with no entry gets a new descriptor, created and started through
    // add_rackDescriptors(PalletRack).
    RackDescriptor_xjal _descr = rackDescriptorsByRack.get( _palletRack0 );
    if ( _descr == null ) _descr = add_rackDescriptors( _palletRack0 );
    return _descr;
  }

  final void registerRackDescriptor( final RackDescriptor_xjal _descr )
  {
    // A second descriptor for the same rack replaces the first entry in the map.
    rackDescriptorsByRack.put( _descr.palletRack, _descr );
  }

  @AnyLogicInternalAPI
  public static PMLSettings getSettings_xjal( Agent _ctx )
  {
    // The settings object is per root, so any agent of the same root resolves to the same
    // instance.
    Agent _root = _ctx.getRootAgent();

    final ExtRootModelAgent ext = _root.ext( ExtRootModelAgent.class );
    PMLSettings _inp = (PMLSettings) ext.getCustomObject( ProcessModelingHelpers.SettingKey.PM_SETTINGS );

    // Case one: the context is itself a settings block. An implicit instance already in the slot
    // is absorbed, and a second explicit one is an error naming both. Either way the context then
    // owns the slot.
    if ( _ctx instanceof PMLSettings )
    {
      PMLSettings _new = (PMLSettings) _ctx;
      if ( _inp != null )
      {
        if ( _inp.registered )
        {
          _new.copyFrom( _inp );
        }
        else
        {
          throw _ctx.error( String.format( "Error: duplicated PML Settings: %s, %s", _inp.getFullName(), _ctx.getFullName() ) );
        }
      }
      ext.setCustomObject( ProcessModelingHelpers.SettingKey.PM_SETTINGS, _new );
      _inp = _new;
    }

    // Case two: nothing is stored yet, so a default instance is built, owned by the root with no
    // population. registered is set after create() because create() resets it to false.
    if ( _inp == null )
    {
      _inp = new PMLSettings( _root.getEngine(), _root, null );
      _inp.setParametersToDefaultValues();
      _inp.create();
      _inp.registered = true;
      _inp.start();
    }
    return _inp;
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public int getViewAreas( Map< String, ViewArea > _map )
  {
    // A null map only counts view areas: the result is 1 plus the superclass count.
    if ( _map != null ) _map.put( "_origin_VA", _origin_VA );
    return 1 + super.getViewAreas( _map );
  }

  @AnyLogicInternalCodegenAPI
  public boolean isPublicPresentationDefined() { return false; }

  @AnyLogicInternalCodegenAPI
  private static double[] polylineXs() {
    // 32 x values matching the point count given to the polyline in createShapes.
    return new double[] {
      0.0, -0.4722222222222222, 1.4166666666666667, 2.8333333333333335,
      4.722222222222222, 2.8333333333333335, 3.3055555555555554, 5.666666666666667,
      5.666666666666667, 3.3055555555555554, 2.361111111111111, 4.25,
      2.361111111111111, 0.9444444444444444, -0.4722222222222222, 0.0,
      -2.8333333333333335, -2.361111111111111, -4.25, -5.666666666666667,
      -7.555555555555555, -5.666666666666667, -6.138888888888889, -8.5,
      -8.5, -6.138888888888889, -5.194444444444445, -7.083333333333333,
      -5.194444444444445, -3.7777777777777777, -2.361111111111111, -2.8333333333333335
    };
  }

  @AnyLogicInternalCodegenAPI
  private static double[] polylineYs() {
    return new double[] {
      0.0, 2.361111111111111, 3.3055555555555554, 1.4166666666666667,
      3.3055555555555554, 4.722222222222222, 6.138888888888889, 5.666666666666667,
      8.5, 8.027777777777779, 9.916666666666666, 11.333333333333334,
      13.222222222222221, 11.333333333333334, 11.805555555555555, 14.166666666666666,
      14.166666666666666, 11.805555555555555, 10.86111111111111, 12.75,
      10.86111111111111, 9.444444444444445, 8.027777777777779, 8.5,
      5.666666666666667, 6.138888888888889, 4.25, 2.8333333333333335,
      0.9444444444444444, 2.8333333333333335, 2.361111111111111, 0.0
    };
  }

  @AnyLogicInternalCodegenAPI
  private static double[] polylineZs() {
    // All z values are zero, so the polyline lies flat.
    return new double[] {
      0.0, 0.0, 0.0, 0.0,
      0.0, 0.0, 0.0, 0.0,
      0.0, 0.0, 0.0, 0.0,
      0.0, 0.0, 0.0, 0.0,
      0.0, 0.0, 0.0, 0.0,
      0.0, 0.0, 0.0, 0.0,
      0.0, 0.0, 0.0, 0.0,
      0.0, 0.0, 0.0, 0.0
    };
  }

  private ShapePolyLine polyline;

  private ShapeOval oval;

  /**
   * Shape ids used by getPersistentShape: 1 is the polyline and 2 is the oval.
   */
  @AnyLogicInternalCodegenAPI
  private static int baseShapeId  = 1;

  @AnyLogicInternalCodegenAPI
  private static int portShapeId  = 2;

  @AnyLogicInternalCodegenAPI
  private static int stockShapeId  = 3;

  private static int noneId = -1;

  @AnyLogicInternalCodegenAPI
  @Override
  public int[] getShapeGroupContent( int shapeId )
  {
    // Id -1 is the group holding shapes 1 and 2, and id 0 is an empty group; getShapeType reports
    // both as groups.
    switch ( shapeId )
    {
      case -1: return shapeGroupContent;
      case 0:  return emptyShapeGroup;
      default: return super.getShapeGroupContent( shapeId );
    }
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public ShapeType getShapeType( int shapeId )
  {
    switch ( shapeId )
    {
      case -1: return SHAPE_GROUP;
      case 0:  return SHAPE_GROUP;
      default: return super.getShapeType( shapeId );
    }
  }

  @AnyLogicInternalCodegenAPI
  private static int[] emptyShapeGroup =
  {
  };

  private static int unusedOffset = 0;

  @AnyLogicInternalCodegenAPI
  private static int[] shapeGroupContent =
  {
    baseShapeId,
    portShapeId
  };

  @AnyLogicInternalCodegenAPI
  private void createShapes()
  {
    // Draws with 32 points from the three coordinate arrays, offset by about 1.42 and -7.08.
    polyline = new ShapePolyLine( SHAPE_DRAW_2D, true, 1.416666666666666, -7.083333333333336, 0, UtilitiesColor.steelBlue, UtilitiesColor.lightSteelBlue, 32, polylineXs(), polylineYs(), polylineZs(), true, 10, 1, LINE_STYLE_SOLID );
    oval = new ShapeOval( SHAPE_DRAW_2D, true, 0, 0, 0, 0, UtilitiesColor.steelBlue, UtilitiesColor.white, 2.361111111111111, 2.361111111111111, 10, 1, LINE_STYLE_SOLID );
  }

  @AnyLogicInternalCodegenAPI
  private static void initStaticShapes()
  {
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public Object getPersistentShape( int _id0 )
  {
    switch ( _id0 )
    {
      // Id 0 is the empty group and has no shape object of its own.
      case 0: return null;
      case 1: return polyline;
      case 2: return oval;
      default: return super.getPersistentShape( _id0 );
    }
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public String getNameOfShape_xjal( Object sh )
  {
    // Any exception while matching yields null instead of falling through to the superclass.
    if ( sh == null ) return null;
    try
    {
      String res;
      if ( ( res = checkNameOfShape_xjal( sh, polyline, "polyline" ) ) != null ) return res;
      if ( ( res = checkNameOfShape_xjal( sh, oval, "oval" ) ) != null ) return res;
    }
    catch ( Exception _ex0 ) { return null; }
    return super.getNameOfShape_xjal( sh );
  }

  @AnyLogicInternalCodegenAPI
  private void drawParameters( Panel panel, Graphics2D g, boolean invisible )
  {
    // Positions match those in drawModelElements and inspectParameterAt, so moving an item means
    // changing all three.
    if ( !invisible ) drawParameter( panel, g, 50, 100, 10, 0, "showCountersAtBlocks", showCountersAtBlocks, 0 );
    if ( !invisible ) drawParameter( panel, g, 50, 150, 10, 0, "animatePortStates", animatePortStates, 0 );
    if ( !invisible ) drawParameter( panel, g, 50, 200, 10, 0, "offsetForAttachedUnits", offsetForAttachedUnits, 0 );
    if ( !invisible ) drawParameter( panel, g, 50, 250, 10, 0, "animationLocationInitialCapacity", animationLocationInitialCapacity, 0 );
    if ( !invisible ) drawParameter( panel, g, 50, 350, 10, 0, "enableStatsByDefault", enableStatsByDefault, 0 );
  }

  @AnyLogicInternalCodegenAPI
  private void drawRootListener( Panel panel, Graphics2D g, boolean invisible )
  {
    if ( !invisible ) drawPlainVariable( panel, g, 450, 50, 10, 0, "rootDestroyListener", rootDestroyListener, true );
  }

  @AnyLogicInternalCodegenAPI
  private void drawOnCreateFunction( Panel panel, Graphics2D g, boolean invisible )
  {
    if ( !invisible ) drawFunction( panel, g, 50, 50, 10, 0, "onCreate" );
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void drawModelElements( Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates )
  {
    // Nothing of this agent's own is drawn when an external animator is used, matching
    // onClickModelAt, which then finds nothing here to inspect.
    super.drawModelElements( panel, g, isExternalAnimator, true );
    if ( !isExternalAnimator ) drawParameter( panel, g, 50, 100, 10, 0, "showCountersAtBlocks", showCountersAtBlocks, 0 );
    if ( !isExternalAnimator ) drawParameter( panel, g, 50, 150, 10, 0, "animatePortStates", animatePortStates, 0 );
    if ( !isExternalAnimator ) drawParameter( panel, g, 50, 200, 10, 0, "offsetForAttachedUnits", offsetForAttachedUnits, 0 );
    if ( !isExternalAnimator ) drawParameter( panel, g, 50, 250, 10, 0, "animationLocationInitialCapacity", animationLocationInitialCapacity, 0 );
    if ( !isExternalAnimator ) drawParameter( panel, g, 50, 350, 10, 0, "enableStatsByDefault", enableStatsByDefault, 0 );
    if ( !isExternalAnimator ) drawPlainVariable( panel, g, 450, 50, 10, 0, "rootDestroyListener", rootDestroyListener, true );
    if ( !isExternalAnimator ) drawFunction( panel, g, 50, 50, 10, 0, "onCreate" );
  }

  @AnyLogicInternalCodegenAPI
  private boolean inspectParameterAt( Panel panel, double x, double y, boolean invisible )
  {
    // Checks run in order and the first hit opens an inspect window at the element's anchor; the
    // coordinates mirror the draw calls.
    if ( !invisible && modelElementContains( x, y, 50, 100 ) ) { panel.addInspect( 50, 100, this, "showCountersAtBlocks" ); return true; }
    if ( !invisible && modelElementContains( x, y, 50, 150 ) ) { panel.addInspect( 50, 150, this, "animatePortStates" ); return true; }
    if ( !invisible && modelElementContains( x, y, 50, 200 ) ) { panel.addInspect( 50, 200, this, "offsetForAttachedUnits" ); return true; }
    if ( !invisible && modelElementContains( x, y, 50, 250 ) ) { panel.addInspect( 50, 250, this, "animationLocationInitialCapacity" ); return true; }
    if ( !invisible && modelElementContains( x, y, 50, 350 ) ) { panel.addInspect( 50, 350, this, "enableStatsByDefault" ); return true; }
    return false;
  }

  @AnyLogicInternalCodegenAPI
  private boolean inspectRootListenerAt( Panel panel, double x, double y, boolean invisible )
  {
    if ( !invisible && modelElementContains( x, y, 450, 50 ) ) { panel.addInspect( 450, 50, this, "rootDestroyListener" ); return true; }
    return false;
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public boolean onClickModelAt( Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse )
  {
    // Parameters are tried first, then the listener, then the superclass.
    if ( inspectParameterAt( panel, xmouse, ymouse, isExternalAnimator ) ) return true;
    if ( inspectRootListenerAt( panel, xmouse, ymouse, isExternalAnimator ) ) return true;
    return super.onClickModelAt( panel, xmouse, ymouse, mouseButton, isExternalAnimator, true );
  }

  @AnyLogicInternalCodegenAPI private static final long serialVersionUID = 756784615274995950L;

  @AnyLogicInternalCodegenAPI private static short flags = 0;

  @AnyLogicInternalCodegenAPI
  private static void initStaticConfig() {
  }

  public PMLSettings( Engine engine, Agent owner, AgentList< ? extends PMLSettings > population )
  {
    super( engine, owner, population );
    // Shapes exist before any structure is built. The release blocks are made here only when
    // PMLSettings is the top-level class, leaving that step to the most derived class otherwise.
    createShapes();

    if ( isTopLevelClass_xjal( PMLSettings.class ) ) instantiateBaseStructure_xjal();
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void onOwnerChanged_xjal()
  {
    super.onOwnerChanged_xjal();
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void instantiateBaseStructure_xjal()
  {
    super.instantiateBaseStructure_xjal();
    // create() later applies defaults to these two releases and creates them, so both must exist
    // before create() runs.
    releaseForCanceledUnitsReturningHome = newReturningHomeRelease();
    releaseForCanceledUnitsStayingWhereTheyAre = newStayingWhereTheyAreRelease();
  }

  public PMLSettings()
  {
    // This constructor builds no release blocks.
    createShapes();
  }

  public PMLSettings( boolean showCountersAtBlocksParam, boolean animatePortStatesParam, double offsetForAttachedUnitsParam, int animationLocationInitialCapacityParam, boolean enableStatsByDefaultParam )
  {
    createShapes();

    // Marks the parameters as set so the values passed in stand as the agent's parameters.
    markParametersAreSet();
    showCountersAtBlocks = showCountersAtBlocksParam;
    animatePortStates = animatePortStatesParam;
    offsetForAttachedUnits = offsetForAttachedUnitsParam;
    animationLocationInitialCapacity = animationLocationInitialCapacityParam;
    enableStatsByDefault = enableStatsByDefaultParam;
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void create()
  {
    super.create();

    // Resetting here also clears registered, which is why getSettings_xjal sets that flag only
    // after create().
    resetPlainVariables(); // Setup all plain variables without adaptation of dependable blocks
    applyReleaseDefaults( releaseForCanceledUnitsReturningHome );
    createRelease( releaseForCanceledUnitsReturningHome );
    applyStayingReleaseDefaults( releaseForCanceledUnitsStayingWhereTheyAre );
    createStayingRelease( releaseForCanceledUnitsStayingWhereTheyAre );

    // Every descriptor already in the list has its palletRack reset to the default before it is
    // created.
    for ( int i = 0; i < rackDescriptors.size(); i++ )
    {
      resetRackDescriptor( rackDescriptors.get( i ) );
      createRackDescriptor( rackDescriptors.get( i ) );
    }

    setupInitialConditions_xjal( PMLSettings.class );
    // onCreate runs only for the top-level class, after initial conditions are set up.
    if ( isTopLevelClass_xjal( PMLSettings.class ) ) onCreate();
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void start()
  {
    super.start();

    // Children are started after the agent itself, descriptors first and then the two releases.
    for ( Agent rackDescriptors_elem: rackDescriptors )
    {
      ( (RackDescriptor_xjal) rackDescriptors_elem ).start();
    }
    ( (Release) releaseForCanceledUnitsReturningHome ).start();
    ( (Release) releaseForCanceledUnitsStayingWhereTheyAre ).start();

    if ( isTopLevelClass_xjal( PMLSettings.class ) ) onStartup();
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void onStartup()
  {
    super.onStartup();
    final ExtRootModelAgent ext = getRootAgent().ext( ExtRootModelAgent.class );
    // Registering here ties this agent's lifetime to the root: destroying the root calls onDestroy
    // through rootDestroyListener.
    ext.addDestroyListener( rootDestroyListener );
  }

  /** Setup all plain variables without adaptation of dependable blocks. */
  @AnyLogicInternalCodegenAPI
  public void setupPlainVariables_xjal()
  {
    resetPlainVariables();
  }

  @AnyLogicInternalCodegenAPI
  private void resetPlainVariables()
  {
    // A fresh allocator discards any previous one, and registered drops back to false.
    plainVariables = new NodePositionAllocator();
    registered = false;
  }

  @Override
  public java.util.List< Object > getEmbeddedObjects()
  {
    java.util.List< Object > embeddedObjects = super.getEmbeddedObjects();
    // The superclass may return null, so a list is created to hold the three embedded objects.
    if ( embeddedObjects == null ) embeddedObjects = new java.util.LinkedList< Object >();
    embeddedObjects.add( rackDescriptors );
    embeddedObjects.add( releaseForCanceledUnitsReturningHome );
    embeddedObjects.add( releaseForCanceledUnitsStayingWhereTheyAre );
    return embeddedObjects;
  }

  @Override
  public AgentList< ? extends PMLSettings > getPopulation()
  {
    // The population passed to the constructor is a list of PMLSettings, so the narrowing cast
    // matches it.
    return ( AgentList< ? extends PMLSettings > )super.getPopulation();
  }

  @Override
  public List< ? extends PMLSettings > agentsInRange( double radius )
  {
    return ( List< ? extends PMLSettings > )super.agentsInRange( radius );
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void onDestroy()
  {
    // Children are destroyed first, then the root listener is removed, so a later root destruction
    // no longer reaches this agent.
    for ( Agent rackDescriptors_elem: rackDescriptors )
    {
      ( (RackDescriptor_xjal) rackDescriptors_elem ).onDestroy();
    }
    ( (Release) releaseForCanceledUnitsReturningHome ).onDestroy();
    ( (Release) releaseForCanceledUnitsStayingWhereTheyAre ).onDestroy();
    final ExtRootModelAgent ext = getRootAgent().ext( ExtRootModelAgent.class );
    ext.removeDestroyListener( rootDestroyListener );
    // The slot is cleared only if it still holds this instance, so destroying a superseded
    // instance leaves its successor in place.
    if ( this == ext.getCustomObject( ProcessModelingHelpers.SettingKey.PM_SETTINGS ) ) ext.setCustomObject( ProcessModelingHelpers.SettingKey.PM_SETTINGS, null );
    super.onDestroy();
  }
}
