/*
 * Menu for a Sound Player block that holds the block entity and adds no item slots. The buffer
 * constructor reads a position, looks the block entity up in the player's own level and hands it
 * to the main constructor, which casts it and registers four data slots.
 */
package com.zaldeto.customambient.menu;

import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.registration.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.NotNull;

public class SoundPlayerMenu extends AbstractContainerMenu {
    private final SoundPlayerBlockEntity blockEntity;
    private final ContainerData data;

    public SoundPlayerMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()));
    }

    public SoundPlayerMenu(int id, Inventory inv, BlockEntity blockEntity) {
        super(ModMenuTypes.SOUND_PLAYER_MENU.get(), id);
        // A block entity of another type throws here; a null one passes, and m_6875_ then reports
        // the menu invalid.
        this.blockEntity = ((SoundPlayerBlockEntity) blockEntity);
        this.data = new SimpleContainerData(4);

        m_38884_(data);
    }

    public SoundPlayerBlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public @NotNull ItemStack m_7648_(@NotNull Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        return blockEntity != null && blockEntity.isStillValidFor(player);
    }
}
