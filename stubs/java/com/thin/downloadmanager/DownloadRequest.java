/* Replacement for thin-downloadmanager's DownloadRequest: downloads its URI over HTTP to the
 * destination file, retrying as its RetryPolicy allows, and reports progress, completion or failure
 * to its listener on the main thread. */
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    public enum Priority { LOW, NORMAL, HIGH }

    private final Uri uri;
    private Uri destination;
    private Priority priority = Priority.NORMAL;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private Object downloadContext;
    private DownloadStatusListenerV1 listener;
    volatile int id;
    volatile int status;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    /**
     * The priority is stored but never read here, so requests run in the order the pool takes
     * them, while the real manager queues requests by priority.
     */
    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    public int getDownloadId() {
        return id;
    }

    private void post(Runnable runnable) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(runnable);
    }

    void run() {
        while (true) {
            try {
                download(retryPolicy.getCurrentTimeout());
                post(() -> listener.onDownloadComplete(this));
                return;
            } catch (IOException e) {
                if (!retryPolicy.retry()) {
                    post(() -> listener.onDownloadFailed(this, 1004, e.toString()));
                    return;
                }
            }
        }
    }

    private void download(int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            long total = connection.getContentLength();
            File file = new File(destination.getPath());
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read, lastProgress = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long downloaded = done;
                        post(() -> listener.onProgress(this, total, downloaded, progress));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
