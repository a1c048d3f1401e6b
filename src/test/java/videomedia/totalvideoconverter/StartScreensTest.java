/*
 * Drives SplashActivity and Exit_Activity under Robolectric while a local HTTP server hands out
 * the promoted-app list. Each test gets its own server and starts with the static app lists empty.
 * Tests switch the shadow network with setOnline, let waitFor run the main looper until the
 * background download has landed, and read the started intents, toasts and broadcasts back from
 * the shadows. The exit tests reach Exit_Activity through the splash's back press, so it gets the
 * splash's own intent.
 */
package videomedia.totalvideoconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import videomedia.totalvideoconverter.Activity.SaveVideoActivity;
import videomedia.totalvideoconverter.Activity.VideoGalleyActivity;
import videomedia.totalvideoconverter.Splash.AdsHelper;
import videomedia.totalvideoconverter.Splash.AppInfo;
import videomedia.totalvideoconverter.Splash.Exit_Activity;
import videomedia.totalvideoconverter.Splash.SplashActivity;
import videomedia.totalvideoconverter.utils.FfmpegInstaller;

/** The start screen and the exit screen, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * One server per test: serveApps binds it to a fresh port and stopServer shuts it down.
     */
    private HttpServer server;

    /** Serves the stand-in list of 9 promoted apps on the loopback and points the app at it. */
    @Before
    public void serveApps() throws Exception {
        // The path is resolved against the working directory, so the tests must run from the
        // project root.
        final byte[] body = Files.readAllBytes(new File("stubs/server/apps.json").toPath());
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/apps.json", exchange -> {
            // The exact body length is sent as Content-Length before the body is written; close
            // ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Requests are handled on the server's own thread, so the app's download can finish while
        // the test thread sleeps in waitFor.
        server.start();
        AdsHelper.appsUrl = "http://localhost:" + server.getAddress().getPort() + "/apps.json";
        // These static lists outlive an activity and a test; emptying them keeps a test from
        // reusing apps that an earlier test loaded.
        SplashActivity.featuredApps.clear();
        SplashActivity.moreApps.clear();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper, with its clock, until the condition holds or 15 s have passed. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 passes. That is 15 s of real sleep in 50 ms steps, which gives background
        // threads time to work, while the main looper's clock moves up to 30 s forward in 100 ms
        // steps.
        for (int n = 0; n < 300 && !condition.getAsBoolean(); n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState state = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Offline keeps the wifi entry available but disconnected, so only the connected state
        // follows the flag.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, online));
    }

    private static SplashActivity start() {
        // setup takes the activity through create, start and resume and makes it visible, so the
        // isShown checks can hold.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private SplashActivity startLoaded() throws InterruptedException {
        SplashActivity splash = start();
        GridView grid = splash.findViewById(R.id.gridView1);
        // Six is the featured share of the nine served apps; the other three go to moreApps.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        return splash;
    }

    private Exit_Activity startExit() throws InterruptedException {
        SplashActivity splash = startLoaded();
        // Robolectric only records the intent that the back press starts; building Exit_Activity
        // from it gives the exit screen whatever the splash put in it.
        splash.onBackPressed();
        return Robolectric.buildActivity(Exit_Activity.class, nextStarted(splash)).setup().get();
    }

    private static Intent nextStarted(android.app.Activity activity) {
        // Takes the next started intent off the shadow's queue, so each call sees a later start,
        // and gives null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithItsLayoutAndAds() {
        SplashActivity splash = start();
        for (int id : new int[] {R.id.ivstart, R.id.ivalbum, R.id.rate, R.id.txtpolicy, R.id.gridView1}) {
            assertTrue(splash.findViewById(id).isShown());
        }
        assertEquals(AdsHelper.bannerAd.getParent(), splash.findViewById(R.id.adviewer));
        // The splash requests the interstitial during setup, and the test expects that load to be
        // finished once setup returns.
        assertTrue(AdsHelper.interstitial.isLoaded());
    }

    @Test
    public void loadsPromotedAppsOnlineAndShowsTheSavedListOffline() throws InterruptedException {
        startLoaded();
        assertEquals(3, SplashActivity.moreApps.size());
        // The fetched lists are also saved under two keys, six entries and three, and the offline
        // checks below rely on them.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(6, SplashActivity.readSavedApps(context, "applistmain").size());
        assertEquals(3, SplashActivity.readSavedApps(context, SplashActivity.moreAppsKey).size());

        // With the in-memory list empty and no network, the grid can only come from the saved
        // list, and setup fills it with no waiting.
        SplashActivity.featuredApps.clear();
        setOnline(false);
        SplashActivity offline = start();
        assertEquals(6, ((GridView) offline.findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    @Test
    public void connectivityBroadcastLoadsTheAppsAfterFourSeconds() throws InterruptedException {
        setOnline(false);
        SplashActivity splash = start();
        GridView grid = splash.findViewById(R.id.gridView1);
        assertNull(grid.getAdapter());

        setOnline(true);
        // A device without wifi has no wifi network info.
        ConnectivityManager cm = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // The receiver runs on the main looper, which moves only in idleFor or waitFor.
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // 3900 ms after the broadcast the apps must still be missing, because the load waits four
        // seconds; waitFor then moves the clock past that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(grid.getAdapter());
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
    }

    @Test
    public void gridTapOpensTheAppOrToastsOffline() throws InterruptedException {
        SplashActivity splash = startLoaded();
        GridView grid = splash.findViewById(R.id.gridView1);
        // Clicks the third entry; the view argument is null and the id equals the position.
        grid.performItemClick(null, 2, 2);
        Intent view = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(SplashActivity.featuredApps.get(2).getLink(), view.getDataString());

        setOnline(false);
        grid.performItemClick(null, 2, 2);
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());

        // Started offline, the grid shows the saved list; a tap once online opens the tapped entry.
        SplashActivity.featuredApps.clear();
        SplashActivity saved = start();
        GridView savedGrid = saved.findViewById(R.id.gridView1);
        setOnline(true);
        savedGrid.performItemClick(null, 2, 2);
        // The link is read from the adapter because featuredApps stays empty on this start.
        assertEquals(((AppInfo) savedGrid.getAdapter().getItem(2)).getLink(), nextStarted(saved).getDataString());
    }

    @Test
    public void asksForStorageAndToastsTheAnswer() {
        SplashActivity splash = start();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // With request code 1, two granted answers give the granted toast; one denial out of two
        // is enough for the denied toast.
        splash.onRequestPermissionsResult(1, storage, new int[] {granted, granted});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        splash.onRequestPermissionsResult(1, storage, new int[] {granted, denied});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        // With both permissions granted up front, the splash asks for nothing but still creates
        // the ffmpeg directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        SplashActivity held = start();
        assertNull(shadowOf(held).getLastRequestedPermission());
        assertTrue(new File(FfmpegInstaller.ffmpegDir).isDirectory());
    }

    @Test
    public void installsTheFfmpegAssetAsAnExecutable() throws Exception {
        SplashActivity splash = start();
        File ffmpeg = new File(FfmpegInstaller.ffmpegDir, "ffmpeg");
        assertTrue(ffmpeg.canExecute());
        try (InputStream asset = splash.getAssets().open("ffmpeg")) {
            // The \\A delimiter makes Scanner return the whole asset as one token, which is
            // compared with the installed file's text.
            assertEquals(new Scanner(asset).useDelimiter("\\A").next(), new String(Files.readAllBytes(ffmpeg.toPath()), "UTF-8"));
        }
    }

    @Test
    public void startCardOpensTheGallery() {
        SplashActivity splash = start();
        splash.findViewById(R.id.ivstart).performClick();
        assertEquals(VideoGalleyActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void albumCardOpensTheAlbumAndShowsTheInterstitial() {
        SplashActivity splash = start();
        splash.findViewById(R.id.ivalbum).performClick();
        assertEquals(SaveVideoActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The interstitial no longer being loaded is how the test tells that the album click
        // showed it.
        assertFalse(AdsHelper.interstitial.isLoaded());
    }

    @Test
    public void rateOpensTheMarketOrToasts() {
        SplashActivity splash = start();
        splash.findViewById(R.id.rate).performClick();
        assertEquals(AdsHelper.marketUrl, nextStarted(splash).getDataString());

        // From here on, startActivity throws ActivityNotFoundException when no installed activity
        // handles the intent, so the app falls back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        splash.findViewById(R.id.rate).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        setOnline(false);
        splash.findViewById(R.id.rate).performClick();
        assertEquals("No Internet Conection Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyLinkOpensOnlyOnline() {
        // Granting the permissions before the start means setup makes no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = start();
        splash.findViewById(R.id.txtpolicy).performClick();
        assertEquals(AdsHelper.policyUrl, nextStarted(splash).getDataString());

        setOnline(false);
        splash.findViewById(R.id.txtpolicy).performClick();
        assertNull(nextStarted(splash));
    }

    @Test
    public void backOpensTheExitScreen() {
        SplashActivity splash = start();
        splash.onBackPressed();
        assertEquals(Exit_Activity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Opening the exit screen leaves the splash running rather than finishing.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void exitGridShowsMoreAppsOpensThemAndFallsBackToTheSavedList() throws InterruptedException {
        Exit_Activity exit = startExit();
        GridView grid = exit.findViewById(R.id.list_exit);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals(SplashActivity.moreApps.get(1).getLink(), nextStarted(exit).getDataString());

        setOnline(false);
        grid.performItemClick(null, 1, 1);
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());

        // With moreApps empty and no intent, the exit screen falls back to the three apps saved
        // when startExit loaded them earlier in this test.
        SplashActivity.moreApps.clear();
        setOnline(true);
        Exit_Activity saved = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        GridView savedGrid = saved.findViewById(R.id.list_exit);
        assertEquals(3, savedGrid.getAdapter().getCount());
        savedGrid.performItemClick(null, 1, 1);
        assertEquals(((AppInfo) savedGrid.getAdapter().getItem(1)).getLink(), nextStarted(saved).getDataString());
    }

    @Test
    public void exitRateOpensTheMakersAccountOrToasts() throws InterruptedException {
        Exit_Activity exit = startExit();
        exit.findViewById(R.id.btnRate).performClick();
        // The rate button opens the account link of the first entry in moreApps.
        assertEquals(SplashActivity.moreApps.get(0).getAccountLink(), nextStarted(exit).getDataString());

        setOnline(false);
        exit.findViewById(R.id.btnRate).performClick();
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitYesAndNoCloseAndBackStays() throws InterruptedException {
        Exit_Activity exit = startExit();
        exit.onBackPressed();
        // A back press on the exit screen is ignored, and the activity keeps running.
        assertFalse(exit.isFinishing());

        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());
        // The no button finishes the exit screen, and its first broadcast carries the ACTION_CLOSE
        // action.
        assertEquals("ACTION_CLOSE", shadowOf(exit).getBroadcastIntents().get(0).getAction());

        Exit_Activity yes = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        yes.findViewById(R.id.btnyes).performClick();
        assertTrue(yes.isFinishing());
        assertEquals(2, shadowOf(yes).getBroadcastIntents().size());
    }
}
