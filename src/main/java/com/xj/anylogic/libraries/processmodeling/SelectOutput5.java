package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Set;

/**
 * {@link SelectOutput5} routes incoming agents to one of five alternative outputs.
 */
public class SelectOutput5<T extends Agent> extends DEBlockResCompatible implements ResourceCompatibleBlock
{

	/**
	 * Defines type of condition for routing agents to outputs.
	 * 
	 */
	public enum Type
	{
		/**
		 * First output whose condition is met will be used for subsequent processing of an agent
		 * 
		 */
		TYPE_CONDITIONS,

		/**
		 * Output will be chosen according to probabilities  defined in corresponding parameters
		 * 
		 */
		TYPE_PROBABILITIES,

		/**
		 * Output number for an agent is returned by {@link SelectOutput5#exitNumber(Agent)}.
		 * 
		 */
		TYPE_EXIT_NUMBER
	}

	/**
	 * Aliases of the enum values, so code using the block can write TYPE_CONDITIONS without the
	 * Type prefix.
	 */
	public static final Type TYPE_CONDITIONS = Type.TYPE_CONDITIONS;
	public static final Type TYPE_PROBABILITIES = Type.TYPE_PROBABILITIES;
	public static final Type TYPE_EXIT_NUMBER = Type.TYPE_EXIT_NUMBER;

	/**
	 * Type of condition for specifying which SelectOutput5 output alternative to choose
	 */
	public SelectOutput5.Type type;

	/**
	 * Condition used to decide whether the agent goes via {@link #out1}. Is used only
	 * when the type of condition is <b>TYPE_CONDITIONS</b>.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public boolean condition1(T agent)
	{
		return randomTrue(0.2);
	}

	/**
	 * If {@link #condition1(Agent)} is <code>false</code>, <b>condition2</b> is
	 * checked and, if the condition is fulfilled, the agent goes via {@link #out2}.
	 * Is used only when the type of condition is <b>TYPE_CONDITIONS</b>.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public boolean condition2(T agent)
	{
		return randomTrue(0.25);
	}

	/**
	 * If {@link #condition2(Agent)} is <code>false</code>, <b>condition3</b> is
	 * checked and, if the condition is fulfilled, the agent goes via {@link #out3}.
	 * Is used only when the type of condition is <b>TYPE_CONDITIONS</b>.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public boolean condition3(T agent)
	{
		return randomTrue(0.3333333333333333);
	}

	/**
	 * If {@link #condition3(Agent)} is <code>false</code>, <b>condition4</b> is
	 * checked and, if the condition is fulfilled, the agent goes via {@link #out4}.
	 * If {@link #condition4(Agent)} is <code>false</code> too, the agent goes via {@link #out5}.
	 * Is used only when the type of condition is <b>TYPE_CONDITIONS</b>.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public boolean condition4(T agent)
	{
		return randomTrue(0.5);
	}

	/**
	 * Probability that the agent will go via {@link #out1}. The sum of probabilities must be greater than zero.
	 * The value doesn't need to be normalized, as the probability will be calculated according to the following:
	 * <p>
	 * P(out_i) = probability_i / (probability_1 + probability_2 + probability_3 + probability_4 + probability_5)
	 * <br><br>
	 * Is used only when the type of condition is <b>TYPE_PROBABILITIES</b>.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public double probability1(T agent)
	{
		return 0.2;
	}

	/**
	 * Probability that the agent will go via {@link #out2}. The sum of probabilities must be greater than zero.
	 * The value doesn't need to be normalized, as the probability will be calculated according to the following:
	 * <p>
	 * P(out_i) = probability_i / (probability_1 + probability_2 + probability_3 + probability_4 + probability_5)
	 * <br><br>
	 * Is used only when the type of condition is <b>TYPE_PROBABILITIES</b>.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public double probability2(T agent)
	{
		return 0.2;
	}

	/**
	 * Probability that the agent will go via {@link #out3}. The sum of probabilities must be greater than zero.
	 * The value doesn't need to be normalized, as the probability will be calculated according to the following:
	 * <p>
	 * P(out_i) = probability_i / (probability_1 + probability_2 + probability_3 + probability_4 + probability_5)
	 * <br><br>
	 * Is used only when the type of condition is <b>TYPE_PROBABILITIES</b>.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public double probability3(T agent)
	{
		return 0.2;
	}

	/**
	 * Probability that the agent will go via {@link #out4}. The sum of probabilities must be greater than zero.
	 * The value doesn't need to be normalized, as the probability will be calculated according to the following:
	 * <p>
	 * P(out_i) = probability_i / (probability_1 + probability_2 + probability_3 + probability_4 + probability_5)
	 * <br><br>
	 * Is used only when the type of condition is <b>TYPE_PROBABILITIES</b>.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public double probability4(T agent)
	{
		return 0.2;
	}

	/**
	 * Probability that the agent will go via {@link #out5}. The sum of probabilities must be greater than zero.
	 * The value doesn't need to be normalized, as the probability will be calculated according to the following:
	 * <p>
	 * P(out_i) = probability_i / (probability_1 + probability_2 + probability_3 + probability_4 + probability_5)
	 * <br><br>
	 * Is used only when the type of condition is <b>TYPE_PROBABILITIES</b>.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public double probability5(T agent)
	{
		return 0.2;
	}

	/**
	 * Returns output number (1-5) which agent should follow. The number should be between 1 and 5 inclusive.
	 * <br><br>Is used only when the type of condition is <b>TYPE_EXIT_NUMBER</b>.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public int exitNumber(T agent)
	{
		return uniform_discr(1, 5);
	}

	/**
	 * If this function is not <code>empty</code>, it will be evaluated right after the arrival of agents
	 *                 in {@link #in}.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public void onEnter(T agent)
	{
	}

	/**
	 * If this function is not <code>empty</code>, it will be evaluated right after the agent
	 *                 goes via {@link #out1}.
	 * 
	 */
	public void onExit1(T agent)
	{
	}

