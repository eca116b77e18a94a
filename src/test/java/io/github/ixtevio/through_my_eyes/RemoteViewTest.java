package io.github.ixtevio.through_my_eyes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Bindings on the client, the source's view streamed to its owner, chunk resends and
 * the remote level per eye; then the streaming rules they rest on.
 */
class RemoteViewTest {
	private static final String TO_ALICE = "[payload -> Alice] through_my_eyes:";
	private static final String CHUNK = "remote_chunk ", UNLOAD = "remote_chunk_unload ";
	private static final String LEFT = "[client] LEFT eye: bound to Bob (LEFT eye), remote level ";

	@TempDir
	Path dir;

	private static void has(String out, String... parts) {
		for (String part : parts) assertTrue(out.contains(part), part + " not in:\n" + out);
	}

	/** How many payloads of that type went to Alice. */
	private static int toAlice(String out, String type) {
		return out.split(Pattern.quote(TO_ALICE + type), -1).length - 1;
	}

	/** Types the lines, then `client`; returns all printed up to its last line. */
	private static String step(HostRun host, String... lines) throws Exception {
		List<String> typed = new ArrayList<>(List.of(lines));
		typed.add("client");
		return host.type("[client] RIGHT eye", typed.toArray(String[]::new));
	}

	/** Types the lines, the last a request, then the target accepts. */
	private static void accept(HostRun host, String who, String... lines) throws Exception {
		String out = host.type("[Accept]", lines);
		host.type("You swapped eyes", who + " " + HostRun.click(out, "Accept"));
	}

	/** Alice and Bob (and the given lines) at that radius and grace 2, Alice's left eye bound to Bob. */
	private HostRun bound(int radius, String... first) throws Exception {
		HostRun host = new HostRun(dir, List.of());
		List<String> typed = new ArrayList<>(List.of("join Alice", "join Bob", "/tme config set remote_chunk_radius " + radius,
				"/tme config set remote_chunk_grace 2"));
		typed.addAll(List.of(first));
		host.type("remote_chunk_grace to 2", typed.toArray(String[]::new));
		accept(host, "Bob", "Alice /tme request Bob");
		return host;
	}

	@Test
	void j16BindingsReachTheClient() throws Exception {
		try (HostRun host = new HostRun(dir, List.of())) {
			host.type("Carol joined", "join Alice", "join Bob", "join Carol", "sneak Carol on");
			accept(host, "Alice", "Bob /tme request Alice");
			accept(host, "Alice", "Carol /tme request Alice");
			has(step(host), "[client] LEFT eye: bound to Bob (LEFT eye), no remote level", "[client] RIGHT eye: bound to Carol (RIGHT eye)");
			// the next sync replaces the whole set: only the ended trade goes
			has(step(host, "Alice /tme request Bob"), "[client] LEFT eye: unbound", "[client] RIGHT eye: bound to Carol");
		}
	}

	@Test
	void j17StreamsTheSourceViewAndMovesTheTicket() throws Exception {
		try (HostRun host = bound(3, "tp Bob 320.5 64 0.5")) {
			// chunks around Bob are not loaded yet: pose and centre only
			String out = step(host, "tick");
			assertEquals(List.of(1, 1, 0), List.of(toAlice(out, "remote_entity "), toAlice(out, "remote_view_center"), toAlice(out, CHUNK)), out);
			out = step(host, "tick 2");
			assertEquals(49, toAlice(out, CHUNK), out);
			has(out, LEFT + "minecraft:overworld chunks=49 lit=49 center=[20, 0] entities=1 source=Bob@(320.50, 64.00, 0.50)");
			// chunk 23 is three from Bob: only the region ticket keeps it
			has(step(host, "setblock 370 63 0 minecraft:stone"), "[host] setblock done");
			out = step(host, "spawn minecraft:pig 325 64 5", "tick");
			assertEquals(List.of(1, 1, 0), List.of(toAlice(out, "remote_entity "), toAlice(out, "remote_entity_spawn"), toAlice(out, "remote_view_center")), out);
			out = step(host, "tick");
			assertEquals(List.of(1, 0), List.of(toAlice(out, "remote_entity_move"), toAlice(out, "remote_entity_spawn")), out);
			out = step(host, "tp Bob 640.5 64 0.5", "tick");
			assertEquals(List.of(1, 1, 0), List.of(toAlice(out, "remote_view_center"), toAlice(out, "remote_entity_remove"), toAlice(out, "remote_entity_move")), out);
			has(out, "center=[40, 0] entities=1 source=Bob@(640.50, 64.00, 0.50)");
			has(step(host, "tick", "setblock 370 63 0 minecraft:stone"), "[host] setblock failed");
		}
	}

