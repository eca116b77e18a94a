/*
 * Holds the mod id, the display name and a shared logger, which is named after the display name,
 * not the id.
 */
package io.github.ixtevio.through_my_eyes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {

    public static final String MOD_ID = "through_my_eyes";
    public static final String MOD_NAME = "Through My Eyes";

    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);
}
