// Stand-in for Brigadier's dispatcher: keeps the command tree, parses a line against it and runs
// the command found. Literals are matched before arguments; a literal that matches is taken.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node now in the tree, which is the earlier node when the name was already
        // registered and the new one was merged into it; Brigadier's register returns the newly
        // built node.
        return root.getChild(node.getName());
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Host: parses {@code input} (without the leading slash) and runs it with {@code source}. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        Command<S> command = parse(root, reader, arguments, true);
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, boolean atRoot)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Command not complete", reader.getCursor());
            }
            return node.getCommand();
        }
        if (!atRoot) {
            if (reader.peek() != ' ') {
                throw new CommandSyntaxException("Unexpected text: " + reader.getRemaining(), reader.getCursor());
            }
            reader.skip();
        }
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.getName().equals(word)) {
                reader.setCursor(start + word.length());
                return parse(child, reader, arguments, false);
            }
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral()) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> attempt = new LinkedHashMap<>(arguments);
            try {
                Object value = child.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Unexpected text: " + reader.getRemaining(), reader.getCursor());
                }
                attempt.put(child.getName(), value);
                Command<S> command = parse(child, reader, attempt, false);
                arguments.clear();
                arguments.putAll(attempt);
                return command;
            } catch (CommandSyntaxException e) {
                if (failure == null || e.getCursor() > failure.getCursor()) {
                    failure = e;
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
        String what = atRoot ? "No such command: " : "Not understood: ";
        throw new CommandSyntaxException(what + reader.getRemaining(), atRoot ? start : start + word.length());
    }
}
