/*
 * Holds nodes, paths and pallet racks added before initialize. initialize freezes the network,
 * appends a null sentinel path and runs a Dijkstra search from each hub into distanceMatrix and
 * nextPathIndex, or, in large networks, leaves rows for distanceByIndex to fill on demand. Each
 * getDistance overload fills a ShortestPathData for computeDistance, which snaps free points to
 * the nearest node or path, tries every pairing of end hubs and stores the chosen directions,
 * route length and straight connecting segments. getPosition reads that same data to place an
 * object by remaining distance. A hubCount of -1 separates the building phase from the query
 * phase.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PathPositionListener;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public class Network extends AbstractMarkupAggregator
{
	private static final long serialVersionUID = -6308646393905078831L;
	private static final double INFINITY = Double.POSITIVE_INFINITY;
	private boolean allHubs;
	/**
	 * Each node keeps the index given by add, and after initialize that index is its row and
	 * column in both matrices.
	 */
	private List<Node> nodes = new ArrayList<Node>();
	/**
	 * Number of matrix rows; -1 means initialize has not run, which checkInitialized and
	 * checkNotInitialized test.
	 */
	private int hubCount = -1;
	/**
	 * Path count without the null sentinel; stays -1 until initialize.
	 */
	private int pathCount = -1;
	/**
	 * After initialize the last entry is a null sentinel at index noPathIndex, so every loop over
	 * this list must allow for null.
	 */
	private List<Path> paths = new ArrayList<Path>();
	private List<PalletRack> palletRacks = new ArrayList<PalletRack>();
	/**
	 * True only when every path is bidirectional; distanceByIndex then treats distances as
	 * symmetric and may read either row.
	 */
	private boolean allBidirectional = true;
	/**
	 * Row h, column n holds the path last walked into node n by the search from hub h. It is
	 * stored as the path's index when n is that path's source, and as -1 minus the index
	 * otherwise; noPathIndex marks unreached nodes and the row's own hub. Example: path 3 entered
	 * at its target is stored as -4, and pathByIndex(-4) returns path 3.
	 */
	private int[][] nextPathIndex;
	/**
	 * Row h, column n holds the search distance between hub h and node n, including transfer
	 * distances, or INFINITY when unreachable; a row stays null until computed.
	 */
	private double[][] distanceMatrix;
	/**
	 * Equals pathCount after initialize, so decoding it always yields the null sentinel.
	 */
	private int noPathIndex = Integer.MAX_VALUE;
	/**
	 * Left out of default serialization; when set, draw mode and z come from it.
	 */
	@AnyLogicCustomSerialization private transient Ground ground;
	/**
	 * Used by getZ only when no ground is set.
	 */
	private double z = 0;
	
	public Network(Agent owner, String name, ShapeDrawMode drawMode, double z) {
		this(owner, name, drawMode, null, z);
	}
	
	/**
	 * Names the network after the ground with a .network suffix; draw mode and z keep following
	 * the ground through the getters.
	 */
	Network(Ground ground) {
		this(ground.getOwner(), ground.getName() + ".network", ground.getDrawMode(), ground, ground.getZ());
	}
	
	private Network(
		Agent owner,
		String name,
		ShapeDrawMode drawMode,
		Ground ground,
		double z)
	{
		super(owner, name, drawMode);
		this.ground = ground;
		this.z = z;
		nodes = new ArrayList<Node>();
		paths = new ArrayList<Path>();
	}

	/**
	 * Adds the elements in order, ignoring any that are not a node, path or pallet rack, and ends
	 * with initialize, so this network is frozen at once and later add calls throw.
	 */
	public Network(
		Agent owner,
		String name,
		ShapeDrawMode drawMode,
		double z,
		boolean renderWhenHidden, boolean isVisible,
		NetworkMarkupElement... elements)
	{
		this(owner, name, drawMode, z);
		this.renderWhenHidden = renderWhenHidden;
		this.visible = isVisible;
		nodes = new ArrayList<Node>(elements.length / 2);
		paths = new ArrayList<Path>(elements.length);
		for (NetworkMarkupElement e : elements) {
			if (e instanceof Node) {
				add((Node)e);
			} else if (e instanceof Path) {
				add((Path)e);
			} else if (e instanceof PalletRack) {
				add((PalletRack)e);
			}
		}
		initialize();
	}
	
	@Override
	public ShapeDrawMode getDrawMode() {
		return ground != null ? ground.getDrawMode() : super.getDrawMode();
	}
	
	public double getZ() {
		return getGround() == null ? z : getGround().getZ();
	}
	
	/**
	 * Each add must come before initialize; an element's index is its position in its own list, so
	 * nodes, paths and racks are numbered separately from zero.
	 */
	public void add(Node node) {
		checkNotInitialized();
		attach(node, nodes.size());
		nodes.add(node);
	}
	
	public void add(Path path) {
		checkNotInitialized();
		attach(path, paths.size());
		paths.add(path);
	}
	
	public void add(PalletRack rack) {
		checkNotInitialized();
		attach(rack, palletRacks.size());
		palletRacks.add(rack);
	}
	
	/**
	 * Binds an element to this network with its list index; an element already held by any
	 * network, this one included, causes an error.
	 */
	private void attach(NetworkMarkupElement el, int index) {
		el.setOwner(owner);
		el.checkModifiable();
		if (this == null) el.throwError(Messages.NULL_ARGUMENT, "network");
		if (el.network != null) {
			el.throwError("This space markup element is already contained in some network: %s", this.getName());
		}
		el.network = this;
		el.networkIndex = index;
		el.checkModifiable();
	}
	
	@Override
	final void refresh() {
		for (Path p : paths) {
			if (p != null)
				p.markDirty();
		}
		for (Node n : nodes)
			n.markDirty();
		for (PalletRack r : palletRacks)
			r.markDirty();
	}
	
	/**
	 * Must run once after all add calls; it freezes the network and builds the route tables every
	 * query reads.
	 */
	public void initialize() {
		int i;
		
		allBidirectional = true;
		// A single path that is not bidirectional clears the flag and disables the symmetric
		// shortcut in distanceByIndex.
		for (Path p : paths) if (!p.isBidirectional()) {allBidirectional = false; break;}
		
		hubCount = nodes.size();
		pathCount = paths.size();
		// From here hubCount is no longer -1, so add throws and queries are allowed.
		noPathIndex = pathCount; 
		paths.add(null); //sentinel element addressed by the "no path" index
		// onAttach runs only after all elements are in place, so each one sees the complete
		// network; the null test skips the sentinel.
		for (List<?> l : new List<?>[]{nodes, paths, palletRacks}) {
			for (Object o : l) if (o != null) ((NetworkMarkupElement)o).onAttach();
		}
		
		allHubs = true;
		if (!allHubs) {
			for (Node n : nodes) {
				switch (n.getConnectionsCount()) {
					case 0: n.type = NodeType.HANGING; break;
					case 1: n.type = NodeType.LEAF; break;
					case 2: n.type = NodeType.TRANSIT; break;
				}
			}
			int hubs = 0;
			for (Node n : nodes) {
				int degree = n.getConnectionsCount();
				if (degree >= 3) {
					for (Path p : n.paths)
						if (p.getOtherNode(n).type == NodeType.LEAF) degree--;
					if (degree >= 3) {
						n.type = NodeType.HUB;
						hubs++;
					} else {
						n.type = NodeType.TRANSIT;
					}
				}
			}
			allHubs |= hubs > 0.9 * hubCount;
		}
		
		if (allHubs) {
			// Every node with at least one connection becomes a hub, so its add index already
			// addresses the matrices; unconnected nodes become HANGING, and hubRouteDistance
			// returns INFINITY for them.
			for (Node n : nodes) {
				n.type = n.getConnectionsCount() > 0 ? NodeType.HUB : NodeType.HANGING;
			}
		} else {
			// hubs go first, so that their indices address the distance matrix
			List<Node> hubList = new ArrayList<Node>(hubCount);
			for (Node n : nodes) if (isHub(n)) {n.networkIndex = hubList.size(); hubList.add(n);}
			hubCount = hubList.size();
			for (Node n : nodes) if (!isHub(n)) {n.networkIndex = -1; hubList.add(n);}
			nodes = hubList;
		}
		
		
		// Rows start as null and are filled one hub at a time; each row is hubCount long.
		distanceMatrix = new double[hubCount][];
		nextPathIndex = new int[hubCount][];
		// Above 1000 hubs or 4000 paths no row is precomputed, and distanceByIndex builds rows on
		// first use; at 1000 hubs the distance matrix alone is 1000 × 1000 doubles, 8,000,000
		// bytes.
		if (hubCount > 1000 || pathCount > 4000) {
			return;
		}
		for (i = 0; i < hubCount; i++) {
			computeShortestPaths(nodes.get(i));
		}
	}
	
	/**
	 * Dijkstra search out from sourceNode that fills its row of distanceMatrix and nextPathIndex;
	 * a node's distance is final once it is polled, and its visited flag stops it being relaxed
	 * again.
	 */
	private void computeShortestPaths(Node sourceNode) {
		final int sourceIndex = sourceNode.networkIndex;
		distanceMatrix[sourceIndex] = new double[hubCount];
		Arrays.fill(distanceMatrix[sourceIndex], INFINITY);
		final double[] di = distanceMatrix[sourceIndex];
		di[sourceIndex] = 0;
		
		nextPathIndex[sourceIndex] = new int[hubCount];
		// Unreached entries decode to the null sentinel, which positionBetweenHubs reads as the
		// end of a route.
		Arrays.fill(nextPathIndex[sourceIndex], noPathIndex);
		final int[] hi = nextPathIndex[sourceIndex];
		
		boolean[] visitedHubs = new boolean[hubCount];
		// The comparator reads di directly, so an entry may change only while its node is out of
		// the queue.
		PriorityQueue<Node> pq = new PriorityQueue<Node>(hubCount, new NodeDistanceComparator(di));
		pq.add(sourceNode);
		// Scratch objects shared by every relaxation of this search.
		final Point p = new Point();
		final Point r = new Point();
		final PathDistanceResult pdr = new PathDistanceResult();
		
		do {
			// Polls the closest unsettled node; no node is queued twice, because relaxFromNode
			// removes a queued node before re-adding it.
			Node current = pq.poll();
			visitedHubs[current.networkIndex] = true;
			relaxFromNode(current, visitedHubs, di, hi, pq, p, r, pdr);
		} while (!pq.isEmpty());
	}
	
	/**
	 * Tries every path at current except the one it was reached by, walks each to the next hub,
	 * and lowers that hub's distance when the walk plus any turn at current is shorter.
	 */
	private void relaxFromNode(
		Node current, boolean[] visited, double[] dj, int[] hj, PriorityQueue<Node> pq,
		Point p, Point r, PathDistanceResult pdr)
	{
		final int currentIndex = current.networkIndex;
		// For the source hub this decodes noPathIndex to null, so no path is skipped and no
		// transfer distance is added.
		final Path currentPath = pathByIndex(hj[currentIndex]);
		for (Path path : current.paths) { 
			if (path == currentPath) continue;
			final Node otherNode = walkToJunction(current, path, pdr);
			if (otherNode == null) continue;
			final int otherIndex = otherNode.networkIndex;
			if (visited[otherIndex]) continue;
			double d = dj[currentIndex] + pdr.distance;
			// Turning from the incoming path into the next one inside current costs the node's
			// transfer distance between them.
			if (currentPath != null) d += current.computeTransferDistance(currentPath, path, p, r);
			if (d < dj[otherIndex]) {
				// Removing before writing the new distance keeps the heap ordered, since the
				// comparator reads dj; INFINITY means the node was never queued.
				if (dj[otherIndex] < INFINITY) pq.remove(otherNode);
				dj[otherIndex] = d;
				Path recordedPath = pdr.path;
				// Records the last path of the walk, signed by which end of it otherNode is, so
				// later lookups know the travel direction.
				hj[otherIndex] = otherNode == recordedPath.getSource() ?
					recordedPath.networkIndex : -1 - recordedPath.networkIndex;
				pq.add(otherNode);
			}
		}
	}
	
	/**
	 * Follows path from current through non-hub nodes until it reaches a hub or a dangling end,
	 * adding path lengths and each passed node's transfer distance; result receives the last path
	 * and the total. A path that is not bidirectional is followed only from its target end, and a
	 * blocked walk returns null. Example: lengths 4 and 6 through one non-hub node with transfer 1
	 * give 11.
	 */
	private Node walkToJunction(Node current, Path path, PathDistanceResult result) {
		double d = 0;
		while (path.isBidirectional() || current == path.getTarget()) {
			d += path.length();
			current = path.getOtherNode(current);
			if (current == null || isHub(current)) {
				result.path = path;
				result.distance = d;
				return current;
			}
			// A passed non-hub node is left by whichever of its first two paths is not the one
			// just used; with only one path the walk stops.
			Path next = current.paths.get(0);
			if (next == path) { //incoming path
				if (current.paths.size() == 1) break;
				next = current.paths.get(1);
			}
			path = next;
			d += current.transferDistance;
		}
		return null;
	}
	
	/**
	 * Decodes a signed index from nextPathIndex: a negative value -1 - i maps back to i, so -1
	 * gives path 0.
	 */
	private Path pathByIndex(int pathIndex) {
		return paths.get(pathIndex < 0 ? -1 - pathIndex : pathIndex);
	}
	
	/**
	 * Non-negative entries, where the node is the path's source, map to DIRECTION1, and negative
	 * ones map to DIRECTION0.
	 */
	private static SimpleDirection directionOf(int index) {
		return index >= 0 ? SimpleDirection.DIRECTION1 : SimpleDirection.DIRECTION0;
	}
	
	/*
	 * NOTE: Offsets on paths should be in 0..length range.
	 */
	public double getDistance(Path fromPath, double fromOffset, Path toPath, double toOffset, ShortestPathData data) {
		// A null data gets a fresh object that only this call sees, so pass one in to read the
		// route, directions and positions afterwards; a passed object is reset first.
		data = prepareData(data);
		data.fromPath = fromPath;
		data.fromOffset = fromOffset;
		data.toPath = toPath;
		data.toOffset = toOffset;
		return computeDistance(data);
	}
	
	public double getDistance(Path fromPath, double fromOffset, Node toNode, ShortestPathData data) {
		data = prepareData(data);
		data.fromPath = fromPath;
		data.fromOffset = fromOffset;
		data.toNode = toNode;
		return computeDistance(data);
	}
	
	public double getDistance(Node fromNode, Path toPath, double toOffset, ShortestPathData data) {
		data = prepareData(data);
		data.fromNode = fromNode;
		data.toPath = toPath;
		data.toOffset = toOffset;
		return computeDistance(data);
	}
	
	public double getDistance(Node fromNode, Node toNode, ShortestPathData data) {
		data = prepareData(data);
		data.fromNode = fromNode;
		data.toNode = toNode;
		return computeDistance(data);
	}
	
	/**
	 * Points are cloned, so later changes to the caller's points leave the stored query alone;
	 * computeDistance snaps them to the nearest node or path.
	 */
	public double getDistance(Point source, Point target, ShortestPathData data) {
		data = prepareData(data);
		data.source = copyPoint(source);
		data.target = copyPoint(target);
		return computeDistance(data);
	}
	
	/**
	 * When a point comes with an explicit path or node, that element is used, and the point only
	 * adds a straight segment to or from the route.
	 */
	public double getDistance(Point source, Point target, Path fromPath, double fromOffset, Path toPath, double toOffset, ShortestPathData data) {
		data = prepareData(data);
		data.source = copyPoint(source);
		data.target = copyPoint(target);
		data.fromPath = fromPath;
		data.fromOffset = fromOffset;
		data.toPath = toPath;
		data.toOffset = toOffset;
		return computeDistance(data);
	}
	
	public double getDistance(Point source, Point target, Path fromPath, double fromOffset, Node toNode, ShortestPathData data) {
		data = prepareData(data);
		data.source = copyPoint(source);
		data.target = copyPoint(target);
		data.fromPath = fromPath;
		data.fromOffset = fromOffset;
		data.toNode = toNode;
		return computeDistance(data);
	}
	
	public double getDistance(Point source, Point target, Node fromNode, Path toPath, double toOffset, ShortestPathData data) {
		data = prepareData(data);
		data.source = copyPoint(source);
		data.target = copyPoint(target);
		data.fromNode = fromNode;
		data.toPath = toPath;
		data.toOffset = toOffset;
		return computeDistance(data);
	}
	
	public double getDistance(Point source, Point target, Node fromNode, Node toNode, ShortestPathData data) {
		data = prepareData(data);
		data.source = copyPoint(source);
		data.target = copyPoint(target);
		data.fromNode = fromNode;
		data.toNode = toNode;
		return computeDistance(data);
	}
	
	private static Point copyPoint(Point p) {return	p == null ? null : p.clone();}
	
	/**
	 * Reuses the caller's object after a reset, or creates one when data is null.
	 */
	private static ShortestPathData prepareData(ShortestPathData data) {
		if (data == null) data = new ShortestPathData();
		else data.reset();
		return data;
	}
	
	private void validateData(ShortestPathData data) {
		if (data.source == null && data.fromPath == null && data.fromNode == null)
			throw owner.error("Insufficient input data: source point / path / node are not spefified");
		if (data.target == null && data.toPath == null && data.toNode == null)
			throw owner.error("Insufficient input data: target point / path / node are not spefified");
		if (data.fromNode != null && data.fromNode.getNetwork() != this)
			throw owner.error("Both nodes should belong to this network");
		if (data.fromPath != null) {
			if (data.fromPath.getNetwork() != this)
				throw owner.error("Both nodes should belong to this network");
			if (data.fromOffset < 0 && data.fromOffset > data.fromPath.length())
				throw owner.error("Invalid offset for path %s: %s (should be in 0..%s)", data.fromPath.getName(),
					data.fromOffset, data.fromPath.length());
		}
		if (data.toNode != null && data.toNode.getNetwork() != this)
			throw owner.error("Both nodes should belong to this network");
		if (data.toPath != null && data.toPath.getNetwork() != this) {
			if (data.toPath.getNetwork() != this)
				throw owner.error("Both nodes should belong to this network");
			if (data.toOffset < 0 && data.toOffset > data.toPath.length())
				throw owner.error("Invalid offset for path %s: %s (should be in 0..%s)", data.toPath.getName(),
					data.toOffset, data.toPath.length());
		}
	}
	
	/**
	 * Scans all nodes and paths for the one closest to p, skipping the path sentinel; a tie goes
	 * to the node, and null comes back only when there are no nodes and no paths.
	 */
	private Object findNearestElement(Point p) {
		Point pn = new Point();
		double minNodeDistance = INFINITY;
		Node nearestNode = null;
		for (Node node : nodes) {
			double d = node.getNearestPoint(p.x, p.y, p.z, pn);
			if (d < minNodeDistance) {
				minNodeDistance = d;
				nearestNode = node;
			}
		}
		double minPathDistance = INFINITY;
		Path nearestPath = null;
		for (Path path : paths) {
			if (path == null)
				continue;
			double d = path.getNearestPoint(p.x, p.y, p.z, pn);
			if (d < minPathDistance) {
				minPathDistance = d;
				nearestPath = path;
			}
		}
		if (nearestNode == null && nearestPath == null)
			return null;
		else if (minNodeDistance <= minPathDistance)
			return nearestNode;
		else
			return nearestPath;
	}
	
	private void resolveEndpoints(ShortestPathData data) {
		if (data.source != null) {
			if (data.fromPath == null && data.fromNode == null) {
				Object closestElement = findNearestElement(data.source);
				if (closestElement instanceof Node) {
					data.fromNode = (Node)closestElement;
				} else if (closestElement instanceof Path) {
					data.fromPath = (Path)closestElement;
					// look up a segment closest to the point
					double minDistSq = INFINITY;
					double segOffset = 0;
					for (int i = 0; i < data.fromPath.getSegmentCount(); i++) {
						double distSq = data.fromPath.getSegment(i).getDistanceSq(data.source.x, data.source.y, data.source.z);
						if (distSq < minDistSq) {
							minDistSq = distSq;
							data.fromOffset = segOffset + data.fromPath.getSegment(i).getOffsetOfPoint(data.source.x, data.source.y);
						}
						segOffset += data.fromPath.getSegment(i).length();
					}
				}
			}
		}
		if (data.target != null) {
			if (data.toPath == null && data.toNode == null) {
				Object closestElement = findNearestElement(data.target);
				if (closestElement instanceof Node) {
					data.toNode = (Node)closestElement;
				} else if (closestElement instanceof Path) {
					data.toPath = (Path)closestElement;
					// look up a segment closest to the point
					double minDistSq = INFINITY;
					double segOffset = 0;
					for (int i = 0; i < data.toPath.getSegmentCount(); i++) {
						double distSq = data.toPath.getSegment(i).getDistanceSq(data.target.x, data.target.y, data.target.z);
						if (distSq < minDistSq) {
							minDistSq = distSq;
							data.toOffset = segOffset + data.toPath.getSegment(i).getOffsetOfPoint(data.target.x, data.target.y);
						}
						segOffset += data.toPath.getSegment(i).length();
					}
				}
			}
		}
	}
	
	/**
	 * Validates and resolves the endpoints, picks the shortest of up to four hub pairings, then
	 * stores directions, route length, straight connecting segments and rotations in data. It
	 * returns the route plus both segments, or the straight source-to-target distance when there
	 * is no positive route.
	 */
	private double computeDistance(ShortestPathData data) {
		checkInitialized();

		// validate input
		if (data.source == null && data.fromPath == null && data.fromNode == null)
			throw owner.error("Insufficient input data: source point / path / node are not spefified");
		if (data.target == null && data.toPath == null && data.toNode == null)
			throw owner.error("Insufficient input data: target point / path / node are not spefified");
		if (data.fromNode != null && data.fromNode.getNetwork() != this)
			throw owner.error("Both nodes should belong to this network");
		if (data.fromPath != null) {
			if (data.fromPath.getNetwork() != this)
				throw owner.error("Both nodes should belong to this network");
			// Offsets must lie in 0..length of their path; values out of range stop the query
			// here.
			if (data.fromOffset < 0 || data.fromOffset > data.fromPath.length())
				throw owner.error("Invalid offset for path %s: %s (should be in 0..%s)", data.fromPath.getName(),
					data.fromOffset, data.fromPath.length());
		}
		if (data.toNode != null && data.toNode.getNetwork() != this)
			throw owner.error("Both nodes should belong to this network");
		if (data.toPath != null) {
			if (data.toPath.getNetwork() != this)
				throw owner.error("Both nodes should belong to this network");
			if (data.toOffset < 0 || data.toOffset > data.toPath.length())
				throw owner.error("Invalid offset for path %s: %s (should be in 0..%s)", data.toPath.getName(),
					data.toOffset, data.toPath.length());
		}
		
		data.network = this;

		// resolve source and target points
		if (data.source != null) {
			if (data.fromPath == null && data.fromNode == null) {
				// A free source point with no given path or node is attached to the nearest
				// element; on a path its offset is found segment by segment.
				Object closestElement = findNearestElement(data.source);
				if (closestElement instanceof Node) {
					data.fromNode = (Node)closestElement;
				} else if (closestElement instanceof Path) {
					data.fromPath = (Path)closestElement;
					// look up a segment closest to the point
					double minDistSq = INFINITY;
					double segOffset = 0;
					for (int i = 0; i < data.fromPath.getSegmentCount(); i++) {
						double distSq = data.fromPath.getSegment(i).getDistanceSq(data.source.x, data.source.y, data.source.z);
						if (distSq < minDistSq) {
							minDistSq = distSq;
							// The offset is the summed length of earlier segments plus the
							// position within the closest one, using only x and y; with segments
							// 10 and 5 long and the point 2 into the second, it becomes 12.
							data.fromOffset = segOffset + data.fromPath.getSegment(i).getOffsetOfPoint(data.source.x, data.source.y);
						}
						segOffset += data.fromPath.getSegment(i).length();
					}
				}
			}
		}
		if (data.target != null) {
			if (data.toPath == null && data.toNode == null) {
				// Same resolution for the target point.
				Object closestElement = findNearestElement(data.target);
				if (closestElement instanceof Node) {
					data.toNode = (Node)closestElement;
				} else if (closestElement instanceof Path) {
					data.toPath = (Path)closestElement;
					// look up a segment closest to the point
					double minDistSq = INFINITY;
					double segOffset = 0;
					for (int i = 0; i < data.toPath.getSegmentCount(); i++) {
						double distSq = data.toPath.getSegment(i).getDistanceSq(data.target.x, data.target.y, data.target.z);
						if (distSq < minDistSq) {
							minDistSq = distSq;
							data.toOffset = segOffset + data.toPath.getSegment(i).getOffsetOfPoint(data.target.x, data.target.y);
						}
						segOffset += data.toPath.getSegment(i).length();
					}
				}
			}
		}

		// determine the direction
		SimpleDirection fromDirection = null, toDirectionReverse = null;
		Path toHubIncomingPath = null;
		// When both ends are on one path, travel is forward when the target offset is not behind
		// the start, backward only on a bidirectional path, and otherwise impossible; offsets 8 to
		// 3 on a bidirectional path give 5 in DIRECTION0.
		if (data.fromPath == data.toPath && data.fromPath != null) {
			if (data.toOffset >= data.fromOffset) {
				data.distance = data.toOffset - data.fromOffset;
				fromDirection = SimpleDirection.DIRECTION1;
				toDirectionReverse = SimpleDirection.DIRECTION0;
			} else if (data.fromPath.isBidirectional()) {
				data.distance = data.fromOffset - data.toOffset;
				fromDirection = SimpleDirection.DIRECTION0;
				toDirectionReverse = SimpleDirection.DIRECTION1;
			} else {
				data.distance = INFINITY;
			}

		} else {
			// f and s are the two possible exits from the start path, and t and e the two possible
			// entries to the end path, each with its distance and direction; a node endpoint is
			// its own hub at zero distance.
			Node fhub = null, shub = null, thub = null, ehub = null;
			double fsd = 0, shd = 0, thd = 0, ehd = 0;
			SimpleDirection fsdir = null, shdir = null, thdir = null, ehdir = null;
			if (data.fromPath != null) {
				// A bidirectional start path can be left at either end: offset 3 on a path 10 long
				// gives its source at 3 and its target at 7. Otherwise only the target end is
				// used.
				if (data.fromPath.isBidirectional() && data.fromPath.getSource() != null) {
					fhub = data.fromPath.getSource();
					fsd = data.fromOffset;
					fsdir = SimpleDirection.DIRECTION0;
					shub = data.fromPath.getTarget();
					shd = data.fromPath.length() - data.fromOffset;
					shdir = SimpleDirection.DIRECTION1;
				} else {
					fhub = data.fromPath.getTarget();
					fsd = data.fromPath.length() - data.fromOffset;
					fsdir = SimpleDirection.DIRECTION1;
				}
			} else {
				fhub = data.fromNode;
			}
			if (data.toPath != null) {
				// Mirror image for the end path; an end path that is not bidirectional is entered
				// only through its source, toOffset away.
				if (data.toPath.isBidirectional() && data.toPath.getTarget() != null) {
					thub = data.toPath.getTarget();
					thd = data.toPath.length() - data.toOffset;
					thdir = SimpleDirection.DIRECTION1;
					ehub = data.toPath.getSource();
					ehd = data.toOffset;
					ehdir = SimpleDirection.DIRECTION0;
				} else {
					thub = data.toPath.getSource();
					thd = data.toOffset;
					thdir = SimpleDirection.DIRECTION0;
				}
			} else {
				thub = data.toNode;
			}

			if (fhub != null && thub != null) {
				Node reversedFromHub = fhub, reversedToHub = thub;
				// hubRouteDistance writes the directions of each pair it gets into data, so after
				// every call they are copied into locals only if that pairing is the best so far,
				// since the next call overwrites them.
				double minTotalRouteDistance = fsd + hubRouteDistance(fhub, fsdir, thub, thdir, data) + thd;
				if (data != null) {
					fromDirection = data.fromDirection;
					toDirectionReverse = data.toDirectionReverse;
					toHubIncomingPath = data.toHubIncomingPath;
				}
				double totalRouteDistance;
				if (ehub != null
					&& (totalRouteDistance = fsd + hubRouteDistance(fhub, fsdir, ehub, ehdir, data) + ehd)
					< minTotalRouteDistance)
				{
					minTotalRouteDistance = totalRouteDistance;
					reversedFromHub = fhub;
					reversedToHub = ehub;
					if (data != null) {
						fromDirection = data.fromDirection;
						toDirectionReverse = data.toDirectionReverse;
						toHubIncomingPath = data.toHubIncomingPath;
					}
				}
				// The second exit exists only for a bidirectional start path.
				if (shub != null) {
					if((totalRouteDistance = shd + hubRouteDistance(shub, shdir, thub, thdir, data) + thd)
						< minTotalRouteDistance)
					{
						minTotalRouteDistance	= totalRouteDistance;
						reversedFromHub = shub;
						reversedToHub = thub;
						if (data != null) {
							fromDirection = data.fromDirection;
							toDirectionReverse = data.toDirectionReverse;
							toHubIncomingPath = data.toHubIncomingPath;
						}
					}
					if (ehub != null
						&& (totalRouteDistance = shd + hubRouteDistance(shub, shdir, ehub, ehdir, data) + ehd)
						< minTotalRouteDistance)
					{
						minTotalRouteDistance	= totalRouteDistance;
						reversedFromHub = shub;
						reversedToHub = ehub;
						if (data != null) {
							fromDirection = data.fromDirection;
							toDirectionReverse = data.toDirectionReverse;
							toHubIncomingPath = data.toHubIncomingPath;
						}
					}
				}
				
				//transfer distance if sequential route
				final Node nextNode;
				// When the route leaves the start path at a node, adds the turn there into the
				// path that the chosen end hub's row records for that node.
				if (data.fromPath != null && (nextNode = fromDirection.getNextNode(data.fromPath)) != null) {
					final int[] nextFromNMI = nextPathIndex[reversedToHub.networkIndex];
					Path nextFromPath = pathByIndex(nextFromNMI[nextNode.networkIndex]);
					if (nextFromPath != null) {
						minTotalRouteDistance += nextNode.getTransferDistance(data.fromPath, nextFromPath);
					}
				}
				final Node prevNode;
				// Likewise adds the turn at the node where the route enters the end path, using
				// the path that node's row records for the chosen start hub.
				if (data.toPath != null && (prevNode = toDirectionReverse.getNextNode(data.toPath)) != null) {
					final int[] nextToNMI = nextPathIndex[prevNode.networkIndex];
					Path nextToPath = pathByIndex(nextToNMI[reversedFromHub.networkIndex]);
					if (nextToPath != null) {
						minTotalRouteDistance += prevNode.getTransferDistance(data.toPath, nextToPath);
					}
				}
				// When both paths meet at the same node, the turn directly between them is added
				// too.
				if (data.fromPath != null && data.toPath != null) {
					if (fromDirection.getNextNode(data.fromPath)
						== toDirectionReverse.getNextNode(data.toPath)) {
						minTotalRouteDistance +=
							fromDirection.getNextNode(data.fromPath).getTransferDistance(data.fromPath, data.toPath);
					}
				}
				data.distance = minTotalRouteDistance;
			} else {
				data.distance = INFINITY; //indicates when hubs are not found
			}
		}
		// The winning directions are written back because the hubRouteDistance calls left data
		// holding the last pairing tried.
		data.fromDirection = fromDirection;
		data.toDirectionReverse = toDirectionReverse;
		data.toHubIncomingPath = toHubIncomingPath;
		
		//distance and positional data
		final double distance = data.distance;
		double returnDistance;
		// With no route, or a zero-length one, the result is the straight line from the source
		// point to the target point; without those points it is the route's own distance.
		if (data.source == null && (Double.isInfinite(data.distance) || data.distance <= 0)) {
			returnDistance = distance;
		} else if (Double.isInfinite(data.distance) || data.distance <= 0) {
			//special cases
			returnDistance = data.source.distance(data.target);
			// The whole movement becomes the target segment, with a vector from target toward
			// source that is normalized below.
			data.sourceSegmentDistance = 0;
			data.targetSegmentDistance = returnDistance;
			data.fromTargetNx = data.source.x - data.target.x;
			data.fromTargetNy = data.source.y - data.target.y;
			data.fromTargetNz = data.source.z - data.target.z;
		} else {
			Position p;
			// One buffer serves both lookups, so each result is copied out before the second call
			// reuses it.
			final Position buffer = new Position();
			// Route start and end positions anchor the straight segments that join the free source
			// and target points.
			p = positionAlongRoute(data, 0, buffer);
			if (p != null) {
				data.fromX = p.x;
				data.fromY = p.y;
				data.fromZ = p.z;
			}
			p = positionAlongRoute(data, data.distance, buffer);
			if (p != null) {
				data.toX = p.x;
				data.toY = p.y;
				data.toZ = p.z;
			}

			// Without a free point the segment has zero length and a zero vector, which leaves its
			// auto rotation NaN below.
			if (data.source == null) {
				data.sourceSegmentDistance = 0;
				data.toSourceNx = 0;
				data.toSourceNy = 0;
				data.toSourceNz = 0;
			} else {
				data.sourceSegmentDistance = data.source.distance(data.fromX, data.fromY, data.fromZ);
				data.toSourceNx = data.source.x - data.fromX;
				data.toSourceNy = data.source.y - data.fromY;
				data.toSourceNz = data.source.z - data.fromZ;
			}
			
			if (data.target == null) {
				data.targetSegmentDistance = 0;
				data.fromTargetNx = 0;
				data.fromTargetNy = 0;
				data.fromTargetNz = 0;
			} else {
				data.targetSegmentDistance = data.target.distance(data.toX, data.toY, data.toZ);
				data.fromTargetNx = data.toX - data.target.x;
				data.fromTargetNy = data.toY - data.target.y;
				data.fromTargetNz = data.toZ - data.target.z;
			}
			
			// Total is the route plus both connecting segments, for example 10 + 3 + 2 = 15.
			returnDistance = distance + (data.sourceSegmentDistance + data.targetSegmentDistance);
		}
		
		// Only nonzero segments are normalized, which avoids dividing by zero; the vectors then
		// have length one.
		if (data.sourceSegmentDistance != 0) {
			data.toSourceNx /= data.sourceSegmentDistance;
			data.toSourceNy /= data.sourceSegmentDistance;
			data.toSourceNz /= data.sourceSegmentDistance;
		}
		if (data.targetSegmentDistance != 0) {
			data.fromTargetNx /= data.targetSegmentDistance;
			data.fromTargetNy /= data.targetSegmentDistance;
			data.fromTargetNz /= data.targetSegmentDistance;
		}
		// Auto rotation is the heading of travel along the segment, hence the negated vector,
		// which points from the route start back to the source; it is NaN when the segment is
		// empty.
		data.sourceAutoRotation = data.sourceSegmentDistance != 0 ?
			Math.atan2(-data.toSourceNy, -data.toSourceNx) : Double.NaN;
		data.sourceAutoVerticalRotation = data.sourceSegmentDistance != 0 ?
			-Math.atan2(-data.toSourceNz, Utilities.getLength(data.toSourceNx, data.toSourceNy)) : Double.NaN;
		// The explicit rotations of a Position source, and of a Position target below, are kept in
		// data.
		if (data.source instanceof Position) {
			data.sourceRotation = ((Position)data.source).rotation;
			data.sourceVerticalRotation = ((Position)data.source).verticalRotation;
		}
		
		data.targetAutoRotation = data.targetSegmentDistance != 0 ?
			Math.atan2(-data.fromTargetNy, -data.fromTargetNx) : Double.NaN;
		data.targetAutoVerticalRotation = data.targetSegmentDistance != 0 ?
			-Math.atan2(-data.fromTargetNz, Utilities.getLength(data.fromTargetNx, data.fromTargetNy)) : Double.NaN;
		if (data.target instanceof Position) {
			data.targetRotation = ((Position)data.target).rotation;
			data.targetVerticalRotation = ((Position)data.target).verticalRotation;
		}
		
		return returnDistance;
	}
	
	/**
	 * Distance along the tables from hub0 to hub1. It first writes dir0 and dir1 into data, which
	 * computeDistance relies on even when INFINITY comes back. Unconnected nodes give INFINITY,
	 * equal nodes give 0, and a hub paired with a non-hub gives INFINITY through unusedDistance.
	 */
	private double hubRouteDistance(Node hub0, SimpleDirection dir0, Node hub1, SimpleDirection dir1, ShortestPathData data) {
		checkInitialized();
		if (data != null) {
			data.fromDirection = dir0;
			data.toDirectionReverse = dir1;
		}
		if (hub0 == null || hub1 == null || hub0.network != this || hub1.network != this) {
			throw owner.error("Both nodes should belong to this network");
		}
		if (hub0.type == NodeType.HANGING || hub1.type == NodeType.HANGING) {
			return INFINITY;
		}
		if (hub0 == hub1) {
			return 0;
		}
		double distance = 0;
		//stitch in leaf nodes
		if (hub0.type == NodeType.LEAF) {
			distance += hub0.cachedY;
			if (distance == INFINITY) {
				return distance;
			}
			hub0 = null;
		}
		if (hub1.type == NodeType.LEAF) {
			distance += hub1.cachedX;
			if (distance == INFINITY) {
				return distance;
			}
			hub1 = null;
		}
		//add distance from matrix
		if (isHub(hub0)) {
			if (isHub(hub1)) {
				distance += distanceByIndex(hub0.networkIndex, hub1.networkIndex);
			} else {
				distance += unusedDistance(hub1, hub0.networkIndex, false);
			}
		} else {
			if (isHub(hub1)) {
				distance += unusedDistance(hub0, hub1.networkIndex, true);
			} else {
				throw new RuntimeException("TODO implement");
			}
		}
		return distance;
	}
	
	private double hubDistanceBetween(Node node0, Node node1) {
		if (isHub(node0)) {
			if (isHub(node1)) {
				return distanceByIndex(node0.networkIndex, node1.networkIndex);
			}
			return unusedDistance(node1, node0.networkIndex, false);
		}
		if (isHub(node1)) {
			return unusedDistance(node0, node1.networkIndex, true);
		}
		throw new RuntimeException("TODO implement");
	}
	
	// distance between a non-hub node and a hub is not supported
	private double unusedDistance(Node node, int hubIndex, boolean reversed) {
		return Double.POSITIVE_INFINITY;
	}
	
	/**
	 * Distance from hub nmi0 to hub nmi1, read from row nmi1, which holds the search started at
	 * nmi1; distanceByIndex(2, 5) returns distanceMatrix[5][2].
	 */
	private double distanceByIndex(int nmi0, int nmi1) {
		if (distanceMatrix[nmi1] == null) {
			// Row nmi1 is computed because later route lookups need it. With only bidirectional
			// paths, distances are symmetric, so an existing row nmi0 is read.
			computeShortestPaths(nodes.get(nmi1));
			if (allBidirectional && distanceMatrix[nmi0] != null) {
				return distanceMatrix[nmi0][nmi1];
			}
		}
		return distanceMatrix[nmi1][nmi0];
	}
	
	/**
	 * distance is what is left to travel: 0 is the target point, and larger values go back through
	 * the target segment, the route and the source segment. With target segment 2, route 10 and
	 * source segment 3, distance 1 lies 1 from the target, 5 maps to route offset 7, and 14 lies 2
	 * along the source segment from the route start.
	 */
	public Position getPosition(ShortestPathData data, double distance, Position p) {
		if (data.isPlainMovement()) {
			return positionOnTargetSegment(data, distance, p);
		} else if (distance <= data.targetSegmentDistance) {
			//on target segment
			return positionOnTargetSegment(data, distance, p);
		} else if ((distance -= data.targetSegmentDistance) <= data.distance) {
			//has actual transit
			return positionAlongRoute(data, data.distance - distance, p);
		} else {
			distance -= data.distance;
			//on source segment
			return positionOnSourceSegment(data, distance, p);
		}
	}
	
	/**
	 * d is clamped to the segment and measured from the route start toward the source point.
	 */
	private static Position positionOnSourceSegment(ShortestPathData data, double d, Position p) {
		d = Utilities.limit(0, d, data.sourceSegmentDistance);
		if (p == null) p = new Position();
		p.setPosition(data.fromX + data.toSourceNx * d, data.fromY + data.toSourceNy * d,
			data.fromZ + data.toSourceNz * d, data.sourceAutoRotation, data.sourceAutoVerticalRotation);
		return p;
	}
	
	private static Position positionOnTargetSegment(ShortestPathData data, double d, Position p) {
		// d is clamped and measured from the target point back toward the route end; exactly at
		// the target, the target's own rotation replaces the travel heading.
		d = Utilities.limit(0, d, data.targetSegmentDistance);
		if (p == null) p = new Position();
		p.setPosition(data.target.x + data.fromTargetNx * d, data.target.y + data.fromTargetNy *
			d, data.target.z + data.fromTargetNz * d,
			d > 0 ? data.targetAutoRotation : data.targetRotation,
			d > 0 ? data.targetAutoVerticalRotation : data.targetVerticalRotation);
		return p;
	}
	
	/**
	 * Places a point at distance from the route start: on the start path, then in the turn at its
	 * end node, then, measured back from the route end, on the end path or its entry turn, and
	 * otherwise between the two hubs. A listener on p learns the path or node reached.
	 */
	private Position positionAlongRoute(ShortestPathData data, final double distance, Position p) {
		Node fstart, tstart;
		double f = distance, t = data.distance - distance;

		if (data.fromPath != null) {
			if (f <= 0.0) {
				notifyPositionListener(p, null, data.fromPath);
				return data.fromPath.getPositionAtOffset(data.fromOffset, p);
			}
			final SimpleDirection fd = data.fromDirection;
			final double newOffset = fd.getOffsetOnPath(data.fromOffset, f);
			// The 1e-4 tolerance keeps a point at the very end of the path on it despite rounding.
			if (newOffset >= 0 && newOffset <= data.fromPath.length() + 1e-4) {
				//still on the source path
				notifyPositionListener(p, null, data.fromPath);
				return fd.getPositionAtOffset(data.fromPath, newOffset, p);
			}
			final Node fh = fd.getNextNode(data.fromPath);
			final Path ln = connectingPath(data.fromPath, data.fromDirection, data.toNode, data.toPath,
				data.toDirectionReverse, false);
			final double licf = fd.getRemainingLength(data.fromPath, data.fromOffset);
			final double itd = fh.getTransferDistance(data.fromPath, ln);
			// Inside the turn at fh the percentage is how far f has gone into the transfer; with 6
			// left on the path and a transfer of 2, f = 7 gives 50%.
			if (f - licf < itd) {
				//transferring in the node at the end of the source path
				notifyPositionListener(p, fh, null);
				return fh.getTransferPositionByPercent(data.fromPath, ln, (f - licf) / itd, true, p);
			}
			fstart = fh;
			// f now counts from fh, past the start path and its turn; with the same numbers, f = 9
			// becomes 1.
			f -= licf + itd;
		} else {
			fstart = data.fromNode;
		}
		
		if (data.toPath != null) {
			// t is the distance still to go, so the end path is checked from its far side.
			if (t <= 0.0) {
				notifyPositionListener(p, null, data.toPath);
				return data.toPath.getPositionAtOffset(data.toOffset, p);
			}
			final SimpleDirection td = data.toDirectionReverse;
			final double newOffset = td.getOffsetOnPath(data.toOffset, t);
			if (newOffset >= 0 && newOffset <= data.toPath.length() + 1e-4) {
				//already on the target path
				notifyPositionListener(p, null, data.toPath);
				return (td.reverse()).getPositionAtOffset(data.toPath, newOffset, p);
			}
			final Node th = td.getNextNode(data.toPath);
			final Path ln = connectingPath(data.toPath, data.toDirectionReverse, data.fromNode, data.fromPath,
				data.fromDirection, true);
			final double licf = td.getRemainingLength(data.toPath, data.toOffset);
			final double itd = th.getTransferDistance(data.toPath, ln);
			if (t - licf < itd) {
				//transferring in the node at the start of the target path
				notifyPositionListener(p, th, null);
				// The percentage grows toward the end path: with a transfer of 2, 6 left on the
				// end path and t = 7, it is (2 - 7 + 6) / 2 = 50%.
				return th.getTransferPositionByPercent(ln, data.toPath, (itd - t + licf) / itd, true, p);
			}
			// The walk between hubs reads only f, so t needs no further adjustment.
			tstart = th;
		} else {
			tstart = data.toNode;
		}
		
		return positionBetweenHubs(fstart, tstart, f, p);
	}
	
	/**
	 * Finds the path taken at the node where path ends in direction: the other end's path itself
	 * when both meet there, else the entry the other node's row holds for that node. reversed
	 * swaps the roles for the end side, so the row is its own next node and the column the other
	 * node.
	 */
	private Path connectingPath(Path path, SimpleDirection direction, Node otherNode, Path otherPath,
		SimpleDirection otherDirection, boolean reversed)
	{
		Node nextNode = direction.getNextNode(path);
		if (otherPath != null) {
			otherNode = otherDirection.getNextNode(otherPath);
			if (nextNode == otherNode) {
				return otherPath;
			}
		}
		if (reversed) {
			Node swap = otherNode;
			otherNode = nextNode;
			nextNode = swap;
		}
		return pathByIndex(nextPathIndex[otherNode.networkIndex][nextNode.networkIndex]);
	}
	
	/**
	 * Walks from fromHub hub by hub using toHub's row, whose distances shrink toward toHub, until
	 * it passes the point rem from toHub. With ds[fromHub] 12 and distance 5, rem is 7; hubs at
	 * 12, 8 and 3 are passed, and the point lies 4 back from the hub at 3.
	 */
	private Position positionBetweenHubs(Node fromHub, Node toHub, double distance, Position p) {
		if (!isHub(fromHub) || !isHub(toHub)) throw new UnsupportedOperationException("TODO");
		
		Path mp = null;
		SimpleDirection md = null;
		Node cn = fromHub;
		final int nmi = toHub.networkIndex;
		final int pmi = fromHub.networkIndex;
		final double[] ds = distanceMatrix[nmi];
		final int[] pns = nextPathIndex[nmi];
		// rem is the distance still left to toHub at the wanted point.
		final double rem = ds[pmi] - distance;
		while (true) {
			final int ppi = pns[cn.networkIndex];
			Path pp = pathByIndex(ppi);
			final SimpleDirection pd = directionOf(ppi);
			// The hub just reached is closer to toHub than the point, so the point lies on the
			// stretch leading into it.
			if (ds[cn.networkIndex] < rem) {
				return positionFromHub(mp, md, cn, pp, rem - ds[cn.networkIndex], p);
			}
			// A null path means toHub has been reached, so the end of the last walked path is
			// returned, or null when none was walked.
			if (pp == null) {
				notifyPositionListener(p, null, mp);
				if (mp != null) {
					return md.getEndPosition(mp, p);
				}
				return null;
			}
			//follow transit nodes up to the next hub
			Node next;
			// Steps through non-hub nodes in the same direction until a hub; mp ends as the last
			// path before it.
			for (; (next = pd.getNextNode(pp)).type != NodeType.HUB; pp = pd.getNextPath(next)) {}
			mp = pp;
			cn = next;
			md = pd;
		}
	}
	
	/**
	 * A Position that implements PathPositionListener is told where the point is: a node during a
	 * turn, otherwise a path.
	 */
	private void notifyPositionListener(Position p, Node n, Path path) {
		if (p instanceof PathPositionListener) {
			((PathPositionListener)p).setLocation(this, n, path);
		}
	}
	
	/**
	 * f is measured backward from hub fstart: first through the turn at fstart between the
	 * incoming path mp and the next path fp, then back along mp from its end. With no incoming
	 * path the point is the start of fp.
	 */
	private Position positionFromHub(Path mp, SimpleDirection md, Node fstart, Path fp, double f, Position p) {
		if (mp == null) {
			notifyPositionListener(p, null, fp);
			return fp.getStartPosition(p);
		}
		if (fp != null) {
			final double ri = fstart.getTransferDistance(fp, mp);
			if (f < ri) {
				notifyPositionListener(p, fstart, null);
				return fstart.getTransferPositionByPercent(fp, mp, f / ri, false, p);
			} else {
				f -= ri;
			}
		}
		notifyPositionListener(p, null, mp);
		return md.getPositionAtOffset(mp, md.reverse().getOffsetOnPath(mp, f), p);
	}
	
	private static Position noPosition() { return null; }
	
	private Node endNodeOfPath(int pi) {
		final Path p = pathByIndex(pi);
		return pi >= 0 ? p.getTarget() : p.getSource();
	}
	
	private static boolean isHub(Node n) {
		return n.type == NodeType.HUB;
	}
	
	public int getNodeCount() {
		return nodes.size();
	}
	
	public Node getNode(int index) {
		return nodes.get(index);
	}
	
	/**
	 * Read-only view over the live list.
	 */
	public List<Node> nodes() {
		return Collections.unmodifiableList(nodes);
	}
	
	/**
	 * -1 until initialize runs.
	 */
	public int getPathCount() {
		return pathCount;
	}
	
	/**
	 * After initialize, index pathCount returns the null sentinel.
	 */
	public Path getPath(int index) {
		return paths.get(index);
	}

	/**
	 * Drops the last entry, which after initialize is the null sentinel.
	 */
	public List<Path> paths() {
		return Collections.unmodifiableList(paths.subList(0, paths.size() - 1));
	}
	
	public List<PalletRack> palletRacks() {
		return Collections.unmodifiableList(palletRacks);
	}

	private void checkInitialized() {
		if (hubCount == -1)
			throw EngineHelpers.throwRuntime("Empty or not yet finished network. Please use initialize() function.");
	}
	private void checkNotInitialized() {
		if (hubCount != -1)
			throw EngineHelpers.throwRuntime("Cannot modify already initialized network. Please create new network.");
	}
	
	@Override
	public String toString() {
		return String.format("%s.%s: %d nodes, %d paths", owner.getFullName(), name, nodes.size(), pathCount);
	}
	
	public Agent getSpace() {return owner;}
	public Ground getGround() {return ground;}
	
	/**
	 * Linear scan by each node's nearest point; a tie keeps the earlier node, and a network
	 * without nodes gives null.
	 */
	public Node getNearestNode(double x, double y, double z) {
		Point pn = new Point();
		double minNodeDistance = INFINITY;
		Node nearestNode = null;
		for (Node node : nodes) {
			double d = node.getNearestPoint(x, y, z, pn);
			if (d < minNodeDistance) {
				minNodeDistance = d;
				nearestNode = node;
			}
		}
		return nearestNode;
	}
	
	/**
	 * Scratch output of walkToJunction, reused for every walk of one search and valid only until
	 * the next walk.
	 */
	private static final class PathDistanceResult {
		Path path;
		double distance;
	}
	
	/**
	 * Orders nodes by the live distance array of one search row, so an entry must not change while
	 * its node is queued.
	 */
	private static final class NodeDistanceComparator implements Comparator<Node> {
		private final double[] distances;
		NodeDistanceComparator(double[] distances) {
			super();
			this.distances = distances;
		}
		private int compareDistance(Node n0, Node n1) {
			return Double.compare(distances[n0.networkIndex], distances[n1.networkIndex]);
		}
		@Override
		public final int compare(Node n0, Node n1) {
			return compareDistance(n0, n1);
		}
	}
	
}
