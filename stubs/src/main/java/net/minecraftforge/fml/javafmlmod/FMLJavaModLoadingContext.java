// Stand-in for Forge's FMLJavaModLoadingContext: handed to the mod's constructor; the mod uses none of it.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}
