package org.bukkit;

/** Stand-in for the server API's chat colours: the colours the plug-in names, and the '§' code conversions. */
public enum ChatColor {
    GOLD('6'), GRAY('7'), YELLOW('e');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }

    public static String translateAlternateColorCodes(char alt, String text) {
        return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(alt)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", "");
    }
}
