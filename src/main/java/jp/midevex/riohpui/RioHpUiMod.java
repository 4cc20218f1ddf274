/*
 * Forge entry point: on the client distribution only, it passes the mod event bus to
 * ClientBootstrap. On a dedicated server the constructor does nothing.
 */
package jp.midevex.riohpui;

import jp.midevex.riohpui.client.ClientBootstrap;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(RioHpUiMod.MODID)
public final class RioHpUiMod {
    public static final String MODID = "healthrio";

    public RioHpUiMod(FMLJavaModLoadingContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientBootstrap.init(context.getModEventBus());
        }
    }
}
