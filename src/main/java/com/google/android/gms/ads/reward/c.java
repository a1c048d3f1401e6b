/*
 * A callback interface with seven methods, one taking an int code and one an a_2 item.
 */
package com.google.android.gms.ads.reward;

public interface c{
    void a(int code);
    void a(a_2 item);
    void b();
    void c();
    void e();
    void p_();
    void q_();
}
