// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): the view position and left vector, set by the host.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);
    private boolean ready;

    public Vec3 m_90583_() { return position; }
    public Vector3f m_252775_() { return left; }
    public boolean m_90593_() { return ready; }

    public void setup(Vec3 position, Vec3 look) {
        this.position = position;
        left.set((float) look.f_82481_, 0, (float) -look.f_82479_);
        if (left.lengthSquared() > 0) left.normalize();
        ready = true;
    }
}
