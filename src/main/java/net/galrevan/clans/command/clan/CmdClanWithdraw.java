/*
 * Moves money from the caller's clan bank into the caller's own economy account. After the
 * membership and "withdraw" rank checks, the argument is parsed as a double. It must be positive
 * and no larger than the bank balance. The bank is debited, the amount is deposited through the
 * economy, and the reply shows both values rounded to whole units.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanWithdraw extends BSubCommand {

    public CmdClanWithdraw(ClansPlugin plugin) {
        super(plugin, "withdraw", "betterclans.clan.withdraw", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);

        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) {
            plugin.getLang().send(player, "not_in_clan");
            return;
        }

        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("withdraw")) {
            plugin.getLang().send(player, "rank_too_low");
            return;
        }

        if (args.length == 0) {
            player.sendMessage(plugin.getLang().get("usage_clan_withdraw"));
            return;
        }

        double amount;
        try {
            amount = Double.parseDouble(args[0]);
        } catch (NumberFormatException e) {
            plugin.getLang().send(player, "invalid_number");
            return;
        }

        // NaN fails every comparison, so an argument of "NaN" would pass amount <= 0 without the
        // explicit isNaN test.
        if (amount <= 0 || Double.isNaN(amount)) {
            plugin.getLang().send(player, "invalid_number");
            return;
        }

        if (clan.getBank() < amount) {
            plugin.getLang().send(player, "bank_withdraw_not_enough");
            return;
        }

        clan.setBank(clan.getBank() - amount);
        plugin.getEconomy().depositPlayer(player, amount);
        // With "%.0f" a withdrawal of 2.5 is reported as 3, while exactly 2.5 leaves the bank.
        plugin.getLang().send(player, "bank_withdraw_success",
                "%amount%", String.format("%.0f", amount),
                "%balance%", String.format("%.0f", clan.getBank()));
    }
}
