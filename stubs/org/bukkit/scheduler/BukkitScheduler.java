package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the server API's scheduler, on a tick clock that only moves when told (tick). A
 * task due now runs when runDue is called, which the console does after every line.
 * Asynchronous tasks run on the same clock.
 */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private long sequence;

    static final class Task {
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        final long order;
        long due;

        Task(Plugin plugin, Runnable runnable, long due, long period, long order) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
            this.order = order;
        }
    }

    public void runTask(Plugin plugin, Runnable task) { schedule(plugin, task, 0, 0); }
    public void runTaskLater(Plugin plugin, Runnable task, long delay) { schedule(plugin, task, delay, 0); }

    void schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(0, delay), period, sequence++);
        tasks.add(task);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(t -> t.plugin == plugin);
    }

    /** Advances the clock tick by tick, running what falls due. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            runDue();
        }
    }

    /** Runs every task due by now, including those that the tasks themselves schedule for now. */
    public void runDue() {
        while (true) {
            Task next = tasks.stream().filter(t -> t.due <= currentTick)
                    .min(Comparator.comparingLong((Task t) -> t.due).thenComparingLong(t -> t.order)).orElse(null);
            if (next == null) return;
            if (next.period > 0) next.due += next.period;
            else tasks.remove(next);
            next.runnable.run();
        }
    }
}
