// Stand-in for Minecraft's SimpleNamedScreenHandlerFactory (class_747): a handler factory and a title.
package net.minecraft;

public record class_747(class_1270 factory, class_2561 name) {
}
