// Stand-in for Minecraft 1.20.1 (host): an item kind, with how it is used.
package net.minecraft.world.item;

public class Item {
    final UseAnim useAnim;
    final int useDuration;
    private final String id;

    public Item(String id, UseAnim useAnim, int useDuration) { this.id = id; this.useAnim = useAnim; this.useDuration = useDuration; }

    @Override public String toString() { return id; }
}
