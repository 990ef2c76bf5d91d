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
 * The post content view class, which will display a single post based on passed
 * in title
 *
 */
public class LostPostContentActivity extends Activity{
    private TextView titleTextView;
    private TextView postContent;
    private TextView lostToolBar;
    private WordPressPosts.Post selectPost;
    /**
     * Holds one slot per entry point: lost help, how-to premium and how-to. A slot is null when
     * its extra was not sent.
     */
    private String[] postKeyTitle;
    private WordPressApi wordPressApi;
    private LoadWordPressTask loadWordPressTask;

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
        // get main Application class
        MyCat app = (MyCat) getApplication();

        // get wordpress api wrapper
        wordPressApi = app.getWordPressApiArticle();

        // get the lost toolbar and highlight it
        lostToolBar = (TextView) findViewById(R.id.tab_lost);

        // get the top title with editable string
        titleTextView = (TextView) findViewById(R.id.top_title);
        // Cleared so no layout text shows while loading. It stays empty if every key title is
        // null.
        titleTextView.setText("");

        // find the content text view
        postContent = (TextView) findViewById(R.id.post_content);

        // get all the 'key' titles from intent and put into a string array
        postKeyTitle = new String[]{getIntent().getStringExtra(getString(R.string.intent_wordpress_is_from_lost_help)),
                getIntent().getStringExtra(getString(R.string.intent_wordpress_is_from_how_to_premium)),
                getIntent().getStringExtra(getString(R.string.intent_wordpress_is_from_how_to))};

        // The lost tab is highlighted for every entry point, before any content is loaded.
        lostToolBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_cat_left_pressed, 0, 0);

        // check if we have loaded the content before, if not just fetch again in background
        if (wordPressApi.hasLoaded()) {
            try {
                // The cached feed is only read directly after hasLoaded(). Otherwise the task
                // fetches it in the background.
                showPost(wordPressApi.get());
            } catch (Exception e) {

            }
        } else {
            loadWordPressTask = new LoadWordPressTask(this);
            loadWordPressTask.execute();
        }
    }

    /**
     * Show post content
     *
     * @param posts WordPressPosts
     */
    private void showPost(WordPressPosts posts) {
        // remeber we have got all the 'keytitle' in postKerTitle
        // find the post content based on iterating through all the keyTitles
        for (String keyTitle : postKeyTitle) {
            // display the post of every keytitle that is not null
            if (keyTitle != null) {
                // Every non-null key is looked up in array order, and each one overwrites the
                // content and title. If both the how-to premium and how-to extras are set, the
                // how-to post is what stays on screen.
                selectPost = posts.getSinglePost(keyTitle);
                postContent.setText(Html.fromHtml(selectPost.getContent()));
                postContent.setMovementMethod(LinkMovementMethod.getInstance());
                titleTextView.setText(selectPost.getTitle());
            }
        }

    }

    /**
     * An Async method used to fetch the post content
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
            dialog = new ProgressDialog(LostPostContentActivity.this);
            dialog.setMessage(activity.getString(R.string.dialog_info_searching));
            dialog.show();
        }

        @Override
        protected WordPressPosts doInBackground(Void... prams) {
            // A failed fetch yields null, so nothing is shown.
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
