/*
 * A client-only renderer for SoundPlayerBlockEntity. Its constructor keeps no state, and its
 * single override has an empty body, so nothing extra is drawn for the block entity.
 */
package com.zaldeto.customambient.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * OnlyIn limits this class to the client distribution, so server-side code must not load it.
 */
@OnlyIn(Dist.CLIENT)
public class SoundPlayerBlockRenderer implements BlockEntityRenderer<SoundPlayerBlockEntity> {

    public SoundPlayerBlockRenderer(BlockEntityRendererProvider.Context context){

    }

    /**
     * This receives the block entity, partial tick, pose, buffers and light and overlay values,
     * and returns without using them.
     */
    @Override
    public void m_6922_(SoundPlayerBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight, int packedOverlay) {
    }
}
