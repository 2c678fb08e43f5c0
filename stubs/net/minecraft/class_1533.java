// Stand-in for Minecraft's ItemFrameEntity (class_1533): an entity that a blueprint holds as a manual target.
package net.minecraft;

public class class_1533 extends class_1297 {
}
