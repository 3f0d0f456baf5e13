// Stand-in for Minecraft 1.20.1 (host): an entity's synched values by key.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public <T> void define(EntityDataAccessor<T> key, T value) { values.put(key, value); }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) values.get(key); }
    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { values.put(key, value); }
}
