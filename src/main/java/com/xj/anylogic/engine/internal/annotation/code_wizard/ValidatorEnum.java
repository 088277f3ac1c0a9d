/*
 * Named set of parameter validators, each constant wrapping one IFieldValidator that getValidator
 * exposes with wildcard types. Single-value checks test only the value passed in. Cross-field
 * checks ignore that value and instead look up sibling parameters by name on the
 * RandomDistributionEntity through getValue, so the entity must hold descriptors with those exact
 * names and matching value types. A failing check returns a new Status built from 4 and a Messages
 * text; a passing check returns Status.OK_STATUS.
 */
package com.xj.anylogic.engine.internal.annotation.code_wizard;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.internal.support.Messages;

@AnyLogicInternalAPI
public enum ValidatorEnum {

	/**
	 * Accepts anything, including null, and is the default validator in the Parameter annotation.
	 */
	NO_VALIDATE(new IFieldValidator<Object, Object>() {	
		@Override
		public Status validate(Object entity, Object value) {
			return Status.OK_STATUS;
		}
	}),

	MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE(new IFieldValidator<RandomDistributionEntity, Double>() {
		@Override
		public Status validate(RandomDistributionEntity entity, Double value) {
			// Reads both bounds from the entity rather than using value, so it gives the same
			// result whichever field triggered it; equal bounds pass.
			Double min = getValue("min", entity);
			Double max = getValue("max", entity);
			if (min > max) {
				return new Status(4, Messages.errorMessage);
			}
			return Status.OK_STATUS; 
		}
	}),
	
	MIN_LESS_THAN_OR_EQUAL_TO_MAX_INT(new IFieldValidator<RandomDistributionEntity, Integer>() {
		@Override
		public Status validate(RandomDistributionEntity entity, Integer value) {
			// Runs the same check as the Double version but needs Integer descriptors; a Double
			// descriptor here fails with ClassCastException.
			Integer min = getValue("min", entity);
			Integer max = getValue("max", entity);
			if (min > max) {
				return new Status(4, Messages.errorMessage);
			}
			return Status.OK_STATUS; 
		}
	}),

	BEETWEEN_ZERO_AND_ONE(new IFieldValidator<RandomDistributionEntity, Double>() {
		@Override
		public Status validate(RandomDistributionEntity entity, Double value) {
			// Bounds are inclusive: 0 and 1 pass, while 1.5 or -0.1 fail.
			if (value > 1 || value < 0) {
				return new Status(4, Messages.errorMessage);
			}
			return Status.OK_STATUS;
		}
	}),
	
	GREATER_THAN_ZERO_DOUBLE(new IFieldValidator<RandomDistributionEntity, Double>() {
		@Override
		public Status validate(RandomDistributionEntity entity, Double value) {
			// Zero itself fails, unlike in GREATER_THAN_OR_EQUALS_TO_ZERO_DOUBLE.
			if (value <= 0) {
				return new Status(4, Messages.errorMessage);
			}
			return Status.OK_STATUS;
		}
	}),
	
	STRETCH_IS_NOT_ZERO(new IFieldValidator<RandomDistributionEntity, Double>() {		
		@Override
		public Status validate(RandomDistributionEntity entity, Double value) {
			Double stretch = getValue("stretch", entity);
			Double min = getValue("min", entity);
			Double max = getValue("max", entity);
			Double shift = getValue("shift", entity);
			// Fails only when stretch is exactly zero and shift lies outside [min, max]; with
			// stretch 0, min 0 and max 10, shift 12 fails and shift 5 passes, and any nonzero
			// stretch passes.
			if (stretch == 0 && (shift < min || shift > max)) {
				return new Status(4, Messages.stretchErrorMessage); 	
			}
			return Status.OK_STATUS;
		}
	}),
	
	GREATER_THAN_ZERO_INT(new IFieldValidator<RandomDistributionEntity, Integer>() {
		@Override
		public Status validate(RandomDistributionEntity entity, Integer value) {
			if (value <= 0) {
				return new Status(4, Messages.errorMessage);
			}
			return Status.OK_STATUS;
		}
	}),
	
