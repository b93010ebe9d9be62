/*
 * Spends money from the clan bank to raise the clan one level. It checks clan membership, the
 * configured levelup rank and the configured maximum level. It then takes the price for the
 * current level from settings, refuses if the bank is short, deducts the price and increments the
 * level. Finally it announces the result and runs the new level's reward commands once per member,
 * skipping offline members when settings restrict rewards to online players.
 */
package net.galrevan.clans.command.clan;

import java.util.UUID;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanLevelUp extends BSubCommand {

    public CmdClanLevelUp(ClansPlugin plugin) {
        super(plugin, "levelup", "betterclans.clan.levelup", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("levelup")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        // A clan already at maxClanLevel stops here, so getLevelUpPrice is only asked about levels
        // below the maximum.
        if (clan.getLevel() >= plugin.getSettings().maxClanLevel) {
            plugin.getLang().send(player, "clan_levelup_max"); return;
        }
        // The price is keyed by the current level, so a level 2 clan pays getLevelUpPrice(2) to
        // reach level 3.
        double price = plugin.getSettings().getLevelUpPrice(clan.getLevel());
        // A bank exactly equal to the price is enough. The bank can drop to zero here, but this
        // check keeps it from going below zero.
        if (clan.getBank() < price) {
            plugin.getLang().send(player, "clan_levelup_no_money", "%price%", String.format("%.0f", price)); return;
        }
        clan.setBank(clan.getBank() - price);
        int newLevel = clan.getLevel() + 1;
        clan.setLevel(newLevel);
        plugin.getLang().send(player, "clan_levelup_success", "%clan%", clan.getName(), "%level%", String.valueOf(newLevel));
        if (plugin.getSettings().broadcastClanLevelUp)
            Bukkit.broadcastMessage(plugin.getLang().get("clan_levelup_broadcast", "%clan%", clan.getName(), "%level%", String.valueOf(newLevel)));

        // Run level-up commands for clan members
        for (String uuid : clan.getMembers().keySet()) {
            Player m = Bukkit.getPlayer(UUID.fromString(uuid));
            // Offline members are skipped when rewards are for online players only. Otherwise
            // their name comes from the offline record.
            if (m == null && plugin.getSettings().levelUpRewardOnlinePlayersOnly) continue;
            String targetName = m != null ? m.getName() : Bukkit.getOfflinePlayer(UUID.fromString(uuid)).getName();
            // A member whose name cannot be resolved gets no commands, since {PLAYER} would have
            // nothing to fill it.
            if (targetName == null) continue;
            // Commands come from the new level, so each member gets the rewards for the level just
            // reached, with {LEVEL} set to that level.
            for (String cmd : plugin.getSettings().getLevelUpCommands(newLevel))
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                        cmd.replace("{PLAYER}", targetName).replace("{CLAN}", clan.getName())
                                .replace("{LEVEL}", String.valueOf(newLevel)));
        }
    }
}
