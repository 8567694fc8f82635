// Stand-in for Brigadier's CommandContext: a small working replacement.
package com.mojang.brigadier.context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = Collections.unmodifiableMap(new HashMap<>(arguments));
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("This command has no argument " + name);
        }
        // A primitive class such as int.class always fails here, while Brigadier wraps primitives
        // before it compares.
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument " + name + " is a "
                    + value.getClass().getSimpleName() + " where a " + clazz.getSimpleName() + " was asked for");
        }
        return clazz.cast(value);
    }
}
