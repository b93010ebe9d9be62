/*
 * Lists all clans, highest level first, one page at a time. The page number from the first
 * argument is parsed and clamped to the valid range, then used to pick a slice of the sorted list.
 * Each clan in that slice is sent as a formatted entry with its name, level and member count.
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

public class CmdClanList extends BSubCommand {

    public CmdClanList(ClansPlugin plugin) {
        super(plugin, "list", "betterclans.clan.list", false);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // A copy is sorted, so the collection returned by the data manager is not reordered.
        List<DataManager.Clan> sorted = new ArrayList<>(plugin.getDataManager().getAllClans());
        // List.sort is stable, so clans with equal level keep their relative order.
        sorted.sort(Comparator.comparingInt(DataManager.Clan::getLevel).reversed());

        int perPage = plugin.getSettings().clansPerPage;
        int page = 1;
        if (args.length > 0) {
            // A non-numeric argument is ignored, and page 1 is shown.
            try { page = Integer.parseInt(args[0]); } catch (NumberFormatException ignored) {}
        }
        // There is always at least one page, so an empty list still gets a header. For example, 23
        // clans at 10 per page gives ceil(2.3) = 3 pages.
        int maxPage = Math.max(1, (int) Math.ceil((double) sorted.size() / perPage));
        // Out-of-range pages are clamped, so page 0 or -4 shows page 1, and page 9 of 3 shows page
        // 3.
        page = Math.min(Math.max(page, 1), maxPage);

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getLang().get("clan_list_header", "%page%", String.valueOf(page), "%maxpage%", String.valueOf(maxPage))));

        if (sorted.isEmpty()) { sender.sendMessage(plugin.getLang().get("clan_list_empty")); return; }

        // For page 3 at 10 per page with 23 clans, start is 20 and the loop sends indexes 20 to
        // 22.
        int start = (page - 1) * perPage;
        for (int i = start; i < Math.min(start + perPage, sorted.size()); i++) {
            DataManager.Clan c = sorted.get(i);
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getLang().get("clan_list_entry",
                            "%clan%", c.getName(),
                            "%level%", String.valueOf(c.getLevel()),
                            "%members%", String.valueOf(c.getMembers().size()))));
        }
    }
}
