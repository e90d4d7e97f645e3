package jp.fenvinia.cobblemonteamstudio.item;

import jp.fenvinia.cobblemonteamstudio.config.TeamStudioConfig;
import jp.fenvinia.cobblemonteamstudio.network.TeamStudioNetworking;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Poke Builder: opens the studio in PLAYER_TOKEN mode for any player, where party edits cost studio tokens.
 */
public class PokeBuilderItem extends Item {
    public PokeBuilderItem(Properties properties) {
        super(properties);
    }

    /**
     * Only the server side acts; while the config disables the Poke Builder nothing opens.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // use runs on both logical sides; acting only on the server keeps one use to one open or
        // one message.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            // The config is read on every use, so a TeamStudioConfig.load() takes effect at once.
            if (TeamStudioConfig.get().playerPokeBuilder.enabled) {
                TeamStudioNetworking.openPlayerBuilderFor(serverPlayer);
            } else {
                serverPlayer.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.poke_builder_disabled"));
            }
        }
        // Success is returned even while disabled, and the same stack is handed back, so using the
        // item never consumes it.
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }
}
