// Stand-in for Fabric API's WorldRenderEvents: the two world render stages the mod draws in.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<Stage> BEFORE_DEBUG_RENDER = new Event<>(callbacks -> context -> callbacks.forEach(c -> c.render(context)));
    public static final Event<Stage> END_MAIN = new Event<>(callbacks -> context -> callbacks.forEach(c -> c.render(context)));

    public interface Stage {
        void render(WorldRenderContext context);
    }
}
