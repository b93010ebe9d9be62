package net.galrevan.clans.listener;

import com.shampaggon.crackshot.events.WeaponDamageEntityEvent;

import net.galrevan.clans.ClansPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

/**
 * Weapon hits follow the clan rules of ordinary hits: each one is put to EntityListener.onDamage
 * as a player hitting a player, and cancelled when that refuses it.
 */
public class CrackShotListener implements Listener {
    private final EntityListener rules;

    public CrackShotListener(ClansPlugin plugin) {
        this.rules = new EntityListener(plugin);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onWeaponDamage(WeaponDamageEntityEvent event) {
        if (!(event.getVictim() instanceof Player)) return;
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(event.getPlayer(), event.getVictim(),
                DamageCause.ENTITY_ATTACK, event.getDamage());
        rules.onDamage(hit);
        if (hit.isCancelled()) event.setCancelled(true);
    }
}
