/*
 * Keeps a separate client-side replica world for each eye slot and fills it from network payloads.
 * Each slot owns a context with the dimension key, a ClientLevel, its own LevelRenderer and the
 * copy of the source player. Chunk, anchor-entity and view-center payloads go through
 * ensureContext, which creates the context or rebuilds it when the dimension differs; spawn, move,
 * remove and unload payloads only act on an existing context of the same dimension and are
 * otherwise dropped. Chunk payloads also feed sky and block light into the level's light engine
 * and, with Sodium or Embeddium loaded, notify its chunk tracker by reflection. Clearing removes
 * the context and detaches its renderer; all state lives in one unsynchronized static map.
 */
package io.github.ixtevio.through_my_eyes.impl.client.eyes.remote;

import io.github.ixtevio.through_my_eyes.Constants;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteChunkPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteChunkUnloadPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteContextClearPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteEntityMovePayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteEntityPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteEntityRemovePayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteEntitySpawnPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteViewCenterPayload;
import io.github.ixtevio.through_my_eyes.platform.Services;

import java.util.BitSet;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundLightUpdatePacketData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.DataLayer;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.lighting.LevelLightEngine;

/**
 * Keeps one independent {@link RemoteLevelContext} (client level, level renderer and
 * source avatar) per {@link EyeSlot}. A new or mismatched dimension for one eye rebuilds
 * only that eye's context.
 */
public class RemoteLevelManager {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private RemoteLevelManager() {
    }

    /**
     * Chunk and simulation distance of each remote client level.
     */
    private static final int VIEW_DISTANCE = 6;

    /**
     * Holds at most one context per slot; a slot has no entry until a chunk, anchor-entity or
     * view-center payload arrives, and loses it again on a matching clear.
     */
    private static final Map<EyeSlot, RemoteLevelContext> contexts = new EnumMap<>(EyeSlot.class);

    /**
     * Returns null when the slot has no context yet.
     */
    public static ClientLevel getLevel(EyeSlot slot) {
        RemoteLevelContext context = contexts.get(slot);
        return context == null ? null : context.level;
    }

    /**
     * Returns null when the slot has no context yet.
     */
    public static LevelRenderer getLevelRenderer(EyeSlot slot) {
        RemoteLevelContext context = contexts.get(slot);
        return context == null ? null : context.levelRenderer;
    }

    /**
     * The {@link RemotePlayer} copy of the source player for that eye (null until its
     * entity has arrived).
     */
    public static Entity getSourceEntity(EyeSlot slot) {
        // A context can exist with a null sourceEntity, because chunks or the view center may
        // arrive before the anchor entity.
        RemoteLevelContext context = contexts.get(slot);
        return context == null ? null : context.sourceEntity;
    }

    /**
     * The source entity for whichever remote context owns this LevelRenderer, or null.
     */
    public static Entity getAnchorEntity(LevelRenderer renderer) {
        // Matches by reference, not equals, and returns the first context whose renderer is this
        // one; renderers not created here give null.
        for (RemoteLevelContext context : contexts.values()) {
            if (context.levelRenderer == renderer) return context.sourceEntity;
        }
        return null;
    }

    /**
     * Whether the given eye's remote level holds a fully loaded chunk containing {@code pos}.
     */
    public static boolean hasChunkAt(EyeSlot slot, BlockPos pos) {
        RemoteLevelContext context = contexts.get(slot);
        // No context means nothing has been loaded for this eye.
        if (context == null) return false;

        // Block coordinates map to chunk coordinates by shifting right four bits, so block (17,
        // 70, -1) lies in chunk (1, -1).
        ChunkPos chunkPos = new ChunkPos(pos);
        // With load set to false the cache only looks the chunk up and never creates an empty one,
        // so a missing chunk gives null.
        return context.level.getChunkSource().getChunk(chunkPos.x, chunkPos.z, ChunkStatus.FULL, false) != null;
    }

    public static void applyChunk(RemoteChunkPayload packet) {
        // If the eye's context belongs to another dimension, it is replaced here and the chunks
        // and entities of the old level go with it.
        RemoteLevelContext context = ensureContext(packet.ownerSlot(), packet.dimension(), packet.dimensionType());

        // Decodes the sections, heightmaps and block entities into the cache; the chunk must be
        // inside the window set by updateViewCenter to be accepted.
        context.level.getChunkSource()
                .replaceWithPacketData(packet.x(), packet.z(),
                        packet.chunkData().getReadBuffer(),
                        packet.chunkData().getHeightmaps(),
                        packet.chunkData().getBlockEntitiesTagsConsumer(packet.x(), packet.z())
                );
        // Light is applied after the chunk exists so that queued light sections land on a loaded
        // column.
        applyLightData(context.level, packet.x(), packet.z(), packet.lightData());

        if (Services.PLATFORM.isDevelopmentEnvironment()) {
            Constants.LOG.info("[remote-level] decoded chunk {},{} for {} eye in {}",
                    packet.x(), packet.z(), packet.ownerSlot(), packet.dimension().location());
        }
    }

