/*
 * Unit-tests app helpers directly, without a screen, using Robolectric's application context and
 * shadows. Each test sets its own inputs through shadows or config qualifiers and checks one
 * helper's result. The tests share no state apart from the application.
 */
package com.downloader.for_.instagram.instadownload.video.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.downloader.for_.instagram.instadownload.video.TestHost;
import com.downloader.for_.instagram.instadownload.video.receiver.CompletionReceiver;
import com.downloader.for_.instagram.instadownload.video.receiver.DownloadException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/** CompletionReceiver, DownloadException and the AppUtils helpers that no screen calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void completionReceiverHandsAnyBroadcastToItsCallbackIfItHasOne() {
        // The counter is a one-element array because a lambda can only change a captured value
        // through an effectively final reference.
        final int[] calls = {0};
        new CompletionReceiver(() -> calls[0]++).onReceive(app, new Intent("any"));
        assertEquals(1, calls[0]);
        // A receiver built with a null callback must accept a broadcast without throwing.
        new CompletionReceiver(null).onReceive(app, new Intent("any"));
    }

    @Test
    public void downloadExceptionTakesItsMessageFromItsInfo() {
        DownloadException plain = new DownloadException(404, "missing");
        assertEquals("missing", plain.getMessage());
        assertEquals("missing", plain.getInfo().getMessage());
        // The two-argument constructor leaves no cause; the three-argument one must return the
        // exact IOException it was given.
        assertNull(plain.getCause());
        IOException cause = new IOException("io");
        DownloadException wrapped = new DownloadException(500, "failed", cause);
        assertEquals("failed", wrapped.getMessage());
        assertSame(cause, wrapped.getCause());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pxToDpDividesByTheDensity() {
        // The xhdpi qualifier sets the density to 2, so 100 px becomes 50 dp.
        assertEquals(50, AppUtils.pxToDp(100, app));
    }

    @Test
    public void openPlayStoreFallsBackToTheWebPageWithoutAStoreApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AppUtils.openPlayStore(activity, "a.b");
        // Robolectric does not check by default whether an activity can handle an intent, so the
        // market intent is recorded as started.
        assertEquals("market://details?id=a.b", shadowOf(app).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=a.b";
        TestHost.answer(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), "browser");
        // With checking on, starting an intent that no activity handles throws, so the market URI
        // fails and the test expects the web URL to be started instead.
        shadowOf(app).checkActivities(true);
        AppUtils.openPlayStore(activity, "a.b");
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void isOutsideVietnamReadsTheSimThenTheNetworkCountry() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // With no SIM or network country set, the result is false.
        assertFalse(AppUtils.isOutsideVietnam(app));
        phone.setSimCountryIso("VN");
        assertFalse(AppUtils.isOutsideVietnam(app));
        phone.setSimCountryIso("US");
        assertTrue(AppUtils.isOutsideVietnam(app));

        phone.setSimCountryIso("");
        phone.setNetworkCountryIso("fr");
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // With an empty SIM country, a GSM phone's network country is used, so "fr" counts as
        // outside.
        assertTrue(AppUtils.isOutsideVietnam(app));
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // The same network country on a CDMA phone gives false.
        assertFalse(AppUtils.isOutsideVietnam(app));

        phone.setSimCountryIso("us");
        ShadowBuild.setFingerprint("generic/sdk/generic");
        // A SIM country of "us" with a generic emulator fingerprint gives false.
        assertFalse(AppUtils.isOutsideVietnam(app));
    }

    @Test
    public void readStreamJoinsLinesAndDeleteRecursivelyEmptiesTheFolder() throws IOException {
        // Lines are joined with no separator, so "a\nb\n" becomes "ab".
        assertEquals("ab", AppUtils.readStream(new ByteArrayInputStream("a\nb\n".getBytes())));
        File dir = new File(app.getCacheDir(), "d");
        // The folder holds two files, so deleting it must remove its contents as well as the
        // folder.
        assertTrue(dir.mkdir() && new File(dir, "1").createNewFile() && new File(dir, "2").createNewFile());
        AppUtils.deleteRecursively(dir);
        assertFalse(dir.exists());
    }
}
