/*
 * Holds the gain, pan and mode that PcmSpatializer uses for one block. UNIFORM selects full-volume
 * dry output. at builds a positional mix: gain falls linearly to 0 at radius, and pan comes from
 * the offset along cameraLeft, negated so that the left side is negative.
 */
package com.zaldeto.customambient.sound;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

record SpatialMix(float gain, float pan, boolean positional) {
    static final SpatialMix UNIFORM = new SpatialMix(1.0F, 0.0F, false);

    static SpatialMix at(Vec3 offset, Vector3fc cameraLeft, double radius) {
        double distance = offset.m_82553_();
        float gain = (float) Math.max(0.0D, 1.0D - distance / radius);
        double leftDot = offset.f_82479_ * cameraLeft.x() + offset.f_82480_ * cameraLeft.y()
                + offset.f_82481_ * cameraLeft.z();
        // Dividing by at least 1 reduces the pan for sources closer than one unit.
        float pan = (float) Math.max(-1.0D, Math.min(1.0D, -leftDot / Math.max(1.0D, distance)));
        return new SpatialMix(gain, pan, true);
    }
}