    public static void applyEntity(RemoteEntityPayload packet) {
        RemoteLevelContext context = ensureContext(packet.ownerSlot(), packet.dimension(), packet.dimensionType());
        // Day time is copied on every anchor update, so the remote sky follows the source player's
        // world.
        context.level.setDayTime(packet.dayTime());

        RemotePlayer existing = context.sourceEntity;
        // The update path is taken only for a live copy of the same player; a removed copy or a
        // new UUID falls through to creating a fresh entity.
        if (existing != null && !existing.isRemoved() && existing.getUUID().equals(packet.playerId())) {
            // The current pose is saved as the previous one so the renderer interpolates from the
            // last reported pose to the new one during partial ticks.
            existing.xo = existing.getX();
            existing.yo = existing.getY();
            existing.zo = existing.getZ();
            existing.xRotO = existing.getXRot();
            existing.yRotO = existing.getYRot();
            existing.yHeadRotO = existing.yHeadRot;
            existing.yBodyRotO = existing.yBodyRot;

            existing.setPos(packet.x(), packet.y(), packet.z());

            // Unwrapping makes the yaw move the short way round: old 350 and reported 10 give
            // wrapDegrees(-340) = 20, so the new yaw is 370 rather than 10, and interpolation does
            // not sweep backwards through 180.
            float newYRot = existing.yRotO + Mth.wrapDegrees(packet.yRot() - existing.yRotO);
            float newXRot = existing.xRotO + Mth.wrapDegrees(packet.xRot() - existing.xRotO);
            float newBodyYRot = existing.yBodyRotO + Mth.wrapDegrees(packet.bodyYRot() - existing.yBodyRotO);

            // Keep the accumulated rotations bounded without breaking interpolation
            if (Math.abs(newYRot) > 720f) {
                // Both current and old yaw shift by the same multiple of 360, so their difference
                // is kept: 730 gives floor(2.03) = 2, a rebase of 720, leaving 10; -730 gives
                // floor(-2.03) = -3, a rebase of -1080, leaving 350.
                float rebase = 360f * (float) Math.floor(newYRot / 360f);
                existing.yRotO -= rebase;
                existing.yHeadRotO -= rebase;
                newYRot -= rebase;
            }
            // Body yaw is unwrapped on its own, so it is rebased separately from head and view
            // yaw.
            if (Math.abs(newBodyYRot) > 720f) {
                float rebase = 360f * (float) Math.floor(newBodyYRot / 360f);
                existing.yBodyRotO -= rebase;
                newBodyYRot -= rebase;
            }

            existing.setYRot(newYRot);
            existing.setXRot(newXRot);
            // The head yaw follows the view yaw, which is why yHeadRotO was rebased together with
            // yRotO.
            existing.setYHeadRot(newYRot);
            existing.setYBodyRot(newBodyYRot);

            if (Services.PLATFORM.isDevelopmentEnvironment()) {
                Constants.LOG.info("[remote-level] entity update {} eye: pos=({}, {}, {}) yRot={} xRot={}",
                        packet.ownerSlot(), packet.x(), packet.y(), packet.z(), existing.getYRot(), existing.getXRot());
            }
            // Returning here keeps the same entity, so its interpolation state survives the
            // update.
            return;
        }

        // The player's tab-list entry supplies the GameProfile the RemotePlayer is built from.
        PlayerInfo info = Minecraft.getInstance().getConnection().getPlayerInfo(packet.playerId());
        if (info == null) {
            Constants.LOG.warn("[remote-level] no PlayerInfo for {} - are they online?", packet.playerId());
            // The context has already been created or kept by this point, but no source entity is
            // added without a profile.
            return;
        }

        if (Services.PLATFORM.isDevelopmentEnvironment()) {
            Constants.LOG.info("[remote-level] entity CREATE {} eye: id={} uuid={} pos=({}, {}, {}) in {}",
                    packet.ownerSlot(), packet.entityId(), packet.playerId(),
                    packet.x(), packet.y(), packet.z(), packet.dimension().location());
        }
        // A different source player replaces the old copy, which would otherwise stay in the level.
        if (existing != null && !existing.isRemoved()) context.level.removeEntity(existing.getId(), Entity.RemovalReason.DISCARDED);
        // A new copy is built in the eye's own level, not in the main client level.
        RemotePlayer remotePlayer = new RemotePlayer(context.level, info.getProfile());

        // The server's entity id is reused so later move and remove payloads for this id reach the
        // copy.
        remotePlayer.setId(packet.entityId());
        remotePlayer.setPos(packet.x(), packet.y(), packet.z());
        remotePlayer.setYRot(packet.yRot());
        remotePlayer.setXRot(packet.xRot());
        remotePlayer.setYHeadRot(packet.yRot());
        remotePlayer.setYBodyRot(packet.bodyYRot());
        // Copying the current pose into the old pose stops the first frame from interpolating from
        // the origin; head and body old values are then set by hand as well.
        remotePlayer.setOldPosAndRot();
        remotePlayer.yHeadRotO = remotePlayer.yHeadRot;
        remotePlayer.yBodyRotO = remotePlayer.yBodyRot;

        context.level.addEntity(remotePlayer);
        // Stored only after being added, so getSourceEntity never returns an entity that is not in
        // the level.
        context.sourceEntity = remotePlayer;
    }

