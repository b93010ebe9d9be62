/*
 * Handles /clan help by sending a fixed list of command lines: a gold heading, then yellow syntax
 * followed by a gray description. It is the only command here constructed with false as the last
 * argument, and its execute uses only CommandSender.sendMessage and never calls asPlayer.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class CmdClanHelp extends BSubCommand {

    public CmdClanHelp(ClansPlugin plugin) {
        super(plugin, "help", "betterclans.clan.help", false);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // These lines are hard-coded strings rather than language keys, so they are not translated
        // and must be edited here when a command's syntax changes.
        sender.sendMessage(ChatColor.GOLD + "--- BetterClans Commands ---");
        sender.sendMessage(ChatColor.YELLOW + "/clan create <name>" + ChatColor.GRAY + " - Create a new clan");
        sender.sendMessage(ChatColor.YELLOW + "/clan disband" + ChatColor.GRAY + " - Disband your clan");
        sender.sendMessage(ChatColor.YELLOW + "/clan invite <player>" + ChatColor.GRAY + " - Invite a player");
        sender.sendMessage(ChatColor.YELLOW + "/clan join <clan>" + ChatColor.GRAY + " - Join a clan");
        sender.sendMessage(ChatColor.YELLOW + "/clan leave" + ChatColor.GRAY + " - Leave your clan");
        sender.sendMessage(ChatColor.YELLOW + "/clan kick <player>" + ChatColor.GRAY + " - Kick a member");
        sender.sendMessage(ChatColor.YELLOW + "/clan promote/demote <player>" + ChatColor.GRAY + " - Change rank");
        sender.sendMessage(ChatColor.YELLOW + "/clan info [clan]" + ChatColor.GRAY + " - Show clan info");
        sender.sendMessage(ChatColor.YELLOW + "/clan list [page]" + ChatColor.GRAY + " - List all clans");
        sender.sendMessage(ChatColor.YELLOW + "/clan top [order]" + ChatColor.GRAY + " - Top clans");
        sender.sendMessage(ChatColor.YELLOW + "/clan deposit/withdraw <amount>" + ChatColor.GRAY + " - Bank");
        sender.sendMessage(ChatColor.YELLOW + "/clan levelup" + ChatColor.GRAY + " - Level up your clan");
        sender.sendMessage(ChatColor.YELLOW + "/clan home/sethome/delhome [name]" + ChatColor.GRAY + " - Homes");
        sender.sendMessage(ChatColor.YELLOW + "/clan ally/neutral <clan>" + ChatColor.GRAY + " - Alliances");
        sender.sendMessage(ChatColor.YELLOW + "/clan regroup" + ChatColor.GRAY + " - Call members");
        // The clanchat, allychat and fight entries are separate top-level commands, listed here
        // alongside the /clan subcommands.
        sender.sendMessage(ChatColor.YELLOW + "/clanchat on|off" + ChatColor.GRAY + " - Toggle clan chat");
        sender.sendMessage(ChatColor.YELLOW + "/allychat on|off" + ChatColor.GRAY + " - Toggle ally chat");
        sender.sendMessage(ChatColor.YELLOW + "/fight challenge/accept/join/leave" + ChatColor.GRAY + " - Fights");
    }
}
