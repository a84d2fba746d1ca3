// Stand-in for Minecraft's mutable chat component: only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Holds one content and a style with no appended siblings, unlike Minecraft's, so visiting and
 * copying cover this component alone.
 */
public final class MutableComponent implements Component {
    /**
     * Host: turns a key mapping name into the text of its bound key; the client host sets it. By
     * default the name is looked up in the current language.
     */
    public static volatile Function<String, String> keybindResolver = name -> Language.getInstance().getOrDefault(name);

    private final Contents contents;
    private Style style = Style.EMPTY;

    MutableComponent(Contents contents) {
        this.contents = contents;
    }

    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    /**
     * Only the formatting's colour is taken here, so a format without one, such as bold, clears
     * the colour; Minecraft instead applies the format and keeps the colour.
     */
    public MutableComponent withStyle(ChatFormatting formatting) {
        this.style = this.style.withColor(formatting);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(contents);
        copy.style = style;
        return copy;
    }

    @Override
    public void visitStyled(BiConsumer<Style, String> sink, Style parent) {
        Style effective = style.applyTo(parent);
        contents.visit(sink, effective);
    }

    sealed interface Contents permits Literal, Translatable, Keybind {
        void visit(BiConsumer<Style, String> sink, Style style);
    }

    record Literal(String text) implements Contents {
        @Override
        public void visit(BiConsumer<Style, String> sink, Style style) {
            if (!text.isEmpty()) sink.accept(style, text);
        }
    }

    record Keybind(String name) implements Contents {
        @Override
        public void visit(BiConsumer<Style, String> sink, Style style) {
            sink.accept(style, keybindResolver.apply(name));
        }
    }

    /**
     * Formats like Minecraft: {@code %s} takes the next argument, {@code %2$s} the second, {@code %%}
     * is a percent sign. A malformed format shows the translated text as it is.
     */
    record Translatable(String key, String fallback, Object[] args) implements Contents {
        @Override
        public void visit(BiConsumer<Style, String> sink, Style style) {
            String format = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
            List<Object> parts = parse(format);
            if (parts == null) {
                sink.accept(style, format);
                return;
            }
            for (Object part : parts) {
                if (part instanceof Component component) {
                    component.visitStyled(sink, style);
                } else {
                    String text = String.valueOf(part);
                    if (!text.isEmpty()) sink.accept(style, text);
                }
            }
        }

        /** The format split into text and arguments, or null when it is malformed. */
        private List<Object> parse(String format) {
            List<Object> parts = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            int next = 0;
            for (int i = 0; i < format.length(); i++) {
                char c = format.charAt(i);
                if (c != '%') {
                    text.append(c);
                    continue;
                }
                if (i + 1 >= format.length()) return null;
                char d = format.charAt(i + 1);
                if (d == '%') {
                    text.append('%');
                    i++;
                    continue;
                }
                int index;
                if (d == 's') {
                    index = next++;
                    i++;
                } else {
                    int j = i + 1;
                    while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
                    if (j == i + 1 || j + 1 >= format.length() || format.charAt(j) != '$' || format.charAt(j + 1) != 's') {
                        return null;
                    }
                    index = Integer.parseInt(format.substring(i + 1, j)) - 1;
                    i = j + 1;
                }
                if (index < 0 || index >= args.length) return null;
                if (text.length() > 0) {
                    parts.add(text.toString());
                    text.setLength(0);
                }
                parts.add(args[index] instanceof Component ? args[index] : String.valueOf(args[index]));
            }
            if (text.length() > 0) parts.add(text.toString());
            return parts;
        }
    }
}
