/*
 * Describes one random distribution method as a selectable entry: a Method invoked reflectively on
 * an Agent, its ordered parameter descriptors, a display name and a generator choice.
 * getResultString renders the call as source text from the descriptors' string values. update
 * copies the descriptors' current values into an argument array that getDistributionValue passes
 * to the method, so update must run before sampling and again after any value changes. Equality
 * and hashing use only the method name and the descriptor list.
 */
package com.xj.anylogic.engine.internal.annotation.code_wizard;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.internal.support.Messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

@AnyLogicInternalAPI
public class RandomDistributionEntity {
	
	private String methodName;
	
	private String readableName;
	
	/**
	 * The constructor does not set this; it starts as DEFAULT, and only CUSTOM changes the text
	 * from getResultString.
	 */
	private RandomGeneratorType randomGeneratorType = RandomGeneratorType.DEFAULT;
	
	private List<RandomDistributionParameterDescriptor<?>> parametersDescriptors;
	
	private String javadoc;
	
	/**
	 * Receiver object on which the method is invoked.
	 */
	private Agent utilities;
	
	private Method method;
	
	/**
	 * Argument snapshot built by update; null until update first runs.
	 */
	private Object[] args;
	
	private RandomDistributionType type;
	
	private boolean isSelected;
	
	public RandomDistributionEntity(Agent utilities, List<RandomDistributionParameterDescriptor<?>> parametersDescriptors, 
			String methodName, String javadoc, Method method, 
			boolean appendSuffix, String customReadableName, 
			RandomDistributionType type, boolean selectedByDefault) {
		this.utilities = utilities;
		this.parametersDescriptors = parametersDescriptors;
		this.methodName = methodName;
		this.javadoc = javadoc;
		this.method = method;
		this.type = type;
		this.isSelected = selectedByDefault;
		// A null or empty custom name falls back to the method name with its first letter
		// capitalised, so "uniform" becomes "Uniform"; that fallback needs a non-empty method
		// name.
		this.readableName = 
				customReadableName == null || customReadableName.isEmpty() ? getReadableString() : customReadableName;
		// The suffix is added after either choice of name.
		if (appendSuffix) {
			this.readableName = readableName + Messages.suffix;
		}
	}

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}
	
	public String getJavadoc() {
		return javadoc;
	}

	public void setJavadoc(String javadoc) {
		this.javadoc = javadoc;
	}

	public RandomGeneratorType getRandomGeneratorType() {
		return randomGeneratorType;
	}

	public void setRandomGeneratorType(RandomGeneratorType randomGeneratorType) {
		this.randomGeneratorType = randomGeneratorType;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public List<RandomDistributionParameterDescriptor<?>> getParametersDescriptors() {
		return parametersDescriptors;
	}

	public void setParametersDescriptors(List<RandomDistributionParameterDescriptor<?>> parametersDescriptors) {
		this.parametersDescriptors = parametersDescriptors;
	}
	
	/**
	 * Uses the same two fields as equals, so equal entities hash alike; selection, display name,
	 * generator type and arguments are ignored.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((methodName == null) ? 0 : methodName.hashCode());
		result = prime * result + ((parametersDescriptors == null) ? 0 : parametersDescriptors.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RandomDistributionEntity other = (RandomDistributionEntity) obj;
		if (methodName == null) {
			if (other.methodName != null) {
				return false;
			}
		} else if (!methodName.equals(other.methodName)) {
			return false;
		}
		if (parametersDescriptors == null) {
			if (other.parametersDescriptors != null) {
				return false;
			}
		} else if (!parametersDescriptors.equals(other.parametersDescriptors)) {
			return false;
		}
		return true;
	}

	/**
	 * Method "uniform" with descriptors whose string values are "0" and "1" gives "uniform(0, 1)",
	 * or "uniform(0, 1, new Random())" with a CUSTOM generator; with no descriptors and CUSTOM it
	 * gives "uniform(new Random())".
	 */
	public String getResultString() {
		StringBuilder result = new StringBuilder();
		result.append(methodName);
		result.append("(");
		for (int i = 0; i < parametersDescriptors.size(); ++i) {
			result.append(parametersDescriptors.get(i).getStringValue());
			if (i != parametersDescriptors.size() - 1) {
				result.append(", ");
			}
		}
		if (randomGeneratorType == RandomGeneratorType.CUSTOM) {
			if (parametersDescriptors.size() != 0) {
				result.append(", ");
			}
			result.append("new Random()");
		}
		result.append(")");
		return result.toString();
	}
	
	private String getReadableString() {
		StringBuilder result = new StringBuilder();
		result.append(methodName.toUpperCase().charAt(0));
		result.append(methodName.substring(1, methodName.length()));
		return result.toString();
	}

	public String getReadableName() {
		return readableName;
	}

	public void setReadableName(String readableName) {
		this.readableName = readableName;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Reallocates args to the current descriptor count, so descriptors that were added or removed
	 * are reflected on the next call.
	 */
	public void update() {
		this.args = new Object[parametersDescriptors.size()];
		for (int i = 0; i < args.length; ++i) {
			args[i] = parametersDescriptors.get(i).getValue();
		}
	}

	/**
	 * Boolean results map to 1.0 or 0.0, Integer and Double values are widened, and any other
	 * result, including null, yields 0; reflection failures propagate as the declared exceptions.
	 */
	public double getDistributionValue() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Object result = method.invoke(utilities, args);
		if (result instanceof Boolean) {
			return (Boolean) result ? 1.0 : 0.0;
		}
		else if (result instanceof Integer) {
			return ((Integer) result).doubleValue();
		} 
		else if (result instanceof Double) {
			return ((Double) result).doubleValue();
		} 
		else {
			return 0;
		}
	}

	/**
	 * Linear search that returns the first descriptor whose name equals the argument, or null when
	 * none matches; name must not be null.
	 */
	public RandomDistributionParameterDescriptor<?> getParameterDescriptor(String name) {
		Iterator<RandomDistributionParameterDescriptor<?>> iterator = parametersDescriptors.iterator();
		while (iterator.hasNext()) {
			RandomDistributionParameterDescriptor<?> parameterDescriptor = iterator.next();
			if (name.equals(parameterDescriptor.getName())) {
				return parameterDescriptor;
			}
		}
		return null;
	}
	
}
