// Stand-in for Forge (the host, not served here): what FML hands a mod's constructor.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private final IEventBus modEventBus = new EventBus();

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
