// Stand-in for Forge (the host, not served here): the side that the loader was started on.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by whoever plays the loader before the mod is constructed. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
