package org.bukkit.projectiles;

/** Stand-in for the server API's projectile source: whatever can shoot. */
public interface ProjectileSource {
}
