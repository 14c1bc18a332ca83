// Part of the stand-in for Minecraft 1.20.1's DataFixerUpper (see README): not Mojang's code.
package com.mojang.datafixers.types;

/** A data type for data fixing; only named (the mod passes null for a block-entity type's). */
public abstract class Type<A> {
}
