package net.galrevan.clans.command.clan;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /clan confirm
 * Used as a generic confirmation step for pending actions.
 */
public class CmdClanConfirm extends BSubCommand {

    /* Stores pending confirmations: playerUUID -> pending action */
    public static final Map<UUID, Runnable> pendingConfirms = new HashMap<>();

    public CmdClanConfirm(ClansPlugin plugin) {
        super(plugin, "confirm", "betterclans.clan.confirm", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        // The action is removed rather than read, so it runs at most once. A second confirm finds
        // nothing.
        Runnable action = pendingConfirms.remove(player.getUniqueId());
        if (action == null) {
            // Sent whenever nothing is pending for this player, including when no action was ever
            // requested.
            plugin.getLang().send(player, "confirm_timeout");
            return;
        }
        action.run();
    }

    /**
     * Called by other commands to require confirmation before an action.
     *
     * @param player The player to prompt
     * @param plugin Plugin instance
     * @param action Action to run on confirm
     */
    public static void require(Player player, ClansPlugin plugin, Runnable action) {
        // Each player has one pending slot. A new request replaces any earlier unconfirmed one.
        pendingConfirms.put(player.getUniqueId(), action);
        plugin.getLang().send(player, "confirm_action");
    }
}
