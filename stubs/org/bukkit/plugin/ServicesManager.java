// Stand-in for Bukkit's ServicesManager: a small working replacement.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new ConcurrentHashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin) {
        // Ignores plugin; latest provider wins, where Bukkit picks by priority.
        registrations.put(service, new RegisteredServiceProvider<>(provider));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == null ? null : (RegisteredServiceProvider<T>) registrations.get(service);
    }
}
