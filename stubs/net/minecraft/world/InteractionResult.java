// Stand-in for Minecraft's InteractionResult: how a use of an item ended.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * Only two results here; the game also has FAIL and CONSUME.
     */
    SUCCESS,
    PASS
}
