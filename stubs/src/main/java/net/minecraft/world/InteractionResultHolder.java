// Stand-in for Minecraft 1.20.1 (the game is not available here): a use result with its object.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) { this.result = result; this.object = object; }

    public static <T> InteractionResultHolder<T> m_19090_(T object) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, object); }
    public static <T> InteractionResultHolder<T> m_19098_(T object) { return new InteractionResultHolder<>(InteractionResult.PASS, object); }

    public InteractionResult m_19089_() { return result; }
    public T m_19095_() { return object; }
}
