package cn.obvifen.sdk;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {

    /** Compresses the file at path to path + ".gzip" in the same directory (overwriting an existing one). */
    public static void compress(String path) throws Exception {
        InputStream in = new FileInputStream(path);
        OutputStream out = new GZIPOutputStream(new FileOutputStream(path + ".gzip"));
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            // Closing the GZIPOutputStream writes the gzip trailer; a .gzip file that was never
            // closed can't be decompressed.
            out.close();
        }
    }
}
