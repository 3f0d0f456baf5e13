package morph;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.item.DyeColor;

/**
 * A morph type with the NBT that sets it apart (IsBaby, Giant, the shulker's Color). Two variants
 * are equal when both the type and the NBT are.
 */
public class MorphVariant {

    // Types whose kills can carry a variant: those that have babies, the zombie (Giant) and the
    // shulker (colour).
    private static final Set<EntityType<?>> VARIANT_TYPES = Set.of(
            EntityType.f_20501_, EntityType.f_20458_, EntityType.f_20562_, EntityType.f_20530_,
            EntityType.f_20531_, EntityType.f_20511_, EntityType.f_20456_, EntityType.f_20500_,
            EntityType.f_20521_, EntityType.f_20492_, EntityType.f_20557_, EntityType.f_20510_,
            EntityType.f_20520_, EntityType.f_20555_, EntityType.f_20553_, EntityType.f_20499_,
            EntityType.f_20452_, EntityType.f_147035_, EntityType.f_20457_, EntityType.f_20466_,
            EntityType.f_20507_, EntityType.f_20514_, EntityType.f_20517_, EntityType.f_20490_,
            EntityType.f_20550_, EntityType.f_20505_, EntityType.f_20482_, EntityType.f_147039_,
            EntityType.f_20560_, EntityType.f_20503_, EntityType.f_20488_, EntityType.f_20525_,
            EntityType.f_20502_, EntityType.f_271264_, EntityType.f_243976_, EntityType.f_20504_);

    private final EntityType<?> type;
    private final CompoundTag nbtData;

    public MorphVariant(EntityType<?> type, CompoundTag nbtData) {
        this.type = type;
        this.nbtData = nbtData != null ? nbtData : new CompoundTag();
    }

    public EntityType<?> getType() { return type; }
    public CompoundTag getNbtData() { return nbtData; }

    /** The type's name with the variant in brackets, e.g. "Zombie (Giant)" or "Shulker (Red)". */
    public String getDisplayName() {
        String name = Component.m_237115_(type.m_20675_()).getString();
        String detail;
        if (isGiantVariant(this)) {
            detail = "Giant";
        } else if (nbtData.m_128471_("IsBaby")) {
            detail = "Baby";
        } else if (nbtData.m_128441_("Color")) {
            String color = DyeColor.m_41053_(nbtData.m_128451_("Color")).name().toLowerCase().replace('_', ' ');
            detail = Character.toUpperCase(color.charAt(0)) + color.substring(1);
        } else {
            return name;
        }
        return name + " (" + detail + ")";
    }

    public static boolean supportsVariants(EntityType<?> type) {
        return VARIANT_TYPES.contains(type);
    }

    /** Kills that normalise alike share one unlock: a Giant counts as a zombie. */
    public static EntityType<?> normalizeMorphType(EntityType<?> type) {
        return type == EntityType.f_20454_ ? EntityType.f_20501_ : type;
    }

    /** The variant keys of this entity; an empty tag means it carries no variant. */
    public static CompoundTag extractVariantNBT(LivingEntity entity) {
        CompoundTag tag = new CompoundTag();
        if (entity.m_6095_() == EntityType.f_20454_) {
            tag.m_128379_("Giant", true);
            tag.m_128379_("IsBaby", false);
            return tag;
        }
        if (entity.m_6162_()) {
            tag.m_128379_("IsBaby", true);
        }
        if (entity instanceof Shulker) {
            // 16 is the shulker without a dye colour.
            CompoundTag saved = entity.m_20240_(new CompoundTag());
            if (saved.m_128441_("Color") && saved.m_128451_("Color") < 16) {
                tag.m_128405_("Color", saved.m_128451_("Color"));
            }
        }
        return tag;
    }

    public static boolean isGiantVariant(MorphVariant variant) {
        return variant != null && variant.nbtData.m_128471_("Giant");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MorphVariant v && v.type == type && v.nbtData.toString().equals(nbtData.toString());
    }

    @Override
    public int hashCode() {
        return 31 * type.hashCode() + nbtData.toString().hashCode();
    }
}
