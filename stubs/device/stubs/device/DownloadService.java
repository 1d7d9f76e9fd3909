// Stands in for the device's download service behind android.app.DownloadManager: Robolectric's
// DownloadManager only keeps the requests. This shadow keeps that, then fetches the request's URI
// into its destination file on a thread of its own and sends ACTION_DOWNLOAD_COMPLETE with the id,
// as the device does after a download ends (done or failed). Registered in robolectric.properties.
package stubs.device;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(DownloadManager.class)
public class DownloadService extends ShadowDownloadManager {

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        final long id = super.enqueue(request);
        final ShadowRequest r = Shadow.extract(request);
        final Context app = RuntimeEnvironment.getApplication();
        final Handler main = new Handler(Looper.getMainLooper());
        r.setStatus(DownloadManager.STATUS_RUNNING);
        new Thread(() -> {
            File file = new File(r.getDestination().getPath());
            int status = DownloadManager.STATUS_FAILED;
            long size = 0;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(r.getUri().toString()).openConnection();
                if (c.getResponseCode() == 200) {
                    file.getParentFile().mkdirs();
                    try (InputStream in = c.getInputStream()) {
                        size = Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    status = DownloadManager.STATUS_SUCCESSFUL;
                }
                c.disconnect();
            } catch (Exception e) {
                file.delete();
                System.out.println("device: download " + r.getUri() + " failed: " + e);
            }
            final int done = status;
            final long bytes = size;
            main.post(() -> {
                if (app != RuntimeEnvironment.getApplication()) {
                    return; // the run of the app that asked for it has ended
                }
                r.setStatus(done);
                r.setTotalSize(bytes);
                r.setBytesSoFar(bytes);
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            });
        }, "download-" + id).start();
        return id;
    }
}
