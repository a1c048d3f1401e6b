/*
 * Draws two thumbs with shade outside them, and turns a touch sequence into thumb moves reported
 * to a RangeSeekListener. ACTION_DOWN picks the thumb, and the later MOVE and UP events move and
 * report that same thumb through currentThumb. A listener must be set before reset or any touch,
 * as both call it unguarded.
 */
package videomedia.totalvideoconverter.EditModel.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import videomedia.totalvideoconverter.EditModel.listener.RangeSeekListener;

/**
 * Two thumbs along the width, 0 the start and 1 the end, with values from 0 to 100. The span
 * between them is the chosen range; what lies outside it is shaded.
 */
public class RangeSeekBarView extends View {

    /**
     * Index 0 is the start and index 1 the end; moves keep start at or below end.
     */
    private final float[] thumbValues = {0, 100};
    private final Paint shadePaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private final float thumbWidth;
    private RangeSeekListener listener;
    private int currentThumb;

    public RangeSeekBarView(Context context) {
        super(context);
        shadePaint.setColor(0xB0000000);
        thumbPaint.setColor(0xFFFF6F00);
        thumbWidth = 8 * getResources().getDisplayMetrics().density;
    }

    public void setRangeSeekListener(RangeSeekListener listener) {
        this.listener = listener;
    }

    public float getThumbValue(int thumb) {
        return thumbValues[thumb];
    }

    /**
     * Puts the thumbs back at both ends.
     */
    public void reset() {
        thumbValues[0] = 0;
        thumbValues[1] = 100;
        invalidate();
        listener.onRangeReset(this, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts x to a percentage of the width, clamped so a finger past either edge pins the
        // thumb at 0 or 100.
        float value = Math.max(0, Math.min(100, event.getX() * 100 / getWidth()));
        switch (event.getAction()) {
            // With thumbs at 0 and 100 the middle is 50, so a touch at 25 takes thumb 0.
            case MotionEvent.ACTION_DOWN:
                // The thumb on the finger's side of the span's middle follows it.
                currentThumb = value < (thumbValues[0] + thumbValues[1]) / 2 ? 0 : 1;
                listener.onRangeStart(this, currentThumb, thumbValues[currentThumb]);
                // Returning true on down is what makes the view receive the later move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A thumb stops at the other one.
                thumbValues[currentThumb] = currentThumb == 0 ? Math.min(value, thumbValues[1]) : Math.max(value, thumbValues[0]);
                invalidate();
                listener.onRangeMove(this, currentThumb, thumbValues[currentThumb]);
                return true;
            case MotionEvent.ACTION_UP:
                listener.onRangeEnd(this, currentThumb, thumbValues[currentThumb]);
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Maps percentages to pixels: on a 400 px view with thumbs at 25 and 75, the shade covers
        // 0 to 100 and 300 to 400.
        float start = thumbValues[0] * getWidth() / 100;
        float end = thumbValues[1] * getWidth() / 100;
        canvas.drawRect(0, 0, start, getHeight(), shadePaint);
        canvas.drawRect(end, 0, getWidth(), getHeight(), shadePaint);
        // Both thumbs are drawn inside the chosen span, the start one right of start and the end
        // one left of end.
        canvas.drawRect(start, 0, start + thumbWidth, getHeight(), thumbPaint);
        canvas.drawRect(end - thumbWidth, 0, end, getHeight(), thumbPaint);
    }
}
