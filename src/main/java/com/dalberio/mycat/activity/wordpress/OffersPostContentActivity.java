package com.dalberio.mycat.activity.wordpress;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.api.ImageLoader;
import com.dalberio.mycat.model.WordPressPosts;

/**
 * Shows one offer post that arrives whole as a Serializable extra, so no feed fetch is needed. The
 * header always shows the offers title rather than the post title.
 */
public class OffersPostContentActivity extends Activity {

    private TextView titleTextView;

    private TextView postContent;

    private ImageView postImage;

    private WordPressPosts.Post post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_extras_content);
        initialUI();
    }

    /**
     * This method responsible to initialize all the varialbes and instances
     */
    public void initialUI() {
        // get the postImage
        postImage = (ImageView) findViewById(R.id.post_image);

        // get the post from offerpost list from a category list
        post = (WordPressPosts.Post) getIntent().getSerializableExtra(getString(R.string.intent_wordpress_select_post));

        // get the top title with editable string
        titleTextView = (TextView) findViewById(R.id.top_title);

        // find the content text view
        postContent = (TextView) findViewById(R.id.post_content);

        if (post != null) {
            postContent.setText(Html.fromHtml(post.getContent()));

            // add a Linkmovement method to post content in order to support the
            // feature that click and direct to a link
            postContent.setMovementMethod(LinkMovementMethod.getInstance());
            titleTextView.setText(getString(R.string.title_offers_long));
            // ImageLoader class instance (load the bitmap from url associated with a post)
            ImageLoader imgLoader = new ImageLoader(this);
            // The hero image is loaded only when the post has a URL. Otherwise the image view
            // keeps its layout content.
            if (post.getBitmapHeroString() != null) {
                imgLoader.DisplayImage(post.getBitmapHeroString(), postImage);
            }

        } else {
            // Without a post extra, placeholder text is shown and the title keeps its layout text.
            postContent.setText("waiting for content");
        }
    }
}