	@Test
	void j18ResendsChangedAndLateChunks() throws Exception {
		try (HostRun host = bound(1)) {
			step(host, "tick 2");
			String out = step(host, "setblock 0 63 0 minecraft:stone", "tick");
			assertEquals(1, toAlice(out, CHUNK), out);
			has(out, "source=Bob@(0.50, 64.00, 0.50) ground=minecraft:stone");
			// a changed chunk nobody streams goes to nobody
			out = step(host, "setblock 40 63 0 minecraft:stone", "tick");
			assertTrue(out.contains("setblock done") && !out.contains(CHUNK), out);
			out = step(host, "tp Bob 500.5 64 0.5", "tick");
			assertEquals(0, toAlice(out, CHUNK), out);
			has(out, "ground=?");
			out = step(host, "tick");
			assertEquals(9, toAlice(out, CHUNK), out);
			has(out, "source=Bob@(500.50, 64.00, 0.50) ground=minecraft:grass_block");
		}
	}

	@Test
	void j19OneRemoteLevelPerEye() throws Exception {
		try (HostRun host = bound(1, "join Carol minecraft:the_nether")) {
			accept(host, "Carol", "sneak Alice on", "Alice /tme request Carol");
			String nether = "[client] RIGHT eye: bound to Carol (RIGHT eye), remote level minecraft:the_nether chunks=9 lit=9 center=[0, 0] entities=";
			String carol = " source=Carol@(0.50, 64.00, 0.50) ground=minecraft:netherrack";
			has(step(host, "tick 2"), LEFT + "minecraft:overworld chunks=9 lit=9 center=[0, 0] entities=2 source=Bob@(0.50, 64.00, 0.50) ground=minecraft:grass_block",
					nether + 1 + carol);
			has(step(host, "spawn minecraft:pig 5 64 5", "tick"), "entities=3 source=Bob");
			has(step(host, "tp Bob 24.5 64 0.5", "tick"), "chunks=12 lit=12 center=[1, 0] entities=3 source=Bob@(24.50, 64.00, 0.50)");
			has(step(host, "tick 2"), "chunks=9 lit=9 center=[1, 0] entities=3 source=Bob@(24.50");
			// the overworld tears down first: its clear drops the context, then the nether builds one
			has(step(host, "tp Bob 8 64 8 minecraft:the_nether", "tick 2"),
					LEFT + "minecraft:the_nether chunks=9 lit=9 center=[0, 0] entities=2 source=Bob@(8.00, 64.00, 8.00) ground=minecraft:netherrack", nether + 2 + carol);
			// the overworld rebuilds the context before the nether's clear arrives, which is stale
			has(step(host, "tp Bob 8 64 8 minecraft:overworld", "tick"),
					LEFT + "minecraft:overworld chunks=9 lit=9 center=[0, 0] entities=3 source=Bob@(8.00, 64.00, 8.00) ground=minecraft:grass_block", nether + 1 + carol);
		}
	}

	@Test
	void ownChunkFirstAndGraceBeforeUnload() throws Exception {
		try (HostRun host = bound(1, "tick 2", "setblock 3 64 3 minecraft:stone", "tick")) {
			// the edited chunk under Bob has the largest payload: it must come first
			Matcher m = Pattern.compile(Pattern.quote(TO_ALICE + CHUNK) + "(\\d+)").matcher(step(host, "tick"));
			List<Integer> sizes = new ArrayList<>();
			while (m.find()) sizes.add(Integer.parseInt(m.group(1)));
			assertEquals(9, sizes.size());
			assertTrue(sizes.subList(1, 9).stream().allMatch(s -> s < sizes.get(0)), sizes.toString());
			String out = step(host, "tp Bob 24.5 64 0.5", "tick");
			assertEquals(List.of(3, 0), List.of(toAlice(out, CHUNK), toAlice(out, UNLOAD)), out);
			// back within the grace: nothing resent, and the far column stays two more ticks
			out = step(host, "tp Bob 0.5 64 0.5", "tick") + step(host, "tick");
			assertEquals(List.of(0, 0), List.of(toAlice(out, CHUNK), toAlice(out, UNLOAD)), out);
			out = step(host, "tick");
			assertEquals(3, toAlice(out, UNLOAD), out);
			has(out, "chunks=9 lit=9 center=[0, 0]");
		}
	}

	@Test
	void teardownOnLevelChangeAndUnbind() throws Exception {
		try (HostRun host = bound(1, "spawn minecraft:pig 5 64 5")) {
			step(host, "tick 2");
			String out = step(host, "tp Bob 0.5 64 0.5 minecraft:the_end", "tick");
			assertEquals(List.of(9, 2, 1), List.of(toAlice(out, UNLOAD), toAlice(out, "remote_entity_remove"), toAlice(out, "remote_context_clear")), out);
			has(out, LEFT + "minecraft:the_end chunks=0 lit=0 center=[0, 0] entities=1");
			has(step(host, "tick"), LEFT + "minecraft:the_end chunks=9");
			out = step(host, "Alice /tme request Bob", "tick");
			assertEquals(List.of(9, 1), List.of(toAlice(out, UNLOAD), toAlice(out, "remote_context_clear")), out);
			has(out, "[client] LEFT eye: unbound, no remote level");
			// nothing streams afterwards
			assertEquals(0, toAlice(step(host, "tick"), "remote_"));
		}
	}
}
