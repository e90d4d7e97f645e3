// Stand-in for Cobblemon's CobblemonSounds: the GUI click sound.
package com.cobblemon.mod.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class CobblemonSounds {
    public static final SoundEvent GUI_CLICK = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("cobblemon", "ui.click"));

    private CobblemonSounds() {
    }
}
