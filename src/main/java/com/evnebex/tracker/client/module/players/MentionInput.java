/*
 * Connects the focused screen's text box to the suggestion logic and the popup. Every entry point
 * first rebuilds a State from the box's current text and cursor: it finds the @ token at the
 * cursor, lists matching online players and syncs the shared selection index, and returns null
 * when any step yields nothing. draw passes that State to MentionPopup. keyPressed and
 * mouseClicked consume navigation keys and clicks only while a State exists. Completing a
 * suggestion rewrites the box, starts the highlight through AtMentionHandler and resets the
 * selection.
 */
package com.evnebex.tracker.client.module.players;

import com.evnebex.tracker.module.TrackerModules;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Wires {@link MentionSuggestions} and {@link MentionPopup} into any screen that has a focused
 * {@link EditBox}, so {@code @name} completes the same way in every text field.
 *
 * <p>Every entry point returns immediately on screens without a focused {@link EditBox}.
 */
public final class MentionInput {
    // Each key is listed with two codes; an event matches when either its key or its keycode equals one.
    private static final int[] KEY_UP = {265, 1073741906};
    private static final int[] KEY_DOWN = {264, 1073741905};
    private static final int[] KEY_TAB = {258, 9};
    private static final int[] KEY_ENTER = {257, 13};
    private static final int[] KEY_ENTER_KEYPAD = {335, 1073741912};

    private MentionInput() {
    }

    /** Everything a caller needs to draw or transform the suggestion popup for the focused box. */
    public record State(EditBox input, MentionSuggestions.Token token, List<MentionSuggestions.Suggestion> matches, int selected) {
    }

    /** {@code null} when no suggestion popup should be shown. */
    public static State state(Screen screen) {
        if (!TrackerModules.isEnabled("player_tracking")) {
            return null;
        }
        // Only a focused EditBox counts; any other focused widget, or none at all, shows no popup.
        if (!(screen.getFocused() instanceof EditBox input)) {
            return null;
        }
        MentionSuggestions.Token token = MentionSuggestions.tokenAt(input.getValue(), input.getCursorPosition());
        if (token == null) {
            return null;
        }
        List<MentionSuggestions.Suggestion> matches = MentionSuggestions.matches(token.query());
        if (matches.isEmpty()) {
            return null;
        }
        // Only the rows the popup can draw take part, so Up, Down, Tab and Enter stay on a shown row.
        matches = matches.subList(0, MentionPopup.visibleRows(input, matches.size()));
        // This runs on every frame and event. It keeps the selected index valid when the match
        // list shrinks, and returns it to the top row when the query text changes.
        MentionSuggestions.syncSelection(token.query(), matches.size());
        return new State(input, token, matches, MentionSuggestions.selected());
    }

    public static void draw(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        State state = state(screen);
        if (state == null) {
            return;
        }
        Font font = Minecraft.getInstance().font;
        MentionPopup.draw(graphics, font, state.input(), state.matches(), state.selected(), mouseX, mouseY);
    }

    /** @return {@code true} when the event was consumed by the popup and must not reach the EditBox. */
    public static boolean keyPressed(Screen screen, KeyEvent event) {
        State state = state(screen);
        if (state == null) {
            return false;
        }
        if (matches(event, KEY_DOWN)) {
            MentionSuggestions.move(1, state.matches().size());
            return true;
        }
        if (matches(event, KEY_UP)) {
            MentionSuggestions.move(-1, state.matches().size());
            return true;
        }
        // Tab cycles forward like Down. Because move wraps, Tab on the last row returns to the
        // first.
        if (matches(event, KEY_TAB)) {
            MentionSuggestions.move(1, state.matches().size());
            return true;
        }
        // Enter completes with the row the shared index points at. syncSelection has just kept
        // that index below matches().size(), so get() stays in range.
        if (matches(event, KEY_ENTER) || matches(event, KEY_ENTER_KEYPAD)) {
            complete(state, state.matches().get(state.selected()), true);
            return true;
        }
        // Any other key falls through, so normal typing still reaches the box.
        return false;
    }

    /** @return {@code true} when the click landed on the popup and must not reach the EditBox. */
    public static boolean mouseClicked(Screen screen, MouseButtonEvent event) {
        State state = state(screen);
        if (state == null) {
            return false;
        }
        // Hit-testing uses the same visible row count the popup drew with, so a click maps to a
        // drawn row. rowAt returns -1 outside the list and otherwise an index below rows, and rows
        // never exceeds the match count.
        int rows = MentionPopup.visibleRows(state.input(), state.matches().size());
        int row = MentionPopup.rowAt(state.input(), rows, event.x(), event.y());
        if (row < 0 || row >= state.matches().size()) {
            return false;
        }
        complete(state, state.matches().get(row), true);
        return true;
    }

    /**
     * @param highlight whether to also start the highlight for the chosen player
     */
    private static void complete(State state, MentionSuggestions.Suggestion suggestion, boolean highlight) {
        EditBox input = state.input();
        // completedText returns null only when an argument is null. In that case the box is left
        // unchanged, but the highlight and the reset still run.
        String completed = MentionSuggestions.completedText(input.getValue(), state.token(), suggestion);
        if (completed != null) {
            input.setValue(completed);
            input.setCursorPosition(MentionSuggestions.completedCursor(state.token(), suggestion));
        }
        if (highlight) {
            AtMentionHandler.highlightNow(suggestion.name());
        }
        // Reset clears both the index and the remembered query, so the next token starts on the
        // first row.
        MentionSuggestions.reset();
    }

    /**
     * The event's key and keycode are each compared against both codes in the array, so either
     * numbering of the same key matches.
     */
    private static boolean matches(KeyEvent event, int[] keys) {
        for (int key : keys) {
            if (event.key() == key || event.keycode() == key) {
                return true;
            }
        }
        return false;
    }
}
