package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.shampaggon.crackshot.events.WeaponDamageEntityEvent;

import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.Plugin;

/**
 * The stand-in server's console and start: starts the server in server/ with the stand-in
 * plug-ins (Vault with its economy, PlaceholderAPI, CrackShot, WorldGuard), enables the plug-in, then runs standard input line by line until "stop" or its end.
 * The README lists the lines.
 */
public final class Console {
    private static final List<String> STAND_IN_PLUGINS = List.of("Vault", "PlaceholderAPI", "CrackShot", "WorldGuard");

    private final Server server;
    private final MemoryEconomy economy;

    private Console(Server server, MemoryEconomy economy) {
        this.server = server;
        this.economy = economy;
    }

    public static void main(String[] args) throws IOException {
        Console console = start(new File("server"), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.handle(line)) {
            // each line is run by handle
        }
        console.stop();
    }

    /** "--without NAME" leaves a stand-in plug-in out; "--with NAME" adds a bare one, such as a combat-tag plug-in. */
    public static Console start(File root, String... args) {
        Set<String> without = new HashSet<>();
        Set<String> plugins = new LinkedHashSet<>(STAND_IN_PLUGINS);
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--without")) without.add(args[++i]);
            else if (args[i].equals("--with")) plugins.add(args[++i]);
        }
        Server server = new Server(root);
        MemoryEconomy economy = new MemoryEconomy();
        for (String name : plugins) {
            if (!without.contains(name)) server.getPluginManager().addPlugin(new Plugin(name));
        }
        if (!without.contains("Vault")) server.getServicesManager().register(Economy.class, economy);
        server.loadPlugin();
        return new Console(server, economy);
    }

    public Server getServer() { return server; }
    public MemoryEconomy getEconomy() { return economy; }

    public void stop() { server.shutdown(); }

    /** Runs one console line, then the tasks due now; false for "stop". */
    public boolean handle(String line) {
        // Only leading blanks go: a trailing one asks tab for the next argument.
        line = line.stripLeading();
        if (line.isBlank() || line.startsWith("#")) return true;
        if (line.strip().equals("stop")) return false;
        String[] w = line.split(" +");
        try {
            run(line, w);
        } catch (RuntimeException e) {
            System.out.println("[console] cannot run '" + line + "': " + e);
        }
        // A real server runs due tasks on its own every tick; here they run only after each
        // console line or a tick command.
        server.getScheduler().runDue();
        return true;
    }

    private void run(String line, String[] w) {
        switch (w[0]) {
            case "join" -> server.join(w[1]);
            case "quit" -> server.quit(online(w[1]));
            case "op" -> ((Player) server.getOfflinePlayer(w[1])).setOp(true);
            case "tab" -> System.out.println("[tab] " + String.join(", ",
                    server.tabComplete(online(w[1]), rest(line, 2).substring(1))));
            case "tp" -> online(w[1]).teleport(new Location(server.createWorld(w[2]),
                    Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
            case "move" -> move(online(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            case "hit" -> damage(line, new EntityDamageByEntityEvent(online(w[1]), online(w[2]),
                    DamageCause.ENTITY_ATTACK, 1));
            case "shoot" -> damage(line, new EntityDamageByEntityEvent(new Arrow(online(w[1])), online(w[2]),
                    DamageCause.PROJECTILE, 1));
            case "gun" -> gun(line, online(w[1]), online(w[2]));
            case "kill" -> {
                Player victim = online(w[1]);
                victim.setKiller(w.length > 2 ? online(w[2]) : null);
                server.getPluginManager().callEvent(new PlayerDeathEvent(victim));
                System.out.println("[kill] " + victim.getName() + " died");
            }
            case "respawn" -> {
                Player p = online(w[1]);
                PlayerRespawnEvent event = new PlayerRespawnEvent(p, p.getWorld().getSpawnLocation());
                p.teleport(server.getPluginManager().callEvent(event).getRespawnLocation());
                printPosition(p);
            }
            case "tick" -> server.getScheduler().tick(w.length > 1 ? Long.parseLong(w[1]) : 1);
            case "money" -> economy.setBalance(server.getOfflinePlayer(w[1]), Double.parseDouble(w[2]));
            case "balance" -> System.out.println("[balance] " + w[1] + ": " + economy.getBalance(server.getOfflinePlayer(w[1])));
            case "papi" -> System.out.println("[papi] " + PlaceholderAPI.setPlaceholders(
                    (Player) server.getOfflinePlayer(w[1]), rest(line, 2)));
            default -> {
                if (line.startsWith("/")) {
                    server.dispatchCommand(server.getConsoleSender(), line.substring(1));
                    return;
                }
                String said = rest(line, 1);
                if (said.startsWith("/")) server.playerCommand(online(w[0]), said.substring(1));
                else server.chat(online(w[0]), said);
            }
        }
    }

    private Player online(String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    /** The line after its first n words. */
    private static String rest(String line, int n) {
        String[] parts = line.split(" +", n + 1);
        return parts.length > n ? parts[n] : "";
    }

    private void move(Player p, double x, double y, double z) {
        Location from = p.getLocation();
        Location to = new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch());
        PlayerMoveEvent event = server.getPluginManager().callEvent(new PlayerMoveEvent(p, from, to));
        if (!event.isCancelled()) p.teleport(event.getTo());
        printPosition(p);
    }

    private void damage(String line, Event event) {
        boolean cancelled = server.getPluginManager().callEvent(event).isCancelled();
        System.out.println("[" + line + "] " + (cancelled ? "cancelled" : "allowed"));
    }

    /** As on a server, a weapon hit that is not cancelled then lands as a hit by the shooter. */
    private void gun(String line, Player shooter, Player victim) {
        WeaponDamageEntityEvent weapon = server.getPluginManager().callEvent(new WeaponDamageEntityEvent(shooter, victim, 5));
        if (weapon.isCancelled()) System.out.println("[" + line + "] cancelled");
        else damage(line, new EntityDamageByEntityEvent(shooter, victim, DamageCause.ENTITY_ATTACK, weapon.getDamage()));
    }

    private static void printPosition(Player p) {
        Location l = p.getLocation();
        System.out.println("[position] " + p.getName() + " in " + l.getWorld().getName()
                + " at " + l.getX() + " " + l.getY() + " " + l.getZ());
    }
}
