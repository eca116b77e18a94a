/*
 * Holds four server-wide integer settings in static fields, each exposed through a named
 * getter/setter pair that the config commands read and write. Every setter clamps its input, so a
 * stored value is never below its floor: 0 for three settings, 1 for the request timeout.
 */
package io.github.ixtevio.through_my_eyes.impl.common;

import io.github.ixtevio.through_my_eyes.api.common.ConfigGetterSetter;

public class ServerConfig {
    /**
     * These are the defaults until a setter runs: 8 bindings, radius 8, grace 100 and a 60-second
     * timeout.
     */
    private static int maxCrossDimensionBindings = 8;
    private static int remoteChunkRadius = 8;
    private static int remoteChunkGrace = 100;
    private static int eyeRequestTimeoutSeconds = 60;

    public static ConfigGetterSetter<Integer> MAX_CROSS_DIMENSION_BINDINGS = new ConfigGetterSetter<>(
        "max_cross_dimension_bindings",
        () -> maxCrossDimensionBindings,
        v -> maxCrossDimensionBindings = Math.max(0, v)
    );

    public static ConfigGetterSetter<Integer> REMOTE_CHUNK_RADIUS = new ConfigGetterSetter<>(
        "remote_chunk_radius",
        () -> remoteChunkRadius,
        v -> remoteChunkRadius = Math.max(0, v)
    );

    public static ConfigGetterSetter<Integer> REMOTE_CHUNK_GRACE = new ConfigGetterSetter<>(
        "remote_chunk_grace",
        () -> remoteChunkGrace,
        v -> remoteChunkGrace = Math.max(0, v)
    );

    /**
     * The floor here is 1, not 0: setting 0 or -5 stores 1.
     */
    public static ConfigGetterSetter<Integer> EYE_REQUEST_TIMEOUT_SECONDS = new ConfigGetterSetter<>(
        "eye_request_timeout_seconds",
        () -> eyeRequestTimeoutSeconds,
        v -> eyeRequestTimeoutSeconds = Math.max(1, v)
    );
}
