// Stand-in for FML's ParallelDispatchEvent: a setup event whose enqueued work runs on the main thread.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = CompletableFuture.runAsync(runnable, work::add);
        futures.add(future);
        return future;
    }

    /** Stand-in only: runs the enqueued work in order; a failure is rethrown. */
    public void standinDrainWork() {
        work.forEach(Runnable::run);
        futures.forEach(CompletableFuture::join);
    }
}