	/**
	 * If this function is not <code>empty</code>, it will be evaluated right after the agent
	 *                 goes via {@link #out2}.
	 * 
	 */
	public void onExit2(T agent)
	{
	}

	/**
	 * If this function is not <code>empty</code>, it will be evaluated right after the agent
	 *                 goes via {@link #out3}.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public void onExit3(T agent)
	{
	}

	/**
	 * If this function is not <code>empty</code>, it will be evaluated right after the agent
	 *                 goes via {@link #out4}.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public void onExit4(T agent)
	{
	}

	/**
	 * If this function is not <code>empty</code>, it will be evaluated right after the agent
	 *                 goes via {@link #out5}.
	 * <br><br><b>Note:</b> The objects {@link #agent}, {@link #time} can be used in the code.
	 * 
	 */
	public void onExit5(T agent)
	{
	}

	/**
	 * Input port of the block. The block receives agents via this port.
	 * 
	 */
	public InPort in = new InPort(this)
	{

		private static final long serialVersionUID = 3899672731155574296L;

		@Override
		final void transmit(Agent agent, boolean fromDeque)
		{
			T entity = (T) agent;
			OutPort out;
			// type must be non-null when an agent arrives, since a switch on a null enum reference
			// throws NullPointerException.
			switch (type)
			{
				case TYPE_CONDITIONS:
					// Conditions are tried in order and evaluation stops at the first true one;
					// later conditions are not called for that agent. The default chances 0.2,
					// 0.25, 1/3 and 0.5 give every exit the same share. out1 gets 0.2, out2 gets
					// 0.8 × 0.25 = 0.2, out3 gets 0.6 × 1/3 = 0.2, out4 gets 0.4 × 0.5 = 0.2, and
					// out5 the remaining 0.2.
					if (condition1(entity))
					{
						out = out1;
					}
					else if (condition2(entity))
					{
						out = out2;
					}
					else if (condition3(entity))
					{
						out = out3;
					}
					else if (condition4(entity))
					{
						out = out4;
					}
					else
					{
						// out5 is the fallback, taken whenever all four conditions are false;
						// there is no fifth condition.
						out = out5;
					}
					break;
				case TYPE_PROBABILITIES:
					// Each probability function is called exactly once per agent and kept in a
					// local. All four threshold checks below then see the same values, even when
					// the functions depend on the agent or draw random numbers.
					double p1 = probability1(entity);
					double p2 = probability2(entity);
					double p3 = probability3(entity);
					double p4 = probability4(entity);
					double p5 = probability5(entity);
					double p = p1 + p2 + p3 + p4 + p5;
					// r is a uniform draw between 0 and p, matched against cumulative sums, so
					// each output owns an interval as wide as its weight. With weights 1, 1, 2, 0,
					// 0 (p = 4) and r = 2.5, r is not below 1 or 2 but is below 4, so the agent
					// goes via out3. The strict < gives a zero weight an empty interval. Weights
					// need not sum to 1.
					double r = uniform(p);
					if (r < p1)
					{
						out = out1;
					}
					else if (r < p1 + p2)
					{
						out = out2;
					}
					else if (r < p1 + p2 + p3)
					{
						out = out3;
					}
					else if (r < p1 + p2 + p3 + p4)
					{
						out = out4;
					}
					else
					{
						out = out5;
					}
					break;
				case TYPE_EXIT_NUMBER:
					int num = exitNumber(entity);
					// Exit numbers outside 1..5 are reported through error before ports is
					// indexed.
					if (num < 1 || num > 5)
					{
						SelectOutput5.this.error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "exitNumber", num));
					}
					// ports is indexed by exit number, so num selects out1..out5 directly; ports
					// must already have been filled by onCreate.
					out = ports[num];
					break;
				default:
					// All three enum constants are handled above. Because this branch throws,
					// Java's definite-assignment rule accepts out as set on every path.
					throw SelectOutput5.this.error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "type", type));
			}
			// Exactly one output is chosen per agent, and the agent is sent only after the choice
			// is final.
			out.registerReady(entity);
		}

		@Override
		final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index)
		{
			index++;
			// The index is raised once and shared by all five outputs. The && chain stops at the
			// first output that returns false, so later outputs are not analyzed in that call.
			// true is returned only if all five return true.
			if (out1.analyzeLoop(visited, tracePorts, data, index) && //
				out2.analyzeLoop(visited, tracePorts, data, index) && //
				out3.analyzeLoop(visited, tracePorts, data, index) && //
				out4.analyzeLoop(visited, tracePorts, data, index) && //
				out5.analyzeLoop(visited, tracePorts, data, index))
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		@Override
		final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data)
		{
			// Unlike analyzeGraph, this step reaches every output with no short-circuit, after the
			// inherited step.
			super.ensureCapacity(visited, data);
			out1.checkReachable(visited, data);
			out2.checkReachable(visited, data);
			out3.checkReachable(visited, data);
			out4.checkReachable(visited, data);
			out5.checkReachable(visited, data);
		}
	};

	/**
	 * Output port 5 of the block. Once the agent is processed, it leaves the
	 * block via this port.
	 * 
	 */
	public OutPort out5 = new OutPort(this, false)
	{

		private static final long serialVersionUID = 3899672731155574296L;

		@Override
		final Agent pickAgent(InPort portFrom, OutPort[] outputQueue, int indexInQueue, boolean inDeque)
		{
			// The agent is pulled through in, so upstream blocks see it pass the whole block in
			// one step. A null result means nothing was taken, and then no callbacks run.
			Agent agent = in.receiveAnyEntity(portFrom, outputQueue, indexInQueue, inDeque);
			if (agent != null)
			{
				transferAgent(portFrom, agent);
			}
			return agent;
		}

		@Override
		final void transferAgent(InPort portFrom, Agent agent)
		{
			T entering = (T) agent;
			// onEnter runs here on the output side, once per agent actually taken, not when
			// transmit picks the exit. lastExit is set before onExit5, so it already reads 5 while
			// that callback runs.
			onEnter(entering);
			lastExit = 5;
			onExit5(entering);
		}
	};

	/**
	 * Output port 1 of the block. Once the agent is processed, it leaves the
	 * block via this port.
	 * 
	 */
	public OutPort out1 = new OutPort(this, false)
	{

		private static final long serialVersionUID = 3899672731155574296L;

		@Override
		final Agent pickAgent(InPort portFrom, OutPort[] outputQueue, int indexInQueue, boolean inDeque)
		{
			Agent agent = in.receiveAnyEntity(portFrom, outputQueue, indexInQueue, inDeque);
			if (agent != null)
			{
				transferAgent(portFrom, agent);
			}
			return agent;
		}

		@Override
		final void transferAgent(InPort portFrom, Agent agent)
		{
			T entering = (T) agent;
			// Same order as in out5: onEnter, then lastExit, then the exit callback. out2, out3
			// and out4 follow the same pattern with their own numbers.
			onEnter(entering);
			lastExit = 1;
			onExit1(entering);
		}
	};

	/**
	 * Output port 3 of the block. Once the agent is processed, it leaves the
	 * block via this port.
	 * 
	 */
	public OutPort out3 = new OutPort(this, false)
	{

		private static final long serialVersionUID = 3899672731155574296L;

		@Override
		final Agent pickAgent(InPort portFrom, OutPort[] outputQueue, int indexInQueue, boolean inDeque)
		{
			Agent agent = in.receiveAnyEntity(portFrom, outputQueue, indexInQueue, inDeque);
			if (agent != null)
			{
				transferAgent(portFrom, agent);
			}
			return agent;
		}

		@Override
		final void transferAgent(InPort portFrom, Agent agent)
		{
			T entering = (T) agent;
			onEnter(entering);
			lastExit = 3;
			onExit3(entering);
		}
	};

	/**
	 * Output port 2 of the block. Once the agent is processed, it leaves the
	 * block via this port.
	 * 
	 */
	public OutPort out2 = new OutPort(this, false)
	{

		private static final long serialVersionUID = 3899672731155574296L;

		@Override
		final Agent pickAgent(InPort portFrom, OutPort[] outputQueue, int indexInQueue, boolean inDeque)
		{
			Agent agent = in.receiveAnyEntity(portFrom, outputQueue, indexInQueue, inDeque);
			if (agent != null)
			{
				transferAgent(portFrom, agent);
			}
			return agent;
		}

		@Override
		final void transferAgent(InPort portFrom, Agent agent)
		{
			T entering = (T) agent;
			onEnter(entering);
			lastExit = 2;
			onExit2(entering);
		}
	};

	/**
	 * Output port 4 of the block. Once the agent is processed, it leaves the
	 * block via this port.
	 * 
	 */
	public OutPort out4 = new OutPort(this, false)
	{

		private static final long serialVersionUID = 3899672731155574296L;

		@Override
		final Agent pickAgent(InPort portFrom, OutPort[] outputQueue, int indexInQueue, boolean inDeque)
		{
			Agent agent = in.receiveAnyEntity(portFrom, outputQueue, indexInQueue, inDeque);
			if (agent != null)
			{
				transferAgent(portFrom, agent);
			}
			return agent;
		}

		@Override
		final void transferAgent(InPort portFrom, Agent agent)
		{
			T entering = (T) agent;
			onEnter(entering);
			lastExit = 4;
			onExit4(entering);
		}
	};

	// Number of the last used exit (1 to 5), or -1 if no agent has exited yet
	private int lastExit;

	/**
	 * Sets the type of selection from alternative outputs. By default, the type is
	 * {@link SelectOutput5.Type#TYPE_PROBABILITIES}
	 * 
	 * @see #type
	 * @see #_type_DefaultValue_xjal()
	 */
	public void set_type(SelectOutput5.Type type)
	{
		// Setting the current value again is a no-op, so onChange fires only on an actual change.
		if (type == this.type)
		{
			return;
		}

		this.type = type;
		onChange();
	}

	private void onSetup()
	{
	}

	@AnyLogicInternalCodegenAPI
	private static void onSetupStatic()
	{
	}

	@AnyLogicInternalCodegenAPI
	public SelectOutput5.Type _type_DefaultValue_xjal()
	{
		// With this default, the five default weights of 0.2 give p = 1.0 and a share of 0.2 per
		// exit.
		return TYPE_PROBABILITIES;
	}

	@Override
	public void setParametersToDefaultValues()
	{
		super.setParametersToDefaultValues();
		// Assigned directly, so restoring defaults does not fire onChange.
		type = _type_DefaultValue_xjal();
	}

	@Override
	public boolean setParameter(String propertyName, Object propertyValue, boolean fromGui)
	{
		if ("type".equals(propertyName))
		{
			// Only changes from the GUI go through set_type and can fire onChange; other callers
			// assign the field directly. A value that is not a SelectOutput5.Type fails the cast
			// with ClassCastException.
			if (fromGui)
			{
				set_type((SelectOutput5.Type)propertyValue);
			}
			else
			{
				type = (SelectOutput5.Type)propertyValue;
			}
			// true marks "type" as handled here; every other name is passed on to the superclass.
			return true;
		}
		return super.setParameter(propertyName, propertyValue, fromGui);
	}

	@Override
	public String toString()
	{
		String s = getFullName() + ": SelectOutput5\n";
		// One line per port, with no trailing newline after out5.
		s += Messages.getMessage(Messages.inLabel) + in + "\n";
		s += Messages.getMessage(Messages.out1Label) + out1 + "\n";
		s += Messages.getMessage(Messages.out2Label) + out2 + "\n";
		s += Messages.getMessage(Messages.out3Label) + out3 + "\n";
		s += Messages.getMessage(Messages.out4Label) + out4 + "\n";
		s += Messages.getMessage(Messages.out5Label) + out5;
		return s;
	}

	/**
	 * An array of output ports of this select output block, indexed by exit number (index 0 is unused).
	 * 
	 */
	public OutPort[] ports;

	@AnyLogicInternalAPI
	@Override
	public InPort getInPort(Port<?, ?> outPort)
	{
		// All five outputs are fed from the single in port; any other port yields null.
		if (outPort==out1 || outPort==out2 || outPort==out3 || outPort==out4 || outPort==out5)
			return in;
		return null;
	}	

	@Override
	public void onCreate()
	{
		// Length 6, so an exit number 1..5 is also its index; slot 0 stays null.
		OutPort[] tempPorts = new OutPort[6];
		tempPorts[1] = out1;
		tempPorts[2] = out2;
		tempPorts[3] = out3;
		tempPorts[4] = out4;
		tempPorts[5] = out5;
		ports = tempPorts;
	}

	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined()
	{
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private static double[] defaultPolylineDx()
	{
		return new double[]{0, 0, 10};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] defaultPolylineDy()
	{
		return new double[]{0, 20, 20};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] defaultPolyline1Dx()
	{
		return new double[]{0, 0, 10};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] defaultPolyline1Dy()
	{
		return new double[]{0, 40, 40};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] defaultPolyline2Dx()
	{
		return new double[]{0, 0, 10};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] defaultPolyline2Dy()
	{
		return new double[]{0, 60, 60};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] defaultPolyline3Dx()
	{
		return new double[]{0, 0, 10};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] defaultPolyline3Dy()
	{
		return new double[]{0, 80, 80};
	}

	@AnyLogicInternalCodegenAPI
	private static Font textOut5CountFont = new Font("SansSerif", 0, 8);

	@AnyLogicInternalCodegenAPI
	private static Font labelFont = new Font("SansSerif", 0, 7);

	/**
	 * These aliases must stay below labelFont and textOut5CountFont. Static initializers run in
	 * textual order, and Java rejects a forward reference by simple name in an initializer. The
	 * same rule holds for allShapeIds, which must follow the ids it lists.
	 */
	@AnyLogicInternalCodegenAPI
	private static Font textFont = labelFont;

	@AnyLogicInternalCodegenAPI
	private static Font inCountFont = textOut5CountFont;

	@AnyLogicInternalCodegenAPI
	private static Font text2Font = labelFont;

	@AnyLogicInternalCodegenAPI
	private static Font text3Font = labelFont;

	@AnyLogicInternalCodegenAPI
	private static Font text4Font = labelFont;

	@AnyLogicInternalCodegenAPI
	private static Font textOut1CountFont = textOut5CountFont;

	@AnyLogicInternalCodegenAPI
	private static Font textOut2CountFont = textOut5CountFont;

	@AnyLogicInternalCodegenAPI
	private static Font textOut3CountFont = textOut5CountFont;

	@AnyLogicInternalCodegenAPI
	private static Font textOut4CountFont = textOut5CountFont;

	/**
	 * These arrays hold the same points as the defaultPolyline methods. They are returned as they
	 * are by getShapePointsDx and getShapePointsDy, so every block shares these instances.
	 * polyline3 starts at the switch point (65, 50), goes down 80 and right 10, and ends at (75,
	 * 130), next to out5 at (80, 130).
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] polylineDx = {0.0, 0.0, 10.0};

	@AnyLogicInternalCodegenAPI
	private static double[] polylineDy = {0.0, 20.0, 20.0};

	@AnyLogicInternalCodegenAPI
	private static double[] polyline1Dx = {0.0, 0.0, 10.0};

	@AnyLogicInternalCodegenAPI
	private static double[] polyline1Dy = {0.0, 40.0, 40.0};

	@AnyLogicInternalCodegenAPI
	private static double[] polyline2Dx = {0.0, 0.0, 10.0};

	@AnyLogicInternalCodegenAPI
	private static double[] polyline2Dy = {0.0, 60.0, 60.0};

	@AnyLogicInternalCodegenAPI
	private static double[] polyline3Dx = {0.0, 0.0, 10.0};

	@AnyLogicInternalCodegenAPI
	private static double[] polyline3Dy = {0.0, 80.0, 80.0};

	/**
	 * Red circle at exit 1, shown when {@link #out1} reports an error.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int cannotExit1Indicator = 1;

	/**
	 * Text showing the count of agents that left via {@link #out5}.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int textOut5Count = 2;

	/**
	 * Rounded rectangle that consumes clicks on the block icon.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int clickSensitiveArea = 3;

	/**
	 * Line from the input to the switch point in the block icon.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int line = 4;

	/**
	 * Line to exit 1, shown when the last agent left via exit 1.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int line1 = 5;

	/**
	 * The number 1 next to exit 1 in the block icon.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int text1 = 6;

	/**
	 * The number 5 next to {@link #out5} in the block icon.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int text = 7;

	/**
	 * Text showing the count of agents that entered via {@link #in}.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int textInCount = 8;

	/**
	 * The number 3 next to exit 3 in the block icon.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int text2 = 9;

	/**
	 * The number 2 next to exit 2 in the block icon.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int text3 = 10;

	/**
	 * The number 4 next to exit 4 in the block icon.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int text4 = 11;

	/**
	 * Text showing the count of agents that left via {@link #out1}.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int textOut1Count = 12;

	/**
	 * Text showing the count of agents that left via {@link #out2}.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int textOut2Count = 13;

	/**
	 * Text showing the count of agents that left via {@link #out3}.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int textOut3Count = 14;

	/**
	 * Text showing the count of agents that left via {@link #out4}.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int textOut4Count = 15;

	/**
	 * Path to exit 2, shown when the last agent left via exit 2.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int polyline = 16;

	/**
	 * Path to exit 3, shown when the last agent left via exit 3.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int polyline1 = 17;

	/**
	 * Path to exit 4, shown when the last agent left via exit 4.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int polyline2 = 18;

	/**
	 * Path to exit 5, shown when the last agent left via {@link #out5}.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int polyline3 = 19;

	/**
	 * Red circle at exit 2, shown when {@link #out2} reports an error.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int cannotExit2Indicator1 = 20;

	/**
	 * Red circle at exit 3, shown when {@link #out3} reports an error.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int cannotExit3Indicator = 21;

	/**
	 * Red circle at exit 4, shown when {@link #out4} reports an error.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int cannotExit4Indicator = 22;

	/**
	 * Red circle at exit 5, shown when {@link #out5} reports an error.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int cannotExit5Indicator = 23;

	/**
	 * Small circle at the switch point of the block icon.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int oval = 24;

	/**
	 * The next free shape id.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	@AnyLogicInternalCodegenAPI
	private static int spareShapeId = 25;

	/**
	 * Content of shape group 0 (empty).
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	@AnyLogicInternalCodegenAPI
	private static int[] emptyIds = new int[]{};

	/**
	 * Id of the top-level shape group.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int groupId = 0;

	/**
	 * Ids of all shapes, the content of shape group -1.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	@AnyLogicInternalCodegenAPI
	private static int[] allShapeIds = new int[]{
		cannotExit1Indicator,
		textOut5Count,
		clickSensitiveArea,
		line,
		line1,
		text1,
		text,
		textInCount,
		text2,
		text3,
		text4,
		textOut1Count,
		textOut2Count,
		textOut3Count,
		textOut4Count,
		polyline,
		polyline1,
		polyline2,
		polyline3,
		cannotExit2Indicator1,
		cannotExit3Indicator,
		cannotExit4Indicator,
		cannotExit5Indicator,
		oval
	};

	/**
	 * Id of the shape group that holds all shapes.
	 * <br><br><i>
	 * For internal use only
	 * </i>
	 */
	private static int noneId = -1;

	@AnyLogicInternalCodegenAPI
	@Override
	public boolean onShapeClick(int shapeId, int index, double dx, double dy)
	{
		switch (shapeId)
		{
			// clickSensitiveArea (id 3) consumes the click, so clicks on the icon body do not
			// reach the superclass.
			case 3:
				return true;
			default:
				return super.onShapeClick(shapeId, index, dx, dy);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public int[] getShapeGroupContent(int shapeId)
	{
		switch (shapeId)
		{
			// Group -1 holds every shape id; group 0 is empty.
			case -1:
				return allShapeIds;
			case 0:
				return emptyIds;
			default:
				return super.getShapeGroupContent(shapeId);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public String getNameOfShape(int shapeId)
	{
		switch (shapeId)
		{
			case 1:
				return "cannotExit1Indicator";
			case 2:
				return "textOut5Count";
			case 3:
				return "clickSensitiveArea";
			case 4:
				return "line";
			case 5:
				return "line1";
			case 6:
				return "text1";
			case 7:
				return "text";
			case 8:
				return "textInCount";
			case 9:
				return "text2";
			case 10:
				return "text3";
			case 11:
				return "text4";
			case 12:
				return "textOut1Count";
			case 13:
				return "textOut2Count";
			case 14:
				return "textOut3Count";
			case 15:
				return "textOut4Count";
			case 16:
				return "polyline";
			case 17:
				return "polyline1";
			case 18:
				return "polyline2";
			case 19:
				return "polyline3";
			case 20:
				return "cannotExit2Indicator1";
			case 21:
				return "cannotExit3Indicator";
			case 22:
				return "cannotExit4Indicator";
			case 23:
				return "cannotExit5Indicator";
			case 24:
				return "oval";
			default:
				return super.getNameOfShape(shapeId);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public ShapeType getShapeType(int shapeId)
	{
		switch (shapeId)
		{
			case 1:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				return SHAPE_OVAL;
			case 2:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				return SHAPE_TEXT;
			case 3:
				return SHAPE_ROUNDED_RECTANGLE;
			case 4:
			case 5:
				return SHAPE_LINE;
			case 16:
			case 17:
			case 18:
			case 19:
				return SHAPE_POLYLINE;
			case -1:
			case 0:
				return SHAPE_GROUP;
			default:
				return super.getShapeType(shapeId);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public boolean isShapeVisible(int shapeId)
	{
		switch (shapeId)
		{
			case 1:
				// Each red indicator follows isError on its own output.
				return out1.isError();
			case 2:
				// The in and out counters are shown only when the settings ask for counters at
				// blocks.
				return getSettings().showCountersAtBlocks;
			case 8:
				return getSettings().showCountersAtBlocks;
			case 12:
				return getSettings().showCountersAtBlocks;
			case 13:
				return getSettings().showCountersAtBlocks;
			case 14:
				return getSettings().showCountersAtBlocks;
			case 15:
				return getSettings().showCountersAtBlocks;
			case 20:
				return out2.isError();
			case 21:
				return out3.isError();
			case 22:
				return out4.isError();
			case 23:
				return out5.isError();
			case 5:
				// Only the path to the most recent exit is shown. While lastExit is -1, none of
				// line1 or polyline through polyline3 is visible.
				if (lastExit == 1)
				{
					return true;
				}
				return false;
			case 16:
				if (lastExit == 2)
				{
					return true;
				}
				return false;
			case 17:
				if (lastExit == 3)
				{
					return true;
				}
				return false;
			case 18:
				if (lastExit == 4)
				{
					return true;
				}
				return false;
			case 19:
				if (lastExit == 5)
				{
					return true;
				}
				return false;
			default:
				return super.isShapeVisible(shapeId);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeX(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 1:
				return 80.0;
			case 2:
				return 86.0;
			case 3:
				return 55.0;
			case 4:
				return 55.0;
			case 5:
				return 65.0;
			case 6:
				return 88.0;
			case 7:
				return 88.0;
			case 8:
				return 60.0;
			case 9:
				return 88.0;
			case 10:
				return 88.0;
			case 11:
				return 88.0;
			case 12:
				return 86.0;
			case 13:
				return 86.0;
			case 14:
				return 86.0;
			case 15:
				return 86.0;
			case 16:
				return 65.0;
			case 17:
				return 65.0;
			case 18:
				return 65.0;
			case 19:
				return 65.0;
			case 20:
				return 80.0;
			case 21:
				return 80.0;
			case 22:
				return 80.0;
			case 23:
				return 80.0;
			case 24:
				return 65.0;
			default:
				return super.getShapeX(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeY(int shapeId, int i)
	{
		switch (shapeId)
		{
			// Exits are spaced 20 apart, at y = 50, 70, 90, 110 and 130 for out1..out5, the same
			// coordinates drawPorts uses at x = 80. The indicators and the start of line1 sit at
			// these points.
			case 1:
				return 50.0;
			case 2:
				return 131.0;
			case 3:
				return 45.0;
			case 4:
				return 50.0;
			case 5:
				return 50.0;
			case 6:
				return 41.0;
			case 7:
				return 121.0;
			case 8:
				return 56.0;
			case 9:
				return 81.0;
			case 10:
				return 61.0;
			case 11:
				return 101.0;
			case 12:
				return 51.0;
			case 13:
				return 70.0;
			case 14:
				return 91.0;
			case 15:
				return 111.0;
			case 16:
				return 50.0;
			case 17:
				return 50.0;
			case 18:
				return 50.0;
			case 19:
				return 50.0;
			case 20:
				return 70.0;
			case 21:
				return 90.0;
			case 22:
				return 110.0;
			case 23:
				return 130.0;
			case 24:
				return 50.0;
			default:
				return super.getShapeY(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Color getShapeLineColor(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 1:
				return UtilitiesColor.red;
			case 3:
				return null;
			case 4:
				return UtilitiesColor.steelBlue;
			case 5:
				return UtilitiesColor.steelBlue;
			case 16:
				return UtilitiesColor.steelBlue;
			case 17:
				return UtilitiesColor.steelBlue;
			case 18:
				return UtilitiesColor.steelBlue;
			case 19:
				return UtilitiesColor.steelBlue;
			case 20:
				return UtilitiesColor.red;
			case 21:
				return UtilitiesColor.red;
			case 22:
				return UtilitiesColor.red;
			case 23:
				return UtilitiesColor.red;
			case 24:
				return UtilitiesColor.steelBlue;
			default:
				return super.getShapeLineColor(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Color getShapeFillColor(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 2:
				return UtilitiesColor.royalBlue;
			case 6:
				return UtilitiesColor.dimGray;
			case 7:
				return UtilitiesColor.dimGray;
			case 8:
				return UtilitiesColor.royalBlue;
			case 9:
				return UtilitiesColor.dimGray;
			case 10:
				return UtilitiesColor.dimGray;
			case 11:
				return UtilitiesColor.dimGray;
			case 12:
				return UtilitiesColor.royalBlue;
			case 13:
				return UtilitiesColor.royalBlue;
			case 14:
				return UtilitiesColor.royalBlue;
			case 15:
				return UtilitiesColor.royalBlue;
			case 24:
				return UtilitiesColor.white;
			default:
				return super.getShapeFillColor(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public LineStyle getShapeLineStyle(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 1:
				return LINE_STYLE_SOLID;
			case 3:
				return LINE_STYLE_SOLID;
			case 4:
				return LINE_STYLE_SOLID;
			case 5:
				return LINE_STYLE_SOLID;
			case 16:
				return LINE_STYLE_SOLID;
			case 17:
				return LINE_STYLE_SOLID;
			case 18:
				return LINE_STYLE_SOLID;
			case 19:
				return LINE_STYLE_SOLID;
			case 20:
				return LINE_STYLE_SOLID;
			case 21:
				return LINE_STYLE_SOLID;
			case 22:
				return LINE_STYLE_SOLID;
			case 23:
				return LINE_STYLE_SOLID;
			case 24:
				return LINE_STYLE_SOLID;
			default:
				return super.getShapeLineStyle(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeLineWidth(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 1:
				return 3.0;
			case 20:
				return 3.0;
			case 21:
				return 3.0;
			case 22:
				return 3.0;
			case 23:
				return 3.0;
			default:
				return super.getShapeLineWidth(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeLineDx(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 4:
				return 10.0;
			case 5:
				return 10.0;
			default:
				return super.getShapeLineDx(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeLineDy(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 4:
				return 0.0;
			case 5:
				return 0.0;
			default:
				return super.getShapeLineDy(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeWidth(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 1:
				return 20.0;
			case 3:
				return 20.0;
			case 20:
				return 20.0;
			case 21:
				return 20.0;
			case 22:
				return 20.0;
			case 23:
				return 20.0;
			case 24:
				return 6.0;
			default:
				return super.getShapeWidth(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeHeight(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 1:
				return 20.0;
			case 3:
				return 90.0;
			case 20:
				return 20.0;
			case 21:
				return 20.0;
			case 22:
				return 20.0;
			case 23:
				return 20.0;
			case 24:
				return 6.0;
			default:
				return super.getShapeHeight(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeRadiusX(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 1:
				return 10.0;
			case 3:
				return 5.0;
			case 20:
				return 10.0;
			case 21:
				return 10.0;
			case 22:
				return 10.0;
			case 23:
				return 10.0;
			case 24:
				return 3.0;
			default:
				return super.getShapeRadiusX(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeRadiusY(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 1:
				// The Y radius mirrors the X radius, so these ovals stay circles; id 3 keeps its
				// own corner radius.
				return getShapeRadiusX(shapeId, i);
			case 3:
				return 5.0;
			case 20:
				return getShapeRadiusX(shapeId, i);
			case 21:
				return getShapeRadiusX(shapeId, i);
			case 22:
				return getShapeRadiusX(shapeId, i);
			case 23:
				return getShapeRadiusX(shapeId, i);
			case 24:
				return getShapeRadiusX(shapeId, i);
			default:
				return super.getShapeRadiusY(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public int getShapeNPoints(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 16:
				return 3;
			case 17:
				return 3;
			case 18:
				return 3;
			case 19:
				return 3;
			default:
				return super.getShapeNPoints(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double[] getShapePointsDx(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 16:
				return polylineDx;
			case 17:
				return polyline1Dx;
			case 18:
				return polyline2Dx;
			case 19:
				return polyline3Dx;
			default:
				return super.getShapePointsDx(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double[] getShapePointsDy(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 16:
				return polylineDy;
			case 17:
				return polyline1Dy;
			case 18:
				return polyline2Dy;
			case 19:
				return polyline3Dy;
			default:
				return super.getShapePointsDy(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Object getShapeText(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 2:
				// Counters are formatted live from each port's count; the exit labels are fixed
				// text.
				return format(out5.count());
			case 6:
				return "1";
			case 7:
				return "5";
			case 8:
				return format(in.count());
			case 9:
				return "3";
			case 10:
				return "2";
			case 11:
				return "4";
			case 12:
				return format(out1.count());
			case 13:
				return format(out2.count());
			case 14:
				return format(out3.count());
			case 15:
				return format(out4.count());
			default:
				return super.getShapeText(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Font getShapeFont(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 2:
				return textOut5CountFont;
			case 6:
				return labelFont;
			case 7:
				return textFont;
			case 8:
				return inCountFont;
			case 9:
				return text2Font;
			case 10:
				return text3Font;
			case 11:
				return text4Font;
			case 12:
				return textOut1CountFont;
			case 13:
				return textOut2CountFont;
			case 14:
				return textOut3CountFont;
			case 15:
				return textOut4CountFont;
			default:
				return super.getShapeFont(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public TextAlignment getShapeTextAlignment(int shapeId, int i)
	{
		switch (shapeId)
		{
			case 2:
				return ALIGNMENT_LEFT;
			case 6:
				return ALIGNMENT_CENTER;
			case 7:
				return ALIGNMENT_CENTER;
			case 8:
				return ALIGNMENT_RIGHT;
			case 9:
				return ALIGNMENT_CENTER;
			case 10:
				return ALIGNMENT_CENTER;
			case 11:
				return ALIGNMENT_CENTER;
			case 12:
				return ALIGNMENT_LEFT;
			case 13:
				return ALIGNMENT_LEFT;
			case 14:
				return ALIGNMENT_LEFT;
			case 15:
				return ALIGNMENT_LEFT;
			default:
				return super.getShapeTextAlignment(shapeId, i);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Object getPersistentShape(int shapeId)
	{
		switch (shapeId)
		{
			case 0:
				return null;
			default:
				return super.getPersistentShape(shapeId);
		}
	}

	@AnyLogicInternalCodegenAPI
	private static short spareShort = 0;

	@AnyLogicInternalCodegenAPI
	private void drawPorts(Panel panel, Graphics2D g, boolean present, boolean untangledPorts)
	{
		// Ports are not drawn here when they are untangled in a presentation.
		if (untangledPorts && present)
		{
			return;
		}
		// in sits at (50, 50) and the exits at x = 80, from y = 50 for out1 down to y = 130 for
		// out5.
		drawPort(panel, g, 50, 50, -20, -20, null, in);
		drawPort(panel, g, 80, 130, 0, 20, null, out5);
		drawPort(panel, g, 80, 50, 0, -20, null, out1);
		drawPort(panel, g, 80, 90, 0, -20, null, out3);
		drawPort(panel, g, 80, 70, 0, -20, null, out2);
		drawPort(panel, g, 80, 110, 0, -20, null, out4);
	}

	@AnyLogicInternalCodegenAPI
	private void drawParameters(Panel panel, Graphics2D g, boolean present)
	{
		if (!present)
		{
			// Parameters are drawn only outside the presentation view.
			drawParameter(panel, g, 350, 50, 10, 0, "type", type, 0);
		}
		if (!present)
		{
			drawParameter(panel, g, 390, 90, 10, 0, "condition1", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 390, 110, 10, 0, "condition2", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 390, 130, 10, 0, "condition3", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 390, 150, 10, 0, "condition4", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 390, 190, 10, 0, "probability1", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 390, 210, 10, 0, "probability2", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 390, 230, 10, 0, "probability3", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 390, 250, 10, 0, "probability4", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 390, 270, 10, 0, "probability5", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 390, 310, 10, 0, "exitNumber", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 350, 350, 10, 0, "onEnter", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 350, 400, 10, 0, "onExit1", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 350, 450, 10, 0, "onExit2", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 350, 500, 10, 0, "onExit3", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 350, 550, 10, 0, "onExit4", null, 1 << 12);
		}
		if (!present)
		{
			drawParameter(panel, g, 350, 600, 10, 0, "onExit5", null, 1 << 12);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void drawPlainVariables(Panel panel, Graphics2D g, boolean present)
	{
		if (!present)
		{
			drawPlainVariable(panel, g, 200, 100, 10, 0, "ports", ports, false);
		}
		if (!present)
		{
			drawPlainVariable(panel, g, 370, 70, 10, 0, "TYPE_CONDITIONS", TYPE_CONDITIONS, true);
		}
		if (!present)
		{
			drawPlainVariable(panel, g, 370, 170, 10, 0, "TYPE_PROBABILITIES", TYPE_PROBABILITIES, true);
		}
		if (!present)
		{
			drawPlainVariable(panel, g, 370, 290, 10, 0, "TYPE_EXIT_NUMBER", TYPE_EXIT_NUMBER, true);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void drawFunctions(Panel panel, Graphics2D g, boolean present)
	{
		if (!present)
		{
			drawFunction(panel, g, 500, 50, 10, 0, "toString");
		}
		if (!present)
		{
			drawFunction(panel, g, 200, 120, 10, 0, "onCreate");
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates)
	{
		// The superclass is always passed true for drawInAgentCoordinates; the caller's value only governs
		// drawPorts.
		super.drawModelElements(panel, g, isExternalAnimator, true);
		drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
		drawParameters(panel, g, isExternalAnimator);
		drawPlainVariables(panel, g, isExternalAnimator);
		drawFunctions(panel, g, isExternalAnimator);
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectType(Panel panel, double dx, double dy, boolean untangledPorts)
	{
		if (untangledPorts)
			return false;
		if (modelElementContains(dx, dy, 350, 50))
		{
			panel.addInspect(350, 50, this, "type");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectVariables(Panel panel, double dx, double dy, boolean untangledPorts)
	{
		if (untangledPorts)
			return false;
		if (modelElementContains(dx, dy, 200, 100))
		{
			panel.addInspect(200, 100, this, "ports");
			return true;
		}
		if (modelElementContains(dx, dy, 370, 70))
		{
			panel.addInspect(370, 70, this, "TYPE_CONDITIONS");
			return true;
		}
		if (modelElementContains(dx, dy, 370, 170))
		{
			panel.addInspect(370, 170, this, "TYPE_PROBABILITIES");
			return true;
		}
		if (modelElementContains(dx, dy, 370, 290))
		{
			panel.addInspect(370, 290, this, "TYPE_EXIT_NUMBER");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectPorts(Panel panel, double dx, double dy, boolean present, boolean untangledPorts)
	{
		if (untangledPorts && present)
		{
			return false;
		}
		if (modelElementContains(dx, dy, 50, 50))
		{
			panel.addInspect(50, 50, this, "in");
			return true;
		}
		if (modelElementContains(dx, dy, 80, 130))
		{
			panel.addInspect(80, 130, this, "out5");
			return true;
		}
		if (modelElementContains(dx, dy, 80, 50))
		{
			panel.addInspect(80, 50, this, "out1");
			return true;
		}
		if (modelElementContains(dx, dy, 80, 90))
		{
			panel.addInspect(80, 90, this, "out3");
			return true;
		}
		if (modelElementContains(dx, dy, 80, 70))
		{
			panel.addInspect(80, 70, this, "out2");
			return true;
		}
		if (modelElementContains(dx, dy, 80, 110))
		{
			panel.addInspect(80, 110, this, "out4");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse)
	{
		// Checks run in order and the first hit adds an inspect and ends the search. Clicks that
		// match nothing go to the superclass with computeDistanceToMouse set to true.
		if (inspectType(panel, xmouse, ymouse, isExternalAnimator))
		{
			return true;
		}
		if (inspectVariables(panel, xmouse, ymouse, isExternalAnimator))
		{
			return true;
		}
		if (inspectPorts(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse))
		{
			return true;
		}
		return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public String getNameOf(Port<?, ?> p)
	{
		if (p == in)
		{
			return "in";
		}
		if (p == out1)
		{
			return "out1";
		}
		if (p == out2)
		{
			return "out2";
		}
		if (p == out3)
		{
			return "out3";
		}
		if (p == out4)
		{
			return "out4";
		}
		if (p == out5)
		{
			return "out5";
		}
		return super.getNameOf(p);
	}

	public SelectOutput5(Engine engine, Agent owner, AgentList<? extends SelectOutput5> pop)
	{
		super(engine, owner, pop);
		// The base structure is instantiated only when this class is the top-level class.
		if (isTopLevelClass_xjal(SelectOutput5.class))
		{
			instantiateBaseStructure_xjal();
		}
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
	}

	@AnyLogicInternalCodegenAPI
	private static void onSetupStaticAlt()
	{
	}

	public SelectOutput5()
	{
	}

	public SelectOutput5(Type type)
	{
		markParametersAreSet();
		// type is stored directly, not through set_type, so no onChange fires during construction.
		this.type = type;
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void create()
	{
		super.create();
		// lastExit is reset before initial conditions and onCreate run, so no exit path is drawn
		// until an agent has left.
		lastExit = -1;
		setupInitialConditions_xjal(SelectOutput5.class);
		if (isTopLevelClass_xjal(SelectOutput5.class))
		{
			// onCreate, and with it the ports array, runs here only when SelectOutput5 is the
			// top-level class.
			onCreate();
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void start()
	{
		super.start();
		if (isTopLevelClass_xjal(SelectOutput5.class))
		{
			onStartup();
		}
	}

	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal()
	{
		lastExit = -1;
	}

	@AnyLogicInternalCodegenAPI
	private void resetExit()
	{
		lastExit = -1;
	}

	@Override
	public AgentList<? extends SelectOutput5> getPopulation()
	{
		return (AgentList<? extends SelectOutput5>)super.getPopulation();
	}

	@Override
	public List<? extends SelectOutput5> agentsInRange(double range)
	{
		return (List<? extends SelectOutput5>)super.agentsInRange(range);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void onDestroy()
	{
		// All six ports are destroyed before the superclass.
		in.onDestroy();
		out5.onDestroy();
		out1.onDestroy();
		out3.onDestroy();
		out2.onDestroy();
		out4.onDestroy();
		super.onDestroy();
	}
	
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -9076966466736830053L;
	
}
