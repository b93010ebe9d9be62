package net.galrevan.clans.command.clan;

import java.util.HashMap;
import java.util.Map;

/** Holds pending ally requests keyed by "initiatorClan->targetClan". */
class AllyRequestStore {
    /* Key: initiator lowercase -> target lowercase, Value: pendingFor (target clan name) */
    static final Map<String, String> requests = new HashMap<>();
}
