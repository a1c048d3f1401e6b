/*
 * An immutable pair of boolean flags, built either through the a_2 builder or copied from a zzlx.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.btc;
import com.google.android.gms.internal.zzlx;

@btc
public final class k {
    private final boolean b;
    private final boolean a;

    private k(a_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
    }

    public k(zzlx source) {
        this.a = source.a;
        this.b = source.b;
    }

    public final boolean a() {
        return this.a;
    }

    public final boolean b() {
        return this.b;
    }

    public static final class a_2 {
        /**
         * Defaults for a builder that is left untouched: a is true and b is false. Only a has a
         * setter, so a built k always has b false.
         */
        private boolean a = true;
        private boolean b = false;

        public final a_2 a(boolean value) {
            this.a = value;
            return this;
        }

        public final k a() {
            return new k(this);
        }
    }
}
