/*
 * Builds an ffmpeg command line from the shared trim fields and runs the binary installed under
 * FfmpegInstaller.ffmpegDir, blocking until it exits. Each public method is one output format;
 * only 3gp adds codec flags, and the rest leave codec choice to ffmpeg.
 */
package videomedia.totalvideoconverter.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videomedia.totalvideoconverter.utils.FfmpegInstaller;

/**
 * Converts videos with the installed ffmpeg into the output folder rootPath + folderName. Each
 * conversion takes the part of the input that starts at trimStart and lasts trimDuration.
 */
public class VideoUtils {

    /**
     * Read once when the class loads; external storage is not looked up again.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String folderName = "/TotalVideoConverter";

    /**
     * The range to convert, in seconds.
     */
    public static float trimStart, trimEnd, trimDuration;

    public static void convertToAvi(String inputPath, String outputPath) {
        convert(inputPath, outputPath);
    }

    public static void convertTo3gp(String inputPath, String outputPath) {
        // Debian's ffmpeg lacks the default 3gp audio encoder, amr_nb.
        convert(inputPath, outputPath, "-c:v", "mpeg4", "-c:a", "aac");
    }

    public static void convertToFlv(String inputPath, String outputPath) {
        convert(inputPath, outputPath);
    }

    public static void convertToMov(String inputPath, String outputPath) {
        convert(inputPath, outputPath);
    }

    public static void convertToWmv(String inputPath, String outputPath) {
        convert(inputPath, outputPath);
    }

    public static void convertToMkv(String inputPath, String outputPath) {
        convert(inputPath, outputPath);
    }

    /**
     * Runs ffmpeg, which picks the container from the output's extension, and returns when it
     * has finished.
     */
    private static void convert(String inputPath, String outputPath, String... codecs) {
        new File(outputPath).getParentFile().mkdirs();
        // Seek and length go before -i, so they apply to the input; trimStart 1 and trimDuration 2
        // give -ss 1.0 -t 2.0.
        List<String> command = new ArrayList<String>(Arrays.asList(FfmpegInstaller.ffmpegDir + "/ffmpeg", "-y",
                "-ss", String.valueOf(trimStart), "-t", String.valueOf(trimDuration), "-i", inputPath));
        // Codec flags land between the input and the output path, where ffmpeg applies them to the
        // output.
        command.addAll(Arrays.asList(codecs));
        command.add(outputPath);
        try {
            // Merging stderr into stdout lets the one loop below drain everything ffmpeg prints.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream log = process.getInputStream();
            byte[] buffer = new byte[8192];
            while (log.read(buffer) != -1) {
                // Read to the end so ffmpeg never waits on a full pipe.
            }
            // Blocks the calling thread until ffmpeg exits, so callers should run this off the
            // main thread.
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e("VideoUtils", "ffmpeg failed on " + inputPath, e);
        }
    }
}