    /**
     * Spawns a tracked entity in a remote level other than the anchor player (which has
     * its own {@link #applyEntity}). An {@link EntityType} that can't be created on this
     * client is skipped.
     */
    public static void applyEntitySpawn(RemoteEntitySpawnPayload packet) {
        // Spawns never create a context; a payload for another dimension belongs to a level
        // already replaced and is dropped.
        RemoteLevelContext context = contexts.get(packet.ownerSlot());
        if (context == null || !packet.dimension().equals(context.dimension)) return;
        // A repeated spawn for an id already present is ignored rather than replacing the entity.
        if (context.level.getEntity(packet.entityId()) != null) return;

        Entity entity;
        // Players cannot be built from their type alone, so they take the same profile route as
        // the anchor player.
        if (packet.entityType() == EntityType.PLAYER) {
            // Without PlayerInfo there is no profile to build the player from, so skip it
            PlayerInfo info = Minecraft.getInstance().getConnection().getPlayerInfo(packet.entityUuid());
            if (info == null) {
                Constants.LOG.warn("[remote-level] no PlayerInfo for remote entity {} - skipping spawn",
                        packet.entityUuid());
                return;
            }
            entity = new RemotePlayer(context.level, info.getProfile());
        } else {
            // create returns null for types that cannot be made here, which the next check
            // handles.
            entity = packet.entityType().create(context.level);
        }
        if (entity == null) return;

        // Both the server id and UUID are copied so lookups by either match the source world.
        entity.setId(packet.entityId());
        entity.setUUID(packet.entityUuid());
        entity.setPos(packet.x(), packet.y(), packet.z());
        entity.setYRot(packet.yRot());
        entity.setXRot(packet.xRot());
        entity.setOldPosAndRot();
        // Old and current head and body yaw start equal so a new mob does not swing its head or
        // body on its first frame.
        if (entity instanceof LivingEntity living) {
            living.yHeadRot = packet.yRot();
            living.yHeadRotO = packet.yRot();
            living.yBodyRot = packet.bodyYRot();
            living.yBodyRotO = packet.bodyYRot();
        }

        context.level.addEntity(entity);
    }

    /** The positional update counterpart of {@link #applyEntitySpawn}. */
    public static void applyEntityMove(RemoteEntityMovePayload packet) {
        RemoteLevelContext context = contexts.get(packet.ownerSlot());
        // No context or another dimension means the entity cannot be in this level.
        if (context == null || !packet.dimension().equals(context.dimension)) return;

        // Moves for ids that were never spawned, or whose type could not be created, are ignored.
        Entity entity = context.level.getEntity(packet.entityId());
        if (entity == null) return;

        // As in applyEntity, the previous pose is kept as the old values for interpolation before
        // the new one is applied.
        entity.xo = entity.getX();
        entity.yo = entity.getY();
        entity.zo = entity.getZ();
        entity.xRotO = entity.getXRot();
        entity.yRotO = entity.getYRot();

        entity.setPos(packet.x(), packet.y(), packet.z());

        // The same shortest-way unwrapping as for the anchor player, without the rebasing step.
        float newYRot = entity.yRotO + Mth.wrapDegrees(packet.yRot() - entity.yRotO);
        float newXRot = entity.xRotO + Mth.wrapDegrees(packet.xRot() - entity.xRotO);
        entity.setYRot(newYRot);
        entity.setXRot(newXRot);

        if (entity instanceof LivingEntity living) {
            // The head follows the new yaw, with its old value kept for interpolation.
            living.yHeadRotO = living.yHeadRot;
            living.setYHeadRot(newYRot);

            // Body yaw is unwrapped against its current value, the same way as the view yaw.
            float oldBodyYRot = living.yBodyRot;
            living.yBodyRotO = oldBodyYRot;
            living.setYBodyRot(oldBodyYRot + Mth.wrapDegrees(packet.bodyYRot() - oldBodyYRot));
        }
    }

