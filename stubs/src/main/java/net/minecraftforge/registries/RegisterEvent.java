// Stand-in for Forge 47 (the game is not available here): fired on the mod bus once for each registry.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> key;

    public RegisterEvent(ResourceKey<? extends Registry<?>> key) { this.key = key; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return key; }

    public <T> T register(ResourceLocation name, Supplier<T> value) {
        return value.get();
    }
}
