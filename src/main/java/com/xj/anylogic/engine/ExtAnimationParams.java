package com.xj.anylogic.engine;

/**
 * Extension interface for the animation-related parameters:
 * the {@linkplain #setSpace(Agent) space} of the agent and its animation position.
 */
@AnyLogicInternalAPI
public interface ExtAnimationParams extends AgentExtension {
	/**
	 * Sets given agent as a new containing space for this agent.
	 * @param container a new container
	 * @see #getSpace()
	 */
	public void setSpace(Agent container);

	/**
	 * @see #setSpace(Agent)
	 */
	public Agent getSpace();

	/**
	 * @return X coordinate of the agent's animation in the space where the agent is located
	 */
	public double getAnimationX();

	/**
	 * @return Y coordinate of the agent's animation in the space where the agent is located
	 */
	public double getAnimationY();

	/**
	 * @return Z coordinate of the agent's animation in the space where the agent is located
	 */
	public double getAnimationZ();

	/**
	 * Gets animation position in the space where the agent is located.
	 * @param where position object that may be used to hold the result
	 * @return the agent's animation position
	 */
	public Position getAnimationPosition(Position where);
}
