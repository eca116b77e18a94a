// Stand-in for the camera (Minecraft): placed at its entity's eye with the entity's rotation.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position;
    private boolean detached;
    private float xRot;
    private float yRot;

    // eye height is not smoothed here, so there is nothing to advance
    public void tick() {
    }

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        this.xRot = entity.getXRot();
        this.yRot = entity.getYRot();
        this.position = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public Vec3 getPosition() {
        return position;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean isDetached() {
        return detached;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }
}
