/*
 * Sets up the fight command by registering five sub-command classes (challenge, accept, decline,
 * join and leave) and printing the fight usage message when given no arguments. Tab completion
 * offers sub-command names first. Only challenge gets further help: opposing clan names second,
 * then fixed counts from 1 to 5, then fixed amounts.
 */
package net.galrevan.clans.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.command.fight.CmdFightAccept;
import net.galrevan.clans.command.fight.CmdFightChallenge;
import net.galrevan.clans.command.fight.CmdFightDecline;
import net.galrevan.clans.command.fight.CmdFightJoin;
import net.galrevan.clans.command.fight.CmdFightLeave;
import net.galrevan.clans.core.BCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class CmdFight extends BCommand implements TabCompleter {

    /**
     * Used only for first-argument tab completion and maintained separately from the register
     * calls in the constructor.
     */
    private static final List<String> SUB_COMMANDS = Arrays.asList(
            "challenge", "accept", "decline", "join", "leave"
    );

    public CmdFight(ClansPlugin plugin) {
        super(plugin);
        register(new CmdFightChallenge(plugin));
        register(new CmdFightAccept(plugin));
        register(new CmdFightDecline(plugin));
        register(new CmdFightJoin(plugin));
        register(new CmdFightLeave(plugin));
    }

    @Override
    protected void onNoArgs(CommandSender sender, String label) {
        sender.sendMessage(plugin.getLang().get("fight_usage"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            String typed = args[0].toLowerCase();
            for (String sub : SUB_COMMANDS) if (sub.startsWith(typed)) completions.add(sub);
            return completions;
        }
        // Only the challenge sub-command gets completions beyond the first argument.
        if (args.length == 2 && args[0].equalsIgnoreCase("challenge")) {
            String typed = args[1].toLowerCase();
            // Exclude same clan
            DataManager.Clan senderClan =
                    sender instanceof Player
                    ? plugin.getDataManager().getPlayerClan(((Player) sender).getUniqueId())
                    : null;
            for (DataManager.Clan c : plugin.getDataManager().getAllClans()) {
                // The sender's own clan is skipped by a case-insensitive name match; console
                // senders have no clan, so every clan is offered.
                if (senderClan != null && c.getName().equalsIgnoreCase(senderClan.getName())) continue;
                if (c.getName().toLowerCase().startsWith(typed)) completions.add(c.getName());
            }
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("challenge")) {
            // Unlike the earlier positions, these suggestions are not filtered by what has been
            // typed, so all five are always offered.
            for (String n : Arrays.asList("1","2","3","4","5")) completions.add(n);
        }
        if (args.length == 4 && args[0].equalsIgnoreCase("challenge")) {
            // Also unfiltered: the five amounts are offered whatever prefix has been typed.
            for (String s : Arrays.asList("100","500","1000","5000","10000")) completions.add(s);
        }
        // Any other position or sub-command yields an empty list, which shows no suggestions.
        return completions;
    }
}
