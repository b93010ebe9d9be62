package net.galrevan.clans.config;

import java.io.File;

import net.galrevan.clans.ClansPlugin;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Messages from messages.yml in the data folder, saved there from the jar on the first start. A
 * key missing from the file shows as the key itself.
 */
public class Lang {

    private static final String FILE_NAME = "messages.yml";

    private final ClansPlugin plugin;
    private FileConfiguration messages;

    public Lang(ClansPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), FILE_NAME);
        if (!file.exists()) plugin.saveResource(FILE_NAME, false);
        messages = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Placeholders come in pairs, each one followed by its value, e.g. get("ally_success",
     * "%clan%", "Wolves"). Colour codes are translated after they are filled in.
     */
    public String get(String key, String... placeholders) {
        String text = messages.getString(key, key);
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            text = text.replace(placeholders[i], String.valueOf(placeholders[i + 1]));
        }
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /** Nothing is sent to a null player, which is what the console passes. */
    public void send(Player player, String key, String... placeholders) {
        if (player != null) player.sendMessage(get(key, placeholders));
    }
}
