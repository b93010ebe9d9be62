package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for the server API's arrow. */
public class Arrow extends Projectile {
    public Arrow(ProjectileSource shooter) { super(shooter); }
}
