// Stand-in for Minecraft's VertexConsumerProvider (class_4597): a consumer per render layer.
package net.minecraft;

public interface class_4597 {
    class_4588 method_73477(class_12249 layer);
}
