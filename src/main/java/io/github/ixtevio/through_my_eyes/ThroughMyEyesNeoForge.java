/*
 * NeoForge entry point, constructed with the mod event bus. It stores that bus, runs the common
 * init and queues item and data-component registration. It then sets up packet sending and the
 * client-bound payload handlers, registers server commands and a server reload listener, and on a
 * physical client also builds the client entry. Registration, payload handlers, commands and
 * reload listeners are deferred: each is a listener that acts only when NeoForge later fires the
 * matching event. Received payloads go either to ClientEyeSwapRegistry or to RemoteLevelManager.
 * Config is loaded once at construction and again on each server resource reload.
 */
package io.github.ixtevio.through_my_eyes;

import io.github.ixtevio.through_my_eyes.impl.ModConfigIO;
import io.github.ixtevio.through_my_eyes.impl.client.eyes.ClientEyeSwapRegistry;
import io.github.ixtevio.through_my_eyes.impl.client.eyes.remote.RemoteLevelManager;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteChunkPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteChunkUnloadPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteContextClearPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteEntityMovePayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteEntityPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteEntityRemovePayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteEntitySpawnPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.RemoteViewCenterPayload;
import io.github.ixtevio.through_my_eyes.impl.common.network.SyncBindingsPayload;
import io.github.ixtevio.through_my_eyes.impl.common.registry.ModComponents;
import io.github.ixtevio.through_my_eyes.impl.common.registry.ModItems;
import io.github.ixtevio.through_my_eyes.impl.common.registry.ServerModCommands;
import io.github.ixtevio.through_my_eyes.platform.Services;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

@Mod(Constants.MOD_ID)
public class ThroughMyEyesNeoForge {

    /**
     * Mod event bus, assigned first in the constructor. bind, setupNetworking and the client
     * entry's reload listener all register on it, so it must be set before any of them run.
     */
    public static IEventBus EVENT_BUS;

    public ThroughMyEyesNeoForge(IEventBus bus) {
        EVENT_BUS = bus;
        ThroughMyEyes.init();

        // ModItems.register and ModComponents.register are called only later, when the
        // RegisterEvent for their registry fires, not during construction.
        bind(Registries.ITEM, ModItems::register);
        bind(Registries.DATA_COMPONENT_TYPE, ModComponents::register);

        setupNetworking();
        registerCommands();
        addReloadListener();

        // The client entry is created only on a physical client. Client commands, the c2s sender
        // and the client reload listener therefore exist only there.
        if (FMLLoader.getDist() == Dist.CLIENT) {
            new ThroughMyEyesClientNeoForge();
        }
    }

    /**
     * Adds a RegisterEvent listener that fires once per registry but acts only when the event's
     * key equals reg. For that registry it calls source with a callback that registers each object
     * under its id, using a supplier that returns the same instance. For example,
     * bind(Registries.ITEM, ModItems::register) turns every (item, id) pair that ModItems hands to
     * the callback into an item registration under that id.
     */
    public <T> void bind(ResourceKey<Registry<T>> reg, Consumer<BiConsumer<T, ResourceLocation>> source) {
        EVENT_BUS.addListener(RegisterEvent.class, event -> {
            if (reg.equals(event.getRegistryKey())) {
                source.accept((t, rl) -> event.register(reg, rl, () -> t));
            }
        });
    }

    private static void setupNetworking() {
        ThroughMyEyes.s2c = (player, payload) -> PacketDistributor.sendToPlayer(player, payload);

        EVENT_BUS.addListener(RegisterPayloadHandlersEvent.class, event -> {
            // All payloads below share protocol version "1". Client and server must register them
            // under the same version to exchange them.
            PayloadRegistrar registrar = event.registrar("1");

            // Every payload here is play-phase and server-to-client. Each handler gets the decoded
            // packet and ignores the context.
            registrar.playToClient(
                    SyncBindingsPayload.TYPE,
                    SyncBindingsPayload.STREAM_CODEC,
                    (packet, ctx) -> {
                        // The local player can be null when this runs, so only the log line is
                        // guarded; the bindings are stored either way.
                        if (Minecraft.getInstance().player != null) {
                            Constants.LOG.info("{} received a binding synchronization.", Minecraft.getInstance().player.getScoreboardName());
                        }
                        ClientEyeSwapRegistry.INSTANCE.setBindings(packet.bindings());
                    }
            );

            registrar.playToClient(
                    RemoteChunkPayload.TYPE,
                    RemoteChunkPayload.STREAM_CODEC,
                    (packet, ctx) -> RemoteLevelManager.applyChunk(packet)
            );

            registrar.playToClient(
                    RemoteChunkUnloadPayload.TYPE,
                    RemoteChunkUnloadPayload.STREAM_CODEC,
                    (packet, ctx) -> RemoteLevelManager.removeChunk(packet)
            );

            registrar.playToClient(
                    RemoteViewCenterPayload.TYPE,
                    RemoteViewCenterPayload.STREAM_CODEC,
                    (packet, ctx) -> RemoteLevelManager.updateViewCenter(packet)
            );

            registrar.playToClient(
                    RemoteEntityPayload.TYPE,
                    RemoteEntityPayload.STREAM_CODEC,
                    (packet, ctx) -> RemoteLevelManager.applyEntity(packet)
            );

            registrar.playToClient(
                    RemoteEntitySpawnPayload.TYPE,
                    RemoteEntitySpawnPayload.STREAM_CODEC,
                    (packet, ctx) -> RemoteLevelManager.applyEntitySpawn(packet)
            );

            registrar.playToClient(
                    RemoteEntityMovePayload.TYPE,
                    RemoteEntityMovePayload.STREAM_CODEC,
                    (packet, ctx) -> RemoteLevelManager.applyEntityMove(packet)
            );

            registrar.playToClient(
                    RemoteEntityRemovePayload.TYPE,
                    RemoteEntityRemovePayload.STREAM_CODEC,
                    (packet, ctx) -> RemoteLevelManager.applyEntityRemove(packet)
            );

            registrar.playToClient(
                    RemoteContextClearPayload.TYPE,
                    RemoteContextClearPayload.STREAM_CODEC,
                    (packet, ctx) -> RemoteLevelManager.clear(packet)
            );
        });
    }

    private static void registerCommands() {
        // Server commands also go on the game bus. The command selection tells ServerModCommands
        // whether the environment is dedicated, integrated or both.
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> {
            Constants.LOG.info("Registering server/logical side commands.");
            ServerModCommands.register(
                    event.getDispatcher(),
                    event.getBuildContext(),
                    event.getCommandSelection()
            );
        });
    }

    private static void addReloadListener() {
        // AddReloadListenerEvent fires whenever server data is loaded, including on /reload, so
        // the config is re-read each time.
        NeoForge.EVENT_BUS.addListener(AddReloadListenerEvent.class, event -> {
            event.addListener(new ResourceReloadListener());
        });
    }

    public static class ResourceReloadListener extends SimplePreparableReloadListener<Void> {
        @Override
        public String getName() {
            // Resolves to "through_my_eyes:through_my_eyes", which differs from the client
            // listener's name.
            return ThroughMyEyes.id(Constants.MOD_ID).toString();
        }

        @Override
        protected void apply(Void o, ResourceManager resources, ProfilerFiller profiler) {
            Constants.LOG.info("Reloading server resources...");
            ModConfigIO.load(Services.PLATFORM.getConfigDirectory());
        }

        @Override
        protected Void prepare(ResourceManager resources, ProfilerFiller profiler) {
            // No preparation step is needed; apply reloads the config directly.
            return null;
        }
    }
}
