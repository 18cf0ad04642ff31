// Stand-in for Minecraft 1.20.1 (the game is not available here): a player: position, look, sneaking, held stacks, permission level and the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player {
    private final Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 look = new Vec3(0, 0, 1);
    private boolean sneaking;
    private ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_;
    protected int permissionLevel;
    /** Host-readable: every message shown to this player, with whether it went to the action bar. */
    public final List<Component> messages = new ArrayList<>();
    /** Host-only: the menu this side has open. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level) { this.level = level; }

    public Level m_9236_() { return level; }
    public Vec3 m_20182_() { return position; }
    public Vec3 m_20154_() { return look; }
    public boolean m_6144_() { return sneaking; }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }
    public ItemStack m_21205_() { return mainHand; }
    public ItemStack m_21206_() { return offHand; }
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    /** Host-only setters. */
    public void setPos(Vec3 pos) { position = pos; }
    public void setLook(Vec3 dir) { look = dir.m_82541_(); }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }
    public void setPermissionLevel(int level) { permissionLevel = level; }
}
