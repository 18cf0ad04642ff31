// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): collects vertices (position after the matrix, colour).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    private final List<float[]> vertices = new ArrayList<>();
    private float[] current;

    /**
     * Mode and format are ignored here; Minecraft's builder writes bytes in that format and throws
     * if begun while already building.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertices.clear();
    }

    public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(x, y, z, new Vector3f());
        current = new float[] {p.x, p.y, p.z, 1, 1, 1, 1};
        return this;
    }

    public BufferBuilder m_85950_(float r, float g, float b, float a) {
        current[3] = r; current[4] = g; current[5] = b; current[6] = a;
        return this;
    }

    public void m_5752_() {
        vertices.add(current);
        current = null;
    }

    List<float[]> finish() {
        List<float[]> built = new ArrayList<>(vertices);
        vertices.clear();
        return built;
    }
}
