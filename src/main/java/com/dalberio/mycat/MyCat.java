/*
 * Application subclass whose onCreate creates one shared Category, starts the push library and
 * enables push, then builds three WordPressApi clients, one per site URL. Other code reaches these
 * objects through the getters on this single application object. The push setup is wrapped so that
 * an exception there is printed and swallowed, and the three API clients are still built
 * afterwards.
 */
package com.dalberio.mycat;

import android.app.Application;

import com.dalberio.mycat.api.WordPressApi;
import com.dalberio.mycat.model.Category;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class MyCat extends Application {
	private WordPressApi wordPressApiArticle, wordPressApiVideo, wordPressApiOffers;
	private Category category;
	/**
	 * Each URL asks the public WordPress REST endpoint for up to 100 posts, ordered by
	 * modification time.
	 */
	public static final String WORD_PRESS_ARTICLE_URL= "https://public-api.wordpress.com/rest/v1/sites/articles.example/posts/?order_by=modified&number=100";
	public static final String WORD_PRESS_VIDEO_URL= "https://public-api.wordpress.com/rest/v1/sites/videos.example/posts/?order_by=modified&number=100";
	public static final String WORD_PRESS_OFFERS = "https://public-api.wordpress.com/rest/v1/sites/promotions.example/posts/?order_by=modified&number=100";
	@Override
	public void onCreate(){
		super.onCreate();
		
		setCategory(new Category());
		try {
			// Any exception from push startup stops here, so the API clients below are still
			// created.
			gcmSetup();
		}catch(Exception e) {
			e.printStackTrace();
		}
		wordPressApiArticle = new WordPressApi(this, WORD_PRESS_ARTICLE_URL, null);
		wordPressApiVideo =  new WordPressApi(this, WORD_PRESS_VIDEO_URL, null);
		wordPressApiOffers = new WordPressApi(this, WORD_PRESS_OFFERS, null);
		
		
	}

	private void gcmSetup() {
		// Populate AirshipConfigOptions
		AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);

		// Takeoff
		UAirship.takeOff(this, options);
		// Push is enabled only after takeOff has configured the library with the options loaded
		// for this app.
		PushManager.enablePush();
	}
	
	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}
	public WordPressApi getWordPressApiArticle() {
		return wordPressApiArticle;
	}

	public WordPressApi getWordPressApiVideo() {
		return wordPressApiVideo;
	}
	public WordPressApi getWordPressApiOffers() {
		return wordPressApiOffers;
	}
}
