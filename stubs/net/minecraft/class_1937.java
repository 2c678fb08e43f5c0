// Stand-in for Minecraft's World (class_1937): a flat world (stone below y 64, air above) whose
// changed blocks, entities and tick count the client and server worlds share.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1937 {
    public final Map<class_2338, class_2680> blocks;
    public final List<class_1297> entities;
    public final long[] time;
    private final boolean client;

    protected class_1937(class_1937 shared, boolean client) {
        this.blocks = shared == null ? new HashMap<>() : shared.blocks;
        this.entities = shared == null ? new ArrayList<>() : shared.entities;
        this.time = shared == null ? new long[1] : shared.time;
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }

    public long method_75260() {
        return time[0];
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) return state;
        return (pos.method_10264() < 64 ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }

    /**
     * Always returns true; Minecraft returns false when nothing changes.
     */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
        return true;
    }

    /**
     * Tests only each entity's block centre, not its bounding box as Minecraft does.
     */
    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            class_2338 pos = entity.method_24515();
            if (entity != except && box.method_1008(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5)) found.add(entity);
        }
        return found;
    }
}
