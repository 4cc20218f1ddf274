// Stand-in for Minecraft (the host, not served here): a namespaced id.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // There is no character check here, unlike the game, which throws on an invalid namespace
        // or path.
        this.namespace = namespace;
        this.path = path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
