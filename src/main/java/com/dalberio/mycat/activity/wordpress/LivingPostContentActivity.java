package com.dalberio.mycat.activity.wordpress;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.model.WordPressPosts;

/**
 * Single Living with cat guide content activity
 *
 */
public class LivingPostContentActivity extends Activity {
    private TextView livingToolBar;
    private TextView titleTextView;
    private TextView postContent;
    private WordPressPosts.Post post;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_extras_content);
        initialUI();
    }

    /**
     * The post arrives whole as a Serializable extra from either the living grid or the safety
     * tips grid. Both use the same extra key.
     */
    public void initialUI() {
        // get the livingToolBar
        livingToolBar = (TextView) findViewById(R.id.tab_living);

        // get the post from living post list base on its title
        post = (WordPressPosts.Post) getIntent().getSerializableExtra(getString(R.string.intent_wordpress_select_living_post));

        // set the new image for tool bar because we have select the tile
        livingToolBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_cat_right_pressed, 0, 0);

        // get the top title with editable string
        titleTextView = (TextView) findViewById(R.id.top_title);

        // find the content text view
        postContent = (TextView) findViewById(R.id.post_content);

        if (post != null) {
            postContent.setText(Html.fromHtml(post.getContent()));
            postContent.setMovementMethod(LinkMovementMethod.getInstance());
            // As on the cat care screen, the header shows the lower-cased category name rather
            // than the post title.
            titleTextView.setText(post.getCategoryName().toLowerCase());
        }
    }
}
