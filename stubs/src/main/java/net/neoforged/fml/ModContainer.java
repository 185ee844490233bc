// Stand-in for FML's ModContainer: the loader's handle on one mod, passed to the @Mod constructor.
package net.neoforged.fml;

public abstract class ModContainer {
}
