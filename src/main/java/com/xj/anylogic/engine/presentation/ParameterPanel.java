/*
 * Shows a movable, resizable callout bubble that is anchored at a model point and inspects one
 * field of an agent or experiment, which it finds by reflection. The bubble switches between three
 * views: a read-only text view, a chart, and a type-checked editor. The chart is a Plot for data
 * sets and otherwise a HistoryChart that samples the value in model time. update() re-reads the
 * field, then applies the new text and the panel location on the event dispatch thread. A
 * transparent overlay takes the mouse input for dragging the title, clicking the icons and
 * resizing from the corner. Committed edits are queued on the experiment's model action queue as a
 * ValueWriter, and toState()/fromState() save and rebuild the panel's placement through
 * ParameterState.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.HyperArray;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.analysis.Chart;
import com.xj.anylogic.engine.analysis.Chart2DPlot;
import com.xj.anylogic.engine.analysis.DataSet;
import com.xj.anylogic.engine.analysis.Plot;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

final class ParameterPanel extends JPanel implements ActionListener, FocusListener, KeyListener, 
	MouseListener, MouseMotionListener {
	private static final long serialVersionUID = -5214374250518938914L;
	
	// values of the 'view' parameter of showView() 
	static final int VIEW_TEXT = 0;
	private static final int VIEW_CHART = 1;
	private static final int VIEW_EDITOR = 2;
	
	/**
	 * Keyword kept in packed form; typing it, in any letter case, into the editor of a non-string
	 * field opens the presentation home page instead of writing a value.
	 */
	private static final String resetKeyword = new PackedString(
			new long[] { -1563052428602503142L, -6977100214129110532L, 3076036982779287735L }).
			toString(); 
	
	/**
	 * Matches an optionally signed run of digits with surrounding whitespace; checkInput() uses it
	 * to tell an integer that is too large for its type from malformed input.
	 */
	private Pattern integerPattern = Pattern.compile("\\s*\\-?\\d+\\s*");
	
	final Presentable presentable;
	final String fieldName;
	private final int flags; // bit 1: read-only value, bit 2: inspected as a link
	/**
	 * Anchor point in model coordinates, converted to pixels by the parent's
	 * xToScreen()/yToScreen() every time the screen location is computed.
	 */
	private double modelX;
	private double modelY;
	private boolean active = true; // cleared by deactivate() and for restored panels
	/**
	 * Pixel offset of the bubble from the anchor; a negative value moves the component origin left
	 * or up by that amount, so the bubble can sit on either side of the anchor.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Size of the bubble alone; getTotalWidth()/getTotalHeight() add the room needed for the
	 * arrow.
	 */
	private int width;
	private int height;
	/**
	 * True enables the chart icon; set for numeric primitives, Number subclasses, HyperArray
	 * values and DataSet fields.
	 */
	private final boolean numeric;
	private static final int TYPE_DOUBLE = 0; 
	private static final int TYPE_INT = 1;  
	private static final int TYPE_BOOLEAN = 2;
	private static final int TYPE_STRING = 3;
	private static final int TYPE_LONG = 4;
	private static final int TYPE_FLOAT = 5;
	private static final int TYPE_SHORT = 6;
	private static final int TYPE_BYTE = 7;
	private static final int TYPE_CHAR = 8;
	private static final int TYPE_OTHER = 10;
	final Class<?> valueType;
	/**
	 * TYPE_OTHER also means the field cannot be edited: it has an unsupported type, is final, is
	 * flagged read-only, or its reflection lookup failed.
	 */
	private final int type;
	private final boolean nullable; // true for non-primitive (nullable) types
	private JComponent content; 
	private final JPopupMenu popupMenu;
	
	// transparent component covering the panel, receives its mouse events
	private final JComponent overlay; 
	
	// drag state: beginning coordinates; offsets and width/height at drag start
	private int dragStartX;
	private int dragStartY;
	private int startOffsetX;
	private int startOffsetY;
	private int startWidth;
	private int startHeight;
	
	// drag state: resizing or moving
	private boolean dragResizing = false;
	private boolean dragMoving = false;
	
	// hovering state: set by last mouseMoved(), used only for painting
	private boolean titleHover = false;
	private boolean firstIconHover = false;
	private boolean secondIconHover = false;
	private boolean closeIconHover = false;
	private boolean resizeHover = false;
	
	// reused arrays for painting arrow
	private int[] arrowX = new int[3];
	private int[] arrowY = new int[3];
	
	private static final Color fillColor = UtilitiesColor.YELLOW;
	static final Color limeColor = UtilitiesColor.LIME_GREEN;
	private static final Color frameColor = fillColor.darker().darker();
	static final Color borderColor = fillColor.darker();
	private static final Color paleColor = new Color(255, 255, 153);
	private static final BasicStroke thinStroke = new BasicStroke(0.5f);
	
	// coordinates and sizes
	private static final int CORNER_RADIUS = 22;
	private static final int PADDING = 6;
	private static final int ICON_SIZE = 11;
	private static final int GAP = 2;
	private static final int CORNER_SIZE = 4;
	
	// initial size of the plot area of the chart
	private static final int PLOT_MARGIN_X = 100;
	private static final int PLOT_MARGIN_Y = 100;
	
	// minimum sizes for parameter panels
	private static final int MIN_WIDTH = 81;
	private static final int MIN_HEIGHT = 40;
	private static final int MIN_EDITOR_WIDTH = 151;
	private static final int MIN_EDITOR_HEIGHT = 70;
	
	// minimum size required for the chart components
	// (computed in getChartComponent())
	private int chartMinWidth;
	private int chartMinHeight;
	
	// maximum initial size of the panel
	private static final int MAX_WIDTH = 300;
	private static final int MAX_HEIGHT = 200;
	
	// components, managed by getChartComponent(), getTextScroll() and getEditorPanel() 
	private JScrollPane textScroll;
	private JTextArea textArea;
	private JPanel editorPanel;
	private JTextField textField;
	private String textValue; // editor allows editing only if this is non-null
	private JLabel messageLabel;
	private JComponent chartComponent;
	/**
	 * Preferred size of the Plot component; showView() subtracts the plot component's current size
	 * from it and grows the panel by any positive remainder.
	 */
	private Dimension chartSize;
	private Plot plot;
	
	// for non-Plot charts
	private double lastSampleTime = Double.NEGATIVE_INFINITY;
	/**
	 * Minimum model-time step between samples, so that one model run fills about HISTORY_LENGTH
	 * samples.
	 */
	private double sampleInterval;
	private static final int HISTORY_LENGTH = 500;
	private IconSet imageSet;
	
	/**
	 * Adds itself to the parent in front, detects the value type, shows the text view, and then
	 * sizes the bubble from the preferred size of the text.
	 */
	ParameterPanel(Panel parent, double x, double y, Presentable subject, String param, int flags) {
		super();
		
		modelX = x;
		modelY = y;
		this.presentable = subject;
		fieldName = param;
		imageSet = parent.getHost().iconRegistry;
		
		this.flags = flags;
		parent.add(this);
		// The panel must already be in the parent here, because the placement checks below read
		// the parent's size and coordinate conversion.
		parent.setComponentZOrder(this, 0); // moves this panel to front
		offsetX = 20;
		offsetY = 20;
		
		this.setOpaque(false);
		setLayout(null);
		
		// intercepts mouse events for the panel but does nothing
		overlay = new JComponent() {
			private static final long serialVersionUID = -3885310422902519078L;
		};
		overlay.addMouseListener(this);
		overlay.addMouseMotionListener(this);
		
		// Content is added later and moved in front of the overlay, so the overlay receives only
		// the events on the frame, the title row and the icons.
		this.add(overlay);
		
		// same pop-up menu for all variants
		popupMenu = new JPopupMenu();
		if (EngineHelpers.isClipboardAccessible()) {
			JMenuItem item = new JMenuItem(Messages.copyItem, imageSet.popupCopy);
			item.addActionListener(this);
			popupMenu.add(item);
			popupMenu.addSeparator();
		}
		JMenuItem item = new JMenuItem(Messages.closeItem, imageSet.popupClose);
		item.addActionListener(this);
		popupMenu.add(item);
		
		// members dependent on type
		boolean numeric = false;
		int type = TYPE_OTHER;
		Class<?> valueType = null;
		boolean nullable = false;
		
		// Only agents and experiments are inspected by reflection; any other subject keeps the
		// defaults (non-numeric, TYPE_OTHER) and gets just the text view.
		if (subject instanceof Agent || subject instanceof Experiment) {
			try {
				// detects type
				Field f = findField(subject, param);
				valueType = f.getType();
				nullable = !valueType.isPrimitive();
				numeric = isNumericType(valueType);
				
				// arrays and data sets are charted too
				if (HyperArray.class.isAssignableFrom(valueType) || DataSet.class.equals(valueType))
					numeric = true;
				
				// the editor is available only for non-final fields that are not read-only
				boolean fixed = 
					Modifier.isFinal(f.getModifiers()) || (flags & 1) != 0;
				if (!fixed)
					type = typeCodeOf(valueType);
					
				// used only for non-Plot charts
				Engine engine = subject.getEngine();
				double len = engine.getStopTime()-engine.getStartTime();
				// For example, start 0 and stop 100 give an interval of 100/500 = 0.2, while an
				// unbounded run falls back to a fixed 0.2.
				sampleInterval = len == Double.POSITIVE_INFINITY? 0.2 : len/HISTORY_LENGTH;
			} catch (Throwable t) {
				EngineHelpers.rethrowIfThreadDeath(t);
				numeric = false;
				type = TYPE_OTHER;
			}
		}
		
		this.numeric = numeric;
		this.type = type;
		this.nullable = nullable;
		// valueType is kept only for editable fields, so typeName() returns an empty string and
		// ValueWriter is never needed for the others.
		this.valueType = type != TYPE_OTHER? valueType : null;
		
		// assigns default content
		showView(VIEW_TEXT);
		
		// width and height are the sizes of the bubble itself,
		// the component also includes the space for the arrow
		Dimension prefSize = content.getPreferredSize();
		// The width is the content's preferred width plus the side padding, clamped to 81..300;
		// for example, a preferred width of 150 gives 162.
		width = (int)Utilities.limit(MIN_WIDTH, 
				prefSize.width+2*PADDING,
				MAX_WIDTH);
		// When the width is clamped at the maximum, the text will scroll horizontally, so the
		// scroll bar height is reserved in the bubble height.
		int scrollBarH = 0;
		if (width == MAX_WIDTH) {
			// creates a scroll bar solely to measure its height
			// if the content has no horizontal scroll bar
			JScrollBar scrollBar = content instanceof JScrollPane &&
					((JScrollPane)content).getHorizontalScrollBar() != null?
					((JScrollPane)content).getHorizontalScrollBar() :
					new JScrollBar(JScrollBar.HORIZONTAL);	
			scrollBarH = scrollBar.getPreferredSize().height;
		}
		// The height is the preferred height plus the top and bottom padding and the title row
		// (11+2), clamped to 40..200; for example, 16 gives 16+12+13 = 41.
		height = (int)Utilities.limit(MIN_HEIGHT, 
				prefSize.height + 2*PADDING + ICON_SIZE+GAP + scrollBarH, 
				MAX_HEIGHT);
		
		// adjusts panel position if it does not fit into the panel
		if (computeScreenX(parent)+this.getTotalWidth()-parent.getWidth() > 0)
			offsetX = -width-20;
		if (computeScreenX(parent) < 0)
			offsetX -= computeScreenX(parent);
		// The same two steps are applied vertically: flip above the anchor, then pull down if the
		// panel would start above the top edge.
		if (computeScreenY(parent)+this.getTotalHeight()-parent.getHeight() > 0)
			offsetY = -height-20;
		if (computeScreenY(parent) < 0)
			offsetY -= computeScreenY(parent);
		
		setSize(getTotalWidth(), getTotalHeight());
		
		validate();
	}
	
	/**
	 * Accepts primitives other than boolean and char, and any boxed type that is a Number.
	 */
	private static boolean isNumericType(Class<?> type) {
		if (type.isPrimitive()) {
			if (Boolean.TYPE.equals(type) || Character.TYPE.equals(type))
				return false;
			else
				return true;
		}
		return Number.class.isAssignableFrom(type);
	}
		
	// creates a parameter panel from a saved state
	static ParameterPanel fromState(Panel panel, Presentable agent, ParameterState s) {
		ParameterPanel res = new ParameterPanel(panel, s.x, s.y, agent, s.fieldName, s.flags);
		res.active = false;
		res.offsetX = s.offsetX;
		res.offsetY = s.offsetY;
		res.width = s.width;
		res.height = s.height;
		res.setBounds(res.computeScreenX(panel), res.computeScreenY(panel), 
				res.getTotalWidth(), res.getTotalHeight());
		res.showView(s.chartVisible);
		
		return res;
	}
	
	// updates text view or chart and the panel location
	final void update() {
		final Panel panel = (Panel)getParent();
		// A removed panel has no parent and is skipped.
		if (panel == null)
			return;
		
		String str = null;
		if (textArea != null) {
			try {
				Object value = getFieldValue(presentable, fieldName);
				
				// Bit 2 of the flags selects the link-style inspection string.
				str = (flags & 2) != 0?
						Utilities.inspectOfLink_xjal(value) :
						Utilities.inspectOf(value);
			} catch (Exception e) {
				// Read failures are shown as text in the bubble instead of being thrown.
				str = e instanceof IllegalAccessException?
						Messages.noAccess :
						String.format(Messages.readErrorFormat, 
							EngineHelpers.getTopLevelClass(presentable), e);
			}
		}
		
		// samples non-Plot charts in simulation time
		if (chartComponent instanceof HistoryChart) {
			double simTime = presentable.getEngine().time();
			// For example, with an interval of 0.2, samples are taken at 0, 0.2, 0.4 and so on,
			// however often update() runs in between.
			if (simTime - lastSampleTime >= sampleInterval) {
				try {
					Object obj = getFieldValue(presentable, fieldName);
					// A non-array value is cast to Number; if the read or the cast fails, the
					// exception is swallowed and lastSampleTime is not advanced, so the next
					// update() retries.
					if (!(obj instanceof HyperArray))
						((HistoryChart)chartComponent).
								addValue(((Number)obj).doubleValue(), simTime);
					else
						((HistoryChart)chartComponent).
								addSample(((HyperArray)obj).getData(), simTime);
					lastSampleTime = simTime;
				} catch (Exception e) {}
			}
		} else if (plot != null)
			plot.update();
		
		final String final_str = str;
		Runnable updater = new Runnable() {
            @Override
            public final void run() {
                final Panel panel = (Panel)getParent();
                if (panel == null)
                    return;
                // The text is only replaced when it changed, which avoids rewriting the document
                // on every update.
                if (final_str != null && !final_str.equals(textArea.getText()))
                    textArea.setText(final_str);
                setLocation(computeScreenX(panel), computeScreenY(panel));
            }
        };
		
		if (SwingUtilities.isEventDispatchThread())
			updater.run();
		else
			SwingUtilities.invokeLater(updater);
	}

	/**
	 * Returns the value of the specified field of the specified object.
	 * 
	 * @param subject An object containing the field.
	 * @param fieldName The field whose value we want to get.
	 */
	static Object getFieldValue(Object subject, String fieldName) 
		throws NoSuchFieldException, IllegalAccessException {
		Field field = findField(subject, fieldName);
		
		boolean madeAccessible;
		// Non-public fields are opened only for the duration of the read; the finally block resets
		// the flag even if get() throws.
		if (madeAccessible = !Modifier.isPublic(field.getModifiers()))
			field.setAccessible(true);
		try {
			return field.get(subject);
		} finally {
			if (madeAccessible)
				field.setAccessible(false);
		}
	}
	
	/**
	 * Sets the value of the specified field of the specified object.
	 * 
	 * @param subject An object containing the field.
	 * @param fieldName The field whose value we want to set.
	 * @param value The value for the field.
	 */
	static void setFieldValue(Object subject, String fieldName, Object value) 
			throws NoSuchFieldException, IllegalAccessException {
		Field field = findField(subject, fieldName);
			
		boolean madeAccessible;
		// Accessibility is restored in the same way as in getFieldValue().
		if (madeAccessible = !Modifier.isPublic(field.getModifiers()))
			field.setAccessible(true);
		try {
			field.set(subject, value);
		} finally {
			if (madeAccessible)
				field.setAccessible(false);
		}
	}

	/**
	 * Finds the declared field with the given name in the top-level class of the object.
	 * For agents, the superclasses outside the engine package are searched too.
	 * 
	 * @param subject An object containing the field.
	 * @param fieldName The field we are seeking.
	 */
	private static Field findField(Object subject, String fieldName) 
			throws NoSuchFieldException {
		// tries declared field
		Class<?> cls = EngineHelpers.getTopLevelClass(subject);
		do {
			try {
				return cls.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				// Only agents climb the hierarchy, and the search stops with the original
				// exception at the first superclass whose package is the engine's, so fields of
				// engine base classes are never returned.
				if (subject instanceof Agent) {
					// tries superclasses
					if (!((cls = cls.getSuperclass()).getCanonicalName().startsWith(
							"com.xj.anylogic.engine."))) continue;
					else
						throw e;
				} else
					throw e;
			}
		} while (true);
	}
	
	/**
	 * Finds the declared method with the given name and parameters in the top-level
	 * class of the object. For agents, the superclasses outside the engine package
	 * are searched too.
	 * 
	 * @param subject An object containing the method.
	 * @param methodName Name of the method we are seeking.
	 * @param params Parameter list.
	 */
	static Method findMethod(Object subject, String methodName, Class<?>... params)
			throws NoSuchMethodException {
		// tries declared method
		Class<?> c = EngineHelpers.getTopLevelClass(subject);
		do {
			try {
				return c.getDeclaredMethod(methodName, params);
			} catch (NoSuchMethodException e) {
				// The search stops at the engine package in the same way as findField(), so engine
				// base-class methods are not found.
				if (subject instanceof Agent) {
					// tries superclasses
					if (!((c = c.getSuperclass()).getCanonicalName().startsWith(
							"com.xj.anylogic.engine.")))
						continue;
					else 
						throw e;
				} else
					throw e;
			}
		} while (true);
	}

	final Presentable getPresentable() {
		return presentable;
	}
	
	@Override
	public final String getName() {
		return fieldName;
	}
	
	private void removeSelf() {
		Container parent = getParent();
		parent.remove(this);
		// Repainting the parent clears the area that the bubble covered.
		parent.repaint();
	}
	
	final void deactivate() {
		active = false;
	}
	
	// returns true if the panel is still active and
	// attached to the given model coordinates
	final boolean matchesPosition(double x, double y) {
		// Exact double comparison: a panel matches only the anchor it was created with.
		return active && modelX == x && modelY == y; 
	}

	// switches between text, chart and editor views
	void showView(int view) {
		JComponent newContent;
		switch (view) {
		case VIEW_TEXT: 
			newContent = getTextScroll(); break;
		case VIEW_CHART:
			newContent = getChartComponent(); break;
		case VIEW_EDITOR:
			newContent = getEditorPanel(); 
			
			// brings up current value of the field
			String contentStr;
			try {
				Object obj = getFieldValue(presentable, fieldName);
				
				// used for display and editing, 'null' may be the same as the empty string
				contentStr = obj != null? String.valueOf(obj) : nullable? "null" : "";
				
				// 'textValue' also serves as editability indicator for the text field
				textValue = contentStr;
			} catch (Exception e) {
				textValue = null;
				contentStr = e instanceof IllegalAccessException?
						Messages.noAccess :
						String.format(Messages.readErrorFormat, 
							EngineHelpers.getTopLevelClass(presentable), e);
			}
				
			// Entering the editor resets the message label to the plain type name, even after a
			// previous error.
			messageLabel.setText(typeName());
			messageLabel.setForeground(Color.black);
			textField.setEditable(textValue != null);
			textField.setText(contentStr); 
			
			break;
		default: 
			throw new IllegalStateException();
		}
		// Re-selecting the current view ends here after the editor text refresh above, with no
		// relayout.
		if (content == newContent)
			return;
		
		if (content != null)
			remove(content);
		add(newContent);
		setComponentZOrder(newContent, 0); // moves content to front
		content = newContent;
		update();
		updateContentBounds();
		if (chartSize != null) {
			// For example, a chartSize of 245×160 with the plot component laid out at 200×120
			// grows the bubble by 45×40 so the plot area gets its preferred size.
			chartSize.width = Math.max(0, chartSize.width - plot.getJComponent().getWidth());
			chartSize.height = Math.max(0, chartSize.height - plot.getJComponent().getHeight());
			if (chartSize.width > 0 || chartSize.height > 0) {
				width += chartSize.width;
				height += chartSize.height;
				setSize(getTotalWidth(), getTotalHeight());
			} 
		} else if (newContent == chartComponent && plot != null) {
			// Without a chartSize, the chart view only enforces the margins computed in
			// getChartComponent(), and the editor view enforces 151×70.
			if (width < chartMinWidth || height < chartMinHeight) {
				width = Math.max(width, chartMinWidth);
				height = Math.max(height, chartMinHeight);
				setSize(getTotalWidth(), getTotalHeight());
			}
		} else if (newContent == editorPanel && 
				(width < MIN_EDITOR_WIDTH || height < MIN_EDITOR_HEIGHT)) {
			width = Math.max(width, MIN_EDITOR_WIDTH);
			height = Math.max(height, MIN_EDITOR_HEIGHT);
			setSize(getTotalWidth(), getTotalHeight());
		}
		repaint();
		// Selecting all the text lets the first keystroke replace the old value.
		if (view == VIEW_EDITOR) {
			textField.selectAll();
			textField.requestFocus();
		}
	}
	
	/**
	 * The NoScrollTextArea keeps text updates from scrolling the view, and the null highlighter
	 * prevents a visible selection in the read-only text.
	 */
	private JScrollPane getTextScroll() {
		if( textScroll == null ) {
			textArea = new NoScrollTextArea(this);
			textArea.setBackground(paleColor);
			textArea.setForeground(UtilitiesColor.BLACK);
		    textArea.setFont(GraphicsUtils.textFont);
		    textArea.setEditable(false);
		    textArea.setHighlighter(null);
		    textArea.setComponentPopupMenu(popupMenu);
		    
			textScroll = new JScrollPane(textArea);
		    textScroll.getViewport().setBackground(null);
		    textScroll.setBackground(paleColor);
			textScroll.setBorder(BorderFactory.createEmptyBorder());
		}
		return textScroll;
	}
	
	/**
	 * Tries a companion field named "_ds_" plus the field name before the field itself. A DataSet
	 * or a DataSet array becomes a Plot; any other value, or any failure while building the Plot,
	 * falls back to a HistoryChart. If that read also fails, the result stays null.
	 */
	private JComponent getChartComponent() {
		if( chartComponent == null ) {
			try {
				Object value = null;
				try {
					value = getFieldValue(presentable, "_ds_"+fieldName);	
				} catch (Exception e) { }
				if (value == null) {
					try {
						value = getFieldValue(presentable, fieldName);
					} catch (Exception e) { }
				}
				if (value instanceof DataSet || value instanceof DataSet[]) {
					try {
						String tooMuch = null;
						
						List<DataSet> datasets;
						List<String> seriesNames;
						List<Chart2DPlot.Appearance> seriesAppearances;
						double minY;
						double maxY;
						double maxX;
						
						// single series
						if (value instanceof DataSet) {
							DataSet data = (DataSet)value;
							datasets = new ArrayList<DataSet>(1);
							datasets.add(data);
							seriesNames = new ArrayList<String>(1);
							seriesNames.add(fieldName);
							seriesAppearances = new ArrayList<Chart2DPlot.Appearance>(1);
							seriesAppearances.add(new Chart2DPlot.Appearance(
									Color.getHSBColor(0.6f, 1f, 0.7f),
									true,
									Chart.INTERPOLATION_LINEAR,
									0.5f,
									Chart.POINT_NONE));
							minY = data.getYMin();
							maxY = data.getYMax();
							maxX = data.getXMax();
						} else {
							// multiple series
							DataSet[] dataArray = (DataSet[])value;
							// At most 100 series are drawn; a note label reports the cut.
							int numberOfSeries = Math.min(dataArray.length, 100);
							datasets = new ArrayList<DataSet>(numberOfSeries);
							seriesNames = new ArrayList<String>(numberOfSeries);
							seriesAppearances = new ArrayList<Chart2DPlot.Appearance>(numberOfSeries);
							
							// Series names come from the dimensions of the field itself, so a
							// field that is not a HyperArray throws here and the chart falls back
							// to HistoryChart.
							Object array = getFieldValue(presentable, fieldName);
							StringBuilder seriesName = new StringBuilder(fieldName);
							
							if (!(array instanceof HyperArray))
								throw new Exception();
							HyperArray hyperArray = (HyperArray)array;
							com.xj.anylogic.engine.Dimension[] dims = hyperArray.getDimensions();
							
							// obtains series names
							for (int ser = 0; ser < numberOfSeries; ++ser) {
								// The series index is split into indices in mixed radix, first
								// dimension fastest; with dimension sizes 2 and 3, series 4 gives
								// position 4%2 = 0 in the first dimension, then 2%3 = 2 in the
								// second.
								int se = ser;
								seriesName.append('['); 
								for (int dim = 0; dim < dims.length; ++dim) {
									com.xj.anylogic.engine.Dimension d = dims[dim];
									seriesName.append(d.getIndexNameByPosition(se%d.size()));
									if (dim+1 < dims.length)
										seriesName.append(',');
									se /= d.size();
								}
								seriesName.append(']');
								seriesNames.add(seriesName.toString());
								// Cuts the builder back to the bare field name for the next
								// series.
								seriesName.delete(fieldName.length(), seriesName.length());
							}
							
							minY = Double.POSITIVE_INFINITY;
							maxY = Double.NEGATIVE_INFINITY;
							maxX = Double.NEGATIVE_INFINITY;
							for (int ser = 0; ser < numberOfSeries; ++ser) {
								DataSet data = dataArray[ser];
								minY = Math.min(minY, data.getYMin());
								maxY = Math.max(maxY, data.getYMax());
								maxX = Math.max(maxX, data.getXMax());
								datasets.add(data);
								// Hues are spread from 0.6 by 1/n; with 4 series, H is 0.6, 0.85,
								// 1.1 and 1.35, and getHSBColor uses only the fractional part.
								float H = 0.6f+((float)ser)/numberOfSeries;
								float S = 1.0f;
								float B = 0.7f;
								seriesAppearances.add(new Chart2DPlot.Appearance(
										Color.getHSBColor(H, S, B),
										true,
										Chart.INTERPOLATION_LINEAR,
										0.5f,
										Chart.POINT_NONE));
							}
						
							if (numberOfSeries < hyperArray.size())
								tooMuch = String.format(Messages.seriesLimitNote, numberOfSeries);
						}
							
						// Multi-series charts reserve 25 px for a legend placed south of the plot.
						int extra = value instanceof DataSet[]? 25 : 0;
						
						Font font = GraphicsUtils.chartFont();
						int maxLabelWidth = 20;
						FontRenderContext frc = GraphicsUtils.fontRenderContext.get();
						// When maxY is infinite, the default 20 px width for the Y labels is kept.
						if (!Double.isInfinite(maxY))
							maxLabelWidth = (int)Math.max(
									font.getStringBounds(Utilities.format(minY), frc).getWidth(),
									font.getStringBounds(Utilities.format(maxY), frc).getWidth());
						int yAxsLabelHeight = (int)font.getLineMetrics("A,0%", frc).getHeight();
						int keyLabelHeight = yAxsLabelHeight/2 + 4;
						int xAxsLabelLength = (!Double.isInfinite(maxX)? 
								(int)(font.getStringBounds(Utilities.format(maxX), frc).getWidth()/2.0) : 
								8) + 10;
						
						// The left margin fits the wider of the min/max Y labels, the right margin
						// fits half of the last X label, and the bottom margin fits one label
						// line, each with 10 px to spare.
						int marginLeft = maxLabelWidth+10;
						int marginBottom = yAxsLabelHeight+10;
						int marginsX = marginLeft + xAxsLabelLength;
						int marginsY = keyLabelHeight + marginBottom + extra;
						
						// The plot area starts at 100×100 inside these margins.
						int width = marginsX + PLOT_MARGIN_X;
						int height = marginsY + PLOT_MARGIN_Y;
						plot = new Plot(
								presentable, 
								false, 0, 0, width, height,
								fillColor,
								null,
								marginLeft, keyLabelHeight, PLOT_MARGIN_X, PLOT_MARGIN_Y,
								paleColor, frameColor, UtilitiesColor.black, 
								extra,
								extra > 0? Chart.SOUTH : Chart.NONE,
								Chart.SCALE_AUTO, 0, 0,
								Chart.SCALE_AUTO, 0, 0,
								Chart.GRID_DEFAULT, Chart.GRID_DEFAULT,
								frameColor, UtilitiesColor.black, 
								datasets, seriesNames, seriesAppearances);
						
						if (tooMuch != null) {
							JPanel noteComponent = new JPanel(new BorderLayout(0, 0));
							noteComponent.setOpaque(false);
							noteComponent.setBackground(null);
							JLabel noteLabel = new JLabel(tooMuch);
							noteLabel.setOpaque(false);
							noteLabel.setBackground(null);
							noteComponent.add(noteLabel, BorderLayout.NORTH);
							noteComponent.add(plot.getJComponent(), BorderLayout.CENTER);
							chartComponent = noteComponent;
						} else {
							chartComponent = plot.getJComponent();
						}
						
						chartSize = new Dimension(width, height);	
						// The bubble must hold the margins, the 6 px padding on each side and,
						// across the title row, three 13 px icon slots: marginsX + 51 in total.
						chartMinWidth = marginsX + PADDING + 3*(ICON_SIZE+GAP) + PADDING;
						// Vertically, the minimum is marginsY + 26: the padding (6+6), the title
						// row (11+2) and 1 px to spare.
						chartMinHeight = marginsY + PADDING + ICON_SIZE + GAP + PADDING + 1;
					} catch (Exception e) { }
				}
				
				// falls back to a chart of the sampled values
				if (chartComponent == null)  {
					int ser;
					Object current = getFieldValue(presentable, fieldName);
					if (current instanceof HyperArray)
						ser = ((HyperArray)current).getData().length;
					else
						ser = 1;
					chartComponent = new HistoryChart(ser);
				}
				
				chartComponent.setComponentPopupMenu(popupMenu);
			} catch (Exception e) { }
		}
		return chartComponent;
	}
	
	/**
	 * Ring buffer of up to 500 samples, each holding a time and one value per series. writeIndex
	 * is the next slot to write and full marks a wrap, so the oldest sample is at writeIndex when
	 * full and at 0 otherwise. minValue and maxValue only widen, including over samples that were
	 * later overwritten.
	 */
	private final class HistoryChart extends JComponent implements MouseListener {
		private static final long serialVersionUID = 2899140505131674205L;
		private double[][] history; 
		private double[] times = new double[HISTORY_LENGTH]; // times of series
		private Color[] seriesColors;
		private int writeIndex = 0;
		private boolean full = false;
		private double minValue = Double.POSITIVE_INFINITY;
		private double maxValue = Double.NEGATIVE_INFINITY;
		
		HistoryChart(int series) {
			super();
			// The number of series is fixed at construction; a HyperArray whose length later
			// changes no longer fits these rows.
			history = new double[HISTORY_LENGTH][series];
			seriesColors = new Color[series];
			for (int ser = 0; ser < series; ++ser) {
				float H = 0.6f+ser/(float)series;
				float S = 1.0f;
				float B = 0.7f;
				seriesColors[ser] = Color.getHSBColor(H, S, B);
			}
			addMouseListener(this);
		}
		
		/**
		 * Copies as many values as the chart has series into the next slot and widens the value
		 * range.
		 */
		final void addSample(double[] values, double time) {
			// do not add values which are the same as the previous ones
			if (full || writeIndex > 0) {
				// The slot before writeIndex, wrapping around; when writeIndex is 0 and the buffer
				// is full, it is 499.
				int lastIndex = (HISTORY_LENGTH+writeIndex-1)%HISTORY_LENGTH;
				if (Arrays.equals(values, history[lastIndex]) && time == times[lastIndex])
					return;
			}
			
			for (double y : values) {
				if (y < minValue)
					minValue = y;
				if (maxValue < y)
					maxValue = y;
			}
			System.arraycopy(values, 0, history[writeIndex], 0, history[writeIndex].length);
			times[writeIndex] = time;
			++writeIndex;
			if (writeIndex == HISTORY_LENGTH) {
				full = true;
				writeIndex = 0;
			}
			repaint();
		}
		
		/**
		 * Single-series variant that writes only column 0.
		 */
		final void addValue(double y, double time) {
			// do not add the same values as the previous ones
			if (full || writeIndex > 0) {
				int last = (HISTORY_LENGTH+writeIndex-1)%HISTORY_LENGTH;
				if (y == history[last][0] && time == times[last])
					return; 
			}

			if (y < minValue)
				minValue = y;
			if (maxValue < y)
				maxValue = y;
			history[writeIndex][0] = y;
			times[writeIndex] = time;
			++writeIndex;
			if (writeIndex == HISTORY_LENGTH) {
				full = true;
				writeIndex = 0;
			}
			repaint();
		}
		
		@Override
		public String toString() {
			// Produces one line per sample, oldest first: the time followed by tab-separated
			// values. It returns null when no samples exist; the Copy menu item copies this text.
			if (full || writeIndex != 0) {
				StringBuilder sb = new StringBuilder();
				// Walks the ring from the oldest slot and stops after writing the newest.
				for (
						int i = full? writeIndex : 0, 
								last = (HISTORY_LENGTH+writeIndex-1)%HISTORY_LENGTH; 
						; 
						i = (i+1)%HISTORY_LENGTH) {
					sb.append(times[i]);
					for (double value : history[i])
						sb.append('\t').append(value);
					sb.append(EngineHelpers.lineSeparator);
					if (i == last)
						break;
				}
				return sb.toString();
			} else
				return null;
		}
		
		@Override
		public final void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D)g;
			int w = this.getWidth();
			int h = this.getHeight();
			// The bottom 10 px are kept for the time labels.
			int sh = h-10; // leaves space for the limit values
			
			g2d.setColor(paleColor); 
			g2d.fillRect(0, 0, w-1, sh-1);
			
			g2d.setStroke(thinStroke);
			g2d.setColor(borderColor); 
			g2d.drawRect(0, 0, w-1, sh-1);
			
			// A line needs at least two samples.
			if (!full && writeIndex < 2)
				return;
			
			g2d.setClip(0, 0, w-1, h-1);
			
			int first = full? writeIndex : 0;
			int last = (HISTORY_LENGTH+writeIndex-1)%HISTORY_LENGTH;
			// Times map linearly onto the width; for example, times 0..10 on a 200 px chart give
			// scaleX = 20. Equal times collapse every point to x = 0.
			double scaleX = times[last] != times[first]? 
					w/(times[last]-times[first]) : 0;
			double scaleY = maxValue != minValue?
					sh/(maxValue-minValue) : 0;
			g2d.setStroke(thinStroke);
			g2d.setColor(UtilitiesColor.DARK_BLUE);
			for (
					int i = first; 
					;
					) {
				int next = (i+1)%HISTORY_LENGTH;
				
				int X1 = (int)((times[i]-times[first])*scaleX);
				int X2 = (int)((times[next]-times[first])*scaleX);
				
				for (int ser = 0; ser < history[0].length; ++ser) {
					// Larger values are drawn higher, measured down from maxValue; a flat history
					// is drawn at mid-height.
					int Y1 = maxValue != minValue? (int)((maxValue-history[i][ser])*scaleY) : sh/2;
					int Y2 = maxValue != minValue? (int)((maxValue-history[next][ser])*scaleY) : sh/2;
					// Segments of zero length are skipped.
					if (X2 != X1 || Y2 != Y1) {
						g2d.setColor(seriesColors[ser]);
						g2d.drawLine(X1, Y1, X2, Y2);
					}
				}
				i = next;
				
				if (i == last)
					break;
			}
			
			// paints labels
			g2d.setFont(GraphicsUtils.smallFont);
			g2d.setColor(UtilitiesColor.BLACK);
			// Shows the max and min values at the top and bottom, or one mid-height label when
			// they are equal, plus the first and last times along the bottom.
			if (maxValue != minValue) {
				g2d.drawString(Utilities.format(maxValue), 2, 10);
				g2d.drawString(Utilities.format(minValue), 2, h-13);
			} else
				g2d.drawString(Utilities.format(maxValue), 2, sh/2-3);
			g2d.drawString(Utilities.format(times[first]), 2, h-2);
			FontRenderContext frc = g2d.getFontRenderContext();
			String lastLabel = Utilities.format(times[last]);
			g2d.drawString(lastLabel, w - 
					(int)g2d.getFont().getStringBounds(lastLabel, frc).getWidth()-2, h-2);
			
			g2d.setClip(null);
		}
		
		@Override
		public final void mousePressed(MouseEvent e) {
		}

		@Override
		public final void mouseReleased(MouseEvent e) {
		}

		@Override
		public final void mouseClicked(MouseEvent e) {
		}

		@Override
		public final void mouseEntered(MouseEvent e) {
		}

		@Override
		public final void mouseExited(MouseEvent e) {
		}
	}
	
	/**
	 * The text field sits at the top and the message label below it, and the label takes the spare
	 * vertical space.
	 */
	private JPanel getEditorPanel() {
		if( editorPanel == null ) {
			textField = new JTextField(); // width is set later
			
			// uses a monospaced font of the same style and size
			Font font = textField.getFont();
			if (font != null)
				textField.setFont(new Font("Monospaced", font.getStyle(), font.getSize()));
			textField.addKeyListener(this);
			textField.addFocusListener(this);
			
			messageLabel = new JLabel(); // width is set later
			
			editorPanel = new JPanel(new GridBagLayout());
			editorPanel.setBackground(fillColor);
			editorPanel.add(textField, new GridBagConstraints(0, 0, 1, 1, 1, 0,
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
					new Insets(0, 0, 0, 0),	0, 0));	// no margins
			editorPanel.add(messageLabel, new GridBagConstraints(0, 1, 1, 1, 1, 1,
					GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, 
					new Insets(0, 0, 0, 0),	0, 0));	// no margins
		}
		return editorPanel;
	}
	
	/**
	 * Runs on Enter and when focus is lost. An unchanged or unreadable value returns to the text
	 * view, and invalid input keeps the editor open with the message that is already shown. A
	 * valid value is queued for writing, and the view switches back only when RefreshTask runs.
	 */
	private void commitEdit() {
		final String str = textField.getText();
		
		// returns to the text view if the value is not editable
		// (textValue is essentially the 'editable' flag)
		// or the user has not changed the value
		if (textValue == null || textValue.equals(str)) {
			showView(VIEW_TEXT);
			return;
		}
		
		// ignores validation errors
		if (checkInput(str) != null)
			return;
		
		final String oldValue = textValue;
		try {
			// Setting textValue first drops the asterisk from the title while the write is
			// pending; the catch block restores it if parsing or queuing fails.
			textValue = str;
			
			// the reset keyword is taken literally for strings only
			if (type != TYPE_STRING && str.equalsIgnoreCase(resetKeyword)) {
				presentable.getPresentation().openHomePage();
				showView(VIEW_TEXT);
				return;
			}
						
			// throws an exception in case of problems (does nothing)
			final Object value = parseValue(str);
			
			// the value is written by the model action queue
			final Experiment experiment = presentable.getExperiment();
			// Writing happens later on the model side, under the experiment mutexes, through
			// ValueWriter.
			experiment.mutexModelActionQueue.execute(
					new ValueWriter(this, experiment, value));
		} catch (Exception e) {
			textValue = oldValue;
			messageLabel.setText(String.valueOf(e.getLocalizedMessage()));
			messageLabel.setForeground(Color.red);
		}	
	}
		
	// throws an exception in case of problems, does not do validation
	private Object parseValue(String input) {
		// for retaining nulls with non-primitive types
		if (type == TYPE_STRING) // makes an exception and parses string as a string
			return "null".equals(input)? null : input;
		else if (nullable && "null".equals(input))
			return null;
		
		// non-string values other than characters cannot start or end with whitespace
		if (type != TYPE_CHAR)
			input = input.trim();
		switch (type) {
			case TYPE_DOUBLE:
				return Double.valueOf(input);
			case TYPE_INT:
				return Integer.valueOf(input);
			case TYPE_BOOLEAN:
				// Any input that is not recognised as true becomes false, so checkInput() has to
				// reject garbage before this runs.
				boolean b = input.length() > 0 &&
						(EngineHelpers.startsWithIgnoreCase("true", input) ||
						EngineHelpers.startsWithIgnoreCase("yes", input) ||
						"1".equals(input));
				return Boolean.valueOf(b);
			case TYPE_LONG:
				return Long.valueOf(input);
			case TYPE_FLOAT:
				return Float.valueOf(input);
			case TYPE_SHORT:
				return Short.valueOf(input);
			case TYPE_BYTE:
				return Byte.valueOf(input);
			case TYPE_CHAR:
				// checkInput() has already ensured that the input is exactly one character.
				return input.charAt(0);
			default:
				return null;
		}
	}
	
	// returns an error message, or null if the input is valid
	private String checkInput(String input) {
		// does not do whitespace validation for string input 
		if (type == TYPE_STRING)
			return null;
		
		if (type == TYPE_BOOLEAN) {
			// ignores leading and trailing whitespace
			String trimmed = input.trim();
			// Accepts everything that parseValue() turns into true, the false forms and "0", and
			// also "null" for a boxed Boolean.
			return trimmed.length() > 0 && (Boolean.TRUE.equals(parseValue(trimmed)) ||
					EngineHelpers.startsWithIgnoreCase("false", trimmed) ||
					EngineHelpers.startsWithIgnoreCase("no", trimmed) ||
					"0".equals(trimmed) ||
					(nullable && "null".equals(input)))?
				null : Messages.invalidBoolean;
		}
		
		if (type == TYPE_CHAR) {
			return input.length() == 1 || (nullable && "null".equals(input))?
					null : Messages.invalidChar;
		}
		
		// empty input is rejected for numbers
		if (input.trim().length() == 0)
			return Messages.emptyNumber;
		
		// allows the special reset keyword
		if (input.equalsIgnoreCase(resetKeyword))
			return null;
		
		// tries to parse the value and extracts a message from the exception
		try {
			parseValue(input);
			return null;
		} catch (NumberFormatException e) {
			String message = "";
			// For example, for an int, "abc" gives invalidNumber, while "99999999999" matches the
			// integer pattern and gives numberOutOfRange.
			if (e.getMessage() != null && e.getMessage().startsWith("For input string: \"")) {
				switch (type) {
				case TYPE_INT:
				case TYPE_LONG: 
					// an integer that does not fit into the type
					if (integerPattern.matcher(input).matches()) {
						message = Messages.numberOutOfRange;
						break;
					}
				// INT or LONG input that is not a plain integer falls through to here.
				default:
					message = Messages.invalidNumber;
					break;
				}
			} else
				message = e.getLocalizedMessage();
				
			return message;
		} catch (Exception e) {
			return e.getLocalizedMessage();
		}
	}
	
	// textual representation of the type for the editor message
	private String typeName() {
		if (valueType != null)
			return Messages.typeLabel + ": " + valueType.getSimpleName();
		else
			return "";
	}
	
	/**
	 * Maps primitive and boxed forms of the same type to one code; any other class is TYPE_OTHER.
	 */
	private static int typeCodeOf(Class<?> type) {
		if (!type.equals(double.class) && !type.equals(Double.class)) {
			if (!type.equals(int.class) && !type.equals(Integer.class)) {
				if (!type.equals(boolean.class) && !type.equals(Boolean.class)) {
					if (type.equals(String.class))
						return TYPE_STRING;
					if (type.equals(long.class) || type.equals(Long.class))
						return TYPE_LONG;
					if (type.equals(float.class) || type.equals(Float.class))
						return TYPE_FLOAT;
					if (type.equals(short.class) || type.equals(Short.class))
						return TYPE_SHORT;
					if (type.equals(byte.class) || type.equals(Byte.class))
						return TYPE_BYTE;
					if (type.equals(char.class) || type.equals(Character.class))
						return TYPE_CHAR;
					
					return TYPE_OTHER;
				}
				return TYPE_BOOLEAN;
			}
			return TYPE_INT;
		}
		return TYPE_DOUBLE;
	}
	
	// positions the content below the title bar
	private void updateContentBounds() {
		if (content == null)
			return;
		
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
			    @Override
			    public final void run() {
			    	updateContentBounds();
			    }
			});
			return;
		}
		
		content.setBounds(getOffsetX()+PADDING, getOffsetY()+PADDING+ICON_SIZE+GAP, 
				width-PADDING-PADDING, height-PADDING-PADDING-ICON_SIZE-GAP);
		content.validate();
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		
		// Parent animation parameter 1 turns antialiasing on or off.
		boolean smoothing = ((Panel)getParent()).
			isAnimationParameterEnabled(1);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, smoothing
			? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		
		// Drawing below is in bubble coordinates, since the bubble starts at
		// getOffsetX()/getOffsetY() within the component.
		g2d.translate(getOffsetX(), getOffsetY());
		
		// paints the frame, and the arrow towards the anchor point
		// when the panel is moved away from it
		g2d.setStroke(thinStroke);
		g2d.setColor(frameColor);
		g2d.drawRoundRect(0, 0, width-1, height-1, CORNER_RADIUS, CORNER_RADIUS);
		
		// The arrow is drawn only when the anchor lies outside the bubble's box; for example,
		// offsetX 20 puts the anchor 20 px to the left of the bubble.
		if (offsetX > 0 || offsetX < -width || offsetY > 0 || offsetY < -height) {
			// determines orientation for 3rd point of triangle
			if (offsetX >= 0 && offsetY >= 0 ||
					offsetX <= -width && offsetY <= -height) {
				arrowX[0] = width/2+7; arrowY[0] = height/2-7;
				arrowX[2] = width/2-7; arrowY[2] = height/2+7;
			} else if (offsetX <= -width && offsetY >= 0 ||
					offsetX >= 0 && offsetY <= -height) {
				arrowX[0] = width/2-7; arrowY[0] = height/2-7;
				arrowX[2] = width/2+7; arrowY[2] = height/2+7;
			} else if (-width <= offsetX && offsetX  <= 0) {  // both comparisons can be true
				arrowX[0] = width/2-7; arrowY[0] = height/2;
				arrowX[2] = width/2+7; arrowY[2] = height/2;
			} else if (-height <= offsetY && offsetY <= 0) {
				arrowX[0] = width/2; arrowY[0] = height/2-7;
				arrowX[2] = width/2; arrowY[2] = height/2+7;
			}
			// The tip is the anchor: the component origin is the anchor plus min(offset, 0), and
			// the bubble starts at max(offset, 0), so the anchor is at -offset here.
			arrowX[1] = - offsetX;
			arrowY[1] = - offsetY;
			
			// draws triangle
			g2d.setColor(fillColor);
			g2d.fillPolygon(arrowX, arrowY, 3);
			g2d.setColor(frameColor);
			g2d.drawPolyline(arrowX, arrowY, 3);
		}
		
		// The fill is drawn after the arrow and inset by 1 px, so it covers the arrow's base while
		// leaving the frame line visible.
		g2d.setColor(fillColor);
		g2d.fillRoundRect(1, 1, width-2, height-2, CORNER_RADIUS, CORNER_RADIUS);
		
		// The three icon slots, each 13 px apart, end at the right padding; in a 100 px bubble
		// they start at x = 57, 70 and 83.
		int iconX = width-PADDING-2*(ICON_SIZE+GAP)-ICON_SIZE;
		Image image;
		if (content == textScroll) {
			// From the text view, the first icon offers the chart and is faded for non-numeric
			// values; from the other views, it offers the text view.
			image = numeric? 
					(firstIconHover? imageSet.inspectChartTinted : imageSet.inspectChartImage) :
					imageSet.inspectChartFaded;
		} else {
			image = firstIconHover? imageSet.inspectTextTinted : imageSet.inspectTextImage;
		}
		g2d.drawImage(image, iconX, PADDING, null);
		iconX += ICON_SIZE+GAP;
		
		image = type != TYPE_OTHER? 
				(secondIconHover? imageSet.inspectEditTinted : imageSet.inspectEditImage) :
				imageSet.inspectEditFaded;
		g2d.drawImage(image, iconX, PADDING, null);
		iconX += ICON_SIZE+GAP;
		
		image = closeIconHover? imageSet.inspectCloseTinted : imageSet.inspectCloseImage;
		g2d.drawImage(image, iconX, PADDING, null);
		
		int iconSize;
		// The corner handle is enlarged and recoloured while hovered or dragged.
		if (resizeHover || dragResizing) {
			iconSize = ICON_SIZE+GAP+2;
			g2d.setColor(UtilitiesColor.ROYAL_BLUE);
		} else {
			iconSize = ICON_SIZE;
			g2d.setColor(frameColor);
		}
		g2d.fillRect(width-iconSize, height-CORNER_SIZE, iconSize, CORNER_SIZE);
		g2d.fillRect(width-CORNER_SIZE, height-iconSize, CORNER_SIZE, iconSize);
		
		int titleW = width - PADDING - PADDING - 3*(ICON_SIZE+GAP);
		if (titleHover || dragMoving) { // highlights the title while hovered or dragged
			g2d.setColor(UtilitiesColor.GOLD);
			g2d.fillRect(PADDING, PADDING, titleW, ICON_SIZE);
		}
		
		// name of the parameter 
		g2d.setColor(UtilitiesColor.BLACK);
		g2d.setFont(GraphicsUtils.titleFont);
		g2d.setClip(PADDING, PADDING, titleW, ICON_SIZE);
		// An asterisk marks editor text that differs from the stored value.
		g2d.drawString(content == editorPanel && textValue != null && !textValue.equals(textField.getText())?
				fieldName + "*" : fieldName, PADDING+1, PADDING+ICON_SIZE-GAP);
		g2d.setClip(null);
		
		g2d.translate(-getOffsetX(), -getOffsetY());
	}
	
	/**
	 * Keeps the overlay over the bubble, without the arrow area, and the content in place on every
	 * move or resize.
	 */
	@Override
	public final void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		overlay.setBounds(getOffsetX(), getOffsetY(), this.width, this.height);
		updateContentBounds();
	}

	@Override
	@AnyLogicInternalAPI
	public final void mousePressed(MouseEvent e) {
		getParent().setComponentZOrder(this, 0); // moves this panel to front
		getParent().repaint();
		
		int eX = e.getX();
		int eY = e.getY();
		
		// Start point in parent coordinates: the overlay-relative event position plus the
		// overlay's offset and the panel's location, so it stays valid while the panel moves
		// during the drag.
		dragStartX = eX + getOffsetX() + getX();
		dragStartY = eY + getOffsetY() + getY();
		startOffsetX = offsetX;
		startOffsetY = offsetY;
		startWidth = width;
		startHeight = height;
		
		if (isOverResizeHandle(eX, eY)) {
			dragResizing = true;
			return;
		}
		
		if (isOverTitle(eX, eY)) {
			// icons are handled by mouseClicked()
			dragMoving = true;
			return;
		}
	}
	
	@Override
	@AnyLogicInternalAPI
	public final void mouseReleased(MouseEvent e) {
		// Applies the release position as the final drag step.
		mouseDragged(e); // applying final state
		
		if (getCursor().getType() != Cursor.DEFAULT_CURSOR)
			setCursor(Presentation.DEFAULT_CURSOR);
		dragResizing = false;
		dragMoving = false;
	}

	@Override
	@AnyLogicInternalAPI
	public final void mouseClicked(MouseEvent e) {
		int X = e.getX();
		int Y = e.getY();
		// The first icon works for numeric fields, and in the editor, where it leads back to text.
		// It toggles between text and chart, and from the editor it also returns to text.
		if (isOverFirstIcon(X, Y) && (numeric || content == editorPanel)) {
			Dimension oldSize = getSize();
			showView(content != textScroll? VIEW_TEXT : VIEW_CHART);
			
			// injects mouse move event if size changed to update hover state and cursor
			if (!oldSize.equals(getSize()))
				mouseMoved(new MouseEvent(e.getComponent(), 
						MouseEvent.MOUSE_MOVED, e.getWhen(),
						e.getModifiers(), e.getX(), e.getY(), 0, false));
		} else if (isOverSecondIcon(X, Y) && type != TYPE_OTHER) {
			showView(content != editorPanel? VIEW_EDITOR : VIEW_TEXT);
		} else if (isOverCloseIcon(X, Y)) {
			removeSelf();
		}
    }

	@Override
	@AnyLogicInternalAPI
	public final void mouseEntered(MouseEvent e) {
	}

	// resets the hover state when the mouse leaves the panel
	@Override
	@AnyLogicInternalAPI
	public final void mouseExited(MouseEvent e) {
		if (titleHover || firstIconHover || secondIconHover || closeIconHover || resizeHover) {
			titleHover = false;
			firstIconHover = false;
			secondIconHover = false;
			closeIconHover = false;
			resizeHover = false;
			setCursor(Presentation.DEFAULT_CURSOR);
			
			repaint();
		}
	}

	@Override
	@AnyLogicInternalAPI
	public final void mouseDragged(MouseEvent e) {
		// Measured the same way as dragStartX, so dragging 30 px to the right gives deltaX = 30
		// whatever the panel has moved meanwhile.
		int deltaX = e.getX() + getOffsetX() + getX() - dragStartX;
		int deltaY = e.getY() + getOffsetY() + getY() - dragStartY;
		if (deltaX == 0 && deltaY == 0)
			return;
		
		if (dragResizing) {
			if (getCursor().getType() != Cursor.SE_RESIZE_CURSOR)
				setCursor(Presentation.RESIZE_CURSOR);
			
			boolean chart = content == chartComponent && plot != null;
			boolean editor = content == editorPanel;
			// New size is the start size plus the delta, kept at or above the minimum of the
			// current view.
			width = Math.max(
					chart? chartMinWidth : editor? MIN_EDITOR_WIDTH : MIN_WIDTH, 
					startWidth + deltaX);
			height = Math.max(
					chart? chartMinHeight : editor? MIN_EDITOR_HEIGHT : MIN_HEIGHT, 
					startHeight + deltaY);
			setSize(getTotalWidth(), getTotalHeight());
			repaint();
			return;
		}
		
		if (dragMoving) {
			if (getCursor().getType() != Cursor.MOVE_CURSOR)
				setCursor(Presentation.MOVE_CURSOR);
			
			// Moving changes only the offsets while the anchor stays fixed; for example, an offset
			// of 20 dragged by -150 becomes -130, which puts the bubble to the left of the anchor
			// and shows the arrow.
			offsetX = startOffsetX + deltaX;
			offsetY = startOffsetY + deltaY;

			setBounds(	computeScreenX((Panel)getParent()), 
						computeScreenY((Panel)getParent()),
						getTotalWidth(),
						getTotalHeight());
		}
	}

	@Override
	@AnyLogicInternalAPI
	public final void mouseMoved(MouseEvent e) {
		int eX = e.getX();
		int eY = e.getY();
		boolean repaintNeeded = false;
		boolean hover;
		
		// The resize check runs last, so its cursor wins when the hover state changes for both the
		// title and the resize handle.
		hover = isOverTitle(eX, eY);
		if (hover != titleHover) {
			titleHover = hover;
			repaintNeeded = true;
			setCursor(hover? Presentation.MOVE_CURSOR : Presentation.DEFAULT_CURSOR);
		}
		
		hover = isOverFirstIcon(eX, eY);
		if (hover != firstIconHover) {
			firstIconHover = hover;
			repaintNeeded = true;
		}
		
		hover = isOverSecondIcon(eX, eY);
		if (hover != secondIconHover) {
			secondIconHover = hover;
			repaintNeeded = true;
		}
		
		hover = isOverCloseIcon(eX, eY);
		if (hover != closeIconHover) {
			closeIconHover = hover;
			repaintNeeded = true;
		}
		
		hover = isOverResizeHandle(eX, eY);
		if (hover != resizeHover) {
			resizeHover = hover;
			repaintNeeded = true;
			setCursor(hover? Presentation.RESIZE_CURSOR : Presentation.DEFAULT_CURSOR);
		}
		
		if (repaintNeeded)
			repaint();
	}
	
	@Override
	@AnyLogicInternalAPI
	public final void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// The menu items set no action command, so the command is their text and is compared by
		// identity with the message strings they were built from.
		if (cmd == Messages.copyItem) {
			if (content == textScroll) {
				textArea.selectAll();
				textArea.copy();
			} else if (plot != null) {
				plot.copyToClipboard();
			} else {
				// The HistoryChart is copied as its tab-separated text.
				Utilities.copyToClipboard(chartComponent.toString());
			}
		} else if (cmd == Messages.closeItem) {
			removeSelf();
		}
	}

	@Override
	@AnyLogicInternalAPI
	public final void focusGained(FocusEvent e) {
	}

	@Override
	@AnyLogicInternalAPI
	public final void focusLost(FocusEvent e) {
		commitEdit();
	}

	@Override
	@AnyLogicInternalAPI
	public final void keyPressed(java.awt.event.KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			commitEdit();
	}

	@Override
	@AnyLogicInternalAPI
	public final void keyReleased(java.awt.event.KeyEvent e) {
		// Each keystroke revalidates the text, marks the field valid or invalid, and shows either
		// the type name or the error.
		updateEditorMessage();
	}

	@Override
	@AnyLogicInternalAPI
	public final void keyTyped(java.awt.event.KeyEvent e) {
		updateEditorMessage();
	}
	
	// updates type name and color coding for the editor message label
	private void updateEditorMessage() {
		String message = checkInput(textField.getText());
		ValidationStyles.setFieldValid(textField, message == null);
		
		if (message == null) {
			messageLabel.setText(typeName());
			messageLabel.setForeground(Color.black);
		} else {
			messageLabel.setText(message);
			messageLabel.setForeground(Color.red);
		}
	}
	
	/**
	 * Where the bubble starts inside the component: a positive offset, or 0 when the bubble lies
	 * left of or above the anchor.
	 */
	private int getOffsetX() {
		return offsetX <= 0? 0 : offsetX;
	}
	
	private int getOffsetY() {
		return offsetY <= 0? 0 : offsetY;
	}
	
	private int getScreenX() {
		return computeScreenX((Panel)getParent());
	}
	
	private int getScreenY() {
		return computeScreenY((Panel)getParent());
	}
	
	/**
	 * The component's left edge: the anchor's screen x shifted left by a negative offset.
	 */
	private int computeScreenX(Panel parent) {
		return parent.xToScreen(modelX) + (offsetX >= 0? 0 : offsetX);
	}
	
	private int computeScreenY(Panel parent) {
		return parent.yToScreen(modelY) + (offsetY >= 0? 0 : offsetY);
	}
	
	/**
	 * For example, with a width of 100, an offset of 20 gives 120, -50 gives 100 (the bubble
	 * covers the anchor), and -120 gives 120 (the bubble plus its gap to the anchor).
	 */
	private int getTotalWidth() {
		return offsetX >= 0? offsetX+width : (offsetX >= -width? width : -offsetX);
	}
	
	private int getTotalHeight() {
		return offsetY >= 0? offsetY+height : (offsetY >= -height? height : -offsetY);
	}
	
	/**
	 * Hit tests use bubble coordinates, the same as the overlay's events; the title runs from the
	 * padding up to the first icon slot.
	 */
	private boolean isOverTitle(int x, int y) {
		if (PADDING<=x && x<=width-PADDING-3*(ICON_SIZE+GAP) &&
			PADDING<=y && y<=PADDING+ICON_SIZE)
			return true;
		return false;
	}
	
	private boolean isOverFirstIcon(int x, int y) {
		if (width-PADDING-2*(ICON_SIZE+GAP)-ICON_SIZE <= x && x <= width-PADDING-2*(ICON_SIZE+GAP) &&
			PADDING <= y && y <= PADDING+ICON_SIZE)
			return true;
		return false;
	}
	
	private boolean isOverSecondIcon(int x, int y) {
		if (width-PADDING-2*ICON_SIZE-GAP <= x && x <= width-PADDING-ICON_SIZE-GAP &&
			PADDING <= y && y <= PADDING+ICON_SIZE)
			return true;
		return false;
	}
	
	private boolean isOverCloseIcon(int x, int y) {
		if (width-PADDING-ICON_SIZE <= x && x <= width-PADDING &&
			PADDING <= y && y <= PADDING+ICON_SIZE)
			return true;
		return false;
	}
	
	/**
	 * The corner handle is a 15 px square at the bottom-right of the bubble.
	 */
	private boolean isOverResizeHandle(int x, int y) {
		if (width-ICON_SIZE-CORNER_SIZE<=x && x<=width &&
			height-ICON_SIZE-CORNER_SIZE<=y && y<=height)	
			return true;
		return false;
	}
	
	// returns an object for storing the panel state 
	final ParameterState toState() {
		ParameterState state = new ParameterState();
		state.className = EngineHelpers.getTopLevelClass(presentable).getName();
		state.fieldName = fieldName;
		
		state.x = modelX;
		state.y = modelY;
		state.offsetX = offsetX;
		state.offsetY = offsetY;
		
		state.width = width;
		state.height = height;
		// 1 only while the chart is shown; the editor is saved as the text view.
		state.chartVisible = content != textScroll && content == chartComponent? 1 : 0;
		state.flags = flags;
		
		return state;
	}
	
	/**
	 * Serializable snapshot of one panel; className records the presentable's top-level class and
	 * flags keeps the read-only and link bits.
	 */
	static final class ParameterState implements Serializable {
		private static final long serialVersionUID = 4417305627943341065L;
		
		String className;
		String fieldName;
		double x;
		double y;
		int offsetX;
		int offsetY;
		int width;
		int height;
		int chartVisible; // 1 if true, 0 if false
		int flags;
	}
	
}
