/*
 * Defines a player's morph state as an interface plus a default implementation that keeps it in
 * fields and insertion-ordered sets. The setters keep the current morph, player morph and variant
 * consistent. Choosing a player morph sets the current type to EntityType.f_20532_, and choosing
 * any other type drops the player morph and any variant of a different type. Unlocks and favorites
 * are separate sets, and favorites are stored as registry ids and UUIDs rather than as the objects
 * themselves. Impl also writes all of this, plus biomass and the upgrade levels, to a CompoundTag
 * and reads it back.
 */
package morph;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * A player's morph state: one active morph (a mob type, or a player morph whose current type is
 * then the player type), the unlocked mobs, players and variants, and the favorites.
 */
public interface IMorphCapability {

    EntityType<?> getCurrentMorph();
    void setCurrentMorph(EntityType<?> type);
    PlayerMorphData getCurrentPlayerMorph();
    void setCurrentPlayerMorph(PlayerMorphData data);
    void clearPlayerMorph();
    MorphVariant getCurrentVariant();
    void setCurrentVariant(MorphVariant variant);
    void clearMorph();

    void unlock(EntityType<?> type);
    boolean hasUnlocked(EntityType<?> type);
    void removeUnlocked(EntityType<?> type);
    Set<EntityType<?>> getUnlockedMorphs();
    void clearUnlockedMorphs();

    void unlockPlayer(PlayerMorphData data);
    boolean hasUnlockedPlayer(UUID uuid);
    Set<PlayerMorphData> getUnlockedPlayerMorphs();
    void clearUnlockedPlayers();

    void unlockVariant(MorphVariant variant);
    boolean hasUnlockedVariant(MorphVariant variant);
    Set<MorphVariant> getUnlockedVariants();
    void clearUnlockedVariants();

    Set<ResourceLocation> getFavoriteMobs();
    Set<UUID> getFavoritePlayers();
    boolean isFavorite(EntityType<?> type);
    boolean isFavorite(PlayerMorphData data);
    /** Only unlocked entries can be toggled. */
    void toggleFavorite(EntityType<?> type);
    void toggleFavorite(PlayerMorphData data);
    void addFavoriteUnchecked(EntityType<?> type);
    void addFavoriteUnchecked(UUID uuid);
    void clearFavorites();

    /** The default capability, with biomass and the three upgrade levels. */
    class Impl implements IMorphCapability {
        /**
         * Null means no morph. While a player morph is active, this holds EntityType.f_20532_.
         */
        private EntityType<?> currentMorph;
        private PlayerMorphData currentPlayerMorph;
        private MorphVariant currentVariant;
        /**
         * Insertion order means the NBT lists are written in unlock order, and adding an entry
         * that is already present changes nothing.
         */
        private final Set<EntityType<?>> unlockedMorphs = new LinkedHashSet<>();
        private final Set<PlayerMorphData> unlockedPlayers = new LinkedHashSet<>();
        private final Set<MorphVariant> unlockedVariants = new LinkedHashSet<>();
        /**
         * These hold registry ids and UUIDs. addFavoriteUnchecked and deserializeNBT can put
         * entries here that are not unlocked.
         */
        private final Set<ResourceLocation> favoriteMobs = new LinkedHashSet<>();
        private final Set<UUID> favoritePlayers = new LinkedHashSet<>();
        private double biomass;
        private int upgradeCapacity;
        private int upgradeAbsorption;
        private int upgradeRegen;

        @Override public EntityType<?> getCurrentMorph() { return currentMorph; }

        @Override
        public void setCurrentMorph(EntityType<?> type) {
            // A mob type replaces a player morph; a variant of another type no longer applies.
            currentMorph = type;
            // The player morph is kept only while the type stays f_20532_. So
            // setCurrentMorph(f_20532_) leaves an active player morph in place, and
            // setCurrentMorph(null) clears it.
            if (type != EntityType.f_20532_) currentPlayerMorph = null;
            // A variant survives only if its type equals the new type. For example, with a zombie
            // variant active, setCurrentMorph with the zombie type keeps the variant, while any
            // other type drops it. MorphMenuScreen.morphInto clears the variant itself in the
            // first case.
            if (currentVariant != null && currentVariant.getType() != type) currentVariant = null;
        }

        @Override public PlayerMorphData getCurrentPlayerMorph() { return currentPlayerMorph; }

        @Override
        public void setCurrentPlayerMorph(PlayerMorphData data) {
            // Passing null clears only the player morph. A mob morph that is already current
            // stays, because clearPlayerMorph resets the type only when it is f_20532_.
            if (data != null) {
                currentPlayerMorph = data;
                currentMorph = EntityType.f_20532_;
                // The variant is dropped because the current type is now f_20532_.
                currentVariant = null;
            } else {
                clearPlayerMorph();
            }
        }

