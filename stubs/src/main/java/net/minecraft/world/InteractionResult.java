// Stand-in for Minecraft's net.minecraft.world.InteractionResult (not the real one).
package net.minecraft.world;

/**
 * The game also has CONSUME_PARTIAL.
 */
public enum InteractionResult { SUCCESS, CONSUME, PASS, FAIL }
