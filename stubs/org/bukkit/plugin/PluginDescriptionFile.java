package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the server API's plugin.yml reader: name, version, main class, commands and
 * permission defaults. Permission nodes hold dots, so the file is read as plain maps, not by path.
 */
public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(Map<String, Object> yml) { this.yml = yml; }

    public String getName() { return String.valueOf(yml.get("name")); }
    public String getVersion() { return String.valueOf(yml.get("version")); }
    public String getMain() { return String.valueOf(yml.get("main")); }

    public Set<String> getCommands() { return section("commands").keySet(); }

    /** Each declared node with its default: "true", "false", "op" or "not op". */
    public Map<String, String> getPermissionDefaults() {
        Map<String, String> defaults = new HashMap<>();
        section("permissions").forEach((node, value) -> defaults.put(node,
                value instanceof Map<?, ?> m && m.get("default") != null ? String.valueOf(m.get("default")) : "op"));
        return defaults;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String key) {
        Object value = yml.get(key);
        return value instanceof Map ? (Map<String, Object>) value : Map.of();
    }
}
