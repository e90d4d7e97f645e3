// Stand-in for Minecraft's CommandBuildContext: what command arguments may look up; the mod's command takes none.
package net.minecraft.commands;

public interface CommandBuildContext {
}
