/*
 * Abstract base for objects that draw shapes, update them each frame, and answer clicks and point
 * tests for them. Each shape has a shape number, and each copy of a replicated shape has an index.
 * The many overridable getShape* methods supply per-shape properties; here they only return
 * defaults, and each one-argument final overload forwards index 0. drawShape,
 * updateShapeDynamicProperties, onShapeClickAt and contains switch on getShapeType and read those
 * getters, recursing through group content by shape number. When getPersistentShape returns an
 * object for a shape number, that object's own draw, update, click and contains methods replace
 * the getter-based path. Shape number 0 is the presentation root and -1 is the icon or model-view
 * root.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.analysis.Chart;
import com.xj.anylogic.engine.analysis.Chart2DPlot;
import com.xj.anylogic.engine.analysis.DataItem;
import com.xj.anylogic.engine.analysis.DataSet;
import com.xj.anylogic.engine.analysis.Histogram;
import com.xj.anylogic.engine.analysis.Histogram2D;
import com.xj.anylogic.engine.analysis.Histogram2DData;
import com.xj.anylogic.engine.analysis.HistogramData;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.markup.MarkupShape;
import com.xj.anylogic.engine.presentation.LineArrowStyle;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Presentation;
import com.xj.anylogic.engine.presentation.ReplicatedShape;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapeControl;
import com.xj.anylogic.engine.presentation.ShapeControlManager;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeFileChooser;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Map;

/**
 * Class Presentable is the base class for all classes that might have Presentation.
 */
public abstract class Presentable implements Serializable {

