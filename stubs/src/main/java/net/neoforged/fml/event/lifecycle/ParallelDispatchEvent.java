package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

/** Stand-in for the loader's setup events: work enqueued here runs on the main thread once every listener has run. */
public abstract class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable task) {
        work.add(task);
    }

    /** Called by the launcher after the event is posted. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
