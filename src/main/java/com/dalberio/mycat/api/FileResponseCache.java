package com.dalberio.mycat.api;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps one response body a URI as a file in the given folder. A body being written goes to a
 * temporary file that replaces the stored one when it is closed, so a reader never sees it half
 * written.
 */
public class FileResponseCache extends ResponseCache {

	private File cacheDir;

	public FileResponseCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	private File getFile(URI uri) {
		return new File(cacheDir, "wp_" + Integer.toHexString(uri.toString().hashCode()));
	}

	/**
	 * Returns the stored body of the URI, or null when none is stored.
	 */
	@Override
	public CacheResponse get(URI uri, String requestMethod, Map<String, List<String>> requestHeaders) {
		final File file = getFile(uri);
		if (!file.isFile()) {
			return null;
		}
		return new CacheResponse() {

			@Override
			public Map<String, List<String>> getHeaders() {
				return Collections.emptyMap();
			}

			@Override
			public InputStream getBody() throws IOException {
				return new FileInputStream(file);
			}
		};
	}

	/**
	 * Returns a request whose body stream stores what is written to it under the connection's
	 * URI once it is closed; abort drops it.
	 */
	@Override
	public CacheRequest put(URI uri, URLConnection connection) throws IOException {
		final File file = getFile(uri);
		final File temp = new File(cacheDir, file.getName() + ".tmp");
		cacheDir.mkdirs();
		final OutputStream body;
		try {
			body = new BufferedOutputStream(new FileOutputStream(temp)) {
				@Override
				public void close() throws IOException {
					super.close();
					temp.renameTo(file);
				}
			};
		} catch (FileNotFoundException e) {
			return null;
		}
		return new CacheRequest() {

			@Override
			public OutputStream getBody() {
				return body;
			}

			@Override
			public void abort() {
				temp.delete();
			}
		};
	}
}
