/*
 * Keeps named locations per player in the player's persistent data, as a list of entries holding
 * name, dim, x, y and z. getLocations rebuilds a fresh name-keyed map from that list.
 * saveLocations replaces the whole list from a map. Callers therefore read, change and save the
 * full map, because there is no per-entry update.
 */
package com.lorbedex.simplegps;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;

public class GPSStorage {
    private static final String NBT_ROOT = "simplegps";
    private static final String NBT_LIST = "locations";

    public record SavedLocation(String dimensionId, BlockPos pos) {}

    public static Map<String, SavedLocation> getLocations(ServerPlayer player) {
        Map<String, SavedLocation> result = new HashMap<>();
        CompoundTag persistent = player.getPersistentData();
        // A missing root or list yields an empty map rather than null.
        if (!persistent.m_128425_(NBT_ROOT, 10)) {
            return result;
        }
        CompoundTag root = persistent.m_128469_(NBT_ROOT);
        if (!root.m_128425_(NBT_LIST, 9)) {
            return result;
        }
        ListTag list = root.m_128437_(NBT_LIST, 10);
        for (Tag t : list) {
            if (t instanceof CompoundTag entry) {
                String name = entry.m_128461_("name");
                String dimStr = entry.m_128461_("dim");
                int x = entry.m_128451_("x");
                int y = entry.m_128451_("y");
                int z = entry.m_128451_("z");
                // Entries with an empty name or dimension are skipped, and a repeated name keeps
                // the later entry because put overwrites.
                if (!name.isEmpty() && !dimStr.isEmpty()) {
                    result.put(name, new SavedLocation(dimStr, new BlockPos(x, y, z)));
                }
            }
        }
        return result;
    }

    public static void saveLocations(ServerPlayer player, Map<String, SavedLocation> locations) {
        CompoundTag persistent = player.getPersistentData();
        CompoundTag root = persistent.m_128469_(NBT_ROOT);
        // The list is rebuilt from scratch, so a location absent from the map is removed on save.
        ListTag list = new ListTag();
        for (var e : locations.entrySet()) {
            String name = e.getKey();
            SavedLocation loc = e.getValue();
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("name", name);
            entry.m_128359_("dim", loc.dimensionId());
            entry.m_128405_("x", loc.pos().m_123341_());
            entry.m_128405_("y", loc.pos().m_123342_());
            entry.m_128405_("z", loc.pos().m_123343_());
            list.add(entry);
        }
        root.m_128365_(NBT_LIST, list);
        persistent.m_128365_(NBT_ROOT, root);
    }
}
