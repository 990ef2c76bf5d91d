package com.dalberio.mycat.activity.wordpress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberio.mycat.MyCat;
import com.dalberio.mycat.R;
import com.dalberio.mycat.adapter.WordPressAdapter;
import com.dalberio.mycat.api.WordPressApi;
import com.dalberio.mycat.model.WordPressPosts;
import com.dalberio.mycat.widget.GlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extras Sub Activity
 *
 */
public class OffersExtrasSubActivity extends Activity {

    private TextView title;
    private String categoryKey;
    private ArrayList<WordPressPosts.Post> postList;
    private Map<String, ArrayList<WordPressPosts.Post>> postMap;
    private WordPressApi wordPressApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_extras);
        // initialUI must run first, because setUI reads categoryKey and postList.
        initialUI();
        setUI();
    }

    /*
     * This method responsible to initialize all the varialbes and instances
     */
    public void initialUI() {
        // get the main Application Class
        MyCat app = (MyCat) getApplication();

        // get the wordpress api wrapper
        wordPressApi = app.getWordPressApiOffers();

        // get the top tile label
        title = (TextView) findViewById(R.id.top_title);

        // get the catrgory INTENT KEY TITILE
        categoryKey = getIntent().getStringExtra(getString(R.string.intent_wordpress_select_category));

        // check if the wordpress api is loaded or not, rather if we can get the
        // category information and returns a list of post object
        if (wordPressApi.hasLoaded()) {
            try {
                // This reads the offers feed, not the article one, and groups its posts by
                // category. There is no background fetch here, so if the feed has not loaded yet
                // the map stays null and the list is empty.
                postMap = GlobalUtil.getPostMap(wordPressApi.get().getOffersPosts());

            } catch (Exception e) {

            }
        }

        // if postmap is not null which means we successfully loaded a post map,
        // Map<String, ArrayList<WordPressPosts.Post>>
        // hence for each category we have its responding list
        if (postMap != null) {
            // fetch the post list by the category title we got from intent
            postList = postMap.get(categoryKey);
        }
    }

    /**
     * The header shows the category key exactly as passed. If there is no map, or no entry for the
     * key, postList stays null and an empty list is shown.
     */
    public void setUI() {
        // set the top label
        title.setText(categoryKey);

        // a list to hold all the content strings
        List<String> postContentList = new ArrayList<String>();

        // a list to hold all the logo url strings
        List<String> logoUrl = new ArrayList<String>();

        // add all the response information into content and logoUrl lists
        if (postList != null) {
            // Titles and thumbnail URLs are added in the same order. Index i in both lists
            // therefore matches postList.get(i), which the click handler relies on.
            for (WordPressPosts.Post post : postList) {
                postContentList.add(post.getTitle());
                logoUrl.add(post.getBitmapThumbString());
            }
        }

        // find the list view
        ListView listView = (ListView) findViewById(R.id.list);

        // use the WordPressAdapter to generate a custom list
        WordPressAdapter adapter = new WordPressAdapter(this, postContentList, logoUrl);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(OffersExtrasSubActivity.this, OffersPostContentActivity.class);
                // The whole Post is passed as a Serializable extra. The key must match the one
                // OffersPostContentActivity reads.
                intent.putExtra(getString(R.string.intent_wordpress_select_post), postList.get(position));
                startActivity(intent);

            }
        });
    }
}
