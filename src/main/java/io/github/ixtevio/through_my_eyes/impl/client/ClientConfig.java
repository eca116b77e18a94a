/*
 * Holds the client-side debug flag, defaulting to true, exposed through a getter-setter keyed
 * debug_single_pass.
 */
package io.github.ixtevio.through_my_eyes.impl.client;

import io.github.ixtevio.through_my_eyes.api.common.ConfigGetterSetter;

public class ClientConfig {
	private static boolean debugSinglePass = true;
	public static ConfigGetterSetter<Boolean> DEBUG_SINGLE_PASS = new ConfigGetterSetter<>("debug_single_pass", () -> debugSinglePass, value -> debugSinglePass = value);
}
