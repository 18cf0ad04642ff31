package com.zaldeto.customambient.network;

import com.zaldeto.customambient.config.ModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side authorization checks for network packets that change a {@code
 * SoundPlayerBlockEntity}.
 *
 * <ol>
 *   <li><b>Permission</b> — the sender must have command-source permission level 2.</li>
 *   <li><b>Distance</b> — the sender must currently be within {@code MAX_EDIT_DISTANCE}
 *       blocks of the center of the target block.</li>
 * </ol>
 */
public final class NetworkSecurity {

    private NetworkSecurity() {}

    /** Minimum command-source permission level required to edit zones. */
    private static final int ZONE_EDIT_PERMISSION_LEVEL = 2;

    /**
     * Whether {@code sender} is within the configured edit distance of the center of the block
     * at {@code pos}. Returns false if either argument is null.
     */
    public static boolean isWithinEditRange(ServerPlayer sender, BlockPos pos) {
        if (sender == null || pos == null) return false;
        double max = ModConfig.MAX_EDIT_DISTANCE.get();
        Vec3 blockCenter = Vec3.m_82512_(pos);
        return sender.m_20182_().m_82554_(blockCenter) <= max;
    }

    /**
     * Whether {@code sender} may edit zones. Restricted to permission level 2.
     */
    public static boolean canEditZones(ServerPlayer sender) {
        return sender != null && sender.m_20203_()
                .m_6761_(ZONE_EDIT_PERMISSION_LEVEL);
    }
}
