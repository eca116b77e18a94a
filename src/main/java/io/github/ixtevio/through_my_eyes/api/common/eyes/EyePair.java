/*
 * Immutable left/right pair of eye bindings; set returns a new pair rather than changing this one.
 */
package io.github.ixtevio.through_my_eyes.api.common.eyes;

import java.util.LinkedList;
import java.util.List;

public record EyePair(EyeBinding left, EyeBinding right) implements Cloneable {
	public EyeBinding get(EyeSlot eyeSlot) {
		// Any slot other than LEFT, including null, selects the right binding.
		return eyeSlot == EyeSlot.LEFT ? left() : right();
	}

	public EyePair set(EyeSlot eyeSlot, EyeBinding binding) {
		return eyeSlot == EyeSlot.LEFT ? new EyePair(binding, right()) : new EyePair(left(), binding);
	}

	@Override
	public EyePair clone() {
		return new EyePair(left, right);
	}

	/**
	 * The order is always left then right.
	 */
	public List<EyeBinding> toList() {
		LinkedList<EyeBinding> list = new LinkedList<>();
		list.add(left());
		list.add(right());
		return list;
	}
}
