package europe.de.ftdevelop.toolbox;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Data connection (DFUE) helpers: connectivity test and file download. */
public class DFUE_Tool {

    private static final int MAX_REDIRECTS = 5;
    private static final int TIMEOUT_MS = 30000;

    /** Called on the UI thread after a download has been stored. */
    public interface OnFileDownloadCompleted {
        void FileDownloadCompleted();
    }

    /** True if a network connection is up; false on any error. Safe on any thread. */
    @SuppressWarnings("deprecation")
    public static boolean DFUE_verfuegbar(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Downloads {@code url} in a background thread into the file {@code destinationFile}, then
     * calls the listener on the UI thread. The listener is called only if the download succeeded;
     * a file left incomplete by a failed transfer is deleted.
     */
    public static void FileDownload_Thread(Context ctx, String url, String destinationFile,
                                           OnFileDownloadCompleted listener) {
        new Thread(() -> {
            if (!download(url, new File(destinationFile)) || listener == null)
                return;
            if (ctx instanceof Activity)
                ((Activity) ctx).runOnUiThread(listener::FileDownloadCompleted);
            else
                new Handler(Looper.getMainLooper()).post(listener::FileDownloadCompleted);
        }).start();
    }

    /**
     * Fetches {@code url} into {@code file}. HttpURLConnection follows redirects within one
     * protocol itself; redirects between http and https are followed here.
     */
    private static boolean download(String url, File file) {
        HttpURLConnection con = null;
        try {
            URL location = new URL(url);
            for (int i = 0; ; i++) {
                con = (HttpURLConnection) location.openConnection();
                con.setConnectTimeout(TIMEOUT_MS);
                con.setReadTimeout(TIMEOUT_MS);
                String next = con.getHeaderField("Location");
                if (con.getResponseCode() / 100 != 3 || next == null || i == MAX_REDIRECTS)
                    break;
                con.disconnect();
                location = new URL(location, next);
            }
            if (con.getResponseCode() / 100 != 2)
                return false;
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                DiskTool.copy(in, out);
                return true;
            } catch (IOException e) {
                file.delete();
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (con != null)
                con.disconnect();
        }
    }
}
