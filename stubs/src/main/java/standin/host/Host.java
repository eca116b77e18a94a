// Stand-in host: does the loader's and the game's part around the mod -- builds the @Mod class, posts
// the events the mod listens for in the game's order, starts a world and plays it on typed lines.
package standin.host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class Host {
    private static final CommandBuildContext BUILD_CONTEXT = new CommandBuildContext() {
    };

    private final boolean client = FMLLoader.getDist().isClient();
    private MinecraftServer server;
    private List<PreparableReloadListener> serverListeners = List.of();
    private List<PreparableReloadListener> clientListeners = List.of();
    private final CommandDispatcher<CommandSourceStack> clientDispatcher = new CommandDispatcher<>();
    private LocalClient local;

    public static void run(String modId, String modClassName) throws Exception {
        new Host().start(modId, modClassName);
    }

    private void start(String modId, String modClassName) throws Exception {
        // the game's own registrations come before any mod's
        DataComponents.CUSTOM_DATA.getClass();
        EntityType.PLAYER.getClass();

        IEventBus modBus = BusBuilder.builder().build();
        Class.forName(modClassName, true, Host.class.getClassLoader()).getConstructor(IEventBus.class).newInstance(modBus);
        System.out.println("[host] mod " + modId + " built: " + modClassName + " (" + FMLLoader.getDist() + ")");

        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.DATA_COMPONENT_TYPE, BuiltInRegistries.DATA_COMPONENT_TYPE));
        modBus.post(new RegisterPayloadHandlersEvent());

        server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommandDispatcher(),
                client ? Commands.CommandSelection.INTEGRATED : Commands.CommandSelection.DEDICATED, BUILD_CONTEXT));
        printCommands("server", server.getCommandDispatcher());
        serverListeners = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners();
        runListeners("server data", serverListeners);

        if (client) {
            String[] size = System.getProperty("standin.window", "1920x1080").split("x");
            new Minecraft(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            clientListeners = modBus.post(new RegisterClientReloadListenersEvent()).getListeners();
            runListeners("client resource", clientListeners);
            // Client commands are registered once at startup here, while NeoForge posts this event
            // when the client joins a world.
            NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientDispatcher, BUILD_CONTEXT));
            printCommands("client", clientDispatcher);
        }
        List<String> names = new ArrayList<>();
        server.getAllLevels().forEach(level -> names.add(level.dimension().location().toString()));
        System.out.println("[host] world started: " + String.join(", ", names) + (client ? " (integrated server, local client)" : " (dedicated server)"));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            try {
                handle(line);
            } catch (RuntimeException e) {
                System.out.println("[host] " + line + ": " + e);
                e.printStackTrace();
            }
        }
        System.out.println("[host] stopped");
    }

    private static void printCommands(String side, CommandDispatcher<CommandSourceStack> dispatcher) {
        List<String> roots = new ArrayList<>();
        dispatcher.getRoot().getChildren().forEach(node -> roots.add(node.getName()));
        System.out.println("[host] " + side + " commands registered: " + String.join(", ", roots));
    }

    private static void runListeners(String kind, List<PreparableReloadListener> listeners) {
        for (PreparableReloadListener listener : listeners) {
            System.out.println("[host] " + kind + " reload: " + listener.getName());
            // Listeners run one after another on an empty resource manager here, while the game
            // loads the pack resources and runs its reload listeners asynchronously.
            listener.reload(ResourceManager.EMPTY, ProfilerFiller.INACTIVE);
        }
    }

    private void handle(String line) throws Exception {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "join" -> join(w[1], level(w, 2));
            case "leave" -> leave(player(w[1]));
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(w[2]));
                if (item == null) throw new IllegalArgumentException("unknown item " + w[2]);
                player(w[1]).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
                System.out.println("[host] " + w[1] + " holds " + w[2]);
            }
            case "use" -> {
                ServerPlayer p = player(w[1]);
                if (w.length > 2 && player(w[2]).level() != p.level()) throw new IllegalArgumentException(w[2] + " is out of reach in another level");
                Object result = w.length > 2
                        ? p.interactOn(player(w[2]), InteractionHand.MAIN_HAND)
                        : p.getMainHandItem().use(p.level(), p, InteractionHand.MAIN_HAND).getResult();
                System.out.println("[host] " + w[1] + " used " + (w.length > 2 ? "on " + w[2] : "the held item") + ": " + result);
            }
            case "sneak" -> player(w[1]).setShiftKeyDown(w[2].equals("on"));
            case "tp" -> {
                ServerPlayer p = player(w[1]);
                p.teleportTo(w.length > 5 ? level(w, 5) : p.serverLevel(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), p.getYRot(), p.getXRot());
                System.out.println("[host] " + w[1] + " is at " + p.position() + " in " + p.level().dimension().location());
            }
            case "look" -> {
                ServerPlayer p = player(w[1]);
                p.teleportTo(p.serverLevel(), p.getX(), p.getY(), p.getZ(), Float.parseFloat(w[2]), Float.parseFloat(w[3]));
            }
            case "spawn" -> {
                ServerLevel level = level(w, 5);
                Entity entity = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(w[1])).create(level);
                entity.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                level.addFreshEntity(entity);
                System.out.println("[host] spawned " + w[1] + " #" + entity.getId() + " at " + entity.position());
            }
            case "setblock" -> {
                boolean set = level(w, 5).setBlock(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])), w[4]);
                System.out.println("[host] setblock " + (set ? "done" : "failed: chunk not loaded or out of range"));
            }
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    // Time left is always reported here, while the game's loop passes a check
                    // against its tick time budget.
                    server.tickServer(() -> true);
                    if (local != null) local.tick();
                }
            }
            case "sleep" -> Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
            case "reload" -> {
                runListeners("server data", serverListeners);
                runListeners("client resource", clientListeners);
            }
            case "tooltip" -> {
                ServerPlayer p = player(w[1]);
                Screen.shiftDown = w.length > 2 && w[2].equals("shift");
                for (Component c : p.getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL)) {
                    System.out.println("[tooltip -> " + w[1] + "] " + c.getString());
                }
                Screen.shiftDown = false;
            }
            case "frame" -> {
                clientOnly();
                Minecraft.getInstance().gameRenderer.render(DeltaTracker.ONE, true);
                // as the game then moves the sound listener to the main camera
                Camera listener = Minecraft.getInstance().gameRenderer.getMainCamera();
                System.out.println("[frame] sound listener at " + (listener.getPosition() == null ? "none" : listener.getPosition()));
            }
            case "client" -> clientOnly().print();
            default -> {
                if (line.startsWith("/")) {
                    command(server.getCommandDispatcher(), line.substring(1), server.createCommandSourceStack());
                } else if (w.length > 1 && w[1].startsWith("/")) {
                    ServerPlayer p = player(w[0]);
                    String command = line.substring(line.indexOf('/') + 1);
                    CommandSourceStack source = new CommandSourceStack(server, p, p.getScoreboardName());
                    boolean clientCommand = local != null && local.player == p
                            && clientDispatcher.getRoot().getChild(command.split(" ")[0]) != null;
                    command(clientCommand ? clientDispatcher : server.getCommandDispatcher(), command, source);
                } else {
                    System.out.println("[host] unknown line: " + line);
                }
            }
        }
        if (local != null) local.sync();
    }

    private static void command(CommandDispatcher<CommandSourceStack> dispatcher, String command, CommandSourceStack source) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            System.out.println("[failure -> " + source.getTextName() + "] " + e.getMessage());
        }
    }

    private void join(String name, ServerLevel level) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(id, name));
        // A joining player is always placed at 0.5, 64, 0.5 here, not at the level's spawn point
        // as in the game.
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        System.out.println("[host] " + name + " joined " + level.dimension().location() + " at " + player.position());
        if (!client) return;
        if (local == null) {
            local = new LocalClient(server, player);
            PacketDistributor.localPlayer = id;
        }
        local.playerJoined(player);
    }

    private void leave(ServerPlayer player) {
        server.getPlayerList().remove(player);
        System.out.println("[host] " + player.getScoreboardName() + " left");
        if (local != null) local.playerLeft(player);
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private ServerLevel level(String[] w, int index) {
        String name = w.length > index ? w[index] : "overworld";
        ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(name)));
        if (level == null) throw new IllegalArgumentException("no level " + name);
        return level;
    }

    private LocalClient clientOnly() {
        if (local == null) throw new IllegalStateException("no local client player (dedicated server, or nobody joined yet)");
        return local;
    }
}
