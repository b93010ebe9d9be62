/*
 * Handles player data on join, clan and ally chat channels, command blocking during fights, and
 * freezing fighters before a fight begins. The chat handler reads the toggle sets held in
 * CmdClanChat and CmdAllyChat, plus the spy set in CmdClanAdmin. When a toggle applies, it cancels
 * the public message and sends a formatted copy to the chosen players. The command and move
 * handlers look up the player's fight session and act on its state.
 */
package net.galrevan.clans.listener;

import java.util.UUID;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.command.CmdAllyChat;
import net.galrevan.clans.command.CmdClanAdmin;
import net.galrevan.clans.command.CmdClanChat;
import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.fight.FightSession;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerListener implements Listener {
    private final ClansPlugin plugin;

    public PlayerListener(ClansPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Ensures every joining player has a stored clan player record so later stat updates find
        // one.
        plugin.getDataManager().getOrCreateClanPlayer(player.getUniqueId());
    }

    /**
     * LOWEST priority lets this handler cancel channel messages before other chat listeners handle
     * them.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(uuid);

        // Clan chat is checked first, so a player with both toggles on talks in clan chat.
        if (CmdClanChat.clanChatToggled.contains(uuid)) {
            // A player who left their clan loses the toggle, and because the event is not
            // cancelled their message goes to public chat.
            if (clan == null) { CmdClanChat.clanChatToggled.remove(uuid); return; }
            event.setCancelled(true);
            String rankName = plugin.getSettings().getRankName(clan.getMemberRank(uuid.toString()));
            // %message% is replaced last, so placeholder text typed by the player stays as it is.
            String msg = plugin.getSettings().clanChatFormat
                    .replace("%clan%", clan.getName())
                    .replace("%rank%", rankName)
                    .replace("%player%", player.getName())
                    .replace("%message%", event.getMessage());
            // Colour codes are translated after the message is put in, so & codes in the player's
            // own text are translated too.
            msg = ChatColor.translateAlternateColorCodes('&', msg);
            String finalMsg = msg;
            clan.getMembers().keySet().forEach(m -> {
                // Member keys are stored as UUID strings and converted back here; offline members
                // get null and are skipped.
                Player member = Bukkit.getPlayer(UUID.fromString(m));
                if (member != null) member.sendMessage(finalMsg);
            });

            String spyMsg = ChatColor.GRAY + "[ClanSpy] " + finalMsg;
            CmdClanAdmin.socialSpyPlayers.forEach(spyUuid -> {
                Player spy = Bukkit.getPlayer(spyUuid);
                // Spies who belong to the clan are skipped because the member loop already sent
                // them the message.
                if (spy != null && !clan.isMember(spyUuid.toString())) {
                    spy.sendMessage(spyMsg);
                }
            });

            if (plugin.getSettings().clanChatLogEnable) {
                String log = plugin.getSettings().clanChatLogFormat
                        .replace("%clan%", clan.getName())
                        .replace("%player%", player.getName())
                        .replace("%message%", event.getMessage());
                Bukkit.getLogger().info("[ClanChat] " + log);
            }
            return;
        }
        // Ally chat goes to the sender's clan and to each ally clan, with no copy for spies.
        if (CmdAllyChat.allyChatToggled.contains(uuid)) {
            if (clan == null) { CmdAllyChat.allyChatToggled.remove(uuid); return; }
            event.setCancelled(true);
            String rankName = plugin.getSettings().getRankName(clan.getMemberRank(uuid.toString()));
            String msg = plugin.getSettings().allyChatFormat
                    .replace("%clan%", clan.getName())
                    .replace("%rank%", rankName)
                    .replace("%player%", player.getName())
                    .replace("%message%", event.getMessage());
            msg = ChatColor.translateAlternateColorCodes('&', msg);
            String finalMsg = msg;
            clan.getMembers().keySet().forEach(m -> {
                Player member = Bukkit.getPlayer(UUID.fromString(m));
                if (member != null) member.sendMessage(finalMsg);
            });
            clan.getAllies().forEach(allyName -> {
                DataManager.Clan ally = plugin.getDataManager().getClan(allyName);
                // An ally name with no matching clan is skipped; return here only moves on to the
                // next ally.
                if (ally == null) return;
                ally.getMembers().keySet().forEach(m -> {
                    Player member = Bukkit.getPlayer(UUID.fromString(m));
                    if (member != null) member.sendMessage(finalMsg);
                });
            });
            if (plugin.getSettings().allyChatLogEnable) {
                String log = plugin.getSettings().allyChatLogFormat
                        .replace("%clan%", clan.getName())
                        .replace("%player%", player.getName())
                        .replace("%message%", event.getMessage());
                Bukkit.getLogger().info("[AllyChat] " + log);
            }
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        // Only the lowercased first word is compared, slash included: "/Spawn home" becomes
        // "/spawn".
        String cmd = event.getMessage().toLowerCase().split(" ")[0];

        FightSession session = plugin.getFightManager().getSessionForPlayer(player.getUniqueId());
        // The personal blocks apply only to players in an ACTIVE fight, and the
        // betterclans.fightcommands permission bypasses both.
        if (session != null && session.getState() == FightSession.State.ACTIVE) {
            // With the block-all setting, /fight is the only command left open.
            if (plugin.getSettings().disableAllCommandsDuringFight
                    && !player.hasPermission("betterclans.fightcommands")
                    && !cmd.equals("/fight")) {
                event.setCancelled(true);
                plugin.getLang().send(player, "fight_command_blocked");
                return;
            }
            if (plugin.getSettings().disableCommandsDuringFight.contains(cmd)
                    && !player.hasPermission("betterclans.fightcommands")) {
                event.setCancelled(true);
                plugin.getLang().send(player, "fight_command_blocked");
                return;
            }
        }

        // While any fight is running, commands on the global list are blocked for every player,
        // fighters or not, with no permission bypass.
        if (!plugin.getFightManager().getActiveSessions().isEmpty()) {
            if (plugin.getSettings().globalDisableCommandsDuringFight.contains(cmd)) {
                event.setCancelled(true);
                plugin.getLang().send(player, "fight_command_blocked");
            }
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // Freezing applies only while the player's session is WAITING, before the fight starts.
        if (!plugin.getSettings().freezeBeforeStart) return;
        Player player = event.getPlayer();
        FightSession session = plugin.getFightManager().getSessionForPlayer(player.getUniqueId());
        if (session == null || session.getState() != FightSession.State.WAITING) return;
        if (session.isEnded()) return;

        // Only a change of block X or Z counts; moving from x 10.2 to 10.8 stays in block 10 and
        // is allowed, while 11.1 is pulled back. Vertical movement is not checked.
        if (event.getFrom().getBlockX() != event.getTo().getBlockX() ||
                event.getFrom().getBlockZ() != event.getTo().getBlockZ()) {
            // The player is sent back to where they came from but keeps the new view direction, so
            // they can still look around; cloning leaves the event's from location unchanged.
            event.setTo(event.getFrom().clone().setDirection(event.getTo().getDirection()));
        }
    }
}
