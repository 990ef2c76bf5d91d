/*
 * Shows one post, handed in through the launching intent, as text with a thumbnail, and plays the
 * post's video when the thumbnail area is tapped. onCreate sets the layout before initialUI looks
 * up views, because findViewById needs it in place. A tap first asks the system for an app that
 * can show the URL as MP4. Only when no such app exists does playVideoInBuild hide the thumbnail
 * layout and stream into the VideoView in this layout. An exception from either path ends in a
 * "Cannot play video" dialog.
 */
package com.dalberio.mycat.activity.wordpress;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.api.ImageLoader;
import com.dalberio.mycat.model.WordPressPosts;
import com.dalberio.mycat.widget.GlobalUtil;

public class VideoActivity extends Activity {

	private WordPressPosts.Post selectPost;
	private ImageLoader imageLoader;
	private VideoView cattitudeVideo;
	private TextView postContent;
	private ImageView videoImageView;
	private RelativeLayout relativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_living_play_video);
		initialUI();
	}

	public void initialUI(){
		// The launching intent must carry the post as a Serializable extra under this key, because
		// the content and thumbnail below read it straight away.
		selectPost=(WordPressPosts.Post) getIntent().getSerializableExtra(getString(R.string.intent_wordpress_selected_video));
		cattitudeVideo = (VideoView) findViewById(R.id.cattitude_video);
		postContent=(TextView)findViewById(R.id.post_content);
		postContent.setText(selectPost.getContent());
		
		videoImageView = (ImageView) findViewById(R.id.cattitude_image);
		relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
		imageLoader = new ImageLoader(this);
		imageLoader.DisplayImage(selectPost.getBitmapThumbString(), videoImageView);
		
		// Prefer an external player; fall back to the built-in VideoView
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The in-layout player is reached only through ActivityNotFoundException; any
				// other exception from the intent path goes straight to the dialog.
				try{
					playVideoWithIntent(selectPost.getVideoString());
				}
				catch(ActivityNotFoundException e){
					try{
						playVideoInBuild(selectPost.getVideoString());
					}
					catch(Exception e2){
						GlobalUtil.startSingleDialog(VideoActivity.this,"","Cannot play video");
					}
				}
				catch(Exception e){
					GlobalUtil.startSingleDialog(VideoActivity.this,"","Cannot play video");
				}
			}
		});
	}
	/**
	 * Fires an implicit ACTION_VIEW for the URL typed as video/mp4; startActivity throws
	 * ActivityNotFoundException when no installed app handles it, and that exception is what the
	 * click handler uses to fall back.
	 */
	public void playVideoWithIntent(String video_url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(video_url) , "video/mp4");
		startActivity(intent);
	}
	/**
	 * Swaps the thumbnail layout for the VideoView, puts its surface above the window so the video
	 * is not covered, attaches playback controls and starts streaming the URL.
	 */
	@SuppressWarnings("deprecation")
	public void playVideoInBuild(String video_url){
		relativeLayout.setVisibility(View.GONE);
		cattitudeVideo.setVisibility(View.VISIBLE);
		cattitudeVideo.setZOrderOnTop(true);
		cattitudeVideo.setVideoURI(Uri.parse(video_url));
		cattitudeVideo.setMediaController(new MediaController(this));
		cattitudeVideo.start();
	}
}
