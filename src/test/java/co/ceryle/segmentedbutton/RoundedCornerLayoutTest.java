/*
 * Lays out a 100 by 50 px RoundedCornerLayout holding a red child. It then checks the outline
 * rectangle and radius, the colors of drawn pixels at and near a corner, and that a parent's clip
 * still limits drawing.
 */
package co.ceryle.segmentedbutton;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The layout's outline and clip round its corners by 6dp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class RoundedCornerLayoutTest {

    @Test
    public void outlineAndClipRoundTheCornersBySixDp() {
        RoundedCornerLayout layout = new RoundedCornerLayout(RuntimeEnvironment.getApplication());
        View child = new View(layout.getContext());
        child.setBackgroundColor(Color.RED);
        layout.addView(child);
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 50);

        Outline outline = new Outline();
        layout.getOutlineProvider().getOutline(layout, outline);
        Rect bounds = new Rect();
        outline.getRect(bounds);
        assertEquals(new Rect(0, 0, 100, 50), bounds);
        // 6dp at xhdpi, where density is 2, is 12 px.
        assertEquals(12f, outline.getRadius(), 0.01);

        // NATIVE graphics mode makes these pixels come from real rendering.
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        // (0,0) lies about 17 px from the corner circle's center at (12,12), beyond the 12 px
        // radius.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(50, 25));
        // (4,4) lies about 11.3 px from (12,12), just inside the radius, so it stays red.
        assertEquals(Color.RED, bitmap.getPixel(4, 4));

        // Inside a parent that clips to its left half, the right half stays undrawn.
        Bitmap clipped = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        Canvas parentCanvas = new Canvas(clipped);
        parentCanvas.clipRect(0, 0, 50, 50);
        layout.draw(parentCanvas);
        assertEquals(Color.RED, clipped.getPixel(25, 25));
        assertEquals(Color.TRANSPARENT, clipped.getPixel(75, 25));
    }
}
