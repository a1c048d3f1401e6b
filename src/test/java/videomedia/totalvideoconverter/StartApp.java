/*
 * Starts the launcher screen under Robolectric and waits until the promoted-app grid has a child
 * view for every adapter entry. It then prints each visible text in the window's view tree, depth
 * first in child order.
 */
package videomedia.totalvideoconverter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import videomedia.totalvideoconverter.Splash.SplashActivity;

/**
 * Not a test: README's start command runs it. Robolectric starts the launcher activity as a phone
 * would, and this prints the texts that the start screen shows, the promoted apps' names among them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GridView grid = splash.findViewById(R.id.gridView1);
        // Checking the child count as well as the adapter makes sure every entry has been laid
        // out, so each app's name is in the tree when it is printed.
        StartScreensTest.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        System.out.println("== Start screen");
        print(splash.getWindow().getDecorView());
    }

    /**
     * A TextView is printed only when isShown, which also needs every ancestor to be visible; any
     * other ViewGroup is searched child by child.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                print(((ViewGroup) view).getChildAt(n));
            }
        }
    }
}
