package com.zaldeto.customambient.network;

import com.zaldeto.customambient.block.entity.PlaybackMode;
import com.zaldeto.customambient.block.entity.TimeCondition;
import com.zaldeto.customambient.block.entity.WeatherCondition;
import com.zaldeto.customambient.util.PlaylistTrack;

import java.util.List;

/**
 * Settings update for a Sound Player block, carried by {@code PacketUpdateSoundPlayer}.
 */
public record BlockSettingsUpdate(List<PlaylistTrack> playlist, float volume, int fadeMode,
                                  boolean shuffleMode,
                                  TimeCondition timeCondition,
                                  WeatherCondition weatherCondition,
                                  String name,
                                  int highlightColor,
                                  PlaybackMode playbackMode) {
}
