/*
 * Converts one video file into a container format the user picks, then moves on to
 * SaveVideoActivity. The source path comes from the intent extra "videopath"; onCreate reads the
 * video's duration, sets up the toolbar, timeline, ads and two radio groups that together select
 * one of six formats. The toolbar's done item calls startConversion, which fills in the static
 * trim fields of VideoUtils if they are unset and runs ConvertVideoTask. The task builds a
 * timestamped output path and shows a progress dialog on the UI thread, converts and scans the
 * file on a worker thread, and then posts finishRunnable one second later. That runnable dismisses
 * the dialog and either calls rewardedVideoAd.b() or opens the save screen directly.
 */
package videomedia.totalvideoconverter.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.i;
import com.google.android.gms.ads.j;
import com.google.android.gms.ads.k;
import com.google.android.gms.ads.reward.b;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import videomedia.totalvideoconverter.EditModel.Extra.VideoEditTrimmer;
import videomedia.totalvideoconverter.R;
import videomedia.totalvideoconverter.Splash.AdUtils;
import videomedia.totalvideoconverter.util.VideoUtils;

public class ConvertVideoActivity extends AppCompatActivity implements com.google.android.gms.ads.reward.c{

    private Uri videoUri;
    private b rewardedVideoAd;
    private RadioGroup formatGroup, secondFormatGroup;
    private RadioButton aviButton, threeGpButton, flvButton;
    private RadioButton movButton, wmvButton, mkvButton;
    private VideoEditTrimmer videoTrimmer;

    /**
     * Format code: 1 avi, 2 3gp, 3 flv, 4 mov, 5 wmv, 6 mkv. It starts at 1, so AVI is used if no
     * radio button is ever tapped.
     */
    private int selectedFormat = 1;

    private String inputPath;
    /**
     * Length in seconds from readVideoDuration, or 0 when it could not be read.
     */
    private float videoDuration;

    private Dialog progressDialog;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    Handler handler = new Handler();



