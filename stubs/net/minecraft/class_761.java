// Stand-in for Minecraft's WorldRenderer (class_761): collects the line gizmos drawn in the scope
// that method_75414 opens.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_761 {
    public final List<class_12180> lines = new ArrayList<>();

    public class_12180.class_12181 method_75414() {
        class_12180.collecting = lines;
        return () -> class_12180.collecting = null;
    }
}
