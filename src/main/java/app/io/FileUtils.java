/*
 * Provides stream and text helpers for app storage and bundled assets. copyUriToFile copies a
 * content URI into the app's private files directory through copyStream. The asset readers open an
 * asset and pass it to readAllText or readAllLines, which read with the default charset and drop
 * line terminators.
 */
package app.io;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    // returns target file absolute path
    public static String copyUriToFile(Context context, Uri uri, String targetName) {
        // An existing file with this name in getFilesDir is overwritten.
        File target = new File(context.getFilesDir(), targetName);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // close is false because try-with-resources already closes both streams.
            copyStream(in, out, false);
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception, including a URI that cannot be opened, so an empty string
        // signals failure instead of a path.
        return "";
    }

    public static void copyStream(InputStream in, OutputStream out, boolean close) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        // Copies in 4096-byte chunks until read returns -1 at end of stream; the streams are
        // closed only when close is true.
        while ((len=in.read(buffer)) > 0)
            out.write(buffer, 0, len);
        if (close) {
            in.close();
            out.close();
        }
    }

    public static String readAssetText(Context context, String assetPath) throws IOException {
        AssetManager assets = context.getAssets();
        InputStream in = assets.open(assetPath);
        String text = readAllText(in);
        in.close();
        return text;
    }

    public static String[] readAssetLines(Context context, String assetPath) throws IOException {
        AssetManager assets = context.getAssets();
        InputStream in = assets.open(assetPath);
        String[] lines = readAllLines(in);
        in.close();
        return lines;
    }

    /**
     * Joins lines with '\n' without a trailing newline, so "a\r\nb\n" becomes "a\nb". Empty input
     * yields "".
     */
    public static String readAllText(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        boolean first = true;
        while ((line = reader.readLine()) != null) {
            if (!first)
                sb.append('\n');
            first = false;
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Each element is one line without its terminator; an empty stream yields a zero-length array.
     */
    public static String[] readAllLines(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines.toArray(new String[lines.size()]);
    }
}
