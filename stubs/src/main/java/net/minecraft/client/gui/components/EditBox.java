// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a one-line text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94182_(boolean bordered) { this.bordered = bordered; }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value);
    }

    public void m_257771_(Component hint) { this.hint = hint; }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public String m_94155_() { return value; }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    /**
     * Typing here needs no focus and always appends at the end; Minecraft's box needs focus,
     * inserts at the cursor and also rejects the section sign.
     */
    @Override
    public boolean charTyped(char c) {
        if (!f_93624_ || !f_93623_ || c < ' ' || c == 127) return false;
        if (value.length() < maxLength) m_94144_(value + c);
        return true;
    }

    /**
     * Only backspace is handled, deleting the last character; Minecraft's box also handles cursor,
     * delete and clipboard keys.
     */
    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key != GLFW.GLFW_KEY_BACKSPACE || !f_93624_ || !f_93623_) return false;
        if (!value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        }
        int tx = bordered ? x + 4 : x, ty = bordered ? y + (f_93619_ - 8) / 2 : y;
        int room = bordered ? f_93618_ - 8 : f_93618_;
        if (value.isEmpty() && hint != null) g.m_280056_(font, font.m_92834_(hint.getString(), room), tx, ty, 0xFF707070, false);
        int end = g.m_280056_(font, font.m_92834_(value, room), tx, ty, 0xFFE0E0E0, true);
        if (m_93696_()) g.m_280509_(end, ty - 1, end + 1, ty + 8, 0xFFD0D0D0);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) { m_168802_(output); }
}
