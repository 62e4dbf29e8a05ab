/*
 * Checks the rules the jobs rest on: saving, removing, listing and suggesting places, guiding and
 * following, the target packet's encoding, and the arrow's beeps and aim. Most tests compare exact
 * console output from JobsTest.lines, while the packet test encodes and decodes directly and the
 * renderer tests read printed frames and the vertices the Tesselator stub keeps.
 */
package com.lorbedex.simplegps;

import static com.lorbedex.simplegps.JobsTest.BEEP;
import static com.lorbedex.simplegps.JobsTest.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.Tesselator;

import example.ConsoleHost;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on, grouped by part. */
class RulesTest {

    // GPSCommand: saving and removing

    @Test
    void addAndRemoveRefuse() {
        // In order: stop is a reserved name; my-base has a hyphen; save works as add; other is
        // refused at an already saved block; after the teleport HOME clashes with home, so names
        // ignore case; add alone gives its usage; del works as remove.
        assertEquals(List.of("[Steve] You cannot save a location using the name: stop",
                "[Steve] Name may only contain letters, numbers, and underscores.",
                "[Steve] Saved location at 0, 64, 0 as home. Use /gps home to navigate.",
                "[Steve] You already have a location at 0, 64, 0 saved as home!",
                "[Steve] You already have a location saved as home!",
                "[Steve] Usage: /gps add <name>",
                "[Steve] You don't have any saved locations called: nope!",
                "[Steve] Usage: /gps remove <name>"),
                lines("join Steve", "Steve /gps add stop", "Steve /gps add my-base", "Steve /gps save home",
                        "Steve /gps add other", "tp Steve 5 64 5", "Steve /gps add HOME", "Steve /gps add",
                        "Steve /gps del nope", "Steve /gps remove"));
    }

    @Test
    void listGroupsByWorldAndWraps() {
        // Seven names of 26 characters in one world: the first five make a line of exactly 180.
        List<String> input = new ArrayList<>(List.of("join Steve", "Steve /gps add 1 1 1 cave",
                "tp Steve 0 64 0 minecraft:the_nether", "Steve /gps add portal", "tp Steve 0 64 0 mymod:caves"));
        for (int i = 1; i <= 7; i++) {
            // Each name is 25 a's plus its index, which is also the x, so an entry such as a…a5 (5
            // 1 1) is 34 characters long.
            input.add("Steve /gps add " + i + " 1 1 " + "a".repeat(25) + i);
        }
        input.add("Steve /gps list");
        List<String> out = lines(input.toArray(String[]::new));
        out = out.subList(out.indexOf("[Steve] Saved GPS locations (9):"), out.size());
        // substring(8) drops the "[Steve] " prefix; mymod:caves is shown by its path alone.
        assertEquals(List.of(" [Overworld] (1):", "  cave (1 1 1)", " [Nether] (1):", "  portal (0 64 0)",
                " [caves] (7):"), out.subList(1, 6).stream().map(s -> s.substring(8)).toList());
        // Five entries take 5 × 34 + 4 × 2 = 178 characters and the two-space indent makes 180, so
        // a line of exactly 180 is kept and the sixth entry wraps.
        assertTrue(out.get(6).endsWith(", " + "a".repeat(25) + "5 (5 1 1)") && out.get(6).length() == 8 + 180, out.get(6));
        assertEquals("[Steve]   " + "a".repeat(25) + "6 (6 1 1), " + "a".repeat(25) + "7 (7 1 1)", out.get(7));
    }

    @Test
    void suggestionsStartAfterTheSubcommand() {
        List<String> input = new ArrayList<>(List.of("join Steve", "Steve /gps add 1 1 1 home", "Steve /gps add 2 2 2 hq",
                "Steve /gps add 3 3 3 base"));
        for (int i = 10; i < 36; i++) {
            input.add("Steve /gps add " + i + " 0 0 n" + i);
        }
        input.addAll(List.of("tab Steve /gps h", "tab Steve /gps RM ho", "tab Steve /gps del h", "tab Steve /gps ",
                "tab Steve /gps n"));
        List<String> out = lines(input.toArray(String[]::new));
        // The 29 save replies come first. RM matches despite its case and del works as remove;
        // remove offers only names, while an empty word offers only the subcommands and player:.
        assertEquals(List.of("[suggest] help home hq", "[suggest] home", "[suggest] home hq",
                "[suggest] help list stop add remove player:"), out.subList(29, 33));
        // The tag plus 25 names: of n10 to n35 only the first 25 in order, ending at n34, are
        // suggested.
        assertEquals(26, out.get(33).split(" ").length);
        assertTrue(out.get(33).endsWith(" n33 n34"), out.get(33));
    }

