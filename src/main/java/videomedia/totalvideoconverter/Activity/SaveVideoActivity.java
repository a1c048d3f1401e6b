/*
 * Lists by name the files in the conversion output folder, one row each, with no tap handling.
 */
package videomedia.totalvideoconverter.Activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.io.File;

import videomedia.totalvideoconverter.util.VideoUtils;

/**
 * The album: lists the converted videos in the output folder.
 */
public class SaveVideoActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // File.list gives null when the folder is missing or unreadable, hence the empty fallback.
        String[] names = new File(VideoUtils.rootPath + VideoUtils.folderName).list();
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names != null ? names : new String[0]));
    }
}
