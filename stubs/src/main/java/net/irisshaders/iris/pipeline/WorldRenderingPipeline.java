// Stand-in for an Iris shader pipeline (Iris): the dimension it was prepared for.
package net.irisshaders.iris.pipeline;

import net.irisshaders.iris.shaderpack.materialmap.NamespacedId;

public record WorldRenderingPipeline(NamespacedId dimension) {
    @Override
    public String toString() {
        return "pipeline:" + dimension;
    }
}
