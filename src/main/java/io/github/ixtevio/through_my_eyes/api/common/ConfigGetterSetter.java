/*
 * Pairs a config key with accessors that read and replace its current value.
 */
package io.github.ixtevio.through_my_eyes.api.common;

import java.util.function.Consumer;
import java.util.function.Supplier;

public record ConfigGetterSetter<T>(String key, Supplier<T> getter, Consumer<T> setter) {
}
