// Stand-in for Forge 47 (the game is not available here): a setup event whose queued work the loader runs after dispatch.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final CompletableFuture<Void> done = new CompletableFuture<>();

    public CompletableFuture<Void> enqueueWork(Runnable r) {
        work.add(r);
        return done;
    }

    /** Host-only: runs the queued work. */
    public void runWork() {
        work.forEach(Runnable::run);
        done.complete(null);
    }
}
