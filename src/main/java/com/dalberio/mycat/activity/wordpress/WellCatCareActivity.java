/*
 * Lists the cat-care posts as a grid of titles under a tab bar, with this tab drawn pressed, and
 * opens a post's content screen when a cell is tapped. setUI takes the shared WordPress API from
 * the application object. If that API has already loaded its data, the grid is filled at once.
 * Otherwise a LoadWordPressTask fetches the data off the main thread behind a progress dialog and
 * calls showPosts when it is done. The task is kept in a field so that onDestroy can stop it.
 */
package com.dalberio.mycat.activity.wordpress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalberio.mycat.MyCat;
import com.dalberio.mycat.R;
import com.dalberio.mycat.adapter.CategoryListAdapter;
import com.dalberio.mycat.api.WordPressApi;
import com.dalberio.mycat.model.WordPressPosts;
import com.dalberio.mycat.widget.ImagePicker;

import java.util.List;

public class WellCatCareActivity extends Activity {

	private TextView titleTextView,toolTextView,directoryTextView;
	private WordPressApi wordPressApi;
	/**
	 * Set only when a background load was started; it stays null when loaded posts were shown
	 * directly, which is why onDestroy checks it.
	 */
	private LoadWordPressTask loadWordPressTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_category_list);
		setUI();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// A load still running is cancelled with its dialog, so it fills no grid of a closed screen.
		if(loadWordPressTask!=null){
			loadWordPressTask.cancel(false);
			// The dialog is created in onPreExecute, which execute() runs before returning, so it
			// already exists whenever the task field is set.
			loadWordPressTask.dialog.dismiss();
		}
	}
	public void setUI(){
		MyCat app = (MyCat) getApplication();
		wordPressApi = app.getWordPressApiArticle();
		//set tab look
		toolTextView = (TextView) findViewById(R.id.tab_well);
		directoryTextView = (TextView) findViewById(R.id.tab_directory);
		toolTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_cat_left_pressed, 0, 0);
		directoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_cat_right, 0, 0);
		//set title
		titleTextView = (TextView) findViewById(R.id.top_title);
		titleTextView.setText(getString(R.string.title_well_cat_care));

		// With the data already loaded, get() runs on the main thread; any exception it throws is
		// ignored and leaves the grid empty.
		if(wordPressApi.hasLoaded()){
			try{
				showPosts(this, wordPressApi.get());

			}catch(Exception e){
			}
		}else{
			loadWordPressTask = new LoadWordPressTask(this);
			loadWordPressTask.execute();
		}
	}
	/**
	 * Builds one title per cat-care post in list order, so grid position i is list.get(i); the
	 * click handler relies on this to pass the tapped post as an extra. The adapter indexes the
	 * ImagePicker icon array by the same position, so that array needs at least as many entries as
	 * there are posts.
	 */
	public void showPosts(Activity activity,WordPressPosts posts){
		final GridView gridview = (GridView) findViewById(R.id.gridview);
		final List<WordPressPosts.Post> list=posts.getCatcarePosts();
		String[] catArrayStrings = new String[list.size()];
		for(int i=0;i<list.size();i++){
			catArrayStrings[i]=list.get(i).getTitle();
		}
		CategoryListAdapter adapterGrid = new CategoryListAdapter(activity, catArrayStrings,ImagePicker.getLivingIcon());
		gridview.setAdapter(adapterGrid);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int position, long arg3) {
				Intent intent = new Intent(WellCatCareActivity.this,CatCarePostContentActivity.class);
				intent.putExtra(getString(R.string.intent_wordpress_select_catcare_post), list.get(position));
				startActivity(intent);
			}
		});
	}
	/**
	 * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the main
	 * thread, which is where the dialog is shown and the grid is filled.
	 */
	private class LoadWordPressTask extends AsyncTask<Void, Void, WordPressPosts> 
	{

		private ProgressDialog dialog;
		private Activity activity;

		public LoadWordPressTask(Activity hostActivity){
			activity = hostActivity;
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			dialog = new ProgressDialog(WellCatCareActivity.this);
			dialog.setMessage(activity.getString(R.string.dialog_info_searching));
			dialog.show();
		}

		@Override
		protected WordPressPosts doInBackground(Void... prams){
			// Any exception from the fetch is printed and turned into a null result.
			WordPressPosts wordPressPost=null;
			try{
				wordPressPost=wordPressApi.get();
			}catch (Exception e){
				e.printStackTrace();
			}
			return wordPressPost;
		}

		@Override
		protected void onPostExecute(WordPressPosts wordpressPosts)
		{
			super.onPostExecute (wordpressPosts);
			dialog.dismiss();
			// A null result leaves the grid unfilled; the progress dialog is dismissed in either
			// case. A task cancelled in onDestroy does not get here.
			if(wordpressPosts!=null){
				showPosts(activity, wordpressPosts);
			}
		}


	}
}
