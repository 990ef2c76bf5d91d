/*
 * Shows offer posts from the application's WordPress API object as a list of groups, and opens
 * either one post or a sub-list when a group is tapped. If the API object reports it has loaded,
 * onCreate calls showPosts at once on the UI thread. Otherwise a LoadWordPressTask fetches the
 * posts off the UI thread behind a progress dialog and passes them to showPosts. showPosts turns
 * the offer posts into a map from key to post list through GlobalUtil and binds one row per key.
 * On the already-loaded path the task field stays null, and onDestroy checks that before
 * cancelling.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalberio.mycat.MyCat;
import com.dalberio.mycat.R;
import com.dalberio.mycat.activity.wordpress.OffersExtrasSubActivity;
import com.dalberio.mycat.activity.wordpress.OffersPostContentActivity;
import com.dalberio.mycat.adapter.WordPressAdapter;
import com.dalberio.mycat.api.WordPressApi;
import com.dalberio.mycat.model.WordPressPosts;
import com.dalberio.mycat.widget.GlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OffersExtrasActivity extends Activity {

    /**
     * Taken from the application object in onCreate; both the direct path and the background task
     * read posts from it.
     */
    private WordPressApi wordPressApi;
    private LoadWordPressTask loadWordPressTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_extras);

        MyCat app = (MyCat)getApplication();
        wordPressApi = app.getWordPressApiOffers();

        if (wordPressApi.hasLoaded()) {
            try {
                showPosts(this, wordPressApi.get());
            } catch (Exception e) {
            }
        }
        else {
            loadWordPressTask = new LoadWordPressTask(this);
            loadWordPressTask.execute();
        }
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

    public void showPosts(final Activity activity, WordPressPosts result) {
        ListView listView = (ListView) findViewById(R.id.list);
        final Map<String, ArrayList<WordPressPosts.Post>> postMap = GlobalUtil.getPostMap(result.getOffersPosts());
        // Rows are the map's keys in keySet order. The same list goes to the adapter and to the
        // click handler, so a row position picks the same key in both.
        final ArrayList<String> firstList = new ArrayList<String>(postMap.keySet());

        try {
            listView.setAdapter(new WordPressAdapter(activity, firstList, GlobalUtil.getFirstLogoList(postMap)));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
                    // Looks up the posts for the tapped row's key. A key with exactly one post
                    // opens that post; any other count opens the sub-list screen for that key.
                    final List<WordPressPosts.Post> postList = postMap.get(firstList.get(position));

                    // open directly post
                    if (postList.size() == 1) {
                        Intent intent = new Intent(activity, OffersPostContentActivity.class);
                        intent.putExtra(getString(R.string.intent_wordpress_select_post), postList.get(0));
                        activity.startActivity(intent);
                    }
                    // open list of posts to select from
                    else {
                        Intent intent = new Intent(activity, OffersExtrasSubActivity.class);
                        // Only the key is passed on, not the posts under it.
                        intent.putExtra(getString(R.string.intent_wordpress_select_category), firstList.get(position));
                        activity.startActivity(intent);
                    }

                }
            });

        } catch (Exception e) {}

    }

    /**
     * Keeps its own dialog so onDestroy can dismiss it; the stored activity supplies strings and
     * is the target handed to showPosts.
     */
    private class LoadWordPressTask extends AsyncTask<Void, Void, WordPressPosts> {

        private ProgressDialog dialog;
        private Activity activity;

        public LoadWordPressTask(final Activity owner) {
            this.activity = owner;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(OffersExtrasActivity.this);
            dialog.setMessage(activity.getString(R.string.dialog_info_searching));
            dialog.show();
        }

        /**
         * Runs off the UI thread. Any exception from the fetch is printed and becomes a null
         * result, which onPostExecute treats as nothing to show.
         */
        @Override
        protected WordPressPosts doInBackground(Void... prams) {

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
            // The dialog is dismissed before the null check so it closes whether or not any posts
            // came back. A task cancelled in onDestroy does not get here.
            dialog.dismiss();
            if (result != null) {
                showPosts(activity, result);
            }
        }
    }


}
