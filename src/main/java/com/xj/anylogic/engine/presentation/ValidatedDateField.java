/*
 * Date picker for the popup's start target that rejects a date earlier than the engine's current
 * date while running or paused, or its start date otherwise, by returning null and drawing itself
 * invalid.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Engine;

import java.util.Date;
import java.util.Locale;

final class ValidatedDateField extends DateTimeSpinnerPanel {
    private static final long serialVersionUID = -7123391979879071707L;
    private RunControlPopupMenu owner;

    ValidatedDateField(RunControlPopupMenu owner, Locale locale, Date value, Date startDate) {
        super(locale, value, startDate);
        this.owner = owner;
    }

    @Override
    public final Date getSelectedDate() {
        Date selected = super.getSelectedDate();
        boolean notNull = selected != null;
        try {
            Engine engine = this.owner.presentation.getExperiment().getEngine();
            Date runTime = (engine.getState() == Engine.RUNNING || engine.getState() == Engine.PAUSED) ? engine.date() : engine.getStartDate();
            if (selected.before(runTime)) {
                selected = null;
            }
        } catch (Exception e) {
            selected = null;
        }
        // A null selection makes before throw, lands in the catch and stays null, yet keeps the
        // valid border; only a rejected non-null date gets the red one.
        boolean valid = !notNull || selected != null;
        ValidationStyles.setComponentValid(this, valid);
        return selected;
    }
}
