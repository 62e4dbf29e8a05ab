// Stand-in for Forge's loader and Minecraft's server and client: a console example that plays the host for the mod.
package example;

import com.lorbedex.simplegps.SimpleGPS;
import com.lorbedex.simplegps.client.ArrowWorldRenderer;
import com.lorbedex.simplegps.client.ClientHUDRenderer;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Reads the lines of ../shared/JOBS.md (join, quit, tp, look, NAME /gps ..., /gps ..., tab, tick) and
 * prints what players see and hear. Each run is a new server; the mod is loaded once per process.
 */
public class ConsoleHost {
    private static boolean loaded;
    /** The clock goes on across the runs of a process, as the client's beep cooldown does. */
    private static long gameTime;

    private final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** Everyone who joined this run, online or not: a player who joins again keeps their data. */
    private final Map<String, ServerPlayer> players = new HashMap<>();
    private final Minecraft client = Minecraft.m_91087_();
    /** The first player to join: the one this process's client is logged in as. */
    private String clientName;

    public static void main(String[] args) throws IOException {
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** For tests: runs the lines on a new server and returns what was printed. */
    public static String run(String... lines) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            run(new BufferedReader(new StringReader(String.join("\n", lines))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            System.setOut(stdout);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static void run(BufferedReader in) throws IOException {
        if (!loaded) {
            loaded = true;
            new SimpleGPS(new FMLJavaModLoadingContext());
            MinecraftForge.EVENT_BUS.register(ArrowWorldRenderer.class);
            MinecraftForge.EVENT_BUS.register(ClientHUDRenderer.class);
        }
        new ConsoleHost().session(in);
    }

    private void session(BufferedReader in) throws IOException {
        server.gameTime = gameTime;
        client.f_91074_ = null;
        client.f_91073_ = null;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                handle(line);
            }
        }
    }

    private void handle(String line) {
        String[] words = line.trim().split("\\s+");
        ServerPlayer player = players.get(words.length > 1 ? words[1] : "");
        switch (words[0]) {
            case "join" -> join(words[1], words.length > 2 ? words[2] : "minecraft:overworld");
            case "quit" -> {
                server.m_6846_().m_11314_().remove(player);
                if (words[1].equals(clientName)) {
                    client.f_91074_ = null;
                    client.f_91073_ = null;
                }
            }
            case "tp" -> {
                player.pos = new Vec3(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                if (words.length > 5) {
                    player.level = server.level(new ResourceLocation(words[5]));
                }
            }
            case "look" -> {
                player.yRot = Float.parseFloat(words[2]);
                player.xRot = Float.parseFloat(words[3]);
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    tick();
                }
            }
            default -> {
                int slash = line.indexOf('/');
                if (slash < 0) {
                    System.out.println("[host] unknown input: " + line);
                    return;
                }
                boolean tab = words[0].equals("tab");
                CommandSourceStack source = new CommandSourceStack(tab ? player : players.get(words[0]));
                try {
                    if (tab) {
                        StringBuilder shown = new StringBuilder("[suggest]");
                        dispatcher.suggest(line.substring(slash), source).getList().forEach(s -> shown.append(' ').append(s));
                        System.out.println(shown);
                    } else {
                        dispatcher.execute(line.substring(slash), source);
                    }
                } catch (CommandSyntaxException e) {
                    source.m_81352_(Component.m_237113_(e.getMessage()));
                }
            }
        }
    }

    private void join(String name, String dimension) {
        ServerPlayer player = players.computeIfAbsent(name, n -> new ServerPlayer(new GameProfile(UUID.randomUUID(), n)));
        player.pos = new Vec3(0.5, 64, 0.5);
        player.yRot = 0;
        player.xRot = 0;
        player.level = server.level(new ResourceLocation(dimension));
        server.m_6846_().m_11314_().add(player);
        if (clientName == null) {
            clientName = name;
        }
        if (name.equals(clientName)) {
            client.f_91074_ = new LocalPlayer(player.m_36316_());
            client.f_91074_.level = client.f_91073_ = player.level;
        }
    }

    /** One server tick, then one client frame. */
    private void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        gameTime = ++server.gameTime;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        LocalPlayer self = client.f_91074_;
        if (self == null) {
            return;
        }
        ServerPlayer onServer = players.get(clientName);
        self.pos = onServer.pos;
        self.yRot = onServer.yRot;
        self.xRot = onServer.xRot;
        self.level = client.f_91073_ = onServer.level;
        Camera camera = new Camera(self.pos.m_82549_(new Vec3(0, 1.62, 0)));
        // One frame follows each server tick, on a fresh PoseStack; Minecraft draws frames at its
        // own rate, apart from the ticks.
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera, 0));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(new GuiGraphics()));
    }
}