	GREATER_THAN_OR_EQUALS_TO_ZERO_INT(new IFieldValidator<RandomDistributionEntity, Integer>() {
		@Override
		public Status validate(RandomDistributionEntity entity, Integer value) {
			if (value < 0) {
				return new Status(4, Messages.errorMessage);
			}
			return Status.OK_STATUS;
		}
	}),
	
	NOT_EQUALS_TO_ZERO_DOUBLE(new IFieldValidator<RandomDistributionEntity, Double>() {
		@Override
		public Status validate(RandomDistributionEntity entity, Double value) {
			// The comparison is numeric after unboxing, so -0.0 is rejected as well as 0.0.
			if (value == 0.0) {
				return new Status(4, Messages.errorMessage);
			}
			return Status.OK_STATUS;
		}
	}),

	DN_LESS_THAN_OR_EQUALS_TO_PS(new IFieldValidator<RandomDistributionEntity, Integer>() {
		@Override
		public Status validate(RandomDistributionEntity entity, Integer value) {
			Integer dn = getValue("dn", entity);
			Integer ps = getValue("ps", entity);
			// Passes when dn is at most ps, so equal values are allowed.
			if (dn > ps) {
				return new Status(4, Messages.errorMessage);
			}
			return Status.OK_STATUS;
		}
	}),
	
	GREATER_THAN_OR_EQUALS_TO_ZERO_DOUBLE(new IFieldValidator<RandomDistributionEntity, Double>() {	
		@Override
		public Status validate(RandomDistributionEntity entity, Double value) {
			if (value < 0) {
				return new Status(4, Messages.errorMessage);
			}
			return Status.OK_STATUS;
		}
	}),
	
	MODE_BETWEEN_MIN_AND_MAX(new IFieldValidator<RandomDistributionEntity, Double>() {
		@Override
		public Status validate(RandomDistributionEntity entity, Double value) {
			Double min = getValue("min", entity);
			Double max = getValue("max", entity);
			Double mode = getValue("mode", entity);
			// Inclusive at both ends: with min 1 and max 3, mode 1 or 3 passes and mode 4 fails.
			if (min > mode || max < mode) {
				return new Status(4, Messages.errorMessage);
			}
			return Status.OK_STATUS;
		}
	}),
	
	LEFT_LESS_THAN_OR_EQUAL_TO_RIGHT_DOUBLE(new IFieldValidator<RandomDistributionEntity, Double>() {
		@Override
		public Status validate(RandomDistributionEntity entity, Double value) {
			Double left = getValue("left", entity);
			Double right = getValue("right", entity);
			if (left > right) {
				return new Status(4, Messages.errorMessage);
			}
			return Status.OK_STATUS;
		}
	}),
	
	MODE_BETWEEN_LEFT_AND_RIGHT(new IFieldValidator<RandomDistributionEntity, Double>() {
		@Override
		public Status validate(RandomDistributionEntity entity, Double value) {
			Double left = getValue("left", entity);
			Double right = getValue("right", entity);
			Double mode = getValue("mode", entity);
			// Applies the same inclusive test as MODE_BETWEEN_MIN_AND_MAX, with left and right as
			// the bounds.
			if (left > mode || right < mode) {
				return new Status(4, Messages.errorMessage);
			}
			return Status.OK_STATUS;
		}
	});
	
	private IFieldValidator<?, ?> validator;

	private ValidatorEnum(IFieldValidator<?, ?> validator) {
		this.validator = validator;
	}
	
	public final IFieldValidator<?, ?> getValidator() {
		return validator;
	}
	
	/**
	 * The cast is unchecked, so a wrong type shows up only as a ClassCastException at the caller's
	 * assignment. The named descriptor must exist, because getParameterDescriptor returns null for
	 * an unknown name.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T getValue(String key, RandomDistributionEntity entity) {
		RandomDistributionParameterDescriptor<?> parameter = entity.getParameterDescriptor(key);
		return ((T) parameter.getValue());
	}
	
}
