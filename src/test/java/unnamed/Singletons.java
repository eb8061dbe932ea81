package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Robolectric keeps static fields between tests: each test starts with fresh app-wide singletons. */
public final class Singletons {

    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
