// Stand-in for Iris's namespaced id (Iris): names a dimension.
package net.irisshaders.iris.shaderpack.materialmap;

public record NamespacedId(String namespace, String name) {
    @Override
    public String toString() {
        return namespace + ":" + name;
    }
}
