package europe.de.ftdevelop.toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File and directory helpers. None of them throws; failures are reported by the return value. */
public class DiskTool {

    /** Copies {@code src} byte for byte to {@code dst}, overwriting it; true on success. */
    public static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes the directory {@code path} with everything in it; true if it is gone. */
    public static boolean deleteDirectory(String path) {
        return path != null && new File(path).isDirectory() && delete(new File(path));
    }

    /** Deletes the file or directory (recursively) at {@code path}; true if it is gone. */
    public static boolean deleteFileOrDirectory(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * Tells whether the directory {@code path} exists; with {@code create} it is first created
     * together with any missing parent directories.
     */
    public static boolean isDirectoryAvailable(String path, boolean create) {
        if (path == null)
            return false;
        File dir = new File(path);
        if (create && !dir.isDirectory())
            dir.mkdirs();
        return dir.isDirectory();
    }

    /** Same as {@link #isDirectoryAvailable(String, boolean)}, for a path in internal storage. */
    public static boolean isDirectoryAvailableIntern(String path, boolean create) {
        return isDirectoryAvailable(path, create);
    }

    /** Copies the rest of {@code in} to {@code out}; shared by the toolbox classes. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        return file.delete();
    }
}
