// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): input types and the unknown key.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    public static final Key f_84822_ = new Key(Type.KEYSYM, -1);

    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) { this.type = type; this.value = value; }
        public int m_84873_() { return value; }
    }
}
