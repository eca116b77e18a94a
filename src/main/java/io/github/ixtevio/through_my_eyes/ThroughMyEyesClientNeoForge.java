/*
 * Wires up the client side on NeoForge. The constructor runs the common client init and points c2s
 * at NeoForge's send-to-server. It then registers client commands on the game event bus and adds a
 * client reload listener on the mod event bus. That listener reloads the mod config each time
 * client resources reload. ThroughMyEyesNeoForge.EVENT_BUS must already be set when this is
 * constructed, because the reload listener is registered on it; ThroughMyEyesNeoForge sets it
 * before creating this class.
 */
package io.github.ixtevio.through_my_eyes;

import io.github.ixtevio.through_my_eyes.api.client.cmd.ClientModCommandFeedback;
import io.github.ixtevio.through_my_eyes.impl.ModConfigIO;
import io.github.ixtevio.through_my_eyes.impl.client.registry.ClientModCommands;
import io.github.ixtevio.through_my_eyes.platform.Services;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

public class ThroughMyEyesClientNeoForge {

    public ThroughMyEyesClientNeoForge() {
        ThroughMyEyesClient.init();

        setupClientNetworking();
        registerClientCommands();
        addClientReloadListener();
    }

    private static void setupClientNetworking() {
        ThroughMyEyesClient.c2s = payload -> PacketDistributor.sendToServer(payload);
    }

    private static void registerClientCommands() {
         // Client commands arrive through NeoForge's game bus, not the mod bus, so the listener
         // goes on NeoForge.EVENT_BUS.
         NeoForge.EVENT_BUS.addListener((RegisterClientCommandsEvent event) -> {
             Constants.LOG.info("Registering client/render side commands.");
             // The dispatcher's register method is passed as the sink for each command tree. The
             // feedback adapter maps success and failure onto CommandSourceStack's own messaging,
             // so ClientModCommands never touches the source type directly.
             ClientModCommands.register(
                     event.getDispatcher()::register,
                     event.getBuildContext(),
                     new ClientModCommandFeedback<CommandSourceStack>() {
                         @Override
                         public void success(CommandSourceStack s, Component c) {
                             s.sendSuccess(() -> c, true);
                         }

                         @Override
                         public void failure(CommandSourceStack s, Component c) {
                             s.sendFailure(c);
                         }
                     }
             );
         });
    }

    private static void addClientReloadListener() {
        // Registered on the mod bus stored by ThroughMyEyesNeoForge; reading it here before that
        // constructor has run would find null.
        ThroughMyEyesNeoForge.EVENT_BUS.addListener((RegisterClientReloadListenersEvent event) -> {
            event.registerReloadListener(new ClientResourceReloadListener());
        });
    }

    public static class ClientResourceReloadListener extends SimplePreparableReloadListener<Void> {
        @Override
        public String getName() {
            // Resolves to "through_my_eyes:through_my_eyes_client".
            return ThroughMyEyes.id("through_my_eyes_client").toString();
        }

        @Override
        protected void apply(Void ignored, ResourceManager resources, ProfilerFiller profiler) {
            Constants.LOG.info("Reloading client resources...");
            // Reloading on every client resource reload means edits to the config file take effect
            // on F3+T without a restart.
            ModConfigIO.load(Services.PLATFORM.getConfigDirectory());
        }

        @Override
        protected Void prepare(ResourceManager resources, ProfilerFiller profiler) {
            // Nothing is prepared off-thread, so the Void result is null and apply ignores it.
            return null;
        }
    }
}
