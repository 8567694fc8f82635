// Stand-in for Brigadier's ArgumentType: a small working replacement.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Parses one whitespace-free token. */
    T parse(String token) throws CommandSyntaxException;
}
