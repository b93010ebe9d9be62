/*
 * Lets a clan member of high enough rank invite an online player. The checks run in this order:
 * the sender is in a clan, holds at least the configured invite rank, named a target, the target
 * is online, the clan is below its level's member cap, and the target has no clan. Only then is
 * the clan name stored in InviteStore under the target's UUID, and both players are told.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanInvite extends BSubCommand {

    public CmdClanInvite(ClansPlugin plugin) {
        super(plugin, "invite", "betterclans.clan.invite", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        // Ranks are compared as numbers, so any rank at or above the configured invite threshold
        // passes.
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("invite")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        if (args.length == 0) { player.sendMessage(plugin.getLang().get("usage_clan_invite")); return; }
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) { plugin.getLang().send(player, "player_not_found"); return; }
        // The cap depends on clan level. A pending invite reserves no slot, which is why
        // CmdClanJoin checks the cap again.
        if (clan.getMembers().size() >= plugin.getSettings().getMaxMembers(clan.getLevel())) {
            plugin.getLang().send(player, "clan_invite_no_space"); return;
        }
        DataManager.ClanPlayer tcp = plugin.getDataManager().getClanPlayer(target.getUniqueId());
        if (tcp != null && tcp.isInClan()) {
            plugin.getLang().send(player, "target_in_same_clan"); return;
        }
        // The store holds one clan name per target UUID, so a later invite replaces an earlier
        // one.
        InviteStore.invites.put(target.getUniqueId(), clan.getName());
        plugin.getLang().send(player, "clan_invite_sent", "%player%", target.getName());
        plugin.getLang().send(target, "clan_invite_received", "%player%", player.getName(), "%clan%", clan.getName());
    }
}
