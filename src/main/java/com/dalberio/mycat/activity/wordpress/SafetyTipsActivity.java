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

/**
 * The Safety Tip page, which needs the layout as directory, hence we reuse directory layout
 */
public class SafetyTipsActivity extends Activity {
    private TextView livingToolBar;
    private TextView directoryToolBar;
    private TextView titleTextView;
    private WordPressApi wordPressApi;
    private LoadWordPressTask loadWordPressTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_category_list);
        setUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still running is cancelled with its dialog, so it fills no list of a closed screen.
        if (loadWordPressTask != null) {
            loadWordPressTask.cancel(false);
            loadWordPressTask.dialog.dismiss();
        }
    }

    /**
     * Sets up the safety tips list on the shared directory layout. The living tab stays pressed
     * because this screen is opened from the living grid.
     */
    public void setUI() {
        // fetch the main Application class
        MyCat app = (MyCat) getApplication();

        // get the wordpress api wrapper
        wordPressApi = app.getWordPressApiArticle();

        // get the toolbars and set default tabs
        livingToolBar = (TextView) findViewById(R.id.tab_living);
        directoryToolBar = (TextView) findViewById(R.id.tab_directory);
        // Because the layout is shared, the directory tab is reset and the living tab is set
        // pressed.
        directoryToolBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_cat_right, 0, 0);
        livingToolBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_cat_right_pressed, 0, 0);
        // get the top title and set proper title name
        titleTextView = (TextView) findViewById(R.id.top_title);
        // The living title shows first. showPosts replaces it with the lost/find string, the same
        // title as the grid entry that opened this screen.
        titleTextView.setText(getString(R.string.title_living_long));

        // check if we have loaded the content before, if not just fetch again in background
        if (wordPressApi.hasLoaded()) {
            try {
                // The cached feed is only read directly after hasLoaded(). Before the first load,
                // the task fetches it off the main thread.
                showPosts(this, wordPressApi.get());
            } catch (Exception e) {

            }
        } else {
            loadWordPressTask = new LoadWordPressTask(this);
            loadWordPressTask.execute();
        }

    }

    /**
     * Display the SafetyTip list
     *
     * @param activity  Activity
     * @param safetyTip The WordPress Post full list
     */
    public void showPosts(Activity activity, WordPressPosts safetyTip) {
        // with a grid view, each grid view item is single post from wordpress
        GridView gridView = (GridView) findViewById(R.id.gridview);

        // get the SafetyTip post list only and set back to a local variable
        // in order to use it in onItemClick
        final List<WordPressPosts.Post> list = safetyTip.getSafetyTipsPosts();

        // make a string array to hold the list of title of all the Safety Tip posts
        String[] tipsArrayStrings = new String[list.size()];

        // build the array
        for (int i = 0; i < list.size(); i++) {
            // Titles are copied in list order, so a grid position maps straight back to
            // list.get(position) on click.
            tipsArrayStrings[i] = list.get(i).getTitle();
        }

        // give the title a custom string
        titleTextView.setText(getString(R.string.lost_find_my_dog));

        // add all the title and icon(current just a default icon) for the list
        CategoryListAdapter adapter = new CategoryListAdapter(activity, tipsArrayStrings, ImagePicker
                .getSafetyTipsIcon());

        // apply the adapter to gridview
        gridView.setAdapter(adapter);

        // add onItemClick event handler for gridview
        // which is direct to a new activity for particular post item
        // based on its 'position' get the wordpress post object
        // and pass it to LivingPostContentActivity by Intent
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Tips open in the living content screen under the living extra key, so that
                // screen highlights the living tab.
                Intent intent = new Intent(SafetyTipsActivity.this, LivingPostContentActivity.class);
                intent.putExtra(getString(R.string.intent_wordpress_select_living_post), list.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * WordPress Async Task to load the posts in background
     *
     */
    private class LoadWordPressTask extends AsyncTask<Void, Void, WordPressPosts> {

        private ProgressDialog dialog;

        private Activity activity;

        public LoadWordPressTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the fetch and dismissed in onPostExecute, or in onDestroy
            // when the screen closes first.
            dialog = new ProgressDialog(SafetyTipsActivity.this);
            dialog.setMessage(activity.getString(R.string.dialog_info_searching));
            dialog.show();
        }

        @Override
        protected WordPressPosts doInBackground(Void... prams) {
            // A failed fetch yields null, and the grid is then left empty.
            WordPressPosts result = null;
            try {
                result = wordPressApi.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(WordPressPosts result) {
            super.onPostExecute(result);
            // Close progress dialog
            dialog.dismiss();

            // On null, the title stays as the living title and no tips are listed.
            if (result != null) {
                showPosts(activity, result);
            }
        }

    }
}
