package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Stand-in for the server API's EntityDamageEvent: an entity takes damage. The cause and the
 * damage are taken as the API takes them; nothing here reads them, so they are not kept.
 */
public class EntityDamageEvent extends Event implements Cancellable {
    private final Entity entity;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        this.entity = damagee;
    }

    public Entity getEntity() { return entity; }

    /** The causes of the stand-in console's hits. */
    public enum DamageCause { ENTITY_ATTACK, PROJECTILE }
}
