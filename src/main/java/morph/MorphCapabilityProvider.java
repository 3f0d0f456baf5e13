/*
 * Owns one IMorphCapability.Impl per attached object and exposes it through a single LazyOptional.
 * NBT saving and loading are passed straight to that same instance.
 */
package morph;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/** Attaches a player's morph capability and saves it with the player. */
public class MorphCapabilityProvider implements ICapabilitySerializable<CompoundTag> {
    /**
     * Resolved through the token, so every use of MORPH_CAP refers to the same Capability object.
     */
    public static final Capability<IMorphCapability> MORPH_CAP = CapabilityManager.get(new CapabilityToken<>() {});

    private final IMorphCapability.Impl instance = new IMorphCapability.Impl();
    private final LazyOptional<IMorphCapability> optional = LazyOptional.of(() -> instance);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // orEmpty returns the optional only when cap is MORPH_CAP, and an empty optional for any
        // other capability. The side is not consulted.
        return MORPH_CAP.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return instance.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        instance.deserializeNBT(tag);
    }
}
