/*
 * Runs each job as a scripted session through ConsoleHost.run and checks what it prints: chat,
 * sounds, render, HUD and suggestion lines, which lines() splits into a list. Several tests then
 * read static fields of ClientGPSState or RenderSystem, which keep whatever the last session left
 * in them. The mod loads only once per test process, so the load messages are checked in a
 * separate JVM started on the same class path.
 */
package com.lorbedex.simplegps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorbedex.simplegps.client.ClientGPSState;
import com.mojang.blaze3d.systems.RenderSystem;

import example.ConsoleHost;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** One test for each job of ../shared/JOBS.md, run through the console example. */
class JobsTest {
    /**
     * The exact line printed for the look-away beep; unlike the positioned sounds it has no "at"
     * part. RulesTest finds beeps by matching it.
     */
    static final String BEEP = "[sound] minecraft:f_12216_ 0.08 1.0";

    static List<String> lines(String... input) {
        return ConsoleHost.run(input).lines().toList();
    }

    @Test
    void loadsOnceAndRegistersTheCommand() throws Exception {
        // A child JVM is needed because ConsoleHost loads the mod at most once per process, and an
        // earlier test here may already have done so.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process host = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "example.ConsoleHost")
                .redirectErrorStream(true).start();
        // Closing stdin gives main's reader no lines, so the child exits and readAllBytes can
        // return.
        host.getOutputStream().close();
        String log = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(log.contains("Simple GPS mod loaded") && log.contains("Registered /gps command"), log);
    }

    @Test
    void help() {
        List<String> out = lines("join Steve", "Steve /gps help");
        assertEquals(9, out.size());
        assertEquals("[Steve] GPS command usages:", out.get(0));
        assertEquals("[Steve] /gps stop - stop navigation", out.get(8));
    }

    @Test
    void unknownUsage() {
        assertEquals(List.of("[Steve] Unknown usage! Use: /gps help for help", "[Steve] Unknown usage! Use: /gps help for help"),
                lines("join Steve", "Steve /gps", "Steve /gps a b"));
    }

    @Test
    void consoleIsRefused() {
        // With no player name in front, the source gets no player, so the console is the one that
        // is answered.
        assertEquals(List.of("[console] Only players can use this command!"), lines("/gps list"));
    }

    @Test
    void addsTheBlockStoodOn() {
        // Steve joins at 0.5, 64, 0.5, so the block stood on is 0, 64, 0, and the name is kept in
        // lower case.
        assertEquals(List.of("[Steve] Saved location at 0, 64, 0 as home. Use /gps home to navigate."),
                lines("join Steve", "Steve /gps add Home"));
    }

    @Test
    void addsCoordinates() {
        assertEquals(List.of("[Steve] Saved location at 1, 2, 3 as base. Use /gps base to navigate.",
                "[Steve] Invalid input! Coordinates must be numbers!"),
                lines("join Steve", "Steve /gps add 1 2 3 base", "Steve /gps add 1 x 3 camp"));
    }

    @Test
    void removes() {
        List<String> out = lines("join Steve", "Steve /gps add home", "Steve /gps rm home", "Steve /gps list");
        // Index 0 is the save reply; after the removal the list finds nothing.
        assertEquals(List.of("[Steve] Removed saved location: home", "[Steve] You don't have any GPS locations saved!"),
                out.subList(1, 3));
    }

    @Test
    void listsWhatSurvivesQuitAndJoin() {
        List<String> out = lines("join Steve", "Steve /gps add home", "Steve /gps add 5 6 7 base",
                "quit Steve", "join Steve", "Steve /gps list");
        // Both places survive because ConsoleHost keeps Steve's ServerPlayer by name across quit
        // and join; base is listed before home though it was added later.
        assertEquals(List.of("[Steve] Saved GPS locations (2):", "[Steve]  [Overworld] (2):",
                "[Steve]   base (5 6 7), home (0 64 0)"), out.subList(2, 5));
    }

    @Test
    void guidesToCoordinates() {
        // Asking for the same target a second time gives an update, with its own sound, rather
        // than a new start.
        assertEquals(List.of("[sound] minecraft:f_12054_ 1.0 1.0 at 0.5 64.0 0.5",
                "[Steve] GPS started to 10, 64, 10. Use /gps stop to cancel.",
                "[sound] minecraft:f_12632_ 1.0 1.5 at 0.5 64.0 0.5",
                "[Steve] GPS updated to 10, 64, 10."),
                lines("join Steve", "Steve /gps 10 64 10", "Steve /gps 10 64 10"));
        // The command alone set the client state; no tick ran in this session.
        assertEquals(new BlockPos(10, 64, 10), ClientGPSState.target);
        assertEquals("minecraft:overworld", ClientGPSState.targetDimensionId);
    }

