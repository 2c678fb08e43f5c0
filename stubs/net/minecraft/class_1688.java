// Stand-in for Minecraft's AbstractMinecartEntity (class_1688): an entity that a blueprint holds as a manual target.
package net.minecraft;

public class class_1688 extends class_1297 {
}
