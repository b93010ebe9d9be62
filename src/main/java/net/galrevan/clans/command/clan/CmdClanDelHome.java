/*
 * Handles /clan delhome by removing one entry from the clan's homes map for a member whose rank is
 * high enough, using "home" when no name is given.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanDelHome extends BSubCommand {

    public CmdClanDelHome(ClansPlugin plugin) {
        super(plugin, "delhome", "betterclans.clan.delhome", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("delhome")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        // Names are lowercased because homes are keyed in lowercase; CmdClanHome also looks them
        // up lowercased, so "Base" and "base" are the same home.
        String homeName = args.length > 0 ? args[0].toLowerCase() : "home";
        // Checking first lets a missing name get its own message instead of a silent no-op remove.
        if (!clan.getHomes().containsKey(homeName)) { plugin.getLang().send(player, "home_not_found"); return; }
        clan.getHomes().remove(homeName);
        plugin.getLang().send(player, "home_del_success", "%name%", homeName);
    }
}
