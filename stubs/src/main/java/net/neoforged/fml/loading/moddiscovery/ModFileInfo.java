// Stand-in for ModFileInfo (NeoForge): one mod file found at launch.
package net.neoforged.fml.loading.moddiscovery;

public record ModFileInfo(String modId) {
}
