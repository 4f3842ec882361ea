/*
 * Sets the title from the "title" extra and starts the "url" extra as soon as the screen is
 * created; VideoView begins actual playback once the stream is prepared.
 */
package com.mh.cookbook.cookbook;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.VideoView;

import com.mh.cookbook.R;

/**
 * Plays the url extra under the title extra.
 */
public class VideoPlayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        TextView titleTextView = findViewById(R.id.title_text_view);
        titleTextView.setText(getIntent().getStringExtra("title"));
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
