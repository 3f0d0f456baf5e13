// Stand-in for Minecraft 1.20.1 (host): entity types - vanilla id, size, maximum health and the class
// create() makes (players are not made this way). Each registers itself in BuiltInRegistries.f_256780_.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Giant;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Apart from the cat, creeper, giant, sheep, shulker, wolf and zombie types, create() here
     * makes a generic base class (Mob, PathfinderMob, Animal, AgeableMob or Monster), whereas
     * Minecraft makes each type's own class, such as Allay or Bat, so instanceof checks on created
     * entities only ever see these classes.
     */
    public static final EntityType<PathfinderMob> f_217014_ = reg("allay", PathfinderMob::new, 0.35F, 0.6F, 20F);
    public static final EntityType<Animal> f_147039_ = reg("axolotl", Animal::new, 0.75F, 0.42F, 14F);
    public static final EntityType<Mob> f_20549_ = reg("bat", Mob::new, 0.5F, 0.9F, 6F);
    public static final EntityType<Animal> f_20550_ = reg("bee", Animal::new, 0.7F, 0.6F, 10F);
    public static final EntityType<Animal> f_243976_ = reg("camel", Animal::new, 1.7F, 2.375F, 32F);
    public static final EntityType<Monster> f_20551_ = reg("blaze", Monster::new, 0.6F, 1.8F, 20F);
    public static final EntityType<Cat> f_20553_ = reg("cat", Cat::new, 0.6F, 0.7F, 10F);
    public static final EntityType<Monster> f_20554_ = reg("cave_spider", Monster::new, 0.7F, 0.5F, 12F);
    public static final EntityType<Animal> f_20555_ = reg("chicken", Animal::new, 0.4F, 0.7F, 4F);
    public static final EntityType<PathfinderMob> f_20556_ = reg("cod", PathfinderMob::new, 0.5F, 0.3F, 3F);
    public static final EntityType<Animal> f_20557_ = reg("cow", Animal::new, 0.9F, 1.4F, 10F);
    public static final EntityType<Creeper> f_20558_ = reg("creeper", Creeper::new, 0.6F, 1.7F, 20F);
    public static final EntityType<PathfinderMob> f_20559_ = reg("dolphin", PathfinderMob::new, 0.9F, 0.6F, 10F);
    public static final EntityType<Animal> f_20560_ = reg("donkey", Animal::new, 1.3964844F, 1.5F, 20F);
    public static final EntityType<Zombie> f_20562_ = reg("drowned", Zombie::new, 0.6F, 1.95F, 20F);
    public static final EntityType<Monster> f_20563_ = reg("elder_guardian", Monster::new, 1.9975F, 1.9975F, 80F);
    public static final EntityType<Mob> f_20565_ = reg("ender_dragon", Mob::new, 16.0F, 8.0F, 200F);
    public static final EntityType<Monster> f_20566_ = reg("enderman", Monster::new, 0.6F, 2.9F, 40F);
    public static final EntityType<Monster> f_20568_ = reg("evoker", Monster::new, 0.6F, 1.95F, 24F);
    public static final EntityType<Animal> f_20452_ = reg("fox", Animal::new, 0.6F, 0.7F, 10F);
    public static final EntityType<Animal> f_217012_ = reg("frog", Animal::new, 0.5F, 0.5F, 10F);
    public static final EntityType<Mob> f_20453_ = reg("ghast", Mob::new, 4.0F, 4.0F, 10F);
    public static final EntityType<Giant> f_20454_ = reg("giant", Giant::new, 3.6F, 12.0F, 100F);
    public static final EntityType<PathfinderMob> f_147034_ = reg("glow_squid", PathfinderMob::new, 0.8F, 0.8F, 10F);
    public static final EntityType<Animal> f_147035_ = reg("goat", Animal::new, 0.9F, 1.3F, 10F);
    public static final EntityType<Monster> f_20455_ = reg("guardian", Monster::new, 0.85F, 0.85F, 30F);
    public static final EntityType<Animal> f_20456_ = reg("hoglin", Animal::new, 1.3964844F, 1.4F, 40F);
    public static final EntityType<Animal> f_20457_ = reg("horse", Animal::new, 1.3964844F, 1.6F, 20F);
    public static final EntityType<Zombie> f_20458_ = reg("husk", Zombie::new, 0.6F, 1.95F, 20F);
    public static final EntityType<Monster> f_20459_ = reg("illusioner", Monster::new, 0.6F, 1.95F, 32F);
    public static final EntityType<PathfinderMob> f_20460_ = reg("iron_golem", PathfinderMob::new, 1.4F, 2.7F, 100F);
    public static final EntityType<Animal> f_20466_ = reg("llama", Animal::new, 0.9F, 1.87F, 20F);
    public static final EntityType<Mob> f_20468_ = reg("magma_cube", Mob::new, 2.04F, 2.04F, 16F);
    public static final EntityType<Animal> f_20504_ = reg("mooshroom", Animal::new, 0.9F, 1.4F, 10F);
    public static final EntityType<Animal> f_20503_ = reg("mule", Animal::new, 1.3964844F, 1.6F, 20F);
    public static final EntityType<Animal> f_20505_ = reg("ocelot", Animal::new, 0.6F, 0.7F, 10F);
    public static final EntityType<Animal> f_20507_ = reg("panda", Animal::new, 1.3F, 1.25F, 20F);
    public static final EntityType<Animal> f_20508_ = reg("parrot", Animal::new, 0.5F, 0.9F, 6F);
    public static final EntityType<Mob> f_20509_ = reg("phantom", Mob::new, 0.9F, 0.5F, 20F);
    public static final EntityType<Animal> f_20510_ = reg("pig", Animal::new, 0.9F, 0.9F, 10F);
    public static final EntityType<Monster> f_20511_ = reg("piglin", Monster::new, 0.6F, 1.95F, 16F);
    public static final EntityType<Monster> f_20512_ = reg("piglin_brute", Monster::new, 0.6F, 1.95F, 50F);
    public static final EntityType<Monster> f_20513_ = reg("pillager", Monster::new, 0.6F, 1.95F, 24F);
    public static final EntityType<Player> f_20532_ = reg("player", null, 0.6F, 1.8F, 20F);
    public static final EntityType<Animal> f_20514_ = reg("polar_bear", Animal::new, 1.4F, 1.4F, 30F);
    public static final EntityType<PathfinderMob> f_20516_ = reg("pufferfish", PathfinderMob::new, 0.7F, 0.7F, 3F);
    public static final EntityType<Animal> f_20517_ = reg("rabbit", Animal::new, 0.4F, 0.5F, 3F);
    public static final EntityType<Monster> f_20518_ = reg("ravager", Monster::new, 1.95F, 2.2F, 100F);
    public static final EntityType<PathfinderMob> f_20519_ = reg("salmon", PathfinderMob::new, 0.7F, 0.4F, 3F);
    public static final EntityType<Sheep> f_20520_ = reg("sheep", Sheep::new, 0.9F, 1.3F, 8F);
    public static final EntityType<Shulker> f_20521_ = reg("shulker", Shulker::new, 1.0F, 1.0F, 30F);
    public static final EntityType<Monster> f_20524_ = reg("skeleton", Monster::new, 0.6F, 1.99F, 20F);
    public static final EntityType<Animal> f_20525_ = reg("skeleton_horse", Animal::new, 1.3964844F, 1.6F, 15F);
    public static final EntityType<Mob> f_20526_ = reg("slime", Mob::new, 2.04F, 2.04F, 16F);
    public static final EntityType<Animal> f_271264_ = reg("sniffer", Animal::new, 1.9F, 1.75F, 14F);
    public static final EntityType<PathfinderMob> f_20528_ = reg("snow_golem", PathfinderMob::new, 0.7F, 1.9F, 4F);
    public static final EntityType<Monster> f_20479_ = reg("spider", Monster::new, 1.4F, 0.9F, 16F);
    public static final EntityType<PathfinderMob> f_20480_ = reg("squid", PathfinderMob::new, 0.8F, 0.8F, 10F);
    public static final EntityType<Monster> f_20481_ = reg("stray", Monster::new, 0.6F, 1.99F, 20F);
    public static final EntityType<Animal> f_20482_ = reg("strider", Animal::new, 0.9F, 1.7F, 20F);
    public static final EntityType<Animal> f_20488_ = reg("trader_llama", Animal::new, 0.9F, 1.87F, 20F);
    public static final EntityType<PathfinderMob> f_20489_ = reg("tropical_fish", PathfinderMob::new, 0.5F, 0.4F, 3F);
    public static final EntityType<Animal> f_20490_ = reg("turtle", Animal::new, 1.2F, 0.4F, 30F);
    public static final EntityType<Monster> f_20491_ = reg("vex", Monster::new, 0.4F, 0.8F, 14F);
    public static final EntityType<AgeableMob> f_20492_ = reg("villager", AgeableMob::new, 0.6F, 1.95F, 20F);
    public static final EntityType<Monster> f_20493_ = reg("vindicator", Monster::new, 0.6F, 1.95F, 24F);
    public static final EntityType<AgeableMob> f_20494_ = reg("wandering_trader", AgeableMob::new, 0.6F, 1.95F, 20F);
    public static final EntityType<Monster> f_217015_ = reg("warden", Monster::new, 0.9F, 2.9F, 500F);
    public static final EntityType<Monster> f_20495_ = reg("witch", Monster::new, 0.6F, 1.95F, 26F);
    public static final EntityType<Monster> f_20496_ = reg("wither", Monster::new, 0.9F, 3.5F, 300F);
    public static final EntityType<Monster> f_20497_ = reg("wither_skeleton", Monster::new, 0.7F, 2.4F, 20F);
    public static final EntityType<Wolf> f_20499_ = reg("wolf", Wolf::new, 0.6F, 0.85F, 8F);
    public static final EntityType<Monster> f_20500_ = reg("zoglin", Monster::new, 1.3964844F, 1.4F, 40F);
    public static final EntityType<Zombie> f_20501_ = reg("zombie", Zombie::new, 0.6F, 1.95F, 20F);
    public static final EntityType<Animal> f_20502_ = reg("zombie_horse", Animal::new, 1.3964844F, 1.6F, 15F);
    public static final EntityType<Zombie> f_20530_ = reg("zombie_villager", Zombie::new, 0.6F, 1.95F, 20F);
    public static final EntityType<Zombie> f_20531_ = reg("zombified_piglin", Zombie::new, 0.6F, 1.95F, 20F);

    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    private final EntityFactory<T> factory;
    private final String descriptionId;
    private final float width, height, maxHealth;

    /**
     * Minecraft's constructor also records mob category, fire immunity, tracking range and update
     * interval, while this stub keeps only the factory, description id, size and a health value.
     */
    private EntityType(String path, EntityFactory<T> factory, float width, float height, float maxHealth) {
        this.factory = factory;
        this.descriptionId = "entity.minecraft." + path;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }

    private static <T extends Entity> EntityType<T> reg(String path, EntityFactory<T> factory, float width, float height, float maxHealth) {
        return BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", path), new EntityType<>(path, factory, width, height, maxHealth));
    }

    /** getKey */
    public static ResourceLocation m_20613_(EntityType<?> type) { return BuiltInRegistries.f_256780_.m_7981_(type); }
    /** create: a new entity of this type in the level, or null for players */
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }
    /** getDescriptionId / getDescription */
    public String m_20675_() { return descriptionId; }
    public Component m_20676_() { return Component.m_237115_(descriptionId); }
    /** getWidth */
    public float m_20678_() { return width; }
    public float getHeight() { return height; }
    /**
     * Minecraft's EntityType has no maximum health: an entity's maximum comes from its attributes,
     * so this fixed per-type value, which LivingEntity reads as its maximum, exists only in this
     * stub.
     */
    public float getMaxHealth() { return maxHealth; }

    @Override public String toString() { return descriptionId; }
}
