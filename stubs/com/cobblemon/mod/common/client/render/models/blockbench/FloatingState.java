// Stand-in for Cobblemon's FloatingState: a model's animation state; no model is animated here.
package com.cobblemon.mod.common.client.render.models.blockbench;

public class FloatingState {
}
