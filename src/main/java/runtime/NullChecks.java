package runtime;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's null checks as the compiled code calls them; each hands on to kotlin.jvm.internal.Intrinsics.
 */
public final class NullChecks {
    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpression(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
