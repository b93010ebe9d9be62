package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for the server API's runnable that schedules itself. */
public abstract class BukkitRunnable implements Runnable {
    public void runTaskLater(Plugin plugin, long delay) {
        Bukkit.getScheduler().schedule(plugin, this, delay, 0);
    }

    /**
     * Not asynchronous here, unlike Bukkit's.
     */
    public void runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        Bukkit.getScheduler().schedule(plugin, this, delay, period);
    }
}
