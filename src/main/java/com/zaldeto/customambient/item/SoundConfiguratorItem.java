/*
 * Lets a player link the item to a Sound Player block and then mark box zones on it with two block
 * clicks. All of its state lives in the stack's tag under LinkedPos, Pos1 and Mode. Linking is not
 * limited to one side, while corner picking runs only on the client, which sends the finished box
 * to the server as a PacketSyncWandArea. Clearing a selection and the tooltip read the same keys,
 * so renaming a key means changing all three methods.
 */
package com.zaldeto.customambient.item;

import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.network.ModMessages;
import com.zaldeto.customambient.network.PacketSyncWandArea;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoundConfiguratorItem extends Item {

    public SoundConfiguratorItem(Properties properties) {
        super(properties);
    }

    // Shift + ПКМ в воздух - Отменить выделение
    @Override
    public @NotNull InteractionResultHolder<ItemStack> m_7203_(@NotNull Level level, Player player, @NotNull InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Pos1 is dropped only when m_6144_ holds and a corner is pending; LinkedPos and Mode
        // stay, so the next click starts a fresh selection for the same block.
        if (player.m_6144_()) {
            CompoundTag tag = stack.m_41784_();
            if (tag.m_128441_("Pos1")) {
                tag.m_128473_("Pos1");
                // The tag edit happens whatever f_46443_ is, but the message is sent only when it
                // is set.
                if (level.f_46443_) {
                    player.m_5661_(Component.m_237115_("item.customambient.sound_configurator.selection_cancelled"), true);
                }
                return InteractionResultHolder.m_19090_(stack);
            }
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public @NotNull InteractionResult m_6225_(@NotNull UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clickedPos = context.m_8083_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();

        // Without a player there is nothing to message or check, so the click reports SUCCESS and
        // leaves the tag untouched.
        if (player == null) return InteractionResult.SUCCESS;

        CompoundTag tag = stack.m_41784_();

        // Shift + Click on block = Link
        if (player.m_6144_() && level.m_7702_(clickedPos) instanceof SoundPlayerBlockEntity) {
            // This runs before the client-only gate, so LinkedPos is written whatever f_46443_ is;
            // it replaces any earlier link but keeps a pending Pos1, which then pairs with a
            // corner for the new block.
            tag.m_128356_("LinkedPos", clickedPos.m_121878_());
            if (level.f_46443_) {
                player.m_5661_(Component.m_237110_("item.customambient.sound_configurator.linked",
                    clickedPos.m_123341_(), clickedPos.m_123342_(), clickedPos.m_123343_()), true);
            }
            return InteractionResult.SUCCESS;
        }

        // Работа выполняется только на клиенте для детекции Pos1/Pos2
        if (!level.f_46443_) return InteractionResult.SUCCESS;

        // A missing link and a link whose block is no longer a SoundPlayerBlockEntity give the
        // same no_link message, and the stale LinkedPos is kept.
        if (!tag.m_128441_("LinkedPos")) {
            player.m_5661_(Component.m_237115_("item.customambient.sound_configurator.no_link"), true);
            return InteractionResult.SUCCESS;
        }

        BlockPos linkedPos = BlockPos.m_122022_(tag.m_128454_("LinkedPos"));
        if (!(level.m_7702_(linkedPos) instanceof SoundPlayerBlockEntity)) {
            player.m_5661_(Component.m_237115_("item.customambient.sound_configurator.no_link"), true);
            return InteractionResult.SUCCESS;
        }

        // This level-2 check only decides what the client sends; PacketSyncWandArea.handle repeats
        // the permission and edit-distance checks through NetworkSecurity.
        if (!player.m_20310_(2)) {
            player.m_5661_(Component.m_237115_("item.customambient.sound_configurator.no_permission"), true);
            return InteractionResult.SUCCESS;
        }

        // Mode 1 selects removal; any other stored value adds the area.
        int mode = tag.m_128451_("Mode");
        boolean remove = (mode == 1);

        if (!tag.m_128441_("Pos1")) {
            // Фиксируем Pos1
            tag.m_128356_("Pos1", clickedPos.m_121878_());
            player.m_5661_(Component.m_237110_("item.customambient.sound_configurator.pos1_set",
                clickedPos.m_123341_(), clickedPos.m_123342_(), clickedPos.m_123343_()), true);
        } else {
            // Фиксируем Pos2 и формируем AABB
            BlockPos pos1 = BlockPos.m_122022_(tag.m_128454_("Pos1"));
            // Each max is one above the larger coordinate so the box covers whole blocks: corners
            // (5,64,-3) and (2,70,1) give min (2,64,-3) and max (6,71,2), a 4x7x5 block box.
            int minX = Math.min(pos1.m_123341_(), clickedPos.m_123341_());
            int minY = Math.min(pos1.m_123342_(), clickedPos.m_123342_());
            int minZ = Math.min(pos1.m_123343_(), clickedPos.m_123343_());
            int maxX = Math.max(pos1.m_123341_(), clickedPos.m_123341_()) + 1;
            int maxY = Math.max(pos1.m_123342_(), clickedPos.m_123342_()) + 1;
            int maxZ = Math.max(pos1.m_123343_(), clickedPos.m_123343_()) + 1;

            AABB area = new AABB(minX, minY, minZ, maxX, maxY, maxZ);

            // Pos1 is cleared before sending, so each pair of corner clicks sends one packet and
            // the next click starts a new selection.
            tag.m_128473_("Pos1");

            // Отправляем пакет на сервер
            ModMessages.sendToServer(new PacketSyncWandArea(linkedPos, area, remove));

            // The message subtracts the 1 again and shows inclusive block corners, (2,64,-3) to
            // (5,70,1) in the example above.
            if (remove) {
                player.m_5661_(Component.m_237110_("item.customambient.sound_configurator.area_removed",
                    minX, minY, minZ, maxX - 1, maxY - 1, maxZ - 1), true);
            } else {
                player.m_5661_(Component.m_237110_("item.customambient.sound_configurator.area_added",
                    minX, minY, minZ, maxX - 1, maxY - 1, maxZ - 1), true);
            }
        }

        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_7373_(@NotNull ItemStack stack, @Nullable Level level, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        // Mode 0 shows the add text and any other value the remove text; LinkedPos shows green
        // coordinates or a red unlinked line, and a pending Pos1 is listed in aqua.
        CompoundTag tag = stack.m_41784_();
        int mode = tag.m_128451_("Mode");
        String modeKey = mode == 0
            ? "item.customambient.sound_configurator.tooltip_mode_add"
            : "item.customambient.sound_configurator.tooltip_mode_remove";
        tooltip.add(Component.m_237115_(modeKey).m_130940_(ChatFormatting.YELLOW));

        if (tag.m_128441_("LinkedPos")) {
            BlockPos pos = BlockPos.m_122022_(tag.m_128454_("LinkedPos"));
            tooltip.add(Component.m_237110_("item.customambient.sound_configurator.tooltip_linked",
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_130940_(ChatFormatting.GREEN));
        } else {
            tooltip.add(Component.m_237115_("item.customambient.sound_configurator.tooltip_unlinked").m_130940_(ChatFormatting.RED));
        }

        if (tag.m_128441_("Pos1")) {
            BlockPos pos = BlockPos.m_122022_(tag.m_128454_("Pos1"));
            tooltip.add(Component.m_237110_("item.customambient.sound_configurator.tooltip_pos1",
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_130940_(ChatFormatting.AQUA));
        }

        tooltip.add(Component.m_237115_("item.customambient.sound_configurator.tooltip_usage").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.customambient.sound_configurator.tooltip_undo").m_130940_(ChatFormatting.GRAY));

        tooltip.add(Component.m_237115_("item.customambient.sound_configurator.tooltip_ops_only").m_130940_(ChatFormatting.DARK_GRAY));

        super.m_7373_(stack, level, tooltip, flag);
    }

}
