package io.github.ixtevio.through_my_eyes.impl.client.eyes;

import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeBinding;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.level.ChunkPos;

/**
 * Client-side registry of the player's own active {@link EyeBinding}s for each eye slot,
 * plus the remote bubbles reported for other players.
 */
public class ClientEyeSwapRegistry {

    public static final ClientEyeSwapRegistry INSTANCE = new ClientEyeSwapRegistry();

    private final Map<EyeSlot, EyeBinding> ownBindings = new EnumMap<>(EyeSlot.class);
    /**
     * Every other player's current remote bubble, keyed by source player UUID.
     */
    private final Map<UUID, RemoteBubble> activeBubbles = new HashMap<>();

    /**
     * The viewport the currently-rendering eye occupies, or {@code null} when none is set.
     */
    public volatile int[] activeViewport = null;

    /**
     * The eye currently being rendered, or {@code null} when none is set.
     */
    public volatile EyeSlot activeEye = null;

    private ClientEyeSwapRegistry() {
    }


    /**
     * Replaces every binding at once, so a slot missing from the list stops being swapped. If two
     * bindings share an owner slot, the later one in the list wins. An empty list clears all
     * slots.
     */
    public void setBindings(List<EyeBinding> bindings) {
        ownBindings.clear();
        for (EyeBinding binding : bindings) {
            ownBindings.put(binding.ownerSlot(), binding);
        }
    }

    public EyeBinding getBinding(EyeSlot ownerSlot) {
        return ownBindings.get(ownerSlot);
    }

    /**
     * True only while the last setBindings call supplied a binding for this slot.
     */
    public boolean isEyeSwapped(EyeSlot ownerSlot) {
        return ownBindings.containsKey(ownerSlot);
    }

    /**
     * Replaces any bubble already held for this player, so only the latest center and radius are
     * kept.
     */
    public void updateBubble(UUID sourcePlayer, ChunkPos center, int radius) {
        activeBubbles.put(sourcePlayer, new RemoteBubble(center, radius));
    }

    public void clearBubble(UUID sourcePlayer) {
        activeBubbles.remove(sourcePlayer);
    }

    /**
     * The given source player's current remote bubble, or {@code null} if none is known.
     */
    public RemoteBubble getBubble(UUID sourcePlayer) {
        return activeBubbles.get(sourcePlayer);
    }

    /** The last reported bubble: chunk-space center and radius. */
    public record RemoteBubble(ChunkPos center, int radius) {

    }

}
