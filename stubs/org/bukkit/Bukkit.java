package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for the server API's static entry point: every call goes to the one running Server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    /**
     * Replaces any server already set, whereas the server API's setServer throws once a server is
     * in place.
     */
    public static void setServer(Server running) { server = running; }
    public static Server getServer() { return server; }

    public static Player getPlayer(UUID uuid) { return server.getPlayer(uuid); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static OfflinePlayer getOfflinePlayer(UUID uuid) { return server.getOfflinePlayer(uuid); }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static void broadcastMessage(String message) { server.broadcastMessage(message); }
    public static boolean dispatchCommand(CommandSender sender, String line) { return server.dispatchCommand(sender, line); }
    public static CommandSender getConsoleSender() { return server.getConsoleSender(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    /**
     * Always the root logger in this stub, while the server API returns the running server's own
     * logger.
     */
    public static Logger getLogger() { return Logger.getLogger(""); }
}
