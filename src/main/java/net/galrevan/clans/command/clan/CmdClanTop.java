/*
 * Lists clans ranked by a statistic chosen by the first argument, or by the configured default
 * order. The key is matched against a fixed set of cases, and any unmatched key sorts by level.
 * Two switches on the same key must stay in step: the first builds a largest-first comparator, and
 * the second formats the matching stat text. The copy is sorted, then at most the configured limit
 * of entries is sent, each with its 1-based position.
 */
package net.galrevan.clans.command.clan;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class CmdClanTop extends BSubCommand {

    public CmdClanTop(ClansPlugin plugin) {
        super(plugin, "top", "betterclans.clan.top", false);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Only a typed argument is upper-cased; the configured default is used as set, so it must
        // already be in capitals to match a case.
        String order = args.length > 0 ? args[0].toUpperCase() : plugin.getSettings().clansTopDefaultOrder;
        // Copying into a new ArrayList lets sort reorder the copy instead of the collection the
        // data manager returned.
        List<DataManager.Clan> sorted = new ArrayList<>(plugin.getDataManager().getAllClans());

        Comparator<DataManager.Clan> cmp;
        switch (order) {
            case "KILLS":
                cmp = Comparator.comparingInt(DataManager.Clan::getKills).reversed();
                break;
            case "DEATHS":
                cmp = Comparator.comparingInt(DataManager.Clan::getDeaths).reversed();
                break;
            case "KDR":
                cmp = Comparator.comparingDouble(DataManager.Clan::getKdr).reversed();
                break;
            case "WON":
                cmp = Comparator.comparingInt(DataManager.Clan::getFightsWon).reversed();
                break;
            case "LOST":
                cmp = Comparator.comparingInt(DataManager.Clan::getFightsLost).reversed();
                break;
            case "WLR":
                cmp = Comparator.comparingDouble(DataManager.Clan::getWlr).reversed();
                break;
            case "MEMBERS":
                // The count is negated rather than reversed, which also puts the largest first:
                // sizes 5 and 3 become -5 and -3, so the 5-member clan leads.
                cmp = Comparator.comparingInt(c -> -c.getMembers().size());
                break;
            case "MEMBERS_ONLINE":
                cmp = Comparator.comparingInt(c -> -c.getMembersOnlineCount());
                break;
            case "BANK":
                cmp = Comparator.comparingDouble(DataManager.Clan::getBank).reversed();
                break;
            default:
                cmp = Comparator.comparingInt(DataManager.Clan::getLevel).reversed();
                break;
        }
        sorted.sort(cmp);

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getLang().get("clan_top_header")));

        // Math.min keeps the loop in range when there are fewer clans than the limit; a limit of
        // 10 with 4 clans shows 4 rows.
        int limit = Math.min(plugin.getSettings().clansTopLimit, sorted.size());
        for (int i = 0; i < limit; i++) {
            DataManager.Clan c = sorted.get(i);
            String stat;
            switch (order) {
                case "KILLS":
                    stat = "Kills: " + c.getKills();
                    break;
                case "DEATHS":
                    stat = "Deaths: " + c.getDeaths();
                    break;
                case "KDR":
                    // KDR and WLR are shown to two decimals, so 1.666 prints as 1.67, while the
                    // bank below is rounded to whole units.
                    stat = "KDR: " + String.format("%.2f", c.getKdr());
                    break;
                case "WON":
                    stat = "Won: " + c.getFightsWon();
                    break;
                case "LOST":
                    stat = "Lost: " + c.getFightsLost();
                    break;
                case "WLR":
                    stat = "WLR: " + String.format("%.2f", c.getWlr());
                    break;
                case "MEMBERS":
                    stat = "Members: " + c.getMembers().size();
                    break;
                case "MEMBERS_ONLINE":
                    stat = "Online: " + c.getMembersOnlineCount();
                    break;
                case "BANK":
                    stat = "Bank: $" + String.format("%.0f", c.getBank());
                    break;
                default:
                    stat = "Level: " + c.getLevel();
                    break;
            }
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getLang().get("clan_top_entry",
                            "%pos%", String.valueOf(i + 1),
                            "%clan%", c.getName(),
                            "%level%", String.valueOf(c.getLevel()),
                            "%stat%", stat)));
        }
    }
}
