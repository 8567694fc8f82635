// Stand-in for Brigadier's StringArgumentType: a small working replacement.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        // An empty token is refused here, while Brigadier's word() reads an empty unquoted string
        // without error.
        if (token == null || token.isEmpty()) {
            throw new CommandSyntaxException("Expected a word");
        }
        for (int i = 0; i < token.length(); i++) {
            char c = token.charAt(i);
            boolean ok = (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                    || c == '_' || c == '-' || c == '.' || c == '+';
            if (!ok) {
                throw new CommandSyntaxException("Invalid character '" + c + "' in word: " + token);
            }
        }
        return token;
    }
}
