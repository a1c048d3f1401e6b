/*
 * Builds a strip of eight video frames with a RangeSeekBarView stacked on top and a text line
 * beneath, and turns thumb percentages into a trim range. setMaxDuration has to come before
 * setVideoURI, since frame times are computed from maxDuration, which stays 0 until set. Every
 * thumb drag flows through onRangeMove, which writes the static trim fields and refreshes the
 * text; a reset clears those fields to zero.
 */
package videomedia.totalvideoconverter.EditModel.Extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import videomedia.totalvideoconverter.EditModel.View.RangeSeekBarView;
import videomedia.totalvideoconverter.EditModel.listener.RangeSeekListener;
import videomedia.totalvideoconverter.EditModel.utils.DelayedPoster;
import videomedia.totalvideoconverter.EditModel.utils.TaskRunner;
import videomedia.totalvideoconverter.EditModel.utils.TimeFormatter;
import videomedia.totalvideoconverter.util.VideoUtils;

/**
 * The convert screen's trim timeline: frames of the video along its width with a RangeSeekBarView
 * over them, and the chosen start, end and length as text. The chosen range lands in VideoUtils,
 * in seconds.
 */
public class VideoEditTrimmer extends LinearLayout implements RangeSeekListener {

    /**
     * Number of frames taken per video; each gets an equal share of the strip width through layout
     * weight 1.
     */
    private static final int FRAME_COUNT = 8;

    private final LinearLayout frames;
    private final RangeSeekBarView rangeSeekBar;
    private final TextView information;
    /**
     * Video length in milliseconds; showRange and onRangeMove both work in this unit.
     */
    private float maxDuration;

    public VideoEditTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout timeline = new FrameLayout(context);
        frames = new LinearLayout(context);
        rangeSeekBar = new RangeSeekBarView(context);
        // The listener must be set here, before any setMaxDuration, because reset calls it without
        // a null check.
        rangeSeekBar.setRangeSeekListener(this);
        timeline.addView(frames, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        timeline.addView(rangeSeekBar, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The timeline is 64dp tall and both children fill it; the seek bar, added last, is drawn
        // on top and gets touches first.
        addView(timeline, LayoutParams.MATCH_PARENT, (int) (64 * getResources().getDisplayMetrics().density));
        information = new TextView(context);
        addView(information);
    }

    /**
     * Takes the video's length in seconds and starts with no range chosen.
     */
    public void setMaxDuration(float seconds) {
        maxDuration = seconds * 1000;
        // Resetting fires onRangeReset, so the text shows the full length at once.
        rangeSeekBar.reset();
    }

    /**
     * Takes frames from the middle of equal slices of the video off the main thread, and lays them
     * along the timeline on the main thread.
     */
    public void setVideoURI(final Uri uri) {
        frames.removeAllViews();
        TaskRunner.enqueue(new TaskRunner.Task("", 0L, "frames") {
            @Override
            public void doWork() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(getContext(), uri);
                    for (int n = 0; n < FRAME_COUNT; n++) {
                        // getFrameAtTime takes microseconds, hence the second times 1000; frame n
                        // sits at (2n+1)/16 of the length, so a 4000 ms video gives 0.25 s, 0.75
                        // s, up to 3.75 s.
                        final Bitmap frame = retriever.getFrameAtTime((long) (maxDuration * 1000 * (2 * n + 1) / (2 * FRAME_COUNT)));
                        DelayedPoster.postDelayed("", new Runnable() {
                            @Override
                            public void run() {
                                ImageView frameView = new ImageView(getContext());
                                frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                frameView.setImageBitmap(frame);
                                frames.addView(frameView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                            }
                        }, 0);
                    }
                    retriever.release();
                } catch (RuntimeException | IOException e) {
                    Log.e("VideoEditTrimmer", "Unable to read frames of " + uri, e);
                }
            }
        });
    }

    public void setVideoInformationVisibility(boolean visible) {
        information.setVisibility(visible ? VISIBLE : GONE);
    }

    private void showRange(float start, float end) {
        information.setText(TimeFormatter.formatTime(start) + " - " + TimeFormatter.formatTime(end)
                + " (" + TimeFormatter.formatTime(end - start) + ")");
    }

    @Override
    public void onRangeStart(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
    }

    @Override
    public void onRangeMove(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
        // Thumb values run from 0 to 100; with 4000 ms and thumbs at 25 and 75, start is 1000 and
        // end 3000, giving trimStart 1, trimEnd 3 and trimDuration 2 seconds.
        float start = maxDuration * rangeSeekBarView.getThumbValue(0) / 100;
        float end = maxDuration * rangeSeekBarView.getThumbValue(1) / 100;
        VideoUtils.trimStart = start / 1000;
        VideoUtils.trimEnd = end / 1000;
        VideoUtils.trimDuration = (end - start) / 1000;
        showRange(start, end);
    }

    @Override
    public void onRangeEnd(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
        // Recomputing on release also records a tap with no move, replacing the zeros left by a
        // reset.
        onRangeMove(rangeSeekBarView, thumb, value);
    }

    @Override
    public void onRangeReset(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
        // Clears the trim fields while the text shows 0 up to the full length.
        VideoUtils.trimStart = 0;
        VideoUtils.trimEnd = 0;
        VideoUtils.trimDuration = 0;
        showRange(0, maxDuration);
    }
}
