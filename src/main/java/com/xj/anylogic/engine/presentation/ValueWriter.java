/*
 * Writes a value from the parameter editor into the presentable field while running on the
 * experiment's model action queue. Holding both experiment mutexes, it calls a public, non-static
 * set_ method that takes the field's type, and otherwise sets the field directly. After a
 * successful write, it queues a RefreshTask on the event dispatch thread.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.swing.SwingUtilities;

final class ValueWriter implements Runnable {
	final ParameterPanel owner;
	private final Experiment experiment;
	private final Object value;
	
	ValueWriter(ParameterPanel owner, Experiment experiment, Object value) {
		this.owner = owner;
		this.experiment = experiment;
		this.value = value;
	}

	@Override
	public final void run() {
		try {
			// The write mutex is taken before the read mutex.
			synchronized (experiment.getMutexWrite_xjal()) {
	        	synchronized (experiment.getMutexRead_xjal()) {
	        		// uses the public setter if there is one, otherwise writes the field
					try {
						Method method = ParameterPanel.findMethod(owner.presentable, 
								"set_" + owner.fieldName, owner.valueType); 
						int modifiers;
						// A static or non-public setter throws on purpose, which leads to the
						// direct field write.
						if (Modifier.isPublic(modifiers = method.getModifiers()) &&
								!Modifier.isStatic(modifiers))
							method.invoke(owner.presentable, value);
						else
							throw new Exception();
					} catch (Throwable t) { // Throwable - to catch Errors in addition to Exceptions.
						EngineHelpers.rethrowIfThreadDeath(t);
						ParameterPanel.setFieldValue(owner.presentable, 
								owner.fieldName, value);
					}
	            }
        	}
			
			// refreshes the presentation on the Event Dispatch Thread
			SwingUtilities.invokeLater(new RefreshTask(this));
		} catch (Throwable t) {
			// Any failure, including one from the direct field write, is dropped apart from
			// ThreadDeath; no refresh is queued then, so the editor stays open.
			EngineHelpers.rethrowIfThreadDeath(t);
		}
	}

}
