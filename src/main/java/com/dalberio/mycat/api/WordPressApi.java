/*
 * Loads a JSON list of posts from a URL into a WordPressPosts model, preferring a file-cached
 * copy. The constructor starts a load on a single-thread executor. On a cache hit it parses the
 * stored copy at once and starts a thread that refetches from the network; that result, once held
 * in updated, wins in get. On a cache miss it fetches from the network, storing the body in the
 * cache as it is read.
 */
package com.dalberio.mycat.api;

import android.content.Context;

import com.dalberio.mycat.model.WordPressPosts;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class WordPressApi {

	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private String authToken;
	private Future<WordPressPosts> future;
	private String postsUrl;
	private FileResponseCache cache;
	/**
	 * Written by the refresh thread and read by callers, so volatile makes the newer model visible
	 * across threads.
	 */
	private volatile WordPressPosts updated;

	public WordPressApi(Context context, String postsUrl, String authToken) {
		this.authToken = authToken;
		this.postsUrl = postsUrl;
		cache = new FileResponseCache(context.getCacheDir());
		init();
	}

	/**
	 * Every failure is swallowed, including the NullPointerException from a null argument, so
	 * callers may pass a stream that was never opened.
	 */
	public final void close(Closeable closable) {
		try {
			closable.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Lines are joined without their breaks, which JSON treats as whitespace.
	 */
	private JSONObject readJSONObject(InputStream in) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		StringBuilder content = new StringBuilder();
		String line = null;
		while ((line = br.readLine()) != null) {
			content.append(line);
		}
		return new JSONObject(content.toString());

	}

	public boolean hasLoaded() {
		// Never blocks, because isDone is checked before hasFutureFailed calls future.get.
		return updated != null || (future.isDone() && !hasFutureFailed());
	}

	public WordPressPosts get() throws Exception {
		WordPressPosts wordpressposts;
		if (updated != null) {
			wordpressposts = updated;
		} else {
			// Replaces a failed future with a fresh load, so one network error is not kept for
			// good; future.get still throws if the retry fails too.
			if (hasFutureFailed()) {
				init();
			}
			wordpressposts = future.get();
		}
		return wordpressposts;
	}

	/**
	 * Only a finished future is checked, so a pending one counts as not failed.
	 */
	private boolean hasFutureFailed() {
		boolean result = false;
		if (future.isDone()) {
			try {
				future.get();
			} catch (Exception e) {
				result = true;
			}
		}
		return result;
	}

	public void init() {
		Callable<WordPressPosts> callable = new Callable<WordPressPosts>() {

			@Override
			public WordPressPosts call() throws Exception {
				WordPressPosts model;
				URL url = new URL(postsUrl);
				CacheResponse cachedRes = cache.get(url.toURI(), "GET", null);
				if (cachedRes != null) {
					asynchUpdatePosts(postsUrl);
					InputStream body = cachedRes.getBody();
					try {
						JSONObject root = readJSONObject(body);
						model = new WordPressPosts(root);
					} finally {
						close(body);
					}
				} else {
					JSONObject root = readJSONObject(openInputStream(postsUrl));
					model = new WordPressPosts(root);
				}
				return model;
			}
		};
		future = executor.submit(callable);
	}

	private void asynchUpdatePosts(final String url) {
		new Thread() {

			@Override
			public void run() {
				try {
					JSONObject root = readJSONObject(openInputStream(url, true));
					updated = new WordPressPosts(root);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}

		}.start();
	}

	public InputStream openInputStream(String url) throws Exception {
		return openInputStream(url, false);
	}

	private InputStream openInputStream(String url, boolean forceReload) throws Exception {

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		if (authToken != null) {
			con.addRequestProperty("Authorization", "Bearer " + authToken);
		}
		CacheResponse cachedRes = cache.get(new URI(url.toString()), "GET", null);

		InputStream inputStream;
		OutputStream outCache = null;
		// forceReload skips the cache read but still overwrites the cached copy.
		if (forceReload || cachedRes == null) {
			inputStream = con.getInputStream();
			CacheRequest cachedReq = cache.put(new URI(url.toString()), con);
			if (cachedReq != null) {
				outCache = cachedReq.getBody();
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int i;
				// Each byte goes both to the in-memory copy returned to the caller and to the
				// cache body, so the network stream can be closed before returning.
				while ((i = inputStream.read()) != -1) {
					out.write(i);
					if (outCache != null) {
						outCache.write(i);
					}
				}
				return new ByteArrayInputStream(out.toByteArray());
			} catch (Exception e) {
				// A body cut short is dropped rather than stored as the cached copy.
				if (cachedReq != null) {
					cachedReq.abort();
				}
				throw e;
			} finally {
				close(inputStream);
				if (outCache != null) {

					outCache.flush();
				}
				close(outCache);

			}
		} else {
			return cachedRes.getBody();
		}
	}
}
