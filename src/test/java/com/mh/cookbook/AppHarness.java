package com.mh.cookbook;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.model.parse.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.SupportFragment;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

/** Test helper: starts the launcher as the app does and waits for background work. */
public final class AppHarness {
    static MainActivity current;

    /** Builds the launcher through the real manifest and App; the previous test's one stops hearing events. */
    public static MainActivity launch() {
        if (current != null && EventBus.getDefault().isRegistered(current)) EventBus.getDefault().unregister(current);
        current = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return current;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, failing after 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's fragment shown on top of the launcher's container (Glide's own fragment is skipped). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(MainActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && !f.isHidden()) return (T) f;
        }
        return null;
    }

    static URL online;

    /** Points Parse at a closed port, as with no network and retrying at once, or back at the server. */
    public static void offline(boolean off) throws Exception {
        Field server = Class.forName("com.parse.ParseRESTCommand").getDeclaredField("server");
        server.setAccessible(true);
        if (off) online = (URL) server.get(null);
        server.set(null, off ? new URL("http://127.0.0.1:1/parse/") : online);
        Method delay = Class.forName("com.parse.ParseRequest").getMethod("setDefaultInitialRetryDelay", long.class);
        delay.setAccessible(true);
        delay.invoke(null, 1L);
    }

    /** Sets the remote Config state: null (not loaded, ads shown), or an empty Config (ads off). */
    public static void setConfig(Config config) {
        try {
            Field field = ConfigMgr.class.getDeclaredField("config");
            field.setAccessible(true);
            field.set(ConfigMgr.getInstance(), config);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
