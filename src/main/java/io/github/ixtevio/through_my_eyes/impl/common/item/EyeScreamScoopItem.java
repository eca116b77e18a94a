/*
 * Defines an item that stores another player's name and UUID in custom data and shows them in its
 * tooltip. On right-click it passes the clicker and the stored player to
 * EyeViewRequests.sendRequest. grantScoopedEye writes the data under the same two keys that the
 * tooltip and use read, so those key strings must stay in step across all three.
 */
package io.github.ixtevio.through_my_eyes.impl.common.item;

import io.github.ixtevio.through_my_eyes.impl.common.eyes.EyeViewRequests;
import io.github.ixtevio.through_my_eyes.impl.common.registry.ModComponents;
import io.github.ixtevio.through_my_eyes.impl.common.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class EyeScreamScoopItem extends Item{
    public EyeScreamScoopItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        CustomData customData = stack.getOrDefault(ModComponents.PLAYER_ID_HOLDER, CustomData.EMPTY);
        CompoundTag data = customData.copyTag();
        // The tooltip needs both keys; the UUID line appears only while Shift is held.
        if (data.contains("player_id") && data.contains("player_name")) {
            tooltipComponents.add(Component.literal(data.getString("player_name")));
            if (Screen.hasShiftDown()) {
                tooltipComponents.add(Component.literal(data.getString("player_id")).withStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)));
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level abstractLevel, Player abstractPlayer, InteractionHand usedHand) {
        // Runs only on the logical server; on the client the call goes straight to the base
        // behaviour.
        if (abstractLevel instanceof ServerLevel level && abstractPlayer instanceof ServerPlayer clicker) {

            if (usedHand == InteractionHand.MAIN_HAND && abstractPlayer.getMainHandItem().is(ModItems.SCOOPED_EYE)) {

                CustomData customData = abstractPlayer.getMainHandItem().getOrDefault(ModComponents.PLAYER_ID_HOLDER, CustomData.EMPTY);
                CompoundTag data = customData.copyTag();
                // A stack without a stored id does nothing beyond the base result.
                if (data.contains("player_id")) {

                    // UUID.fromString throws IllegalArgumentException if the stored string is not
                    // a well-formed UUID.
                    UUID viewSourceId = UUID.fromString(data.getString("player_id"));
                    // The lookup covers only players in this level, so a target who is offline or
                    // in another dimension is reported as unavailable.
                    ServerPlayer targetPlayer = (ServerPlayer) level.getPlayerByUUID(viewSourceId);
                    if (targetPlayer == null) {
                        clicker.sendSystemMessage(Component.literal(data.getString("player_name") + " is not available..."));
                        return super.use(abstractLevel, abstractPlayer, usedHand);
                    }

                    EyeViewRequests.sendRequest(clicker, targetPlayer);
                }
                // Every branch returns the base item's result; this method never alters the held
                // stack itself.
                return super.use(abstractLevel, abstractPlayer, usedHand);
            }
        }
        return super.use(abstractLevel, abstractPlayer, usedHand);
    }

    /**
     * Overwrites whatever the clicker holds in the main hand instead of adding to the inventory.
     * getStringUUID gives the string form that use later parses back with UUID.fromString.
     */
    public static void grantScoopedEye(ServerPlayer clicker, ServerPlayer targetPlayer) {
        CompoundTag playerId = new CompoundTag();
        playerId.putString("player_name", targetPlayer.getScoreboardName());
        playerId.putString("player_id", targetPlayer.getStringUUID());
        ItemStack scoopedEyeStack = new ItemStack(ModItems.SCOOPED_EYE);
        scoopedEyeStack.set(ModComponents.PLAYER_ID_HOLDER, CustomData.of(playerId));
        clicker.setItemInHand(InteractionHand.MAIN_HAND, scoopedEyeStack);
    }
}
