package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.login.LoginManager;
import com.vungle.publisher.VunglePub;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests: starts AppActivity as the program does, with the singletons that an earlier
 * test in this JVM left reset, and plays the C++ game's side through Natives.
 */
public abstract class Game {
    protected ActivityController<AppActivity> app;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        for (Class<?> manager : new Class<?>[] {ADManager.class, IAPManager.class, FaceBookManager.class, AnalyticsManager.class}) {
            setStatic(manager, "s_Instance", null);
        }
        setStatic(VunglePub.class, "instance", null);
        LoginManager.getInstance().logOut();
        app = Robolectric.buildActivity(AppActivity.class).setup();
        activity = app.get();
        idle();
        Natives.calls.clear();
    }

    @After
    public void stopApp() {
        if (!activity.isDestroyed()) {
            app.pause().stop().destroy();
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's work, also what other threads post to it, until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
