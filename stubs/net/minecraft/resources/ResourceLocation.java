// Stand-in for Minecraft's ResourceLocation: a namespace:path identifier, compared by value.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /**
     * Reads "namespace:path"; an id without a namespace is in "minecraft", as in the game.
     */
    public static ResourceLocation parse(String id) {
        // No character check here; the game throws on an invalid namespace or path.
        int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
