// Stand-in for Forge 47 (host): posted on each mod bus after the mods are constructed.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
