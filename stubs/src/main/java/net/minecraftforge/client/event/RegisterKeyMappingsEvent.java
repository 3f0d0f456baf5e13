// Stand-in for Forge 47 (host): posted on each mod bus on the client; only registered key mappings react to keys.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping key) {
        KeyMapping.ALL.put(key.m_90860_(), key);
    }
}
