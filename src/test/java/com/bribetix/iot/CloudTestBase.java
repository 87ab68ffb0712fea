package com.bribetix.iot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.bribetix.iot.network.okhttp.OkHttpHelper;
import com.bribetix.iot.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.CloudServer;

/**
 * Starts the cloud stand-in on a free port of this machine for each test and points the app at it.
 */
public abstract class CloudTestBase {

    public CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.start(0);
        System.setProperty(OkHttpHelper.API_BASE_SETTING, server.baseUrl());
        // FileProvider keeps the folders of the first test that shared a file; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the account in, as login does: the app keeps the stand-in's token. */
    public void signIn(String userName) {
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", server.tokenFor(userName));
    }

    /** Runs the main looper until the condition holds, as the answers of the stand-in arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
