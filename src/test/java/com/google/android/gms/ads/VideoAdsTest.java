/*
 * Drives j and k through their methods and checks the return values, what a bed receives, and the
 * newest log line.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import com.google.android.gms.internal.bed;
import com.google.android.gms.internal.bfc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The video controller j and the video options k. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {

    @Test
    public void controllerHandsEarlierCallbacksToItsDelegateAndLogsItsRemoteException() {
        j controller = new j();
        j.a_2 callbacks = new j.a_2();
        controller.a(callbacks);
        assertFalse(controller.b());

        // Collects every bfc the bed receives, so the test can check that the first one carries
        // the callbacks set earlier.
        final List<bfc> handed = new ArrayList<>();
        controller.a((bed) handed::add);
        assertTrue(controller.b());
        assertSame(callbacks, handed.get(0).a);

        // This bed throws RemoteException, which is expected to surface only as a log line, not as
        // a thrown exception.
        controller.a((bed) wrapper -> {
            throw new RemoteException();
        });
        // ShadowLog keeps log calls in memory; the last entry is the newest.
        assertEquals("Unable to call setVideoLifecycleCallbacks on video controller.", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg);
    }

    @Test
    public void optionsBuilderSetsTheFirstFlagAndNeverTheSecond() {
        k options = new k.a_2().a(false).a();
        assertFalse(options.a());
        assertFalse(options.b());
        assertTrue(new k.a_2().a().a());
    }
}
