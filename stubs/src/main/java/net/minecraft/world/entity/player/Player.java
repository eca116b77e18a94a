// Stand-in for Player (Minecraft): a living entity with a game profile.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.getName();
    }

    /** Right-click on an entity: the entity answers first. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // Returns the entity's answer even when it is PASS; Minecraft then tries the held item on
        // a living target.
        return entity.interact(this, hand);
    }
}
