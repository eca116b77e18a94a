/*
 * Tests eye-swap requests end to end through a host process. Players join, requests are typed or
 * sent by using items, and the target answers by typing the command taken from the clickable
 * Accept or Deny link. Assertions read chat, feedback, tooltip and payload lines, plus the
 * client's per-eye state printed by "client". A request made while sneaking targets the right eye,
 * otherwise the left. Requesting a partner you already share an eye with ends that trade instead
 * of asking again.
 */
package io.github.ixtevio.through_my_eyes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Eye-swap requests, accept and deny, expiry, the two items and leaving.
 */
class EyeRequestTest {
	/**
	 * This is the reply to any id that matches no open request, whether it was never sent to that
	 * player, has expired or was already answered. It is counted at the id test below.
	 */
	private static final String INVALID = "That request doesn't exist (it may have expired, or already been answered).";
	/**
	 * The binding sync payload is printed with its size. The tests tell a sync with an eye bound
	 * ("36 bytes") from an empty one ("1 bytes").
	 */
	private static final String SYNC = "through_my_eyes:sync_bindings ";

	@TempDir
	Path dir;

	/**
	 * Every part must appear, and a failure names the first missing part along with the whole
	 * output.
	 */
	private static void has(String out, String... parts) {
		for (String part : parts) assertTrue(out.contains(part), part + " not in:\n" + out);
	}

	/**
	 * The wait ends on the sender's confirmation, which comes after the target's Accept and Deny
	 * lines. The returned text therefore holds both links.
	 */
	private static String request(HostRun host, String from, String to) throws Exception {
		return host.type("request sent to " + to, from + " /tme request " + to);
	}

	/**
	 * The player types the command from the first Accept link found, so this only works when the
	 * output holds exactly the intended request.
	 */
	private static String accept(HostRun host, String who, String out) throws Exception {
		return host.type("You swapped eyes", who + " " + HostRun.click(out, "Accept"));
	}

	/**
	 * Each join waits for its own joined line, so later commands never name a player who has not
	 * arrived yet.
	 */
	private HostRun host(String... joined) throws Exception {
		HostRun host = new HostRun(dir, List.of());
		for (String name : joined) host.type("[host] " + name + " joined", "join " + name);
		return host;
	}

	@Test
	void requestSendsButtonsToTarget() throws Exception {
		String out = HostRun.run(dir, "join Alice", "join Bob", "Alice /tme request Bob");
		// The backreference \1 requires Accept and Deny to carry the same 36-character id. The
		// pattern also fixes the order: both of the target's lines come before the sender's
		// confirmation.
		assertTrue(Pattern.compile("\\[chat -> Bob] Alice wants to swap eyes with you\\.\n\\[chat -> Bob] \\[Accept]\\(/tme accept ([0-9a-f-]{36})\\)"
				+ " \\| \\[Deny]\\(/tme deny \\1\\)\n\\[chat -> Alice] Eye-swap request sent to Bob\\.").matcher(out).find(), out);
	}

	@Test
	void acceptBindsBothAndSyncs() throws Exception {
		try (HostRun host = host("Alice", "Bob")) {
			// "client" prints the LEFT eye line before the RIGHT one, so waiting for RIGHT eye
			// also collects the left eye's state.
			String out = accept(host, "Bob", request(host, "Alice", "Bob")) + host.type("RIGHT eye", "client");
			has(out, "[payload -> Alice] " + SYNC + "36 bytes", "[payload -> Bob] " + SYNC + "36 bytes", "[chat -> Alice] Bob accepted your eye-swap request.",
					"[chat -> Bob] You swapped eyes with Alice.", "LEFT eye: bound to Bob (LEFT eye)");
		}
	}

	@Test
	void denyTellsBoth() throws Exception {
		try (HostRun host = host("Alice", "Bob")) {
			String out = host.type("denied your", "Bob " + HostRun.click(request(host, "Alice", "Bob"), "Deny"));
			has(out, "[chat -> Bob] Request denied.", "[chat -> Alice] Bob denied your eye-swap request.");
		}
	}

	@Test
	void requestExpiresAfterTimeout() throws Exception {
		try (HostRun host = host("Alice", "Bob")) {
			// With a one-second timeout, a repeat request within that second is refused as still
			// pending. After sleeping two seconds, the next tick expires the request and tells
			// both players.
			host.type("Set eye_request_timeout_seconds to 1", "/tme config set eye_request_timeout_seconds 1");
			String out = request(host, "Alice", "Bob");
			has(host.type("pending", "tick", "Alice /tme request Bob"), "You already have a pending request to Bob.");
			has(host.type("The eye-swap", "sleep 2", "tick"), "[chat -> Alice] Your eye-swap request expired.", "[chat -> Bob] The eye-swap request expired.");
			// The old link is then answered as invalid.
			has(host.type("exist", "Bob " + HostRun.click(out, "Accept")), "[chat -> Bob] " + INVALID);
		}
	}

