// Stand-in for Minecraft's wandering trader: a mob that leaves when its despawn delay runs out.
package net.minecraft.world.entity.npc.wanderingtrader;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class WanderingTrader extends Mob {
    /** Ticks until the trader leaves; 0 means it stays. */
    private int despawnDelay;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    public int getDespawnDelay() {
        return despawnDelay;
    }

    public void setDespawnDelay(int despawnDelay) {
        this.despawnDelay = despawnDelay;
    }

    @Override
    public void tick() {
        super.tick();
        if (despawnDelay > 0 && --despawnDelay == 0) discard();
    }
}
