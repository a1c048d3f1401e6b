/*
 * Walks all of external storage in onCreate for files with video extensions and shows their names.
 * On a tap it sends the matching full path to ConvertVideoActivity under the key videopath.
 */
package videomedia.totalvideoconverter.Activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the video files on external storage; tapping one opens it on the convert screen.
 */
public class VideoGalleyActivity extends ListActivity {

    /**
     * Parallel to videoNames: entry n of both is the same file, so a list position also indexes
     * the path.
     */
    private final ArrayList<String> videoPaths = new ArrayList<String>();
    private final ArrayList<String> videoNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findVideos(Environment.getExternalStorageDirectory());
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, videoNames));
    }

    private void findVideos(File dir) {
        File[] files = dir.listFiles();
        // listFiles yields null for unreadable folders, which are skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findVideos(file);
            } else if (file.getName().toLowerCase().matches(".*\\.(mp4|3gp|avi|flv|mov|wmv|mkv|webm|m4v)")) {
                videoPaths.add(file.getAbsolutePath());
                videoNames.add(file.getName());
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, ConvertVideoActivity.class);
        intent.putExtra("videopath", videoPaths.get(position));
        startActivity(intent);
    }
}
