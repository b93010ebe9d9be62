/*
 * Handles /clan deposit <amount> by moving money from the player's economy balance into the clan
 * bank. The amount must parse as a number, be positive and be covered by the player's balance. The
 * player is charged first, then the bank is raised by the same amount and both figures are
 * reported.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanDeposit extends BSubCommand {

    public CmdClanDeposit(ClansPlugin plugin) {
        super(plugin, "deposit", "betterclans.clan.deposit", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("deposit")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        if (args.length == 0) { player.sendMessage(plugin.getLang().get("usage_clan_deposit")); return; }
        double amount;
        // Text such as "ten" fails to parse and gets the same invalid_number message as a
        // non-positive amount.
        try { amount = Double.parseDouble(args[0]); } catch (NumberFormatException e) {
            plugin.getLang().send(player, "invalid_number"); return;
        }
        // Zero and negative amounts are refused; a deposit of -50 would otherwise lower the bank
        // and go to the economy as a negative withdrawal.
        if (amount <= 0) { plugin.getLang().send(player, "invalid_number"); return; }
        if (!plugin.getEconomy().has(player, amount)) {
            plugin.getLang().send(player, "bank_deposit_no_money"); return;
        }
        plugin.getEconomy().withdrawPlayer(player, amount);
        // The bank is updated by read-add-write on the clan object, after the player's withdrawal
        // has already been made.
        clan.setBank(clan.getBank() + amount);
        // The shown figures are rounded with no decimals, so depositing 12.4 reports "12" while
        // the bank receives the full 12.4.
        plugin.getLang().send(player, "bank_deposit_success",
                "%amount%", String.format("%.0f", amount),
                "%balance%", String.format("%.0f", clan.getBank()));
    }
}
