/*
 * Intercepts entity interaction so that one server player clicking another with the eye scream
 * scoop in the main hand gets a scooped eye of the target. The click also sends the target an
 * eye-view request. The interaction is then ended as a success. In every other case the method
 * returns without touching the callback, so normal interaction proceeds.
 */
package io.github.ixtevio.through_my_eyes.mixin;

import io.github.ixtevio.through_my_eyes.impl.common.eyes.EyeViewRequests;
import io.github.ixtevio.through_my_eyes.impl.common.item.EyeScreamScoopItem;
import io.github.ixtevio.through_my_eyes.impl.common.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityMixin {

    @Shadow
    public abstract Level level();

    @Inject(at = @At("HEAD"), method = "interact", cancellable = true)
    private void through_my_eyes$interact(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        Entity target = (Entity) (Object) this;
        // Only the logical server handles the scoop. A null level is let through to the player
        // checks below rather than treated as client side.
        if (this.level() != null && this.level().isClientSide()) {
            return;
        }
        // Both the clicked entity and the clicker must be server players; mobs and other entities
        // keep their normal interaction.
        if (!(target instanceof ServerPlayer targetPlayer) || !(player instanceof ServerPlayer clicker)) {
            return;
        }
        // Off-hand clicks are ignored even when the scoop is held. For main-hand clicks, the scoop
        // must be the main-hand item.
        if (hand != InteractionHand.MAIN_HAND || !clicker.getMainHandItem().is(ModItems.EYE_SCREAM_SCOOP)) {
            return;
        }
        EyeScreamScoopItem.grantScoopedEye(clicker, targetPlayer);
        EyeViewRequests.sendRequest(clicker, targetPlayer);
        // Because the injector is cancellable, setting the return value skips the rest of the
        // original interact method.
        cir.setReturnValue(InteractionResult.SUCCESS);
    }

}
