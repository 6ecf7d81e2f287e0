/*
 * Copies whatever a URL returns into a file chosen by the caller and reports success as a boolean.
 * storageDir names a folder on external storage that callers can build file paths from.
 */
package com.tormevex.ads.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {
    public static final String storageDir = Environment.getExternalStorageDirectory()
            .toString() + File.separator + "TormeVexVideo/";

    /**
     * Returns true only when the whole stream was copied and both streams closed without an
     * IOException. If outFile has no parent directory, getParentFile() returns null and the
     * resulting exception is not caught here.
     */
    public static boolean download(File outFile, String fileUrl) {
        boolean downloaded = false;
        try {
            outFile.getParentFile().mkdirs();
            URL url = new URL(fileUrl);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream in = new BufferedInputStream(conn.getInputStream());
            OutputStream out = new FileOutputStream(outFile);
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
            byte data[] = new byte[1024];
            int count = -1;
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
            out.flush();
            out.close();
            in.close();
            downloaded = true;
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file must not pass for a download, since callers check that it exists.
            outFile.delete();
        }

        return downloaded;
    }
}
