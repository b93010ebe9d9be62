/*
 * Shows the names of the sender's clan homes as one comma-separated message, if the sender is in a
 * clan and holds the configured listhomes rank.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanListHomes extends BSubCommand {

    public CmdClanListHomes(ClansPlugin plugin) {
        super(plugin, "listhomes", "betterclans.clan.listhomes", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("listhomes")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        // An empty home map gets its own message instead of an empty list inside the home_list
        // text.
        if (clan.getHomes().isEmpty()) { plugin.getLang().send(player, "home_list_empty"); return; }
        // Only the map's keys, the home names, are listed, in the map's own iteration order.
        plugin.getLang().send(player, "home_list", "%homes%", String.join(", ", clan.getHomes().keySet()));
    }
}
