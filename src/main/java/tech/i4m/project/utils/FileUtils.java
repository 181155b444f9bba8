/*
 * Thin helpers over the app's private file storage, plus one export to shared Downloads. Text is
 * written as bytes in the platform default charset and decoded as UTF-8 when read. Serializable
 * objects are written with Java serialization, the form CoverageModelDataUtil reads back. write
 * replaces a file's contents, append adds to the end, and exportToDownloads inserts a new
 * MediaStore entry.
 */
package tech.i4m.project.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    public static String read(final Context context, final String fileName) throws IOException {
        // A missing file makes openFileInput throw FileNotFoundException, an IOException; the
        // buffer is sized from available() and filled by one read call.
        FileInputStream fis = context.openFileInput(fileName);
        int stringLength = fis.available();
        byte[] buffer = new byte[stringLength];
        fis.read(buffer);
        fis.close();
        return new String(buffer, StandardCharsets.UTF_8);
    }

    public static void write(final Context context, final String fileName, final String fileContents) throws IOException {
        // MODE_PRIVATE replaces any existing contents.
        FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        outputStream.write(fileContents.getBytes());
        outputStream.close();
    }

    public static void write(final Context context, final String fileName, final Serializable contents) throws IOException {
        FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fileOutputStream);
        oos.writeObject(contents);
        oos.close();
    }

    public static void append(final Context context, final String fileName, final String fileContents) throws IOException {
        // MODE_APPEND creates the file if it is absent and writes after the existing content.
        FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_APPEND);
        outputStream.write(fileContents.getBytes());
        outputStream.close();
    }

    public static void delete(final Context context, final String fileName) {
        // The result of deleteFile is ignored, so deleting a missing file is not an error.
        context.deleteFile(fileName);
    }

    public static boolean exists(final Context context, final String fileName) {
        // getFileStreamPath only builds the path inside the app's files directory; it does not
        // create the file.
        File file = context.getFileStreamPath(fileName);
        return file.exists();
    }

    public static void exportToDownloads(final Context context, String subdirectoryName, String fileName, final String fileContents) throws Exception {
        ContentResolver contentResolver = context.getContentResolver();
        // Example: subdirectory "maps" gives the relative path "Download/maps".
        String relativePath = Environment.DIRECTORY_DOWNLOADS + "/" + subdirectoryName;
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        Uri uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
        // A null URI means MediaStore could not create the entry; it is reported as a plain
        // Exception.
        if (uri == null) throw new Exception("Unable to create URI");
        OutputStream out = contentResolver.openOutputStream(uri);
        if (out == null) throw new Exception("Unable to open OutputStream");
        out.write(fileContents.getBytes());
        out.close();
    }

}
