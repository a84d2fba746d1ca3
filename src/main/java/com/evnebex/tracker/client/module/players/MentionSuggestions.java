/*
 * Finds the @ token being typed, lists online players that could complete it, and rewrites the
 * text once one is chosen. tokenAt decides whether the cursor is inside a mention. matches filters
 * the connection's player list by prefix, after sorting it by name without regard to case. The
 * selected row is static state shared across calls, kept within the current match count by
 * syncSelection, move and reset. completedText and completedCursor must be given the same Token,
 * so the cursor lands just after the inserted name.
 */
package com.evnebex.tracker.client.module.players;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;

/**
 * Logic behind the {@code @name} completion popup shown in the chat box.
 */
public final class MentionSuggestions {
    public static final int MAX_ROWS = 8;

    /** Mirrors the detection in {@link AtMentionHandler} so completion never offers what cannot match. */
    private static final int MAX_NAME = 16;

    /**
     * Index of the highlighted suggestion. lastQuery is the query it was chosen under, so a new
     * query can send it back to row 0.
     */
    private static int selected;
    private static String lastQuery = "";

    private MentionSuggestions() {
    }

    /**
     * The @ being typed at the cursor: where it starts and what follows it so far.
     *
     * @param atIndex index of the {@code @} in the text
     * @param query   the characters typed between the {@code @} and the cursor (may be empty)
     */
    public record Token(int atIndex, String query) {
    }

    public record Suggestion(UUID uuid, String name) {
    }

    /**
     * The {@code @} token the cursor is currently inside, or {@code null}.
     *
     * <p>A token only counts when the text typed so far after the {@code @} could still grow into a
     * valid {@code [A-Za-z0-9_]{1,16}} name. Anything else — a finished name followed by a space, an
     * e-mail address, a stray {@code @} — is left alone.
     */
    public static Token tokenAt(String text, int cursor) {
        // A cursor at 0 has nothing before it, so there can be no token.
        if (text == null || text.isEmpty() || cursor <= 0) {
            return null;
        }
        int limit = Math.min(cursor, text.length());
        // Only the last @ before the cursor matters. Example: text "hi @Ste" with cursor 7 finds
        // the @ at index 3 and yields the query "Ste". An @ at index 0 always counts as a word
        // start.
        int at = text.lastIndexOf('@', limit - 1);
        if (at < 0) {
            return null;
        }
        // Only at the start of a word: an '@' directly after any non-whitespace character, as in an
        // e-mail address, is not a mention.
        if (at > 0 && !Character.isWhitespace(text.charAt(at - 1))) {
            return null;
        }
        // The query runs from after the @ up to the cursor only; text after the cursor is not
        // looked at here. A cursor right after the @ gives an empty query, which matches every
        // player.
        String query = text.substring(at + 1, limit);
        if (query.length() > MAX_NAME) {
            return null;
        }
        for (int i = 0; i < query.length(); i++) {
            // A space or symbol before the cursor ends the token, so "@Steve hi" with the cursor
            // at the end yields null.
            if (!isNameChar(query.charAt(i))) {
                return null;
            }
        }
        return new Token(at, query);
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /**
     * Online players whose name starts with {@code query}, case-insensitively, alphabetically.
     */
    public static List<Suggestion> matches(String query) {
        String needle = query == null ? "" : query.toLowerCase(Locale.ROOT);
        List<Suggestion> found = new ArrayList<>();
        for (PlayerInfo info : online()) {
            String name = info.getProfile().name();
            // The prefix test runs on names lowercased with Locale.ROOT, so the casing typed in
            // the query never excludes a player.
            if (needle.isEmpty() || name.toLowerCase(Locale.ROOT).startsWith(needle)) {
                found.add(new Suggestion(info.getProfile().id(), name));
            }
        }
        return found;
    }

    private static List<PlayerInfo> online() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            return List.of();
        }
        List<PlayerInfo> players = new ArrayList<>(connection.getOnlinePlayers());
        // Sorting here, before filtering, is what makes the suggestions come out in alphabetical
        // order.
        players.sort(Comparator.comparing((PlayerInfo info) -> info.getProfile().name(), String.CASE_INSENSITIVE_ORDER));
        return players;
    }

    /**
     * Keeps the highlighted row within range for the current query.
     *
     * <p>The selection snaps back to the top whenever the query changes.
     */
    public static void syncSelection(String query, int matchCount) {
        if (!query.equals(lastQuery)) {
            lastQuery = query;
            selected = 0;
        }
        // floorMod wraps rather than clamps: a kept index of 5 with 3 matches becomes 2. Having no
        // matches forces the index to 0.
        selected = matchCount <= 0 ? 0 : Math.floorMod(selected, matchCount);
    }

    public static int selected() {
        return selected;
    }

    /** Moves the highlight by {@code delta}, wrapping around at both ends. */
    public static void move(int delta, int matchCount) {
        if (matchCount <= 0) {
            selected = 0;
            return;
        }
        // Example: with 4 matches, moving up from row 0 gives floorMod(-1, 4) = 3, the last row.
        selected = Math.floorMod(selected + delta, matchCount);
    }

    public static void reset() {
        selected = 0;
        lastQuery = "";
    }

    /**
     * The chat text with {@code suggestion} substituted for the in-progress token.
     *
     * <p>The name is inserted plainly and followed by one space, so the text reads naturally and the
     * mention is then detected by the same rules as one typed by hand.
     */
    public static String completedText(String text, Token token, Suggestion suggestion) {
        if (text == null || token == null || suggestion == null) {
            return null;
        }
        // This is the end of the token as typed: the @ plus the query. Example: text "hi @Ste
        // there" with Token(3, "Ste") gives 7, so before is "hi " and after is " there", and
        // choosing Steve yields "hi @Steve  there".
        int insertEnd = token.atIndex() + 1 + token.query().length();
        // Both cut points are pinned to the text length, so substring cannot throw when the text
        // is shorter than the token describes.
        if (insertEnd > text.length()) {
            insertEnd = text.length();
        }
        String before = text.substring(0, Math.min(token.atIndex(), text.length()));
        String after = text.substring(insertEnd);
        return before + '@' + suggestion.name() + ' ' + after;
    }

    /** Where the cursor should sit after {@link #completedText}: just past the inserted space. */
    public static int completedCursor(Token token, Suggestion suggestion) {
        // Example: Token(3, "Ste") with Steve gives 3 + 1 + 5 + 1 = 10, just past the space after
        // the name.
        return token.atIndex() + 1 + suggestion.name().length() + 1;
    }
}