    /** The removal counterpart of {@link #applyEntityMove}. */
    public static void applyEntityRemove(RemoteEntityRemovePayload packet) {
        RemoteLevelContext context = contexts.get(packet.ownerSlot());
        // Removals for another dimension are dropped because that level has already been replaced.
        if (context == null || !packet.dimension().equals(context.dimension)) return;
        context.level.removeEntity(packet.entityId(), Entity.RemovalReason.DISCARDED);
    }

    /**
     * Removes the previously-loaded chunk at the packet's coordinates. Ignored if
     * there is no context for the slot or it is for another dimension.
     */
    public static void removeChunk(RemoteChunkUnloadPayload packet) {
        RemoteLevelContext context = contexts.get(packet.ownerSlot());
        if (context == null || !packet.dimension().equals(context.dimension)) return;
        // Only the given column is dropped; the context itself stays.
        context.level.getChunkSource().drop(new ChunkPos(packet.x(), packet.z()));
    }

    public static void updateViewCenter(RemoteViewCenterPayload packet) {
        // Like chunk payloads, a view-center update can create or rebuild the context, so it may
        // arrive first.
        RemoteLevelContext context = ensureContext(packet.ownerSlot(), packet.dimension(), packet.dimensionType());

        // Moves the centre of the chunk cache window, which has a radius of VIEW_DISTANCE chunks.
        context.level.getChunkSource().updateViewCenter(packet.x(), packet.z());
    }

    /**
     * Drops the slot's context. Ignored if the current context is for another dimension.
     */
    public static void clear(RemoteContextClearPayload packet) {
        RemoteLevelContext context = contexts.get(packet.ownerSlot());
        if (context == null) return;
        // After a dimension change the context has already been rebuilt, so a late clear for the
        // old dimension must not drop the new one.
        if (!packet.dimension().equals(context.dimension)) {
            Constants.LOG.info("[remote-level] ignored stale clear for {} eye ({}) - current context is now {}",
                    packet.ownerSlot(), packet.dimension().location(), context.dimension.location());
            return;
        }
        // Remove the context and detach its renderer from the level
        contexts.remove(packet.ownerSlot());
        // Detaching stops the renderer from holding on to the level once the context is gone.
        context.levelRenderer.setLevel(null);
        Constants.LOG.info("[remote-level] cleared {} eye context for {}", packet.ownerSlot(), packet.dimension().location());
    }

    private static RemoteLevelContext ensureContext(EyeSlot slot, ResourceKey<Level> dimensionKey, ResourceKey<DimensionType> dimensionTypeKey) {
        RemoteLevelContext context = contexts.get(slot);
        // Only the dimension key is compared; a payload with the same dimension but another
        // dimension type reuses the context.
        if (context != null && dimensionKey.equals(context.dimension)) return context;

        // The holder is looked up before any state changes, so an unknown dimension type throws
        // and leaves the old context in place.
        Holder.Reference<DimensionType> holder = Minecraft.getInstance().getConnection()
                .registryAccess()
                .registryOrThrow(Registries.DIMENSION_TYPE)
                .getHolderOrThrow(dimensionTypeKey);

        if (context != null) {
            Constants.LOG.info("[remote-level] rebuilding {} eye context: {} -> {}",
                    slot, context.dimension.location(), dimensionKey.location());
            // The outgoing renderer is detached before the replacement context overwrites it in
            // the map.
            context.levelRenderer.setLevel(null);
        } else {
            Constants.LOG.info("[remote-level] creating {} eye context for {}", slot, dimensionKey.location());
        }
        context = createContext(dimensionKey, holder);
        contexts.put(slot, context);
        return context;
    }

