/*
 * Persists a single BoundingBox as JSON text in the app's private files directory, under the name
 * given at construction. save encodes the box with BoundingBoxJsonCodec, writes it to a sibling
 * ".tmp" file and then renames that file onto the final name, so the final file is replaced in one
 * step rather than rewritten in place. load returns empty when no file exists; otherwise it reads
 * the whole file and decodes it. clear removes the file. IO and JSON failures are both rethrown as
 * BoundingBoxRepositoryException.
 */
package tech.i4m.project.work.repository;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.json.JSONException;

import tech.i4m.i4mgraphicslib.boundingBox.BoundingBox;
import tech.i4m.i4mgraphicslib.boundingBox.BoundingBoxRepository;
import tech.i4m.i4mgraphicslib.boundingBox.BoundingBoxRepositoryException;

public class BoundingBoxFileRepository implements BoundingBoxRepository {

    private final Context context;
    private final String filename;

    public BoundingBoxFileRepository(Context context, String filename) {
        this.context = context;
        this.filename = filename;
    }

    @Override
    public void save(BoundingBox boundingBox) throws BoundingBoxRepositoryException {
        File temporaryFile = new File(context.getFilesDir(), filename + ".tmp");
        File finalFile = new File(context.getFilesDir(), filename);

        // openFileOutput takes a bare name inside the files directory, so passing
        // temporaryFile.getName() writes to the same path that temporaryFile points at.
        try (FileOutputStream fos = context.openFileOutput(temporaryFile.getName(), Context.MODE_PRIVATE)) {
            String s = BoundingBoxJsonCodec.encode(boundingBox);
            fos.write(s.getBytes());
        } catch (IOException | JSONException exception) {
            throw new BoundingBoxRepositoryException(exception.getMessage(), exception.getCause());
        }

        // This runs only after try-with-resources has closed the stream. An exception thrown above
        // skips it, which leaves any earlier final file as it was.
        temporaryFile.renameTo(finalFile);
    }

    @Override
    public Optional<BoundingBox> load() throws BoundingBoxRepositoryException {
        File file = new File(context.getFilesDir(), filename);
        // A missing file is the normal "nothing saved yet" case, so it yields empty rather than an
        // exception.
        if (!file.exists()) {
            return Optional.empty();
        }
        try (FileInputStream fis = context.openFileInput(filename)) {
            StringBuilder sb = new StringBuilder();
            int n;
            byte[] buffer = new byte[1024];
            // Reads 1024 bytes at a time and appends only the n bytes actually read, until read
            // returns -1 at end of file.
            while ((n = fis.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            }
            return Optional.of(BoundingBoxJsonCodec.decode(sb.toString()));
        } catch (IOException | JSONException exception) {
            throw new BoundingBoxRepositoryException(exception.getMessage(), exception.getCause());
        }
    }

    /**
     * Does nothing when the file does not exist.
     */
    public void clear() {
        File file = new File(context.getFilesDir(), filename);
        if (file.exists()) {
            file.delete();
        }
    }

}
