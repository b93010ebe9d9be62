package com.shampaggon.crackshot.events;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Stand-in for the weapons plug-in's event: a player's weapon hits an entity. */
public class WeaponDamageEntityEvent extends Event implements Cancellable {
    private final Player player;
    private final Entity victim;
    /**
     * Final and without the weapons plug-in's setDamage, so a listener cannot change the damage in
     * this stub.
     */
    private final double damage;

    public WeaponDamageEntityEvent(Player player, Entity victim, double damage) {
        this.player = player;
        this.victim = victim;
        this.damage = damage;
    }

    public Player getPlayer() { return player; }
    public Entity getVictim() { return victim; }
    public double getDamage() { return damage; }
}
