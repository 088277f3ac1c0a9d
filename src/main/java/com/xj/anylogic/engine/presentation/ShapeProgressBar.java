package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Presentation element representing a progress bar. It is used to
 * visualize the completeness of a long-running task, allowing the user to see
 * that the program is working.
 * 
 * <br>
 * <br>
 * The progress bar can be determinate or indeterminate. A determinate progress 
 * bar displays the percentage of completeness.
 * 
 * 
 */
public class ShapeProgressBar extends ShapeControl {
  /**
   * The bar holds an int from 0 to steps, and the double value is mapped onto that scale.
   */
  private static final long serialVersionUID = -5011873141082970311L;
  
  private JProgressBar progressBar = new JProgressBar();
  
  private double min, max;
  /**
   * steps is the bar's int maximum, and precision is the number of decimal places getValue rounds
   * to. Both are recomputed by setRange, which every constructor calls.
   */
  private int steps = 100, precision = 2;

  /**
   * Use {@link ShapeProgressBar#ShapeProgressBar(Presentable, boolean, double, double, double, double, Color, boolean, double, double)}
   */
  @Deprecated
  public ShapeProgressBar(Presentable owner, boolean mainMode, int x, int y, int width, int height, Color fillColor, boolean vertical, double min, double max) {
    this(owner, mainMode, (double)x, (double)y, (double)width, (double)height, fillColor, vertical, min, max);
  }