        @Override
        public void clearPlayerMorph() {
            currentPlayerMorph = null;
            // Only resets the type that a player morph set, so a mob morph is left as it is.
            if (currentMorph == EntityType.f_20532_) currentMorph = null;
        }

        @Override public MorphVariant getCurrentVariant() { return currentVariant; }
        @Override public void setCurrentVariant(MorphVariant variant) { currentVariant = variant; }

        @Override
        public void clearMorph() {
            currentMorph = null;
            currentPlayerMorph = null;
            currentVariant = null;
        }

        @Override public void unlock(EntityType<?> type) { unlockedMorphs.add(type); }
        @Override public boolean hasUnlocked(EntityType<?> type) { return unlockedMorphs.contains(type); }
        @Override public void removeUnlocked(EntityType<?> type) { unlockedMorphs.remove(type); }
        /**
         * Returns the live field rather than a copy, so any add or remove by a caller changes the
         * capability itself.
         */
        @Override public Set<EntityType<?>> getUnlockedMorphs() { return unlockedMorphs; }
        @Override public void clearUnlockedMorphs() { unlockedMorphs.clear(); }

        @Override public void unlockPlayer(PlayerMorphData data) { unlockedPlayers.add(data); }

        /**
         * Matches on UUID alone, so any unlocked entry with the same UUID counts, whatever its
         * other fields hold.
         */
        @Override
        public boolean hasUnlockedPlayer(UUID uuid) {
            return unlockedPlayers.stream().anyMatch(p -> p.getPlayerUUID().equals(uuid));
        }

        @Override public Set<PlayerMorphData> getUnlockedPlayerMorphs() { return unlockedPlayers; }
        @Override public void clearUnlockedPlayers() { unlockedPlayers.clear(); }
        @Override public void unlockVariant(MorphVariant variant) { unlockedVariants.add(variant); }
        @Override public boolean hasUnlockedVariant(MorphVariant variant) { return unlockedVariants.contains(variant); }
        @Override public Set<MorphVariant> getUnlockedVariants() { return unlockedVariants; }
        @Override public void clearUnlockedVariants() { unlockedVariants.clear(); }

        @Override public Set<ResourceLocation> getFavoriteMobs() { return favoriteMobs; }
        @Override public Set<UUID> getFavoritePlayers() { return favoritePlayers; }
        @Override public boolean isFavorite(EntityType<?> type) { return favoriteMobs.contains(EntityType.m_20613_(type)); }
        @Override public boolean isFavorite(PlayerMorphData data) { return favoritePlayers.contains(data.getPlayerUUID()); }

        @Override
        public void toggleFavorite(EntityType<?> type) {
            // Types that are not unlocked are ignored both ways: they are neither added nor
            // removed here.
            if (!hasUnlocked(type)) return;
            ResourceLocation id = EntityType.m_20613_(type);
            // remove returns false only when the id was absent, and only then does the add run. So
            // each call either removes or adds, never both.
            if (!favoriteMobs.remove(id)) favoriteMobs.add(id);
        }

        @Override
        public void toggleFavorite(PlayerMorphData data) {
            // Checks the unlock by UUID, the same way hasUnlockedPlayer does.
            if (!hasUnlockedPlayer(data.getPlayerUUID())) return;
            if (!favoritePlayers.remove(data.getPlayerUUID())) favoritePlayers.add(data.getPlayerUUID());
        }

        @Override public void addFavoriteUnchecked(EntityType<?> type) { favoriteMobs.add(EntityType.m_20613_(type)); }
        @Override public void addFavoriteUnchecked(UUID uuid) { favoritePlayers.add(uuid); }

        @Override
        public void clearFavorites() {
            favoriteMobs.clear();
            favoritePlayers.clear();
        }

        public double getBiomass() { return biomass; }
        public void setBiomass(double biomass) { this.biomass = biomass; }
        public int getUpgradeCapacity() { return upgradeCapacity; }
        public void setUpgradeCapacity(int level) { upgradeCapacity = level; }
        public int getUpgradeAbsorption() { return upgradeAbsorption; }
        public void setUpgradeAbsorption(int level) { upgradeAbsorption = level; }
        public int getUpgradeRegen() { return upgradeRegen; }
        public void setUpgradeRegen(int level) { upgradeRegen = level; }

