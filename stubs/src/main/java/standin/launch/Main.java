// Stand-in for the mod loader's launcher (FML): reads the mod's toml, boots Mixin and starts the host through a mixing class loader.
package standin.launch;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class Main {
    public static void main(String[] args) throws Throwable {
        boolean server = false;
        String gameDir = "run";
        List<String> mods = new ArrayList<>(List.of("minecraft", "neoforge"));
        List<String> extra = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--server" -> server = true;
                case "--gameDir" -> gameDir = args[++i];
                case "--mods" -> extra.addAll(List.of(args[++i].split(",")));
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        System.setProperty("standin.dist", server ? "DEDICATED_SERVER" : "CLIENT");
        System.setProperty("standin.gameDir", Path.of(gameDir).toAbsolutePath().normalize().toString());

        ClassLoader app = Main.class.getClassLoader();
        URL tomlUrl = app.getResource("META-INF/neoforge.mods.toml");
        Config toml = new TomlParser().parse(tomlUrl);
        for (Config mod : toml.<List<Config>>get("mods")) {
            mods.add(mod.get("modId"));
        }
        // Only the first mod listed in the toml is started, while the real loader constructs every
        // mod the toml lists.
        String modId = mods.get(2);
        extra.stream().filter(m -> !m.isBlank()).forEach(mods::add);
        System.setProperty("standin.mods", String.join(",", mods));
        String modClass = findModClass(tomlUrl, modId);

        GameClassLoader loader = new GameClassLoader(app);
        StandinMixinService.loader = loader;
        MixinBootstrap.init();
        for (Config mixins : toml.getOrElse("mixins", List.<Config>of())) {
            Mixins.addConfiguration(mixins.get("config"));
        }
        SideAgent.phase.accept(MixinEnvironment.Phase.DEFAULT);
        loader.transformer = StandinMixinService.factory.createTransformer();

        Thread.currentThread().setContextClassLoader(loader);
        try {
            loader.loadClass("standin.host.Host").getMethod("run", String.class, String.class).invoke(null, modId, modClass);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // The class annotated @Mod(modId), read with ASM from the class-path root that holds the toml.
    private static String findModClass(URL tomlUrl, String modId) throws Exception {
        Path root = tomlUrl.getProtocol().equals("jar")
                ? FileSystems.newFileSystem(Path.of(((java.net.JarURLConnection) tomlUrl.openConnection()).getJarFileURL().toURI())).getPath("/")
                : Path.of(tomlUrl.toURI()).getParent().getParent();
        String[] found = new String[1];
        try (Stream<Path> files = Files.walk(root)) {
            Iterator<Path> it = files.filter(p -> p.toString().endsWith(".class")).iterator();
            while (found[0] == null && it.hasNext()) {
                new ClassReader(Files.readAllBytes(it.next())).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String name;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        this.name = name.replace('/', '.');
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        return !descriptor.equals("Lnet/neoforged/fml/common/Mod;") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String key, Object value) {
                                if (key.equals("value") && value.equals(modId)) {
                                    found[0] = name;
                                }
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        }
        if (found[0] == null) {
            throw new IllegalStateException("no @Mod(\"" + modId + "\") class beside " + tomlUrl);
        }
        return found[0];
    }
}
