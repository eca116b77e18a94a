/*
 * Reads and writes the mod's TOML config files, keeping each key in step with its in-memory
 * getter-setter. Loading opens a file if present, reads every known key with the current value as
 * fallback, then writes all keys back with comments, so a missing or partial file gets completed.
 * Overwrite instead backs up an existing file as .OLD and saves its loaded contents with only the
 * writer's changes.
 */
package io.github.ixtevio.through_my_eyes.impl;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import io.github.ixtevio.through_my_eyes.Constants;
import io.github.ixtevio.through_my_eyes.impl.client.ClientConfig;
import io.github.ixtevio.through_my_eyes.impl.common.ServerConfig;
import io.github.ixtevio.through_my_eyes.platform.Services;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

public class ModConfigIO {
	public static final String CLIENT_FILENAME = "through_my_eyes-client.toml";
	public static final String SERVER_FILENAME = "through_my_eyes-server.toml";

	public static void load(Path configDir) {
		// Global night-config switch, set before any config is built, so a new file lists keys in
		// the order they are set.
		Config.setInsertionOrderPreserved(true);

		// The client file is handled only on the client side; the server file is handled on both.
		if (Services.PLATFORM.isClientSide()) {
			load(configDir, CLIENT_FILENAME, ModConfigIO::configGetSetClient);
		}

		load(configDir, SERVER_FILENAME, ModConfigIO::configGetSetServer);
	}

	/**
	 * Returns null when the path is not a directory and cannot be created, e.g. because a regular
	 * file occupies it; callers then skip all file I/O.
	 */
	private static File getConfigDirectoryFrom(Path configDir) {
		File configDirectory = new File(configDir.toUri());
		if (!configDirectory.isDirectory() && !configDirectory.mkdirs()) {
			Constants.LOG.error("failed to get or create config directory");
			return null;
		}
		return configDirectory;
	}

	private static void load(Path configDir, String filename, Consumer<CommentedFileConfig> configGetterSetter) {
		if (getConfigDirectoryFrom(configDir) == null) {
			return;
		}

		Path configFilepath = configDir.resolve(filename);
		File configFile = new File(configFilepath.toUri());

		try (CommentedFileConfig config = CommentedFileConfig.builder(configFile).build()) {
			// An absent file leaves the config empty, so every lookup falls back to the in-memory
			// value and save creates the file.
			if (Files.exists(configFilepath)) {
				config.load();
			}

			configGetterSetter.accept(config);

			// Saving writes back normalized values: a stored 'TRUE' returns as 'true', a stored
			// 'yes' as 'false'.
			config.save();
		} catch (Exception e) {
			Constants.LOG.error("failed to read or write config file", e);
		}
	}

	private static void configGetSetClient(CommentedFileConfig config) {
		// Values are stored as strings; a native TOML value is read as its text, and an absent key
		// falls back to the current in-memory value.
		String debugSinglePassString = String.valueOf(config.<Object>getOrElse(
				ClientConfig.DEBUG_SINGLE_PASS.key(), String.valueOf(ClientConfig.DEBUG_SINGLE_PASS.getter().get())
		));
		// parseBoolean gives true only for 'true' in any case; any other text becomes false.
		ClientConfig.DEBUG_SINGLE_PASS.setter().accept(Boolean.parseBoolean(debugSinglePassString));
		boolean debugSinglePassValue = ClientConfig.DEBUG_SINGLE_PASS.getter().get();
		config.setComment(ClientConfig.DEBUG_SINGLE_PASS.key(), " Whether to render LEFT EYE bound view across the whole screen (perspective swap).");
		config.set(ClientConfig.DEBUG_SINGLE_PASS.key(), String.valueOf(debugSinglePassValue));
	}

