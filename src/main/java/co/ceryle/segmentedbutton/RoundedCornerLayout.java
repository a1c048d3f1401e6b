/*
 * A FrameLayout that clips everything its children draw to a rounded rectangle with a fixed 6dp
 * corner radius. Before each draw pass of the children, the canvas is clipped to a rounded-rect
 * path. On Lollipop and later an outline provider gives the view the same rounded shape, so the
 * outline matches the clip. The radius is computed once in init, which every constructor calls,
 * and is then shared by the clip and the outline.
 */
package co.ceryle.segmentedbutton;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

class RoundedCornerLayout extends FrameLayout{

    /**
     * Corner radius in pixels, converted from 6dp in init; both dispatchDraw and
     * RoundOutlineProvider read it.
     */
    private float cornerRadius;

    public RoundedCornerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // The dip value scales by screen density, so on a density of 2.0 the 6dp radius becomes 12
        // pixels.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                6, context.getResources().getDisplayMetrics());

        // A software layer is set because clipping to a non-rectangular path is not supported on
        // hardware-accelerated canvases on older API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new RoundOutlineProvider());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The save count is kept so that restoreToCount removes the clip after the children draw,
        // and the clip does not affect later drawing on the same canvas.
        int save = canvas.save();
        Path clipPath = new Path();
        // The rectangle is sized from the canvas, not from the view's own width and height.
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class RoundOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            // The outline uses the measured size and the same radius, so it matches the clipped
            // area.
            outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), cornerRadius);
        }

    }

}
