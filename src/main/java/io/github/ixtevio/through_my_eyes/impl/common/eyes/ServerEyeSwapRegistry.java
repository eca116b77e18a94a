/*
 * Stores every eye binding on the server in one shared instance, keyed by owning player with an
 * EyePair per owner. A reverse index maps each source player to the set of owners watching them.
 * bind, unbind and clearAllInvolving keep both maps in step. Every public method is synchronized
 * on the instance, so each one reads or changes both maps as one step. Readers get copies or new
 * lists, never the live maps.
 */
package io.github.ixtevio.through_my_eyes.impl.common.eyes;

import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeBinding;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyePair;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ServerEyeSwapRegistry {
    public static final ServerEyeSwapRegistry INSTANCE = new ServerEyeSwapRegistry();

    /**
     * The pair is replaced in the map after every set call, because set returns the pair that must
     * be stored.
     */
    private final Map<UUID, EyePair> bindingsPerPlayer = new HashMap<>();
    /**
     * Maps each source to the owners with at least one slot bound to that source. Empty sets are
     * removed rather than kept.
     */
    private final Map<UUID, Set<UUID>> watchersBySource = new HashMap<>();

    public synchronized void bind(EyeBinding binding) {
        EyePair eyes = bindingsPerPlayer.computeIfAbsent(binding.owner(),id -> new EyePair(null, null));
        EyeBinding previous = eyes.get(binding.ownerSlot());
        // Replacing a slot drops the old source's reverse entry unless the other slot still
        // watches that source. For example, if LEFT watches A and is rebound to B, the owner
        // leaves A's set unless RIGHT also watches A.
        if (previous != null) removeFromReverseIndex(previous);
        eyes = eyes.set(binding.ownerSlot(), binding);
        bindingsPerPlayer.put(binding.owner(), eyes);
        // The owner is a set member, so it appears once even when both slots watch the same
        // source.
        watchersBySource.computeIfAbsent(binding.sourcePlayer(),id -> new HashSet<>()).add(binding.owner());
    }

    public synchronized void unbind(UUID owner, EyeSlot ownerSlot) {
        EyePair eyes = bindingsPerPlayer.get(owner);
        // Unbinding an unknown owner or an empty slot does nothing.
        if (eyes == null) return;

        EyeBinding previous = eyes.get(ownerSlot);
        if (previous == null) return;

        eyes = eyes.set(ownerSlot, null);
        bindingsPerPlayer.put(owner, eyes);
        removeFromReverseIndex(previous);
    }

    public synchronized EyePair getBindings(UUID owner) {
        EyePair eyes = bindingsPerPlayer.get(owner);
        // Never returns null. It gives a clone of the stored pair, or a new empty pair for an
        // owner with no entry.
        return eyes == null ? new EyePair(null, null) : eyes.clone();
    }

    public synchronized EyeBinding getBinding(UUID owner, EyeSlot ownerSlot) {
        EyePair eyes = bindingsPerPlayer.get(owner);
        return eyes == null ? null : eyes.get(ownerSlot);
    }

    public synchronized Set<UUID> getWatchersOf(UUID sourcePlayer) {
        // Set.copyOf gives an immutable snapshot, so callers can iterate it while the registry
        // changes.
        return Set.copyOf(watchersBySource.getOrDefault(sourcePlayer, Set.of()));
    }

    /**
     * Flattens all non-null bindings. Their order follows HashMap iteration and isn't specified.
     */
    public synchronized List<EyeBinding> allBindings() {
        List<EyeBinding> all = new ArrayList<>();
        for (EyePair eyes : bindingsPerPlayer.values()) {
            for (EyeBinding binding : eyes.toList()) {
                if (binding != null) all.add(binding);
            }
        }
        return all;
    }

    /**
     * Removes the player's own bindings and every binding another owner has to this player, and
     * returns all removed bindings.
     */
    public synchronized List<EyeBinding> clearAllInvolving(UUID playerId) {
        List<EyeBinding> removed = new ArrayList<>();

        // The pair is removed before removeFromReverseIndex runs. That method then finds no other
        // slot, so the player leaves each source's set unconditionally.
        EyePair myEyes = bindingsPerPlayer.remove(playerId);
        if (myEyes != null) {
            for (EyeBinding b : myEyes.toList()) {
                if (b != null) {
                    removeFromReverseIndex(b);
                    removed.add(b);
                }
            }
        }

        // Iterates a copy of the watchers. A watcher with both slots on this player adds two
        // entries to the removed list.
        for (UUID watcher : getWatchersOf(playerId)) {
            EyePair eyes = bindingsPerPlayer.get(watcher);
            if (eyes == null) continue;
            for (EyeSlot slot : EyeSlot.values()) {
                EyeBinding binding = eyes.get(slot);
                if (binding != null && binding.sourcePlayer().equals(playerId)) {

                    eyes = eyes.set(slot, null);
                    bindingsPerPlayer.put(watcher, eyes);

                    removed.add(binding);
                }
            }
        }

        // The player's own reverse entry is dropped in one step instead of once per cleared
        // watcher binding.
        watchersBySource.remove(playerId);
        return removed;
    }

    private void removeFromReverseIndex(EyeBinding binding) {
        // The owner stays listed while its other slot still watches the same source.
        EyePair eyes = bindingsPerPlayer.get(binding.owner());
        // The other slot is found by flipping LEFT and RIGHT. With no stored pair, there is no
        // other slot.
        EyeBinding other = eyes == null ? null : eyes.get(binding.ownerSlot() == EyeSlot.LEFT ? EyeSlot.RIGHT : EyeSlot.LEFT);
        if (other != null && other.sourcePlayer().equals(binding.sourcePlayer())) return;

        Set<UUID> watchers = watchersBySource.get(binding.sourcePlayer());
        if (watchers != null) {
            watchers.remove(binding.owner());
            if (watchers.isEmpty()) watchersBySource.remove(binding.sourcePlayer());
        }
    }
}
