// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a translatable or literal text with appended parts and a colour.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

/**
 * withStyle keeps only the last format here, whereas the game merges formats into the style, so
 * bold and a colour given together both apply.
 */
public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private static Map<String, String> lang;
    private final String key;
    private final String literal;
    private final Object[] args;
    private final StringBuilder appended = new StringBuilder();
    private ChatFormatting style;

    MutableComponent(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        this.style = format;
        return this;
    }

    public MutableComponent m_130946_(String text) {
        appended.append(text);
        return this;
    }

    public ChatFormatting style() { return style; }

    @Override
    public String getString() {
        return (key != null ? translate(key, args) : literal) + appended;
    }

    @Override
    public String toString() { return getString(); }

    private static synchronized String translate(String key, Object[] args) {
        if (lang == null) {
            lang = new HashMap<>();
            lang.put("gui.done", "Done");
            try (InputStream in = Component.class.getResourceAsStream("/assets/customambient/lang/en_us.json")) {
                if (in != null) {
                    Map<String, String> m = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() {}.getType());
                    if (m != null) lang.putAll(m);
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read en_us.json", e);
            }
        }
        String pattern = lang.get(key);
        if (pattern == null) return key;
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep = "%";
            if (!m.group().equals("%%")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index outside the arguments leaves only that placeholder as written; the game
                // instead fails the whole pattern and shows it raw.
                Object a = i >= 0 && i < args.length ? args[i] : null;
                rep = a instanceof Component c ? c.getString() : a == null ? m.group() : String.valueOf(a);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