        /**
         * Current, CurrentPlayer and CurrentVariant are written only when set. The five lists and
         * four numbers are always written, even when empty or zero.
         */
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            // Types are stored as their registry id string, for example minecraft:zombie, and
            // typeOf reads them back.
            if (currentMorph != null) tag.m_128359_("Current", EntityType.m_20613_(currentMorph).toString());
            if (currentPlayerMorph != null) tag.m_128365_("CurrentPlayer", currentPlayerMorph.serializeNBT());
            if (currentVariant != null) tag.m_128365_("CurrentVariant", writeVariant(currentVariant));
            ListTag morphs = new ListTag();
            unlockedMorphs.forEach(t -> morphs.add(StringTag.m_129297_(EntityType.m_20613_(t).toString())));
            tag.m_128365_("Morphs", morphs);
            ListTag players = new ListTag();
            unlockedPlayers.forEach(p -> players.add(p.serializeNBT()));
            tag.m_128365_("Players", players);
            ListTag variants = new ListTag();
            unlockedVariants.forEach(v -> variants.add(writeVariant(v)));
            tag.m_128365_("Variants", variants);
            ListTag favMobs = new ListTag();
            favoriteMobs.forEach(rl -> favMobs.add(StringTag.m_129297_(rl.toString())));
            tag.m_128365_("FavoriteMobs", favMobs);
            ListTag favPlayers = new ListTag();
            favoritePlayers.forEach(id -> favPlayers.add(StringTag.m_129297_(id.toString())));
            tag.m_128365_("FavoritePlayers", favPlayers);
            tag.m_128347_("Biomass", biomass);
            tag.m_128405_("UpgradeCapacity", upgradeCapacity);
            tag.m_128405_("UpgradeAbsorption", upgradeAbsorption);
            tag.m_128405_("UpgradeRegen", upgradeRegen);
            return tag;
        }

        /**
         * Clears all state first so that loading replaces it rather than merging into it. Biomass
         * and the upgrade levels are overwritten further down.
         */
        public void deserializeNBT(CompoundTag tag) {
            clearMorph();
            clearUnlockedMorphs();
            clearUnlockedPlayers();
            clearUnlockedVariants();
            clearFavorites();
            ListTag morphs = tag.m_128437_("Morphs", 8);
            for (int i = 0; i < morphs.size(); i++) {
                // typeOf returns null for ids that fail to parse or are not registered, so those
                // entries are skipped.
                EntityType<?> type = typeOf(morphs.m_128778_(i));
                if (type != null) unlock(type);
            }
            ListTag players = tag.m_128437_("Players", 10);
            for (int i = 0; i < players.size(); i++) unlockPlayer(PlayerMorphData.deserializeNBT(players.m_128728_(i)));
            ListTag variants = tag.m_128437_("Variants", 10);
            for (int i = 0; i < variants.size(); i++) {
                MorphVariant v = readVariant(variants.m_128728_(i));
                if (v != null) unlockVariant(v);
            }
            ListTag favMobs = tag.m_128437_("FavoriteMobs", 8);
            // Favorite ids are added as they are, with no registry or unlock check, so they load
            // exactly as saved.
            for (int i = 0; i < favMobs.size(); i++) favoriteMobs.add(ResourceLocation.m_135820_(favMobs.m_128778_(i)));
            ListTag favPlayers = tag.m_128437_("FavoritePlayers", 8);
            // UUID.fromString throws IllegalArgumentException on a malformed string, which stops
            // the rest of the load.
            for (int i = 0; i < favPlayers.size(); i++) favoritePlayers.add(UUID.fromString(favPlayers.m_128778_(i)));
            // The current fields are assigned directly rather than through the setters, so the
            // saved combination loads unchanged. A Current id that no longer resolves leaves the
            // morph null.
            if (tag.m_128441_("Current")) currentMorph = typeOf(tag.m_128461_("Current"));
            if (tag.m_128441_("CurrentPlayer")) currentPlayerMorph = PlayerMorphData.deserializeNBT(tag.m_128469_("CurrentPlayer"));
            if (tag.m_128441_("CurrentVariant")) currentVariant = readVariant(tag.m_128469_("CurrentVariant"));
            biomass = tag.m_128459_("Biomass");
            upgradeCapacity = tag.m_128451_("UpgradeCapacity");
            upgradeAbsorption = tag.m_128451_("UpgradeAbsorption");
            upgradeRegen = tag.m_128451_("UpgradeRegen");
        }

        private static CompoundTag writeVariant(MorphVariant variant) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Type", EntityType.m_20613_(variant.getType()).toString());
            // The variant's NBT is stored as a nested compound under the key Nbt.
            tag.m_128365_("Nbt", variant.getNbtData());
            return tag;
        }

        private static MorphVariant readVariant(CompoundTag tag) {
            // Returns null when the type no longer resolves. The list loop then skips the entry,
            // and the current variant becomes null.
            EntityType<?> type = typeOf(tag.m_128461_("Type"));
            return type != null ? new MorphVariant(type, tag.m_128469_("Nbt")) : null;
        }

        /**
         * Null when parsing gives null or the id is not in the entity registry, so callers can
         * drop unknown types rather than receive a default.
         */
        private static EntityType<?> typeOf(String id) {
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            return rl != null && BuiltInRegistries.f_256780_.m_7804_(rl) ? BuiltInRegistries.f_256780_.m_7745_(rl) : null;
        }
    }
}
