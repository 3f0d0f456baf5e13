// Stand-in for Minecraft 1.20.1 (host): a registry with a default entry, given for unknown ids and values.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultedRegistry<T> implements Registry<T> {
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public DefaultedRegistry(String defaultKey) { this.defaultKey = new ResourceLocation(defaultKey); }

    /** Host: adds an entry (the game registers at start-up). */
    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public ResourceLocation m_7981_(T value) { return byValue.getOrDefault(value, defaultKey); }
    public T m_7745_(ResourceLocation id) { T v = id == null ? null : byId.get(id); return v != null ? v : byId.get(defaultKey); }
    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
