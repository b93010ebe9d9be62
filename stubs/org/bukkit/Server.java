package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server: one plain server in a folder, holding the worlds (their names kept
 * in worlds.txt), the players who ever joined (their names kept in known-players.txt), the plug-in
 * from plugin.yml with its commands and permission defaults, events and the scheduler. Log lines
 * print as "[LEVEL] [logger] text".
 */
public class Server {
    private final File root;
    private final File knownPlayersFile;
    private final File worldsFile;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> known = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String message) { System.out.println("[CONSOLE] " + ChatColor.stripColor(message)); }
        @Override public boolean hasPermission(String node) { return true; }
        @Override public String getName() { return "CONSOLE"; }
    };

    public Server(File root) {
        this.root = root;
        this.knownPlayersFile = new File(root, "known-players.txt");
        this.worldsFile = new File(root, "worlds.txt");
        Bukkit.setServer(this);
        printLogLines();
        List<String> keptWorlds = readNames(worldsFile);
        createWorld("world");
        keptWorlds.forEach(this::createWorld);
        for (String name : readNames(knownPlayersFile)) known.put(name.toLowerCase(), new Player(name, Player.offlineUuid(name)));
    }

    private static List<String> readNames(File file) {
        try {
            return file.exists() ? Files.readAllLines(file.toPath()).stream().filter(n -> !n.isBlank()).toList() : List.of();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void writeNames(File file, Collection<String> names) {
        try {
            Files.createDirectories(root.toPath());
            Files.write(file.toPath(), names);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printLogLines() {
        Logger rootLogger = Logger.getLogger("");
        for (Handler h : rootLogger.getHandlers()) rootLogger.removeHandler(h);
        rootLogger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String name = r.getLoggerName() == null || r.getLoggerName().isEmpty() ? "" : "[" + r.getLoggerName() + "] ";
                System.out.println("[" + r.getLevel() + "] " + name + r.getMessage()
                        + (r.getThrown() == null ? "" : ": " + r.getThrown()));
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    /** Loads the plug-in that plugin.yml on the class path names, registers its commands and enables it. */
    public JavaPlugin loadPlugin() {
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(in));
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(root, "plugins/" + description.getName()));
            for (String name : description.getCommands()) commands.put(name.toLowerCase(), new PluginCommand(name, plugin));
            permissionDefaults.putAll(description.getPermissionDefaults());
            pluginManager.enablePlugin(plugin);
            return plugin;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in of plugin.yml", e);
        }
    }

    public void shutdown() {
        for (Plugin plugin : pluginManager.getPlugins()) pluginManager.disablePlugin(plugin);
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CommandSender getConsoleSender() { return console; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    /** A node that plugin.yml declares with default true; ops have every node. */
    public boolean isGrantedByDefault(String node) { return "true".equals(permissionDefaults.get(node)); }

    public World getWorld(String name) { return worlds.get(name); }
    /** A new world is kept, so that it is made again at the next start. */
    public World createWorld(String name) {
        World world = worlds.get(name);
        if (world == null) {
            world = new World(name);
            worlds.put(name, world);
            writeNames(worldsFile, worlds.keySet());
        }
        return world;
    }

    public Collection<Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for (Player p : known.values()) if (p.isOnline()) online.add(p);
        return online;
    }

    public Player getPlayer(String name) {
        Player p = known.get(name.toLowerCase());
        // Exact names only in this stub; the server API's getPlayer(String) also matches an online
        // player whose name starts with the text.
        return p != null && p.isOnline() ? p : null;
    }

    public Player getPlayer(UUID uuid) {
        for (Player p : getOnlinePlayers()) if (p.getUniqueId().equals(uuid)) return p;
        return null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = known.get(name.toLowerCase());
        return p != null ? p : new Player(name, Player.offlineUuid(name));
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (Player p : known.values()) if (p.getUniqueId().equals(uuid)) return p;
        return new Player(null, uuid);
    }

    public void broadcastMessage(String message) {
        // Reaches online players only and returns nothing, while the server API also sends to the
        // console and returns how many received it.
        for (Player p : getOnlinePlayers()) p.sendMessage(message);
    }

    /** Runs a plug-in command; any other command line is printed as run. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split(" +");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            // An unknown command is printed and gives false in this stub; the server API reports
            // it to the sender instead.
            System.out.println("[" + sender.getName() + " ran] /" + line);
            return false;
        }
        try {
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace(System.out);
            return false;
        }
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) return List.of();
        return command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** A player joins; the first time, at the spawn of "world". */
    public Player join(String name) {
        Player player = known.get(name.toLowerCase());
        if (player == null) {
            player = new Player(name, Player.offlineUuid(name));
            known.put(name.toLowerCase(), player);
            writeNames(knownPlayersFile, known.values().stream().map(Player::getName).toList());
        }
        if (player.getLocation() == null) player.teleport(getWorld("world").getSpawnLocation());
        player.setOnline(true);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
    }

    /** A player types a command line (without its slash); it runs unless the preprocess event is cancelled. */
    public void playerCommand(Player player, String line) {
        PlayerCommandPreprocessEvent event = pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, "/" + line));
        if (!event.isCancelled()) dispatchCommand(player, event.getMessage().substring(1));
    }

    public void chat(Player player, String text) {
        if (!pluginManager.callEvent(new AsyncPlayerChatEvent(player, text)).isCancelled()) {
            // The line is built from the original text, so a listener's change to the event's
            // message, format or recipients has no effect here, unlike the server API.
            broadcastMessage("<" + player.getName() + "> " + text);
        }
    }
}
