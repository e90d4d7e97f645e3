package jp.fenvinia.cobblemonteamstudio.item;

import jp.fenvinia.cobblemonteamstudio.network.TeamStudioNetworking;
import jp.fenvinia.cobblemonteamstudio.util.TeamStudioPermissions;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Team Builder: opens the studio in ADMIN mode for players the item permission rule allows.
 */
public class TeamStudioItem extends Item {
    public TeamStudioItem(Properties properties) {
        super(properties);
    }

    /**
     * Only the server side acts; the client side just reports the use.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Client-side calls fall straight through to the result, so one use never opens twice or
        // sends two messages.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            // This is canUseItem, a separate rule from the command's canUseTool.
            if (TeamStudioPermissions.canUseItem(serverPlayer)) {
                TeamStudioNetworking.openFor(serverPlayer);
            } else {
                serverPlayer.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.no_permission"));
            }
        }
        // Allowed or refused, the same stack comes back unchanged and the item is never used up.
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }
}
