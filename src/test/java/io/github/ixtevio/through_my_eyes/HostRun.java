package io.github.ixtevio.through_my_eyes;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in host in its own JVM, started with the README's options and driven by typed lines as a
 * person would; standard output comes back, the log goes to {@code <gameDir>/stderr.log}.
 */
final class HostRun implements AutoCloseable {
	private static final String END = "[host] stopped";

	private final Process process;
	private final Writer in;
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
	private final StringBuilder all = new StringBuilder();

	/** Options starting with -D are JVM properties; the rest go to the host. */
	HostRun(Path gameDir, List<String> options) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path")));
		options.stream().filter(o -> o.startsWith("-D")).forEach(command::add);
		command.add("standin.launch.Main");
		options.stream().filter(o -> !o.startsWith("-D")).forEach(command::add);
		command.addAll(List.of("--gameDir", gameDir.toString()));
		gameDir.toFile().mkdirs();
		process = new ProcessBuilder(command).redirectError(new File(gameDir.toFile(), "stderr.log")).start();
		in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(() -> out.lines().forEach(lines::add));
		reader.setDaemon(true);
		reader.start();
	}

	/** Types the lines, then returns the output up to and including the first line containing {@code until}. */
	String type(String until, String... typed) throws Exception {
		for (String line : typed) in.write(line + "\n");
		in.flush();
		StringBuilder read = new StringBuilder();
		while (true) {
			String line = lines.poll(60, TimeUnit.SECONDS);
			if (line == null) throw new AssertionError("no line containing '" + until + "' after: " + all);
			all.append(line).append('\n');
			read.append(line).append('\n');
			if (line.contains(until)) return read.toString();
		}
	}

	/** Quits and returns everything the host printed. */
	@Override
	public void close() throws Exception {
		if (process.isAlive() && !all.toString().contains(END)) type(END, "quit");
		process.waitFor(60, TimeUnit.SECONDS);
	}

	String all() {
		return all.toString();
	}

	/** Starts the host, types the lines and quits; returns all it printed. */
	static String run(Path gameDir, List<String> options, String... typed) throws Exception {
		try (HostRun host = new HostRun(gameDir, options)) {
			List<String> withQuit = new ArrayList<>(List.of(typed));
			withQuit.add("quit");
			host.type(END, withQuit.toArray(String[]::new));
			return host.all();
		}
	}

	static String run(Path gameDir, String... typed) throws Exception {
		return run(gameDir, List.of(), typed);
	}

	/** The command of the first clickable "[<label>](<command>)" in the output, e.g. "/tme accept <id>". */
	static String click(String out, String label) {
		Matcher m = Pattern.compile(Pattern.quote("[" + label + "](") + "(/[^)]*)\\)").matcher(out);
		if (!m.find()) throw new AssertionError("no [" + label + "] in: " + out);
		return m.group(1);
	}
}
