// Stand-in for Minecraft's DeltaTracker (see README: stubs/); the mod takes it and reads nothing.
package net.minecraft.client;

public interface DeltaTracker {
}
