/*
 * Renames the caller's clan after several gates: the feature flag, clan membership, the "rename"
 * rank, a supplied argument, the configured length bounds and name availability. When the rename
 * price is above zero it is paid from the clan bank rather than by the player. The data manager
 * then renames the clan from its current name to the new one.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanRename extends BSubCommand {

    public CmdClanRename(ClansPlugin plugin) {
        super(plugin, "rename", "betterclans.clan.rename", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);

        if (!plugin.getSettings().allowNameChange) {
            plugin.getLang().send(player, "clan_rename_disabled");
            return;
        }

        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) {
            plugin.getLang().send(player, "not_in_clan");
            return;
        }

        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("rename")) {
            plugin.getLang().send(player, "rank_too_low");
            return;
        }

        if (args.length == 0) {
            player.sendMessage(plugin.getLang().get("usage_clan_rename"));
            return;
        }

        String newName = args[0];
        // Length is measured on the raw argument, so colour codes such as "&c" count toward the
        // limit even though they are translated afterwards. With a maximum of 10, "&cDragons" is 9
        // characters and passes.
        if (newName.length() < plugin.getSettings().minClanNameLength
                || newName.length() > plugin.getSettings().maxClanNameLength) {
            plugin.getLang().send(player, "clan_create_name_invalid");
            return;
        }

        String finalName = plugin.getSettings().parseColorCodesInNames
                ? ChatColor.translateAlternateColorCodes('&', newName)
                : newName;

        // The taken-name check uses the name that is stored, so no other clan is replaced.
        if (plugin.getDataManager().clanExists(finalName)) {
            plugin.getLang().send(player, "clan_create_name_taken");
            return;
        }

        double price = plugin.getSettings().priceRename;
        // A price of zero or less skips both the balance check and the deduction, so the rename is
        // free.
        if (price > 0 && clan.getBank() < price) {
            plugin.getLang().send(player, "clan_rename_no_money", "%price%", String.format("%.0f", price));
            return;
        }

        if (price > 0)
            clan.setBank(clan.getBank() - price);

        plugin.getDataManager().renameClan(clan.getName(), finalName);
        plugin.getLang().send(player, "clan_rename_success", "%clan%", finalName);
    }
}
