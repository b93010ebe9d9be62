/*
 * Ends an alliance between the sender's clan and a named clan. After checking clan membership, the
 * neutral rank and that the two clans are allied, it removes each clan from the other's ally list.
 * It then notifies the sender and every online member of the other clan.
 */
package net.galrevan.clans.command.clan;

import java.util.UUID;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanNeutral extends BSubCommand {

    public CmdClanNeutral(ClansPlugin plugin) { super(plugin, "neutral", "betterclans.clan.neutral", true); }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("neutral")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        if (args.length == 0) { player.sendMessage(plugin.getLang().get("usage_clan_neutral")); return; }
        DataManager.Clan target = plugin.getDataManager().getClan(args[0]);
        if (target == null) { plugin.getLang().send(player, "clan_not_found"); return; }
        // Only an allied clan can be set neutral. Any other clan gets neutral_not_allied.
        if (!clan.isAlly(target.getName())) { plugin.getLang().send(player, "neutral_not_allied"); return; }
        // Both ally lists are edited so the alliance is gone from either side. Names are matched
        // ignoring case, so entries differing only in letter case are removed too.
        clan.getAllies().removeIf(a -> a.equalsIgnoreCase(target.getName()));
        target.getAllies().removeIf(a -> a.equalsIgnoreCase(clan.getName()));
        plugin.getLang().send(player, "neutral_success", "%clan%", target.getName());
        // Only the other clan's online members are told, with the sender's clan in %clan%. Other
        // members of the sender's own clan get no message.
        target.getMembers().keySet().forEach(uuid -> {
            Player m = Bukkit.getPlayer(UUID.fromString(uuid));
            if (m != null) plugin.getLang().send(m, "neutral_success", "%clan%", clan.getName());
        });
    }
}
