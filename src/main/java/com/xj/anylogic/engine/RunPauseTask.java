/*
 * Schedules a user-request event on the experiment's engine, either at an absolute time or after a
 * delay, once it has re-checked under both mutexes that the run or pause command is still enabled.
 * For a run request it then queues Resume, which calls the experiment's run.
 */
package com.xj.anylogic.engine;

final class RunPauseTask implements Runnable {
    final ExperimentSimulation simulation;
    private final boolean commandEnabled;
    private final boolean atTime;
    private final double time;

    RunPauseTask(ExperimentSimulation simulation, boolean run, boolean atTime, double time) {
        this.simulation = simulation;
        commandEnabled = run;
        this.atTime = atTime;
        this.time = time;
    }

    @Override
    public final void run() {
        // First, get hold of mutexWrite, then mutexRead
        synchronized (simulation.getMutexWrite_xjal()) {
            synchronized (simulation.getMutexRead_xjal()) {
                // commandEnabled selects which command must still be enabled. If the state has
                // changed since the task was queued, nothing is scheduled and no resume follows.
                if (!(commandEnabled ? simulation.isCommandEnabled(Experiment.RUN) : simulation.isCommandEnabled(Experiment.PAUSE))) return;

                UserRequestEvent request = new UserRequestEvent(simulation.getEngine());
                if (atTime) {
                    request.scheduleAtTime(time);
                } else {
                    request.scheduleIn(time);
                }
            }
        }

        if (commandEnabled) {
            simulation.modelExecutionCommandQueue.execute(new Resume(this));
        }
    }

    static class Resume implements Runnable {
        private RunPauseTask task;

        Resume(RunPauseTask task) {
            this.task = task;
        }

        @Override
        public final void run() {
            task.simulation.run();
        }
    }
}
