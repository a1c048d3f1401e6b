/*
 * Runs the app's screens under Robolectric against real ffmpeg and ffprobe on the host. A
 * generated clip is found in the gallery, opened on the convert screen, trimmed by simulated
 * drags, converted, and checked by probing the output. openClipFromTheGallery returns the intent
 * for the convert screen, openConvertScreen builds that screen, and convert presses Done and waits
 * for the album. The static trim fields in VideoUtils carry the range from the timeline to ffmpeg.
 */
package videomedia.totalvideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import videomedia.totalvideoconverter.Activity.ConvertVideoActivity;
import videomedia.totalvideoconverter.Activity.SaveVideoActivity;
import videomedia.totalvideoconverter.Activity.VideoGalleyActivity;
import videomedia.totalvideoconverter.EditModel.View.RangeSeekBarView;
import videomedia.totalvideoconverter.Splash.SplashActivity;
import videomedia.totalvideoconverter.util.VideoUtils;

/** Gallery, convert screen with its trim timeline, ffmpeg, album, from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class ConvertFlowTest {

    private File clip;

    /** A 4 s clip made with ffmpeg in external storage; the host's retriever is given its length. */
    @Before
    public void makeClip() throws Exception {
        // Movies sits under the external storage root that the gallery walks.
        clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        // The lavfi sources give a test picture and a sine tone; -shortest stops at the shorter,
        // so both run 4 s.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=4", "-shortest", clip.getPath());
        // The shadow retriever reads no files, so the 4000 ms length the trimmer needs is
        // registered by path.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
        String out = scanner.hasNext() ? scanner.next() : "";
        // The command's output is the assertion message, so a failed ffmpeg run shows why.
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** Start card, then the gallery's entry of the clip. */
    private Intent openClipFromTheGallery() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.ivstart).performClick();
        VideoGalleyActivity gallery = Robolectric.buildActivity(VideoGalleyActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        int position = listed(gallery.getListView()).indexOf("clip.mp4");
        gallery.getListView().performItemClick(null, position, position);
        return shadowOf(gallery).getNextStartedActivity();
    }

    private ConvertVideoActivity openConvertScreen() {
        return Robolectric.buildActivity(ConvertVideoActivity.class, openClipFromTheGallery()).setup().get();
    }

    /** Done, then waits for the album to open; returns the converted file. */
    private File convert(ConvertVideoActivity screen) throws Exception {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_videodone, 0);
        // The newest dialog's Process text view is taken as the output file's path.
        String output = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Process)).getText().toString();
        // Conversion finishing shows from outside only as the next activity starting, so the test
        // waits for that.
        StartScreensTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(SaveVideoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        return new File(output);
    }

    private static String probe(File video, String entry) throws Exception {
        // nw=1:nk=1 drops the section wrapper and the key, so only the bare value is printed.
        return run("ffprobe", "-v", "error", "-show_entries", "format=" + entry, "-of", "default=nw=1:nk=1", video.getPath()).trim();
    }

    @Test
    public void galleryListsTheClipAndOpensItForConversion() {
        Intent intent = openClipFromTheGallery();
        assertEquals(ConvertVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), intent.getStringExtra("videopath"));
    }

    @Test
    public void convertScreenOpensWithTimelineAndOneChoiceOfSixFormats() {
        ConvertVideoActivity screen = openConvertScreen();
        assertEquals("Total Video Converter", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        assertTrue(((ViewGroup) screen.findViewById(R.id.adView)).getChildCount() > 0);

        RadioGroup formats = screen.findViewById(R.id.myRadioGroup);
        RadioGroup codecs = screen.findViewById(R.id.myRadioGroup2);
        ((RadioButton) screen.findViewById(R.id.rbflv)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.rbmkv)).setChecked(true);
        // After rbmkv is checked, the first group must have nothing checked, so one format is
        // chosen across both groups.
        assertEquals(-1, formats.getCheckedRadioButtonId());
        ((RadioButton) screen.findViewById(R.id.rbAvi)).setChecked(true);
        assertEquals(-1, codecs.getCheckedRadioButtonId());

        ((Toolbar) screen.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void convertsWithEachFormatButtonAndTheAlbumListsThem() throws Exception {
        int[] buttons = {R.id.rbAvi, R.id.rb3gp, R.id.rbflv, R.id.rbmov, R.id.rbwmv, R.id.rbmkv};
        // ffprobe names the wmv output asf and the mkv output matroska. The check uses contains
        // because mov and 3gp probe as one combined name that lists both.
        String[] containers = {"avi", "3gp", "flv", "mov", "asf", "matroska"};
        String[] names = new String[6];
        for (int n = 0; n < 6; n++) {
            ConvertVideoActivity screen = openConvertScreen();
            ((RadioButton) screen.findViewById(buttons[n])).setChecked(true);
            File output = convert(screen);
            assertTrue(probe(output, "format_name"), probe(output, "format_name").contains(containers[n]));
            // Every output must keep the clip's full 4 s, within 0.3 s.
            assertEquals(4.0, Double.parseDouble(probe(output, "duration")), 0.3);
            names[n] = output.getName();
            Thread.sleep(1000);
        }
        SaveVideoActivity album = Robolectric.buildActivity(SaveVideoActivity.class).setup().get();
        assertTrue(listed(album.getListView()).containsAll(Arrays.asList(names)));
        // Every file in the album folder, not just these six, must start with Vid_.
        assertTrue(listed(album.getListView()).stream().allMatch(name -> name.toString().startsWith("Vid_")));
    }

    private static List<Object> listed(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int n = 0; n < list.getCount(); n++) {
            items.add(list.getAdapter().getItem(n));
        }
        return items;
    }

    @Test
    public void draggingTheTimelineSetsTheRangeThatIsConverted() throws Exception {
        ConvertVideoActivity screen = openConvertScreen();
        ViewGroup trimmer = screen.findViewById(R.id.timeLine);
        TextView information = (TextView) trimmer.getChildAt(1);
        // Before any drag, the text shows the whole 4 s clip as set by the reset.
        assertEquals("00:00 - 00:04 (00:04)", information.getText().toString());
        // The trimmer's first child is the timeline frame, whose first child holds the frame
        // images.
        ViewGroup frames = (ViewGroup) ((ViewGroup) trimmer.getChildAt(0)).getChildAt(0);
        // Frames are added asynchronously, so the test waits until all eight are in.
        StartScreensTest.waitFor(() -> frames.getChildCount() == 8);

        RangeSeekBarView range = (RangeSeekBarView) ((ViewGroup) trimmer.getChildAt(0)).getChildAt(1);
        // Down at x=0 gives 0, below the midpoint 50, so the start thumb is picked and moved to
        // 25.
        drag(range, 0, range.getWidth() / 4f);
        // Down at the right edge gives 100, above the new midpoint 62.5, so the end thumb moves to
        // 75; 25 to 75 of 4 s is 1 s to 3 s.
        drag(range, range.getWidth(), range.getWidth() * 3 / 4f);
        assertEquals("00:01 - 00:03 (00:02)", information.getText().toString());
        assertEquals(1f, VideoUtils.trimStart, 0.01);
        assertEquals(2f, VideoUtils.trimDuration, 0.01);

        ((RadioButton) screen.findViewById(R.id.rbmkv)).setChecked(true);
        // The converted file must last about 2 s, the length of the dragged range.
        assertEquals(2.0, Double.parseDouble(probe(convert(screen), "duration")), 0.3);
    }

    private static void drag(View view, float from, float to) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // obtain takes down time, event time, action, x, y and meta state; down goes at from,
            // move and up go at to, all at y=10.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? from : to, 10, 0));
        }
    }
}
