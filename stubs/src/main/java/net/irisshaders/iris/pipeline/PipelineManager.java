// Stand-in for Iris's pipeline manager (Iris): one pipeline per dimension, made on first use.
package net.irisshaders.iris.pipeline;

import java.util.HashMap;
import java.util.Map;

import net.irisshaders.iris.shaderpack.materialmap.NamespacedId;

public class PipelineManager {
    private final Map<NamespacedId, WorldRenderingPipeline> pipelines = new HashMap<>();

    public WorldRenderingPipeline preparePipeline(NamespacedId currentDimension) {
        return pipelines.computeIfAbsent(currentDimension, WorldRenderingPipeline::new);
    }
}
