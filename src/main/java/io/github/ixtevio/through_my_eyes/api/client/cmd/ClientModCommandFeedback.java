/*
 * Callback through which client commands report success or failure messages to their source.
 */
package io.github.ixtevio.through_my_eyes.api.client.cmd;

import net.minecraft.network.chat.Component;

public interface ClientModCommandFeedback<T> {
	void success(T source, Component message);

	void failure(T source, Component message);
}
