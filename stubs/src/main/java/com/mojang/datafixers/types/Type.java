// Stand-in for Minecraft 1.20.1 (the game is not available here): a data-fixer type; the mod only passes null.
package com.mojang.datafixers.types;

public class Type<A> {
}
