package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;

public abstract class RenderFactory {
	
	private static boolean initialized = false;
	
	private static RenderFactory provider = null;
	
	public static synchronized void setProvider(RenderFactory provider) {
		if (RenderFactory.provider == null) {
			RenderFactory.provider = provider;
			initialized = true;
		}
	}
	
	public static synchronized boolean isProviderAvailable() {
		ensureLoaded();
		return provider != null;
	}
	
	public static synchronized RenderVisitor getRenderer(boolean forPreview) {
		ensureLoaded();
		Throwable error = null;
		if (provider != null) {
			try {
				return provider.createRenderer(forPreview);
			}
			catch (Throwable e) {
				EngineHelpers.rethrowIfThreadDeath(e);
				error = e;
				
				//clear the broken provider to avoid repeated failures
				provider = null;
			}
		}
		
		//If there was an error - attach it as the cause
		throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.rendererUnavailable, error));
	}
	
	private static synchronized void ensureLoaded() {
		if (!initialized) {
			//load the class whose name is stored packed; failures are ignored
			try {
				Class.forName(new PackedString(new long[]{-7249963243979184212l,-3104972488817307360l,-5050929185692874039l,6980001347171390358l,2890256729897969264l,-2040329226764581513l,-1929624228952913293l,-2772420357672769070l}).toString());
			}
			catch (Throwable e) {
				EngineHelpers.rethrowIfThreadDeath(e);
			}
			
			//loading was attempted - do not try again
			initialized = true;
		}
	}
	
	public abstract RenderVisitor createRenderer(boolean forPreview);
	
}
