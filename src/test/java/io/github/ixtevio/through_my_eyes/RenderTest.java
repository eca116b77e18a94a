/*
 * Checks the frames the host prints after Alice binds eyes to other players. When not in
 * single-pass mode, a bound eye's half of the window is drawn from its source's camera by a
 * separate renderer, or cleared black until that source's chunk arrives. The same flow is repeated
 * with --mods sodium and --mods iris, and the test checks the extra per-pass fields those options
 * add, along with the detection line in the log.
 */
package io.github.ixtevio.through_my_eyes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The split-screen frame, alone and with the Sodium and Iris stand-ins.
 */
class RenderTest {
	@TempDir
	Path dir;

	/**
	 * Bob is placed at (100, 64, 40) and Carol in the nether. Single-pass is turned off so that a
	 * bound eye splits the window. The wait ends on the confirmation of that last setting.
	 */
	private static HostRun start(Path dir, String... options) throws Exception {
		HostRun host = new HostRun(dir, List.of(options));
		host.type("Set debug_single_pass to false", "join Alice", "join Bob", "join Carol the_nether", "tp Bob 100 64 40",
				"tp Carol 7 70 -3 the_nether", "Alice /tme_client config set debug_single_pass false");
		return host;
	}

	/**
	 * The source player accepts through the Accept link taken from the request's output.
	 */
	private static void swapEyes(HostRun host, String source, String... typed) throws Exception {
		String out = host.type("request sent", typed);
		host.type("You swapped eyes", source + " " + HostRun.click(out, "Accept"));
	}

	@Test
	void boundEyeIsDrawnFromItsSourceInItsHalfOrClearedUntilItsChunkIsThere() throws Exception {
		// The odd width 1921 shows the split: the left half is 960 wide and the right half starts
		// at 960 and is 961 wide. Both halves are projected at 960.
		try (HostRun host = start(dir, "-Dstandin.window=1921x1080")) {
			String out = host.type("[frame] pass", "frame");
			assertTrue(out.contains("pass viewport=0,0,1921,1080 projection=1921 level=minecraft:overworld renderer=main camera=Alice@(0.50,65.62,0.50) detached=false outline=true"), out);

			swapEyes(host, "Bob", "Alice /tme request Bob");
			// the source's avatar has arrived but not its chunk: its half is cleared black, the other half is untouched
			out = host.type("pass viewport=960", "tick", "frame");
			assertTrue(out.contains("[frame] clear viewport=0,0,960,1080 scissor=0,0,960,1080 color=0.0,0.0,0.0,1.0"), out);
			assertTrue(out.contains("pass viewport=960,0,961,1080 projection=960 level=minecraft:overworld renderer=main camera=Alice@(0.50,65.62,0.50) detached=false outline=true"), out);

			// A few ticks later, the left half is drawn by remote#1 from Bob's detached camera,
			// with no outline.
			out = host.type("pass viewport=960", "tick 3", "frame");
			assertTrue(out.contains("pass viewport=0,0,960,1080 projection=960 level=minecraft:overworld renderer=remote#1 camera=Bob@(100.00,65.62,40.00) detached=true outline=false hurt=Bob bob=Bob"), out);

			// In single-pass mode, the whole window is drawn once from the bound eye's camera.
			out = host.type("[frame] pass", "Alice /tme_client config set debug_single_pass true", "frame");
			assertTrue(out.contains("pass viewport=0,0,1921,1080 projection=1921 level=minecraft:overworld renderer=remote#1 camera=Bob@"), out);

			// both passes use the eye cameras, yet the sound listener still follows the local player
			host.type("Alice is at", "tp Alice 20 64 -8");
			// Camera heights are feet plus 1.62: Alice at y=64 gives 65.62, and so does the
			// listener here.
			out = host.type("sound listener", "tick", "frame");
			assertTrue(out.contains("[frame] sound listener at (20.00, 65.62, -8.00)"), out);
		}
	}

	@Test
	void sodiumGivesEachEyeItsOwnWorldRendererWithLightReadyChunks() throws Exception {
		try (HostRun host = start(dir, "--mods", "sodium")) {
			swapEyes(host, "Bob", "Alice /tme request Bob");
			String out = host.type("pass viewport=960", "tick 3", "frame");
			// Only the remote renderer reports light-ready chunks; the main one reports 0.
			assertTrue(out.contains("renderer=remote#1 camera=Bob@(100.00,65.62,40.00) detached=true outline=false hurt=Bob bob=Bob sodium=remote#1 light-ready=289\n"), out);
			assertTrue(out.contains("renderer=main camera=Alice@(0.50,65.62,0.50) detached=false outline=true hurt=Alice bob=Alice sodium=main light-ready=0\n"), out);
		}
		assertTrue(Files.readString(dir.resolve("stderr.log")).contains("sodium detected: true"));
	}

	@Test
	void irisSeesTheEyesViewportItsOwnPreviousMatrixAndABridgedPipeline() throws Exception {
		try (HostRun host = start(dir, "--mods", "iris")) {
			swapEyes(host, "Bob", "Alice /tme request Bob");
			// Sneaking binds the right eye to Carol, whose nether view is drawn by remote#2.
			swapEyes(host, "Carol", "sneak Alice on", "Alice /tme request Carol");
			String out = host.type("main target", "tick 3", "frame");
			// The second frame is the one checked, since only then has each eye had a previous
			// pass of its own.
			out = host.type("main target", "frame");
			// each eye gets the matrix of its own previous pass, not the other eye's
			assertTrue(out.contains("camera=Bob@(100.00,65.62,40.00) detached=true outline=false hurt=Bob bob=Bob iris-target=960x1080 iris-prev=@(100.00,65.62,40.00) iris-pipeline=pipeline:minecraft:overworld\n"), out);
			assertTrue(out.contains("level=minecraft:the_nether renderer=remote#2 camera=Carol@(7.00,71.62,-3.00) detached=true outline=false hurt=Carol bob=Carol iris-target=960x1080 iris-prev=@(7.00,71.62,-3.00) iris-pipeline=pipeline:minecraft:overworld\n"), out);
			// The frame ends with the full-size main target, which has no pipeline.
			assertTrue(out.endsWith("[frame] main target 1920x1080 iris-pipeline=none\n"), out);
		}
		// The log is read after the host has quit and must show that iris was detected.
		assertTrue(Files.readString(dir.resolve("stderr.log")).contains("iris detected: true"));
	}
}
