package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the loader's client setup event: work enqueued here runs after the event. */
public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable task) { work.add(task); }

    /** Runs the enqueued work in order, as the loader does on the main thread. */
    public void runWork() { work.forEach(Runnable::run); }
}
