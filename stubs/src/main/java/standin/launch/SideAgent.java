// Stand-in for the mod loader's Mixin platform agent (FML): tells Mixin the side and hands over its phase switch.
package standin.launch;

import java.util.Collection;
import java.util.List;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.util.IConsumer;

public class SideAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    static IConsumer<MixinEnvironment.Phase> phase;

    @Override
    public void init() {
    }

    @Override
    public String getSideName() {
        return System.getProperty("standin.dist").equals("CLIENT") ? "CLIENT" : "SERVER";
    }

    @Override
    public Collection<IContainerHandle> getMixinContainers() {
        return List.of();
    }

    @Override
    public void wire(MixinEnvironment.Phase current, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        phase = phaseConsumer;
    }
}
