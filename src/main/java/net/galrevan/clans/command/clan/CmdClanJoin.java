/*
 * Lets a player with no clan accept a pending invite by naming the clan. It reads the invite that
 * CmdClanInvite stored in InviteStore and requires the typed name to match it, ignoring case. It
 * then checks again that the clan exists and has room. On success it adds the player at rank 1,
 * sets their clan name, removes the invite, announces the join and runs the configured console
 * commands.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanJoin extends BSubCommand {

    public CmdClanJoin(ClansPlugin plugin) {
        super(plugin, "join", "betterclans.clan.join", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        // The record is created if it is missing, so the clan name can be set below even for a
        // first-time player.
        DataManager.ClanPlayer cp = plugin.getDataManager().getOrCreateClanPlayer(player.getUniqueId());

        if (cp.isInClan()) { plugin.getLang().send(player, "already_in_clan"); return; }
        if (args.length == 0) { player.sendMessage(plugin.getLang().get("usage_clan_join")); return; }

        String clanName = InviteStore.invites.get(player.getUniqueId());
        // The argument must match the invited clan, so a player cannot join a clan that did not
        // invite them.
        if (clanName == null || !clanName.equalsIgnoreCase(args[0])) {
            plugin.getLang().send(player, "clan_not_invited"); return;
        }

        DataManager.Clan clan = plugin.getDataManager().getClan(clanName);
        if (clan == null) { plugin.getLang().send(player, "clan_not_found"); return; }
        // Members may have been added since the invite was sent, so the size cap is checked again
        // here.
        if (clan.getMembers().size() >= plugin.getSettings().getMaxMembers(clan.getLevel())) {
            plugin.getLang().send(player, "clan_invite_no_space"); return;
        }

        // Both sides of the membership are written: the clan's member map and the player's stored
        // clan name. Info reads the first and player info reads the second.
        clan.addMember(player.getUniqueId().toString(), 1);
        cp.setClanName(clan.getName());
        // The invite is removed only on success, so a failed attempt leaves it in place for
        // another try.
        InviteStore.invites.remove(player.getUniqueId());

        plugin.getLang().send(player, "clan_join_success", "%clan%", clan.getName());
        if (plugin.getSettings().broadcastClanJoin)
            Bukkit.broadcastMessage(plugin.getLang().get("clan_join_broadcast", "%player%", player.getName(), "%clan%", clan.getName()));
        // {PLAYER} and {CLAN} in each configured command are replaced before it runs as the
        // console.
        for (String cmd : plugin.getSettings().eventCmdClanJoin)
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("{PLAYER}", player.getName()).replace("{CLAN}", clan.getName()));
    }
}
