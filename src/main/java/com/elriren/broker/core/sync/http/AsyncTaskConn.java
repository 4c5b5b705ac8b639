package com.elriren.broker.core.sync.http;

import android.os.AsyncTask;

import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.sync.AsyncTaskResponseListener;
import com.elriren.broker.core.sync.RequestParams;
import com.elriren.broker.core.sync.ServerException;
import com.elriren.broker.core.util.GAUtils;
import com.elriren.broker.core.util.InternetUtils;
import com.elriren.broker.core.util.LogUtils;
import com.elriren.broker.core.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form-encoded params in the background and hands the reply to the listener on the main
 * thread under the task id it was made with.
 */
public class AsyncTaskConn {

    private static final String TAG = AsyncTaskConn.class.getName();
    private static final int TIMEOUT_MS = 20000;

    private final AsyncTaskResponseListener listener;
    private final int taskId;
    private Request request;

    public AsyncTaskConn(AsyncTaskResponseListener listener, int taskId) {
        this.listener = listener;
        this.taskId = taskId;
    }

    /** For calls whose reply nobody reads. */
    public AsyncTaskConn() {
        this(null, -1);
    }

    public void post(String url, RequestParams params) {
        request = new Request(url, params);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Stops the pending call of that task: its listener hears nothing more. */
    public void cancelRequest(int taskId) {
        if (request != null && taskId == this.taskId) {
            request.cancel(true);
        }
    }

    private class Request extends AsyncTask<Void, Void, Object> {

        private final String url;
        private final RequestParams params;

        Request(String url, RequestParams params) {
            this.url = url;
            this.params = params;
        }

        /** The reply's text when it holds "data", else the ServerException to report. */
        @Override
        protected Object doInBackground(Void... nothing) {
            if (!InternetUtils.isConnected(ElrirenBrokerApplication.getInstance())) {
                return new ServerException(ServerException.ERROR_UNKNOWN, "No connection");
            }
            long start = TimeUtils.now();
            try {
                String body = send();
                GAUtils.timing(url.substring(url.lastIndexOf('/') + 1), TimeUtils.diff(start));
                JSONObject json = new JSONObject(body);
                if (json.has("data")) {
                    return body;
                }
                JSONObject error = json.optJSONObject("error");
                return error == null ? new ServerException(ServerException.ERROR_UNKNOWN, body)
                        : new ServerException(error.optInt("code", ServerException.ERROR_UNKNOWN), error.optString("message"));
            } catch (SocketTimeoutException e) {
                GAUtils.trackChash(GAUtils.TIMEOUT, false);
                return new ServerException(ServerException.ERROR_UNKNOWN, e.toString());
            } catch (IOException | JSONException e) {
                GAUtils.trackChash(GAUtils.FATALERROR, true);
                return new ServerException(ServerException.ERROR_UNKNOWN, e.toString());
            }
        }

        private String send() throws IOException {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.get().entrySet()) {
                if (param.getValue() != null) {
                    form.append(form.length() == 0 ? "" : "&")
                            .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            LogUtils.d(TAG, url + " " + form);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (listener == null) {
                return;
            }
            if (result instanceof String) {
                listener.onTaskCompleted(taskId, (String) result);
            } else {
                listener.onTaskServerError(taskId, (ServerException) result);
            }
            listener.onTaskFinished(taskId);
        }
    }
}
