package org.bukkit.event;

/**
 * Stand-in for the server API's event. The cancelled flag lives here so that each event that
 * implements Cancellable needs no code of its own for it.
 */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
