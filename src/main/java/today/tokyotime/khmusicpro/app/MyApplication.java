/*
 * The application object. It keeps itself in a static field for global access, sets up
 * FileDownloader and the Yandex helper, and creates the notification channel that playback
 * notifications post to. downloadAllFile queues every song held by MusicManager. Each finished
 * file then has its url replaced by the local path and is recorded as a download.
 */
package today.tokyotime.khmusicpro.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;
import today.tokyotime.khmusicpro.yandex.YandexHelper;

public class MyApplication extends Application {

    /**
     * This is set in onCreate and is null before the application has been created.
     */
    private static MyApplication mInstance;
    private final String TAG = getClass().getSimpleName();

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FileDownloader.setupOnApplicationOnCreate(this);
        YandexHelper.initializeYandex(this);
        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android 8.0 (API 26), and older versions post
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Constant.CHANNEL_NAME_ID, Constant.CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    // Downloads the songs of the list on screen (the last one MusicManager loaded), one after another.
    public void downloadAllFile() {
        // Each task carries its Song as a tag so that the completion callback can tell which song
        // a file belongs to. The server is told about each download as soon as it is queued, and
        // the result of that request is ignored.
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (Song song : DataManager.getInstance(this).getMusicManager().getSongs()) {
            // With false as the second argument, the path names the target file itself rather than
            // a directory.
            tasks.add(FileDownloader.getImpl().create(song.getUrl())
                    .setPath(AppUtil.getDownloadFilePath(song), false).setTag(song));
            DataManager.getInstance(this).getMusicManager().requestSongDownload(song.getSongId(), isOK -> {
            });
        }
        new FileDownloadQueueSet(new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                Song song = (Song) task.getTag();
                // The song's url now points at the local file before it is stored, so a later
                // lookup finds the downloaded copy.
                song.setUrl(task.getPath());
                AppUtil.addToDownload(mInstance, song);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failed download is only logged by its path. The rest of the queue goes on.
                AppUtil.showLog(TAG, task.getPath());
            }
        }).downloadSequentially(tasks).start();
    }
}
