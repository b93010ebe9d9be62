/*
 * Routes a command to one of its registered subcommands by the first argument. It checks the
 * player-only rule and then the permission, and passes the remaining arguments on. Subclasses fill
 * the list through register and decide what happens when no argument is given.
 */
package net.galrevan.clans.core;

import java.util.ArrayList;
import java.util.List;

import net.galrevan.clans.ClansPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class BCommand implements CommandExecutor {
    protected final ClansPlugin plugin;
    protected final List<BSubCommand> subCommands = new ArrayList<>();

    public BCommand(ClansPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Every path returns true, so Bukkit never prints the command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            onNoArgs(sender, label);
            return true;
        }

        // The argument is lowercased here because the alias check uses contains, which matches
        // only aliases stored in lower case; the name check ignores case anyway.
        String sub = args[0].toLowerCase();
        // Subcommands are tried in registration order and the first match wins, so a later one
        // with the same name or alias is never reached.
        for (BSubCommand sc : subCommands) {
            if (sc.getName().equalsIgnoreCase(sub) || sc.getAliases().contains(sub)) {
                // The player-only check runs before the permission check, so the console gets
                // player_only even when it also lacks the permission.
                if (sc.isPlayerOnly() && !(sender instanceof Player)) {
                    sender.sendMessage(plugin.getLang().get("player_only"));
                    return true;
                }
                if (sc.getPermission() != null && !sender.hasPermission(sc.getPermission())) {
                    sender.sendMessage(plugin.getLang().get("no_permission"));
                    return true;
                }
                // The first argument is dropped: ["invite", "Steve"] becomes ["Steve"], and a lone
                // ["invite"] becomes an empty array.
                String[] subArgs = new String[args.length - 1];
                System.arraycopy(args, 1, subArgs, 0, subArgs.length);
                sc.execute(sender, subArgs);
                return true;
            }
        }

        onUnknownSub(sender, label, args[0]);
        return true;
    }

    protected abstract void onNoArgs(CommandSender sender, String label);
    protected void onUnknownSub(CommandSender sender, String label, String sub) { onNoArgs(sender, label); }

    protected void register(BSubCommand sub) { subCommands.add(sub); }
}
