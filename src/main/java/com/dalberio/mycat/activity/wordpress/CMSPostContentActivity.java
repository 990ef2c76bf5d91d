package com.dalberio.mycat.activity.wordpress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dalberio.mycat.MyCat;
import com.dalberio.mycat.R;
import com.dalberio.mycat.api.WordPressApi;
import com.dalberio.mycat.model.WordPressPosts;

/**
 * Shows one post from the article feed, chosen by the key title passed in the intent. The post is
 * looked up in the cached feed, or the feed is fetched first if it has not loaded yet.
 */
public class CMSPostContentActivity extends Activity {
    private TextView directoryToolBar;
    private TextView titleTextView;
    private TextView postContent;
    private boolean isFromDirectory;
    private String postKeyTitle;
    private WordPressApi wordPressApi;
    private LoadWordPressTask loadWordPressTask;
    private WordPressPosts.Post selectPost;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_extras_content);
        initialUI();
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

    public void initialUI() {
        // fetch the main application class
        MyCat app = (MyCat) getApplication();

        // get the wordpress api wrapper
        wordPressApi = app.getWordPressApiArticle();

        // get directory toolbar tab
        directoryToolBar = (TextView) findViewById(R.id.tab_directory);

        // get the top title with editable string
        titleTextView = (TextView) findViewById(R.id.top_title);
        // Cleared so the layout's default text is not shown while the post loads. It stays empty
        // if no key title was passed or the fetch returns null.
        titleTextView.setText("");

        // find the content text view
        postContent = (TextView) findViewById(R.id.post_content);

        // get the intent boolean isFromDiectory to check where we come from
        isFromDirectory = getIntent().getBooleanExtra(getString(R.string.intent_wordpress_is_from_directory), false);

        // get the post keytitle than we can access the propert content of
        // wordress api
        postKeyTitle = getIntent().getStringExtra(getString(R.string.intent_wordpress_is_from_directory_post));

        // check if we have loaded the content before, if not just fetch again in background
        if (wordPressApi.hasLoaded()) {
            try {
                // The wrapper is only read on the main thread once hasLoaded() is true. Before the
                // first load, the fetch runs in LoadWordPressTask instead.
                showPost(wordPressApi.get());
            } catch (Exception e) {

            }

        } else {
            loadWordPressTask = new LoadWordPressTask(this);
            loadWordPressTask.execute();
        }
    }

    /**
     * Provide post Main Content to TextView
     *
     * @param posts
     */
    private void showPost(WordPressPosts posts) {
        // get directory post based on provded keytitle
        if (postKeyTitle != null) {
            // With a null key title nothing is shown. Otherwise the post is found by its title.
            selectPost = posts.getSinglePost(postKeyTitle);
            postContent.setText(Html.fromHtml(selectPost.getContent()));
            postContent.setMovementMethod(LinkMovementMethod.getInstance());
            titleTextView.setText(selectPost.getTitle());
            // The directory tab is highlighted only when the intent flag says we came from the
            // directory. Otherwise the layout's default tab drawable stays.
            if (isFromDirectory) {
                directoryToolBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_cat_right_pressed, 0, 0);
            }
        }
    }

    /**
     * an async task for fetching the post information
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
            // The dialog is shown before the fetch and dismissed in onPostExecute, whether or not
            // a result came back, or in onDestroy when the screen closes first.
            dialog = new ProgressDialog(CMSPostContentActivity.this);
            dialog.setMessage(activity.getString(R.string.dialog_info_searching));
            dialog.show();
        }

        @Override
        protected WordPressPosts doInBackground(Void... prams) {
            // A failed fetch yields null, which onPostExecute treats as nothing to show.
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
                showPost(result);
            }
        }

    }
}
