/*
 * Shows a clan's details to the sender: the clan named in the first argument, or the sender's own
 * clan when no argument is given. It looks the clan up through the data manager, then works out
 * the creation date, leader name, member names, online member names and ally list once. Each
 * configured info-format line then has its placeholders filled and is sent with '&' colour codes
 * translated. A console sender with no argument has no clan of its own, so it gets the usage
 * message instead.
 */
package net.galrevan.clans.command.clan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanInfo extends BSubCommand {

    public CmdClanInfo(ClansPlugin plugin) {
        super(plugin, "info", "betterclans.clan.info", false);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        DataManager.Clan clan;
        // An argument takes priority, so a player can inspect any clan by name and not only their
        // own.
        if (args.length > 0) {
            clan = plugin.getDataManager().getClan(args[0]);
        } else {
            if (!(sender instanceof Player)) {
                sender.sendMessage(plugin.getLang().get("usage_clan_info"));
                return;
            }
            clan = plugin.getDataManager().getPlayerClan(((Player) sender).getUniqueId());
        }

        if (clan == null) { sender.sendMessage(plugin.getLang().get("clan_not_found")); return; }

        // The date pattern comes from settings, and createdAt is passed to java.util.Date, which
        // reads it as epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat(plugin.getSettings().dateFormat);
        String date = sdf.format(new Date(clan.getCreatedAt()));
        // getOfflinePlayer can return a null name for a player the server has never seen, and the
        // fallback keeps a null out of the %leader% replacement below.
        String leaderName = Bukkit.getOfflinePlayer(UUID.fromString(clan.getLeaderUuid())).getName();
        if (leaderName == null) leaderName = "Unknown";

        // Build members list with names
        String members = clan.getMembers().keySet().stream()
                .map(uuid -> {
                    // An online player is resolved first, otherwise the offline record. Names that
                    // still come back null are dropped by the filter, so the joined list never
                    // contains "null".
                    Player p = Bukkit.getPlayer(UUID.fromString(uuid));
                    return p != null ? p.getName() : Bukkit.getOfflinePlayer(UUID.fromString(uuid)).getName();
                })
                .filter(Objects::nonNull)
                .collect(Collectors.joining(", "));

        // Only members with a live Player object appear here. %onlinemembersamount% is taken from
        // clan.getMembersOnlineCount(), not from this stream.
        String onlineMembers = clan.getMembers().keySet().stream()
                .map(uuid -> Bukkit.getPlayer(UUID.fromString(uuid)))
                .filter(Objects::nonNull)
                .map(Player::getName)
                .collect(Collectors.joining(", "));

        // With no allies this joins to an empty string, which the %allies% placeholder below shows
        // as None.
        String allies = String.join(", ", clan.getAllies());

        for (String line : plugin.getSettings().cmdInfoFormat) {
            // A placeholder missing from a line leaves it unchanged. %kdr% and %wlr% are rounded
            // to two decimals and %bank% to a whole number, so a bank of 1234.6 prints as 1235.
            String out = line
                    .replace("%name%", clan.getName())
                    .replace("%date%", date)
                    .replace("%level%", String.valueOf(clan.getLevel()))
                    .replace("%kills%", String.valueOf(clan.getKills()))
                    .replace("%deaths%", String.valueOf(clan.getDeaths()))
                    .replace("%assists%", String.valueOf(clan.getAssists()))
                    .replace("%kdr%", String.format("%.2f", clan.getKdr()))
                    .replace("%fightswon%", String.valueOf(clan.getFightsWon()))
                    .replace("%fightslost%", String.valueOf(clan.getFightsLost()))
                    .replace("%wlr%", String.format("%.2f", clan.getWlr()))
                    .replace("%leader%", leaderName)
                    .replace("%membersamount%", String.valueOf(clan.getMembers().size()))
                    .replace("%members%", members)
                    .replace("%onlinemembersamount%", String.valueOf(clan.getMembersOnlineCount()))
                    .replace("%onlinemembers%", onlineMembers)
                    .replace("%bank%", String.format("%.0f", clan.getBank()))
                    .replace("%allies%", allies.isEmpty() ? "None" : allies);
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', out));
        }
    }
}
