/*
 * Draws, on the client, the sound zones of a sound-player block entity while the player holds the
 * configurator item in either hand, plus a preview box for a selection in progress. render first
 * takes the block entity from the wand's LinkedPos entry, then falls back to the block under the
 * crosshair. Zones become merged face rectangles through ZoneMeshBuilder, cached per position and
 * keyed on the entity's zones version; when the builder returns null, each raw box is drawn as a
 * wireframe instead. Drawing takes two line passes, solid outlines and then faint diagonal
 * hatching on faces turned toward the camera. Depth testing and culling are off during drawing, so
 * the highlight shows through blocks.
 */
package com.zaldeto.customambient.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.item.SoundConfiguratorItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public class AreaHighlightRenderer {

    /**
     * Alpha of the hatch lines; kept below the 1.0 used for outlines so the hatching reads as a
     * light fill.
     */
    private static final float HATCH_ALPHA = 0.45f;
    /**
     * Spacing in blocks between neighbouring hatch diagonals, measured along u+v or u-v.
     */
    private static final float HATCH_STEP = 2f;

    /**
     * Rectangles built for the zones version that was current at build time; a different version
     * forces a rebuild.
     */
    private record CachedMesh(int version, List<ZoneMeshBuilder.FaceRect> rects) {}

    /**
     * Once the cache exceeds this size, getMeshFor clears it entirely rather than evicting single
     * entries.
     */
    private static final int MAX_CACHE_ENTRIES = 64;
    /**
     * Keyed by block-entity position and shared by every render call.
     */
    private static final Map<BlockPos, CachedMesh> MESH_CACHE = new HashMap<BlockPos, CachedMesh>();

    /**
     * camX/camY/camZ are subtracted from every vertex, so coordinates are camera-relative before
     * the pose matrix applies.
     */
    public static void render(PoseStack poseStack, double camX, double camY, double camZ) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        ItemStack mainHand = mc.f_91074_.m_21205_();
        ItemStack offHand = mc.f_91074_.m_21206_();
        ItemStack wand;
        // A configurator in the main hand wins over one in the off hand; with neither, the wand is
        // the fallback stack and the next check returns.
        if (mainHand.m_41720_() instanceof SoundConfiguratorItem) wand = mainHand;
        else if (offHand.m_41720_() instanceof SoundConfiguratorItem) wand = offHand;
        else wand = ItemStack.f_41583_;
        if (wand.m_41619_()) return;

        List<ZoneMeshBuilder.FaceRect> rects = null;
        List<AABB> fallbackBoxes = null;
        // Used as is only when nothing but a preview box is drawn; a found block entity overrides
        // it with its own colour.
        int color = SoundPlayerBlockEntity.HIGHLIGHT_COLOR_PRESETS[0];

        // The linked block has priority over the crosshair target; if no sound player sits at the
        // linked position, rects and fallbackBoxes stay null and the crosshair lookup below runs.
        if (wand.m_41784_().m_128441_("LinkedPos")) {
            BlockPos linkedPos = BlockPos.m_122022_(wand.m_41784_().m_128454_("LinkedPos"));
            BlockEntity be = mc.f_91074_.m_9236_().m_7702_(linkedPos);
            if (be instanceof SoundPlayerBlockEntity soundBE) {
                rects = getMeshFor(soundBE);
                color = soundBE.getHighlightColor();
                // Null from getMeshFor means the zones' bounds are degenerate or exceed the
                // builder's cell limit, so each raw box is drawn instead.
                if (rects == null) {
                    fallbackBoxes = soundBE.getSoundAreas();
                }
            }
        }

        // Consulted only when the linked position yielded nothing.
        if (rects == null && fallbackBoxes == null && mc.f_91077_ instanceof BlockHitResult blockHit
                && blockHit.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos pos = blockHit.m_82425_();
            BlockEntity be = mc.f_91074_.m_9236_().m_7702_(pos);
            if (be instanceof SoundPlayerBlockEntity soundBE) {
                rects = getMeshFor(soundBE);
                color = soundBE.getHighlightColor();
                if (rects == null) {
                    fallbackBoxes = soundBE.getSoundAreas();
                }
            }
        }

        // A preview exists only once Pos1 is stored; its second corner is the block under the
        // crosshair.
        AABB previewBox = wand.m_41784_().m_128441_("Pos1") ? resolvePreviewBox(wand, mc) : null;
        // The single box goes through the mesher so it gets the same outline and hatch style; null
        // here, for an oversized box, leads to a plain wireframe below.
        List<ZoneMeshBuilder.FaceRect> previewRects = previewBox != null ? ZoneMeshBuilder.build(List.of(previewBox)) : null;

        if (rects == null && fallbackBoxes == null && previewBox == null) return;

        // Unpacks 0xRRGGBB into 0..1 floats; for example 0xFF8000 gives r = 1.0, g ≈ 0.502, bl =
        // 0.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float bl = (color & 0xFF) / 255f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Without the depth test the lines stay visible behind terrain; culling is off so faces
        // are drawn regardless of winding.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // First pass: thick outlines, all collected into one buffer and submitted by the
        // Tesselator call after the loops.
        RenderSystem.lineWidth(2.8f);
        BufferBuilder b = beginBuffer();
        // Merged rectangles are preferred; fallback boxes draw all twelve edges each, including
        // edges inside overlapping boxes.
        if (rects != null) {
            for (ZoneMeshBuilder.FaceRect rect : rects) drawFaceOutline(b, matrix, rect, camX, camY, camZ, r, g, bl);
        } else if (fallbackBoxes != null) {
            for (AABB box : fallbackBoxes) drawBoxWireframe(b, matrix, box, camX, camY, camZ, r, g, bl);
        }
        if (previewRects != null) {
            for (ZoneMeshBuilder.FaceRect rect : previewRects) drawFaceOutline(b, matrix, rect, camX, camY, camZ, r, g, bl);
        } else if (previewBox != null) {
            drawBoxWireframe(b, matrix, previewBox, camX, camY, camZ, r, g, bl);
        }
        Tesselator.m_85913_().m_85914_();

        // Second pass: thin hatching, only for meshed rectangles and only on faces whose outer
        // side faces the camera, so back faces don't double the pattern.
        RenderSystem.lineWidth(1.2f);
        BufferBuilder hatchBuf = beginBuffer();
        if (rects != null) {
            for (ZoneMeshBuilder.FaceRect rect : rects) {
                if (isFrontFacing(rect, camX, camY, camZ)) drawFaceHatch(hatchBuf, matrix, rect, camX, camY, camZ, r, g, bl);
            }
        }
        if (previewRects != null) {
            for (ZoneMeshBuilder.FaceRect rect : previewRects) {
                if (isFrontFacing(rect, camX, camY, camZ)) drawFaceHatch(hatchBuf, matrix, rect, camX, camY, camZ, r, g, bl);
            }
        }
        Tesselator.m_85913_().m_85914_();

        // Restores the line width and the states switched off above.
        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Returns the block-aligned box enclosing both corner blocks, or null when the crosshair hits
     * nothing. The +1 turns the inclusive block coordinate into an exclusive bound: Pos1 (0,64,0)
     * and a target (2,64,-1) give (0,64,-1)–(3,65,1), a 3×1×2 block region.
     */
    private static AABB resolvePreviewBox(ItemStack wand, Minecraft mc) {
        BlockPos pos1 = BlockPos.m_122022_(wand.m_41784_().m_128454_("Pos1"));
        BlockPos pos2 = null;
        if (mc.f_91077_ instanceof BlockHitResult blockHit
                && blockHit.m_6662_() != HitResult.Type.MISS) {
            pos2 = blockHit.m_82425_();
        }
        if (pos2 == null) return null;
        int minX = Math.min(pos1.m_123341_(), pos2.m_123341_());
        int minY = Math.min(pos1.m_123342_(), pos2.m_123342_());
        int minZ = Math.min(pos1.m_123343_(), pos2.m_123343_());
        int maxX = Math.max(pos1.m_123341_(), pos2.m_123341_()) + 1;
        int maxY = Math.max(pos1.m_123342_(), pos2.m_123342_()) + 1;
        int maxZ = Math.max(pos1.m_123343_(), pos2.m_123343_()) + 1;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * A cache hit needs both the same position and the same zones version. On a null build the
     * entry is removed so a later version is retried; an empty zone list builds an empty list,
     * which is cached.
     */
    private static List<ZoneMeshBuilder.FaceRect> getMeshFor(SoundPlayerBlockEntity be) {
        BlockPos pos = be.m_58899_();
        int version = be.getZonesVersion();
        CachedMesh cached = MESH_CACHE.get(pos);
        if (cached != null && cached.version() == version) return cached.rects();
        List<ZoneMeshBuilder.FaceRect> rects = ZoneMeshBuilder.build(be.getSoundAreas());
        if (rects == null) {
            MESH_CACHE.remove(pos);
            return null;
        }
        // The check runs before put, so the map holds at most 65 entries; inserting a 66th clears
        // it first and leaves one.
        if (MESH_CACHE.size() > MAX_CACHE_ENTRIES) MESH_CACHE.clear();
        MESH_CACHE.put(pos, new CachedMesh(version, rects));
        return rects;
    }

    /**
     * A face lies on the plane axis = fixed, with its outer side toward increasing axis when
     * positive. It counts as front-facing when the camera is on that side: a positive X face at x
     * = 10 seen from camX = 12 returns true.
     */
    private static boolean isFrontFacing(ZoneMeshBuilder.FaceRect rect, double camX, double camY, double camZ) {
        double camCoord = switch (rect.axis()) {
            case X -> camX;
            case Y -> camY;
            case Z -> camZ;
        };
        return rect.positive() ? camCoord > rect.fixed() : camCoord < rect.fixed();
    }

    /**
     * Maps face coordinates (u, v) to world space: X faces use (y, z), Y faces (x, z), Z faces (x,
     * y), matching how ZoneMeshBuilder lays out u and v.
     */
    private static float[] facePoint(ZoneMeshBuilder.FaceRect rect, float u, float v) {
        return switch (rect.axis()) {
            case X -> new float[]{rect.fixed(), u, v};
            case Y -> new float[]{u, rect.fixed(), v};
            case Z -> new float[]{u, v, rect.fixed()};
        };
    }

    /**
     * Outlines the rectangle by connecting its four corners in order around the edge.
     */
    private static void drawFaceOutline(BufferBuilder b, Matrix4f matrix, ZoneMeshBuilder.FaceRect rect,
                                        double camX, double camY, double camZ, float r, float g, float bl) {
        float[] c00 = facePoint(rect, rect.minU(), rect.minV());
        float[] c10 = facePoint(rect, rect.maxU(), rect.minV());
        float[] c11 = facePoint(rect, rect.maxU(), rect.maxV());
        float[] c01 = facePoint(rect, rect.minU(), rect.maxV());
        segment(b, matrix, c00, c10, camX, camY, camZ, r, g, bl, 1f);
        segment(b, matrix, c10, c11, camX, camY, camZ, r, g, bl, 1f);
        segment(b, matrix, c11, c01, camX, camY, camZ, r, g, bl, 1f);
        segment(b, matrix, c01, c00, camX, camY, camZ, r, g, bl, 1f);
    }

    /**
     * Draws two families of diagonals clipped to the rectangle. For a line u+v = c, u runs from
     * max(minU, c−maxV) to min(maxU, c−minV); with u 0..4, v 0..2 and c = 4 this gives (2,2) to
     * (4,0).
     */
    private static void drawFaceHatch(BufferBuilder b, Matrix4f matrix, ZoneMeshBuilder.FaceRect rect,
                                      double camX, double camY, double camZ, float r, float g, float bl) {
        float minU = rect.minU();
        float maxU = rect.maxU();
        float minV = rect.minV();
        float maxV = rect.maxV();

        // Lines of constant u+v; at the corner values of c the clipped span has zero length and is
        // skipped by the u1 >= u2 check.
        for (float c = minU + minV; c <= maxU + maxV; c += HATCH_STEP) {
            float u1 = Math.max(minU, c - maxV);
            float u2 = Math.min(maxU, c - minV);
            if (u1 >= u2) continue;
            float[] p1 = facePoint(rect, u1, c - u1);
            float[] p2 = facePoint(rect, u2, c - u2);
            segment(b, matrix, p1, p2, camX, camY, camZ, r, g, bl, HATCH_ALPHA);
        }
        // Lines of constant u−v, clipped the same way with v = u − c.
        for (float c = minU - maxV; c <= maxU - minV; c += HATCH_STEP) {
            float u1 = Math.max(minU, c + minV);
            float u2 = Math.min(maxU, c + maxV);
            if (u1 >= u2) continue;
            float[] p1 = facePoint(rect, u1, u1 - c);
            float[] p2 = facePoint(rect, u2, u2 - c);
            segment(b, matrix, p1, p2, camX, camY, camZ, r, g, bl, HATCH_ALPHA);
        }
    }

    /**
     * Draws the twelve box edges: the bottom ring, the top ring, then the four verticals. Camera
     * offsets are subtracted in double before the float cast, which keeps precision at large world
     * coordinates.
     */
    private static void drawBoxWireframe(BufferBuilder b, Matrix4f matrix, AABB box,
                                         double camX, double camY, double camZ, float r, float g, float bl) {
        float minX = (float) (box.f_82288_ - camX), minY = (float) (box.f_82289_ - camY), minZ = (float) (box.f_82290_ - camZ);
        float maxX = (float) (box.f_82291_ - camX), maxY = (float) (box.f_82292_ - camY), maxZ = (float) (box.f_82293_ - camZ);

        line(b, matrix, minX, minY, minZ, maxX, minY, minZ, r, g, bl, 1f);
        line(b, matrix, maxX, minY, minZ, maxX, minY, maxZ, r, g, bl, 1f);
        line(b, matrix, maxX, minY, maxZ, minX, minY, maxZ, r, g, bl, 1f);
        line(b, matrix, minX, minY, maxZ, minX, minY, minZ, r, g, bl, 1f);

        line(b, matrix, minX, maxY, minZ, maxX, maxY, minZ, r, g, bl, 1f);
        line(b, matrix, maxX, maxY, minZ, maxX, maxY, maxZ, r, g, bl, 1f);
        line(b, matrix, maxX, maxY, maxZ, minX, maxY, maxZ, r, g, bl, 1f);
        line(b, matrix, minX, maxY, maxZ, minX, maxY, minZ, r, g, bl, 1f);

        line(b, matrix, minX, minY, minZ, minX, maxY, minZ, r, g, bl, 1f);
        line(b, matrix, maxX, minY, minZ, maxX, maxY, minZ, r, g, bl, 1f);
        line(b, matrix, maxX, minY, maxZ, maxX, maxY, maxZ, r, g, bl, 1f);
        line(b, matrix, minX, minY, maxZ, minX, maxY, maxZ, r, g, bl, 1f);
    }

    /**
     * DEBUG_LINES treats each pair of vertices as a separate segment, which is why line emits
     * exactly two vertices per call.
     */
    private static BufferBuilder beginBuffer() {
        Tesselator t = Tesselator.m_85913_();
        BufferBuilder b = t.m_85915_();
        b.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        return b;
    }

    /**
     * Converts two world-space face points to camera-relative floats, subtracting in double before
     * narrowing.
     */
    private static void segment(BufferBuilder b, Matrix4f matrix, float[] p1, float[] p2,
                                double camX, double camY, double camZ, float r, float g, float bl, float a) {
        line(b, matrix, (float) (p1[0] - camX), (float) (p1[1] - camY), (float) (p1[2] - camZ),
                (float) (p2[0] - camX), (float) (p2[1] - camY), (float) (p2[2] - camZ), r, g, bl, a);
    }

    /**
     * Emits both endpoints transformed by the pose matrix, each with the same colour and alpha a.
     */
    private static void line(BufferBuilder b, Matrix4f m, float x1, float y1, float z1,
                             float x2, float y2, float z2, float r, float g, float bl, float a) {
        b.m_252986_(m, x1, y1, z1).m_85950_(r, g, bl, a).m_5752_();
        b.m_252986_(m, x2, y2, z2).m_85950_(r, g, bl, a).m_5752_();
    }
}
