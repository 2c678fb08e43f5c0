// Stand-in for Fabric API's WorldRenderContext: the frame's matrices and vertex consumers.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_4587;
import net.minecraft.class_4597;

public record WorldRenderContext(class_4587 matrices, class_4597 consumers) {
}
