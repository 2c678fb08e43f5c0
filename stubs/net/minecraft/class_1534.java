// Stand-in for Minecraft's PaintingEntity (class_1534): an entity that a blueprint holds as a manual target.
package net.minecraft;

public class class_1534 extends class_1297 {
}
