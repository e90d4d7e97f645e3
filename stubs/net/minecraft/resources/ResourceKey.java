// Stand-in for Minecraft's ResourceKey: the key that names one of the game's registries.
package net.minecraft.resources;

/**
 * Holds no registry name, so equal locations give equal keys across registries, unlike the game.
 */
public record ResourceKey<T>(ResourceLocation location) {
}