    private void setupTimeline() {
        videoTrimmer = (VideoEditTrimmer) findViewById(R.id.timeLine);

        // When the layout has no timeLine view, the trimmer setup is skipped.
        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration(videoDuration);
            videoTrimmer.setVideoURI(videoUri);
            videoTrimmer.setVideoInformationVisibility(true);
        }
    }

    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {

            if(progressDialog!=null)
            {
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }

            // Removes any other queued posts of this runnable, so the save screen is opened only
            // once per post.
            handler.removeCallbacks(finishRunnable);
            openSaveVideoScreen();
        }
    };

    private void openSaveVideoScreen()
    {
        // If rewardedVideoAd.a() returns true, rewardedVideoAd.b() is called in place of starting
        // the save screen here; p_ starts it in that path.
        if (rewardedVideoAd.a()) {
            rewardedVideoAd.b();
        } else {

            Intent intent = new Intent(this, SaveVideoActivity.class);
            // CLEAR_TOP reuses an existing SaveVideoActivity in the task and closes the activities
            // above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void loadRewardedAd() {
        // A new request is issued only while rewardedVideoAd.a() returns false.
        if (!rewardedVideoAd.a()) {
            rewardedVideoAd.a("YOUR_AD_UNIT_ID",
                    new c_2.a_2().a());
        }
    }

    @Override
    public void a(com.google.android.gms.ads.reward.a_2 reward) {
    }

    @Override
    public void q_() {
    }

    // Called when the rewarded ad is dismissed: go on to the saved video and preload the next ad.
    @Override
    public void p_() {

        Intent intent = new Intent(this, SaveVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        loadRewardedAd();
    }

    @Override
    public void a(int errorCode) {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public void e() {
    }

    String getVideoPath() {
        // Returns null when the launching intent carries no "videopath" extra.
        return getIntent().getStringExtra("videopath");
    }

    void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle("Total Video Converter");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        toolbar.inflateMenu(R.menu.menu_done);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.menu_videodone) {
                    startConversion();
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    void startConversion() {

        // With no trim range chosen, convert the whole video.
        if ((VideoUtils.trimStart == 0 && VideoUtils.trimEnd == 0)) {
            // For example, with both trim fields at 0 and a 42.5 second video, this sets trimStart
            // 0, trimEnd 42.5 and trimDuration 42.5.
            VideoUtils.trimStart = 0;
            VideoUtils.trimEnd = videoDuration;
            VideoUtils.trimDuration = videoDuration;
        }

        // Conversion runs off the UI thread; the activity stays responsive while the dialog is up.
        new ConvertVideoTask().execute();
    }

    private class ConvertVideoTask extends AsyncTask<Void, Void, Void> {


        /**
         * Set in onPreExecute on the UI thread and read in doInBackground. AsyncTask makes the
         * value visible to the worker thread.
         */
        private String outputPath;

        @Override
        protected void onPreExecute() {
            // A new dialog is built for each run and kept in the activity field so finishRunnable
            // can dismiss it. It is not cancelable, so it stays up until the conversion finishes.
            progressDialog = new Dialog(ConvertVideoActivity.this, R.style.AppTheme);
            progressDialog.setContentView(R.layout.dialog_process);
            progressDialog.setCancelable(false);

            TextView pro = (TextView) progressDialog.findViewById(R.id.Process);
            // Hours (0-23), minutes, seconds, day, month and year joined by underscores, so each
            // conversion gets a distinct file name down to the second.
            String currentTimeStamp = DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString();

            // The name has the form Vid_HH_mm_ss_dd_MM_yyyy plus the extension, so two conversions
            // to the same format in the same second get the same path. For a code outside 1 to 6,
            // outputPath stays null.
            if (selectedFormat == 1) {
                outputPath = VideoUtils.rootPath + VideoUtils.folderName + "/" + "Vid_" + currentTimeStamp + ".avi";
            } else if (selectedFormat == 2) {
                outputPath = VideoUtils.rootPath + VideoUtils.folderName + "/" + "Vid_" + currentTimeStamp + ".3gp";
            } else if (selectedFormat == 3) {
                outputPath = VideoUtils.rootPath + VideoUtils.folderName + "/" + "Vid_"+ currentTimeStamp +".flv";
            } else if (selectedFormat == 4) {
                outputPath = VideoUtils.rootPath + VideoUtils.folderName + "/" + "Vid_"+ currentTimeStamp + ".mov";
            } else if (selectedFormat == 5) {
                outputPath = VideoUtils.rootPath + VideoUtils.folderName + "/" + "Vid_"+ currentTimeStamp + ".wmv";
            }  else if (selectedFormat == 6) {
                outputPath = VideoUtils.rootPath + VideoUtils.folderName + "/" + "Vid_" + currentTimeStamp + ".mkv";
            }
            pro.setText(outputPath);

            LinearLayout adhead = (LinearLayout) progressDialog.findViewById(R.id.adviewer);

            // The native ad in the dialog is set up only when AdUtils.shouldShowAds allows it.
            // Otherwise the adviewer container keeps the visibility it has in the layout.
            if (AdUtils.shouldShowAds(ConvertVideoActivity.this)) {
                adhead.setVisibility(View.VISIBLE);
                NativeExpressAdView adView = (NativeExpressAdView) progressDialog.findViewById(R.id.adView);

                // Builds a k whose first flag is true and whose second keeps its default of false.
                k videoOptions = new k.a_2()
                        .a(true)
                        .a();
                adView.setVideoOptions(videoOptions);

                // Set an AdListener for the AdView, so the Activity can take action when an ad has finished
                // loading.
                c_2 adRequest;
                final j videoController = adView.getVideoController();
                videoController.a(new j.a_2() {

                    @Override
                    public void d() {
                        super.d();
                    }
                });
                adView.setAdListener(new a_2() {
                    @Override
                    public void onAdLoaded() {
                        if (videoController.b()) {
                        }
                    }
                });

                // Load the next advertisement into the AdView.
                adRequest = new c_2.a_2().a();
                adView.a(adRequest);
            }

            // The dialog is shown only after its text and ad view are set up.
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs on the worker thread; the branch that matches selectedFormat writes the file at
            // outputPath, which the scan below then registers.
            if (selectedFormat==1) {
                VideoUtils.convertToAvi(inputPath, outputPath);

            }
                else if (selectedFormat==2) {
                VideoUtils.convertTo3gp(inputPath, outputPath);

            }
            else if (selectedFormat==3) {
                VideoUtils.convertToFlv(inputPath, outputPath);

            }
            else if (selectedFormat==4) {
                    VideoUtils.convertToMov(inputPath, outputPath);

            }
            else if (selectedFormat==5) {
                    VideoUtils.convertToWmv(inputPath, outputPath);

            }
            else if (selectedFormat==6) {
                    VideoUtils.convertToMkv(inputPath, outputPath);

            } else {
                Toast.makeText(getApplicationContext(), "Select option", Toast.LENGTH_LONG).show();
            }

            // Registers the new file with the media scanner, which infers its MIME type from the
            // extension, so other apps can see it.
            MediaScannerConnection.scanFile(ConvertVideoActivity.this, new
                    String[]{
                    outputPath
            }, null, null);
            // Both paths are printed to standard output for each run.
            System.out.println("input = " + inputPath);
            System.out.println("output = " + outputPath);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // onPostExecute runs on the UI thread; finishRunnable starts one second later through
            // the shared handler.
            handler.postDelayed(finishRunnable, 1000);

        }

    }

    /**
     * The duration metadata is in milliseconds and is divided by 1000, so "61500" gives 61.5
     * seconds. It returns 0 when inputPath is null or when an IllegalArgumentException,
     * NullPointerException or IOException is caught. Those first two are RuntimeExceptions caught
     * earlier, so the last handler's retry runs only for other runtime errors. That retry uses the
     * setDataSource overload that takes a header map, and any exception it throws is passed on to
     * the caller.
     */
    public float readVideoDuration() {
        float duration = 0;

        try {
            if(inputPath!=null) {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

                mediaMetadataRetriever.setDataSource(String.valueOf(inputPath));

                duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                        / 1000f;
                mediaMetadataRetriever.release();
            }
        } catch (IllegalArgumentException ex) {
        } catch (NullPointerException ex) {
        } catch (IOException ex) {
        } catch (RuntimeException ex) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

            mediaMetadataRetriever.setDataSource(String.valueOf(inputPath), new HashMap<String, String>());

            duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f;
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
            }
        }
        return duration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mute_video);

        // The banner container is looked up by the adView id and cast to RelativeLayout in this
        // layout.
        RelativeLayout adhead = (RelativeLayout) findViewById(R.id.adView);
        AdUtils.loadBanner(this, adhead);

        // rewardedVideoAd must be assigned before loadRewardedAd runs, because that method
        // dereferences it.
        rewardedVideoAd = i.a(this);
        rewardedVideoAd.a((com.google.android.gms.ads.reward.c) this);
        loadRewardedAd();

        // inputPath has to be read first: readVideoDuration and the Uri depend on it, and
        // setupTimeline then needs both videoDuration and videoUri.
        inputPath = getVideoPath();
        videoUri = Uri.fromFile(new File(inputPath));
        videoDuration = readVideoDuration();

        setupToolbar();
        setupTimeline();


        formatGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
        secondFormatGroup = (RadioGroup) findViewById(R.id.myRadioGroup2);
        aviButton = (RadioButton) findViewById(R.id.rbAvi);
        threeGpButton = (RadioButton) findViewById(R.id.rb3gp);
        flvButton = (RadioButton) findViewById(R.id.rbflv);
        movButton = (RadioButton) findViewById(R.id.rbmov);
        wmvButton = (RadioButton) findViewById(R.id.rbwmv);
        mkvButton = (RadioButton) findViewById(R.id.rbmkv);

        // The two groups act as one choice of six: checking a button in either group clears the
        // other group.
        formatGroup.setOnCheckedChangeListener(formatListener);
        secondFormatGroup.setOnCheckedChangeListener(secondFormatListener);
    }

    private RadioGroup.OnCheckedChangeListener formatListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId != -1) {
                // The listener is detached while the other group is cleared and attached again
                // afterwards, so the clear raises no callback. The -1 guard also ignores clear
                // events.
                secondFormatGroup.setOnCheckedChangeListener(null);
                secondFormatGroup.clearCheck();
                secondFormatGroup.setOnCheckedChangeListener(secondFormatListener);


                // This group holds codes 1 to 3; an id not listed here keeps the previous
                // selectedFormat.
                if (checkedId == R.id.rbAvi) {
                    selectedFormat = 1;

                } else if (checkedId == R.id.rb3gp) {
                    selectedFormat = 2;
                } else if (checkedId == R.id.rbflv) {
                    selectedFormat = 3;
                }
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener secondFormatListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId != -1) {
                formatGroup.setOnCheckedChangeListener(null);
                formatGroup.clearCheck();
                formatGroup.setOnCheckedChangeListener(formatListener);

                // This group holds codes 4 to 6, matching the extensions used in onPreExecute and
                // doInBackground.
                if (checkedId == R.id.rbmov) {
                    selectedFormat = 4;

                } else if (checkedId == R.id.rbwmv) {
                    selectedFormat = 5;
                } else if (checkedId == R.id.rbmkv) {
                    selectedFormat = 6;
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // Returning true shows the inflated menu.
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle callback calls the superclass first and then passes the activity to
        // rewardedVideoAd.
        rewardedVideoAd.a((Context) this);
    }

    @Override
    public void onResume() {
        super.onResume();
        rewardedVideoAd.b(this);
    }
}
