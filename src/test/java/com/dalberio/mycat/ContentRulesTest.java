/*
 * Robolectric tests for the content layer under the screens. Before each test, StandIns.start()
 * runs and the application context is taken. cache() writes a body into a FileResponseCache in the
 * context's cache directory, so WordPressApi can first be read from that seeded entry and then
 * from its refreshed answer. The other tests build WordPressPosts from JSON literals to check
 * category filtering, title order, single-post lookup and link extraction. They also check that
 * StringFormatter's extractors give empty strings for text without their tags, and that
 * UploadVideoApi throws for a file that does not exist.
 */
package com.dalberio.mycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.dalberio.mycat.api.FileResponseCache;
import com.dalberio.mycat.api.UploadVideoApi;
import com.dalberio.mycat.api.WordPressApi;
import com.dalberio.mycat.model.WordPressPosts;
import com.dalberio.mycat.widget.StringFormatter;

/** The rules under the content screens: the WordPress client's cache, the posts' filters, the post parsing and the upload of a gone file. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {
	/**
	 * Start of the post list URLs; each test appends its own site and query, so its URL, which
	 * also serves as the cache key, differs from the other tests'.
	 */
	private static final String SITES = "https://public-api.wordpress.com/rest/v1/sites/";
	private Context context;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Seeds the response cache for the URL: put() with null headers gives a request whose body
	 * stream takes the UTF-8 bytes, and the stream is closed before any WordPressApi for that URL
	 * is built.
	 */
	private void cache(String url, String body) throws Exception {
		OutputStream out = new FileResponseCache(context.getCacheDir()).put(new URI(url), null).getBody();
		out.write(body.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void wordPressApiServesTheCachedBodyThenItsRefresh() throws Exception {
		String url = SITES + "videos.example/posts/?order_by=modified&number=2";
		// One cached post titled Old; the unquoted keys and single quotes are accepted by
		// org.json's lenient parser.
		cache(url, "{posts:[{title:'Old',content:'',categories:{}}]}");
		final WordPressApi api = new WordPressApi(context, url, null);
		// The first get() answers from the seeded cache, before the refreshed answer has arrived.
		assertEquals("Old", api.get().getPost(0).getTitle());
		// await idles the main looper until the refreshed answer's two posts are in (the URL asks
		// for number=2), failing after 10 seconds.
		ContentTest.await(() -> api.get().size() == 2);
		assertEquals("Ginger chases a laser", api.get().getPost(0).getTitle());
		assertEquals("Box of kittens", api.get().getPost(1).getTitle());
		// the refresh replaced the cached body
		assertEquals(2, new WordPressApi(context, url, null).get().size());
	}

	@Test
	public void wordPressApiFailedLoadThrowsAndCachesNothing() throws Exception {
		// No body is cached for this site, so the load fails, and the FileNotFoundException comes
		// wrapped in ExecutionException.
		String url = SITES + "closed.example/posts/?order_by=modified&number=5";
		WordPressApi api = new WordPressApi(context, url, null);
		// Asks twice, and the second call must throw the same way as the first; afterwards
		// hasLoaded is false and the cache holds no entry for the URL.
		for (int i = 0; i < 2; i++) {
			try {
				api.get();
				fail();
			} catch (ExecutionException e) {
				assertTrue(e.getCause() instanceof FileNotFoundException);
			}
		}
		assertFalse(api.hasLoaded());
		assertNull(new FileResponseCache(context.getCacheDir()).get(new URI(url), "GET", null));
	}

	/**
	 * Post JSON whose categories object always holds public, plus the given key when category is
	 * not null; for example, post("News", null) gives categories:{public:{}}. The key is pasted
	 * raw, so hyphenated keys are passed already quoted.
	 */
	private static String post(String title, String category) {
		return "{title:'" + title + "',content:'<p>" + title + " text</p>',categories:{public:{}" + (category == null ? "" : "," + category + ":{}") + "}}";
	}

	@Test
	public void wordPressPostsFilterByCategoryAndSortByTitle() throws Exception {
		// Five posts: two with living-with-my-cat keys, two sharing the vets_choosing key and one
		// with only public.
		WordPressPosts posts = new WordPressPosts(new JSONObject("{posts:[" + post("Nutrition", "'living-with-my-cat_nutrition'") + ","
				+ post("choosing", "'living-with-my-cat_choosing'") + "," + post("Old vets", "vets_choosing") + ","
				+ post("New vets", "vets_choosing") + "," + post("News", null) + "]}"));
		List<WordPressPosts.Post> living = posts.getLivingPosts();
		// Three living posts from two living keys: the list also holds an entry titled with the
		// lost_find_my_dog string, and choosing comes before Nutrition, so the sort ignores case
		// ('N' precedes 'c' in plain char order).
		assertEquals(3, living.size());
		assertEquals("choosing", living.get(0).getTitle());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lost_find_my_dog), living.get(1).getTitle());
		assertEquals("Nutrition", living.get(2).getTitle());
		// Of the two posts with the same key, the later one in the JSON is returned; a key that no
		// post has gives null.
		assertEquals("New vets", posts.getSinglePost("vets_choosing").getTitle());
		assertNull(posts.getSinglePost("breeders_choosing"));
		// All five posts, with Nutrition first as in the JSON, so this list keeps the input order
		// instead of sorting by title.
		assertEquals(5, posts.getListOfVideoPosts().size());
		assertEquals("Nutrition", posts.getListOfVideoPosts().get(0).getTitle());
		// links are cut at the quote after their own start, not at an earlier one
		WordPressPosts.Post video = new WordPressPosts(new JSONObject("{posts:[{title:'Credited',categories:{public:{}},content:'<p><em class=\"new\">New</em> "
				+ "<a href=\"https://images.example/v.png\"><img src=\"https://images.example/v.png\" /></a> by <a href=\"https://ann.example\" rel=\"author\">Ann</a></p>"
				+ "<p><a href=\"http://player.vimeo.com/video/7\" rel=\"nofollow\">Watch</a></p>'}]}")).getListOfVideoPosts().get(0);
		// Each link is cut at the closing quote after its own href start; the quote of the em
		// class attribute earlier in the content must not end it.
		assertEquals("https://images.example/v.png", video.getBitmapThumbString());
		assertEquals("http://player.vimeo.com/video/7", video.getVideoString());
		// A post without a categories object makes the constructor throw JSONException.
		try {
			new WordPressPosts(new JSONObject("{posts:[{title:'No categories',content:''}]}"));
			fail();
		} catch (JSONException e) {
		}
	}

	@Test
	public void postsWithoutTheirTagsParseToEmpty() {
		// An anchor with none of the tags the extractors look for; all eight must return empty
		// strings, since a null would show up as "null" in the concatenation.
		String plain = "<a href=\"https://i.example/g.jpg\">No tags</a>";
		assertEquals("", StringFormatter.getPostTitle(plain) + StringFormatter.getPostContent(plain) + StringFormatter.getLogoImageUrl(plain)
				+ StringFormatter.getThumbnailImageUrl(plain) + StringFormatter.getHeroImageUrl(plain) + StringFormatter.getVideoUrl(plain)
				+ StringFormatter.getVideoImageUrl(plain) + StringFormatter.getVideoContent(plain));
	}

	@Test
	public void uploadOfAGoneVideoThrows() throws Exception {
		// The fourth element is the file path, and it names a file that does not exist, so
		// FileNotFoundException is expected.
		try {
			new UploadVideoApi().uploadVideo(new String[] { "bo@mail.example", "Bo", "Ng", "/gone/clip.mp4" });
			fail();
		} catch (FileNotFoundException e) {
		}
	}
}
