/*
 * Holds one view request under its own id, with its creation time in epoch milliseconds.
 */
package io.github.ixtevio.through_my_eyes.impl.common.eyes.request;

import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;

import java.util.UUID;

public record EyeViewRequest(UUID id, UUID requester, EyeSlot requesterSlot, UUID target, long createdAtMillis) {
}
