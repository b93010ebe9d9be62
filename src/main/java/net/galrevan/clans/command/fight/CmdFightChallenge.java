package net.galrevan.clans.command.fight;

import java.util.UUID;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.fight.FightArena;
import net.galrevan.clans.fight.FightChallenge;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdFightChallenge extends BSubCommand {
    public CmdFightChallenge(ClansPlugin plugin) { super(plugin, "challenge", "betterclans.fight.challenge", true); }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("fightChallenge"))
        { plugin.getLang().send(player, "rank_too_low"); return; }
        if (args.length < 3) { player.sendMessage(plugin.getLang().get("usage_fight_challenge")); return; }

        DataManager.Clan target = plugin.getDataManager().getClan(args[0]);
        if (target == null) { plugin.getLang().send(player, "clan_not_found"); return; }
        if (target.getName().equalsIgnoreCase(clan.getName())) { plugin.getLang().send(player, "fight_challenge_self"); return; }
        if (!plugin.getSettings().alliancesAllowFights && clan.isAlly(target.getName())) { plugin.getLang().send(player, "fight_challenge_allied"); return; }
        if (plugin.getFightManager().isFighting(clan.getName()) || plugin.getFightManager().isFighting(target.getName()))
        { plugin.getLang().send(player, "fight_challenge_already_fighting"); return; }
        if (plugin.getFightManager().isChallenged(target.getName()))
        { plugin.getLang().send(player, "fight_challenge_already_fighting"); return; }

        FightArena arena = plugin.getFightManager().getAvailableArena();
        if (arena == null) { plugin.getLang().send(player, "fight_challenge_no_arena"); return; }

        int members; double amount;
        try { members = Integer.parseInt(args[1]); amount = Double.parseDouble(args[2]); }
        catch (NumberFormatException e) { plugin.getLang().send(player, "invalid_number"); return; }
        // NaN would pass the clamping and the bank check below, as every comparison with it is false.
        if (Double.isNaN(amount)) { plugin.getLang().send(player, "invalid_number"); return; }

        members = Math.max(1, Math.min(plugin.getSettings().maxMembersAmount, members));
        amount = Math.max(plugin.getSettings().minMoneyAmount, Math.min(plugin.getSettings().maxMoneyAmount, amount));

        if (clan.getBank() < amount) {
            plugin.getLang().send(player, "fight_challenge_no_money", "%amount%", String.format("%.0f", amount));
            return;
        }

        FightChallenge challenge = new FightChallenge(clan.getName(), target.getName(), members, amount);
        plugin.getFightManager().addChallenge(challenge);

        plugin.getLang().send(player, "fight_challenge_sent",
                "%clan%", target.getName(), "%amount%", String.format("%.0f", amount), "%members%", String.valueOf(members));

        // Notify target clan members whose rank allows accepting
        final int finalMembers = members;
        final double finalAmount = amount;
        target.getMembers().entrySet().stream()
            .filter(e -> e.getValue() >= plugin.getSettings().getRequiredRank("fightAccept"))
            .forEach(e -> {
                Player m = Bukkit.getPlayer(UUID.fromString(e.getKey()));
                if (m != null) plugin.getLang().send(m, "fight_challenge_received",
                    "%challenger%", clan.getName(), "%members%", String.valueOf(finalMembers), "%amount%", String.format("%.0f", finalAmount));
            });
    }
}
