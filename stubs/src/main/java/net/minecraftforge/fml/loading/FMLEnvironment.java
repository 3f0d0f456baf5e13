// Stand-in for Forge 47 (host): the physical side, set by ModLoader.loadMods.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
