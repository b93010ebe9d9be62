package org.bukkit.event;

/** Stand-in for the server API's cancellable event marker. */
public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
