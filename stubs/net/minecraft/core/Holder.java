// Stand-in for Minecraft's Holder: a registry value with its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    Optional<ResourceKey<T>> m_203543_();

    /** Stand-in for Holder.Reference: a value registered under a key. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        public T m_203334_() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
    }
}