	@Test
	void scoopOnPlayerGrantsBoundEyeAndRequests() throws Exception {
		// With an empty hand, using on Bob passes and sends nothing. With the scoop, it succeeds,
		// sends a request, and the held item's tooltip becomes Scooped Eye with Bob's name.
		String out = HostRun.run(dir, "join Alice", "join Bob", "use Alice Bob", "give Alice through_my_eyes:eye_scream_scoop", "use Alice Bob", "tooltip Alice");
		has(out, "Alice used on Bob: PASS", "[chat -> Bob] Alice wants to swap eyes with you.", "[chat -> Alice] Eye-swap request sent to Bob.",
				"Alice used on Bob: SUCCESS", "[tooltip -> Alice] Scooped Eye\n[tooltip -> Alice] Bob\n");
	}

	@Test
	void scoopedEyeUseRequestsBoundPlayer() throws Exception {
		try (HostRun host = host("Alice", "Bob")) {
			String out = host.type("request sent", "give Alice through_my_eyes:eye_scream_scoop", "use Alice Bob");
			host.type("denied your", "Bob " + HostRun.click(out, "Deny"));
			// Once the first request is denied, using the held eye with no target asks Bob again.
			has(host.type("used the held item", "use Alice"), "[chat -> Bob] Alice wants to swap eyes with you.", "[chat -> Alice] Eye-swap request sent to Bob.");
		}
	}

