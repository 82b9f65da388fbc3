// Stand-in for Forge's net.minecraftforge.common.MinecraftForge (not the real one): the game's event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    private MinecraftForge() {}

    public static final IEventBus EVENT_BUS = IEventBus.create();
}
