package com.Jalrofen.DMM.config;

/**
 * The frame format of the connected model, as MeterDataHandler last chose it.
 */
public final class ModeState {
    public static int current = 0;
}