  /**
   * 
   * Creates a new progress bar with the specified parameters.
   * 
   * @param owner The {@code Presentable} object that created the shape control element.
   * @param mainMode Indicates whether the element belongs to an animated or a presentation layer.
   * @param x The x-coordinate where the presentation element will be located.
   * @param y The y-coordinate where the presentation element will be located.
   * @param width The width of the presentation element.
   * @param height The height of the presentation element.
   * @param fillColor The color that will be used to fill the background of the progress bar.
   * @param vertical If set to {@code true}, the progress bar will be drawn as a vertical bar. Otherwise, the horizontal bar will be used.
   * @param min The lower boundary of the range.
   * @param max The upper boundary of the range.
   */
  public ShapeProgressBar(Presentable owner, boolean mainMode, double x, double y, double width, double height, Color fillColor, boolean vertical, double min, double max) {
    super(owner, mainMode, x, y, width, height);
    applyBackground(progressBar, fillColor);
    // The Swing minimum stays 0. setRange only moves the maximum, so min..max always maps to
    // 0..steps.
    progressBar.setMinimum(0);
    progressBar.setOrientation(vertical ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
    // Throws when min >= max, unless both are 0, so construction fails for such a range.
    setRange(min, max);
    if (((FlaggedNumber)presentable.getEngine().getVMethods()).getTypeBits()==0) {
      RuntimeException e = new RuntimeException(String.format(Messages.CONTROL_NOT_AVAILABLE, getClass().getSimpleName()));
      StackTraceElement[] stackTrace = e.getStackTrace();
      // keep only the outermost frame
      e.setStackTrace(stackTrace.length > 0 ? new StackTraceElement[] { stackTrace[stackTrace.length - 1] } : stackTrace);
      throw e;
    }
  }

  @Override
  final void randomPointInsideDefault() {
    throw new UnsupportedOperationException();
  }

  @Override
  @AnyLogicInternalAPI
  public final void action() {
    // do nothing for progress bars
  }
  
  @Override
  public JComponent getJComponent() {
    return progressBar;
  }

  @Override
  @AnyLogicInternalAPI
  public void update() {
    double min = presentable.getShapeControlMinimum(ownerRow, ownerCol);
    double max = presentable.getShapeControlMaximum(ownerRow, ownerCol);
    // The range is reset only when a bound changes, because setRange recomputes steps and
    // precision.
    if(min != this.min || max != this.max) {
      setRange(min, max);
    }
    // The new value is applied first, so the string is built from the value and percent shown.
    setValue(presentable.getShapeControlDefaultValueDouble(ownerRow, ownerCol));
    setProgressString(presentable.getShapeControlProgressString(ownerRow, ownerCol, getValue(), getPercent()));
    setDeterminate(presentable.getShapeControlDefaultValueBoolean(ownerRow, ownerCol));
  }

  /**
   * The value comes from the owner in update(), so there is nothing to reset here.
   */
  @Override
  public final void setValueToDefault() {
    // do nothing
  }

  /**
   * Sets the current value of the progress bar. If necessary, will call {@code repaint} method.
   * 
   * @param value The new value of the progress bar - should be in range from {@link #getMin()} to {@link #getMax()}.
   */
  public void setValue(double value) {
    updating = true;
    // Maps min..max onto 0..steps. For example, with 0..1, precision 2 and steps 100, a value of
    // 0.37 becomes 37. The Swing model clamps results outside 0..steps to the nearest end.
    progressBar.setValue(Utilities.roundToInt(((value - min) / (max - min)) * steps));
    updating = false;
  }

  /**
   * Displays the specified text in the progress bar. If the specified text is {@code null},
   * the text is not displayed.
   * 
   * @param progressString The string to display.
   * 
   */
  public void setProgressString(String progressString) {
    updating = true;
    // Null turns string painting off, and any other text turns it on.
    progressBar.setStringPainted(progressString != null);
    progressBar.setString(progressString);
    updating = false;
  }
  
  /**
   * 
   * Sets the current progress bar mode. A determinate progress bar
   * reports the percentage of completeness. An indeterminate progress bar
   * simply indicates the activity of the application.
   * 
   * @param determinate If set to {@code true}, the progress bar transfers to determinate
   * mode.
   */
  public void setDeterminate(boolean determinate) {
    // True when the requested mode differs from the current one; only then is the bar switched.
    if (determinate != !progressBar.isIndeterminate()) {
      progressBar.setIndeterminate(!determinate);
    }
  }
  
  /**
   * Returns the current value of the progress bar.
   * 
   * @return The current value of the progress bar.
   */
  public double getValue() {
    // This inverts setValue. With 0..1 and steps 100, a bar value of 37 gives 0.37.
    double value = min + (max - min) * progressBar.getValue() / steps;

    // Rounds to the range's precision to drop division noise, then clamps to min..max.
    value = ((double)Math.round(value * Math.pow(10, precision))) / Math.pow(10, precision);
    if(value < min) {
      value = min;
    }
    else if(value > max) {
      value = max;
    }
    return value;
  }
  
  /**
   * 
   * Returns the percent completion for the progress bar.
   * 
   * @return An integer percent completion as a 0 to 100 value.
   */
  public int getPercent() {
    // Multiplies in long because steps can approach Integer.MAX_VALUE. For example, 37 * 100 / 100
    // gives 37.
    return (int)(progressBar.getValue() * 100L / progressBar.getMaximum());
  }
  
  /**
   * Sets the lower and upper boundaries of the progress bar. Note that
   * for the values passed in, the minimum value <b>must be less than</b>
   * the maximum value.
   * 
   * <br/><br/><i>
   * 
   * Several invokations of this method with different arguments
   * may cause a loss of precision.
   * </i>
   * 
   * @param min The lower boundary of the range.
   * @param max The upper boundary of the range.
   */
  public void setRange(double min, double max) {
    // A 0..0 range is treated as 0..100.
    if(min == 0 && max == 0) {
      max = 100;
    }
    // Checked after the 0..0 substitution, so equal or reversed bounds throw.
    if(min >= max) {
      throw new RuntimeException(String.format(Messages.INVALID_RANGE, min, max));
    }

    // Repeating the current bounds keeps steps, precision and the bar value untouched.
    if(this.min == min && this.max == max) {
      return;
    }

    this.min = min;
    this.max = max;

    double range = max - min;
    // decimal places derived from the order of magnitude of the range
    int rangePrecision = 2 - (int)(Math.log(range) / Math.log(10));
    // Enough decimal places to represent both bounds. A min of 0.125 alone gives 3.
    precision = Math.max(Math.max(decimalPlaces(min), decimalPlaces(max)), rangePrecision);    
    // An over-large double casts to Integer.MAX_VALUE, so precision drops until steps fits. For
    // range 1 with precision 10, 1e10 saturates, and precision 9 gives 1e9.
    for(;;) {
      steps = (int)(range * Math.pow(10, precision));
      if(steps == Integer.MAX_VALUE) {
        precision--;
      }
      else {
        break;
      }
    }

    updating = true;
    // The maximum must equal steps for the mapping in setValue and getValue to hold.
    progressBar.setMaximum(steps);
    updating = false;
  }

  /**
   * Returns the lower boundary of the progress bar.
   * 
   * @return The lower boundary of the progress bar.
   */
  public double getMin() {
    return min;
  }
  
  /**
   * Returns the upper boundary of the progress bar.
   * 
   * @return The upper boundary of the progress bar.
   */
  public double getMax() {
    return max;
  }

  @AnyLogicInternalAPI
  ShapeProgressBar(final Presentable owner, final int ownerRow, final int ownerCol) {
    super(owner, ownerRow, ownerCol);

    applyBackground(progressBar, owner.getShapeFillColor(ownerRow, ownerCol));
    progressBar.setMinimum(0);
    progressBar.setOrientation(owner.isShapeControlVertical(ownerRow, ownerCol) ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
    // The range must be set before the string and value, since both read min, max and steps.
    setRange(owner.getShapeControlMinimum(ownerRow, ownerCol), owner.getShapeControlMaximum(ownerRow, ownerCol));
    // The value is set first, so the string gets the value and percent the bar shows.
    setValue(owner.getShapeControlDefaultValueDouble(ownerRow, ownerCol));
    setProgressString(owner.getShapeControlProgressString(ownerRow, ownerCol, getValue(), getPercent()));
    setDeterminate(owner.getShapeControlDefaultValueBoolean(ownerRow, ownerCol));
    if (((FlaggedNumber)presentable.getEngine().getVMethods()).getTypeBits()==0) {
      RuntimeException e = new RuntimeException(String.format(Messages.CONTROL_NOT_AVAILABLE, getClass().getSimpleName()));
      StackTraceElement[] stackTrace = e.getStackTrace();
      // keep only the outermost frame
      e.setStackTrace(stackTrace.length > 0 ? new StackTraceElement[] { stackTrace[stackTrace.length - 1] } : stackTrace);
      throw e;
    }
  }

  /**
   * Returns the decimal exponent that makes x integral. Positive means digits after the point, and
   * negative means trailing zeros: 0.125 gives 3 and 2341000 gives -3. The search is capped at 20
   * in either direction, so 0 gives -20.
   */
  private static int decimalPlaces(double x) {
    int precision = 0;
    // check for integer
    if(x == (int)x) {
      // something like 2341000, x / 10 is still an int
      while(--precision >= -20) {
        double scaled = x * Math.pow(10, precision);
        if(scaled != (int)scaled) {
          break;
        }
      }
      return precision + 1;
    }
    // fraction
    double scaled;
    // Scales by growing powers of ten until the product is integral, and returns that power.
    do {
      scaled = x * Math.pow(10, precision);
    } while(++precision <= 20 && scaled != (int)scaled);

    return precision - 1;
  }
  
}
