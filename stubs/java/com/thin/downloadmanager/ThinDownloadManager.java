/* Replacement for thin-downloadmanager's ThinDownloadManager: runs each added DownloadRequest on a
 * pool of background threads; query() answers STATUS_NOT_FOUND (64) for an id that is unknown or done. */
package com.thin.downloadmanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 1 << 3;
    public static final int STATUS_NOT_FOUND = 1 << 6;

    private final ExecutorService executor;
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public int add(DownloadRequest request) {
        int id = nextId.getAndIncrement();
        request.id = id;
        request.status = STATUS_PENDING;
        requests.put(id, request);
        executor.execute(() -> {
            request.status = STATUS_RUNNING;
            request.run();
            requests.remove(id);
        });
        return id;
    }

    public int query(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        // Only pending, running or not found ever comes back here, while the real manager also
        // reports other states, such as a failed or retrying download.
        return request == null ? STATUS_NOT_FOUND : request.status;
    }

    public void release() {
        executor.shutdownNow();
        requests.clear();
    }
}
