// Stand-in for Minecraft's chat component: only what the mod calls, plus a styled walk for the host.
package net.minecraft.network.chat;

import java.util.function.BiConsumer;

/** A piece of chat text: literal, translated or a key name, with a style. */
public interface Component {

    static MutableComponent literal(String text) {
        return new MutableComponent(new MutableComponent.Literal(text));
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** Resolved through the current {@link net.minecraft.locale.Language} each time it is read. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new MutableComponent.Translatable(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(new MutableComponent.Translatable(key, fallback, args));
    }

    /** The name of the key bound to the key mapping called {@code name}. */
    static MutableComponent keybind(String name) {
        return new MutableComponent(new MutableComponent.Keybind(name));
    }

    Style getStyle();

    MutableComponent copy();

    /**
     * Host: hands each run of text, in reading order, to {@code sink} with its effective style
     * (translation arguments are expanded in place with their own styles).
     */
    default void visitStyled(BiConsumer<Style, String> sink) {
        visitStyled(sink, Style.EMPTY);
    }

    void visitStyled(BiConsumer<Style, String> sink, Style parent);

    /** The plain text, translated. */
    default String getString() {
        StringBuilder text = new StringBuilder();
        visitStyled((style, part) -> text.append(part));
        return text.toString();
    }
}
