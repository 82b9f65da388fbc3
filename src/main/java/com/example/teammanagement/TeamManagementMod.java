/*
 * Entry point that wires the mod together at load time. The constructor attaches commonSetup to
 * the mod event bus, registers the item register and a COMMON config, then subscribes this
 * instance and five handler classes on the Forge event bus. commonSetup defers network and Sound
 * Attract reflection init through enqueueWork, so both run after the constructor returns. The
 * instance handlers forward command registration to TeamCommands and hand joining living entities
 * to TeamManager.
 */
package com.example.teammanagement;

import com.example.teammanagement.command.TeamCommands;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.integration.SoundAttractIntegrator;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.registry.ModItems;
import com.example.teammanagement.team.TeamCombatEvents;
import com.example.teammanagement.team.TeamGlowHighlighter;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamTargetingEvents;
import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(TeamManagementMod.MOD_ID)
public class TeamManagementMod {
    public static final String MOD_ID = "teammanagement";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TeamManagementMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::commonSetup);
        // Attaches ModItems.REGISTER to the mod bus during construction, so its entries take part
        // in that bus's registration events.
        ModItems.REGISTER.register(modBus);
        // TeamConfig.SPEC is backed by sat-team-common.toml, so values read elsewhere through
        // TeamConfig.COMMON, such as enableCoverageGoal, come from this file.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TeamConfig.SPEC, "sat-team-common.toml");

        // Register common handlers
        MinecraftForge.EVENT_BUS.register(this);
        // Passing a Class object subscribes only that class's static @SubscribeEvent methods,
        // while the register(this) call just above covers the non-static handlers of this
        // instance.
        MinecraftForge.EVENT_BUS.register(TeamManager.class);
        MinecraftForge.EVENT_BUS.register(TeamCombatEvents.class);
        MinecraftForge.EVENT_BUS.register(SoundAttractIntegrator.class);
        MinecraftForge.EVENT_BUS.register(TeamTargetingEvents.class);
        MinecraftForge.EVENT_BUS.register(TeamGlowHighlighter.class);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // Networking init
            NetworkHandler.init();

            // Sound Attract reflection init
            SoundAttractIntegrator.initReflection();
        });
    }

    // Commands
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        TeamCommands.register(event.getDispatcher());
    }

    // Hand living entities joining a server level to the team manager
    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        // The instanceof pattern both skips non-living entities and binds living; TeamManager is
        // called only when m_5776_ on the level returns false.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof LivingEntity living) {
            TeamManager.onEntityJoin(living);
        }
    }
}
