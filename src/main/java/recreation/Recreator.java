/*
 * Builds, once when the class is initialized, a handler on the main looper and reflective handles
 * to Activity fields and ActivityThread methods, which are used to relaunch and stop an activity
 * by hand. If a lookup throws anything, the handle is null instead and class loading goes on, so a
 * null handle means that member wasn't found.
 */
package recreation;

import android.app.Activity;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The main handler and the framework members that kind 19 relaunches through below API 28. */
public final class Recreator {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Activity's mToken. */
    public static final Field resumedField = field("mToken");
    /** Activity's mMainThread, the ActivityThread. */
    public static final Field tokenField = field("mMainThread");
    /** ActivityThread's requestRelaunchActivity of 9 parameters (API 26 and 27). */
    public static final Method relaunchMethod = method("requestRelaunchActivity", IBinder.class,
            java.util.List.class, java.util.List.class, int.class, boolean.class,
            android.content.res.Configuration.class, android.content.res.Configuration.class,
            boolean.class, boolean.class);
    /**
     * RecreationCallbacks invokes this on the object read through tokenField, passing the
     * activity's token, false and a reason string.
     */
    public static final Method stopHook =
            method("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method pausedHook =
            method("performPauseActivity", IBinder.class, boolean.class, boolean.class, String.class);

    private Recreator() {
    }

    private static Field field(String name) {
        try {
            return accessible(Activity.class.getDeclaredField(name));
        } catch (Throwable missing) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... parameters) {
        try {
            return accessible(Class.forName("android.app.ActivityThread").getDeclaredMethod(name, parameters));
        } catch (Throwable missing) {
            return null;
        }
    }

    /**
     * Turns off access checks so that private framework members can be read and invoked, then
     * returns the same member for chaining.
     */
    private static <T extends AccessibleObject> T accessible(T member) {
        member.setAccessible(true);
        return member;
    }
}
