/*
 * Maps an entity type to its set of MorphAbility values. It uses two fixed type sets and a check
 * for two specific types, builds each set once, and keeps it in a concurrent map, so later calls
 * for the same type return the same set.
 */
package morph;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A morph type's abilities, worked out once per type. */
public class MorphDataCache {
    private static final Set<EntityType<?>> FLYING = Set.of(
            EntityType.f_20549_, EntityType.f_20551_, EntityType.f_20453_, EntityType.f_20509_,
            EntityType.f_20508_, EntityType.f_20550_, EntityType.f_217014_, EntityType.f_20491_,
            EntityType.f_20496_, EntityType.f_20565_);
    private static final Set<EntityType<?>> NIGHT_VISION = Set.of(
            EntityType.f_20549_, EntityType.f_20553_, EntityType.f_20505_, EntityType.f_20452_,
            EntityType.f_20479_, EntityType.f_20554_);
    /**
     * A type with no abilities is cached too, as an empty set.
     */
    private static final Map<EntityType<?>, Set<MorphAbility>> ABILITIES = new ConcurrentHashMap<>();

    public static Set<MorphAbility> abilitiesOf(EntityType<?> type, Level level) {
        // On a ConcurrentHashMap, computeIfAbsent applies the builder at most once per key, even
        // when several threads call at the same moment.
        return ABILITIES.computeIfAbsent(type, t -> {
            Set<MorphAbility> abilities = EnumSet.noneOf(MorphAbility.class);
            if (FLYING.contains(t)) abilities.add(MorphAbility.FLIGHT);
            if (NIGHT_VISION.contains(t)) abilities.add(MorphAbility.NIGHT_VISION);
            // The checks do not exclude one another. A type that is in both FLYING and
            // NIGHT_VISION gets both FLIGHT and NIGHT_VISION.
            if (t == EntityType.f_20455_ || t == EntityType.f_20563_) abilities.add(MorphAbility.GUARDIAN_LASER);
            return abilities;
        });
    }
}
