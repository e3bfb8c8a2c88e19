package com.downloader.for_.instagram.instadownload.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Test helpers: the app started as a device would, a loopback web server, and waiting. */
public final class TestHost {

    /** A fresh process: the image loader singleton starts uninitialised. */
    public static ActivityController<MainActivity> start() {
        // The image loader singleton outlives a test in the same JVM; destroying it makes each
        // start behave like a new process.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Makes an app of the given package answer the intent. */
    public static void answer(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(intent, info);
    }

    /** Serves the given bodies by path on 127.0.0.1; any other path is 404. */
    public static HttpServer serve(Map<String, byte[]> bodies) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // Length -1 sends a 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling before each check runs whatever the background threads posted to the main
            // thread.
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The short sleep lets background threads move on between checks.
            Thread.sleep(20);
        }
    }

    /**
     * A device with legacy storage (the app targets below 29) creates any folder under external
     * storage here; Robolectric's request takes standard folders only.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType,
                                                                         String subPath) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            // The result of mkdirs is not checked; a folder that already exists is used as is.
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }

        /** A device gives no title for a request that sets none; the shadow's cursor needs text. */
        @Override
        public CharSequence getTitle() {
            // Null becomes an empty string, while a title that is set is passed through unchanged.
            return super.getTitle() == null ? "" : super.getTitle();
        }
    }
}
