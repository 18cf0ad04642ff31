/*
 * Turns a list of axis-aligned boxes into the outer surface of their union, as rectangles lying on
 * block-grid planes. build rounds each box outward to whole blocks and marks every covered cell in
 * a set. For each axis it then scans each grid plane, flags cells where exactly one side is
 * inside, and has greedyMergeRects join them into larger rectangles. It returns an empty list for
 * no zones and null when the bounds are degenerate or too large, so callers can fall back.
 */
package com.zaldeto.customambient.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public final class ZoneMeshBuilder {

    /**
     * Limits the volume of the overall bounding box, not the count of filled cells; 100×20×100 =
     * 200000 passes, one more layer fails.
     */
    private static final long MAX_CELLS = 200_000;

    public enum Axis { X, Y, Z }

    /**
     * A face lies on the plane axis = fixed; positive means the inside is on the lower side and
     * the outer side faces increasing axis. u and v are the other two axes in order, and the max
     * values are exclusive edge coordinates.
     */
    public record FaceRect(Axis axis, boolean positive, int fixed,
                           int minU, int minV, int maxU, int maxV) {}

    private ZoneMeshBuilder() {}

    public static List<FaceRect> build(List<AABB> zones) {
        if (zones == null || zones.isEmpty()) return List.of();

        // Bounds of the whole union, each box rounded outward to block edges.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (AABB box : zones) {
            minX = Math.min(minX, (int) Math.floor(box.f_82288_));
            minY = Math.min(minY, (int) Math.floor(box.f_82289_));
            minZ = Math.min(minZ, (int) Math.floor(box.f_82290_));
            maxX = Math.max(maxX, (int) Math.ceil(box.f_82291_));
            maxY = Math.max(maxY, (int) Math.ceil(box.f_82292_));
            maxZ = Math.max(maxZ, (int) Math.ceil(box.f_82293_));
        }

        // Sizes are long so the subtraction and the product cannot overflow int for widely
        // separated boxes.
        long sizeX = (long) maxX - minX, sizeY = (long) maxY - minY, sizeZ = (long) maxZ - minZ;
        if (sizeX <= 0 || sizeY <= 0 || sizeZ <= 0 || sizeX * sizeY * sizeZ > MAX_CELLS) return null;

        // Each cell is keyed by its packed long position; overlapping boxes add the same key once,
        // so shared interiors produce no faces.
        Set<Long> inside = new HashSet<Long>();
        for (AABB box : zones) {
            int bx1 = (int) Math.floor(box.f_82288_);
            int by1 = (int) Math.floor(box.f_82289_);
            int bz1 = (int) Math.floor(box.f_82290_);
            int bx2 = (int) Math.ceil(box.f_82291_);
            int by2 = (int) Math.ceil(box.f_82292_);
            int bz2 = (int) Math.ceil(box.f_82293_);
            for (int x = bx1; x < bx2; x++)
                for (int y = by1; y < by2; y++)
                    for (int z = bz1; z < bz2; z++)
                        inside.add(BlockPos.m_121882_(x, y, z));
        }

        List<FaceRect> result = new ArrayList<FaceRect>();
        result.addAll(meshXFaces(inside, minX, maxX, minY, maxY, minZ, maxZ));
        result.addAll(meshYFaces(inside, minX, maxX, minY, maxY, minZ, maxZ));
        result.addAll(meshZFaces(inside, minX, maxX, minY, maxY, minZ, maxZ));
        return result;
    }

    /**
     * Planes run from minX to maxX inclusive because the surface can lie on the far boundary.
     * lower is the cell before the plane and upper the one after it: inside below and outside
     * above gives a positive face, the reverse a negative one. The grid is indexed by Y then Z.
     */
    private static List<FaceRect> meshXFaces(Set<Long> inside, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
        List<FaceRect> result = new ArrayList<FaceRect>();
        int width = maxY - minY;
        int depth = maxZ - minZ;
        for (int plane = minX; plane <= maxX; plane++) {
            boolean[][] posExposed = new boolean[width][depth];
            boolean[][] negExposed = new boolean[width][depth];
            boolean anyPos = false, anyNeg = false;
            for (int yi = 0; yi < width; yi++) {
                int y = minY + yi;
                for (int zi = 0; zi < depth; zi++) {
                    int z = minZ + zi;
                    boolean lower = inside.contains(BlockPos.m_121882_(plane - 1, y, z));
                    boolean upper = inside.contains(BlockPos.m_121882_(plane, y, z));
                    if (lower && !upper) { posExposed[yi][zi] = true; anyPos = true; }
                    if (upper && !lower) { negExposed[yi][zi] = true; anyNeg = true; }
                }
            }
            // Merged rectangles come back as grid offsets, so minY and minZ are added back to get
            // world coordinates.
            if (anyPos)
                for (int[] r : greedyMergeRects(posExposed, width, depth))
                    result.add(new FaceRect(Axis.X, true, plane, minY + r[0], minZ + r[1], minY + r[2], minZ + r[3]));
            if (anyNeg)
                for (int[] r : greedyMergeRects(negExposed, width, depth))
                    result.add(new FaceRect(Axis.X, false, plane, minY + r[0], minZ + r[1], minY + r[2], minZ + r[3]));
        }
        return result;
    }

    /**
     * Same scan as meshXFaces across Y planes, with the grid indexed by X then Z.
     */
    private static List<FaceRect> meshYFaces(Set<Long> inside, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
        List<FaceRect> result = new ArrayList<FaceRect>();
        int width = maxX - minX;
        int depth = maxZ - minZ;
        for (int plane = minY; plane <= maxY; plane++) {
            boolean[][] posExposed = new boolean[width][depth];
            boolean[][] negExposed = new boolean[width][depth];
            boolean anyPos = false, anyNeg = false;
            for (int xi = 0; xi < width; xi++) {
                int x = minX + xi;
                for (int zi = 0; zi < depth; zi++) {
                    int z = minZ + zi;
                    boolean lower = inside.contains(BlockPos.m_121882_(x, plane - 1, z));
                    boolean upper = inside.contains(BlockPos.m_121882_(x, plane, z));
                    if (lower && !upper) { posExposed[xi][zi] = true; anyPos = true; }
                    if (upper && !lower) { negExposed[xi][zi] = true; anyNeg = true; }
                }
            }
            if (anyPos)
                for (int[] r : greedyMergeRects(posExposed, width, depth))
                    result.add(new FaceRect(Axis.Y, true, plane, minX + r[0], minZ + r[1], minX + r[2], minZ + r[3]));
            if (anyNeg)
                for (int[] r : greedyMergeRects(negExposed, width, depth))
                    result.add(new FaceRect(Axis.Y, false, plane, minX + r[0], minZ + r[1], minX + r[2], minZ + r[3]));
        }
        return result;
    }

    /**
     * Same scan across Z planes, with the grid indexed by X then Y.
     */
    private static List<FaceRect> meshZFaces(Set<Long> inside, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
        List<FaceRect> result = new ArrayList<FaceRect>();
        int width = maxX - minX;
        int depth = maxY - minY;
        for (int plane = minZ; plane <= maxZ; plane++) {
            boolean[][] posExposed = new boolean[width][depth];
            boolean[][] negExposed = new boolean[width][depth];
            boolean anyPos = false, anyNeg = false;
            for (int xi = 0; xi < width; xi++) {
                int x = minX + xi;
                for (int yi = 0; yi < depth; yi++) {
                    int y = minY + yi;
                    boolean lower = inside.contains(BlockPos.m_121882_(x, y, plane - 1));
                    boolean upper = inside.contains(BlockPos.m_121882_(x, y, plane));
                    if (lower && !upper) { posExposed[xi][yi] = true; anyPos = true; }
                    if (upper && !lower) { negExposed[xi][yi] = true; anyNeg = true; }
                }
            }
            if (anyPos)
                for (int[] r : greedyMergeRects(posExposed, width, depth))
                    result.add(new FaceRect(Axis.Z, true, plane, minX + r[0], minY + r[1], minX + r[2], minY + r[3]));
            if (anyNeg)
                for (int[] r : greedyMergeRects(negExposed, width, depth))
                    result.add(new FaceRect(Axis.Z, false, plane, minX + r[0], minY + r[1], minX + r[2], minY + r[3]));
        }
        return result;
    }

    /**
     * Scans row by row with v outer and u inner. From each unvisited set cell it extends the width
     * along u, then grows the height while the whole span of the next row is set and unvisited,
     * and marks the block as visited. Rectangles are {u, v, u+w, v+h} with exclusive ends; a fully
     * set 3×2 grid yields one rectangle {0,0,3,2}, and every set cell ends up in exactly one
     * rectangle.
     */
    private static List<int[]> greedyMergeRects(boolean[][] grid, int width, int height) {
        List<int[]> rects = new ArrayList<int[]>();
        boolean[][] visited = new boolean[width][height];

        for (int v = 0; v < height; v++) {
            for (int u = 0; u < width; u++) {
                if (!grid[u][v] || visited[u][v]) continue;

                int w = 1;
                while (u + w < width && grid[u + w][v] && !visited[u + w][v]) w++;

                int h = 1;
                while (v + h < height) {
                    boolean bad = false;
                    for (int k = 0; k < w; k++) {
                        // A single gap or already-covered cell in the next row stops the vertical
                        // growth.
                        if (!grid[u + k][v + h] || visited[u + k][v + h]) {
                            bad = true;
                            break;
                        }
                    }
                    if (bad) break;
                    h++;
                }

                for (int du = 0; du < w; du++)
                    for (int dv = 0; dv < h; dv++)
                        visited[u + du][v + dv] = true;

                rects.add(new int[]{u, v, u + w, v + h});
            }
        }
        return rects;
    }
}
