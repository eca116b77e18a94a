package io.github.ixtevio.through_my_eyes;

import io.github.ixtevio.through_my_eyes.platform.Services;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Gates Through My Eyes' own mixin injections on whether optional compat mods are present at
 * launch.
 */
public class TMEMixinConfigPlugin implements IMixinConfigPlugin {

    /**
     * Embeddium and Oculus count as Sodium and Iris. Both flags are read once, when this class
     * initializes, and every later call reuses them.
     */
    private static final boolean SODIUM_LOADED = Services.PLATFORM.isModLoaded("sodium") || Services.PLATFORM.isModLoaded("embeddium");
    private static final boolean IRIS_LOADED   = Services.PLATFORM.isModLoaded("iris")   || Services.PLATFORM.isModLoaded("oculus");

    @Override
    public void onLoad(String mixinPackage) {
        // Logs the detected flags so skipped or added compat mixins can be traced at launch.
        Constants.LOG.info("loading {} (sodium detected: {}, iris detected: {})", mixinPackage, SODIUM_LOADED, IRIS_LOADED);
    }

    @Override
    public String getRefMapperConfig() {
        return "";
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // With Sodium present, the vanilla view-area mixin is skipped; Sodium handles the
        // per-eye terrain culling itself.
        if (SODIUM_LOADED && mixinClassName.endsWith(".LevelRendererViewAreaMixin")) {
            Constants.LOG.info("skipping {} - Sodium installed and already anchors terrain culling on the correct per-eye camera", mixinClassName);
            return false;
        }
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
        // no-op, no target widening/restriction needed
    }

    /**
     * Mixins injected only when their compat target is installed, so Mixin never tries to
     * resolve a class that isn't loaded.
     */
    @Override
    public List<String> getMixins() {
        // A new list on each call. It stays empty when neither compat mod is present, so no extra
        // mixins are added.
        List<String> mixins = new ArrayList<>();
        if (SODIUM_LOADED) {
            // Added only with Sodium present, so Mixin never resolves Sodium classes without it.
            mixins.add("compat.sodium.SodiumWorldRendererVisibilityMixin");
        }
        if (IRIS_LOADED) {
            // The two Iris mixins are always added together, never one alone.
            mixins.add("compat.iris.GameRendererIrisMainTargetMixin");
            mixins.add("compat.iris.IrisPreviousMatrixMixin");
        }
        return mixins;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // no-op
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // no-op
    }
}
