// Stand-in for Brigadier's CommandDispatcher: a small working replacement.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        if (trimmed.isEmpty()) {
            throw unknown(input);
        }
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        // Input is trimmed and split on runs of spaces, while Brigadier's reader expects exactly
        // one space between arguments and rejects extra ones.
        for (String token : trimmed.split(" +")) {
            CommandNode<S> next = literalChild(node, token);
            if (next == null) {
                // The first argument child whose type accepts the token wins, in the order the
                // children were added, whereas Brigadier's dispatcher parses every matching child
                // and keeps the best result.
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.getType() == null) {
                        continue;
                    }
                    try {
                        arguments.put(child.getName(), child.getType().parse(token));
                        next = child;
                        break;
                    } catch (CommandSyntaxException ignored) {
                        // try the next argument child
                    }
                }
            }
            if (next == null) {
                throw unknown(input);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw unknown(input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> literalChild(CommandNode<S> node, String token) {
        CommandNode<S> child = node.getChild(token);
        return child != null && child.getType() == null ? child : null;
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