	@Test
	void scoopedEyeTooltipShowsNameAndUuidWithShift() throws Exception {
		String out = HostRun.run(dir, "join Alice", "join Bob", "give Alice through_my_eyes:scooped_eye", "tooltip Alice",
				"give Alice through_my_eyes:eye_scream_scoop", "use Alice Bob", "tooltip Alice", "tooltip Alice shift");
		// This is the offline-mode player UUID, derived from "OfflinePlayer:" plus the name.
		String bob = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8)).toString();
		// An eye never bound shows only its title. A bound one adds the name, and shift adds the
		// UUID.
		has(out, "[tooltip -> Alice] Scooped Eye\n[host] Alice holds", "[tooltip -> Alice] Scooped Eye\n[tooltip -> Alice] Bob\n"
				+ "[tooltip -> Alice] Scooped Eye\n[tooltip -> Alice] Bob\n[tooltip -> Alice] " + bob + "\n");
	}

	@Test
	void leavingBoundPartnerEmptiesOwnersSync() throws Exception {
		try (HostRun host = host("Alice", "Bob")) {
			accept(host, "Bob", request(host, "Alice", "Bob"));
			// both eyes on Bob, then the left trade ended: the right eye still watches him
			accept(host, "Bob", host.type("request sent", "sneak Alice on", "Alice /tme request Bob"));
			// Sneaking off, a request to Bob ends the left-eye trade and leaves the right eye on
			// him.
			host.type("no longer sharing", "sneak Alice off", "Alice /tme request Bob");
			// Once Bob leaves, Alice's sync is empty and both eyes read unbound.
			has(host.type("RIGHT eye", "leave Bob", "client"), "[payload -> Alice] " + SYNC + "1 bytes", "LEFT eye: unbound", "RIGHT eye: unbound");
		}
	}

	@Test
	void requestRefusalsSneakingAndEndingTrade() throws Exception {
		try (HostRun host = host("Alice", "Bob", "Carol")) {
			String out = request(host, "Alice", "Bob");
			// A request to oneself prints no confirmation, which the final check confirms over the
			// whole run.
			has(host.type("pending", "Alice /tme request Alice", "Alice /tme request Bob"), "[chat -> Alice] You already have a pending request to Bob.");
			accept(host, "Bob", out);
			has(host.type("already bound", "Alice /tme request Carol"), "That eye is already bound to someone else - unbind it first.");
			accept(host, "Carol", host.type("request sent", "sneak Alice on", "Alice /tme request Carol"));
			has(host.type("RIGHT eye", "client"), "RIGHT eye: bound to Carol (RIGHT eye)");
			// Asking Carol again ends that trade. Alice still syncs a binding (left eye on Bob)
			// while Carol's sync is empty.
			out = host.type("RIGHT eye", "Alice /tme request Carol", "client");
			has(out, "[payload -> Alice] " + SYNC + "36 bytes", "[payload -> Carol] " + SYNC + "1 bytes", "[chat -> Alice] You and Carol are no longer sharing eyes.",
					"[chat -> Carol] Alice ended your eye trade.", "LEFT eye: bound to Bob", "RIGHT eye: unbound");
			assertFalse(host.all().contains("request sent to Alice"), host.all());
		}
	}

	@Test
	void acceptAndDenyRefuseBadIds() throws Exception {
		try (HostRun host = host("Alice", "Bob", "Carol")) {
			String out = request(host, "Alice", "Bob");
			String accept = HostRun.click(out, "Accept");
			// Worked count: Carol's Accept, Carol's Deny and the random UUID each give INVALID (4
			// split parts means 3 hits). The two "nope" ids give the not-valid message (3 parts).
			// The bare accept runs as the console and fails for want of a player.
			out = host.type("A player is required", "Carol " + accept, "Carol " + HostRun.click(out, "Deny"), "Bob /tme accept " + UUID.randomUUID(),
					"Bob /tme accept nope", "Bob /tme deny nope", accept);
			assertTrue(out.split(Pattern.quote(INVALID), -1).length == 4 && out.split("That's not a valid request id.", -1).length == 3, out);
			has(out, "[failure -> console]");
			// None of those attempts touched the request, so Bob can still accept it once. A
			// second accept finds it answered.
			host.type("You swapped eyes", "Bob " + accept);
			has(host.type("exist", "Bob " + accept), "[chat -> Bob] " + INVALID);
		}
	}

	@Test
	void crossDimensionCapAndScoopedEyeTargetElsewhere() throws Exception {
		try (HostRun host = host("Alice", "Bob")) {
			String out = host.type("request sent", "/tme config set max_cross_dimension_bindings 1", "give Alice through_my_eyes:eye_scream_scoop", "use Alice Bob");
			host.type("denied your", "Bob " + HostRun.click(out, "Deny"));
			// With Bob in the nether, using the held eye only reports that he is not available.
			has(host.type("used the held item", "tp Bob 0 64 0 minecraft:the_nether", "use Alice"), "[chat -> Alice] Bob is not available...");
			// one free slot: Alice's eye fits, Bob's does not, so neither is bound and both are told
			out = host.type("RIGHT eye", "Bob " + HostRun.click(request(host, "Alice", "Bob"), "Accept"), "client");
			// No sync payload reaches Bob, so the failed accept bound nothing on his side either.
			assertFalse(out.contains("[payload -> Bob]") || out.contains("You swapped eyes"), out);
			has(out, "[chat -> Alice] The eye swap failed", "[chat -> Bob] The eye swap failed", "LEFT eye: unbound");
			host.type("is at", "tp Bob 0 64 0 minecraft:overworld");
			// With both players back in the overworld, the cap no longer applies and the accept
			// succeeds.
			has(accept(host, "Bob", request(host, "Alice", "Bob")), "[payload -> Bob] " + SYNC + "36 bytes");
			has(host.type("used the held item", "leave Bob", "use Alice"), "[chat -> Alice] Bob is not available...");
		}
		// The log is read after the host has quit. The warning names the cap value set earlier, 1.
		has(Files.readString(dir.resolve("stderr.log")), "Bob tried to bind to Alice across dimensions, but the server-wide cap (1) is already reached.");
	}

	@Test
	void leavingDropsRequestsBindingsAndSyncsEveryWatcher() throws Exception {
		try (HostRun host = host("Alice", "Bob", "Carol")) {
			accept(host, "Bob", request(host, "Alice", "Bob"));
			accept(host, "Bob", host.type("request sent", "sneak Carol on", "Carol /tme request Bob"));
			// Carol's third request, made standing, stays open to Bob so that his leaving can be
			// shown to drop it.
			String toBob = HostRun.click(host.type("request sent", "sneak Carol off", "Carol /tme request Bob"), "Accept");
			// Both watchers receive an empty sync when their shared source leaves.
			has(host.type("Bob left", "leave Bob"), "[payload -> Alice] " + SYNC + "1 bytes", "[payload -> Carol] " + SYNC + "1 bytes");
			host.type("Bob joined", "join Bob");
			// Rejoining does not bring back the request that was dropped when Bob left.
			has(host.type("exist", "Bob " + toBob), INVALID);
			request(host, "Bob", "Alice");
			String toCarol = HostRun.click(request(host, "Alice", "Carol"), "Accept");
			// Alice leaving drops her open request to Carol, so Carol's later accept is invalid.
			has(host.type("exist", "leave Alice", "Carol " + toCarol), "[chat -> Carol] " + INVALID);
		}
	}
}
