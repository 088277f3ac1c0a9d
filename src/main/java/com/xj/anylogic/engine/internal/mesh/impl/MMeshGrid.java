/*
 * Uniform grid over a mesh's bounding box that lists, for each cell, the vertices whose contour
 * bounding box overlaps it. generateGrid must run before lookups; it rebuilds the bounds, counts
 * and cells from the mesh's current points and vertices. The mesh reference and cells are
 * transient, while the bounds and counts are serialized.
 */
package com.xj.anylogic.engine.internal.mesh.impl;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MMeshGrid<G extends MAbstractMesh<G, V, E>, V extends MAbstractVertex<G, V, E>, E extends MAbstractEdge<G, V, E>> implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@AnyLogicCustomSerialization
	private transient G mesh;
	
	private double minX, minY, maxX, maxY;
	
	private double cellSize;
	
	@AnyLogicCustomSerialization
	private transient List<List<List<V>>> cells;
	
	private int xCount, yCount;
	
	public MMeshGrid(G mesh) {
		this.mesh = mesh;
	}
	
	public double getMinX() {
		return minX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMaxY() {
		return maxY;
	}
	
	public int getXCount() {
		return xCount;
	}

	public int getYCount() {
		return yCount;
	}
	
	public double getCellSize() {
		return cellSize;
	}
	
	public List<V> getVertices(double x, double y) {
		int xIndex = getXIndex(x);
		if (xIndex == -1) return Collections.emptyList();
		int yIndex = getYIndex(y);
		if (yIndex == -1) return Collections.emptyList();
		return cells.get(xIndex).get(yIndex);
	}
	
	public List<V> getCell(int xIndex, int yIndex) {
		return cells.get(xIndex).get(yIndex);
	}
	
	public int getXIndex(double x) {
		if ((x < minX) || (x > maxX)) return -1;
		// A coordinate exactly at maxX would index one past the last cell, so it is clamped to the
		// last cell.
		return Math.min((int)Math.floor((x - minX) / cellSize), xCount - 1);
	}
	
	public int getYIndex(double y) {
		if ((y < minY) || (y > maxY)) return -1;
		return Math.min((int)Math.floor((y - minY) / cellSize), yCount - 1);
	}

	public void generateGrid(double cellSize, int cellPadding) {
		this.cellSize = cellSize;
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (MPoint point:mesh.getPoints()) {
			if (point.getX() < minX) minX = point.getX();
			if (point.getY() < minY) minY = point.getY();
			if (point.getX() > maxX) maxX = point.getX();
			if (point.getY() > maxY) maxY = point.getY();
		}
		// The padding adds cellPadding empty cells on each side. For x from 0 to 10, cellSize 3
		// and padding 1: ceil(10/3)+2 = 6 cells, from -3 to 15. With no points the span is
		// negative, so the count clamps to 0.
		xCount = Math.max(0, (int)Math.ceil((maxX - minX) / cellSize) + cellPadding * 2);
		yCount = Math.max(0, (int)Math.ceil((maxY - minY) / cellSize) + cellPadding * 2);
		cells = new ArrayList<>(xCount);
		if ((xCount == 0) || (yCount == 0)) return;
		this.minX = minX - cellPadding * cellSize;
		this.minY = minY - cellPadding * cellSize;
		this.maxX = this.minX + xCount * cellSize;
		this.maxY = this.minY + yCount * cellSize;
		for (int x = 0; x < xCount; x++) {
			List<List<V>> column = new ArrayList<>(yCount);
			cells.add(column);
			for (int y = 0; y < yCount; y++)
				column.add(new ArrayList<>(0));
		}
		// A vertex is added to every cell its contour bounding box touches, so one vertex can
		// appear in several cells.
		for (V vertex:mesh.getVertices()) {
			minX = Double.MAX_VALUE; minY = Double.MAX_VALUE;
			maxX = -Double.MAX_VALUE; maxY = -Double.MAX_VALUE;
			for (MPoint point:vertex.getContour()) {
				if (point.getX() < minX) minX = point.getX();
				if (point.getY() < minY) minY = point.getY();
				if (point.getX() > maxX) maxX = point.getX();
				if (point.getY() > maxY) maxY = point.getY();
			}
			int minXIndex = getXIndex(minX);
			int minYIndex = getYIndex(minY);
			int maxXIndex = getXIndex(maxX);
			int maxYIndex = getYIndex(maxY);
			for (int x = minXIndex; x <= maxXIndex; x++)
				for (int y = minYIndex; y <= maxYIndex; y++)
					cells.get(x).get(y).add(vertex);
		}
	}
	
}
