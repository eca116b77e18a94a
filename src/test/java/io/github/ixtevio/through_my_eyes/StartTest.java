/*
 * Starts the mod through a host process twice and checks what it prints, its log and the TOML
 * config files it writes to a temporary directory. The first test is a client start with two
 * joins. The second is a dedicated server where one player asks another to swap eyes and the other
 * accepts.
 */
package io.github.ixtevio.through_my_eyes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod started by the host on each dist.
 */
class StartTest {
	/**
	 * JUnit gives each test method a fresh empty directory, so a config file found in one test
	 * cannot have been written by the other.
	 */
	@TempDir
	Path dir;

	@Test
	void clientStartRegistersEverythingAndWritesBothConfigFiles() throws Exception {
		String out = HostRun.run(dir, "join Alice", "join Bob");

		assertTrue(out.contains("[host] mod through_my_eyes built: io.github.ixtevio.through_my_eyes.ThroughMyEyesNeoForge (CLIENT)"), out);
		assertTrue(out.contains("registered minecraft:item through_my_eyes:eye_scream_scoop"), out);
		assertTrue(out.contains("registered minecraft:item through_my_eyes:scooped_eye"), out);
		assertTrue(out.contains("registered minecraft:data_component_type through_my_eyes:player_id_holder"), out);
		// Counts whole lines, not substrings, so the host must print exactly nine payload lines in
		// this mod's namespace.
		assertEquals(9, out.lines().filter(l -> l.startsWith("[host] payload through_my_eyes:")).count(), out);
		assertTrue(out.contains("server commands registered: tme"), out);
		assertTrue(out.contains("client commands registered: tme_client"), out);
		assertTrue(out.contains("server data reload: through_my_eyes:through_my_eyes"), out);
		assertTrue(out.contains("client resource reload: through_my_eyes:through_my_eyes_client"), out);
		assertTrue(out.contains("[host] Bob joined minecraft:overworld"), out);

		String log = Files.readString(dir.resolve("stderr.log"));
		assertTrue(log.contains("Registering client/render side commands."), log);
		String client = Files.readString(dir.resolve("config/through_my_eyes-client.toml"));
		assertTrue(client.contains("# Whether to render LEFT EYE bound view") && client.contains("debug_single_pass = \"true\""), client);
		String server = Files.readString(dir.resolve("config/through_my_eyes-server.toml"));
		assertTrue(server.contains("remote_chunk_radius = \"8\"") && server.contains("# The radius of chunks"), server);
	}

	@Test
	void dedicatedServerBuildsNoClientPartButStillEncodesPayloads() throws Exception {
		try (HostRun host = new HostRun(dir, List.of("--server"))) {
			String out = host.type("request sent", "join Alice", "join Bob", "Alice /tme request Bob");
			// Bob's reply is built from the Accept entry in the request step's output, so the
			// request must be sent first.
			out = host.type("You swapped eyes", "Bob " + HostRun.click(out, "Accept"));

			// The (?s) flag lets .* cross line breaks, so the payload line may sit anywhere in the
			// output, and \d+ accepts any byte count.
			assertTrue(out.matches("(?s).*\\[payload -> Alice] through_my_eyes:sync_bindings \\d+ bytes.*"), out);
			assertTrue(host.all().contains("(DEDICATED_SERVER)"), host.all());
			assertFalse(host.all().contains("client commands registered"), host.all());
		}
		// Runs after try-with-resources has closed the host: a dedicated server must leave only
		// the server config behind.
		assertFalse(Files.exists(dir.resolve("config/through_my_eyes-client.toml")));
		assertTrue(Files.exists(dir.resolve("config/through_my_eyes-server.toml")));
	}
}
