// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): paints fills, outlines and block text onto an image.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.image.BufferedImage;
import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;

public class GuiGraphics {
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage image() { return image; }

    public PoseStack m_280168_() { return pose; }

    /**
     * Only the pose's translation is applied, rounded to pixels; Minecraft's fill transforms the
     * corners by the whole pose matrix, so scale and rotation have no effect here.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        Matrix4f m = pose.m_85850_().m_252922_();
        int tx = Math.round(m.m30()), ty = Math.round(m.m31());
        int ax = Math.max(0, Math.min(x1, x2) + tx), bx = Math.min(image.getWidth(), Math.max(x1, x2) + tx);
        int ay = Math.max(0, Math.min(y1, y2) + ty), by = Math.min(image.getHeight(), Math.max(y1, y2) + ty);
        int sa = argb >>> 24;
        if (sa == 0) return;
        for (int y = ay; y < by; y++) {
            for (int x = ax; x < bx; x++) {
                image.setRGB(x, y, sa == 255 ? argb : blend(argb, image.getRGB(x, y)));
            }
        }
    }

    private static int blend(int src, int dst) {
        float sa = (src >>> 24) / 255f, da = (dst >>> 24) / 255f;
        float oa = sa + da * (1 - sa);
        int out = Math.round(oa * 255) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            float c = (((src >> shift) & 255) * sa + ((dst >> shift) & 255) * da * (1 - sa)) / oa;
            out |= Math.min(255, Math.round(c)) << shift;
        }
        return out;
    }

    public void m_280637_(int x, int y, int width, int height, int argb) {
        m_280509_(x, y, x + width, y + 1, argb);
        m_280509_(x, y + height - 1, x + width, y + height, argb);
        m_280509_(x, y + 1, x + 1, y + height - 1, argb);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) glyphs(text, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
        glyphs(text, x, y, color);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /**
     * Each non-space character is drawn as a solid 5 by 7 block, not a font glyph as in Minecraft.
     */
    private void glyphs(String text, int x, int y, int color) {
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1), x += Font.ADVANCE) {
            if (!Character.isWhitespace(text.codePointAt(i))) m_280509_(x, y, x + 5, y + 7, color);
        }
    }
}
