// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a stack of transform matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    public void m_85836_() {
        stack.push(new Pose(new Matrix4f(stack.peek().matrix)));
    }

    public void m_85849_() {
        stack.pop();
    }

    public void m_252880_(float x, float y, float z) {
        stack.peek().matrix.translate(x, y, z);
    }

    public Pose m_85850_() {
        return stack.peek();
    }

    /**
     * Here Pose keeps only the position matrix; Minecraft's Pose also keeps a normal matrix.
     */
    public static final class Pose {
        private final Matrix4f matrix;

        Pose(Matrix4f matrix) { this.matrix = matrix; }

        public Matrix4f m_252922_() { return matrix; }
    }
}
