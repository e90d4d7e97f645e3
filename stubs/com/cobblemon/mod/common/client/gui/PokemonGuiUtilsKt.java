// Stand-in for Cobblemon's PokemonGuiUtilsKt: drawProfilePokemon would draw the Pokemon's model; no renderer is
// rebuilt here, so it draws nothing.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

public final class PokemonGuiUtilsKt {
    private PokemonGuiUtilsKt() {
    }

    public static void drawProfilePokemon(RenderablePokemon renderablePokemon, PoseStack matrixStack, Quaternionf rotation,
                                          PoseType poseType, FloatingState state, float partialTicks, float scale,
                                          boolean applyProfileTransform, boolean applyBaseScale, float r, float g, float b,
                                          float a, float headYaw, float headPitch) {
    }
}
