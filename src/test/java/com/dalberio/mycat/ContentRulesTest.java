package com.dalberio.mycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

/** The rules under the content jobs: the WordPress client's cache, the posts' filters, the post parsing and the upload's answer. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {
	private static final String SITES = "https://public-api.wordpress.com/rest/v1/sites/";
	private Context context;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		context = RuntimeEnvironment.getApplication();
	}

	private void cache(String url, String body) throws Exception {
		OutputStream out = new FileResponseCache(context.getCacheDir()).put(new URI(url), null).getBody();
		out.write(body.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void wordPressApiServesTheCachedBodyThenItsRefresh() throws Exception {
		String url = SITES + "videos.example/posts/?order_by=modified&number=2";
		cache(url, "{posts:[{title:'Old',content:'',categories:{}}]}");
		final WordPressApi api = new WordPressApi(context, url, null);
		assertEquals("Old", api.get().getPost(0).getTitle());
		ContentJobsTest.await(() -> api.get().size() == 2);
		assertEquals("Ginger chases a laser", api.get().getPost(0).getTitle());
		assertEquals("Box of kittens", api.get().getPost(1).getTitle());
		// the refresh replaced the cached body
		assertEquals(2, new WordPressApi(context, url, null).get().size());
	}

	@Test
	public void wordPressApiFailedLoadThrowsAndCachesNothing() throws Exception {
		String url = SITES + "closed.example/posts/?order_by=modified&number=5";
		WordPressApi api = new WordPressApi(context, url, null);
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

	private static String post(String title, String category) {
		return "{title:'" + title + "',content:'<p>" + title + " text</p>',categories:{public:{}" + (category == null ? "" : "," + category + ":{}") + "}}";
	}

	@Test
	public void wordPressPostsFilterByCategoryAndSortByTitle() throws Exception {
		WordPressPosts posts = new WordPressPosts(new JSONObject("{posts:[" + post("Nutrition", "'living-with-my-cat_nutrition'") + ","
				+ post("choosing", "'living-with-my-cat_choosing'") + "," + post("Travel", "'safety-tips_travel'") + ","
				+ post("Vaccination", "'cat-care_vaccination'") + "," + post("Old vets", "vets_choosing") + ","
				+ post("New vets", "vets_choosing") + "," + post("News", null) + "]}"));
		List<WordPressPosts.Post> living = posts.getLivingPosts();
		assertEquals(3, living.size());
		assertEquals("choosing", living.get(0).getTitle());
		assertEquals(" choosing", living.get(0).getCategoryName());
		assertEquals("<p>choosing text</p>", living.get(0).getContent());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lost_find_my_dog), living.get(1).getTitle());
		assertEquals("Nutrition", living.get(2).getTitle());
		assertEquals(" travel", posts.getSafetyTipsPosts().get(0).getCategoryName());
		assertEquals("Vaccination", posts.getCatcarePosts().get(0).getTitle());
		assertEquals(1, posts.getCatcarePosts().size());
		assertEquals("New vets", posts.getSinglePost("vets_choosing").getTitle());
		assertNull(posts.getSinglePost("breeders_choosing"));
		assertEquals(7, posts.getListOfVideoPosts().size());
		assertEquals("Nutrition", posts.getListOfVideoPosts().get(0).getTitle());
		try {
			new WordPressPosts(new JSONObject("{posts:[{title:'No categories',content:''}]}"));
			fail();
		} catch (JSONException e) {
		}
	}

	@Test
	public void stringFormatterParsesOffersAndVideos() {
		String offer = "&lt;DESCRIPTION&gt;Half price&lt;/DESCRIPTION&gt;\n&lt;SPONSORLOGO&gt;<a href=\"https://i.example/l.png\">l</a>"
				+ "&lt;THUMBNAIL&gt;<a href=\"https://i.example/t.png\">t</a>&lt;HEROIMAGE&gt;<a href=\"https://i.example/h.png\">h</a>"
				+ "&lt;FULLTEXT&gt;<p>Body</p>&lt;/FULLTEXT&gt;";
		assertEquals("Half price", StringFormatter.getPostTitle(offer));
		assertEquals("<p>Body</p>", StringFormatter.getPostContent(offer));
		assertEquals("https://i.example/l.png", StringFormatter.getLogoImageUrl(offer));
		assertEquals("https://i.example/t.png", StringFormatter.getThumbnailImageUrl(offer));
		assertEquals("https://i.example/h.png", StringFormatter.getHeroImageUrl(offer));
		String plain = "<p>No tags</p>";
		assertEquals("", StringFormatter.getPostTitle(plain) + StringFormatter.getPostContent(plain) + StringFormatter.getLogoImageUrl(plain)
				+ StringFormatter.getThumbnailImageUrl(plain) + StringFormatter.getHeroImageUrl(plain) + StringFormatter.getVideoUrl(plain)
				+ StringFormatter.getVideoImageUrl(plain));
		assertEquals("PET INSURANCE", StringFormatter.formatWordPressCategoryName("offer_pet-insurance"));
		assertEquals(" fleas and worms", StringFormatter.formatWordPressCategoryName("cat-care", "cat-care_fleas_and-worms"));
		String video = "<p>Ginger runs.</p>\n<p><a href=\"https://i.example/g.png\"><img src=\"https://i.example/g.png\" /></a></p>\n"
				+ "<p><a href=\"http://player.vimeo.com/video/9\" rel=\"nofollow\">Watch</a></p>";
		assertEquals("Ginger runs.", StringFormatter.getVideoContent(video));
		assertEquals("https://i.example/g.png", StringFormatter.getVideoImageUrl(video));
		assertEquals("http://player.vimeo.com/video/9", StringFormatter.getVideoUrl(video));
		assertEquals("", StringFormatter.getVideoContent("Ginger runs."));
	}

	@Test
	public void uploadAnswerWithAndWithoutSuccessMessage() throws Exception {
		File video = File.createTempFile("clip", ".mp4");
		video.deleteOnExit();
		UploadVideoApi empty = new UploadVideoApi();
		empty.uploadVideo(new String[] { "bo@mail.example", "Bo", "Ng", video.getPath() });
		assertNull(empty.parseResponse());
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		out.close();
		UploadVideoApi api = new UploadVideoApi();
		api.uploadVideo(new String[] { "bo@mail.example", "Bo", "Ng", video.getPath() });
		assertEquals("Thank you Bo Ng, your video " + video.getName() + " has been received. We will email bo@mail.example when it is online.",
				api.parseResponse());
		try {
			new UploadVideoApi().uploadVideo(new String[] { "bo@mail.example", "Bo", "Ng", video.getPath() + ".gone" });
			fail();
		} catch (FileNotFoundException e) {
		}
	}
}
