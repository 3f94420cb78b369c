/*
 * Uploads one file in the background and reports to the listener on the main thread. On a new
 * thread, start reads the file whole, or, with sizes given, decodes, shrinks and re-encodes it as
 * JPEG; post then builds the multipart body in memory, parameter parts first, then the file part
 * and the closing boundary, and writes it in about ten chunks, posting a percentage after each. A
 * 200 answer goes as UTF-8 text to onFinished; any exception, another status code included, goes
 * to onFailure.
 */
package com.android.main.lib.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file to the backend as a multipart form, with the parameters set before, over
 * HttpURLConnection on a thread of its own. The listener hears the progress in percent, then the
 * server's answer or the failure, on the main thread.
 */
public class UploadFileManager {

	public interface OnProgressListener {
		void onProgress(int progress);

		void onFinished(String response);

		void onFailure(String error);
	}

	private final String mUrl;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Starts empty, so an upload without setParams sends only the file part; setParams replaces
	 * the map rather than copying it.
	 */
	private HashMap<String, String> mParams = new HashMap<String, String>();
	private OnProgressListener mListener;

	public UploadFileManager(String url) {
		mUrl = url;
	}

	public void setParams(HashMap<String, String> params) {
		mParams = params;
	}

	public void setOnProgressListener(OnProgressListener listener) {
		mListener = listener;
	}

	/** Uploads the file as it is, under the form field name. */
	public void startUploadFile(final String fieldName, final String path) {
		start(fieldName, path, null);
	}

	/** Uploads a picture scaled down to at most width x height (0 keeps its size) as a JPEG. */
	public void startUploadFile(String fieldName, String path, int width, int height) {
		// Defaults the JPEG quality to 90.
		startUploadFile(fieldName, path, width, height, 90);
	}

	public void startUploadFile(String fieldName, String path, int width, int height, int quality) {
		start(fieldName, path, new int[] { width, height, quality });
	}

	private void start(final String fieldName, final String path, final int[] image) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] body = image == null ? readAll(new FileInputStream(path)) : compress(path, image);
					// The file name sent is the last part of the path, even when the bytes are a
					// recompressed picture.
					final String answer = post(fieldName, new File(path).getName(), body);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mListener != null) {
								mListener.onFinished(answer);
							}
						}
					});
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mListener != null) {
								// String.valueOf turns an exception without a message into the
								// text "null" instead of passing null.
								mListener.onFailure(String.valueOf(e.getMessage()));
							}
						}
					});
				}
			}
		}).start();
	}

	private static byte[] compress(String path, int[] image) throws IOException {
		Bitmap bitmap = AsyncImageLoader.decode(path, image[0], image[1]);
		if (bitmap == null) {
			throw new IOException("not a picture: " + path);
		}
		// Sampling only halves, so an exact fit follows: a 4000 x 3000 picture for 800 x 800
		// decodes at sample 4 to 1000 x 750, then scales by min(0.8, 1.07) to 800 x 600, keeping
		// its shape; a 0 limit skips scaling.
		if (image[0] > 0 && image[1] > 0 && (bitmap.getWidth() > image[0] || bitmap.getHeight() > image[1])) {
			float scale = Math.min((float) image[0] / bitmap.getWidth(), (float) image[1] / bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, image[2], out);
		return out.toByteArray();
	}

	private String post(String fieldName, String fileName, byte[] body) throws IOException {
		// A new random boundary for each request.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream form = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(form);
		for (Map.Entry<String, String> param : mParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
					+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
				+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
				.getBytes("UTF-8"));
		out.write(body);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		byte[] bytes = form.toByteArray();
		// The exact length has to be set before getOutputStream is opened; it is known here
		// because the whole body is already built.
		conn.setFixedLengthStreamingMode(bytes.length);
		try (java.io.OutputStream os = conn.getOutputStream()) {
			// With 1005 bytes the step is 100, giving eleven writes, the last of 5 bytes, and
			// percents 9, 19 and so on up to 100.
			int step = Math.max(1, bytes.length / 10);
			for (int off = 0; off < bytes.length; off += step) {
				int len = Math.min(step, bytes.length - off);
				os.write(bytes, off, len);
				final int percent = (int) ((off + len) * 100L / bytes.length);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) {
							mListener.onProgress(percent);
						}
					}
				});
			}
		}
		// Any status other than 200 fails the upload, with the code as its message.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		return new String(readAll(conn.getInputStream()), "UTF-8");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reads until the stream ends; the try closes the stream passed in, on success or
			// failure.
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
