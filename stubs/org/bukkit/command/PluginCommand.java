package org.bukkit.command;

import java.util.Collections;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in for the server API's plug-in command: a command from plugin.yml with its executor and tab completer. */
public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter tabCompleter) { this.tabCompleter = tabCompleter; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // A disabled owner or a null executor only gets a message here, while the server API
        // throws CommandException for a disabled plug-in and checks the command's permission
        // first.
        if (!owner.isEnabled() || executor == null) {
            sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owner.getName() + " - plugin is disabled.");
            return true;
        }
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        if (!owner.isEnabled() || tabCompleter == null) return Collections.emptyList();
        List<String> completions = tabCompleter.onTabComplete(sender, this, alias, args);
        return completions == null ? Collections.emptyList() : completions;
    }
}