	/**
	 * Each stored value is parsed with Integer.parseInt: '8' becomes 8 and is saved again as '8',
	 * while '8.5' throws and aborts the load.
	 */
	private static void configGetSetServer(CommentedFileConfig config) {
		String maxCrossDimensionBindingsString = String.valueOf(config.<Object>getOrElse(
				ServerConfig.MAX_CROSS_DIMENSION_BINDINGS.key(), String.valueOf(ServerConfig.MAX_CROSS_DIMENSION_BINDINGS.getter().get())
		));
		ServerConfig.MAX_CROSS_DIMENSION_BINDINGS.setter().accept(Integer.parseInt(maxCrossDimensionBindingsString));

		String remoteChunkRadiusString = String.valueOf(config.<Object>getOrElse(
				ServerConfig.REMOTE_CHUNK_RADIUS.key(), String.valueOf(ServerConfig.REMOTE_CHUNK_RADIUS.getter().get())
		));
		ServerConfig.REMOTE_CHUNK_RADIUS.setter().accept(Integer.parseInt(remoteChunkRadiusString));

		String remoteChunkGraceString = String.valueOf(config.<Object>getOrElse(
				ServerConfig.REMOTE_CHUNK_GRACE.key(), String.valueOf(ServerConfig.REMOTE_CHUNK_GRACE.getter().get())
		));
		ServerConfig.REMOTE_CHUNK_GRACE.setter().accept(Integer.parseInt(remoteChunkGraceString));

		String eyeRequestTimeoutSecondsString = String.valueOf(config.<Object>getOrElse(
				ServerConfig.EYE_REQUEST_TIMEOUT_SECONDS.key(), String.valueOf(ServerConfig.EYE_REQUEST_TIMEOUT_SECONDS.getter().get())
		));
		ServerConfig.EYE_REQUEST_TIMEOUT_SECONDS.setter().accept(Integer.parseInt(eyeRequestTimeoutSecondsString));

		// Values and comments are written only after all four reads succeed.
		int maxCrossDimensionBindingsValue = ServerConfig.MAX_CROSS_DIMENSION_BINDINGS.getter().get();
		config.setComment(ServerConfig.MAX_CROSS_DIMENSION_BINDINGS.key(), " The server-wide cap on bindings across dimensions; 0 blocks new ones.");
		config.set(ServerConfig.MAX_CROSS_DIMENSION_BINDINGS.key(), String.valueOf(maxCrossDimensionBindingsValue));

		int remoteChunkRadiusValue = ServerConfig.REMOTE_CHUNK_RADIUS.getter().get();
		config.setComment(ServerConfig.REMOTE_CHUNK_RADIUS.key(), " The radius of chunks to stream from remote viewpoints.");
		config.set(ServerConfig.REMOTE_CHUNK_RADIUS.key(), String.valueOf(remoteChunkRadiusValue));

		int remoteChunkGraceValue = ServerConfig.REMOTE_CHUNK_GRACE.getter().get();
		config.setComment(ServerConfig.REMOTE_CHUNK_GRACE.key(), " How long chunks from remote viewpoints should remain if not re-used.");
		config.set(ServerConfig.REMOTE_CHUNK_GRACE.key(), String.valueOf(remoteChunkGraceValue));

		int eyeRequestTimeoutSecondsValue = ServerConfig.EYE_REQUEST_TIMEOUT_SECONDS.getter().get();
		config.setComment(ServerConfig.EYE_REQUEST_TIMEOUT_SECONDS.key(), " How many seconds an eye-swap request stays open before it expires.");
		config.set(ServerConfig.EYE_REQUEST_TIMEOUT_SECONDS.key(), String.valueOf(eyeRequestTimeoutSecondsValue));
	}

	/**
	 * Loads the existing file, copies it to filename.OLD, deletes it, applies the writer to the
	 * loaded contents and saves; does nothing when no file exists.
	 */
	public static void overwrite(Path configDir, String filename, Consumer<CommentedFileConfig> writer) {
		if (getConfigDirectoryFrom(configDir) == null) {
			return;
		}

		Path configFilepath = configDir.resolve(filename);
		File configFile = new File(configFilepath.toUri());

		try (CommentedFileConfig config = CommentedFileConfig.builder(configFile).build()) {
			if (configFile.exists()) {
				config.load();
			} else {
				return;
			}

			// keep a backup of the previous file before rewriting it
			Files.copy(configFile.toPath(), configDir.resolve(filename + ".OLD"), StandardCopyOption.REPLACE_EXISTING);

			// The writer runs only after deletion succeeds; otherwise the original stays beside
			// its fresh .OLD copy, unchanged.
			if (configFile.delete()) {
				writer.accept(config);
				config.save();
			} else {
				Constants.LOG.error("failed to delete config file after copying as .OLD");
			}
		} catch (Exception e) {
			Constants.LOG.error("failed to overwrite config file", e);
		}
	}
}
