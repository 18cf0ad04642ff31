// Stand-in for Minecraft 1.20.1 (the game is not available here): the key of a registry (or of an entry in one).
package net.minecraft.resources;

import net.minecraft.core.Registry;

public class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) { this.location = location; }

    public static <T> ResourceKey<Registry<T>> registry(String name) {
        return new ResourceKey<>(new ResourceLocation("minecraft", name));
    }

    public ResourceLocation location() { return location; }
    @Override public String toString() { return "ResourceKey[" + location + "]"; }
}
