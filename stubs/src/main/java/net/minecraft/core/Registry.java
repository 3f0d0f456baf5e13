// Stand-in for Minecraft 1.20.1 (host): a registry of game objects by id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

import java.util.Optional;

public interface Registry<T> extends Iterable<T> {
    /** getKey */
    ResourceLocation m_7981_(T value);
    /** get */
    T m_7745_(ResourceLocation id);
    /** containsKey */
    boolean m_7804_(ResourceLocation id);
    /** getOptional: empty for an unknown id */
    default Optional<T> m_6612_(ResourceLocation id) { return m_7804_(id) ? Optional.of(m_7745_(id)) : Optional.empty(); }
}
