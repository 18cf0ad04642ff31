/*
 * Checks that ZoneMeshBuilder.build turns boxes into face rectangles on the whole-block grid.
 * Faces shared between filled cells are left out, and each exposed cell face is covered exactly
 * once, by merged rectangles. Null input gives an empty list, and flat or oversized input gives
 * null.
 */
package com.zaldeto.customambient.client;

import static org.junit.jupiter.api.Assertions.*;

import com.zaldeto.customambient.client.ZoneMeshBuilder.Axis;
import com.zaldeto.customambient.client.ZoneMeshBuilder.FaceRect;

import java.util.List;

import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ZoneMeshBuilderTest {
    /**
     * The area in grid cells, taken from the rectangle's U and V bounds.
     */
    static int area(FaceRect r) { return (r.maxU() - r.minU()) * (r.maxV() - r.minV()); }

    @Test void adjacentBoxesShareNoInnerFace() {
        // Two unit cubes side by side fill a 2x1x1 block, so the shared face at x = 1 disappears
        // and the ten outer cell faces merge into six rectangles.
        List<FaceRect> rects = ZoneMeshBuilder.build(List.of(new AABB(0, 0, 0, 1, 1, 1), new AABB(1, 0, 0, 2, 1, 1)));
        assertEquals(6, rects.size(), rects.toString());
        assertTrue(rects.contains(new FaceRect(Axis.X, false, 0, 0, 0, 1, 1)));
        assertTrue(rects.contains(new FaceRect(Axis.X, true, 2, 0, 0, 1, 1)));
        assertTrue(rects.contains(new FaceRect(Axis.Y, true, 1, 0, 0, 2, 1)));
        assertTrue(rects.contains(new FaceRect(Axis.Z, false, 0, 0, 0, 2, 1)));
    }

    @Test void unevenShapesAreCoveredOnceAndBoundsSnapOutward() {
        // The second box snaps outward to the cell (0,0,1)-(1,1,2). That makes an L of three
        // cells: 3 x 6 = 18 cell faces minus 2 shared pairs x 2 = 14.
        List<FaceRect> rects = ZoneMeshBuilder.build(List.of(new AABB(0, 0, 0, 2, 1, 1), new AABB(0.2, 0.5, 1, 0.9, 1, 1.5)));
        assertEquals(14, rects.stream().mapToInt(ZoneMeshBuilderTest::area).sum(), "an L of three cells has 14 faces");
        for (FaceRect a : rects)
            for (FaceRect b : rects)
                if (a != b && a.axis() == b.axis() && a.positive() == b.positive() && a.fixed() == b.fixed())
                    assertFalse(a.minU() < b.maxU() && b.minU() < a.maxU() && a.minV() < b.maxV() && b.minV() < a.maxV(), a + " overlaps " + b);
    }

    @Test void limits() {
        assertEquals(List.of(), ZoneMeshBuilder.build(null));
        assertEquals(List.of(), ZoneMeshBuilder.build(List.of()));
        assertNull(ZoneMeshBuilder.build(List.of(new AABB(0, 5, 0, 4, 5, 4))), "flat");
        // 100 x 20 x 101 = 202,000 cells is over the limit. The 100 x 20 x 100 box on the next
        // line is exactly 200,000, which is still accepted and gives its six faces.
        assertNull(ZoneMeshBuilder.build(List.of(new AABB(0, 0, 0, 100, 20, 101))), "over 200,000 cells");
        assertEquals(6, ZoneMeshBuilder.build(List.of(new AABB(0, 0, 0, 100, 20, 100))).size());
    }
}
