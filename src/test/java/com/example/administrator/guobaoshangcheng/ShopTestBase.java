package com.example.administrator.guobaoshangcheng;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Starts the shop stand-in and MainActivity as a user's start does, and waits for the answers,
 * which come on RxJava's threads and are delivered through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopServer shop;
    protected MainActivity activity;

    /** The stand-in with its settings file, changed by "name=value" overrides. */
    protected void startShop(String... overrides) throws IOException {
        Properties settings = ShopServer.settings();
        for (String override : overrides) {
            // A limit of 2 keeps any '=' in the value, so "a=b=c" sets a to "b=c". An override
            // without '=' throws ArrayIndexOutOfBoundsException.
            String[] pair = override.split("=", 2);
            settings.setProperty(pair[0], pair[1]);
        }
        shop = new ShopServer(settings);
    }

    protected void startApp() {
        // setup runs create through resume and visible, so the app's first requests start here.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected String loadedUrl() {
        return shadowOf(activity.mWebView).getLastLoadedUrl();
    }

    /**
     * Polls every 20 ms, idling the main looper each time so that answers posted there run. Throws
     * AssertionError after 10 s.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets answers that show nothing arrive. */
    protected static void settle() throws InterruptedException {
        // 25 rounds of 20 ms, about half a second.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void stopShop() {
        if (shop != null) {
            shop.stop();
        }
    }
}
