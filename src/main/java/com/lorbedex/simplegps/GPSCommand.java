/*
 * Handles the player-facing /gps command: it parses the typed words, manages each player's saved
 * named locations through GPSStorage, and sends navigation targets to that player's client as
 * GPSNetwork packets. Two static collections hold the shared runtime state. ACTIVE_PLAYERS decides
 * whether a new target counts as "started" or "updated". FOLLOW_TARGETS links a follower to
 * another player, and onServerTick reads it on each call to resend that player's current position.
 * Commands, tick handling and markGpsInactive all change the same two collections, so any new path
 * that starts or stops navigation has to keep both in step.
 */
package com.lorbedex.simplegps;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

public class GPSCommand {

    /**
     * Subcommand words that validateName refuses as location names; a saved location called "list"
     * or "stop" could never be reached with /gps <name>, because execute matches these words
     * first.
     */
    private static final List<String> BLACKLISTED_NAMES =
            Arrays.asList("stop", "list", "add", "remove", "rm", "delete", "del", "save", "help");

    /**
     * UUIDs of players with a target sent and not yet cleared; only used to choose between the
     * start and update sound and message, never to block a command.
     */
    private static final Set<UUID> ACTIVE_PLAYERS = new HashSet<>();

    /**
     * Follower UUID mapped to the UUID of the player being followed; a follower has at most one
     * target, and coordinate or named-location commands remove the entry so the tick loop stops
     * overwriting a fixed target.
     */
    private static final Map<UUID, UUID> FOLLOW_TARGETS = new HashMap<>();

    /**
     * Tab-completion for the single greedy argument: while the first word is being typed it offers
     * subcommands and matching saved names, and after "remove", "rm", "delete" or "del" plus a
     * space it offers saved names for the second word; anything else gets no suggestions.
     */
    private static final SuggestionProvider<CommandSourceStack> GPS_SUGGESTIONS = (ctx, builder) -> {
        CommandSourceStack source = ctx.getSource();
        Entity entity = source.m_81373_();
        if (!(entity instanceof ServerPlayer player)) {
            return builder.buildFuture();
        }

        // Matching is done on a lowercased copy, so "Re" and "re" both suggest "remove".
        String remaining = builder.getRemaining();
        String lower = remaining.toLowerCase(Locale.ROOT);
        int spaceIdx = lower.indexOf(' ');

        // No space yet means the first word is still being typed; with empty input every
        // subcommand word matches, but saved names are only listed once at least one character is
        // typed.
        if (spaceIdx == -1) {
            Map<String, GPSStorage.SavedLocation> locations = GPSStorage.getLocations(player);

            suggestIfMatches(builder, lower, "help");
            suggestIfMatches(builder, lower, "list");
            suggestIfMatches(builder, lower, "stop");
            suggestIfMatches(builder, lower, "add");
            suggestIfMatches(builder, lower, "remove");
            suggestIfMatches(builder, lower, "player:");

            if (!lower.isEmpty()) {
                List<String> matching = new ArrayList<>();
                for (String name : locations.keySet()) {
                    String lname = name.toLowerCase(Locale.ROOT);
                    if (lname.startsWith(lower)) {
                        matching.add(name);
                    }
                }
                matching.sort(String::compareToIgnoreCase);
                // Caps the suggestion list at the first 25 names in case-insensitive order, e.g.
                // 40 names starting with "b" show only the first 25.
                int max = 25;
                for (int i = 0; i < matching.size() && i < max; i++) {
                    builder.suggest(matching.get(i));
                }
            }

            return builder.buildFuture();
        }

        String first = lower.substring(0, spaceIdx);

        Map<String, GPSStorage.SavedLocation> locations = GPSStorage.getLocations(player);

        // After "remove <", suggest saved names starting at the second word
        if (isRemoveSubcommand(first)) {
            // Moves the suggestion start past the subcommand and one space, so for "rm ho" the
            // name builder sees "ho" and completions replace only the second word.
            int baseOffset = builder.getStart() + first.length() + 1;
            SuggestionsBuilder nameBuilder = builder.createOffset(baseOffset);
            String partial = nameBuilder.getRemaining().toLowerCase(Locale.ROOT);

            List<String> matching = new ArrayList<>();
            for (String name : locations.keySet()) {
                String lname = name.toLowerCase(Locale.ROOT);
                if (lname.startsWith(partial)) {
                    matching.add(name);
                }
            }
            matching.sort(String::compareToIgnoreCase);
            int max = 25;
            for (int i = 0; i < matching.size() && i < max; i++) {
                nameBuilder.suggest(matching.get(i));
            }
            return nameBuilder.buildFuture();
        }

        // Any other multi-word input, such as coordinates, gets no suggestions.
        return builder.buildFuture();
    };

