package runtime;

import kotlin.jvm.internal.TypeIntrinsics;

import java.util.Map;

/** Kotlin's checked casts, for Java callers. */
public final class TypeCasts {
    private TypeCasts() {
    }

    public static Map asMutableMap(Object map) {
        return TypeIntrinsics.asMutableMap(map);
    }
}
