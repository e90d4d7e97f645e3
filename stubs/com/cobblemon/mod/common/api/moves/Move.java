// Stand-in for Cobblemon's Move: a move a Pokemon knows.
package com.cobblemon.mod.common.api.moves;

public record Move(MoveTemplate getTemplate) {
}
