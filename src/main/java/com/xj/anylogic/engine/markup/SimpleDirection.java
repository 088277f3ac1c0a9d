/*
 * Selects one of two travel directions along paths that link nodes. DIRECTION1 follows a path from
 * its source to its target and passes offsets and positions through unchanged. DIRECTION0 travels
 * the other way: it measures offsets back from the path end, turns headings by pi and reads node
 * connection 0 and path sources. reverse() swaps the two constants, so a mover can turn around
 * without branching on direction.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Position;

@AnyLogicInternalAPI
public enum SimpleDirection {
  DIRECTION0 {
    @Override public final SimpleDirection reverse() {
      return DIRECTION1;
    }
    
    @Override public final Position getPositionAtOffset(
      Path path, double offset, Position pos) {
      Position px = path.getPositionAtOffset(offset, pos);
      // Adding pi turns the heading to face backward; a result above 2*pi is wrapped, e.g. 1.5*pi
      // becomes 2.5*pi and then 0.5*pi.
      px.rotation += Math.PI;
      if (px.rotation > 2 * Math.PI) {
        px.rotation -= 2 * Math.PI;
      }
      // Travelling backward also turns a climb into a descent, so the vertical angle changes sign.
      px.verticalRotation = -px.verticalRotation;
      return px;
    }
    
    
    @Override public final Position getEndPosition(Path path, Position pos) {
      return path.getStartPosition(pos);
    }


    @Override public final double getOffsetOnPath(Path path, double position) {
      // The position is counted from the path end, e.g. length 10 and position 3 give offset 7.
      return path.length() - position;
    }

    
    @Override public final Path getNextPath(Node n) {
      return n.getConnection(0);
    }


    @Override public final double getOffsetOnPath(double offset, double length) {
      // Offsets shrink when moving backward, e.g. offset 4 past a path of length 10 gives -6.
      return offset - length;
    }

    
    @Override public final double getRemainingLength(Path p, double offset) {
      // Travel heads toward offset 0, so the distance left equals the offset itself.
      return offset;
    }
    
    @Override public final Node getNextNode(Node n) {
      return n.getConnection(0).getSource();
    }

    @Override public final Node getNextNode(Path p) {
      return p.getSource();
    }
  },
  DIRECTION1 {
    @Override public final Node getNextNode(Node n) {
      return n.getConnection(1).getTarget();
    }
    
    @Override public final Node getNextNode(Path p) {
      return p.getTarget();
    }
    
    
    @Override public final double getOffsetOnPath(Path path, double position) {
      return position;
    }
    
    @Override public final double getOffsetOnPath(double offset, double pathLength) {
      // Offsets grow forward, e.g. offset 4 plus a path length of 10 gives 14.
      return offset + pathLength;
    }
    
    @Override public final double getRemainingLength(Path p, double offset) {
      // The distance left is what remains up to the end, e.g. length 10 and offset 3 leave 7.
      return p.length() - offset;
    }

    @Override public final Path getNextPath(Node n) {
      return n.getConnection(1);
    }

    @Override public final SimpleDirection reverse() {
      return DIRECTION0;
    }

    @Override public final Position getPositionAtOffset(
      Path path, double offset, Position pos) {

      return path.getPositionAtOffset(offset, pos);
    }

    @Override public final Position getEndPosition(Path path, Position pos) {
      return path.getEndPosition(pos);
    }
  };

  
  public abstract SimpleDirection reverse();
  public abstract Position getPositionAtOffset(
    Path path, double offset, Position pos);
  
  public abstract Position getEndPosition(Path path, Position pos);
  
  
  public abstract double getOffsetOnPath(double offset, double p);
  public abstract double getOffsetOnPath(Path p, double offset);
  public abstract double getRemainingLength(Path p, double offset);

  public abstract Path getNextPath(Node node);
  public abstract Node getNextNode(Node node);
  public abstract Node getNextNode(Path path);
}
