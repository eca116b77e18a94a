/*
 * Drives the host in a separate process over a temporary game directory and checks both config
 * files, through_my_eyes-server.toml and through_my_eyes-client.toml. Each test either writes a
 * file before the host starts, types config commands as a player or as the console, or restarts
 * the host on the same directory. The assertions then read the printed feedback and the rewritten
 * files. The rewritten files store every value as a quoted string, whether the source held a
 * string or a native TOML number or boolean.
 */
package io.github.ixtevio.through_my_eyes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The config files and the config commands.
 */
class ConfigTest {
	@TempDir
	Path dir;

	/**
	 * The path sits under the per-test directory, so each test's host reads only the files that
	 * test wrote.
	 */
	private Path file(String side) {
		return dir.resolve("config/through_my_eyes-" + side + ".toml");
	}

	/**
	 * A fresh temporary directory has no config folder, so it is created before writing. The write
	 * happens before the host starts, so the host reads the file when it starts.
	 */
	private void write(String side, String text) throws Exception {
		Files.createDirectories(file(side).getParent());
		Files.writeString(file(side), text);
	}

	@Test
	void editedFilesAreReadClampedAndNormalised() throws Exception {
		// remote_chunk_grace is a native TOML number, as an admin may write it
		write("server", "max_cross_dimension_bindings = \"-3\"\nremote_chunk_radius = \"2\"\neye_request_timeout_seconds = \"0\"\nremote_chunk_grace = 7\n");
		write("client", "debug_single_pass = \"yes\"\n");

		// Worked case: max_cross_dimension_bindings -3 is clamped up to 0,
		// eye_request_timeout_seconds 0 is raised to 1, and a radius of 2 is kept as it is.
		String out = HostRun.run(dir, "join Alice", "Alice /tme config get remote_chunk_radius", "Alice /tme config get eye_request_timeout_seconds",
				"Alice /tme config get remote_chunk_grace");

		assertTrue(out.contains("Value remote_chunk_radius is 2") && out.contains("Value eye_request_timeout_seconds is 1") && out.contains("Value remote_chunk_grace is 7"), out);
		String server = Files.readString(file("server"));
		assertTrue(server.contains("max_cross_dimension_bindings = \"0\"") && server.contains("eye_request_timeout_seconds = \"1\"")
				&& server.contains("remote_chunk_grace = \"7\""), server);
		// The rewrite also adds an explanatory comment above each key, as this line shows.
		assertTrue(server.contains("# The server-wide cap on bindings across dimensions"), server);
		// "yes" is neither true nor false, so the client file is rewritten with false.
		assertTrue(Files.readString(file("client")).contains("debug_single_pass = \"false\""));
	}

	@Test
	void aNonNumericValueIsLoggedAndTheFileLeftAsItWas() throws Exception {
		String text = "remote_chunk_radius = \"lots\"\n";
		write("server", text);

		// With nothing typed, the host only starts, loads the config and quits.
		HostRun.run(dir);

		assertEquals(text, Files.readString(file("server")));
		// The error text is checked in stderr.log because HostRun sends the host's error stream to
		// that file.
		assertTrue(Files.readString(dir.resolve("stderr.log")).contains("failed to read or write config file"));
	}

	@Test
	void reloadReadsBothFilesAgain() throws Exception {
		// The host stays open so the files can be changed between the join and the reload.
		try (HostRun host = new HostRun(dir, List.of())) {
			host.type("joined", "join Alice");
			write("server", "remote_chunk_grace = \"7\"\n");
			// a native TOML boolean
			write("client", "debug_single_pass = false\n");
			// The wait ends on the answer to the last command, so the output also holds the
			// answers to the reload and the server get.
			String out = host.type("debug_single_pass is", "reload", "Alice /tme config get remote_chunk_grace", "Alice /tme_client config get debug_single_pass");

			assertTrue(out.contains("Value remote_chunk_grace is 7") && out.contains("Value debug_single_pass is false"), out);
		}
	}

	@Test
	void getReportsEveryServerKeyToThePlayer() throws Exception {
		String out = HostRun.run(dir, "join Alice", "Alice /tme config get max_cross_dimension_bindings", "Alice /tme config get remote_chunk_radius",
				"Alice /tme config get remote_chunk_grace", "Alice /tme config get eye_request_timeout_seconds");

		// These are the values with no config file present: 8, 8, 100 and 60.
		for (String value : List.of("max_cross_dimension_bindings is 8", "remote_chunk_radius is 8", "remote_chunk_grace is 100", "eye_request_timeout_seconds is 60")) {
			assertTrue(out.contains("[feedback -> Alice] Value " + value), out);
		}
	}

	@Test
	void setRewritesTheFileWithABackupAndSurvivesARestart() throws Exception {
		// With no player name in front, the commands run as the console, so the feedback goes to
		// console.
		String out = HostRun.run(dir, "/tme config set remote_chunk_grace 40", "/tme config set eye_request_timeout_seconds 30", "/tme config set remote_chunk_radius -1");

		assertTrue(out.contains("[feedback -> console] Set remote_chunk_grace to 40"), out);
		assertTrue(out.contains("[failure -> console] Integer must not be less than 0, found -1"), out);
		// The .OLD backup holds the file as it was before the latest write. That is why it already
		// contains grace 40, which the earlier set had written.
		assertTrue(Files.readString(dir.resolve("config/through_my_eyes-server.toml.OLD")).contains("remote_chunk_grace = \"40\""));

		// A second run on the same directory acts as a restart. The radius is still the default 8
		// because the set to -1 was refused.
		out = HostRun.run(dir, "join Alice", "Alice /tme config get remote_chunk_grace", "Alice /tme config get eye_request_timeout_seconds", "Alice /tme config get remote_chunk_radius");
		assertTrue(out.contains("remote_chunk_grace is 40") && out.contains("eye_request_timeout_seconds is 30") && out.contains("remote_chunk_radius is 8"), out);
	}

	@Test
	void clientConfigCommandReadsAndSetsDebugSinglePass() throws Exception {
		String out = HostRun.run(dir, "join Alice", "Alice /tme_client config get debug_single_pass", "Alice /tme_client config set debug_single_pass false",
				"Alice /tme_client config get debug_single_pass");

		// debug_single_pass defaults to true before it is set.
		assertTrue(out.contains("Value debug_single_pass is true") && out.contains("Set debug_single_pass to false")
				&& out.contains("Value debug_single_pass is false"), out);
		assertTrue(Files.readString(file("client")).contains("debug_single_pass = \"false\""));
	}
}
