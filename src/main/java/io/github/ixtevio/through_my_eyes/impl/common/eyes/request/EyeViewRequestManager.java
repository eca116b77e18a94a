/*
 * Keeps pending view requests in a map keyed by random UUID, behind one shared instance whose
 * methods are all synchronized on it. Requests enter through create and leave through remove,
 * through a timeout in purgeExpired, or through clearAllInvolving when a player is involved.
 */
package io.github.ixtevio.through_my_eyes.impl.common.eyes.request;

import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;

public final class EyeViewRequestManager {
    public static final EyeViewRequestManager INSTANCE = new EyeViewRequestManager();

    private final Map<UUID, EyeViewRequest> requests = new HashMap<>();

    private EyeViewRequestManager() {
    }

    /**
     * Never checks for an existing request between the same two players, so repeated calls add one
     * entry each.
     */
    public synchronized EyeViewRequest create(UUID requester, EyeSlot requesterSlot, UUID target) {
        UUID id = UUID.randomUUID();
        EyeViewRequest request = new EyeViewRequest(id, requester, requesterSlot, target, System.currentTimeMillis());
        this.requests.put(id, request);
        return request;
    }

    public synchronized EyeViewRequest get(UUID id) {
        return this.requests.get(id);
    }

    public synchronized void remove(UUID id) {
        this.requests.remove(id);
    }

    /**
     * If the same pair has more than one request, any of them may come back, because HashMap order
     * is unspecified.
     */
    public synchronized Optional<EyeViewRequest> findPending(UUID requester, UUID target) {
        return this.requests.values().stream()
                .filter(r -> r.requester().equals(requester) && r.target().equals(target))
                .findFirst();
    }

    public synchronized void purgeExpired(long nowMillis, long timeoutMillis, BiConsumer<UUID, UUID> onExpire) {
        Iterator<EyeViewRequest> it = this.requests.values().iterator();
        while (it.hasNext()) {
            EyeViewRequest r = it.next();
            // The check is strictly greater: a request created at 1000 with a 30000 timeout
            // survives at 31000 and expires at 31001.
            if (nowMillis - r.createdAtMillis() > timeoutMillis) {
                onExpire.accept(r.requester(), r.target());
                it.remove();
            }
        }
    }

    public synchronized void clearAllInvolving(UUID playerId) {
        // Drops matching requests without calling any expiry callback.
        this.requests.values().removeIf(r -> r.requester().equals(playerId) || r.target().equals(playerId));
    }
}
