// Stand-in for Iris's entry point (Iris): its pipeline manager and the local level's dimension.
package net.irisshaders.iris;

import net.irisshaders.iris.pipeline.PipelineManager;
import net.irisshaders.iris.shaderpack.materialmap.NamespacedId;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class Iris {
    private static final PipelineManager pipelineManager = new PipelineManager();

    public static PipelineManager getPipelineManager() {
        return pipelineManager;
    }

    public static NamespacedId getCurrentDimension() {
        ResourceLocation dimension = Minecraft.getInstance().level.dimension().location();
        return new NamespacedId(dimension.getNamespace(), dimension.getPath());
    }
}
