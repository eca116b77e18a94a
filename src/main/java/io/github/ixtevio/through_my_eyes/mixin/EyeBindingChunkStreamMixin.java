/*
 * Streams a remote view of this chunk map's level to players who hold an eye binding on a source
 * player standing in that level. On each tick it collects owner/slot keys from existing streams
 * and current bindings. Each key is then either updated or torn down. An update sends the source's
 * pose, recenters when the source changes chunk, and sends newly wanted chunks. It unloads chunks
 * unseen beyond a grace period and mirrors nearby entities. A region ticket keeps the centre area
 * loaded. A teardown unloads everything for the key and clears its context. The three maps share
 * the same keys and are released together.
 */
package io.github.ixtevio.through_my_eyes.mixin;

import io.github.ixtevio.through_my_eyes.ThroughMyEyes;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeBinding;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;
import io.github.ixtevio.through_my_eyes.impl.common.ServerConfig;
import io.github.ixtevio.through_my_eyes.impl.common.eyes.ServerEyeSwapRegistry;
import io.github.ixtevio.through_my_eyes.impl.common.eyes.chunk.EyeBindingChunkStreamAccessor;
import io.github.ixtevio.through_my_eyes.impl.common.eyes.chunk.RemoteEyeTicket;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteChunkPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteChunkUnloadPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteContextClearPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteEntityMovePayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteEntityPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteEntityRemovePayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteEntitySpawnPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteViewCenterPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ChunkTrackingView;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkMap.class)
public abstract class EyeBindingChunkStreamMixin implements EyeBindingChunkStreamAccessor {

    /**
     * Last chunk centre each key was streamed around; also the position of the region ticket
     * currently held for that key.
     */
    @Unique
    private final Map<OwnerSlotKey, ChunkPos> tme$centers = new HashMap<>();
    /**
     * Per key, packed chunk position mapped to the tick generation at which it was last wanted.
     * Presence in this map means the owner has been sent, or is waiting for, that chunk.
     */
    @Unique
    private final Map<OwnerSlotKey, Map<Long, Long>> tme$chunkGenerations = new HashMap<>();
    /**
     * Entity ids the owner has been sent a spawn for, per key, so later ticks send moves or
     * removals instead.
     */
    @Unique
    private final Map<OwnerSlotKey, Set<Integer>> tme$trackedEntities = new HashMap<>();
    /**
     * Counts this chunk map's ticks and serves as the clock for chunk expiry.
     */
    @Unique
    private long tme$generation = 0L;
    @Shadow
    @Final
    ServerLevel level;

    @Shadow
    public abstract LevelChunk getChunkToSend(long pos);

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void tme$tickEyeBindingStreams(CallbackInfo ci) {
        this.tme$generation += 1;

        // Keys from the previous tick are included so a binding that has since disappeared still
        // gets one pass that tears its stream down.
        Set<OwnerSlotKey> keys = new HashSet<>(this.tme$centers.keySet());
        for (EyeBinding binding : ServerEyeSwapRegistry.INSTANCE.allBindings()) {
            keys.add(new OwnerSlotKey(binding.owner(), binding.ownerSlot()));
        }

        for (OwnerSlotKey key : keys) {
            // The binding is looked up fresh and may be null for stale keys, which selects
            // teardown below.
            EyeBinding binding = ServerEyeSwapRegistry.INSTANCE.getBinding(key.owner(), key.slot());
            this.tme$updateEyeBindingView(key, binding);
        }
    }

