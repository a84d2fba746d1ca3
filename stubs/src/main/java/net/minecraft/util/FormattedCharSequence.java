// Stand-in for Minecraft's formatted character sequence (a laid-out line of styled text).
package net.minecraft.util;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Host: hands each run of text, in order, with its style. */
    void visitStyled(BiConsumer<Style, String> sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> sink.accept(style, text);
    }
}
