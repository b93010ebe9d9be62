package net.galrevan.clans.core;

import java.util.ArrayList;
import java.util.List;

import net.galrevan.clans.ClansPlugin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One subcommand that BCommand routes to by name or alias. BCommand checks playerOnly and the
 * permission before execute runs, so asPlayer is safe in a player-only subcommand.
 */
public abstract class BSubCommand {
    protected final ClansPlugin plugin;
    private final String name;
    private final String permission;
    private final boolean playerOnly;
    /** Compared with the lowercased argument, so aliases must be stored in lower case. */
    private final List<String> aliases = new ArrayList<>();

    public BSubCommand(ClansPlugin plugin, String name, String permission, boolean playerOnly) {
        this.plugin = plugin;
        this.name = name;
        this.permission = permission;
        this.playerOnly = playerOnly;
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public String getPermission() { return permission; }
    public boolean isPlayerOnly() { return playerOnly; }

    public abstract void execute(CommandSender sender, String[] args);

    protected Player asPlayer(CommandSender sender) { return (Player) sender; }
}
