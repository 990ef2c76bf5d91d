/*
 * Shows the video posts from the app's video WordPress API in a grid, and lets the user pick a
 * local video to upload. On creation, initialUI wires the upload button. It then either fills the
 * grid at once from posts already loaded, or starts LoadWordPressTask, which shows a progress
 * dialog, fetches the posts off the main thread and passes them to setUI. Tapping a grid cell
 * opens VideoActivity with that post. A picked video comes back through onActivityResult, which
 * resolves a file path and hands it to LivingUploadVideoActivity.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.dalberio.mycat.MyCat;
import com.dalberio.mycat.R;
import com.dalberio.mycat.activity.wordpress.VideoActivity;
import com.dalberio.mycat.adapter.CategoryListAdapter;
import com.dalberio.mycat.api.WordPressApi;
import com.dalberio.mycat.model.WordPressPosts;
import com.dalberio.mycat.model.WordPressPosts.Post;
import com.dalberio.mycat.widget.GlobalUtil;

import java.util.List;

public class LivingCattitudeActivity extends Activity {

	private WordPressApi wordPressApi;
	private GridView gridView;
	private CategoryListAdapter adapter;
	private Button uploadVideoButton;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult, so only the
	 * video pick result is handled there.
	 */
	private final int SELECT_VIDEO = 123456;
	private String videoPath;
	/**
	 * Set only when a background load is started; it stays null when the posts were already
	 * loaded, which is why onDestroy checks it.
	 */
	private LoadWordPressTask loadWordPressTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_living_cattitude);
		initialUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load still running is cancelled with its dialog, so it fills no grid of a closed screen.
		if (loadWordPressTask != null) {
			loadWordPressTask.cancel(false);
			loadWordPressTask.dialog.dismiss();
		}
	}

	public void initialUI() {
		MyCat app = (MyCat) getApplication();
		wordPressApi = app.getWordPressApiVideo();
		gridView = (GridView) findViewById(R.id.gridview);
		uploadVideoButton = (Button) findViewById(R.id.upload_video_button);
		uploadVideoButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// let the user pick a video to upload
				Intent intent = new Intent();
				intent.setType("video/*");
				intent.setAction(Intent.ACTION_PICK);
				startActivityForResult(intent, SELECT_VIDEO);
			}
		});
		// When the API reports its posts as loaded, get() runs directly on the main thread. Any
		// exception it throws is swallowed, so setUI never runs and the grid gets no adapter.
		if (wordPressApi.hasLoaded()) {
			try {
				setUI(wordPressApi.get());
			} catch (Exception e) {
			}
		} else {
			loadWordPressTask = new LoadWordPressTask(this);
			loadWordPressTask.execute();
		}
	}

	/**
	 * Builds parallel title and thumbnail arrays, so index i of each array and grid position i all
	 * refer to videoPost.get(i). For example, three posts give arrays of length 3 and positions 0
	 * to 2, and the click listener uses the position to pick the post.
	 */
	private void setUI(WordPressPosts post) {
		final List<Post> videoPost = post.getListOfVideoPosts();
		final String[] name = new String[videoPost.size()];
		final String[] icons = new String[videoPost.size()];
		for (int i = 0; i < videoPost.size(); i++) {
			name[i] = videoPost.get(i).getTitle();
			icons[i] = videoPost.get(i).getBitmapThumbString();
		}
		adapter = new CategoryListAdapter(this, name, icons);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LivingCattitudeActivity.this, VideoActivity.class);
				// The tapped position indexes the same list the arrays were built from, so the
				// extra is the post whose title and thumbnail were shown.
				intent.putExtra(getString(R.string.intent_wordpress_selected_video), videoPost.get(position));
				startActivity(intent);
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);

		switch (requestCode) {
		case SELECT_VIDEO:
			// A cancelled pick leaves resultCode unequal to RESULT_OK, so nothing happens.
			if (resultCode == RESULT_OK) {
				Uri selectedVideo = returnedIntent.getData();
				// Reads the DATA column of the picked item's URI to get a file path for the upload
				// screen. Without a cursor, a row or that column there is no path, and the upload
				// error is shown instead.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
				videoPath = null;
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0) {
						videoPath = cursor.getString(columnIndex);
					}
					cursor.close();
				}
				if (videoPath == null) {
					GlobalUtil.startSingleDialog(this, "", getString(R.string.error_fail_upload_video));
				} else {
					Intent intent = new Intent(this, LivingUploadVideoActivity.class);
					intent.putExtra(getString(R.string.intent_wordpress_selected_video_path), videoPath);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Loads the posts once, with a progress dialog. If get() throws, doInBackground returns null,
	 * and onPostExecute then only dismisses the dialog, leaving the grid empty.
	 */
	private class LoadWordPressTask extends AsyncTask<Void, Void, WordPressPosts> {

		private Activity activity;
		private ProgressDialog dialog;

		public LoadWordPressTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread as part of execute(), so the dialog already
			// exists by the time onDestroy may dismiss it.
			dialog = new ProgressDialog(LivingCattitudeActivity.this);
			dialog.setMessage(activity.getString(R.string.dialog_info_searching));
			dialog.show();
		}

		@Override
		protected WordPressPosts doInBackground(Void... prams) {
			WordPressPosts posts = null;
			try {
				posts = wordPressApi.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return posts;
		}

		@Override
		protected void onPostExecute(WordPressPosts result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				setUI(result);
			}
		}
	}

}
