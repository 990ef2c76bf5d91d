package com.dalberio.mycat.activity.wordpress;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.model.WordPressPosts;

/**
 * Shows a cat care post that arrives whole as a Serializable intent extra, so no feed fetch is
 * needed here.
 */
public class CatCarePostContentActivity extends Activity {
    private TextView wellToolBar;
    private TextView titleTextView;
    private TextView postContent;
    private WordPressPosts.Post post;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_extras_content);
        initialUI();
    }

    public void initialUI() {
        // get the toolbar tab
        wellToolBar = (TextView) findViewById(R.id.tab_well);

        // get the selected cat care post passed in by the intent
        post = (WordPressPosts.Post) getIntent().getSerializableExtra(getString(R.string.intent_wordpress_select_catcare_post));

        // set the new image for tool bar because we have select the tile
        wellToolBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_cat_left_pressed, 0, 0);

        // get the top title with editable string
        titleTextView = (TextView) findViewById(R.id.top_title);

        // find the content text view
        postContent = (TextView) findViewById(R.id.post_content);

        // Without the extra, the content and title keep their layout text, but the well tab is
        // still highlighted.
        if (post != null) {
            postContent.setText(Html.fromHtml(post.getContent()));
            postContent.setMovementMethod(LinkMovementMethod.getInstance());
            // the top title shows the post's category name, not its title
            titleTextView.setText(post.getCategoryName().toLowerCase());
        }
    }
}
