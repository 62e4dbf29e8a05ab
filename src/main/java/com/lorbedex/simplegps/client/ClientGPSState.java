/*
 * Holds the client's current GPS target in plain static fields. The packet handler writes these
 * fields and the renderers read them. clear resets all three fields together.
 */
package com.lorbedex.simplegps.client;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

public class ClientGPSState {
    public static boolean active = false;
    public static BlockPos target = null;
    /**
     * Null skips the dimension check in ArrowWorldRenderer.
     */
    public static String targetDimensionId = null;

    public static void setTarget(boolean activeIn, @Nullable BlockPos targetIn, @Nullable String dimId) {
        active = activeIn;
        target = targetIn;
        targetDimensionId = dimId;
    }

    public static void clear() {
        active = false;
        target = null;
        targetDimensionId = null;
    }
}
