/*
 * Handles /clan friendlyfire by flipping the clan's friendly-fire flag. It requires that friendly
 * fire is enabled server-wide, that leaders may toggle it, and that the caller's rank is high
 * enough.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanFriendlyFire extends BSubCommand {

    public CmdClanFriendlyFire(ClansPlugin plugin) {
        super(plugin, "friendlyfire", "betterclans.clan.friendlyfire", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        // Both settings must be true; if either is false the command reports disabled, and this
        // runs before the rank check, so low-rank players also see command_disabled.
        if (!plugin.getSettings().friendlyFire || !plugin.getSettings().friendlyFireTogglableByLeader) {
            plugin.getLang().send(player, "command_disabled"); return;
        }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("friendlyfire")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        // The command takes no on/off argument; each use inverts the current state.
        boolean newState = !clan.isFriendlyFire();
        clan.setFriendlyFire(newState);
        if (newState) plugin.getLang().send(player, "friendlyfire_enabled");
        else plugin.getLang().send(player, "friendlyfire_disabled");
    }
}