    // GPSCommand: guiding

    @Test
    void guidingRefuses() {
        // The save reply is skipped. A place in another world is refused in two lines, an empty p:
        // name is bad syntax, and p:steve counts as oneself despite its case.
        assertEquals(List.of("[Steve] That GPS location is in a different world: minecraft:overworld"
                        + " (you are currently in minecraft:the_nether).",
                "[Steve] Switch to that world before starting GPS to this location.",
                "[Steve] You don't have any saved GPS locations called: nope!",
                "[Steve] Invalid syntax. Use /gps player:<name> or /gps p:<name>",
                "[Steve] That player is not online.",
                "[Steve] You cannot start GPS to yourself.",
                "[Steve] Player is in a different world."),
                lines("join Steve", "join Alex", "Steve /gps add home", "tp Steve 0 64 0 minecraft:the_nether",
                        "Steve /gps home", "Steve /gps nope", "Steve /gps p:", "Steve /gps p:zed", "Steve /gps p:steve",
                        "Steve /gps p:alex").subList(1, 8));
    }

    @Test
    void followPrefersTheExactNameAndEndsOnQuitOrAnotherWorld() {
        List<String> chat = lines("join Steve", "join Al", "join Alex", "tp Alex 50 64 0", "tp Al 0 64 50",
                "Steve /gps p:al", "Steve /gps p:ale", "quit Alex", "tick", "Steve /gps p:al",
                "tp Al 0 64 0 minecraft:the_nether", "tick").stream().filter(s -> s.startsWith("[Steve]")).toList();
        assertEquals(List.of("[Steve] GPS started to follow Al.", "[Steve] GPS updated to follow Alex.",
                "[Steve] GPS cancelled: target player went offline.", "[Steve] GPS started to follow Al.",
                "[Steve] GPS cancelled: target player is in a different world: minecraft:the_nether"), chat);
    }

    // GPSNetwork

    @Test
    void targetPacketRoundTrips() {
        for (GPSNetwork.ClientboundSetTargetPacket sent : List.of(
                new GPSNetwork.ClientboundSetTargetPacket(true, new BlockPos(1, -2, 3), "minecraft:the_end"),
                new GPSNetwork.ClientboundSetTargetPacket(true, new BlockPos(4, 5, 6), null),
                new GPSNetwork.ClientboundSetTargetPacket(false, null, null))) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            GPSNetwork.ClientboundSetTargetPacket.encode(sent, buf);
            GPSNetwork.ClientboundSetTargetPacket read = GPSNetwork.ClientboundSetTargetPacket.decode(buf);
            // Arrays.asList is used because List.of rejects the null fields; a fresh buffer per
            // packet means decode reads only what encode wrote.
            assertEquals(Arrays.asList(sent.active, sent.target, sent.dimensionId),
                    Arrays.asList(read.active, read.target, read.dimensionId));
        }
    }

    // ArrowWorldRenderer

    @Test
    void beepsComeFasterAsTheViewTurnsAway() {
        // At yaw 0 a target at +x is a quarter turn off and beeps every 21 frames; one at -z is
        // behind and beeps every 2.
        assertEquals(List.of(21), beepIntervals("Steve /gps 100 64 0"));
        assertEquals(List.of(2), beepIntervals("Steve /gps 0 64 -100"));
    }

    /** The distinct numbers of frames between beeps; each frame draws the arrow once, after its beep. */
    private static List<Integer> beepIntervals(String command) {
        String[] frames = ConsoleHost.run("join Steve", command, "tick 70").split("\\[render\\]");
        // Chunk i holds everything printed before the i-th render marker, so a beep found in chunk
        // i belongs to frame i.
        int[] beeps = IntStream.range(0, frames.length).filter(i -> frames[i].contains(BEEP)).toArray();
        return IntStream.range(1, beeps.length).map(i -> beeps[i] - beeps[i - 1]).distinct().boxed().toList();
    }

    @Test
    void arrowTipPointsAtTheTarget() {
        // The eye is at about 0.5, 65.62, 0.5, so the target 100, 0, 0 lies to +x and far below;
        // the tip must lean to +x and down, with z near 0.
        ConsoleHost.run("join Steve", "Steve /gps 100 0 0", "tick");
        // Vertex 28 is the apex; the arrow starts 2.5 blocks ahead of the camera, which looks along +z.
        Vector3f tip = new Vector3f(Tesselator.drawn.get(28)).sub(0, 0, 2.5f).normalize();
        assertTrue(tip.x > 0.6f && tip.y < -0.7f && Math.abs(tip.z) < 0.01f, tip.toString());
    }
}
