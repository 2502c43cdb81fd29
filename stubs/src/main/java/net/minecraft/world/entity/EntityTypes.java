// Stand-in for Minecraft's entity types (see README: stubs/).
package net.minecraft.world.entity;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Shulker;

public final class EntityTypes {
    public static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>("armor_stand");
    public static final EntityType<Shulker> SHULKER = new EntityType<>("shulker");
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = new EntityType<>("block_display");
    /**
     * PLAYER is typed to LocalPlayer here, while Minecraft types it to Player.
     */
    public static final EntityType<LocalPlayer> PLAYER = new EntityType<>("player");

    private EntityTypes() {}
}
