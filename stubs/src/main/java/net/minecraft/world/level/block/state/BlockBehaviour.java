// Stand-in for Minecraft 1.20.1 (the game is not available here): a block's behaviour and its building properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public static class Properties {
        SoundType soundType = SoundType.f_56736_;
        float strength;
        boolean occludes = true;

        public static Properties m_284310_() { return new Properties(); }

        /**
         * Copies only sound, strength and occlusion here; the game's copy also takes other
         * properties such as map colour, light and collision.
         */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties p = new Properties();
            p.soundType = block.properties.soundType;
            p.strength = block.properties.strength;
            p.occludes = block.properties.occludes;
            return p;
        }

        public Properties m_60918_(SoundType sound) { soundType = sound; return this; }
        public Properties m_60978_(float strength) { this.strength = strength; return this; }
        public Properties m_60955_() { occludes = false; return this; }
    }
}
