/*
 * Holds a ground's markup (walls, areas, target lines, flow statistics, pathways, services and an
 * optional density map) with a two-phase lifecycle. Markup can be added only before initialize().
 * initialize() turns the walls into obstacles, wraps every list as unmodifiable and notifies each
 * member through onGroundInitialized. The list getters work only after that. A non-null obstacles
 * list is the initialized flag. Pedestrian queries go to a single optional data source and return
 * empty results while none is set.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Ground extends AbstractMarkupAggregator {

    private static final long serialVersionUID = -746680166798004116L;

    private Network network;

    private List<AbstractWall> walls = new ArrayList<>();

    private List<AreaNode> areas = new ArrayList<>();

    private List<TargetLine> targetLines = new ArrayList<>();

    private List<PedFlowStatistics> pedFlowStatistics = new ArrayList<>();

    private List<Pathway> pathways = new ArrayList<>();

    private List<ServiceBase<?,?>> services = new ArrayList<>();

    /**
     * null means the ground is not initialized yet. checkInitialized and checkNotInitialized both
     * test this field.
     */
    private List<Obstacle> obstacles = null;

    private DensityMap densityMap;

    private GroundDataSource dataSource;

    /**
     * A single height for the whole ground. getZ(x, y) ignores its coordinates and returns it.
     */
    private final double z;

    public Ground(Agent agent, String name, ShapeDrawMode drawMode, double z) {
        super(agent, name, drawMode);
        this.z = z;
        this.network = new Network(this);
    }

    /**
     * Each markup goes to the first type test it matches, in this order, and unmatched types are
     * ignored. Because initialize() runs at the end, a ground built this way is already frozen.
     */
    public Ground(Agent agent, String name, ShapeDrawMode drawMode, double z, boolean overlap, boolean visible, GroundMarkup... markups) {
        this(agent, name, drawMode, z);
        this.renderWhenHidden = overlap;
        this.visible = visible;
        for(GroundMarkup markup : markups) {
            if(markup instanceof AbstractWall)
                this.add((AbstractWall)markup);
            else if(markup instanceof TargetLine)
                this.add((TargetLine) markup);
            else if(markup instanceof AreaNode)
                this.add((AreaNode) markup);
            else if(markup instanceof PedFlowStatistics)
                this.add((PedFlowStatistics) markup);
            else if(markup instanceof Pathway)
                this.add((Pathway) markup);
            else if(markup instanceof ServiceBase)
                this.add((ServiceBase)markup);
            else if(markup instanceof DensityMap)
                this.setDensityMap((DensityMap) markup);
        }
        this.initialize();
    }

    /**
     * Areas are also registered with the network. Unlike the other add methods, this one does not
     * call setGround.
     */
    public void add(AreaNode area) {
        checkNotInitialized();
        this.network.add(area);
        this.areas.add(area);
    }

    public void add(AbstractWall wall) {
        checkNotInitialized();
        wall.setGround(this);
        this.walls.add(wall);
    }

    public void add(TargetLine tl) {
        checkNotInitialized();
        tl.setGround(this);
        this.targetLines.add(tl);
    }

    public void add(PedFlowStatistics pes) {
        checkNotInitialized();
        pes.setGround(this);
        this.pedFlowStatistics.add(pes);
    }

    public void add(Pathway path) {
        checkNotInitialized();
        path.setGround(this);
        this.pathways.add(path);
    }

    public void add(ServiceBase<?,?> service) {
        checkNotInitialized();
        service.setGround(this);
        this.services.add(service);
    }

    /**
     * A later call replaces the earlier density map.
     */
    public void setDensityMap(DensityMap densityMap) {
        checkNotInitialized();
        densityMap.setGround(this);
        this.densityMap = densityMap;
    }

    @Override
    final void refresh() {
        // Marks every wall, area, target line, flow statistic, pathway and service dirty. The
        // density map is not among these lists.
        for(List<? extends MarkupShape> markups : new List[] {walls, areas, targetLines, pedFlowStatistics, pathways, services})
            for(MarkupShape ms : markups)
                ms.markDirty();
    }

    public double getZ() {
        return z;
    }

    public double getZ(double x, double y) {
        return getZ();
    }

    /**
     * After initialize these getters return the unmodifiable wrappers, so callers cannot change
     * the lists.
     */
    public List<AreaNode> getAreas() {
        checkInitialized();
        return areas;
    }

    public List<AbstractWall> getWalls() {
        checkInitialized();
        return walls;
    }

    public List<TargetLine> getTargetLines() {
        checkInitialized();
        return targetLines;
    }

    public List<PedFlowStatistics> getPedFlowStatistics() {
        checkInitialized();
        return pedFlowStatistics;
    }

    public DensityMap getDensityMap() {
        checkInitialized();
        return densityMap;
    }

    public List<Pathway> getPathways() {
        checkInitialized();
        return pathways;
    }

    public List<ServiceBase<?,?>> getServices() {
        checkInitialized();
        return services;
    }

    public List<Obstacle> getObstacles() {
        checkInitialized();
        return obstacles;
    }

    public void initialize() {
        // Makes a second call a no-op, so obstacles are built and members are notified only once.
        if(this.obstacles != null)
            return;
        this.obstacles = new ArrayList<>();

        this.obstacles.clear();
        List<Obstacle> obstacles = new WallObstacles().toObstacles(this.walls);
        this.obstacles.addAll(obstacles);

        // Wrapping happens before notification, so members already see the final lists.
        this.walls = Collections.unmodifiableList(this.walls);
        this.areas = Collections.unmodifiableList(this.areas);
        this.targetLines = Collections.unmodifiableList(this.targetLines);
        this.pedFlowStatistics = Collections.unmodifiableList(pedFlowStatistics);
        this.pathways = Collections.unmodifiableList(this.pathways);
        this.services = Collections.unmodifiableList(this.services);
        this.obstacles = Collections.unmodifiableList(this.obstacles);

        for(List<? extends GroundMarkup> ms : new List[]{walls, areas, targetLines, pedFlowStatistics, pathways, services})
            for(GroundMarkup m : ms)
                m.onGroundInitialized();

        // The density map is notified last and only if one was set.
        if(densityMap != null)
            densityMap.onGroundInitialized();
    }

    private void rebuildObstacles() {
        this.obstacles.clear();
        List<Obstacle> obstacles = new WallObstacles().toObstacles(this.walls);
        this.obstacles.addAll(obstacles);
    }

    public Agent getSpace() {
        return owner;
    }

    private void checkInitialized() {
        if(this.obstacles == null)
            throw EngineHelpers.throwRuntime("Empty or not yet finished ground. Please use initialize() function.");
    }

    private void checkNotInitialized() {
        if(this.obstacles != null)
            throw EngineHelpers.throwRuntime("Cannot modify already initialized ground. Please create new ground.");
    }

    /**
     * Follows the same rules as DensityMap.setDataSource: null is reported, the same instance is a
     * no-op, and a second, different source is reported.
     */
    public void setDataSource(GroundDataSource dataSource) {
        if(dataSource == null)
            EngineHelpers.throwFormatted(Messages.NULL_PARAMETER, "dataSource");
        if(dataSource == this.dataSource)
            return;
        if(this.dataSource != null)
            EngineHelpers.throwFormatted(Messages.DATA_SOURCE_ALREADY_SET, dataSource);
        this.dataSource = dataSource;
    }

    public Collection<Agent> getPeds() {
        // Without a source this returns an empty set and size() returns 0.
        if(dataSource == null)
            return Collections.emptySet();
        return dataSource.getPeds();
    }

    public int size() {
        if(dataSource == null)
            return 0;
        return dataSource.size();
    }
}
