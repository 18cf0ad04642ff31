// Stand-in for Forge 47 (the game is not available here): the physical sides.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
