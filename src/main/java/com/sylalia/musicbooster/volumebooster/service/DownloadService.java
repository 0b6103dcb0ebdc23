/*
 * Downloads archives through a ThinDownloadManager queue while it runs as a started, unbound
 * service, and reports each download's state as EventBus posts keyed by theme id. onStartCommand
 * reads a serialized DownloadInfo, and startDownload queues it to "<pathSave>/<name>.zip", adds it
 * to downloads and shows a foreground progress notification. The inner DownloadCallback finds the
 * entry by its queue id and sets its state (100 in progress, 200 complete, 404 failed). On
 * progress it refreshes the notification, and on completion it media-scans and unzips the file. An
 * entry is removed when it finishes or fails, and the foreground notification is dropped once that
 * removal empties the list.
 */
package com.sylalia.musicbooster.volumebooster.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;
import com.sylalia.musicbooster.volumebooster.model.DownloadInfo;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.FileUtils;
import com.sylalia.musicbooster.volumebooster.util.ToastUtil;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.RetryPolicy;
import com.thin.downloadmanager.ThinDownloadManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class DownloadService extends Service {
    /**
     * A single listener is shared by every queued request and is created in initDownloader.
     */
    private DownloadCallback callback; // lớp download
    /**
     * Set in onCreate; getInstance returns null until the service has been created.
     */
    private static DownloadService instance;
    /**
     * Incremented before each use, so the first download gets 22224, the next 22225. The value
     * serves as notification id, PendingIntent request code and, on Android O and later, channel
     * id.
     */
    private int notificationIdCounter = 22223;
    /**
     * Entries are matched to library callbacks by getId, which holds the id the queue returned
     * from add.
     */
    public ArrayList<DownloadInfo> downloads; // danh sách các nội dung download về máy
    /**
     * Opens MainActivity when "ACTION_CLICK_NOTIFICATION" is broadcast; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_CLICK_NOTIFICATION")) {
                openMainActivity();
            }
        }
    };


    private void openMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
    }

    /**
     * Removes the entries whose id matches; exceptions are printed so a failed removal never
     * propagates into the download callback that called it.
     */
    private void removeDownload(int id) {
        for (int i = 0; i < downloads.size(); i++) {
            try {
                if (downloads.get(i).getId() == id) {
                    downloads.remove(i);
                }
                // The progress notification stays while another download runs.
                if (downloads.isEmpty()) stopForeground(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static DownloadService getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied before super so the service's resources resolve in the language
        // saved in AppPrefs.
        base = applyLocale(base);
        super.attachBaseContext(base);
    }

    /**
     * Builds a Locale from the saved language code and writes it into the context's resource
     * configuration in place. The same context object is returned, not a new configuration
     * context.
     */
    private Context applyLocale(Context context) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = new Locale(AppPrefs.getLanguage(context));
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * Must run before any startDownload; onCreate calls it after registering the receiver.
     */
    private void initDownloader() {
        downloadQueue = new ThinDownloadManager(20); // hàng đợi tải về
        retryPolicy = new DefaultRetryPolicy();
        callback = new DownloadCallback(); // lớp download
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first so other components can reach the service as soon as it exists.
        instance = this;
        downloads = new ArrayList<>();
        IntentFilter clickFilter = new IntentFilter();
        clickFilter.addAction("ACTION_CLICK_NOTIFICATION");
        registerReceiver(clickReceiver, clickFilter);
        initDownloader();
    }
    /**
     * Assigned only in initDownloader; onDestroy relies on them being set.
     */
    private ThinDownloadManager downloadQueue;
    private RetryPolicy retryPolicy;
    @Override
    public void onDestroy() { // hủy service
        unregisterReceiver(clickReceiver); // hủy broadcast
        // Releases the queue's download workers; requests still queued are not completed.
        downloadQueue.release();
        downloads.clear();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can deliver a null intent, in which case nothing is started.
        if (intent != null) {
            // The extra "theme_download" carries the DownloadInfo; when it is missing the result
            // is null and no download starts.
            DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("theme_download");
            if (downloadInfo != null) { // nếu có dữ liệu về hiệu ứng đang tải về
                startDownload(downloadInfo); // tạo nhiệm vụ tải về
            }
        }
        // Not sticky: after the system kills the service it is not recreated unless start intents
        // are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // không ràng buộc với service
    }

    /**
     * Posts or replaces the foreground notification with the given id, showing the name, the
     * percent text and a bar out of 100. Exceptions are printed and swallowed so a notification
     * error never interrupts a download callback.
     */
    private void showProgressNotification(final Context context, final int notificationId, DownloadInfo downloadInfo, int progress) { // thông báo tải dữ liệu
        try {
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notify_download);
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Using the notification id as request code keeps each download's PendingIntent
            // distinct, and FLAG_UPDATE_CURRENT refreshes its extras on each update.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = null;

            // The close button fires the same PendingIntent as the notification body, so it opens
            // MainActivity.
            remoteViews.setOnClickPendingIntent(R.id.close, contentIntent);
            remoteViews.setTextViewText(R.id.name, downloadInfo.getName());
            remoteViews.setTextViewText(R.id.tv_progress, progress + "%");
            remoteViews.setProgressBar(R.id.process, 100, progress, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Each download gets its own channel, named by its notification id; creating an
                // existing channel again on later updates adds no new channel.
                String channelId = notificationId + "";
                CharSequence name = "iPlay Music";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

                // Silent, low-importance channel, so frequent progress updates make no sound.
                mChannel.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel);

                notification = new Notification.Builder(context, channelId)
                        .setTicker(downloadInfo.getName())
                        .setSmallIcon(R.drawable.ic_noti)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setAutoCancel(false)
                        .setContent(remoteViews)
                        .setContentIntent(contentIntent)
                        .setCustomBigContentView(remoteViews)
                        .build();
            } else {
                // Before Android O the views, flags, icon and ticker are set on the legacy fields
                // directly.
                notification = new Notification.Builder(getApplicationContext()).build();
                notification.contentView = remoteViews;
                notification.bigContentView = remoteViews;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.icon = R.drawable.ic_noti;
                notification.tickerText = downloadInfo.getName();
            }
            // Calling startForeground again with the same id replaces that notification instead of
            // adding one.
            startForeground(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownload(DownloadInfo downloadInfo){
        // The counter is bumped per download, e.g. from 22224 to 22225, so concurrent downloads
        // keep separate notifications.
        notificationIdCounter = notificationIdCounter + 1;
        downloadInfo.setIdNotify(notificationIdCounter); // gán ID notify cho hiệu ứng đang chuẩn bị tải
        if (downloads != null){
            // Creates the target directory and any missing parents so the queue can write the file
            // there.
            new File(downloadInfo.getPathSave()).mkdirs(); // tạo thư mục
        }
        Uri downloadUri = Uri.parse(downloadInfo.getLink());
        // For pathSave "dir" and name "neon" the archive is written to "dir/neon.zip".
        Uri destinationUri = Uri.parse(downloadInfo.getPathSave() + "/" + downloadInfo.getName() + ".zip");


        try {
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri);
            downloadRequest.setDestinationURI(destinationUri);
            downloadRequest.setPriority(DownloadRequest.Priority.NORMAL);
            downloadRequest.setRetryPolicy(retryPolicy);
            downloadRequest.setDownloadContext("download1");
            downloadRequest.setStatusListener(callback);


            // The current time, cast to int, is only a candidate id. When the queue does not know
            // it, the request is added and the id returned by add becomes the entry's id.
            int downloadId = (int) System.currentTimeMillis();

            if (downloadQueue.query(downloadId) == ThinDownloadManager.STATUS_NOT_FOUND) {
                downloadId = downloadQueue.add(downloadRequest);
                downloadInfo.setId(downloadId); // gán ID tải về cho theme
            }
            // The entry is added whether or not the request was queued.
            downloads.add(downloadInfo); // thêm vào danh sách tải
            // Shows 0% under the counter's new value; onProgress later reuses the id stored by
            // setIdNotify.
            showProgressNotification(DownloadService.this, notificationIdCounter, downloadInfo, 0);
            // bắt đầu cập nhật thông báo notifi
            EventBus.getDefault().post(new EventBusEntity("on_download_theme_downloading", downloadInfo.getThemeId()));

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or queuing the request is reported as a failure for
            // this theme.
            EventBus.getDefault().post(new EventBusEntity("on_download_theme_failed", downloadInfo.getThemeId()));
        }
    }

    private class DownloadCallback implements DownloadStatusListenerV1 {

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {//failed
            // The queue id from the request is matched against the stored entry ids; the loop
            // stops at the first match.
            int requestId = downloadRequest.getDownloadId();
            for (int i = 0; i < downloads.size(); i++) {
                if (downloads.get(i).getId() == requestId) {
                    // 404 marks the entry failed before the failure is posted and the entry
                    // removed.
                    downloads.get(i).setState(404);
                    EventBus.getDefault().post(new EventBusEntity("on_download_theme_failed", downloads.get(i).getThemeId()));
                    // May also drop the foreground notification if this was the last entry.
                    removeDownload(requestId);
                    break;
                }
            }
        }

        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {//complete
            int requestId = downloadRequest.getDownloadId();
            for (int i = 0; i < downloads.size(); i++) {
                if (requestId == downloads.get(i).getId()){
                    // 200 marks the entry complete before scanning starts.
                    downloads.get(i).setState(200);
                    try {
                        // The entry is captured here because the listener runs later, when indexes
                        // in downloads may have shifted.
                        final DownloadInfo downloadInfo = downloads.get(i);
                        // The path scanned is "<pathSave>/<name>" without ".zip", and the listener
                        // rebuilds the archive path from the path it gets back.
                        MediaScannerConnection.scanFile(DownloadService.this, new String[]{downloads.get(i).getPathSave() + "/" + downloads.get(i).getName()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // The scanned path plus ".zip" is the downloaded archive. If
                                // unzipping fails, a toast is shown, the failure is posted and
                                // the entry is still removed.
                                if (!FileUtils.unzipTheme(DownloadService.this, path + ".zip", downloadInfo.getPathSave(), downloadInfo.getThemeId())){
                                    ToastUtil.showShortToast(DownloadService.this, getString(R.string.failed_download));
                                    EventBus.getDefault().post(new EventBusEntity("on_download_theme_failed", downloadInfo.getThemeId()));
                                }
                                DownloadService.this.removeDownload(requestId);
                            }
                        });
                    } catch (Exception e) {
                        // If starting the scan throws, the entry is removed without unzipping and
                        // no failure event is posted.
                        DownloadService.this.removeDownload(requestId);
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                      long downloadedBytes, int progress) {// progress
            // Progress arrives as a 0–100 percent, which goes straight to the notification bar and
            // the event.
            int requestId = downloadRequest.getDownloadId();

            for (int i = 0; i < downloads.size(); i++) {
                if (downloads.get(i).getId() == requestId) {
                    // 100 marks the entry as still downloading; it is set again on every progress
                    // callback.
                    downloads.get(i).setState(100);
                    // The notification id given at the start is reused, so the "0%" one is updated.
                    showProgressNotification(DownloadService.this, downloads.get(i).getIdNotify(), downloads.get(i), progress);
                    // Observers get the theme id and the percent so they can show progress outside
                    // the notification.
                    EventBus.getDefault().post(new EventBusEntity("on_progress_download_charge", downloads.get(i).getThemeId(), progress));
                    break;
                }
            }
        }
    }
}
