// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): the position+colour vertex format.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat();
}
