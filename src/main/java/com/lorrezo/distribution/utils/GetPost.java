/*
 * Runs HTTP GET or POST requests on AsyncTask background threads and reports the outcome through
 * an AsyHttpCallBack. Get puts params.toString() into the query string, while Post sends it as a
 * form-urlencoded body. Each task reads the whole response in doInBackground, then onPostExecute
 * calls onFail on an exception, an empty body or non-JSON text, and otherwise calls onSuccess with
 * the raw text. The callback passes through the shared callBack field, which each task copies when
 * it is constructed.
 */
package com.lorrezo.distribution.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适用于确定获取数据的情况
 * 
 * @Package com.lorrezo.distribution.utils
 */
public class GetPost {
	// 回调接口

	private AsyHttpCallBack callBack;

	/**
	 * params must not be null here, because toString() is called on it directly; Post checks for
	 * null but Get does not.
	 */
	public void Get(String urlString, RequestParams params,
			AsyHttpCallBack callBack) {
		// Must be assigned before the task is created, since the task's field initializer copies
		// callBack at construction.
		this.callBack = callBack;
		new onGetAsyTask().execute(new String[] { urlString, params.toString() });
	}

	public void Post(String urlString, RequestParams params,
			AsyHttpCallBack callBack) {
		this.callBack = callBack;
		// A null params sends an empty body, so Content-Length becomes 0.
		if (params == null) {
			new onPostAsyTask().execute(new String[] { urlString, "" });
		} else {
			new onPostAsyTask().execute(new String[] { urlString,
					params.toString() });
		}
	}

	public class onPostAsyTask extends AsyncTask<String, String, String> {
		private Throwable mThrowable;

		/**
		 * Captured at construction, so a later Get or Post that replaces callBack does not
		 * redirect this task's result.
		 */
		private AsyHttpCallBack mCallback = callBack;

		@Override
		protected String doInBackground(String... callback) {
			// This Throwable has a null message and is kept when the server answers with a status
			// other than 200, so onFail then receives null.
			mThrowable = new Throwable();
			String urlString = callback[0];
			String params = callback[1];
			Log.i("test", urlString);
			URL url;

			StringBuilder result = new StringBuilder();
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			byte[] data = params.getBytes();// 获得请求体
			try {
				url = new URL(urlString);
				try {
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoOutput(true);// 打开输出流，以便向服务器提交数据
					conn.setDoInput(true);
					conn.setConnectTimeout(15 * 1000);// 设置连接超时时间
					conn.setUseCaches(false);// 使用Post方式不能使用缓存
					conn.setRequestMethod("POST");
					// 设置请求体的类型是文本类型
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Length",
							String.valueOf(data.length));
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");

					DataOutputStream outStream = new DataOutputStream(
							conn.getOutputStream());
					outStream.write(data);
					outStream.flush();
					outStream.close();
					// Any status other than 200 leaves result empty, and onPostExecute then
					// reports failure.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));
						String line = null;
						while ((line = reader.readLine()) != null)
							result.append(line);
						reader.close();
					}
				} catch (IOException e) {
					// 其他异常
					mThrowable = e;
					// The string 1 marks an exception; onPostExecute checks for it.
					result = new StringBuilder("1");
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				// url协议错误
				mThrowable = e;
				result = new StringBuilder("1");
				e.printStackTrace();
			}
			return result.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Covers both the exception marker and the empty result from a status other than 200.
			if (result.equals("1") || result.equals("")) {
				mCallback.onFail(mThrowable.getMessage());
			} else {
				try {
					// Parsed only to check the body; a JSON array or plain text throws here and is
					// reported as a failure.
					new JSONObject(result);
				} catch (JSONException e) {
					mThrowable = new Throwable(
							"JSONException:服务器返回的JSON数据格式有误！");
					result = mThrowable.getMessage();
					mCallback.onFail(result);
					e.printStackTrace();
					return;
				}
				Log.i("test", result);
				// The callback gets the raw string, not the parsed object.
				mCallback.onSuccess(result);
			}
		}
	}

	public class onGetAsyTask extends AsyncTask<String, String, String> {
		/**
		 * Has a null message until an exception replaces it, so a status other than 200 leads to
		 * onFail(null).
		 */
		private Throwable mThrowable = new Throwable();

		private AsyHttpCallBack mCallBack = callBack;

		@Override
		protected String doInBackground(String... callback) {
			String urlString = callback[0];
			String params = callback[1];
			Log.i("values", urlString);
			URL url;

			StringBuilder result = new StringBuilder();
			try {
				// params is appended after "?" as is, with no encoding applied here.
				url = new URL(urlString + "?" + params);
				try {
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoOutput(false);
					conn.setConnectTimeout(15 * 1000);// 设置连接超时时间
					conn.setUseCaches(false);
					// getResponseCode() opens the connection and sends the request.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));
						String line = null;
						while ((line = reader.readLine()) != null)
							result.append(line);
						reader.close();
					}
				} catch (IOException e) {
					// 其他异常
					mThrowable = e;
					result = new StringBuilder("1");
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				// url协议错误
				mThrowable = e;
				result = new StringBuilder("1");
				e.printStackTrace();
			}
			return result.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("1") || result.equals("")) {
				mCallBack.onFail(mThrowable.getMessage());
			} else {
				try {
					new JSONObject(result);
				} catch (JSONException e) {
					// Its message differs from the POST task's message for the same error.
					mThrowable = new Throwable("返回json错误");
					result = mThrowable.getMessage();
					mCallBack.onFail(result);
					e.printStackTrace();
					return;
				}
				mCallBack.onSuccess(result);
			}
		}
	}
}
