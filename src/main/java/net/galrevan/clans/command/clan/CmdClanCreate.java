/*
 * Handles /clan create by validating the name, charging the creation price and then registering
 * the clan. The name checks run in order: length, allowed characters, banned substrings and
 * uniqueness, and each failure sends a message and stops before any money is taken. The new clan
 * has the creator added as a member with rank 5, and the creator's player record gets the same
 * final name. A server-wide broadcast is optional.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanCreate extends BSubCommand {

    public CmdClanCreate(ClansPlugin plugin) {
        super(plugin, "create", "betterclans.clan.create", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        if (args.length == 0) {
            player.sendMessage(plugin.getLang().get("usage_clan_create"));
            return;
        }

        // The player record is fetched or created here, so the setClanName call at the end always
        // has a record to update.
        DataManager.ClanPlayer cp = plugin.getDataManager().getOrCreateClanPlayer(player.getUniqueId());
        if (cp.isInClan()) {
            plugin.getLang().send(player, "already_in_clan");
            return;
        }

        String name = args[0];
        // Length is measured on the raw argument including colour codes, so "&cAB" counts as 4
        // characters, not 2.
        if (name.length() < plugin.getSettings().minClanNameLength) {
            plugin.getLang().send(player, "clan_create_name_too_short",
                    "%min%", String.valueOf(plugin.getSettings().minClanNameLength));
            return;
        }
        if (name.length() > plugin.getSettings().maxClanNameLength) {
            plugin.getLang().send(player, "clan_create_name_too_long",
                    "%max%", String.valueOf(plugin.getSettings().maxClanNameLength));
            return;
        }

        // Strip color codes for content validation
        String strippedName = plugin.getSettings().ignoreColorCodesInNames
                ? ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', name)) : name;
        // The setting matches the characters that are not allowed, so any match refuses the name.
        if (!strippedName.replaceAll(plugin.getSettings().allowedNameCharacters, "").equals(strippedName)) {
            plugin.getLang().send(player, "clan_create_name_invalid");
            return;
        }
        // This refuses a raw name whose every character is matched by the allowedNameCharacters
        // pattern, unless allowSpaces is enabled.
        if (name.replaceAll(plugin.getSettings().allowedNameCharacters, "").isEmpty() && !plugin.getSettings().allowSpaces) {
            plugin.getLang().send(player, "clan_create_name_invalid");
            return;
        }

        // Banned names check
        for (String banned : plugin.getSettings().bannedNames) {
            // Banned entries match as case-insensitive substrings of the stripped name, so a
            // banned "admin" also refuses "TheAdmins".
            if (strippedName.toLowerCase().contains(banned.toLowerCase())) {
                plugin.getLang().send(player, "clan_create_name_banned");
                return;
            }
        }

        // Uniqueness is checked on the stripped name, and on the translated one that is stored when
        // colour codes are kept.
        if (plugin.getDataManager().clanExists(strippedName)
                || plugin.getDataManager().clanExists(ChatColor.translateAlternateColorCodes('&', name))) {
            plugin.getLang().send(player, "clan_create_name_taken");
            return;
        }

        double price = plugin.getSettings().priceCreate;
        // A price of zero or less skips the economy entirely, so creation is free and no balance
        // is checked.
        if (price > 0 && !plugin.getEconomy().has(player, price)) {
            // The price is shown with no decimals, e.g. 250.0 is shown as "250".
            plugin.getLang().send(player, "clan_create_no_money", "%price%", String.format("%.0f", price));
            return;
        }
        if (price > 0) plugin.getEconomy().withdrawPlayer(player, price);

        // Translate color codes if parseColorCodesInNames is true, else store stripped
        String finalName = plugin.getSettings().parseColorCodesInNames
                ? ChatColor.translateAlternateColorCodes('&', name) : strippedName;
        // The clan is built with the same finalName that is then stored on the creator's record,
        // so both hold identical text, colour codes included or not.
        DataManager.Clan clan = new DataManager.Clan(finalName, player.getUniqueId().toString());
        clan.addMember(player.getUniqueId().toString(), 5);
        plugin.getDataManager().addClan(clan);
        cp.setClanName(finalName);

        plugin.getLang().send(player, "clan_create_success", "%clan%", finalName);
        if (plugin.getSettings().broadcastClanCreate)
            plugin.getServer().broadcastMessage(plugin.getLang().get("clan_create_broadcast",
                    "%player%", player.getName(), "%clan%", finalName));
    }
}