    @Unique
    private void tme$updateEyeBindingView(OwnerSlotKey key, EyeBinding binding) {
        MinecraftServer server = this.level.getServer();
        ServerPlayer owner = server.getPlayerList().getPlayer(key.owner());
        ServerPlayer source = binding == null ? null : server.getPlayerList().getPlayer(binding.sourcePlayer());

        // Every level's chunk map runs this for every key, but only the map whose level holds the
        // source streams. The owner may be in any level.
        boolean routeThroughRemoteLevel = binding != null
                && owner != null
                && source != null
                && source.level() == this.level;

        // Teardown runs only if this level holds state for the key, so other levels do nothing for
        // a binding they never streamed.
        if (!routeThroughRemoteLevel) {
            if (this.tme$centers.containsKey(key)
                    || this.tme$chunkGenerations.containsKey(key)
                    || this.tme$trackedEntities.containsKey(key)) {
                tme$teardownEyeBindingView(key, owner);
            }
            return;
        }

        // Throws if the dimension type has no registry key, since the payloads carry it by key.
        ResourceKey<DimensionType> dimensionType =
                this.level.dimensionTypeRegistration().unwrapKey()
                        .orElseThrow(() -> new IllegalStateException(
                                "Level's DimensionType is not registry-backed: "
                                        + this.level.dimension().location()));

        // The source's position, rotations and day time are sent every tick, whether or not the
        // view moved.
        ThroughMyEyes.s2c.accept(owner, new RemoteEntityPayload(
                key.slot(),
                this.level.dimension(),
                dimensionType,
                source.getId(),
                source.getUUID(),
                source.getX(),
                source.getY(),
                source.getZ(),
                source.getYRot(),
                source.getXRot(),
                source.yBodyRot,
                this.level.getDayTime()));

        ChunkPos sourcePos = source.chunkPosition();
        ChunkPos oldCenter = this.tme$centers.get(key);
        // A first update has no old centre, so it always counts as recentered and sends a view
        // centre.
        boolean recentered = oldCenter == null || !oldCenter.equals(sourcePos);

        if (recentered) {
            ThroughMyEyes.s2c.accept(owner, new RemoteViewCenterPayload(
                    key.slot(),
                    this.level.dimension(),
                    dimensionType,
                    sourcePos.x,
                    sourcePos.z));
        }

        Map<Long, Long> generations = this.tme$chunkGenerations.computeIfAbsent(key, ignored -> new HashMap<>());
        var wanted = ChunkTrackingView.of(sourcePos, ServerConfig.REMOTE_CHUNK_RADIUS.getter().get());
        // The source's own chunk is recorded and sent before the wider view. Because it is then
        // already in the map, the loop below refreshes its generation without sending it twice.
        if (!generations.containsKey(sourcePos.toLong())) {
            generations.put(sourcePos.toLong(), this.tme$generation);
            this.tme$sendChunk(owner, key.slot(), sourcePos);
        }
        // Every wanted chunk gets the current generation. Only positions not yet in the map are
        // sent, so chunks already held are not resent just because the view moved.
        wanted.forEach(pos -> {
            boolean isNew = !generations.containsKey(pos.toLong());
            generations.put(pos.toLong(), this.tme$generation);
            if (isNew) {
                this.tme$sendChunk(owner, key.slot(), pos);
            }
        });

        Iterator<Map.Entry<Long, Long>> it = generations.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            // For example, with grace 3 at generation 100, a chunk last wanted at 96 stays
            // (difference 4 is not... ) — with grace 3, one last wanted at 97 stays (difference 3)
            // while one at 96 is unloaded (difference 4). Chunks in the current view were just
            // stamped, so they are never dropped here.
            if (this.tme$generation - entry.getValue() > ServerConfig.REMOTE_CHUNK_GRACE.getter().get()) {
                this.tme$sendUnload(owner, key.slot(), new ChunkPos(entry.getKey()));
                it.remove();
            }
        }

        this.tme$streamEntities(owner, key, source);

