/*
 * Shows a player's clan statistics to any sender. The player is looked up by name as an offline
 * player, then by UUID in the data manager. If they are in a clan, that clan and their rank name
 * are looked up as well. Each configured player-info line is then filled in and sent, and lines
 * starting with {INCLAN} are shown only when the player is in a clan.
 */
package net.galrevan.clans.command.clan;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class CmdClanPlayerInfo extends BSubCommand {

    public CmdClanPlayerInfo(ClansPlugin plugin) {
        super(plugin, "player", "betterclans.clan.playerinfo", false);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (args.length == 0) { sender.sendMessage(plugin.getLang().get("usage_clan_player")); return; }
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        if (target == null) { sender.sendMessage(plugin.getLang().get("player_not_found")); return; }

        DataManager.ClanPlayer cp = plugin.getDataManager().getClanPlayer(target.getUniqueId());
        // A player with no stored record is reported as not found, even if the server knows the
        // name.
        if (cp == null) { sender.sendMessage(plugin.getLang().get("player_not_found")); return; }

        // If the stored clan name has no matching clan, this yields null, and the output below
        // treats the player as having no clan.
        DataManager.Clan clan = cp.isInClan() ? plugin.getDataManager().getClan(cp.getClanName()) : null;
        // With no clan the rank name is empty, so %clanrank% vanishes from any line that uses it.
        String rankName = clan != null ? plugin.getSettings().getRankName(clan.getMemberRank(target.getUniqueId().toString())) : "";
        SimpleDateFormat sdf = new SimpleDateFormat(plugin.getSettings().dateFormat);
        String date = sdf.format(new Date(cp.getRegisteredAt()));

        for (String line : plugin.getSettings().cmdPlayerInfoFormat) {
            // The {INCLAN} prefix marks a line as clan-only. The line is skipped for a player with
            // no clan and the prefix is stripped otherwise.
            if (line.startsWith("{INCLAN}") && clan == null) continue;
            // If the offline record has no name, %name% shows the name the sender typed.
            // Statistics come from the stored player record, with %kdr% rounded to two decimals.
            String out = line.replace("{INCLAN}", "")
                    .replace("%name%", target.getName() != null ? target.getName() : args[0])
                    .replace("%date%", date)
                    .replace("%kills%", String.valueOf(cp.getKills()))
                    .replace("%deaths%", String.valueOf(cp.getDeaths()))
                    .replace("%assists%", String.valueOf(cp.getAssists()))
                    .replace("%kdr%", String.format("%.2f", cp.getKdr()))
                    .replace("%clan%", clan != null ? clan.getName() : "")
                    .replace("%clanrank%", rankName);
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', out));
        }
    }
}
