// Stand-in for Minecraft (the host, not served here): the attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health", 20.0D, 1.0D, 1024.0D);
    public static final Attribute f_22284_ = new Attribute("attribute.name.generic.armor", 0.0D, 0.0D, 30.0D);

    private Attributes() {
    }
}