    private static RemoteLevelContext createContext(ResourceKey<Level> dimensionKey, Holder<DimensionType> dimensionType) {
        // Each context gets its own LevelRenderer and RenderBuffers, separate from the main one.
        Minecraft minecraft = Minecraft.getInstance();
        LevelRenderer levelRenderer = new LevelRenderer(
                minecraft, minecraft.getEntityRenderDispatcher(), minecraft.getBlockEntityRenderDispatcher(), new RenderBuffers(1));

        // Level data is built with normal difficulty, not hardcore and not flat, with a fixed
        // spawn point.
        ClientLevel.ClientLevelData levelData = new ClientLevel.ClientLevelData(Difficulty.NORMAL, false, false);
        levelData.setSpawn(new BlockPos(8, 64, 8), 0f);
        // The level uses the main connection and registers the new renderer as its listener, using
        // VIEW_DISTANCE for both chunk and simulation distance.
        ClientLevel clientLevel = new ClientLevel(
                minecraft.getConnection(), levelData, dimensionKey, dimensionType,
                VIEW_DISTANCE, VIEW_DISTANCE, minecraft::getProfiler, levelRenderer, false, 0L
        );
        // Binding the renderer to the level completes the pair; ensureContext and clear later
        // unbind it.
        levelRenderer.setLevel(clientLevel);

        RemoteLevelContext context = new RemoteLevelContext();
        context.dimension = dimensionKey;
        context.level = clientLevel;
        context.levelRenderer = levelRenderer;
        return context;
    }

    private static void applyLightData(ClientLevel level, int x, int z, ClientboundLightUpdatePacketData data) {
        LevelLightEngine lightEngine = level.getChunkSource().getLightEngine();

        // Sky and block light are read separately, each with its own masks and update list.
        readSectionList(level, x, z, lightEngine, LightLayer.SKY,
                data.getSkyYMask(), data.getEmptySkyYMask(), data.getSkyUpdates().iterator());
        readSectionList(level, x, z, lightEngine, LightLayer.BLOCK,
                data.getBlockYMask(), data.getEmptyBlockYMask(), data.getBlockUpdates().iterator());

        // Enabling light for the column lets the engine use the queued sections.
        lightEngine.setLightEnabled(new ChunkPos(x, z), true);

        // Tell Sodium/Embeddium's chunk tracker that this chunk's light data is present
        notifySodiumLightReady(level, x, z);
    }

    /**
     * Marks the chunk as light-ready in Sodium's chunk tracker via reflection, if Sodium or
     * Embeddium is loaded.
     */
    private static void notifySodiumLightReady(ClientLevel level, int x, int z) {
        // Reflection is only tried when either mod reports as loaded.
        if (!Services.PLATFORM.isModLoaded("sodium") && !Services.PLATFORM.isModLoaded("embeddium"))
            return;

        // Lookup or invocation failures are logged and swallowed, so light data is still applied
        // without the tracker.
        try {
            Class<?> holderClass = Class.forName("net.caffeinemc.mods.sodium.client.render.chunk.map.ChunkTrackerHolder");
            Object tracker = holderClass.getMethod("get", ClientLevel.class).invoke(null, level);
            tracker.getClass().getMethod("onChunkStatusAdded", int.class, int.class, int.class)
                    .invoke(tracker, x, z, 2);
        } catch (ReflectiveOperationException e) {
            Constants.LOG.warn("[sodium-compat] couldn't mark remote chunk {},{} light-ready for Sodium's tracker", x, z, e);
        }
    }

    private static void readSectionList(ClientLevel level, int x, int z, LevelLightEngine lightEngine, LightLayer lightLayer,
                                        BitSet nonEmptyMask, BitSet emptyMask, Iterator<byte[]> updates) {
        // Bit i stands for section minLightSection + i; with a minimum of -5, index 0 is section
        // -5.
        for (int i = 0; i < lightEngine.getLightSectionCount(); i++) {
            int sectionY = lightEngine.getMinLightSection() + i;
            boolean nonEmpty = nonEmptyMask.get(i);
            boolean empty = emptyMask.get(i);

            // A section with neither bit set is left as it is in the engine.
            if (!nonEmpty && !empty) {
                continue;
            }

            // The iterator holds arrays only for non-empty sections, in order, so it advances only
            // then; the copy keeps the DataLayer from sharing the payload's array, and empty
            // sections get a blank layer.
            lightEngine.queueSectionData(lightLayer, SectionPos.of(x, sectionY, z), nonEmpty ? new DataLayer(updates.next().clone()) : new DataLayer());
            // Neighbours are marked too because light at section edges affects adjacent meshes.
            level.setSectionDirtyWithNeighbors(x, sectionY, z);
        }
    }

    /**
     * Mutable holder for one eye's state; sourceEntity stays null until applyEntity creates the
     * copy.
     */
    private static final class RemoteLevelContext {
        ResourceKey<Level> dimension;
        ClientLevel level;
        LevelRenderer levelRenderer;
        RemotePlayer sourceEntity;
    }

}
