/*
 * Persists one CoverageConfig as JSON text under a single name in the app files directory. It
 * follows the same write-then-rename and read-all-then-decode steps as the bounding box store.
 * save encodes through CoverageConfigJsonCodec into "<filename>.tmp" and renames that file over
 * the final one once the stream has closed. load returns empty if the file is absent, and clear
 * removes it. Both IO and JSON errors surface as CoverageConfigRepositoryException.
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

import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfig;
import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfigRepository;
import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfigRepositoryException;

public class CoverageConfigFileRepository implements CoverageConfigRepository {

    private final Context context;
    private final String filename;

    public CoverageConfigFileRepository(Context context, String filename) {
        this.context = context;
        this.filename = filename;
    }

    /**
     * Does nothing when no config file exists.
     */
    public void clear() {
        File file = new File(context.getFilesDir(), filename);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void save(CoverageConfig coverageConfig) throws CoverageConfigRepositoryException {
        File temporaryFile = new File(context.getFilesDir(), filename + ".tmp");
        File finalFile = new File(context.getFilesDir(), filename);

        // This writes to the ".tmp" file first, and the rename below moves it over the final file.
        try (FileOutputStream fos = context.openFileOutput(filename + ".tmp", Context.MODE_PRIVATE)) {
            String s = CoverageConfigJsonCodec.encode(coverageConfig);
            fos.write(s.getBytes());
        } catch (IOException | JSONException exception) {
            throw new CoverageConfigRepositoryException(exception.getMessage(), exception.getCause());
        }

        // This is reached only after a successful write. An exception from the try leaves the
        // previously saved config untouched.
        temporaryFile.renameTo(finalFile);
    }

    @Override
    public Optional<CoverageConfig> load() throws CoverageConfigRepositoryException {
        File file = new File(context.getFilesDir(), filename);
        // An absent file means no config has been saved for this name yet, so the result is empty
        // instead of an error.
        if (!file.exists()) {
            return Optional.empty();
        }
        try (FileInputStream fis = context.openFileInput(filename)) {
            StringBuilder sb = new StringBuilder();
            int n;
            byte[] buffer = new byte[1024];
            // Appends only the n bytes returned by each read and stops when read returns -1.
            while ((n = fis.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            }
            CoverageConfig coverageConfig = CoverageConfigJsonCodec.decode(sb.toString());
            return Optional.of(coverageConfig);
        } catch (IOException | JSONException exception) {
            throw new CoverageConfigRepositoryException(exception.getMessage(), exception.getCause());
        }
    }

}
