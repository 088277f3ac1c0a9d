package com.xj.anylogic.engine.connectivity;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Presentation;

/**
 * The base class for any library object that uses the database.
 * 
 */
abstract class DatabaseComponent extends NamedComponent {
	private static final long serialVersionUID = -2426685699463608661L;

	/**
	 * Creates the base component.
	 * 
	 * @param name
	 *            the object name
	 * @param database
	 *            the database to use
	 * @param register
	 *            if the component should be registered in the database
	 * @throws IllegalArgumentException
	 *             if the {@code database} argument is {@code null}
	 */
	protected DatabaseComponent(String name, Database database, boolean register) {
		super(name ); 
		if (database == null)
			throw new IllegalArgumentException(String.format(Messages.DATABASE_IS_NULL, name));
		this.database = database;
		
        FlaggedNumber flaggedNumber;
        // In applet presentation mode, construction fails unless getVMethods() is a non-null
        // FlaggedNumber with nonzero type bits. The check runs before registration, so a rejected
        // component is never added to the database.
        if (database.model.getPresentation() != null && database.model.getPresentation().getMode() == Presentation.MODE_APPLET && ((flaggedNumber = (FlaggedNumber) database.model.getEngine().getVMethods()) == null || flaggedNumber.getTypeBits() == 0)) {
            throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.APPLET_MODE_FORBIDDEN));
        }		
		
		// onDestroy calls removeComponent whether or not the component was registered here.
		if (register)
			database.addComponent(this);
	}

	/**
	 * Returns the database which the component uses.
	 * 
	 * @return the database
	 */
	private Database getDatabase() {
		return database;
	}
	
	private void setDatabase(Database database) {
		this.database = database;
	}

	protected void prepare() {}
	
	@Override
	protected void onDestroy() {
		database.removeComponent(this);
	}

	/**
	 * Checks that the engine started.
	 * 
	 * @throws RuntimeException
	 *             if the engine has not started.
	 */
	protected final void checkEngineAvailable() {
		FlaggedNumber flaggedNumber;
		// The engine counts as started only if getVMethods() is a non-null FlaggedNumber with
		// either nonzero type bits or the 0x8000 bit set in its masked flags.
		boolean engineStarted = database != null && database.model != null
				&& ((flaggedNumber = (FlaggedNumber) database.model.getEngine().getVMethods()) != null) &&
				((flaggedNumber.getTypeBits() != 0) || ( (flaggedNumber.getMaskedFlags() & 0x8000) != 0) );
		 
		if (!engineStarted) {
			RuntimeException exception = new RuntimeException(String.format(Messages.ENGINE_NOT_STARTED, getDescription() ) );
			StackTraceElement[] stackTraceElements =  exception.getStackTrace();
			// Keeps only the last stack element, the outermost frame. An empty trace is kept as it
			// is.
			exception.setStackTrace( stackTraceElements.length > 0 ? new StackTraceElement[] { stackTraceElements[ stackTraceElements.length  - 1 ] } : stackTraceElements );
			throw exception;
		}
	}

	/**
	 * The database which the component uses.
	 */
	@AnyLogicCustomSerialization
    protected transient Database database;
}
