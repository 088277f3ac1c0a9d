package com.xj.anylogic.engine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies the priority of the agent member (field, method) proposal in the auto-completion of the AnyLogic style editors.
 */
@Target(value = {ElementType.TYPE, ElementType.METHOD, ElementType.FIELD,
                 ElementType.CONSTRUCTOR, ElementType.LOCAL_VARIABLE})
@Retention(value = RetentionPolicy.CLASS)
@AnyLogicInternalAPI
public @interface AnyLogicCustomProposalPriority {

    // Evaluates to "AnyLogicCustomProposalPriority.Type.STATIC_ELEMENT". CLASS retention keeps
    // these annotations out of runtime reflection.
    String FULLY_QUALIFIED_STATIC_ELEMENT = AnyLogicCustomProposalPriority.class.getSimpleName() + "."
                                            + Type.class.getSimpleName() + '.' + Type.STATIC_ELEMENT;

    int P_DRAW_CONTAINS_API = -100;

    int P_DRAW_API = -100;

    // -1 is the default priority when none is given.
    int value() default -1;

    Type type() default Type.UNDEFINED;

    enum Type {

        UNDEFINED,
        STATIC_ELEMENT
    }
}
