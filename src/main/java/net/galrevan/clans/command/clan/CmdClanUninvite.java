/*
 * Cancels a pending clan invite by removing the target's entry from the shared invite map. The
 * target must be online, and the stored invite must name the caller's clan. A missing invite, or
 * one to another clan, is refused and left in place. No rank is checked, so any clan member can
 * cancel an invite from their clan.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanUninvite extends BSubCommand {

    public CmdClanUninvite(ClansPlugin plugin) {
        super(plugin, "uninvite", "betterclans.clan.uninvite", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);

        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) {
            plugin.getLang().send(player, "not_in_clan");
            return;
        }

        if (args.length == 0) {
            player.sendMessage(plugin.getLang().get("usage_clan_uninvite"));
            return;
        }

        // Bukkit.getPlayer only finds online players, so an invitee who is offline cannot be
        // uninvited through this command.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            plugin.getLang().send(player, "player_not_found");
            return;
        }

        String invitedClan = InviteStore.invites.get(target.getUniqueId());
        if (invitedClan == null || !invitedClan.equals(clan.getName())) {
            plugin.getLang().send(player, "clan_not_invited");
            return;
        }

        InviteStore.invites.remove(target.getUniqueId());
        plugin.getLang().send(player, "clan_uninvite_success", "%player%", target.getName());
    }
}
