// Stand-in for Minecraft's Inventory: the 36 main slots and the selected one.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public int selected;

    public ItemStack getSelected() {
        return items.get(selected);
    }

    /**
     * Fills stacks of the same item up to their size, then empty slots, in slot order; false when the inventory
     * could not take all of it.
     */
    public boolean add(ItemStack stack) {
        // An earlier empty slot is filled before a later matching stack, unlike the game.
        for (int slot = 0; slot < items.size() && !stack.isEmpty(); slot++) {
            ItemStack present = items.get(slot);
            if (present.isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(slot, new ItemStack(stack.getItem(), moved));
                stack.shrink(moved);
            } else if (present.is(stack.getItem())) {
                int moved = Math.min(stack.getCount(), present.getMaxStackSize() - present.getCount());
                present.grow(moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