	/**
	 * Returns early in any of these cases: this object's presentation is in applet mode; the
	 * experiment is in applet mode; the experiment kind ends the check; an optional class is
	 * present; or the runtime mode says so. Otherwise it runs two reflective steps whose class and
	 * member names are unpacked from PackedString at runtime. A failure in the first step is
	 * ignored. Only the second step can end the call with a RuntimeException. getEngine() must be
	 * non-null unless this object is itself an Experiment.
	 */
	final void checkEngineLicense() {
		if(getPresentation() != null && getPresentation().getMode() == Presentation.MODE_APPLET) {
			return;
		}
		// Picks which experiment to inspect. An Experiment uses itself. Any other object asks its
		// engine, and falls back to the engine's custom experiment when getExperiment() returns
		// null.
		Object exp;
		if(this instanceof Experiment) {
			exp = this;
		} else {
			exp = getEngine().getExperiment();
			if(exp == null) {
				exp = getEngine().getCustomExperiment();
			}
		}			
		// Experiment and ExperimentCustom are handled in separate branches with different kind
		// values. An exp that is neither, including a null custom experiment, skips both branches
		// and goes on to the runtime-mode test.
		if(exp instanceof Experiment) {
			Experiment<?> anyLogicExp = (Experiment<?>) exp;
			if(anyLogicExp.getPresentation() != null && anyLogicExp.getPresentation().getMode() == Presentation.MODE_APPLET) {
				return;
			}
			// Only kind value 1 returns here; any other kind of Experiment falls through to the
			// runtime-mode test.
			switch(anyLogicExp.kind) {
			case 1:
				return;
			}
		} else if (exp instanceof ExperimentCustom) {
			// Kind values 4 and 1 return at once. Other custom kinds return only when
			// EngineHelpers.isOptionalClassPresent() reports true.
			switch(((ExperimentCustom) exp).kind) {
			case 4:
			case 1:
				return;
			}
			if(EngineHelpers.isOptionalClassPresent()) {
				return;
			}
		}
		
		// The low bit is consulted only when the type bits are non-zero. For example, type bits 2
		// with low bits 6 give 6 & 1 = 0, so the method returns. With low bits 7 the result is 1
		// and the reflective steps run. When the type bits are 0 the low bits are ignored and the
		// steps always run.
		FlaggedNumber runtimeMode = getEngine().getRuntimeMode();
		if(runtimeMode.getTypeBits() != 0) {
			if((runtimeMode.getLowBits() & 1) != 1) {
				return;
			}
		}
		
		// First reflective step: load a class by an unpacked name, look up a one-parameter method
		// on it whose parameter class is also loaded by name, and invoke it on the engine with a
		// FlaggedNumber argument. Every exception is swallowed, so a missing class or method, or
		// an engine that is not an instance of the loaded class, lets execution continue to the
		// second step.
		try {
			Class<?> helperClass = Class.forName(new PackedString(new long[]{-8230805042916357481L, 3763413736825957237L, -1309964399444535587L,
					756243985928189808L, 5950127366640839950L}).toString());
			Method helperMethod = helperClass.getMethod(new PackedString(new long[]{7803863237218204316L, 8512542222212731790L, -7209286573757948563L}).toString(),
					Class.forName(new PackedString(new long[]{-5351196704306494978L, 970083405454981900L, -2464614139724161534L}).toString()));
			helperMethod.invoke(getEngine(), new FlaggedNumber(1074168886));
		} catch (Exception e) {
			// ignore exceptions
		}
		// Second reflective step: load a class, build an instance through its String constructor,
		// and invoke a no-argument method on that instance. Normal completion returns from the
		// method.
		try {
			Class<?> targetClass = Class.forName(new PackedString(new long[]{7909813576538947066L, -7692888181828231116L,
					8671061892253665224L, -1593488246788437434L, -8482733018398442044L, -1584356513109338033L,
					3593842731522421549L}).toString());
			Constructor<?> targetConstructor = targetClass.getConstructor(String.class);
			Object target = targetConstructor.newInstance(new PackedString(new long[]{-3574950255764421864L, -4057123545707986379L, -5601074058084709547L,
					6910073874906003754L, 58853537762469407L, -1423616264619643082L, -2158677374445930956L}).toString());
			Method targetMethod = targetClass.getMethod(new PackedString(new long[]{-1532514387530533337L, 6783693311191817816L}).toString());
			targetMethod.invoke(target);
			return;
		} catch (Exception e) {
			// Any failure in the second step is converted into a fresh RuntimeException carrying
			// Messages.checkFailedMessage. This includes a missing class or constructor, and an
			// exception thrown by the invoked method, which reaches here wrapped in
			// InvocationTargetException. The original exception is not attached as the cause.
			throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.checkFailedMessage));
		}
	}	
	
	/**
	 * Fixed serial version, so previously serialized instances still deserialize after changes
	 * that keep the serial form compatible.
	 */
	private static final long serialVersionUID = 4139754851030496823L;

	/**
	 * Most methods below dereference this result without a null check. getShapeControlManager is
	 * the one that tolerates a null engine.
	 */
	public abstract Engine getEngine();
	public abstract Presentation getPresentation();
	
	/**
	 * Delegates to the engine, so this throws NullPointerException when getEngine() returns null.
	 */
	public Experiment<?> getExperiment() {
		
		return getEngine().getExperiment();
	}
    
 	/**
 	 * The default reports no persistent object for any shape number, so every draw, update, click
 	 * and contains path falls back to the getter-based code. Overrides may return a Shape,
 	 * ShapeGroup, ReplicatedShape or MarkupShape. Any other non-null type makes the group loops
 	 * throw or fail a cast.
 	 */
 	@AnyLogicInternalCodegenAPI
    public Object getPersistentShape(int index) {
    	return null;
    }

	@AnyLogicInternalCodegenAPI
    public String getNameOfShape_xjal(Object obj) {
    	return null;
    }

	@AnyLogicInternalCodegenAPI
    public static String checkNameOfShape_xjal(Object elem, Object examined, String baseName) {
    	if(elem == examined) {
    		return baseName;
    	}
    	if((examined instanceof ReplicatedShape) && (elem instanceof Shape)) {
    		ReplicatedShape rs = (ReplicatedShape) examined;
    		ShapeGroup gr = ((Shape) elem).getGroup();
    		// Cheap rejections before scanning: elem must belong to the same ShapeGroup as the
    		// replicated shape, and an empty replicated shape can contain nothing.
    		if((rs.getGroup() != gr) || (rs.size() <= 0)) {
    			return null;
    		}
    		Shape firstShape = rs.get(0);
    		// The first element's exact runtime class must equal elem's class; getClass comparison
    		// means a subclass instance does not match. The loop below then checks identity, not
    		// equality.
    		if((firstShape == null) || (firstShape.getClass() != elem.getClass())) {
    			return null;
    		}
    		for(int i = 0; i < rs.size(); ++i) {
    			if(rs.get(i) == elem) {
    				return baseName + '[' + i + ']';
    			}
    		}
    	}
    	return null;
    }

    
	@AnyLogicInternalCodegenAPI
    public String getNameOfShape(int shapeNumber) {
    	return null;
    }

	@AnyLogicInternalCodegenAPI
    public ShapeType getShapeType(int shapeNumber) {
    	return SHAPE_GROUP;
    }
	
	@AnyLogicInternalCodegenAPI
    public int getShapeReplication(int shapeNumber) {
    	return 1;
    }

	@AnyLogicInternalCodegenAPI
    public int[] getShapeGroupContent(int shapeNumber) {
    	return emptyIntArray;
    }

	@AnyLogicInternalCodegenAPI
    public Object getShapeEmbeddedObject(int shapeNumber) {
    	return null;
    }
    
	@AnyLogicInternalCodegenAPI
    public final Agent getShapeEmbeddedObject(int shapeNumber, int index) {
        Object obj = getShapeEmbeddedObject(shapeNumber);
        if(obj == null) {
        	return null;
        }
        if(obj instanceof Agent) {
        	return (Agent) obj;
        }
        AgentList<?> agents = (AgentList<?>) obj;
        return agents.get(index);
    }

	@AnyLogicInternalCodegenAPI
    public boolean isShapeVisible(int shapeNumber) {
    	return true;
    }

	@AnyLogicInternalCodegenAPI
    public boolean isShapePublic(int shapeNumber) {
    	return true;
    }
    
	@AnyLogicInternalCodegenAPI
    public double getShapeX(int shapeNumber, int index) {
    	return 0;
    }
    
	@AnyLogicInternalCodegenAPI
    public final double getShapeX(int shapeNumber) {
    	return getShapeX(shapeNumber, 0);
    }

    
	@AnyLogicInternalCodegenAPI
    public double getShapeY(int shapeNumber, int index) {
    	return 0;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeY(int shapeNumber) {
    	return getShapeY(shapeNumber, 0);
    }

	
	@AnyLogicInternalCodegenAPI
    public double getShapeRotation(int shapeNumber, int index) {
    	return 0;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeRotation(int shapeNumber) {
    	return getShapeRotation(shapeNumber, 0);
    }

	
	@AnyLogicInternalCodegenAPI
    public double getShapeScaleX(int shapeNumber, int index) {
    	return 1.0;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeScaleX(int shapeNumber) {
    	return getShapeScaleX(shapeNumber, 0);
    }

	
	@AnyLogicInternalCodegenAPI
    public double getShapeScaleY(int shapeNumber, int index) {
    	return 1.0;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeScaleY(int shapeNumber) {
    	return getShapeScaleY(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public Color getShapeFillColor(int shapeNumber, int index) {
    	return null;
    }

	@AnyLogicInternalCodegenAPI
    public final Color getShapeFillColor(int shapeNumber) {
    	return getShapeFillColor(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public Color getShapeLineColor(int shapeNumber, int index) {
    	return UtilitiesColor.BLACK;
    }

	@AnyLogicInternalCodegenAPI
    public final Color getShapeLineColor(int shapeNumber) {
    	return getShapeLineColor(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public double getShapeLineWidth(int shapeNumber, int index) {
    	return 1;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeLineWidth(int shapeNumber) {
    	return getShapeLineWidth(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public LineStyle getShapeLineStyle(int shapeNumber, int index) {
    	return LINE_STYLE_SOLID;
    }

	@AnyLogicInternalCodegenAPI
    public final LineStyle getShapeLineStyle(int shapeNumber) {
    	return getShapeLineStyle(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public double getShapeLineDx(int shapeNumber, int index) {
    	return 0;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeLineDx(int shapeNumber) {
    	return getShapeLineDx(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public double getShapeLineDy(int shapeNumber, int index) {
    	return 0;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeLineDy(int shapeNumber) {
    	return getShapeLineDy(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public double getShapeWidth(int shapeNumber, int index) {
    	return 200;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeWidth(int shapeNumber) {
    	return getShapeWidth(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public double getShapeHeight(int shapeNumber, int index) {
    	return 100;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeHeight(int shapeNumber) {
    	return getShapeHeight(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public double getShapeRadiusX(int shapeNumber, int index) {
    	return 0;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeRadiusX(int shapeNumber) {
    	return getShapeRadiusX(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public double getShapeRadiusY(int shapeNumber, int index) {
    	return 0;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeRadiusY(int shapeNumber) {
    	return getShapeRadiusY(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public double getShapeArcStartAngle(int shapeNumber, int index) {
    	return 0;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeArcStartAngle(int shapeNumber) {
    	return getShapeArcStartAngle(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public double getShapeArcAngle(int shapeNumber, int index) {
    	return 0;
    }

	@AnyLogicInternalCodegenAPI
    public final double getShapeArcAngle(int shapeNumber) {
    	return getShapeArcAngle(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public int getShapeNPoints(int shapeNumber, int index) {
    	return 0;
    }

	@AnyLogicInternalCodegenAPI
    public final int getShapeNPoints(int shapeNumber) {
    	return getShapeNPoints(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public double[] getShapePointsDx(int shapeNumber, int index) {
    	return null;
    }

	@AnyLogicInternalCodegenAPI
    public final double[] getShapePointsDx(int shapeNumber) {
    	return getShapePointsDx(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public double[] getShapePointsDy(int shapeNumber, int index) {
    	return null;
    }

	@AnyLogicInternalCodegenAPI
    public final double[] getShapePointsDy(int shapeNumber) {
    	return getShapePointsDy(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public boolean isShapeClosed(int shapeNumber, int index) {
    	return false;
    }

	@AnyLogicInternalCodegenAPI
    public final boolean isShapeClosed(int shapeNumber) {
    	return isShapeClosed(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public boolean isShapeWithManualControlPoints(int shapeNumber, int index) {
    	return false;
    }

	@AnyLogicInternalCodegenAPI
    public final boolean isShapeWithManualControlPoints(int shapeNumber) {
    	return isShapeWithManualControlPoints(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public Object getShapeText(int shapeNumber, int index) {
    	return null;
    }

	@AnyLogicInternalCodegenAPI
	public final Object getShapeText(int shapeNumber) {
    	return getShapeText(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public Font getShapeFont(int shapeNumber, int index) {
    	// Default font comes from GraphicsUtils; text hit testing measures with the same font that
    	// drawing uses.
    	return GraphicsUtils.getDefaultFont();
    }

	@AnyLogicInternalCodegenAPI
	public final Font getShapeFont(int shapeNumber) {
    	return getShapeFont(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public TextAlignment getShapeTextAlignment(int shapeNumber, int index) {
    	return ALIGNMENT_LEFT;
    }

	@AnyLogicInternalCodegenAPI
	public final TextAlignment getShapeTextAlignment(int shapeNumber) {
    	return getShapeTextAlignment(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
    public String getShapePackagePrefix(int shapeNumber) {
    	return "";
    }

	@AnyLogicInternalCodegenAPI
    public String[] getShapeImageFileNames(int shapeNumber, int index) {
    	return null;
    }

	@AnyLogicInternalCodegenAPI
    public final String[] getShapeImageFileNames(int shapeNumber) {
    	return getShapeImageFileNames(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public String getShapeCADFileName(int shapeNumber, int index) {
		return null;
	}
	@AnyLogicInternalCodegenAPI
	public String[] getShapeCADVisibleLayerNames(int shapeNumber, int index) {
		// Defaults are empty arrays rather than null, so CAD drawing receives no visible-layer
		// names and no custom layer colors.
		return new String[0];
	}
	@AnyLogicInternalCodegenAPI
	public Color[] getShapeCADCustomLayerColors(int shapeNumber, int index) {
		return new Color[0];
	}
	@AnyLogicInternalCodegenAPI
    public final String getShapeCADFileName(int shapeNumber) {
		return getShapeCADFileName(shapeNumber, 0);
	}

	@AnyLogicInternalCodegenAPI
	public int getShapeCADDrawingAttributes(int shapeNumber, int index) {
		return 0;
	}

	/**
	 * Unlike most one-argument overloads here, this one is not final, so subclasses may override
	 * it as well.
	 */
	@AnyLogicInternalCodegenAPI
	public int getShapeCADDrawingAttributes(int shapeNumber) {
		return getShapeCADDrawingAttributes(shapeNumber, 0);
	}

	@AnyLogicInternalCodegenAPI
    public int getShapeImageNumber(int shapeNumber, int index) {
    	return 0;
    }

	@AnyLogicInternalCodegenAPI
    public final int getShapeImageNumber(int shapeNumber) {
    	return getShapeImageNumber(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public boolean isShapeControlEnabled(int shapeNumber, int index) {
		return true;
	}

	@AnyLogicInternalCodegenAPI
	public final boolean isShapeControlEnabled(int shapeNumber) {
    	return isShapeControlEnabled(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public ShapeControl.ValueType getShapeControlValueType(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public final ShapeControl.ValueType getShapeControlValueType(int shapeNumber) {
    	return getShapeControlValueType(shapeNumber, 0);
    }
	
	@AnyLogicInternalCodegenAPI
	public double getShapeControlMinimum(int shapeNumber, int index) {
		return 0;
	}

	@AnyLogicInternalCodegenAPI
	public final double getShapeControlMinimum(int shapeNumber) {
    	return getShapeControlMinimum(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public double getShapeControlMaximum(int shapeNumber, int index) {
		return 0;
	}

	@AnyLogicInternalCodegenAPI
	public final double getShapeControlMaximum(int shapeNumber) {
    	return getShapeControlMaximum(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public boolean isShapeControlVertical(int shapeNumber, int index) {
		return false;
	}

	@AnyLogicInternalCodegenAPI
	public final boolean isShapeControlVertical(int shapeNumber) {
    	return isShapeControlVertical(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public String[] getShapeControlTexts(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public final String[] getShapeControlTexts(int shapeNumber) {
    	return getShapeControlTexts(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public String[][] getShapeControlTexts2D(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public final String[][] getShapeControlTexts2D(int shapeNumber) {
    	return getShapeControlTexts2D(shapeNumber, 0);
    }
	
	@AnyLogicInternalCodegenAPI
	public ShapeFileChooser.Type getShapeFileChooserType(int shapeNumber, int index) {
		return ShapeFileChooser.Type.TYPE_OPEN;
	}

	@AnyLogicInternalCodegenAPI
	public final ShapeFileChooser.Type getShapeFileChooserType(int shapeNumber) {
    	return getShapeFileChooserType(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public boolean isShapeControlEditable(int shapeNumber, int index) {
		return false;
	}

	@AnyLogicInternalCodegenAPI
	public final boolean isShapeControlEditable(int shapeNumber) {
    	return isShapeControlEditable(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public boolean getShapeControlMultipleSelectionMode(int shapeNumber, int index) {
		return false;
	}

	@AnyLogicInternalCodegenAPI
	public final boolean getShapeControlMultipleSelectionMode(int shapeNumber) {
    	return getShapeControlMultipleSelectionMode(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public boolean getShapeControlDefaultValueBoolean(int shapeNumber, int index) {
		return false;
	}

	@AnyLogicInternalCodegenAPI
	public final boolean getShapeControlDefaultValueBoolean(int shapeNumber) {
    	return getShapeControlDefaultValueBoolean(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public int getShapeControlDefaultValueInt(int shapeNumber, int index) {
		return 0;
	}

	@AnyLogicInternalCodegenAPI
	public final int getShapeControlDefaultValueInt(int shapeNumber) {
    	return getShapeControlDefaultValueInt(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public double getShapeControlDefaultValueDouble(int shapeNumber, int index) {
		return 0;
	}

	@AnyLogicInternalCodegenAPI
	public final double getShapeControlDefaultValueDouble(int shapeNumber) {
    	return getShapeControlDefaultValueDouble(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public String getShapeControlDefaultValueString(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public final String getShapeControlDefaultValueString(int shapeNumber) {
    	return getShapeControlDefaultValueString(shapeNumber, 0);
    }

	@AnyLogicInternalCodegenAPI
	public String getShapeControlProgressString(int shapeNumber, int index, double value,
			int mode) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public final String getShapeControlProgressString(int shapeNumber, double value, int mode) {
    	return getShapeControlProgressString(shapeNumber, 0, value, mode);
    }

	@AnyLogicInternalCodegenAPI
	public void executeShapeControlAction(int shapeNumber, int index) {
	}

	@AnyLogicInternalCodegenAPI
	public void executeShapeControlAction(int shapeNumber, int index,
			boolean value) {
	}

	@AnyLogicInternalCodegenAPI
	public void executeShapeControlAction(int shapeNumber, int index,
			int value) {
	}

	@AnyLogicInternalCodegenAPI
	public void executeShapeControlAction(int shapeNumber, int index,
			double value) {
	}

	@AnyLogicInternalCodegenAPI
	public void executeShapeControlAction(int shapeNumber, int index,
			String value) {
	}

	@AnyLogicInternalCodegenAPI
	public void executeShapeControlAction(int shapeNumber, int index,
			String value, String[] list2D) {
	}

	@AnyLogicInternalCodegenAPI
	public void onSelectionChanged_xjal(int shapeNumber, int index,
			int[] selection, boolean multipleSelection) {
	}

	@AnyLogicInternalCodegenAPI
	public void onItemRemoved_xjal(int shapeNumber, int index, int item,
			boolean controlRemoved) {
	}

	@AnyLogicInternalCodegenAPI
	public Chart.Properties getShapeChartProperties(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public ArrayList<DataItem> getShapeChartDataItems(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public ArrayList<DataSet> getShapeChartDataSets(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public ArrayList<HistogramData> getShapeChartHistograms(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public ArrayList<Histogram2DData> getShapeChartHistograms2D(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public ArrayList<String> getShapeChartDataTitles(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public ArrayList<Color> getShapeChartDataColors(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public ArrayList<Chart2DPlot.Appearance> getShapeChartDataPlotOptions(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public Color getShapeChartColorFromDouble(int shapeNumber, int index, double value) {
        if (value >= 0)
            return UtilitiesColor.BLUE;
        else
            return UtilitiesColor.RED;
	}

	@AnyLogicInternalCodegenAPI
	public ArrayList<Histogram.Appearance> getShapeChartHistogramOptions(int shapeNumber, int index) {
		return null;
	}

	@AnyLogicInternalCodegenAPI
	public ArrayList<Histogram2D.Appearance> getShapeChartHistogram2DOptions(int shapeNumber, int index) {
		return null;
	}

	public ShapeControlManager getShapeControlManager() {
		// Returns null when there is no engine or the engine has no presentation. The engine's
		// presentation is used, not this object's getPresentation(). Its panel is dereferenced
		// without a null check.
		Engine engine = getEngine(); 
		if (engine == null) {
			return null;
		}
		Presentation p = getEngine().getPresentation();
		if (p == null) {
			return null;
		}
		return p.getPanel().getShapeControlManager();
	}
	
	@AnyLogicInternalCodegenAPI
	public ShapeControl getShapeControl(int shapeNumber, int index) {
		ShapeControlManager scm = getShapeControlManager();
		if (scm == null) {
			return null;
		}
		return scm.findControl(this, shapeNumber, index);
	}

	@AnyLogicInternalCodegenAPI
	public ShapeControl getShapeControl(int shapeNumber) {
    	return getShapeControl(shapeNumber, 0);
    }

	/**
	 * Resets through the manager when one exists; without an engine or presentation the call does
	 * nothing.
	 */
	public void setControlValueToDefault(int shapeNumber, int index) {
		ShapeControlManager scm = getShapeControlManager();
		if (scm != null) {
			scm.setControlValueToDefalt(this, shapeNumber, index);
		}
	}
	
	public void setControlValueToDefault(int shapeNumber) {
    	setControlValueToDefault(shapeNumber, 0);
    }
		
	@AnyLogicInternalCodegenAPI
	public int getViewAreas(Map<String, ViewArea> areaMap) {
		return 0;
	}

    /**
     * Calls the updateDynamicProperties method for all classes that support
     * dynamic properties for presentation (e.g. dynamic position of shapes, 3D-contour of the model, etc.)
     * @param isExternalAnimator whether external animator will be used
     */
	@AnyLogicInternalCodegenAPI
    public final void updatePresentationDynamicProperties(boolean isExternalAnimator) {
    	// Root is shape number 0. A persistent root object must be a Shape, otherwise the cast
    	// throws ClassCastException; a null root falls back to the getter path.
    	Shape shape;
    	if((shape = (Shape) getPersistentShape(0)) == null) {
    		updateShapeDynamicProperties(0, isExternalAnimator);
    	} else {
    		shape.updateDynamicProperties(isExternalAnimator);
    	}
    }

    /**
     * Performs the same update of root shape 0 as updatePresentationDynamicProperties.
     */
    private final void updateRootShapeDynamicProperties(boolean isExternalAnimator, int index) {
    	Shape shape;
    	if((shape = (Shape) getPersistentShape(0)) == null) {
    		updateShapeDynamicProperties(0, isExternalAnimator);
    	} else {
    		shape.updateDynamicProperties(isExternalAnimator);
    	}
    }

    /**
     * Draws the presentation of the object on the screen.
     * @param panel panel in which the object is drawn
     * @param g Graphics2D
     * @param isExternalAnimator whether external animator is used
     */
	@AnyLogicCustomProposalPriority(-100)
    public final void drawPresentation(Panel panel, Graphics2D g, boolean isExternalAnimator) {
    	// The transform is captured before drawing and passed down as origt. Each copy applies its
    	// own transform on top of origt instead of on top of its sibling's. Restoring it at the
    	// end leaves the caller's Graphics2D as it was.
    	AffineTransform origt = g.getTransform();
       	Shape shape;
    	if((shape = (Shape) getPersistentShape(0)) == null) {
    		drawShape(0, panel, g, origt, isExternalAnimator);
    	} else {
    		shape.draw(panel, g, origt, isExternalAnimator);
    	}
        g.setTransform(origt);    	
    }

    /**
     * Draws the model view of this object, then its model elements.
     * @param panel panel in which the object is drawn
     * @param g Graphics2D
     * @param isExternalAnimator whether external animator is used
     */
	@AnyLogicCustomProposalPriority(-100)
    public final void drawModel(Panel panel, Graphics2D g, boolean isExternalAnimator) {
    	// Uses root -1. Unlike drawPresentation, it updates dynamic properties right before
    	// drawing. It then restores the transform and resets the stroke, so drawModelElements does
    	// not inherit the root's transform or stroke.
    	AffineTransform origt = g.getTransform();
       	Shape shape;
    	if((shape = (Shape) getPersistentShape(-1)) == null) {
    		updateShapeDynamicProperties(-1, isExternalAnimator);
    		drawShape(-1, panel, g, origt, isExternalAnimator);
    	} else {
    		shape.updateDynamicProperties(isExternalAnimator);
    		shape.draw(panel, g, origt, isExternalAnimator);
    	}
        g.setTransform(origt);
        g.setStroke(GraphicsUtils.defaultStroke());
        drawModelElements(panel, g, isExternalAnimator);
    }

 	@Deprecated
 	@AnyLogicInternalCodegenAPI
 	@AnyLogicLegacyAPI
 	public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator) {
 		// Legacy entry point; forwards drawInAgentCoordinates as false.
 		drawModelElements(panel, g, isExternalAnimator, false);
 	}

	@AnyLogicInternalCodegenAPI
	public void drawModelElements(Panel panel, Graphics2D g,
			boolean isExternalAnimator, boolean drawInAgentCoordinates) {
		// do nothing
	}
	
	@AnyLogicInternalCodegenAPI
	public static boolean modelElementContains(double xmouse, double ymouse, double x, double y) {
		return GraphicsUtils.modelElementContains(xmouse, ymouse, x, y);
	}
	
	@AnyLogicInternalCodegenAPI
	public static boolean modelElementContains(double xmouse, double ymouse, 
			double x, double y, double rotation, double scale) {
		return GraphicsUtils.modelElementContains(xmouse, ymouse, x, y, rotation, scale);
	}
	
	@AnyLogicInternalCodegenAPI
	public void onShapeGroupDraw(int shapeNumber, int replicationNumber, Panel panel, Graphics2D g) {
	}

	@AnyLogicInternalCodegenAPI
    public final boolean onClickPresentationAt(double xmouse, double ymouse, boolean isExternalAnimator) {
		return onClickPersistentShapeAt(true, xmouse, ymouse, isExternalAnimator);
    }

	@AnyLogicInternalCodegenAPI
    public final boolean onClickIconAt(double xmouse, double ymouse, boolean isExternalAnimator) {
		return onClickPersistentShapeAt(false, xmouse, ymouse, isExternalAnimator);
    }
    
    /**
     * Checks whether the given point is within presentation of this object.
     * The coordinates of given point needs to be translated to the space coordinate of this object for proper operation. 
     * @param xmouse x coordinate of the point
     * @param ymouse y coordinate of the point
     */
    public final boolean presentationContains(double xmouse, double ymouse) {
    	return containsPersistentShapePoint(true, xmouse, ymouse);
    }

    public final boolean iconContains(double xmouse, double ymouse) {
    	return containsPersistentShapePoint(false, xmouse, ymouse);
    }

    /**
     * Responds to the clicking on the model with the given mouse button.
     * @param panel panel in which the click occurred
     * @param xmouse x coordinate of the mouse
     * @param ymouse y coordinate of the mouse
     * @param mouseButton number of the mouse button
     * @param isExternalAnimator whether external animator is used
     * @return whether the action was performed
     */
	@AnyLogicInternalCodegenAPI
    public boolean onClickModelAt(Panel panel, double xmouse, double ymouse,
			int mouseButton, boolean isExternalAnimator) {
    	return onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, false);
    }
    
	@AnyLogicInternalCodegenAPI
	public boolean onClickModelAt(Panel panel, double xmouse, double ymouse,
			int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
		return false;
	}

    /**
     * Performs the click action for the shape.
     * @param shapeNumber number of the shape in local namespace of the object
     * @param index index of the shape in its array
     * @param xmouse x coordinate of the mouse pointer
     * @param ymouse y coordinate of the mouse pointer
     * @return <code>true</code> if there was a click action
     */
	@AnyLogicInternalCodegenAPI
    public boolean onShapeClick(int shapeNumber, int index, double xmouse, double ymouse) {
    	return false;
    }

    /**
     * Calls the updateDynamicProperties method for all classes that support
     * dynamic properties for presentation (e.g. dynamic position of shapes, 3D-contour of the model, etc.)
     * @param shapeNumber index of the shape in local namespace of the object
     * @param isExternalAnimator whether external animator is used
     */
	@AnyLogicInternalCodegenAPI
	public final void updateShapeDynamicProperties(int shapeNumber,
			boolean isExternalAnimator) {
		
		int i, n;
		ShapeType shapeType = getShapeType(shapeNumber);
		
		if(!dynamicShapeTypes.contains(shapeType)) {
			return;
		}
		
		if(isExternalAnimator && !isShapePublic(shapeNumber)) {
			return;
		}

		if(!isShapeVisible(shapeNumber)) {
			return;
		}
		
		// For groups, n serves only as this guard; the group's content is updated once, whatever
		// the replication count.
		n = getShapeReplication(shapeNumber);
		if(n <= 0) {
			return;
		}

		switch(shapeType) {
			case SHAPE_GROUP:
				// Each child either recurses by shape number or updates its persistent object. A
				// ReplicatedShape first has its draw mode validated against its first element,
				// when it has one. Any other persistent type throws a RuntimeException naming the
				// shape.
				int[] shapes = getShapeGroupContent(shapeNumber);
				if(shapes != null) {
					for(i = 0; i < shapes.length; ++i) {
				    	Object obj;
				    	if((obj = getPersistentShape(shapes[i])) == null) {
				    		updateShapeDynamicProperties(shapes[i], isExternalAnimator);
				    	} else if( obj instanceof Shape) {
				    		Shape shape = (Shape) obj;
				    		shape.updateDynamicProperties(isExternalAnimator);
				    	} else if(obj instanceof ReplicatedShape) {
				    		ReplicatedShape shape = (ReplicatedShape) obj;
				    		if(shape.size() > 0) {
				    			EngineHelpers.validateShapeDrawMode(shape.get(0), null, this);
				    		}
				    		shape.updateDynamicProperties(isExternalAnimator);
				    	} else if(obj instanceof MarkupShape) {
				    		MarkupShape shape = (MarkupShape) obj;
				    		shape.updateDynamicProperties(isExternalAnimator);
				    	} else {
				    		throw new RuntimeException(String.format(Messages.unsupportedShapeMessage, 
				    				EngineHelpers.describeShapeName(obj, this)));
				    	}
					}
				}
				break;
			case SHAPE_PIXEL:
				break;
			case SHAPE_LINE:
				break;
			case SHAPE_POLYLINE:
				break;
			case SHAPE_CURVE:
				break;
			case SHAPE_ARC:
				break;
			case SHAPE_RECTANGLE:
				break;
			case SHAPE_ROUNDED_RECTANGLE:
				break;
			case SHAPE_OVAL:
				break;
			case SHAPE_TEXT:
				break;
			case SHAPE_IMAGE:
				break;
			case SHAPE_CAD:
				break;
			case SHAPE_BUTTON:
				break;
			case SHAPE_CHECKBOX:
				break;
			case SHAPE_RADIOBUTTONS:
				break;
			case SHAPE_SLIDER:
				break;
			case SHAPE_TEXTFIELD:
				break;
			case SHAPE_COMBOBOX:
				break;
			case SHAPE_CHART_STACK:
				break;
			case SHAPE_CHART_PIE:
				break;
			case SHAPE_CHART_BAR:
				break;
			case SHAPE_CHART_PLOT:
				break;
			case SHAPE_CHART_TIME_PLOT:
				break;
			case SHAPE_CHART_TIME_STACK:
				break;
			case SHAPE_CHART_TIME_COLOR:
				break;
			case SHAPE_CHART_HISTOGRAM:
				break;
			case SHAPE_CHART_HISTOGRAM2D:
				break;
			case SHAPE_EMBEDDED_OBJECT:
	            // Updates every copy's agent from index 0 to n - 1 and skips null agents. The true
	            // argument applies whatever isExternalAnimator the caller passed.
	            for(i = 0; i < n; ++i) {
	                Agent agent;
	            	if((agent = getShapeEmbeddedObject(shapeNumber, i)) != null) {
	            		agent.updatePresentationDynamicProperties(true); // force dynamic animation for embedded shape groups
	            	}
	            }
				break;
			case SHAPE_LISTBOX:
				break;
			case SHAPE_FILECHOOSER:
				break;
			case SHAPE_PROGRESSBAR:
				break;
			default:
		}
	}

	@AnyLogicCustomProposalPriority(-100)
	public final void drawShape(int shapeNumber, Panel panel, Graphics2D g,
			AffineTransform origt, boolean isExternalAnimator) {
	
		// All copies receive the same origt, so copy i is positioned from the parent frame rather
		// than from copy i - 1. A replication count of 0 or less runs the loop zero times and
		// draws nothing.
		int i, n;
		if(isExternalAnimator && !isShapePublic(shapeNumber)) {
			return;
		}

		if(!isShapeVisible(shapeNumber)) {
			return;
		}
		n = getShapeReplication(shapeNumber);
		if(n == 1) {
			drawShapeInstance(shapeNumber, 0, panel, g, origt, isExternalAnimator);
		} else {
			for(i = 0; i < n; ++i) {
				drawShapeInstance(shapeNumber, i, panel, g, origt, isExternalAnimator);
			}
		}
	}

	private final void drawShapeInstance(int shapeNumber, int index, Panel panel, Graphics2D g,
			AffineTransform origt, boolean isExternalAnimator) {
		double scaleX = getShapeScaleX(shapeNumber, index);
		double scaleY = getShapeScaleY(shapeNumber, index);
		// nothing is drawn for a zero scale
		if(scaleX == 0.0 || scaleY == 0.0) {
			return;
		}
		// Embedded objects take their transform from the agent, not from getShapeX, getShapeY and
		// getShapeRotation. The agent then draws its own presentation and the method returns
		// before the generic switch.
		ShapeType shapeType = getShapeType(shapeNumber);
		if(shapeType == SHAPE_EMBEDDED_OBJECT) {
			Agent agent = getShapeEmbeddedObject(shapeNumber, index);
			if(agent != null) {
				// An agent with a space position set gets only the parent transform plus scale.
				// Otherwise ExtAnimationParams, when present, supplies x, y and rotation. Without
				// it the agent is drawn at the parent origin with scale only. A null agent draws
				// nothing.
				if(agent.isSpacePositionSet_xjal()) {
					GraphicsUtils.applyTransform(g, origt);
					if(scaleX != 1.0 || scaleY != 1.0) {
						g.scale(scaleX, scaleY);
					}
				} else {
					ExtAnimationParams params = agent.tryExt(ExtAnimationParams.class);
					if(params != null) {
						// The reusable positionBuffer field is handed to getAnimationPosition, and
						// the returned Position's x, y and rotation are read immediately.
						Position pos = params.getAnimationPosition(positionBuffer);
						GraphicsUtils.applyTransform(g, origt, pos.x, pos.y, pos.rotation, scaleX, scaleY);
					} else {
						GraphicsUtils.applyTransform(g, origt);
						if(scaleX != 1.0 || scaleY != 1.0) {
							g.scale(scaleX, scaleY);
						}
					}
				}
				agent.drawPresentation(panel, g, true);
			}
			return;
		}
		double dx = getShapeX(shapeNumber, index);
		double dy = getShapeY(shapeNumber, index);
		double angle = getShapeRotation(shapeNumber, index);
		switch(shapeType) {
			case SHAPE_GROUP:
				// A group applies its own translation, rotation and scale first, so its children's
				// coordinates are read in the group's local frame.
				GraphicsUtils.applyTransform(g, origt, dx, dy, angle, scaleX, scaleY);
				drawShapeGroupContent(shapeNumber, index, panel, g, isExternalAnimator);
				break;
			case SHAPE_PIXEL:
				// Pixels use only the position and the fill color; rotation and scale are not
				// passed.
				GraphicsUtils.drawPixel(g, origt, dx, dy, getShapeFillColor(shapeNumber, index));
				break;
			case SHAPE_LINE:
				GraphicsUtils.drawLine(g, origt, dx, dy, angle, scaleX, scaleY,
						getShapeLineColor(shapeNumber, index), getShapeLineDx(shapeNumber, index),
						getShapeLineDy(shapeNumber, index), (float) getShapeLineWidth(shapeNumber, index),
						getShapeLineStyle(shapeNumber, index));
				break;
			case SHAPE_POLYLINE:
				GraphicsUtils.drawPolyline(panel, g, origt, dx, dy, angle, scaleX, scaleY,
						getShapeLineColor(shapeNumber, index), getShapeFillColor(shapeNumber, index),
						getShapeNPoints(shapeNumber, index), getShapePointsDx(shapeNumber, index),
						getShapePointsDy(shapeNumber, index), isShapeClosed(shapeNumber, index),
						getShapeLineWidth(shapeNumber, index), getShapeLineStyle(shapeNumber, index), false);
				break;
			case SHAPE_CURVE:
				GraphicsUtils.drawCurve(panel, g, origt, dx, dy, angle, scaleX, scaleY,
						getShapeLineColor(shapeNumber, index), getShapeFillColor(shapeNumber, index),
						getShapeNPoints(shapeNumber, index), isShapeWithManualControlPoints(shapeNumber, index),
						getShapePointsDx(shapeNumber, index), getShapePointsDy(shapeNumber, index),
						isShapeClosed(shapeNumber, index), getShapeLineWidth(shapeNumber, index),
						getShapeLineStyle(shapeNumber, index));
				break;
			case SHAPE_ARC:
				GraphicsUtils.drawArc(g, origt, dx, dy, angle, scaleX, scaleY,
						getShapeLineColor(shapeNumber, index), getShapeFillColor(shapeNumber, index),
						getShapeRadiusX(shapeNumber, index), getShapeRadiusY(shapeNumber, index),
						getShapeArcStartAngle(shapeNumber, index), getShapeArcAngle(shapeNumber, index),
						getShapeLineWidth(shapeNumber, index), getShapeLineStyle(shapeNumber, index));
				break;
			case SHAPE_RECTANGLE:
				GraphicsUtils.drawRectangle(panel, g, origt, dx, dy, angle, scaleX, scaleY,
						getShapeLineColor(shapeNumber, index), getShapeFillColor(shapeNumber, index),
						getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index),
						getShapeLineWidth(shapeNumber, index), getShapeLineStyle(shapeNumber, index));
				break;
			case SHAPE_ROUNDED_RECTANGLE:
				GraphicsUtils.drawRoundedRectangle(g, origt, dx, dy, angle, scaleX, scaleY,
						getShapeLineColor(shapeNumber, index), getShapeFillColor(shapeNumber, index),
						getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index),
						getShapeRadiusX(shapeNumber, index), getShapeLineWidth(shapeNumber, index),
						getShapeLineStyle(shapeNumber, index));
				break;
			case SHAPE_OVAL:
				GraphicsUtils.drawOval(panel, g, origt, dx, dy, angle, scaleX, scaleY,
						getShapeLineColor(shapeNumber, index), getShapeFillColor(shapeNumber, index),
						getShapeRadiusX(shapeNumber, index), getShapeRadiusY(shapeNumber, index),
						getShapeLineWidth(shapeNumber, index), getShapeLineStyle(shapeNumber, index));
				break;
			case SHAPE_TEXT:
				// Text is drawn in the fill color and formatted through EngineHelpers.formatValue,
				// the same way textContains measures it.
				GraphicsUtils.drawText(g, origt, dx, dy, angle, scaleX, scaleY,
						getShapeFillColor(shapeNumber, index), EngineHelpers.formatValue(getShapeText(shapeNumber, index)),
						getShapeFont(shapeNumber, index), getShapeTextAlignment(shapeNumber, index));
				break;
			case SHAPE_IMAGE:
				GraphicsUtils.drawImage(panel, g, origt, dx, dy, angle, scaleX, scaleY, 0.0, 0.0,
						getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index), this,
						getShapePackagePrefix(shapeNumber),
						getShapeImageFileNames(shapeNumber, index)[getShapeImageNumber(shapeNumber, index)]);
				break;
			case SHAPE_CAD:
				GraphicsUtils.drawCAD(panel, g, origt, dx, dy, angle, scaleX, scaleY,
						getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index), this,
						getShapePackagePrefix(shapeNumber), getShapeCADFileName(shapeNumber, index), shapeNumber,
						getShapeFillColor(shapeNumber, index), getShapeCADVisibleLayerNames(shapeNumber, index), null,
						getShapeCADCustomLayerColors(shapeNumber, index),
						getShapeCADDrawingAttributes(shapeNumber, index), false);
				break;
			case SHAPE_BUTTON:
			case SHAPE_CHECKBOX:
			case SHAPE_RADIOBUTTONS:
			case SHAPE_SLIDER:
			case SHAPE_TEXTFIELD:
			case SHAPE_COMBOBOX:
			case SHAPE_CHART_STACK:
			case SHAPE_CHART_PIE:
			case SHAPE_CHART_BAR:
			case SHAPE_CHART_PLOT:
			case SHAPE_CHART_TIME_PLOT:
			case SHAPE_CHART_TIME_STACK:
			case SHAPE_CHART_TIME_COLOR:
			case SHAPE_CHART_HISTOGRAM:
			case SHAPE_CHART_HISTOGRAM2D:
			case SHAPE_LISTBOX:
			case SHAPE_FILECHOOSER:
			case SHAPE_PROGRESSBAR:
				// Controls and charts receive position and scale but no rotation angle. The callee
				// reads their remaining properties from this object using the shape number and
				// index.
				GraphicsUtils.drawControl(panel, g, origt, dx, dy, scaleX, scaleY, this, shapeNumber, index);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Applies the same per-child update rules as the SHAPE_GROUP case of
	 * updateShapeDynamicProperties; a null content array updates nothing.
	 */
	private final void updateGroupDynamicProperties(int shapeNumber,
			boolean isExternalAnimator) {
		int[] shapes = getShapeGroupContent(shapeNumber);
		if(shapes != null) {
			for(int j = 0; j < shapes.length; ++j) {
				Object obj;
				if((obj = getPersistentShape(shapes[j])) == null) {
					updateShapeDynamicProperties(shapes[j], isExternalAnimator);
				} else if(obj instanceof Shape) {
					Shape shape = (Shape) obj;
					shape.updateDynamicProperties(isExternalAnimator);
				} else if(obj instanceof ReplicatedShape) {
					ReplicatedShape shape = (ReplicatedShape) obj;
					if(shape.size() > 0) {
						EngineHelpers.validateShapeDrawMode(shape.get(0), null, this);
					}
					shape.updateDynamicProperties(isExternalAnimator);
				} else if(obj instanceof MarkupShape) {
					MarkupShape shape = (MarkupShape) obj;
					shape.updateDynamicProperties(isExternalAnimator);
				} else {
					throw new RuntimeException(String.format(Messages.unsupportedShapeMessage, EngineHelpers.describeShapeName(obj, this)));
				}
			}
		}
	}
	
	private final void drawShapeGroupContent(int shapeNumber,
			int replicationNumber, Panel panel, Graphics2D g,
			boolean isExternalAnimator) {
		// The transform captured here already includes the group copy's own transform. Every child
		// draws relative to the group, and the transform is restored before the onShapeGroupDraw
		// hook. Plain Shape children and the first element of a ReplicatedShape get their draw
		// mode validated before drawing; MarkupShape children do not.
		AffineTransform origt = g.getTransform();
		int[] shapes = getShapeGroupContent(shapeNumber);
		if(shapes != null) {
			for(int j = 0; j < shapes.length; ++j) {
				Object obj;
				if((obj = getPersistentShape(shapes[j])) == null) {
					drawShape(shapes[j], panel, g, origt, isExternalAnimator);
				} else if(obj instanceof Shape) {
					Shape shape = (Shape) obj;
					EngineHelpers.validateShapeDrawMode(shape, null, this);
					shape.draw(panel, g, origt, isExternalAnimator);
				} else if(obj instanceof ReplicatedShape) {
					ReplicatedShape shape = (ReplicatedShape) obj;
					if(shape.size() > 0) {
						EngineHelpers.validateShapeDrawMode(shape.get(0), null, this);
					}
					shape.draw(panel, g, origt, isExternalAnimator);
				} else if(obj instanceof MarkupShape) {
					MarkupShape shape = (MarkupShape) obj;
					shape.draw(panel, g, origt, isExternalAnimator);
				} else {
					throw new RuntimeException(String.format(Messages.unsupportedShapeMessage, EngineHelpers.describeShapeName(obj, this)));
				}
			}
		}
		g.setTransform(origt);
		onShapeGroupDraw(shapeNumber, replicationNumber, panel, g);
	}

	/**
	 * A ShapeGroup root tests the click in its own way. Any other root first maps the mouse into
	 * its local frame using its position and rotation at scale 1.0, then searches its content from
	 * top to bottom.
	 */
	private boolean onClickPersistentShapeAt(boolean isPresentation,
			double xmouse, double ymouse, boolean isExternalAnimator) {
		int nShape = isPresentation ? 0 : -1;
		Object obj = getPersistentShape(nShape);
		if( obj instanceof ShapeGroup) {
			return ((ShapeGroup) obj).onClickAt(xmouse, ymouse, isExternalAnimator);
		} else {
			double dx = getShapeX(nShape, 0);
			double dy = getShapeY(nShape, 0);
			double angle = getShapeRotation(nShape, 0);
			double xt = GraphicsUtils.toLocalX(xmouse, ymouse, dx, dy,
					angle, 1.0);
			// xt holds the converted X so that toLocalY still receives the original xmouse.
			// Overwriting xmouse first would feed the converted X into the Y conversion.
			ymouse = GraphicsUtils.toLocalY(xmouse, ymouse, dx, dy, angle, 1.0);
			xmouse = xt;
			return onClickShapeGroupAt(nShape, xmouse, ymouse, isExternalAnimator);
		}
	}

	@AnyLogicInternalCodegenAPI
	public final boolean onShapeClickAt(int shapeNumber, double xmouse,
			double ymouse, boolean isExternalAnimator) {
	
		// Applies the same public and visibility filters as drawShape. With one copy it tests
		// index 0; otherwise the first copy that handles the click wins.
		int n;
		if(isExternalAnimator && !isShapePublic(shapeNumber)) {
			return false;
		}

		if(!isShapeVisible(shapeNumber)) {
			return false;
		}
	
		n = getShapeReplication(shapeNumber);
		if(n == 1) {
			return onClickShapeInstanceAt(shapeNumber, 0, xmouse, ymouse, isExternalAnimator);
		} 
		ShapeType st = getShapeType(shapeNumber);
		// Agents in an AgentLinkedHashSet are tried from index 0 upward. Every other replicated
		// shape is tried from the last index down, so with n = 3 the order is 2, 1, 0 and the copy
		// drawn last is tested first.
		if(st == SHAPE_EMBEDDED_OBJECT && getShapeEmbeddedObject(shapeNumber) instanceof AgentLinkedHashSet) {
			// try all instances in direct order
			for(int i = 0; i < n; ++i) {
				if(onClickShapeInstanceAt(shapeNumber, i, xmouse, ymouse, isExternalAnimator)) {
					return true;
				}
			}
		} else {
			// try all instances in reverse order
			for(int i = (n - 1); i >= 0; --i) {
				if(onClickShapeInstanceAt(shapeNumber, i, xmouse, ymouse, isExternalAnimator)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean onClickShapeInstanceAt(int shapeNumber, int index,
			double xmouse, double ymouse, boolean isExternalAnimator) {
		// Maps the mouse into the copy's local frame before testing. Embedded objects pass the
		// click on to their agent; other types run a geometric test and call onShapeClick only on
		// a hit.
		ShapeType shapeType = getShapeType(shapeNumber);
		double scaleX = getShapeScaleX(shapeNumber, index);
		double scaleY = getShapeScaleY(shapeNumber, index);
		if(shapeType == SHAPE_EMBEDDED_OBJECT) {
			Agent agent = getShapeEmbeddedObject(shapeNumber, index);
			if(agent == null) {
				// A missing agent is an error here, reported with the shape's name and number,
				// whereas drawing silently skips it.
				throw new NullPointerException(String.format(Messages.embeddedObjectMissingMessage, 
						getNameOfShape(shapeNumber), shapeNumber));
			}
			// Agents without a space position get the full inverse of position, rotation and
			// scale. Agents with one only have scale removed. For example, with scale 2 a click at
			// (10, 6) becomes (5, 3).
			if(!agent.isSpacePositionSet_xjal()) {
				double dx = getShapeX(shapeNumber, index);
				double dy = getShapeY(shapeNumber, index);
				double angle = getShapeRotation(shapeNumber, index);
				double xt = GraphicsUtils.toLocalX(xmouse, ymouse, dx, dy,
						angle, scaleX);
				ymouse = GraphicsUtils.toLocalY(xmouse, ymouse, dx, dy,
						angle, scaleY);
				xmouse = xt;
			} else {
				if(scaleX != 1.0) {
					xmouse /= scaleX;
				}
				if(scaleY != 1.0) {
					ymouse /= scaleY;
				}
			}
			return agent.onClickPresentationAt(xmouse, ymouse, true); // force dynamic animation for embedded shape groups
		} else {
			double dx = getShapeX(shapeNumber, index);
			double dy = getShapeY(shapeNumber, index);
			double angle = getShapeRotation(shapeNumber, index);
			double width;
			double xm = GraphicsUtils.toLocalX(xmouse, ymouse, dx, dy,
					angle, scaleX);
			double ym = GraphicsUtils.toLocalY(xmouse, ymouse, dx, dy,
					angle, scaleY);
			boolean isThis = false;
			switch(shapeType) {
				case SHAPE_PIXEL:
					break;
				case SHAPE_LINE:
		            // The hit tolerance is the line width plus 2, so a click test accepts points
		            // slightly farther from the line than contains does.
		            width = getShapeLineWidth(shapeNumber, index);
					isThis = GraphicsUtils.containsLine(xm, ym, getShapeLineDx(shapeNumber, index),
							getShapeLineDy(shapeNumber, index), width + 2);
					break;
				case SHAPE_POLYLINE:
					isThis = GraphicsUtils.polyLineContains(xm, ym, getShapeNPoints(shapeNumber, index),
						getShapePointsDx(shapeNumber, index), getShapePointsDy(shapeNumber, index));
					break;
				case SHAPE_CURVE:
					getShapeNPoints(shapeNumber, index);
					isThis = GraphicsUtils.containsCurve(xm, ym, getShapePointsDx(shapeNumber, index), getShapePointsDy(shapeNumber, index), 
							isShapeWithManualControlPoints(shapeNumber, index), isShapeClosed(shapeNumber, index));
					break;
				case SHAPE_ARC:
					isThis = GraphicsUtils.arcContains(xm, ym, getShapeRadiusX(shapeNumber, index), getShapeRadiusY(shapeNumber, index), 
							getShapeArcStartAngle(shapeNumber, index), getShapeArcAngle(shapeNumber, index));
					break;
				case SHAPE_RECTANGLE:
					isThis = GraphicsUtils.isInsideRectangle(xm, ym, getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index));
					break;
				case SHAPE_ROUNDED_RECTANGLE:
					isThis = GraphicsUtils.isInsideRoundedRectangle(xm, ym, getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index), getShapeRadiusX(shapeNumber, index));
					break;
				case SHAPE_OVAL:
					isThis = GraphicsUtils.isInsideEllipse(xm, ym, getShapeRadiusX(shapeNumber, index), getShapeRadiusY(shapeNumber, index));
					break;
				case SHAPE_TEXT:
					isThis = GraphicsUtils.textContains(xm, ym, EngineHelpers.formatValue(getShapeText(shapeNumber, index)), getShapeFont(shapeNumber, index),
							getShapeTextAlignment(shapeNumber, index));
					break;
				case SHAPE_IMAGE:
					isThis = GraphicsUtils.isInsideRectangle(xm, ym, getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index));
					break;
				case SHAPE_CAD:
					isThis = GraphicsUtils.isInsideRectangle(xm, ym, getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index));
					break;
				case SHAPE_BUTTON:
				case SHAPE_CHECKBOX:
				case SHAPE_RADIOBUTTONS:
				case SHAPE_SLIDER:
				case SHAPE_TEXTFIELD:
				case SHAPE_COMBOBOX:
				case SHAPE_LISTBOX:
				case SHAPE_FILECHOOSER:
				case SHAPE_CHART_STACK:
				case SHAPE_CHART_PIE:
				case SHAPE_CHART_BAR:
				case SHAPE_CHART_PLOT:
				case SHAPE_CHART_TIME_PLOT:
				case SHAPE_CHART_TIME_STACK:
				case SHAPE_CHART_TIME_COLOR:
				case SHAPE_CHART_HISTOGRAM:
				case SHAPE_CHART_HISTOGRAM2D:
					isThis = GraphicsUtils.isInsideRectangle(xm, ym, getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index));
					break;
				case SHAPE_GROUP:
					// A group returns its children's result directly; onShapeClick is never called
					// for the group's own shape number.
					return onClickShapeGroupAt(shapeNumber, xm, ym, isExternalAnimator);
				default:
					break;
			}
			// Pixels, embedded objects reaching this switch, and unlisted types leave isThis
			// false, so they never trigger onShapeClick.
			if(isThis) {
				return onShapeClick(shapeNumber, index, xm, ym);
			}
	        return false;
		}
	}

	/**
	 * Walks the children from the last entry to the first, so the one drawn on top gets the click
	 * first, and stops at the first true. Coordinates are already in the group's frame. A
	 * persistent child that is neither a Shape nor a MarkupShape is cast to ReplicatedShape.
	 */
	private final boolean onClickShapeGroupAt(int shapeNumber, double xmouse,
			double ymouse, boolean isExternalAnimator) {
		int j;
		Object obj;
		int[] shapes = getShapeGroupContent(shapeNumber);
		j = shapes.length - 1;
		while(j >= 0) {
			if((obj = getPersistentShape(shapes[j])) == null) {
				if(onShapeClickAt(shapes[j], xmouse, ymouse, isExternalAnimator)) {
					return true;
				}
			} else if( obj instanceof Shape ) {
				if(((Shape)obj).onClickAt(xmouse, ymouse, isExternalAnimator)) {
					return true;
				}
			} else if(obj instanceof MarkupShape) {
				if(((MarkupShape)obj).onClickAt(xmouse, ymouse, isExternalAnimator)) {
					return true;
				}
			} else if(((ReplicatedShape)obj).onClickAt(xmouse, ymouse, isExternalAnimator)) {
				return true;
			}
			--j;
		}
		return false;
	}
	
	/**
	 * Mirrors onClickPersistentShapeAt: a ShapeGroup root answers directly, otherwise the point is
	 * mapped through the root's position and rotation at scale 1.0.
	 */
	private boolean containsPersistentShapePoint(boolean isPresentation,
			double xmouse, double ymouse) {
		int nShape = isPresentation ? 0 : -1;
		Object obj = getPersistentShape(nShape);
		if(obj instanceof ShapeGroup) {
			return ((ShapeGroup)obj).contains(xmouse, ymouse);
		} else {
	        double dx = getShapeX(nShape, 0);
	        double dy = getShapeY(nShape, 0);
	        double angle = getShapeRotation(nShape, 0);
	        double xt = GraphicsUtils.toLocalX(xmouse, ymouse, dx, dy, angle, 1.0);
	        ymouse = GraphicsUtils.toLocalY(xmouse, ymouse, dx, dy, angle, 1.0);
	        xmouse = xt;
			return contains(nShape, xmouse, ymouse);
		}
	}

	/**
	 * Unlike click handling, this ignores isShapePublic. Copies are scanned from index 0, and
	 * order does not affect the boolean result. A replication count of 0 or less gives false.
	 */
	public final boolean contains(int shapeNumber, double xmouse, double ymouse) {
	
		int n;
		
		if(!isShapeVisible(shapeNumber)) {
			return false;
		}

		n = getShapeReplication(shapeNumber);
		if(n == 1) {
			return containsShapeInstancePoint(shapeNumber, 0, xmouse, ymouse);
		} 
		for(int i = 0; i < n; ++i) {
			if(containsShapeInstancePoint(shapeNumber, i, xmouse, ymouse)) {
				return true;
			}
		}
		return false;
	}

	private boolean containsShapeInstancePoint(int shapeNumber, int index,
			double xmouse, double ymouse) {
		double dx, dy, angle;
		ShapeType shapeType;
		double scaleX;
		double scaleY;
		shapeType = getShapeType(shapeNumber);
		scaleX = getShapeScaleX(shapeNumber, index);
		scaleY = getShapeScaleY(shapeNumber, index);
		// Embedded objects are mapped into the agent's frame by the same two rules as clicks, then
		// the agent's presentationContains decides. A null agent throws NullPointerException at
		// the isSpacePositionSet_xjal call.
		if(shapeType == SHAPE_EMBEDDED_OBJECT) {
			Agent agent = getShapeEmbeddedObject(shapeNumber, index);
			if(agent.isSpacePositionSet_xjal()) {
				if(scaleX != 1.0) {
					xmouse /= scaleX;
				}
				if(scaleY != 1.0) {
					ymouse /= scaleY;
				}
			} else {
				dx = getShapeX(shapeNumber, index);
				dy = getShapeY(shapeNumber, index);
				angle = getShapeRotation(shapeNumber, index);
				double xt = GraphicsUtils.toLocalX(xmouse, ymouse, dx, dy,
						angle, scaleX);
				ymouse = GraphicsUtils.toLocalY(xmouse, ymouse, dx, dy,
						angle, scaleY);
				xmouse = xt;
			}
			return agent.presentationContains(xmouse, ymouse);
		} else {
			dx = getShapeX(shapeNumber, index);
			dy = getShapeY(shapeNumber, index);
			angle = getShapeRotation(shapeNumber, index);
			double width;
			double xm = GraphicsUtils.toLocalX(xmouse, ymouse, dx, dy,
					angle, scaleX);
			double ym = GraphicsUtils.toLocalY(xmouse, ymouse, dx, dy,
					angle, scaleY);
			switch(shapeType) {
				case SHAPE_GROUP:
					return containsShapeGroupPoint(shapeNumber, xm, ym);
				case SHAPE_PIXEL:
					break;
				case SHAPE_LINE:
		            width = getShapeLineWidth(shapeNumber, index);
					// Uses the plain line width as tolerance, without the extra 2 that the click
					// test adds.
					return GraphicsUtils.containsLine(xm, ym, getShapeLineDx(shapeNumber, index),
							getShapeLineDy(shapeNumber, index), width);
				case SHAPE_POLYLINE:
					return GraphicsUtils.polyLineContains(xm, ym, getShapeNPoints(shapeNumber, index),
						getShapePointsDx(shapeNumber, index), getShapePointsDy(shapeNumber, index));
				case SHAPE_CURVE:
					getShapeNPoints(shapeNumber, index);
					return GraphicsUtils.containsCurve(xm, ym, getShapePointsDx(shapeNumber, index), getShapePointsDy(shapeNumber, index), 
							isShapeWithManualControlPoints(shapeNumber, index), isShapeClosed(shapeNumber, index));
				case SHAPE_ARC:
					return GraphicsUtils.arcContains(xm, ym, getShapeRadiusX(shapeNumber, index), getShapeRadiusY(shapeNumber, index), 
							getShapeArcStartAngle(shapeNumber, index), getShapeArcAngle(shapeNumber, index));
				case SHAPE_RECTANGLE:
					return GraphicsUtils.isInsideRectangle(xm, ym, getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index));
				case SHAPE_ROUNDED_RECTANGLE:
					return GraphicsUtils.isInsideRoundedRectangle(xm, ym, getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index), getShapeRadiusX(shapeNumber, index));
				case SHAPE_OVAL:
					return GraphicsUtils.isInsideEllipse(xm, ym, getShapeRadiusX(shapeNumber, index), getShapeRadiusY(shapeNumber, index));
				case SHAPE_TEXT:
					return GraphicsUtils.textContains(xm, ym, EngineHelpers.formatValue(getShapeText(shapeNumber, index)), getShapeFont(shapeNumber, index),
							getShapeTextAlignment(shapeNumber, index));
				case SHAPE_IMAGE:
					return GraphicsUtils.isInsideRectangle(xm, ym, getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index));
				case SHAPE_CAD:
					return GraphicsUtils.isInsideRectangle(xm, ym, getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index));
				case SHAPE_BUTTON:
				case SHAPE_CHECKBOX:
				case SHAPE_RADIOBUTTONS:
				case SHAPE_SLIDER:
				case SHAPE_TEXTFIELD:
				case SHAPE_COMBOBOX:
				case SHAPE_CHART_STACK:
				case SHAPE_CHART_PIE:
				case SHAPE_CHART_BAR:
				case SHAPE_CHART_PLOT:
				case SHAPE_CHART_TIME_PLOT:
				case SHAPE_CHART_TIME_STACK:
				case SHAPE_CHART_TIME_COLOR:
				case SHAPE_CHART_HISTOGRAM:
				case SHAPE_CHART_HISTOGRAM2D:
				case SHAPE_LISTBOX:
				case SHAPE_FILECHOOSER:
					return GraphicsUtils.isInsideRectangle(xm, ym, getShapeWidth(shapeNumber, index), getShapeHeight(shapeNumber, index));
				case SHAPE_EMBEDDED_OBJECT:
				default:
					break;
			}
	        return false;
		}
	}

	/**
	 * Uses the same top-down order as onClickShapeGroupAt, so the last-drawn child is tested
	 * first. The content array must be non-null. A persistent child that is neither a Shape nor a
	 * MarkupShape is cast to ReplicatedShape.
	 */
	private final boolean containsShapeGroupPoint(int shapeNumber, double x,
			double y) {
		Object obj;
		int j;
		int[] shapes = getShapeGroupContent(shapeNumber);
		j = shapes.length - 1;
		while(j >= 0) {
			if((obj = getPersistentShape(shapes[j])) == null) {
				if(contains(shapes[j], x, y)) {
					return true;
				}
			} else if(obj instanceof Shape) {
				if(((Shape)obj).contains(x, y)) {
					return true;
				}
			} else if(obj instanceof MarkupShape) {
				if(((MarkupShape)obj).contains(x, y)) {
					return true;
				}
			} else if(((ReplicatedShape)obj).contains(x, y)) {
				return true;
			}
			--j;
		}
		return false;
	}

	@Deprecated
	@AnyLogicInternalCodegenAPI
	public void drawPlainVariable(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value, boolean isredefined) {
		// The value is reduced to a summary string by Utilities.briefInfoOn, and the redefined
		// flag is passed as 1 or 0.
		GraphicsUtils.drawPlainVariable(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value), isredefined ? 1 : 0);
	}

	@Deprecated
	@AnyLogicInternalCodegenAPI
	public void drawCollection(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value) {
		GraphicsUtils.drawCollection(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value));
	}
	
	@AnyLogicInternalCodegenAPI
	public void drawFunction(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix) {
		// Function and table-function icons pass null as the info text.
		GraphicsUtils.drawFunction(panel, g, x, y, dx, dy, prefix, null);
	}
	
	@AnyLogicInternalCodegenAPI
	public void drawTableFunction(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix) {
		GraphicsUtils.drawTableFunction(panel, g, x, y, dx, dy, prefix, null);
	}

	@AnyLogicInternalCodegenAPI
	public void drawSchedule(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Schedule<?> value) {
		GraphicsUtils.drawSchedule(panel, g, x, y, dx, dy, prefix, null);
	}

	@AnyLogicInternalCodegenAPI
	public void drawDataset(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value) {
		// Dataset, statistics, histogram, database, query, table, insert, update and file helpers
		// all pass the value through Utilities.briefInfoOn and draw it with the matching
		// GraphicsUtils routine.
		GraphicsUtils.drawDataset(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value));
	}

	@AnyLogicInternalCodegenAPI
	public void drawStatistics(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value) {
		GraphicsUtils.drawStatistics(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value));
	}

	@AnyLogicInternalCodegenAPI
	public void drawHistogramData(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value) {
		GraphicsUtils.drawHistogramData(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value));
	}

	@AnyLogicInternalCodegenAPI
	public void drawHistogram2DData(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value) {
		GraphicsUtils.drawHistogram2DData(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value));
	}

	@AnyLogicInternalCodegenAPI
	public void drawDatabase(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value) {
		GraphicsUtils.drawDatabase(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value));
	}

	@AnyLogicInternalCodegenAPI
	public void drawQuery(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value) {
		GraphicsUtils.drawQuery(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value));
	}

	@AnyLogicInternalCodegenAPI
	public void drawKeyValueTable(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value) {
		GraphicsUtils.drawKeyValueTable(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value));
	}

	@AnyLogicInternalCodegenAPI
	public void drawInsert(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value) {
		GraphicsUtils.drawInsert(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value));
	}

	@AnyLogicInternalCodegenAPI
	public void drawUpdate(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value) {
		GraphicsUtils.drawUpdate(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value));
	}

	@AnyLogicInternalCodegenAPI
	public void drawTextFile(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value) {
		GraphicsUtils.drawTextFile(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value));
	}
	
	@AnyLogicInternalCodegenAPI
	public void drawExcelFile(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String prefix, Object value) {
		GraphicsUtils.drawExcelFile(panel, g, x, y, dx, dy, prefix, Utilities.briefInfoOn(value));
	}


	/**
	 * Serialization hooks, empty by default. An override of readCustomData must read fields in the
	 * same order and types that writeCustomData wrote them, as ObjectInputStream requires.
	 */
	@AnyLogicInternalCodegenAPI
	public void writeCustomData(ObjectOutputStream outobj) throws IOException {
	}

	@AnyLogicInternalCodegenAPI
	public void readCustomData(ObjectInputStream inobj) throws IOException, ClassNotFoundException {
	}
	
	@AnyLogicInternalCodegenAPI
	public boolean isTopLevelClass_xjal(Class<? extends Presentable> x) {
		// Compares by Class.equals, which for Class objects is identity. A subclass or superclass
		// of x therefore does not match, and a null x gives false.
		Class<?> c = EngineHelpers.getTopLevelClass(this);
		return c.equals(x);
	}

	
    private static int instanceCounter = 0;

	/**
	 * Zero-length array shared by every default getShapeGroupContent call; it has no elements that
	 * callers could change.
	 */
	private static final int[] emptyIntArray = new int[0];
	
	/**
	 * Each SHAPE_* constant is the same object as the ShapeType enum value of the same name.
	 * Subclasses can use them unqualified, and == comparisons against getShapeType results hold.
	 */
	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_GROUP = ShapeType.SHAPE_GROUP;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_PIXEL = ShapeType.SHAPE_PIXEL;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_LINE = ShapeType.SHAPE_LINE;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_POLYLINE = ShapeType.SHAPE_POLYLINE;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_CURVE = ShapeType.SHAPE_CURVE;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_ARC = ShapeType.SHAPE_ARC;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_RECTANGLE = ShapeType.SHAPE_RECTANGLE;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_ROUNDED_RECTANGLE = ShapeType.SHAPE_ROUNDED_RECTANGLE;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_OVAL = ShapeType.SHAPE_OVAL;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_TEXT = ShapeType.SHAPE_TEXT;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_IMAGE = ShapeType.SHAPE_IMAGE;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_CAD = ShapeType.SHAPE_CAD;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_BUTTON = ShapeType.SHAPE_BUTTON;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_CHECKBOX = ShapeType.SHAPE_CHECKBOX;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_RADIOBUTTONS = ShapeType.SHAPE_RADIOBUTTONS;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_SLIDER = ShapeType.SHAPE_SLIDER;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_TEXTFIELD = ShapeType.SHAPE_TEXTFIELD;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_COMBOBOX = ShapeType.SHAPE_COMBOBOX;
	
	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_EMBEDDED_OBJECT = ShapeType.SHAPE_EMBEDDED_OBJECT;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_CHART_STACK = ShapeType.SHAPE_CHART_STACK;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_CHART_PIE = ShapeType.SHAPE_CHART_PIE;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_CHART_BAR = ShapeType.SHAPE_CHART_BAR;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_CHART_PLOT = ShapeType.SHAPE_CHART_PLOT;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_CHART_TIME_PLOT = ShapeType.SHAPE_CHART_TIME_PLOT;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_CHART_TIME_STACK = ShapeType.SHAPE_CHART_TIME_STACK;
	
	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_CHART_TIME_COLOR = ShapeType.SHAPE_CHART_TIME_COLOR;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_CHART_HISTOGRAM = ShapeType.SHAPE_CHART_HISTOGRAM;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_CHART_HISTOGRAM2D = ShapeType.SHAPE_CHART_HISTOGRAM2D;

	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_LISTBOX = ShapeType.SHAPE_LISTBOX;
	
	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_FILECHOOSER = ShapeType.SHAPE_FILECHOOSER;
	
	@AnyLogicInternalCodegenAPI
	public static final ShapeType SHAPE_PROGRESSBAR = ShapeType.SHAPE_PROGRESSBAR;
	
	/**
	 * Aliases of the ShapeDrawMode values, available to subclasses without qualification.
	 */
	public static final ShapeDrawMode SHAPE_DRAW_2D3D = ShapeDrawMode.SHAPE_DRAW_2D3D;

	public static final ShapeDrawMode SHAPE_DRAW_2D = ShapeDrawMode.SHAPE_DRAW_2D;

	public static final ShapeDrawMode SHAPE_DRAW_3D = ShapeDrawMode.SHAPE_DRAW_3D;

	/**
	 * Line style, arrow style and text alignment aliases follow the same pattern;
	 * getShapeLineStyle and getShapeTextAlignment return two of them as defaults.
	 */
	public static final LineStyle LINE_STYLE_SOLID = LineStyle.LINE_STYLE_SOLID;

	public static final LineStyle LINE_STYLE_DOTTED = LineStyle.LINE_STYLE_DOTTED;

	public static final LineStyle LINE_STYLE_DASHED = LineStyle.LINE_STYLE_DASHED;

	public static final LineArrowStyle ARROW_NONE = LineArrowStyle.ARROW_NONE;

	public static final LineArrowStyle ARROW_THIN = LineArrowStyle.ARROW_THIN;

	public static final LineArrowStyle ARROW_FILLED = LineArrowStyle.ARROW_FILLED;

	public static final TextAlignment ALIGNMENT_LEFT = TextAlignment.ALIGNMENT_LEFT;

	public static final TextAlignment ALIGNMENT_CENTER = TextAlignment.ALIGNMENT_CENTER;

	public static final TextAlignment ALIGNMENT_RIGHT = TextAlignment.ALIGNMENT_RIGHT;
	
	/**
	 * Distinct single bits, so they can be combined with bitwise OR; 0x01 | 0x02 gives 0x03 with
	 * both set.
	 */
	public static final int CAD_INVERTED = 0x01;
	
	public static final int CAD_ANTIALIASING = 0x02;
	
    /**************************************************** 
     *                      constants                   *
     ****************************************************/
    
	@AnyLogicInternalCodegenAPI
	public static final int DRAW_CONSTANT = 0x0001;

	/**
	 * Has the same value, 0x0001, as DRAW_CONSTANT, so a bit test cannot tell the two apart.
	 */
	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	@Deprecated
	public static final int DRAW_SD_CONSTANT = 0x0001;

	/**
	 * The following DRAW_* flags are distinct powers of two from 0x0002 to 0x2000, so any set of
	 * them can be combined in one int and tested with bitwise AND.
	 */
	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	public static final int DRAW_SD_SHADOW = 0x0002;

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	public static final int DRAW_SD_EXTERNAL = 0x0004;

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	public static final int DRAW_SD_NO_SOURCE = 0x0008;

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	public static final int DRAW_SD_NO_TARGET = 0x0010;

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	public static final int DRAW_SD_ARRAY = 0x0040;

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	public static final int DRAW_SD_NEGATIVE = 0x0080;

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	public static final int DRAW_SD_ZERO = 0x0100;

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	public static final int DRAW_SD_LINK_INITIAL = 0x0200;

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	public static final int DRAW_SD_LINK_DELAY = 0x0400;

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	public static final int DRAW_SD_PUBLIC_ONLY = 0x0800;

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	public static final int DRAW_PARAMETER_DYNAMIC = 0x1000;

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("unused")
	public static final int DRAW_VARIABLE_CONNECTOR = 0x2000;
	
    /**************************************************** 
     *                     static variables             *
     ****************************************************/
    
    private static int defaultSelection = -1;
    
    
    /**************************************************** 
     *                     private variables            *
     ****************************************************/    

    private final static EnumSet<ShapeType> dynamicShapeTypes = EnumSet.of(ShapeType.SHAPE_EMBEDDED_OBJECT, ShapeType.SHAPE_GROUP);
    
    /**
     * One Position per instance, overwritten by ExtAnimationParams.getAnimationPosition each time
     * an embedded agent without a space position is drawn.
     */
    private final Position positionBuffer = new Position();
}
