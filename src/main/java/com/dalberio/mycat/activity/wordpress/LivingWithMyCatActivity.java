package com.dalberio.mycat.activity.wordpress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
 * Living with my Cat Activity in CMS module
 */
public class LivingWithMyCatActivity extends Activity{
    private TextView toolTextView;
    private TextView directoryTextView;
    private TextView titleTextView;
    private WordPressApi wordPressApi;
    private LoadWordPressTask loadWordPressTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // we combine the living and directory into one layout
        setContentView(R.layout.activity_directory_category_list);
        setUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still running is cancelled with its dialog, so it touches no closed screen.
        if (loadWordPressTask != null) {
            loadWordPressTask.cancel(false);
            loadWordPressTask.dialog.dismiss();
        }
    }

    /**
     * Sets up the living list on the shared directory layout and shows the living posts, either
     * from the cached feed or after a background fetch.
     */
    public void setUI() {
        // fetch the main Application class
        MyCat app = (MyCat) getApplication();

        // get the wordpress api wrapper
        wordPressApi = app.getWordPressApiArticle();

        // get the text view for living and directory tabs and set default
        // selection
        toolTextView = (TextView) findViewById(R.id.tab_living);
        directoryTextView = (TextView) findViewById(R.id.tab_directory);
        // The layout is shared with the directory list, so the living tab is set pressed and the
        // directory tab is reset to its normal drawable.
        toolTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_cat_right_pressed, 0, 0);
        directoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_cat_right, 0, 0);
        // get the top title and set proper title name
        titleTextView = (TextView) findViewById(R.id.top_title);
        titleTextView.setText(getString(R.string.title_living_long));

        // check if we have loaded the content before, if not just fetch again in background
        if (wordPressApi.hasLoaded()) {
            try {
                // The cached feed is only read directly once hasLoaded() is true. Before that,
                // LoadWordPressTask fetches it off the main thread.
                showPosts(this, wordPressApi.get());
            } catch (Exception e) {

            }
        } else {
            loadWordPressTask = new LoadWordPressTask(this);
            loadWordPressTask.execute();
        }
    }

    /**
     * Display the Living with cat list
     *
     * @param living The WordPress Post full list
     */
    public void showPosts(Activity activity, WordPressPosts living) {
        // with a grid view, each grid view item is single post from wordpress
        GridView gridView = (GridView) findViewById(R.id.gridview);

        // get the post list and set back to a local variable
        // in order to use it in onItemClick
        final List<WordPressPosts.Post> list = living.getLivingPosts();

        // make a string array to hold the list of title of all the posts
        String[] catArrayStrings = new String[living.getLivingPosts().size()];

        // build the array
        for (int i = 0; i < list.size(); i++) {
            // Titles are copied in list order, so a grid position maps straight back to
            // list.get(position) in the click handler.
            catArrayStrings[i] = list.get(i).getTitle();
        }

        // add all the title and icon(current just a default icon) for the list
        CategoryListAdapter adapter = new CategoryListAdapter(activity, catArrayStrings, ImagePicker.getLivingIcon());

        // apply the adapter to gridview
        gridView.setAdapter(adapter);

        // add onItemClick event handler for gridview
        // which is direct to a new activity for particular post item
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // the 'Lost/Find my Cat' post opens the safety tips sub menu
                // instead of its content, every other post shows its content
                if (list.get(position).getTitle().equals(activity.getString(R.string.lost_find_my_dog))) {
                    // This is an exact string match against the localized resource. A post whose
                    // title differs in any character opens as plain content instead of the safety
                    // tips menu.
                    startActivity(new Intent(LivingWithMyCatActivity.this, SafetyTipsActivity.class));
                } else {
                    Intent intent = new Intent(LivingWithMyCatActivity.this, LivingPostContentActivity.class);
                    // The whole Post is passed as a Serializable extra, so the content screen
                    // needs no fetch. The key must match the one LivingPostContentActivity reads.
                    intent.putExtra(getString(R.string.intent_wordpress_select_living_post), list.get(position));
                    startActivity(intent);
                }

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
            dialog = new ProgressDialog(LivingWithMyCatActivity.this);
            dialog.setMessage(activity.getString(R.string.dialog_info_searching));
            dialog.show();
        }

        @Override
        protected WordPressPosts doInBackground(Void... prams) {
            // A failed fetch yields null, and onPostExecute then leaves the grid empty.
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
            if (result != null) {
                Log.i("result", "" + result.getLivingPosts().size());
                // The activity held by the task is this screen, which is passed on to the adapter.
                showPosts(activity, result);
            }
        }

    }
}
