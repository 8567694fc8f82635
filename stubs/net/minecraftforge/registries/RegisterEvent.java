// Stand-in for Forge's RegisterEvent: the registry step, fired on the mod event bus.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
