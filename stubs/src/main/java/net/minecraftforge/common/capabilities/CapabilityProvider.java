// Stand-in for Forge 47 (host): holds the capabilities attached through AttachCapabilitiesEvent and saves them.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> base;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();
    private boolean valid = true;

    protected CapabilityProvider(Class<B> base) {
        this.base = base;
    }

    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities() {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(base, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        caps.putAll(event.getCapabilities());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (valid)
            for (ICapabilityProvider provider : caps.values()) {
                LazyOptional<T> found = provider.getCapability(cap, side);
                if (found.isPresent()) return found;
            }
        return LazyOptional.empty();
    }

    /**
     * Only the flag changes here; Forge also runs the invalidation listeners added through
     * AttachCapabilitiesEvent.
     */
    public void invalidateCaps() {
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }

    @Nullable
    protected CompoundTag serializeCaps() {
        CompoundTag tag = null;
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : caps.entrySet())
            if (e.getValue() instanceof ICapabilitySerializable<?> s) {
                if (tag == null) tag = new CompoundTag();
                tag.m_128365_(e.getKey().toString(), s.serializeNBT());
            }
        return tag;
    }

    @SuppressWarnings("unchecked")
    protected void deserializeCaps(CompoundTag tag) {
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : caps.entrySet())
            if (e.getValue() instanceof ICapabilitySerializable<?> s && tag.m_128441_(e.getKey().toString()))
                ((INBTSerializable<Tag>) s).deserializeNBT(tag.m_128423_(e.getKey().toString()));
    }
}
