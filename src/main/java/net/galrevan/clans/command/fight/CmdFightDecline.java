package net.galrevan.clans.command.fight;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.fight.FightChallenge;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdFightDecline extends BSubCommand {
    public CmdFightDecline(ClansPlugin plugin) { super(plugin, "decline", "betterclans.fight.decline", true); }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("fightAccept"))
        { plugin.getLang().send(player, "rank_too_low"); return; }
        FightChallenge challenge = plugin.getFightManager().getChallenge(clan.getName());
        if (challenge == null) { plugin.getLang().send(player, "fight_no_challenge"); return; }
        plugin.getFightManager().removeChallenge(clan.getName());
        plugin.getLang().send(player, "fight_decline_success");
    }
}
