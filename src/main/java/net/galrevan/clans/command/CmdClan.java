/*
 * Serves as the root of the clan command: the constructor registers one handler object per
 * subcommand with the BCommand base. This class adds tab completion and a help listing of its own.
 * The first argument completes from a fixed list of subcommand names. The second argument
 * completes from online player names, clan names, the sender's clan homes or top-list sort keys,
 * depending on the subcommand typed. The help text is written inline in Romanian rather than read
 * from the language files.
 */
package net.galrevan.clans.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.command.clan.CmdClanAlly;
import net.galrevan.clans.command.clan.CmdClanConfirm;
import net.galrevan.clans.command.clan.CmdClanCreate;
import net.galrevan.clans.command.clan.CmdClanDelHome;
import net.galrevan.clans.command.clan.CmdClanDemote;
import net.galrevan.clans.command.clan.CmdClanDeposit;
import net.galrevan.clans.command.clan.CmdClanDisband;
import net.galrevan.clans.command.clan.CmdClanFriendlyFire;
import net.galrevan.clans.command.clan.CmdClanHelp;
import net.galrevan.clans.command.clan.CmdClanHome;
import net.galrevan.clans.command.clan.CmdClanInfo;
import net.galrevan.clans.command.clan.CmdClanInvite;
import net.galrevan.clans.command.clan.CmdClanJoin;
import net.galrevan.clans.command.clan.CmdClanKick;
import net.galrevan.clans.command.clan.CmdClanLeave;
import net.galrevan.clans.command.clan.CmdClanLevelUp;
import net.galrevan.clans.command.clan.CmdClanList;
import net.galrevan.clans.command.clan.CmdClanListHomes;
import net.galrevan.clans.command.clan.CmdClanNeutral;
import net.galrevan.clans.command.clan.CmdClanPlayerInfo;
import net.galrevan.clans.command.clan.CmdClanPromote;
import net.galrevan.clans.command.clan.CmdClanRegroup;
import net.galrevan.clans.command.clan.CmdClanRename;
import net.galrevan.clans.command.clan.CmdClanSetHome;
import net.galrevan.clans.command.clan.CmdClanTop;
import net.galrevan.clans.command.clan.CmdClanUninvite;
import net.galrevan.clans.command.clan.CmdClanWithdraw;
import net.galrevan.clans.core.BCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class CmdClan extends BCommand implements TabCompleter {

    /**
     * Drives first-argument completion only: a name listed here is suggested even without a
     * matching register call, and a registered handler missing from this list is never suggested.
     */
    private static final List<String> SUB_COMMANDS = Arrays.asList(
            "create", "disband", "invite", "uninvite", "join", "leave",
            "kick", "promote", "demote", "info", "list", "top",
            "deposit", "withdraw", "levelup", "home", "sethome", "delhome",
            "listhomes", "ally", "neutral", "regroup", "rename",
            "friendlyfire", "player", "confirm", "help"
    );

    public CmdClan(ClansPlugin plugin) {
        super(plugin);

        register(new CmdClanCreate(plugin));
        register(new CmdClanDisband(plugin));
        register(new CmdClanInvite(plugin));
        register(new CmdClanUninvite(plugin));
        register(new CmdClanJoin(plugin));
        register(new CmdClanLeave(plugin));
        register(new CmdClanKick(plugin));
        register(new CmdClanPromote(plugin));
        register(new CmdClanDemote(plugin));
        register(new CmdClanInfo(plugin));
        register(new CmdClanList(plugin));
        register(new CmdClanTop(plugin));
        register(new CmdClanDeposit(plugin));
        register(new CmdClanWithdraw(plugin));
        register(new CmdClanLevelUp(plugin));
        register(new CmdClanHome(plugin));
        register(new CmdClanSetHome(plugin));
        register(new CmdClanDelHome(plugin));
        register(new CmdClanListHomes(plugin));
        register(new CmdClanAlly(plugin));
        register(new CmdClanNeutral(plugin));
        register(new CmdClanRegroup(plugin));
        register(new CmdClanPlayerInfo(plugin));
        register(new CmdClanRename(plugin));
        register(new CmdClanFriendlyFire(plugin));
        register(new CmdClanConfirm(plugin));
        register(new CmdClanHelp(plugin));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            // Only the typed text is lowercased, which is enough because every entry in
            // SUB_COMMANDS is already lowercase; e.g. typing De offers demote, deposit and delhome
            // in list order.
            String partial = args[0].toLowerCase();
            for (String sub : SUB_COMMANDS) {
                if (sub.startsWith(partial)) {
                    completions.add(sub);
                }
            }
        } else if (args.length == 2) {
            // Lowercasing the subcommand makes Kick and kick complete alike; candidate player and
            // clan names are lowercased for comparison, but their original spelling is what gets
            // suggested.
            String sub = args[0].toLowerCase();
            String partial = args[1].toLowerCase();

            // Rebuilt on each call; the second argument of the first group is a player name and
            // that of the second group is a clan name.
            List<String> playerSubcommands = Arrays.asList("invite", "uninvite", "kick", "promote", "demote", "player");
            List<String> clanSubcommands = Arrays.asList("join", "info", "ally", "neutral");

            if (playerSubcommands.contains(sub)) {
                // Only players currently online are suggested, taken from the server's online list
                // at the moment of completion.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.getName().toLowerCase().startsWith(partial)) {
                        completions.add(p.getName());
                    }
                }
            } else if (clanSubcommands.contains(sub)) {
                for (DataManager.Clan c : plugin.getDataManager().getAllClans()) {
                    if (c.getName().toLowerCase().startsWith(partial)) {
                        completions.add(c.getName());
                    }
                }
            } else if (sub.equals("home") || sub.equals("delhome")) {
                // Console senders get no home suggestions, and neither does a player who is not in
                // a clan.
                if (sender instanceof Player) {
                    DataManager.Clan c = plugin.getDataManager().getPlayerClan(((Player) sender).getUniqueId());
                    if (c != null) {
                        for (String home : c.getHomes().keySet()) {
                            if (home.startsWith(partial)) completions.add(home);
                        }
                    }
                }
            } else if (sub.equals("top")) {
                // Sort keys are offered in upper case but matched case-insensitively, e.g. typing
                // k or K suggests KILLS and KDR.
                for (String opt : Arrays.asList("LEVEL", "KILLS", "DEATHS", "KDR", "WON", "LOST", "WLR", "MEMBERS", "BANK")) {
                    if (opt.toLowerCase().startsWith(partial)) completions.add(opt);
                }
            }
        }

        return completions;
    }

    @Override
    protected void onNoArgs(CommandSender sender, String label) {
        sender.sendMessage(ChatColor.GOLD + "--- BetterClans Commands ---");
        sender.sendMessage(ChatColor.YELLOW + "/clan create <n>" + ChatColor.GRAY + " - Creeaza un clan");
        sender.sendMessage(ChatColor.YELLOW + "/clan disband" + ChatColor.GRAY + " - Dizolva clanul");
        sender.sendMessage(ChatColor.YELLOW + "/clan invite <jucator>" + ChatColor.GRAY + " - Invita un jucator");
        sender.sendMessage(ChatColor.YELLOW + "/clan join <clan>" + ChatColor.GRAY + " - Intri intr-un clan");
        sender.sendMessage(ChatColor.YELLOW + "/clan leave" + ChatColor.GRAY + " - Parasesti clanul");
        sender.sendMessage(ChatColor.YELLOW + "/clan kick <jucator>" + ChatColor.GRAY + " - Dai afara un membru");
        sender.sendMessage(ChatColor.YELLOW + "/clan promote <jucator>" + ChatColor.GRAY + " - Promoveaza");
        sender.sendMessage(ChatColor.YELLOW + "/clan demote <jucator>" + ChatColor.GRAY + " - Retrogadeaza");
        sender.sendMessage(ChatColor.YELLOW + "/clan info [clan]" + ChatColor.GRAY + " - Info clan");
        sender.sendMessage(ChatColor.YELLOW + "/clan list [pagina]" + ChatColor.GRAY + " - Lista clanuri");
        sender.sendMessage(ChatColor.YELLOW + "/clan top" + ChatColor.GRAY + " - Top clanuri");
        sender.sendMessage(ChatColor.YELLOW + "/clan deposit <suma>" + ChatColor.GRAY + " - Depune in banca");
        sender.sendMessage(ChatColor.YELLOW + "/clan withdraw <suma>" + ChatColor.GRAY + " - Retrage din banca");
        sender.sendMessage(ChatColor.YELLOW + "/clan levelup" + ChatColor.GRAY + " - Upgradeaza clanul");
        sender.sendMessage(ChatColor.YELLOW + "/clan home [n]" + ChatColor.GRAY + " - Teleport la home");
        sender.sendMessage(ChatColor.YELLOW + "/clan sethome [n]" + ChatColor.GRAY + " - Seteaza home");
        sender.sendMessage(ChatColor.YELLOW + "/clan delhome [n]" + ChatColor.GRAY + " - Sterge home");
        sender.sendMessage(ChatColor.YELLOW + "/clan ally <clan>" + ChatColor.GRAY + " - Alianta");
        sender.sendMessage(ChatColor.YELLOW + "/clan neutral <clan>" + ChatColor.GRAY + " - Anuleaza alianta");
        sender.sendMessage(ChatColor.YELLOW + "/clan friendlyfire" + ChatColor.GRAY + " - Toggle friendly fire");
        // The last two lines describe the separate clanchat and fight commands, not subcommands of
        // clan.
        sender.sendMessage(ChatColor.YELLOW + "/clanchat on|off" + ChatColor.GRAY + " - Chat clan");
        sender.sendMessage(ChatColor.YELLOW + "/fight challenge|accept|decline|join|leave" + ChatColor.GRAY + " - Lupte");
    }
}
