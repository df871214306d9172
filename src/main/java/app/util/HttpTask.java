/*
 * Runs one HTTP request on a background thread, reads the whole body into memory and hands it to a
 * callback on the main thread. The static get helpers configure a task and call start(), which
 * stores the parameters and executes it. doInBackground form-encodes the parameters, appends them
 * to the URL for GET or writes them as the body for POST, and reads the reply. On success response
 * stays null and the bytes go to responseBody; on a non-200 status or an exception, an
 * HttpResponse carrying the message is set instead.
 */
package app.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpTask extends AsyncTask<String, Integer, HttpResponse> {
	public interface Callback {
		void onComplete(HttpTask task, byte[] data, HttpResponse response);
	}

	public static class ParamMap extends HashMap<String, Object> { }

	private HttpResponse response;
	private Callback callback;
	private ProgressDialog progressDialog;
	private byte[] responseBody;
	private String method;
	private int connectTimeout = 10000;
	private int readTimeout = 30000;
	private ParamMap params;

	public static void get(String url, ParamMap params, Callback callback) {
		getWithTimeout(url, params, callback, 10000);
	}

	public static void getWithTimeout(String url, ParamMap params, Callback callback, int connectTimeout) {
		HttpTask task;

		task = new HttpTask();
		task.setMethod("GET");
		task.setCallback(callback);
		task.setConnectTimeout(connectTimeout);
		task.start(url, params);
	}

	/**
	 * Headers are set before getOutputStream(), because that call opens the connection and headers
	 * cannot be added once it is connected.
	 */
	private void writeBody(HttpURLConnection conn, String body) throws IOException {
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length", Integer.toString(body.length()));

		DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
		byte[] bytes = body.getBytes("UTF-8");

		wr.write(bytes);
		wr.flush();
		wr.close();
	}

	@Override
	protected HttpResponse doInBackground(String... urls) {
		URL url;
		HttpURLConnection conn;
		String paramsStr;
		long totalBytes;
		int numBytes;
		byte[] buffer;
		StringBuilder query;
		ByteArrayOutputStream output;
		int contentLength;
		InputStream inputStream;
		String requestUrl;

		conn = null;
		response = null;
		inputStream = null;
		output = null;

		try {
			paramsStr = null;

			// Each entry becomes key=value, with both sides URL-encoded as UTF-8 and the pairs
			// joined by '&', so {q: "a b"} gives q=a+b; the order follows the HashMap, not
			// insertion.
			if (params != null) {
				query = new StringBuilder();

				for(Map.Entry<String, Object> entry : params.entrySet()) {
					if(query.length() != 0)
						query.append('&');

					String k, v;

					k = URLEncoder.encode(entry.getKey(), "UTF-8");
					v = URLEncoder.encode(entry.getValue().toString(), "UTF-8");

					query.append(k);
					query.append('=');
					query.append(v);
				}

				paramsStr = query.toString();
			}

			requestUrl = urls[0];
			if (paramsStr != null && method.equals("GET"))
				requestUrl = String.format("%s?%s", requestUrl, paramsStr);

			url = new URL(requestUrl);
			conn = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
			conn.setRequestMethod(method);

			if (paramsStr != null && method.equals("POST"))
				writeBody(conn, paramsStr);

			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.connect();
			// A non-200 status returns early with the server's reason phrase and responseBody left
			// null; the finally block still disconnects.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return (response = new HttpResponse(conn.getResponseCode(), conn.getResponseMessage()));

			totalBytes = 0;
			buffer = new byte[4096];
			contentLength = conn.getContentLength();
			inputStream = conn.getInputStream();
			output = new ByteArrayOutputStream();

			while ((numBytes = inputStream.read(buffer)) != -1) {
				// A cancelled task stops reading and returns null, and AsyncTask then calls
				// onCancelled instead of onPostExecute, so the callback does not run.
				if (isCancelled()) {
					inputStream.close();
					return (response = null);
				}

				totalBytes += numBytes;
				// A percentage is published only when the length is known: 2048 of 8192 bytes
				// gives 25, and a length of -1 publishes nothing.
				if (contentLength > 0)
					this.publishProgress((int)(100 * totalBytes / contentLength));

				output.write(buffer, 0, numBytes);
			}

			this.responseBody = output.toByteArray();
		} catch (Exception e) {
			// Any failure, such as a malformed URL or a read error, becomes status -1 with the
			// exception's message, which may be null.
			response = new HttpResponse(-1, e.getMessage());
		} finally {
			try {
				if (output != null)
					output.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException ignored) { }
			if (conn != null)
				conn.disconnect();
		}

		return response;
	}

	@Override
	protected void onPostExecute(HttpResponse r) {
		if (progressDialog != null)
			progressDialog.dismiss();
		// The callback reads the fields rather than the passed result; on success the body is
		// non-null and response is null.
		if (callback != null)
			callback.onComplete(this, responseBody, response);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		if(progressDialog != null) {
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgress(values[0]);
		}
	}

	public void start(String url, ParamMap params) {
		this.params = params;
		this.execute(url);
	}

	public HttpTask setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public HttpTask setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public HttpTask setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	public HttpTask setMethod(String method) {
		this.method = method;
		return this;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressDialog != null)
			progressDialog.show();
	}
}
