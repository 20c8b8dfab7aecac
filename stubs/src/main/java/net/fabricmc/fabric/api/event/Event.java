// Stand-in for Fabric API (net.fabricmc.fabric.api.event.Event): listeners registered in order, called through invoker().
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    /**
     * Lacks Fabric's phases.
     */
    public abstract void register(T listener);
}
