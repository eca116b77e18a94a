// Stand-in for ItemStack (Minecraft 1.21.1): an item with its own component values.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) {
        this.item = item;
        components = item == null ? new HashMap<>() : new HashMap<>(item.components);
    }

    /**
     * No count is kept, so only a null item is empty; Minecraft also treats air or a count of zero
     * or less as empty.
     */
    public boolean isEmpty() {
        return item == null;
    }

    public boolean is(Item item) {
        return this.item == item;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    public Component getHoverName() {
        return Component.translatable(item.getDescriptionId());
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        item.appendHoverText(this, context, lines, flag);
        return lines;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        return item.use(level, player, usedHand);
    }
}
