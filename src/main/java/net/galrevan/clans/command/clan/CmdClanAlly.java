/*
 * Handles /clan ally by either recording an alliance request or completing one, after checks on
 * the caller's clan, rank and target. The checks cover the target clan, asking oneself, an
 * existing alliance and the alliance limit on both sides. Pending requests live in the shared
 * AllyRequestStore map under lowercased "initiator->target" keys, so when the second clan runs the
 * command, its reversed key matches the first clan's stored request. Online members of the target
 * clan are told of the request or the new alliance; the caller's own clanmates are not messaged.
 */
package net.galrevan.clans.command.clan;

import java.util.UUID;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanAlly extends BSubCommand {

    public CmdClanAlly(ClansPlugin plugin) {
        super(plugin, "ally", "betterclans.clan.ally", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        // A caller whose clan rank is below the configured rank for "ally" is refused before any
        // argument is read.
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("ally")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        if (args.length == 0) { player.sendMessage(plugin.getLang().get("usage_clan_ally")); return; }
        DataManager.Clan target = plugin.getDataManager().getClan(args[0]);
        if (target == null) { plugin.getLang().send(player, "clan_not_found"); return; }
        if (target.getName().equalsIgnoreCase(clan.getName())) { plugin.getLang().send(player, "ally_self"); return; }
        if (clan.isAlly(target.getName())) { plugin.getLang().send(player, "ally_already"); return; }
        // The limit is checked with >=, so with a limit of 3, a clan already holding 3 allies can
        // neither send nor complete a request.
        if (clan.getAllies().size() >= plugin.getSettings().alliancesLimit
                || target.getAllies().size() >= plugin.getSettings().alliancesLimit) { plugin.getLang().send(player, "ally_limit"); return; }

        // Check if there's an existing request from the target clan
        String key = target.getName().toLowerCase() + "->" + clan.getName().toLowerCase();
        // If clan "Red" earlier ran ally on "Blue", the store holds "red->blue"; when Blue now
        // runs ally on Red, the key is built as target->own, giving "red->blue", and the alliance
        // is formed.
        if (AllyRequestStore.requests.containsKey(key)) {
            // Both sides agreed — create alliance
            clan.getAllies().add(target.getName());
            target.getAllies().add(clan.getName());
            // Removing the matched request stops the same key from completing a second, duplicate
            // alliance entry later.
            AllyRequestStore.requests.remove(key);
            plugin.getLang().send(player, "ally_success", "%clan%", target.getName());
            target.getMembers().keySet().forEach(uuid -> {
                // Member keys are UUID strings; Bukkit.getPlayer returns null for offline players,
                // who are skipped.
                Player m = Bukkit.getPlayer(UUID.fromString(uuid));
                if (m != null) plugin.getLang().send(m, "ally_success", "%clan%", clan.getName());
            });
        } else {
            String ownKey = clan.getName().toLowerCase() + "->" + target.getName().toLowerCase();
            // Re-sending to the same clan overwrites the same key, so duplicates never pile up,
            // but the target's members are notified again.
            AllyRequestStore.requests.put(ownKey, target.getName());
            plugin.getLang().send(player, "ally_request_sent", "%clan%", target.getName());
            target.getMembers().keySet().forEach(uuid -> {
                Player m = Bukkit.getPlayer(UUID.fromString(uuid));
                if (m != null) plugin.getLang().send(m, "ally_request_received", "%clan%", clan.getName());
            });
        }
    }
}