    /**
     * Registers "/gps" with no argument, which goes to execute with an empty array, and "/gps
     * <args>", where args is a greedy string holding the whole rest of the line.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("gps")
                        .executes(ctx -> execute(ctx.getSource(), new String[] {}))
                        .then(Commands.m_82129_("args", StringArgumentType.greedyString())
                                .suggests(GPS_SUGGESTIONS)
                                .executes(ctx -> {
                                    String raw = StringArgumentType.getString(ctx, "args");
                                    // Trims and splits on runs of whitespace, so "  10   64 -5 "
                                    // becomes ["10","64","-5"]; blank input becomes an empty array
                                    // and reaches the usage message.
                                    String[] args = raw.trim().isEmpty()
                                            ? new String[] {}
                                            : raw.trim().split("\\s+");
                                    return execute(ctx.getSource(), args);
                                }))
        );
    }

    /**
     * Removes a player's entries from both collections without sending any packet; afterwards the
     * next target command counts as a fresh start.
     */
    public static void markGpsInactive(UUID uuid) {
        ACTIVE_PLAYERS.remove(uuid);
        FOLLOW_TARGETS.remove(uuid);
    }

    /**
     * Called with the server on each tick; for every follower it resends the followed player's
     * current block position, or ends the follow when either player is missing or they are in
     * different dimensions.
     */
    public static void onServerTick(MinecraftServer server) {
        if (FOLLOW_TARGETS.isEmpty()) {
            return;
        }

        // Uses an explicit iterator because entries are removed during the loop; removing through
        // the map itself here would throw ConcurrentModificationException.
        Iterator<Map.Entry<UUID, UUID>> it = FOLLOW_TARGETS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, UUID> entry = it.next();
            UUID followerId = entry.getKey();
            UUID targetId = entry.getValue();

            ServerPlayer follower = server.m_6846_().m_11259_(followerId);
            ServerPlayer target = server.m_6846_().m_11259_(targetId);

            // Both players are looked up by UUID on each pass; a null result for either one ends
            // this entry.
            if (follower == null || target == null) {
                it.remove();
                // Only a follower who is still present is sent a clearing packet and message; for
                // an absent follower the entry is just dropped from FOLLOW_TARGETS.
                if (follower != null) {
                    ACTIVE_PLAYERS.remove(followerId);
                    GPSNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> follower),
                            new GPSNetwork.ClientboundSetTargetPacket(false, null, null)
                    );
                    follower.m_5661_(Component.m_237113_("GPS cancelled: target player went offline."), false);
                }
                continue;
            }

            String followerDimId = follower.m_9236_().m_46472_().m_135782_().toString();
            String targetDimId = target.m_9236_().m_46472_().m_135782_().toString();
            // Dimensions are compared as id strings; a target who changes world cancels the follow
            // instead of sending a position from another dimension.
            if (!followerDimId.equals(targetDimId)) {
                it.remove();
                ACTIVE_PLAYERS.remove(followerId);

                GPSNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> follower),
                        new GPSNetwork.ClientboundSetTargetPacket(false, null, null)
                );
                follower.m_5661_(Component.m_237113_("GPS cancelled: target player is in a different world: " + targetDimId), false);
                continue;
            }

            // Sends a packet on every call while the follow lasts, even when the target has not
            // moved.
            BlockPos newPos = target.m_20183_();
            sendGpsTargetToClient(follower, newPos);
        }
    }


    /**
     * Dispatches the parsed words to a subcommand and returns 1 on every path, including errors;
     * non-player sources get an error via m_81352_. The order of the checks decides which meaning
     * ambiguous input gets.
     */
    private static int execute(CommandSourceStack source, String[] args) {
        Entity entity = source.m_81373_();

        if (!(entity instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Only players can use this command!"));
            return 1;
        }

        UUID uuid = player.m_20148_();

        // Reached for bare "/gps" and for an argument that is only whitespace.
        if (args.length == 0) {
            player.m_5661_(Component.m_237113_("Unknown usage! Use: /gps help for help"), false);
            return 1;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("help")) {
            sendHelp(player);
            return 1;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("stop")) {
            stopGps(player, uuid);
            return 1;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
            listLocations(player);
            return 1;
        }

        // "add home" saves the current position; this check comes before the five-word form, so
        // two words never reach addCustomLocation.
        if (args.length == 2 && isAddSubcommand(args[0])) {
            addCurrentLocation(player, args[1]);
            return 1;
        }

        if (args.length == 2 && isRemoveSubcommand(args[0])) {
            removeLocation(player, args[1]);
            return 1;
        }

        // "add 10 64 -5 home" has five words; a four-word "add 1 2 3" matches nothing and falls to
        // the usage message, and words after the fifth are not read.
        if (args.length >= 5 && isAddSubcommand(args[0])) {
            addCustomLocation(player, args);
            return 1;
        }

        // Three integers, e.g. "10 64 -5", are treated as coordinates before any name lookup;
        // "10.5 64 0" fails isAllInts and reaches the final usage message.
        if (args.length == 3 && isAllInts(args[0], args[1], args[2])) {
            startOrUpdateGpsToCoords(player, uuid, args);
            return 1;
        }

        if (args.length == 1 && isPlayerTargetArg(args[0])) {
            startGpsToPlayer(player, uuid, args[0]);
            return 1;
        }

        // A lone subcommand word would otherwise fall into the saved-name lookup below, so it gets
        // a usage hint instead.
        if (args.length == 1 && isRemoveSubcommand(args[0])) {
            player.m_5661_(Component.m_237113_("Usage: /gps remove <name>"), false);
            return 1;
        }

        if (args.length == 1 && isAddSubcommand(args[0])) {
            player.m_5661_(Component.m_237113_("Usage: /gps add <name>"), false);
            return 1;
        }

        // Any other single word is treated as a saved location name, e.g. "/gps Home" looks up
        // "home".
        if (args.length == 1) {
            startOrUpdateGpsToNamedLocation(player, uuid, args[0]);
            return 1;
        }

        player.m_5661_(Component.m_237113_("Unknown usage! Use: /gps help for help"), false);
        return 1;
    }


    /**
     * Lists every command form that execute accepts, one message per line.
     */
    private static void sendHelp(ServerPlayer player) {
        player.m_5661_(Component.m_237113_("GPS command usages:"), false);
        player.m_5661_(Component.m_237113_("/gps add/save <name> - save your current position"), false);
        player.m_5661_(Component.m_237113_("/gps add/save <x> <y> <z> <name> - save custom position"), false);
        player.m_5661_(Component.m_237113_("/gps remove/delete/rm/del <name> - delete a saved location"), false);
        player.m_5661_(Component.m_237113_("/gps list - list saved locations"), false);
        player.m_5661_(Component.m_237113_("/gps <x> <y> <z> - navigate to coordinates (in your current world)"), false);
        player.m_5661_(Component.m_237113_("/gps <name> - navigate to saved location"), false);
        player.m_5661_(Component.m_237113_("/gps player:<name> or /gps p:<name> - follow a player in the same world"), false);
        player.m_5661_(Component.m_237113_("/gps stop - stop navigation"), false);
    }

    /**
     * Sends the clearing packet even if no GPS was running, then clears both collections so the
     * tick loop stops updating this player.
     */
    private static void stopGps(ServerPlayer player, UUID uuid) {
        GPSNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new GPSNetwork.ClientboundSetTargetPacket(false, null, null)
        );
        ACTIVE_PLAYERS.remove(uuid);
        FOLLOW_TARGETS.remove(uuid);

        player.m_5661_(Component.m_237113_("GPS stopped"), false);
    }

    /**
     * Prints saved locations grouped by dimension id, groups in sorted id order and names sorted
     * within each group, packing entries into lines of at most MAX_LINE_LENGTH characters.
     */
    private static void listLocations(ServerPlayer player) {
        Map<String, GPSStorage.SavedLocation> locations = GPSStorage.getLocations(player);

        if (locations.isEmpty()) {
            player.m_5661_(Component.m_237113_("You don't have any GPS locations saved!"), false);
            return;
        }

        int total = locations.size();

        player.m_5661_(Component.m_237113_("Saved GPS locations (" + total + "):"), false);

        // Buckets entries by their stored dimension id; each list keeps the map entries, so name
        // and position stay together.
        Map<String, List<Map.Entry<String, GPSStorage.SavedLocation>>> byDim = new HashMap<>();

        for (Map.Entry<String, GPSStorage.SavedLocation> entry : locations.entrySet()) {
            String dimId = entry.getValue().dimensionId();
            byDim.computeIfAbsent(dimId, k -> new ArrayList<>()).add(entry);
        }

        List<String> dimIds = new ArrayList<>(byDim.keySet());
        Collections.sort(dimIds);

        // Wrap width in characters, counting the two-space indent and the ", " separators.
        final int MAX_LINE_LENGTH = 180;

        for (String dimId : dimIds) {
            List<Map.Entry<String, GPSStorage.SavedLocation>> list = byDim.get(dimId);

            // Names are stored lowercased, so plain key order is alphabetical order here.
            list.sort(Comparator.comparing(Map.Entry::getKey));

            String dimLabel = prettyDimensionName(dimId);
            player.m_5661_(Component.m_237113_(" [" + dimLabel + "] (" + list.size() + "):"), false);

            StringBuilder line = new StringBuilder("  ");
            boolean first = true;

            for (Map.Entry<String, GPSStorage.SavedLocation> entry : list) {
                String name = entry.getKey();
                BlockPos p = entry.getValue().pos();

                // Each entry renders as e.g. "home (10 64 -5)"; every entry after the first in a
                // group gets a leading ", ".
                String token = name + " (" + p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_() + ")";
                if (!first) {
                    token = ", " + token;
                }

                // Wrap: flush the current line and start a new one with this token
                if (line.length() + token.length() > MAX_LINE_LENGTH) {
                    player.m_5661_(Component.m_237113_(line.toString()), false);
                    // Starts the new line with the token minus its leading separator; names only
                    // contain [a-z0-9_], so the first ", " is always the separator, e.g. ", mine
                    // (1 2 3)" becomes "  mine (1 2 3)".
                    line = new StringBuilder("  " + token.replaceFirst(", ", ""));
                    first = false;
                } else {
                    line.append(token);
                    first = false;
                }
            }

            if (!line.isEmpty()) {
                player.m_5661_(Component.m_237113_(line.toString()), false);
            }
        }
    }


    /**
     * Saves the player's current block position under a lowercased name, rejecting invalid names
     * first, then a position already saved in the same dimension, then a name already in use.
     */
    private static void addCurrentLocation(ServerPlayer player, String rawName) {
        String name = rawName.toLowerCase(Locale.ROOT);

        if (!validateName(player, name)) {
            return;
        }

        Map<String, GPSStorage.SavedLocation> locations = GPSStorage.getLocations(player);
        BlockPos current = player.m_20183_();
        String dimId = player.m_9236_().m_46472_().m_135782_().toString();

        // Checks position duplicates before name duplicates, so standing on a saved spot reports
        // that spot's existing name.
        String existingName = findLocationNameAt(locations, dimId, current);
        if (existingName != null) {
            player.m_5661_(Component.m_237113_(
                    "You already have a location at "
                            + current.m_123341_() + ", " + current.m_123342_() + ", " + current.m_123343_()
                            + " saved as " + existingName + "!"
            ), false);
            return;
        }

        // Existing names are never overwritten; they have to be removed first.
        if (locations.containsKey(name)) {
            player.m_5661_(Component.m_237113_(
                    "You already have a location saved as " + name + "!"
            ), false);
            return;
        }

        // The position is stored with the current dimension id, which the named-location command
        // later compares against.
        GPSStorage.SavedLocation saved = new GPSStorage.SavedLocation(dimId, current);
        locations.put(name, saved);
        GPSStorage.saveLocations(player, locations);

        player.m_5661_(Component.m_237113_(
                "Saved location at "
                        + current.m_123341_() + ", " + current.m_123342_() + ", " + current.m_123343_()
                        + " as " + name + ". Use /gps " + name + " to navigate."
        ), false);
    }

    /**
     * Deletes a saved location; the name is lowercased to match how names are stored, so "Home"
     * removes "home".
     */
    private static void removeLocation(ServerPlayer player, String rawName) {
        String name = rawName.toLowerCase(Locale.ROOT);
        Map<String, GPSStorage.SavedLocation> locations = GPSStorage.getLocations(player);

        if (!locations.containsKey(name)) {
            player.m_5661_(Component.m_237113_(
                    "You don't have any saved locations called: " + name + "!"
            ), false);
            return;
        }

        locations.remove(name);
        GPSStorage.saveLocations(player, locations);
        player.m_5661_(Component.m_237113_("Removed saved location: " + name), false);
    }

    /**
     * Saves an explicit position under args[4] in the player's current dimension; the name check
     * and the position duplicate check happen after the coordinates parse.
     */
    private static void addCustomLocation(ServerPlayer player, String[] args) {
        int x;
        int y;
        int z;
        try {
            x = Integer.parseInt(args[1]);
            y = Integer.parseInt(args[2]);
            z = Integer.parseInt(args[3]);
        } catch (NumberFormatException e) {
            player.m_5661_(Component.m_237113_("Invalid input! Coordinates must be numbers!"), false);
            return;
        }

        // Name checks run only after the three coordinates parse, so "add x 2 3 list" reports bad
        // numbers, not a bad name.
        String name = args[4].toLowerCase(Locale.ROOT);
        if (!validateName(player, name)) return;

        Map<String, GPSStorage.SavedLocation> locations = GPSStorage.getLocations(player);

        if (locations.containsKey(name)) {
            player.m_5661_(Component.m_237113_(
                    "You already have a location saved as " + name + "!"
            ), false);
            return;
        }

        // Coordinates are stored as given, with no range check against world limits.
        BlockPos pos = new BlockPos(x, y, z);
        String dimId = player.m_9236_().m_46472_().m_135782_().toString();

        String existingName = findLocationNameAt(locations, dimId, pos);
        if (existingName != null) {
            player.m_5661_(Component.m_237113_(
                    "You already have a location at "
                            + x + ", " + y + ", " + z
                            + " saved as " + existingName + "!"
            ), false);
            return;
        }

        GPSStorage.SavedLocation saved = new GPSStorage.SavedLocation(dimId, pos);
        locations.put(name, saved);
        GPSStorage.saveLocations(player, locations);

        player.m_5661_(Component.m_237113_(
                "Saved location at "
                        + x + ", " + y + ", " + z
                        + " as " + name + ". Use /gps " + name + " to navigate."
        ), false);
    }


    /**
     * Points the client at fixed coordinates in the player's current dimension, replacing any
     * previous target or follow.
     */
    private static void startOrUpdateGpsToCoords(ServerPlayer player, UUID uuid, String[] args) {
        int x;
        int y;
        int z;
        try {
            x = Integer.parseInt(args[0]);
            y = Integer.parseInt(args[1]);
            z = Integer.parseInt(args[2]);
        } catch (NumberFormatException e) {
            player.m_5661_(Component.m_237113_("Invalid coordinates! Coordinates must be numbers!"), false);
            return;
        }

        BlockPos target = new BlockPos(x, y, z);

        // Read before the set is updated: false gives the start sound and "started" text, true
        // gives the other sound at pitch 1.5 and "updated".
        boolean alreadyActive = ACTIVE_PLAYERS.contains(uuid);
        // Ends any player follow first, so the next server tick does not replace these coordinates
        // with that player's position.
        FOLLOW_TARGETS.remove(uuid);

        sendGpsTargetToClient(player, target);

        // The start and update branches differ only in the sound event, its pitch and the message
        // wording; the other two start methods repeat the same pattern.
        if (!alreadyActive) {
            ACTIVE_PLAYERS.add(uuid);

            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12054_,
                    SoundSource.PLAYERS,
                    1.0F, 1.0F
            );

            player.m_5661_(Component.m_237113_(
                    "GPS started to " + x + ", " + y + ", " + z + ". Use /gps stop to cancel."
            ), false);
        } else {
            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12632_,
                    SoundSource.PLAYERS,
                    1.0F, 1.5F
            );

            player.m_5661_(Component.m_237113_(
                    "GPS updated to " + x + ", " + y + ", " + z + "."
            ), false);
        }
    }

    /**
     * Navigates to a saved location only when it is in the player's current dimension; otherwise
     * it explains the mismatch and sends nothing.
     */
    private static void startOrUpdateGpsToNamedLocation(ServerPlayer player, UUID uuid, String rawName) {
        String name = rawName.toLowerCase(Locale.ROOT);
        Map<String, GPSStorage.SavedLocation> locations = GPSStorage.getLocations(player);

        if (!locations.containsKey(name)) {
            player.m_5661_(Component.m_237113_(
                    "You don't have any saved GPS locations called: " + name + "!"
            ), false);
            return;
        }

        GPSStorage.SavedLocation saved = locations.get(name);
        BlockPos target = saved.pos();
        String savedDimId = saved.dimensionId();
        String currentDimId = player.m_9236_().m_46472_().m_135782_().toString();

        // Compares stored and current id strings exactly, e.g. "minecraft:the_nether" against
        // "minecraft:overworld" refuses to start.
        if (!savedDimId.equals(currentDimId)) {
            player.m_5661_(Component.m_237113_(
                    "That GPS location is in a different world: "
                            + savedDimId + " (you are currently in " + currentDimId + ")."
            ), false);
            player.m_5661_(Component.m_237113_(
                    "Switch to that world before starting GPS to this location."
            ), false);
            return;
        }

        // Same start/update logic as coordinate targets, including clearing any follow entry.
        boolean alreadyActive = ACTIVE_PLAYERS.contains(uuid);
        FOLLOW_TARGETS.remove(uuid);

        sendGpsTargetToClient(player, target);

        if (!alreadyActive) {
            ACTIVE_PLAYERS.add(uuid);

            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12054_,
                    SoundSource.PLAYERS,
                    1.0F, 1.0F
            );

            player.m_5661_(Component.m_237113_(
                    "GPS started to saved location " + name + ". Use /gps stop to cancel."
            ), false);
        } else {
            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12632_,
                    SoundSource.PLAYERS,
                    1.0F, 1.5F
            );

            player.m_5661_(Component.m_237113_(
                    "GPS updated to saved location " + name + "."
            ), false);
        }
    }

    /**
     * Starts or switches a player follow: it parses "player:<name>" or "p:<name>", picks one
     * online player, checks that it is not the caller and shares the caller's dimension, then
     * records the follow and sends the first position at once.
     */
    private static void startGpsToPlayer(ServerPlayer player, UUID uuid, String arg) {
        // The limit of 2 keeps any later colons in the name part and keeps an empty trailing part,
        // so "p:" yields ["p",""] and is caught by the blank check.
        String[] parts = arg.split(":", 2);
        if (parts.length < 2 || parts[1].isBlank()) {
            player.m_5661_(
                    Component.m_237113_("Invalid syntax. Use /gps player:<name> or /gps p:<name>"),
                    false
            );
            return;
        }

        String prefix = parts[0];
        // The name is trimmed and lowercased; both candidate names below are lowercased too, so
        // matching ignores case.
        String targetName = parts[1].trim().toLowerCase(Locale.ROOT);

        if (!prefix.equalsIgnoreCase("player") && !prefix.equalsIgnoreCase("p")) {
            player.m_5661_(
                    Component.m_237113_("Invalid player syntax. Use /gps player:<name> or /gps p:<name>"),
                    false
            );
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            player.m_5661_(Component.m_237113_("Unable to access server instance."), false);
            return;
        }

        if (targetName.isEmpty()) {
            player.m_5661_(Component.m_237113_("Invalid player syntax. Use /gps player:<name> or /gps p:<name>"), false);
            return;
        }

        // Exact name match wins; otherwise the last prefix match is used
        ServerPlayer target = null;
        for (ServerPlayer online : server.m_6846_().m_11314_()) {
            String profileName = online.m_36316_().getName().toLowerCase(Locale.ROOT);
            String displayName = online.m_7755_().getString().toLowerCase(Locale.ROOT);

            // With online players "Alex" and "Alexa", "p:alex" stops at Alex as an exact match,
            // while "p:al" keeps whichever prefix match comes last in the online list.
            if (profileName.equals(targetName) || displayName.equals(targetName)) {
                target = online;
                break;
            }
            if (profileName.startsWith(targetName) || displayName.startsWith(targetName)) {
                target = online;
            }
        }

        if (target == null) {
            player.m_5661_(Component.m_237113_("That player is not online."), false);
            return;
        }

        // A prefix can resolve to the caller, e.g. "p:a" typed by "Alex" when no other name starts
        // with "a", so this is checked after matching.
        if (target.m_20148_().equals(uuid)) {
            player.m_5661_(Component.m_237113_("You cannot start GPS to yourself."), false);
            return;
        }

        // Compares the two m_46472_ values directly instead of as id strings, unlike the tick
        // loop.
        if (!player.m_9236_().m_46472_().equals(target.m_9236_().m_46472_())) {
            player.m_5661_(Component.m_237113_("Player is in a different world."), false);
            return;
        }

        // Replaces any earlier follow target for this player; from now on onServerTick keeps the
        // position current.
        FOLLOW_TARGETS.put(uuid, target.m_20148_());

        sendGpsTargetToClient(player, target.m_20183_());

        boolean alreadyActive = ACTIVE_PLAYERS.contains(uuid);
        String shown = target.m_7755_().getString();

        if (!alreadyActive) {
            ACTIVE_PLAYERS.add(uuid);

            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12054_,
                    SoundSource.PLAYERS,
                    1.0F, 1.0F
            );

            player.m_5661_(Component.m_237113_("GPS started to follow " + shown + "."), false);
        } else {
            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12632_,
                    SoundSource.PLAYERS,
                    1.0F, 1.5F
            );

            player.m_5661_(Component.m_237113_("GPS updated to follow " + shown + "."), false);
        }
    }


    /**
     * Sends an active target packet carrying the player's own current dimension id, so a target
     * always belongs to the world the player is in when it is sent.
     */
    private static void sendGpsTargetToClient(ServerPlayer player, BlockPos target) {
        String dimId = player.m_9236_().m_46472_().m_135782_().toString();
        GPSNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new GPSNetwork.ClientboundSetTargetPacket(true, target, dimId)
        );
    }


    /**
     * "add" and "save" are interchangeable, in any letter case.
     */
    private static boolean isAddSubcommand(String s) {
        return s.equalsIgnoreCase("add") || s.equalsIgnoreCase("save");
    }

    /**
     * Four interchangeable removal words, in any letter case; also used by the suggestion provider
     * to detect the removal form.
     */
    private static boolean isRemoveSubcommand(String s) {
        return s.equalsIgnoreCase("remove")
                || s.equalsIgnoreCase("delete")
                || s.equalsIgnoreCase("rm")
                || s.equalsIgnoreCase("del");
    }

    /**
     * Case-insensitive prefix check, so "P:Steve" is routed to startGpsToPlayer, which then
     * validates the rest.
     */
    private static boolean isPlayerTargetArg(String s) {
        String lower = s.toLowerCase(Locale.ROOT);
        return lower.startsWith("player:") || lower.startsWith("p:");
    }

    /**
     * True only when all three parse as int; "007" and "-5" pass, while "1e3", "10.0" and values
     * beyond int range fail.
     */
    private static boolean isAllInts(String a, String b, String c) {
        try {
            Integer.parseInt(a);
            Integer.parseInt(b);
            Integer.parseInt(c);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Expects a lowercased name; it reports the first failed rule to the player and returns false.
     */
    private static boolean validateName(ServerPlayer player, String name) {
        // Matches whole names only, so "list2" or "my_home" are allowed.
        if (BLACKLISTED_NAMES.contains(name)) {
            player.m_5661_(Component.m_237113_(
                    "You cannot save a location using the name: " + name
            ), false);
            return false;
        }

        // Requires at least one character, all from lowercase letters, digits and underscore;
        // "my-home" or "café" are refused.
        if (!name.matches("[a-z0-9_]+")) {
            player.m_5661_(Component.m_237113_(
                    "Name may only contain letters, numbers, and underscores."
            ), false);
            return false;
        }

        return true;
    }

    /**
     * Linear scan for a saved location with the same dimension id and block position; returns the
     * first name found, or null when none matches.
     */
    private static String findLocationNameAt(
            Map<String, GPSStorage.SavedLocation> locations,
            String dimId,
            BlockPos pos
    ) {
        for (Map.Entry<String, GPSStorage.SavedLocation> entry : locations.entrySet()) {
            GPSStorage.SavedLocation saved = entry.getValue();
            if (saved.dimensionId().equals(dimId) && saved.pos().equals(pos)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Maps the three vanilla dimension ids to short labels and otherwise strips the namespace.
     */
    private static String prettyDimensionName(String dimId) {
        return switch (dimId) {
            case "minecraft:overworld" -> "Overworld";
            case "minecraft:the_nether" -> "Nether";
            case "minecraft:the_end" -> "End";
            // Keeps everything after the first colon only when the colon is neither first nor
            // last, e.g. "mymod:sky" becomes "sky", while "sky", ":sky" and "mymod:" stay
            // unchanged.
            default -> {
                int i = dimId.indexOf(':');
                yield (i > 0 && i < dimId.length() - 1) ? dimId.substring(i + 1) : dimId;
            }
        };
    }

    /**
     * Suggests option when it starts with the already lowercased input; an empty input matches
     * every option.
     */
    private static void suggestIfMatches(SuggestionsBuilder builder, String input, String option) {
        if (option.toLowerCase(Locale.ROOT).startsWith(input)) {
            builder.suggest(option);
        }
    }
}