    @Test
    void guidesToASavedPlace() {
        String out = ConsoleHost.run("join Steve", "Steve /gps add home", "tp Steve 30 64 30", "Steve /gps home");
        assertTrue(out.contains("[Steve] GPS started to saved location home. Use /gps stop to cancel."), out);
        // The target is the saved block, not where Steve stands after teleporting.
        assertEquals(new BlockPos(0, 64, 0), ClientGPSState.target);
    }

    @Test
    void followsAPlayer() {
        String out = ConsoleHost.run("join Steve", "join Alex", "tp Alex 20 64 0", "Steve /gps player:Alex",
                "tp Alex 40 64 0", "tick");
        assertTrue(out.contains("[Steve] GPS started to follow Alex."), out);
        // One tick is enough to move the target to Alex's new block.
        assertEquals(new BlockPos(40, 64, 0), ClientGPSState.target);
    }

    @Test
    void stops() {
        List<String> out = lines("join Steve", "Steve /gps 10 64 10", "Steve /gps stop");
        assertEquals("[Steve] GPS stopped", out.get(out.size() - 1));
        assertFalse(ClientGPSState.active);
        assertNull(ClientGPSState.target);
    }

    @Test
    void completesTabs() {
        List<String> out = lines("join Steve", "Steve /gps add home", "tab Steve /gps h", "tab Steve /gps rm ");
        assertEquals(List.of("[suggest] help home", "[suggest] home"), out.subList(1, 3));
    }

    @Test
    void showsTheDistance() {
        String out = ConsoleHost.run("join Steve", "Steve /gps 0 64 100", "tick");
        assertTrue(out.contains("[hud] 100 blocks away at 168,170"), out);
    }

    @Test
    void drawsTheArrowAndBeepsOnlyWhenLookingAway() {
        String away = ConsoleHost.run("join Steve", "Steve /gps 100 64 0", "tick 40");
        // At yaw 0 the camera looks along +z, so a target at +x is off to the side: the 44-vertex
        // arrow is drawn and the beep plays.
        assertTrue(away.contains("[render] 44 vertices") && away.contains(BEEP), away);
        // RenderSystem keeps its depth flags in static fields, so this checks that the draw turned
        // them back on.
        assertTrue(RenderSystem.depthTest && RenderSystem.depthWrite, "depth left off after the arrow");
        String towards = ConsoleHost.run("join Steve", "Steve /gps 0 64 100", "tick 40");
        // With the target straight ahead, 40 frames draw no arrow and play no beep.
        assertFalse(towards.contains("[render]") || towards.contains(BEEP), towards);
    }

    @Test
    void arrivesAndTheNextTargetStartsAgain() {
        List<String> out = lines("join Steve", "Steve /gps 0 64 2", "tick", "Steve /gps 0 64 2");
        // The target is two blocks away, so one tick arrives and clears it, and asking again
        // starts anew rather than updating.
        assertEquals(List.of("[sound] minecraft:f_11738_ 0.8 1.0 at 0.5 64.0 0.5",
                "[Steve] You have reached your destination!",
                "[sound] minecraft:f_12054_ 1.0 1.0 at 0.5 64.0 0.5",
                "[Steve] GPS started to 0, 64, 2. Use /gps stop to cancel."), out.subList(2, 6));
    }

    @Test
    void anotherWorldCancels() {
        List<String> out = lines("join Steve", "Steve /gps 10 64 10", "tp Steve 0 64 0 minecraft:the_nether", "tick",
                "Steve /gps 1 2 3");
        // The tick in the Nether cancels with a message and then a sound; the next target starts
        // fresh, with its sounds at the teleported spot.
        assertEquals(List.of("[Steve] GPS cancelled: destination is in a different world.",
                "[sound] minecraft:f_12498_ 0.6 0.9 at 0.0 64.0 0.0",
                "[sound] minecraft:f_12054_ 1.0 1.0 at 0.0 64.0 0.0",
                "[Steve] GPS started to 1, 2, 3. Use /gps stop to cancel."), out.subList(2, 6));
    }
}
