// Stand-in for DataFixerUpper's Type: a data-fixer type (no data fixing here; callers pass null).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
