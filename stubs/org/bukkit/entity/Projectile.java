package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for the server API's projectile: an entity with a shooter. */
public class Projectile extends Entity {
    private final ProjectileSource shooter;

    public Projectile(ProjectileSource shooter) { this.shooter = shooter; }

    public ProjectileSource getShooter() { return shooter; }
}
