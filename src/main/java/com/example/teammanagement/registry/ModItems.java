/*
 * Sets up the mod's deferred item register under TeamManagementMod.MOD_ID, with one entry,
 * team_stick.
 */
package com.example.teammanagement.registry;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.item.TeamStickItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
	private ModItems() {
	}

	public static final DeferredRegister<Item> REGISTER = DeferredRegister.create(ForgeRegistries.ITEMS, TeamManagementMod.MOD_ID);

	/**
	 * The supplier builds a TeamStickItem with default properties only when the register itself is
	 * run.
	 */
	public static final RegistryObject<Item> TEAM_STICK = REGISTER.register("team_stick",
			() -> new TeamStickItem(new Item.Properties()));
}
