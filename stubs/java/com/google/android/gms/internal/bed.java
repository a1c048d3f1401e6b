package com.google.android.gms.internal;

import android.os.RemoteException;

/**
 * Stand-in for the Google Mobile Ads video controller delegate.
 */
public interface bed {
    void a(bfc callbacks) throws RemoteException;
}
