package example;

import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.ExperimentSimulation;
import com.xj.anylogic.engine.presentation.Presentation;

/**
 * The example model's simulation experiment: its main opens the model window.
 */
public class Simulation extends ExperimentSimulation<Main> {

	@Override
	public Main createRoot(Engine engine) {
		return new Main(engine, null, null);
	}

	@Override
	public void setupRootParameters(Main root, boolean isLoadedFromDefaults) {
		root.interarrivalTime = 2;
	}

	@Override
	public void setupEngine(Engine engine) {
		engine.setStopTime(100);
	}

	@Override
	public void onBeforeSimulationRun(Main root) {
		// show the root agent, not the experiment, once the model runs
		if (getPresentation() != null) {
			getPresentation().setPresentable(root);
		}
	}

	public static void main(String[] args) {
		Simulation experiment = new Simulation();
		experiment.setCommandLineArguments_xjal(args);
		Presentation presentation = new Presentation(experiment, Presentation.MODE_APPLICATION, null);
		presentation.start();
	}
}
