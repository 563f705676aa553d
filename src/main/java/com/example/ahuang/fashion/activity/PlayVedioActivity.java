/*
 * Plays the video whose address arrives as the "url" intent extra in a VideoView with standard
 * playback controls, starting as soon as the activity is created; onBack closes it.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.ahuang.fashion.R;

public class PlayVedioActivity extends BaseActivity {
    private VideoView vedioView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_vedio);

        vedioView = (VideoView) findViewById(R.id.vedioView);

        // The caller must supply the "url" extra; the whole string is parsed into a Uri and handed
        // to the view unchanged.
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        Uri uri = Uri.parse(url);
        MediaController mc = new MediaController(this);
        vedioView.setMediaController(mc);

        vedioView.setVideoURI(uri);
        vedioView.start();
    }

    public void onBack(View v) {
        finish();
    }
}
