package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Stand-in for the server API's player. Messages are printed as "[name] text" without colours and
 * kept for the tests to read.
 */
public class Player extends Entity implements CommandSender, OfflinePlayer, ProjectileSource {
    private final String name;
    private final UUID uuid;
    private final List<String> messages = new ArrayList<>();
    private boolean online;
    private boolean op;
    private Player killer;

    public Player(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    /** The UUID an offline-mode server gives a name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public void setOp(boolean op) { this.op = op; }
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
    public List<String> getMessages() { return messages; }

    @Override
    public void sendMessage(String message) {
        String plain = ChatColor.stripColor(message);
        messages.add(plain);
        System.out.println("[" + name + "] " + plain);
    }

    @Override
    public boolean hasPermission(String node) {
        // An op holds every node here, even one whose default is "not op", which the server API
        // denies to ops.
        return op || Bukkit.getServer().isGrantedByDefault(node);
    }
}
