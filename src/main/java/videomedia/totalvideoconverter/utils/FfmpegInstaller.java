/*
 * Copies a stream into a file in a fixed folder and marks it executable, so VideoUtils can start
 * it with ProcessBuilder. createDir must run first, because installFiles makes no folder.
 */
package videomedia.totalvideoconverter.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the ffmpeg binary that the app ships as an asset into ffmpegDir, on external storage
 * beside the album's output folder, so the album lists none of it.
 */
public class FfmpegInstaller {

    public static String ffmpegDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.TotalVideoConverter";

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    /**
     * Copies the stream into ffmpegDir under the name files[0] and makes the copy executable.
     */
    public static void installFiles(String[] files, InputStream in) throws IOException {
        File file = new File(ffmpegDir, files[0]);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 at the end, so the > 0 test ends the loop there.
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        out.close();
        // The caller's stream is closed here too.
        in.close();
        // Without the execute bit, starting the file as a process fails.
        file.setExecutable(true);
    }

    public static void logError(Exception e) {
        Log.e("FfmpegInstaller", "Unable to install ffmpeg", e);
    }
}
