package net.galrevan.clans.command.fight;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.fight.FightArena;
import net.galrevan.clans.fight.FightChallenge;
import net.galrevan.clans.fight.FightSession;
import net.galrevan.clans.task.FightStartTask;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdFightAccept extends BSubCommand {
    public CmdFightAccept(ClansPlugin plugin) { super(plugin, "accept", "betterclans.fight.accept", true); }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("fightAccept"))
        { plugin.getLang().send(player, "rank_too_low"); return; }
        if (plugin.getFightManager().isFighting(clan.getName()))
        { plugin.getLang().send(player, "fight_challenge_already_fighting"); return; }

        FightChallenge challenge = plugin.getFightManager().getChallenge(clan.getName());
        if (challenge == null) { plugin.getLang().send(player, "fight_no_challenge"); return; }
        if (plugin.getFightManager().isFighting(challenge.getChallengerClan()))
        { plugin.getLang().send(player, "fight_challenge_already_fighting"); return; }

        // Check arena availability again
        FightArena arena = plugin.getFightManager().getAvailableArena();
        if (arena == null) { plugin.getLang().send(player, "fight_challenge_no_arena"); return; }

        // Check money of challenger
        DataManager.Clan challenger = plugin.getDataManager().getClan(challenge.getChallengerClan());
        if (challenger == null) { plugin.getFightManager().removeChallenge(clan.getName()); plugin.getLang().send(player, "clan_not_found"); return; }
        if (challenger.getBank() < challenge.getMoneyAmount()) {
            plugin.getLang().send(player, "fight_challenge_no_money", "%amount%", String.format("%.0f", challenge.getMoneyAmount()));
            plugin.getFightManager().removeChallenge(clan.getName()); return;
        }
        // Check money of accepting clan
        if (clan.getBank() < challenge.getMoneyAmount()) {
            plugin.getLang().send(player, "fight_challenge_no_money", "%amount%", String.format("%.0f", challenge.getMoneyAmount()));
            return;
        }

        // Take money from both clans
        challenger.setBank(challenger.getBank() - challenge.getMoneyAmount());
        clan.setBank(clan.getBank() - challenge.getMoneyAmount());

        // Create fight session
        FightSession session = plugin.getFightManager().startSession(challenge, arena);

        // Auto-add online members of each clan, up to the member limit
        int maxPlayers = challenge.getMembersAmount();
        int added1 = 0;
        List<UUID> challOnline = getOnlineMembers(challenger);
        for (UUID uuid : challOnline) { if (added1 >= maxPlayers) break; Player m = Bukkit.getPlayer(uuid); if (m != null) { session.getTeam1Internal().add(uuid); added1++; } }
        int added2 = 0;
        List<UUID> challedOnline = getOnlineMembers(clan);
        for (UUID uuid : challedOnline) { if (added2 >= maxPlayers) break; Player m = Bukkit.getPlayer(uuid); if (m != null) { session.getTeam2Internal().add(uuid); added2++; } }

        // Notify both clans
        String delay = String.valueOf(plugin.getSettings().delayBeforeStart);
        notifyClan(challenger, clan, session, delay);
        notifyClan(clan, challenger, session, delay);

        if (plugin.getSettings().broadcastFightStart) {
            Bukkit.broadcastMessage(plugin.getLang().get("fight_start_broadcast", "%clan1%", challenger.getName(), "%clan2%", clan.getName()));
        }

        // Start countdown task
        new FightStartTask(plugin, session).runTaskLater(plugin, plugin.getSettings().delayBeforeStart * 20L);
    }

    private List<UUID> getOnlineMembers(DataManager.Clan clan) {
        List<UUID> list = new ArrayList<>();
        for (String uuidStr : clan.getMembers().keySet()) {
            try {
                UUID uuid = UUID.fromString(uuidStr);
                if (Bukkit.getPlayer(uuid) != null) list.add(uuid);
            } catch (Exception ignored) {}
        }
        return list;
    }

    private void notifyClan(DataManager.Clan clan, DataManager.Clan opponent, FightSession session, String delay) {
        for (String uuidStr : clan.getMembers().keySet()) {
            Player m = Bukkit.getPlayer(UUID.fromString(uuidStr));
            if (m == null) continue;
            if (session.isParticipant(m.getUniqueId())) {
                plugin.getLang().send(m, "fight_you_are_in",
                        "%delay%", delay,
                        "%opponent%", opponent.getName(),
                        "%max%", String.valueOf(session.getMaxPlayers()));
            } else {
                plugin.getLang().send(m, "fight_accept_success", "%delay%", delay);
            }
        }
    }
}