        // Tickets move only on recentering. The old ticket is released before the new one is
        // added, and the new centre is stored so the next release and teardown use the matching
        // position and radius.
        if (recentered) {
            ServerChunkCache chunkSource = this.level.getChunkSource();
            if (oldCenter != null) {
                chunkSource.removeRegionTicket(
                        RemoteEyeTicket.REMOTE_EYE,
                        oldCenter,
                        ServerConfig.REMOTE_CHUNK_RADIUS.getter().get(),
                        oldCenter);
            }
            chunkSource.addRegionTicket(
                    RemoteEyeTicket.REMOTE_EYE,
                    sourcePos,
                    ServerConfig.REMOTE_CHUNK_RADIUS.getter().get(),
                    sourcePos);
            this.tme$centers.put(key, sourcePos);
        }
    }

    @Unique
    private void tme$teardownEyeBindingView(OwnerSlotKey key, ServerPlayer owner) {
        // State is removed from all three maps even when the owner is offline. With no owner
        // online, only the packets are skipped and the ticket is still released.
        Map<Long, Long> generations = this.tme$chunkGenerations.remove(key);
        ChunkPos oldCenter = this.tme$centers.remove(key);
        Set<Integer> trackedEntities = this.tme$trackedEntities.remove(key);

        if (owner != null) {
            if (generations != null) {
                for (Long posKey : generations.keySet()) {
                    this.tme$sendUnload(owner, key.slot(), new ChunkPos(posKey));
                }
            }
            if (trackedEntities != null) {
                for (Integer entityId : trackedEntities) {
                    ThroughMyEyes.s2c.accept(owner, new RemoteEntityRemovePayload(
                            key.slot(),
                            this.level.dimension(),
                            entityId));
                }
            }
            // Sent after the individual unloads and removals, so the owner's context for this slot
            // and dimension ends empty.
            ThroughMyEyes.s2c.accept(owner, new RemoteContextClearPayload(key.slot(), this.level.dimension()));
        }

        if (oldCenter != null) {
            this.level.getChunkSource().removeRegionTicket(
                    RemoteEyeTicket.REMOTE_EYE,
                    oldCenter,
                    ServerConfig.REMOTE_CHUNK_RADIUS.getter().get(),
                    oldCenter);
        }
    }

    @Unique
    private void tme$streamEntities(ServerPlayer owner, OwnerSlotKey key, ServerPlayer source) {
        Set<Integer> tracked = this.tme$trackedEntities.computeIfAbsent(key, ignored -> new HashSet<>());
        // The box reaches one chunk beyond the configured radius. For example, radius 4 gives (4 +
        // 1) × 16 = 80 blocks, so a cube 160 blocks wide centred on the source.
        double radiusBlocks = (ServerConfig.REMOTE_CHUNK_RADIUS.getter().get() + 1) * 16.0;
        AABB area = AABB.ofSize(source.position(), radiusBlocks * 2.0, radiusBlocks * 2.0, radiusBlocks * 2.0);

        Set<Integer> seen = new HashSet<>();
        // The source is passed as the excluded entity, so it is not listed here; its pose travels
        // in the remote entity payload instead.
        for (Entity entity : this.level.getEntities(source, area, ignored -> true)) {
            seen.add(entity.getId());
            // A successful add means the first sighting, so the owner gets a full spawn. Already
            // tracked entities get a position and rotation update every tick.
            if (tracked.add(entity.getId())) {
                ThroughMyEyes.s2c.accept(owner, RemoteEntitySpawnPayload.of(key.slot(), this.level, entity));
            } else {
                ThroughMyEyes.s2c.accept(owner, new RemoteEntityMovePayload(
                        key.slot(),
                        this.level.dimension(),
                        entity.getId(),
                        entity.getX(),
                        entity.getY(),
                        entity.getZ(),
                        entity.getYRot(),
                        entity.getXRot(),
                        tme$bodyYRot(entity)));
            }
        }

        // Tracked entities not found in the box this tick are removed on the owner's side and
        // forgotten, so re-entering the box later sends a fresh spawn.
        Iterator<Integer> it = tracked.iterator();
        while (it.hasNext()) {
            int entityId = it.next();
            if (!seen.contains(entityId)) {
                ThroughMyEyes.s2c.accept(owner, new RemoteEntityRemovePayload(
                        key.slot(),
                        this.level.dimension(),
                        entityId));
                it.remove();
            }
        }
    }

    @Unique
    private static float tme$bodyYRot(Entity entity) {
        // Non-living entities have no body rotation, so their head yaw stands in for it.
        return entity instanceof LivingEntity living ? living.yBodyRot : entity.getYRot();
    }

    @Unique
    private void tme$sendChunk(ServerPlayer owner, EyeSlot slot, ChunkPos pos) {
        // A chunk that is not ready yields null and nothing is sent. Its position is still
        // recorded, so the ready-to-send hook below delivers it once it becomes available.
        LevelChunk chunk = this.getChunkToSend(pos.toLong());
        if (chunk != null) {
            ThroughMyEyes.s2c.accept(owner, RemoteChunkPayload.of(slot, this.level, chunk));
        }
    }

    @Unique
    private void tme$sendUnload(ServerPlayer owner, EyeSlot slot, ChunkPos pos) {
        ThroughMyEyes.s2c.accept(owner, new RemoteChunkUnloadPayload(slot, this.level.dimension(), pos.x, pos.z));
    }

    /**
     * Catches chunks that became sendable after being recorded as wanted.
     */
    @Inject(method = "onChunkReadyToSend", at = @At("TAIL"))
    private void tme$onChunkReadyToSendEyeBinding(LevelChunk chunk, CallbackInfo ci) {
        this.tme$resendChunkToBoundEyes(chunk);
    }

    /**
     * Sends the chunk to each owner whose stream has that position recorded, skipping owners who
     * are offline. The chunk holder's change broadcast also calls this through the accessor.
     */
    @Override
    public void tme$resendChunkToBoundEyes(LevelChunk chunk) {
        ChunkPos pos = chunk.getPos();
        long posKey = pos.toLong();
        MinecraftServer server = this.level.getServer();
        for (Map.Entry<OwnerSlotKey, Map<Long, Long>> entry : this.tme$chunkGenerations.entrySet()) {
            if (!entry.getValue().containsKey(posKey)) {
                continue;
            }
            ServerPlayer owner = server.getPlayerList().getPlayer(entry.getKey().owner());
            if (owner == null) {
                continue;
            }
            ThroughMyEyes.s2c.accept(owner, RemoteChunkPayload.of(entry.getKey().slot(), this.level, chunk));
        }
    }

    /**
     * Keys compare by owner id and slot, so each owner slot has at most one stream per level.
     */
    private record OwnerSlotKey(UUID owner, EyeSlot slot) {
    }

}
