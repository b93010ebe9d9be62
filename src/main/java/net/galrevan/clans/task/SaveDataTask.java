/*
 * Calls the data manager's saveAll each time the scheduler runs this task, so scheduling sets the
 * save frequency.
 */
package net.galrevan.clans.task;

import net.galrevan.clans.ClansPlugin;

import org.bukkit.scheduler.BukkitRunnable;

public class SaveDataTask extends BukkitRunnable {

    private final ClansPlugin plugin;

    public SaveDataTask(ClansPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.getDataManager().saveAll();
    }
}
