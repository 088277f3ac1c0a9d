/*
 * Starts a model: main picks the experiment class to run and calls that class's static main
 * through reflection. Meanwhile a StartupDialogTask thread offers a wait dialog. On failure, main
 * trims the launcher and reflection frames from every stack trace in the cause chain, then
 * rethrows. A single special argument instead ends the process with a status taken from
 * EngineHelpers.detectJavaVariant. createPresentationAction and checkJRE are separate entry
 * points: the first builds an options action or initializes the PropertyStore, the second may warn
 * about the Java variant.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.util.EngineUtils;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.util.ProductInfo;
import com.xj.anylogic.engine.internal.platform.Environment;
import com.xj.anylogic.engine.internal.dialog.OptionsDialogs;
import com.xj.anylogic.engine.internal.dialog.PropertyStore;
import com.xj.anylogic.engine.internal.dialog.StartupDialogTask;
import com.xj.anylogic.engine.presentation.Presentation;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Launcher {

	/**
	 * A Presentation argument gets a Swing action that opens OptionsDialogs. Anything else,
	 * including null, only forces PropertyStore creation and returns null.
	 */
	public static Object createPresentationAction(Object presentation) {

		if (presentation instanceof Presentation) {

			final Presentation pres = (Presentation) presentation;
			return new AbstractAction(Messages.optionsActionName) {

				private static final long serialVersionUID =
						4870827175600450707L;

				public final void actionPerformed(ActionEvent e) {
					OptionsDialogs.showDialog(pres);
				}
			};
		}

		PropertyStore.init();

		return null;
	}

	public static void main(String[] args) throws Throwable {


		try {

			// A single special argument only reports the platform through the exit code
			if ((args.length == 1) && 
					((new PackedString(new long[]{9037473283905731123L,
							4441083457318235485L,991224657606299508L,
							7240128929026844170L}))
							.toString()).equals(args[0])) {

				// Variant code 1011 exits with status 32, code 1213 with 64, and any other code
				// with -1.
				switch (EngineHelpers.detectJavaVariant()) {

					case 1011:

						System.exit(32);

					case 1213:

						System.exit(64);

					default:

						System.exit(-1);
				}

				return;
			}


			// When the first argument is missing or is not an experiment class, the default class
			// name is put in front, so every original argument still reaches the experiment; e.g.
			// ["foo"] becomes [default, "foo"].
			if ((args.length == 0) || !isExperimentClass(args[0])) {

				final String experimentClassName = EngineUtils.getDefaultExperimentClass();

				if (args.length > 0) {

					EngineHelpers.printWithFallbackCharset(System.err, String.format(Messages.notExperimentClass, args[0]));

					if (experimentClassName != null) {
						EngineHelpers.printWithFallbackCharset(System.err, String.format(Messages.usingExperimentClass,
								experimentClassName));
					}
				}

				if (experimentClassName != null) {

					final String[] newArgs = new String[args.length + 1];
					System.arraycopy(args, 0, newArgs, 1, args.length);
					newArgs[0] = experimentClassName;
					args = newArgs;
				}
			}

			final Class<?> clazz = Class.forName(args[0]);
			// Only the arguments after the class name are passed on, so [cls, "a", "b"] gives the
			// experiment's main ["a", "b"].
			final String[] argsNew = new String[args.length - 1];
			System.arraycopy(args, 1, argsNew, 0, argsNew.length);
			final Method methodMain =
					clazz.getMethod((new PackedString(new long[]{
							-1067669137349730915L, 790534547085302010L}))
							.toString(), new Class[] {String[].class});
			// Reflection ignores the receiver argument when the method is static.
			// The wait dialog shows only if main has not returned within about a second.
			final StartupDialogTask startupDialog = new StartupDialogTask();
			new Thread(startupDialog).start();
			// markFinished runs in finally, so the wait thread and the job's execute stop waiting
			// whether main returns or throws.
			try {
				methodMain.invoke(clazz, new Object[] {argsNew});
			} finally {
				startupDialog.markFinished();
			}

		} catch (final Throwable t) {

			Throwable error = t;

			// Cut the launcher's own frames off the stack traces
			for (Throwable cause = t; cause != null; cause = cause.getCause()) {

				final StackTraceElement[] steOld = cause.getStackTrace();
				if (steOld.length != 0) {

					// Scans from the outermost frame inward for the first frame of the experiment
					// class; i counts the frames below it, which are dropped. E.g. with 10 frames
					// and the experiment frame at index 6, i ends at 3 and frames 0 to 6 remain.
					int i = 0;
					while ((i < steOld.length)
							&& !args[0].equals(steOld[steOld.length - 1 - i]
									.getClassName())) {
						i++;
					}

					// With no experiment frame, frames are cut only when the outermost method has
					// one fixed name. The do-while then also drops each further frame whose method
					// matches one of seven fixed names, stopping at the first that does not match.
					if (i >= steOld.length) {

						i = 0;

						if ((steOld.length > 0) && ((new PackedString(new long[]{
								-2460442615699702778L, 1157056152400401992L}))
								.toString()).equals(
										steOld[steOld.length - 1]
												.getMethodName())) {

							do {
								i++;
							} while  (
									(steOld.length > i) 
									&& (
											((new PackedString(new long[]{
													-9081344663415448252L,
													7407340914703687129L})).toString())
											.equals(steOld[steOld.length - 1 - i].getMethodName())
											|| ((new PackedString(new long[]{
													-7518092466898918789L,
													-6842607658357435527L,
													4580544346842343710L})).toString())
											.equals(steOld[steOld.length - 1 - i].getMethodName())
											|| ((new PackedString(new long[]{
													-6658077293708181478L,
													-4106723088935614696L,
													6833345968511555604L})).toString())
											.equals(steOld[steOld.length - 1 - i].getMethodName())
											|| ((new PackedString(new long[]{
													-3953176465501349751L,
													-4672277649035114868L})).toString())
											.equals(steOld[steOld.length - 1 - i].getMethodName())
											|| ((new PackedString(new long[]{
													4148754913994445977L,
													414610909553797431L,
													5286187736400063125L})).toString())
											.equals(steOld[steOld.length - 1 - i].getMethodName())
											|| ((new PackedString(new long[]{
													-440954231931498996L,
													-3692808994994987750L,
													6428123020720436597L})).toString())
											.equals(steOld[steOld.length - 1 - i].getMethodName())
											|| ((new PackedString(new long[]{
													-3841517367808033925L,
													-5677839500139917208L})).toString())
											.equals(steOld[steOld.length - 1 - i].getMethodName())
											)); 
						}
					}

					final StackTraceElement[] steNew = 
							new StackTraceElement[steOld.length - i];
					System.arraycopy(steOld, 0, steNew, 0, steNew.length);
					cause.setStackTrace(steNew);
				}
			}

			// One wrapping level from reflection or static initialization is removed, so the
			// caller sees the experiment's own exception with its trimmed trace.
			if (error.getCause() != null && (error instanceof InvocationTargetException
					|| error instanceof ExceptionInInitializerError)) {
				error = error.getCause();
			}

			throw error;
		}
	}

	/**
	 * Acts only for variant code 1213 on platforms other than 123 and 789, and only when a GUI is
	 * available; in every other case it returns silently.
	 */
	public static void checkJRE() {
		switch (EngineHelpers.detectJavaVariant()) {

			case 1213:

				switch (EngineHelpers.detectPlatform()) {

					case 123:
					case 789:

						return;

					default:

						if (!Environment.isGuiAvailable()) {
							return;
						}

						final String message = String.format(Messages.jreWarning, 
								String.format(Messages.jreWarningPart1), String.format(Messages.jreWarningPart2));
						try {

							SwingUtilities.invokeAndWait(new Runnable() {

								public final void run() {

									final String[] options = new String[] {
											(new PackedString(new long[]{
													-5997972304436584293L,
													7247899055244145195L}))
													.toString(),
											(new PackedString(new long[]{
													-4315050779464993612L,
													-7197843946445404134L}))
													.toString()};

									final int index =
											JOptionPane.showOptionDialog(null,
													message,
													ProductInfo.name,
													JOptionPane.OK_CANCEL_OPTION,
													JOptionPane.WARNING_MESSAGE,
													null, options, options[0]);
									// The first option ends the process with status 0; the second
									// option or closing the dialog returns, and startup goes on.
									if (index == 0) {
										System.exit(0);
									}
								}
							});

						} catch (final Exception exc) {

							// If the dialog cannot be run through invokeAndWait, the warning text
							// goes to standard error.
							EngineHelpers.printWithFallbackCharset(System.err, message);
						}

				}

		}
	}

	private static boolean isExperimentClass(String className) {
		try {
			// Class.forName initializes the class, so its static initializers run here. Any
			// failure, including a missing class, is logged and counts as not an experiment.
			Class<?> clazz = Class.forName(className);
			return Experiment.class.isAssignableFrom(clazz) || ExperimentCustom.class.isAssignableFrom(clazz);
		} catch (Throwable t) {
			EngineHelpers.logError(t);
		}

		return false;
	}

}
