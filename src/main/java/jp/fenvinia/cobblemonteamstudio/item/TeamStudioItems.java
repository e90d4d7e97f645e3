/*
 * Declares the mod's three items and its creative tab on Architectury deferred registers under the
 * "cobblemonteamstudio" namespace. Each public field is a supplier that only resolves after
 * register() has run during mod setup. The tab reads those item suppliers lazily inside its icon
 * and contents lambdas, so creating the tab does not need the items to exist yet.
 */
package jp.fenvinia.cobblemonteamstudio.item;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class TeamStudioItems {
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create("cobblemonteamstudio", Registries.ITEM);
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create("cobblemonteamstudio", Registries.CREATIVE_MODE_TAB);

    /**
     * stacksTo(1) makes each builder item occupy a whole inventory slot by itself.
     */
    public static final RegistrySupplier<Item> TEAM_BUILDER =
            ITEMS.register("team_builder",
                    () -> new TeamStudioItem(new Item.Properties().stacksTo(1)));

    public static final RegistrySupplier<Item> POKE_BUILDER =
            ITEMS.register("poke_builder",
                    () -> new PokeBuilderItem(new Item.Properties().stacksTo(1)));

    /**
     * Uses plain default properties, so tokens stack normally and carry no custom behaviour here.
     */
    public static final RegistrySupplier<Item> STUDIO_TOKEN =
            ITEMS.register("studio_token",
                    () -> new Item(new Item.Properties()));

    public static final RegistrySupplier<CreativeModeTab> TEAM_STUDIO_TAB =
            TABS.register("team_studio", TeamStudioItems::createCreativeTab);

    private TeamStudioItems() {
    }

    /**
     * Must be called once during initialization, before any RegistrySupplier.get(). Items are
     * submitted before the tab, whose contents refer to them.
     */
    public static void register() {
        ITEMS.register();
        TABS.register();
    }

    private static CreativeModeTab createCreativeTab() {
        // The icon and displayItems lambdas run only when the tab is built or shown, after
        // registration, which is why calling get() inside them is valid.
        return CreativeTabRegistry.create(builder -> builder
                .title(Component.translatable("itemGroup.cobblemonteamstudio.team_studio"))
                .icon(() -> new ItemStack(TEAM_BUILDER.get()))
                .displayItems((parameters, output) -> {
                    output.accept(TEAM_BUILDER.get());
                    output.accept(POKE_BUILDER.get());
                    output.accept(STUDIO_TOKEN.get());
                }));
    }
}
