/*
 * Downloads a URL's body as a byte array for native code, which reaches this class through static
 * members. GetDataFromURL wraps an HTTP GET in a Callable and runs it on a new single-thread
 * executor. The calling thread blocks on the Future, so the network work happens on another thread
 * while the caller still gets a synchronous result. Every error path returns null instead of
 * throwing.
 */
package com.solsatra.GLSocialLib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PlatformAndroid
{
	/**
	 * Static and overwritten by each constructor call, so the most recently constructed instance
	 * decides the context.
	 */
	public static Context	m_context		= null;

	public PlatformAndroid(Context context)
	{
		m_context = context;
	}

	public static native void nativeInit();

	static public byte[] GetDataFromURL(final String urlString) {
		Callable<byte[]> callable = new Callable<byte[]>() {
			@Override
			public byte[] call() {
				try {
					ConsoleAndroidGLSocialLib.Log_Debug("PlatformAndroid: Downloading data from url: " + urlString);
					URL url = new URL(urlString);
					URLConnection connection = url.openConnection();
					// Schemes whose connection is not an HttpURLConnection stop here with null;
					// https connections are subclasses and pass.
					if (!(connection instanceof HttpURLConnection)) {
						ConsoleAndroidGLSocialLib.Log_Major_Error("PlatformAndroid: Unable to open connection");
						return null;
					}
					InputStream inputStream;
					int contentLength;
					try {
						HttpURLConnection httpConnection = (HttpURLConnection) connection;
						httpConnection.setAllowUserInteraction(false);
						httpConnection.setInstanceFollowRedirects(true);
						httpConnection.setRequestMethod("GET");
						// Both the connect and the read timeout are 15 seconds, and the read
						// timeout applies to each blocking read.
						httpConnection.setConnectTimeout(15000);
						httpConnection.setReadTimeout(15000);
						httpConnection.connect();
						int responseCode = httpConnection.getResponseCode();
						// Only status 200 is accepted. Any other code, including other 2xx codes,
						// is thrown into the catch below and returns null.
						if(responseCode == HttpURLConnection.HTTP_OK){
							inputStream = httpConnection.getInputStream();
							contentLength = httpConnection.getContentLength();
						}else {
							ConsoleAndroidGLSocialLib.Log_Debug("PlatformAndroidL: response code diff than ok: "+ responseCode);
							throw new Exception();
						}
					} catch (Exception e) {
						ConsoleAndroidGLSocialLib.Log_Major_Error("PlatformAndroid: Unable to get input stream from URL. Exception: " + e.toString());
						return null;
					}

					// getContentLength gives -1 when the length header is missing or unparsable,
					// which selects the chunked path.
					if (contentLength < 0) {
						// Unknown length: read in chunks until the stream ends
						final byte[] buffer = new byte[4096];
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						for (int bytesRead = 0; (bytesRead = inputStream.read(buffer)) > 0;) {
							out.write(buffer, 0, bytesRead);
						}
						inputStream.close();
						return out.toByteArray();
					} else {
						// The array keeps the declared length. A stream that ends early is a
						// failure.
						byte[] content = new byte[contentLength];
						int totalRead = 0;
						int bytesRead = 0;
						do {
							// For example, a declared length of 10000 might arrive as reads of
							// 4096, 4096 and 1808. Each read asks only for the bytes still
							// missing, so the array never overflows.
							bytesRead = inputStream.read(content, totalRead, contentLength - totalRead);
							if (bytesRead > 0) {
								totalRead += bytesRead;
							} else {
								break;
							}
						} while (totalRead < contentLength);
						inputStream.close();
						return totalRead < contentLength ? null : content;
					}
				} catch (Exception ex) {
				}
				return null;
			}
		};

		try {
			ExecutorService service = Executors.newSingleThreadExecutor();
			Future<byte[]> future = service.submit(callable);
			// get blocks until the download finishes, and any exception it raises also ends in
			// null.
			byte[] data = future.get();
			service.shutdown();
			return data;
		} catch (Exception ex) {
		}
		return null;
	}

}
