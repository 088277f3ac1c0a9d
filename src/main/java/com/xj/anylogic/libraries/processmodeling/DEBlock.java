package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.lang.reflect.Modifier;

@AnyLogicInternalAPI
public abstract class DEBlock extends FlowchartBlock {

	private static final long serialVersionUID = 1L;
	
	boolean insideEnabled = true;
	
	static {
		// Runs once when the class loads, so both factories are registered before any block
		// exists.
		ProcessEntity.registerFactory();
		ResourceUnitExtension.registerFactory();
	}

	private transient PMLSettings settings;
	
	public DEBlock() {
		super();
	}

	public DEBlock(Engine p,
			Agent owner, AgentList<? extends DEBlock> population) {
		super(p, owner, population);
	}
	
	@Override
	public boolean isInsideFlowchartBlock() {
		// Clearing insideEnabled forces false whatever the superclass reports.
		return !insideEnabled || !super.isInsideFlowchartBlock() ? false : true;
	}
	
	/**
	 * A part class of this library (a package-private subclass of a block, standing in for an
	 * anonymous one) builds, creates and starts as the public block it extends.
	 */
	@AnyLogicInternalCodegenAPI
	@Override
	public boolean isTopLevelClass_xjal(Class<? extends Presentable> x) {
		Class<?> c = EngineHelpers.getTopLevelClass(this);
		while (!Modifier.isPublic(c.getModifiers()) && c.getPackage() == DEBlock.class.getPackage()) {
			c = c.getSuperclass();
		}
		return c.equals(x);
	}

	final PMLSettings getSettings(){
		// Looked up lazily and cached. The field is transient, so after deserialization it is
		// looked up again.
		return settings==null?settings=PMLSettings.getSettings_xjal(this):settings;
	}
	
	public boolean isStatisticsCollected(){
		return getSettings().enableStatsByDefault;		
	}
	
	void prepare(){		
	}
	
	void onLeave(Agent carrier){}
	
	void handleEnter(Agent carrier){
		prepare();
	}

	/**
	 * Destroys the settings if they are owned by this block.
	 */
	@AnyLogicInternalCodegenAPI
	@Override
	public void onDestroy() {
		// Settings obtained from another owner are left intact and still cached.
		if (settings!=null&&settings.getOwner()==this){
			settings.onDestroy();
			settings=null;
		}
		super.onDestroy();
	}
}
