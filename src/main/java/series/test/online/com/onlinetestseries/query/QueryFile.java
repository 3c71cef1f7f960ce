/*
 * Handles the result of a document pick. It records the chosen URI and name in static fields, asks
 * the content resolver whether the document is a PDF, and copies its bytes into a fixed folder
 * under external storage. Other code reads these static fields after onDocumentResult returns, so
 * they hold shared state for the latest pick. copyFile is a separate channel-based copy between
 * two local files.
 */
package series.test.online.com.onlinetestseries.query;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class QueryFile {

    /**
     * Set before the PDF check, so like file and fileuri it changes even when the pick is
     * rejected.
     */
    public static String fileName ="";

    public static File file;
    public static Uri fileuri;
    /**
     * These two are set only after the PDF check passes, and otherwise keep their earlier values.
     */
    public static String attchedFileExtension;
    public static String attchedFileName;

    public static void onDocumentResult(Context context, Intent resultData) {
        try {
            if (resultData == null) {
                Toast.makeText(context, "no data present", Toast.LENGTH_LONG).show();
            } else {
                fileuri = resultData.getData();
                Log.d("fileuri", "" + fileuri);
                String filePath = fileuri.getPath();
                Log.d("filePath", "" + filePath);
                file = new File(filePath);
                // The name is the last segment of the URI path rather than a name asked of the
                // provider; a path ending in "/document/abc.pdf" gives "abc.pdf".
                fileName = file.getName();
                ContentResolver cR = context.getContentResolver();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // The extension comes from the MIME type the provider reports, so a PDF is
                // recognised even when its name has no ".pdf".
                String ext = mime.getExtensionFromMimeType(cR.getType(resultData.getData()));
                if (ext.equalsIgnoreCase("pdf")) {
                    attchedFileExtension = ext;
                    attchedFileName = fileName;
                    File extStore = Environment.getExternalStorageDirectory();
                    File myFile = new File(extStore + "/Brightpath");
                    if (!myFile.exists())
                        myFile.mkdirs();
                    // attchedFileName holds the name of the PDF just accepted here.
                    myFile = new File(myFile, attchedFileName);
                    copyUri(cR, fileuri, myFile);
                } else {
                    Toast.makeText(context, "Please select PDF file only.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // A failure in resolving or copying is only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Copies the content behind src into dst through the resolver; returns quietly if the
     * provider gives no stream.
     */
    private static void copyUri(ContentResolver resolver, Uri src, File dst) throws IOException {
        InputStream in = resolver.openInputStream(src);
        if (in == null) {
            return;
        }
        try {
            // Both streams are closed in nested finally blocks, output first, even when a read or
            // write throws.
            FileOutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        if (!src.exists()) {
            return;
        }
        FileChannel fromChannel = new FileInputStream(src).getChannel();
        FileChannel toChannel = new FileOutputStream(dst).getChannel();
        if (toChannel != null && fromChannel != null) {
            // Copies size bytes starting at position 0; the output stream opened above truncates
            // dst, so an existing file is replaced.
            toChannel.transferFrom(fromChannel, 0, fromChannel.size());
        }
        if (fromChannel != null) {
            fromChannel.close();
        }
        if (toChannel != null) {
            toChannel.close();
        }
    }
}
