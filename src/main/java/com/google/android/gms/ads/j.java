/*
 * Holds a delegate of type bed and a callbacks object, both guarded by one lock, so either one can
 * be set first. Callbacks set before any delegate exists are stored, and setting a delegate later
 * replays them to it.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.ae;
import com.google.android.gms.internal.bed;
import com.google.android.gms.internal.bfc;
import com.google.android.gms.internal.btc;
import com.google.android.gms.internal.sw;

@btc
public final class j {
    /**
     * The lock for b and c; every read and write of them happens inside synchronized on this
     * object.
     */
    private final Object a = new Object();
    private bed b;
    private a_2 c;

    public final void a(a_2 callbacks) {
        ae.a(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.a) {
            this.c = callbacks;
            // The callbacks are stored even without a delegate, so they can be forwarded once
            // a(bed) supplies one.
            if (this.b != null) {
                try {
                    this.b.a(new bfc(callbacks));
                } catch (RemoteException e) {
                    sw.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    public final boolean b() {
        boolean z;
        synchronized (this.a) {
            z = this.b != null;
        }
        return z;
    }

    public final bed a() {
        bed delegate;
        synchronized (this.a) {
            delegate = this.b;
        }
        return delegate;
    }

    public final void a(bed delegate) {
        synchronized (this.a) {
            this.b = delegate;
            // a(this.c) takes the same lock again while it is held, which Java monitors allow
            // because they are reentrant.
            if (this.c != null) {
                a(this.c);
            }
        }
    }

    /**
     * Every method here has an empty body, so subclasses override only the events they need.
     */
    public static class a_2 {
        public void a() {
        }

        public void a(boolean z) {
        }

        public void b() {
        }

        public void c() {
        }

        public void d() {
        }
    }
}
