/*
 * Reads and rewrites the lines of a Carpet config file for one rule. withRule swaps in or appends
 * the rule line. isRuleLine matches a line by its first whitespace-separated token, and
 * currentValue reads the value through that same test. No state is kept; each method works only on
 * the list passed in.
 */
package com.evnebex.moreswitches.carpet;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure helpers around the one rule More Switches flips,
 * {@value #RULE}, as it appears in a Carpet config file
 * ({@code default_carpet.conf} or a world's {@code carpet.conf}).
 *
 * <p>A Carpet config file is a list of {@code name value} lines. This helper
 * never appends a second copy of the rule: every existing {@value #RULE} line
 * is dropped and exactly one is written. Everything else in the file is kept
 * verbatim.
 */
public final class CarpetConfig {

    /** The Carpet rule this feature flips. */
    public static final String RULE = "commandPlayer";

    /** The value that turns command (and so {@code /player}) use on. */
    public static final String VALUE_ALLOW = "true";

    /** Carpet's own default, which leaves command use to operators. */
    public static final String VALUE_DEFAULT = "ops";

    private CarpetConfig() {
    }

    /**
     * Returns {@code lines} with every {@value #RULE} line removed and exactly
     * one {@code RULE value} line in place of the first one, or appended when
     * there was none.
     *
     * @param value rule value to set
     */
    public static List<String> withRule(List<String> lines, String value) {
        List<String> out = new ArrayList<>(lines.size() + 1);
        boolean replaced = false;
        for (String line : lines) {
            // Only the first matching line becomes the new rule line and later copies are dropped,
            // so ["a 1", "commandPlayer ops", "commandPlayer x"] with value "true" becomes ["a 1",
            // "commandPlayer true"].
            if (isRuleLine(line)) {
                if (!replaced) {
                    out.add(RULE + " " + value);
                    replaced = true;
                }
                continue;
            }
            out.add(line);
        }
        // Reached when no rule line was found, including for an empty list, so the rule goes at
        // the end.
        if (!replaced) {
            out.add(RULE + " " + value);
        }
        return out;
    }

    /**
     * Whether {@code line} sets {@value #RULE}. Blank lines, comments and lines
     * that name some other rule are left alone.
     */
    public static boolean isRuleLine(String line) {
        String trimmed = line.strip();
        // A commented-out line such as "# commandPlayer true" does not count as setting the rule.
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return false;
        }
        int space = indexOfWhitespace(trimmed);
        // A line with no whitespace is taken as the name alone, so a bare "commandPlayer" matches.
        // The whole token must be equal, so "commandPlayerX" does not match.
        String name = space < 0 ? trimmed : trimmed.substring(0, space);
        return RULE.equals(name);
    }

    /**
     * The current value set for {@value #RULE} in {@code lines}, an empty string
     * when the rule line has no value, or {@code null} when no line sets it.
     */
    public static String currentValue(List<String> lines) {
        for (String line : lines) {
            if (!isRuleLine(line)) {
                continue;
            }
            String trimmed = line.strip();
            int space = indexOfWhitespace(trimmed);
            // Only the first matching line is read. For "commandPlayer  true" the first whitespace
            // is at index 13, so the text from 14 is " true", which strips to "true".
            if (space < 0 || space + 1 >= trimmed.length()) {
                return "";
            }
            return trimmed.substring(space + 1).strip();
        }
        return null;
    }

    /**
     * Any whitespace character counts, so a tab separates name and value just as a space does.
     */
    private static int indexOfWhitespace(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                return i;
            }
        }
        return -1;
    }
}
