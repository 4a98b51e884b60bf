/*
 * Plays the video URL from the VIDEO_LINK extra in a VideoView with standard media controls. A
 * progress view is shown when playback is requested and hidden once the player reports it is
 * prepared.
 */
package com.dralarel.jeep.module.feed.detail.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralarel.jeeplibs.R;

public class PlayVideoActivity extends Activity{

	public static final String VIDEO_LINK = "video_link";
	private View mLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String videoUrl = getIntent().getStringExtra(VIDEO_LINK);
		// A missing or empty URL returns before any layout is set, and the activity stays open
		// with no content.
		if(videoUrl == null || videoUrl.length() <= 0){
			return;
		}
		setContentView(R.layout.activity_playvideo);

		VideoView vView = (VideoView) findViewById(R.id.videoview);

		mLoading = findViewById(R.id.progress_bar);

		MediaController mc = new MediaController(this);
		mc.setAnchorView(vView);
		mc.setMediaPlayer(vView);
		
		Uri video = Uri.parse(videoUrl);
		vView.setMediaController(mc);
		vView.setVideoURI(video);

		// start is called before the player is prepared; playback begins once it is ready, and
		// until then the loading view stays visible.
		vView.start();
		//show loading video
		mLoading.setVisibility(View.VISIBLE);
		vView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				//hide loading when video is loaded completed
				mLoading.setVisibility(View.GONE); 
			}
		});
	}
}
