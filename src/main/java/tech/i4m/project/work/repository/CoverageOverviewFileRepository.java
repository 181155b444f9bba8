/*
 * Stores one CoverageData as a single binary file with the same layout as each chunk file: a
 * five-int little-endian header, then the occupied vertex floats, then the occupied index ints.
 * load reads the header first because its counts size the two body buffers. save writes the three
 * parts in that order to "<filename>.tmp" and renames that file onto the final name after the
 * channel closes. Empty data is not written, and clear deletes the file if present. IO failures
 * become CoverageDataRepositoryException.
 */
package tech.i4m.project.work.repository;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.Optional;

import tech.i4m.i4mgraphicslib.coverage.CoverageData;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageDataRepository;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageDataRepositoryException;

public class CoverageOverviewFileRepository implements CoverageDataRepository {

    private final Context context;
    private final String filename;

    public CoverageOverviewFileRepository(Context context, String filename) {
        this.context = context;
        this.filename = filename;
    }

    @Override
    public Optional<CoverageData> load() throws CoverageDataRepositoryException {
        File file = new File(context.getFilesDir(), filename);
        // A missing file means no overview has been saved yet, which gives empty rather than an
        // error.
        if (!file.exists()) {
            return Optional.empty();
        }

        try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.READ)) {
            // This reads 20 bytes, five little-endian ints, matching the header that save writes.
            ByteBuffer header = ByteBuffer.allocate((5 * Integer.BYTES)).order(ByteOrder.LITTLE_ENDIAN);
            channel.read(header);
            ((Buffer) header).flip();

            // The preceding flip resets the position to zero, so the five fields come out in the
            // order they were put.
            int verticesCapacity = header.getInt();
            int occupiedVerticesCount = header.getInt();
            int indicesCapacity = header.getInt();
            int occupiedIndicesCount = header.getInt();
            int calculatorOffset = header.getInt();

            // The body sizes follow from the header counts. For example, 600 vertex floats and 900
            // indices need 2400 and 3600 bytes, so the whole file is 20 + 2400 + 3600 = 6020
            // bytes.
            ByteBuffer bodyVertices = ByteBuffer.allocate(occupiedVerticesCount * Float.BYTES).order(ByteOrder.LITTLE_ENDIAN);
            channel.read(bodyVertices);
            ((Buffer) bodyVertices).flip();
            float[] verticesArray = new float[occupiedVerticesCount];
            // The float view keeps the little-endian order of bodyVertices, matching how save
            // encoded the values.
            bodyVertices.asFloatBuffer().get(verticesArray);

            ByteBuffer bodyIndices = ByteBuffer.allocate(occupiedIndicesCount * Integer.BYTES).order(ByteOrder.LITTLE_ENDIAN);
            channel.read(bodyIndices);
            ((Buffer) bodyIndices).flip();
            int[] indicesArray = new int[occupiedIndicesCount];
            bodyIndices.asIntBuffer().get(indicesArray);

            // The array lengths equal the occupied counts, while both capacities are taken from
            // the header.
            return Optional.of(new CoverageData(verticesArray, verticesCapacity, indicesArray, indicesCapacity, calculatorOffset));
        } catch (IOException exception) {
            throw new CoverageDataRepositoryException(exception);
        }
    }

    @Override
    public void save(CoverageData coverageData) throws CoverageDataRepositoryException {
        // Empty data is not written, so any earlier overview file stays in place and load keeps
        // returning it.
        if (coverageData.isEmpty()) {
            return;
        }

        File temporaryFile = new File(context.getFilesDir(), filename + ".tmp");
        File finalFile = new File(context.getFilesDir(), filename);

        // TRUNCATE_EXISTING clears any stale ".tmp" content before the new bytes go in.
        try (FileChannel channel = FileChannel.open(temporaryFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING)) {
            int verticesCapacity = coverageData.verticesCapacity();
            // The counts are the array lengths, so each header count matches the number of values
            // written after it.
            int occupiedVerticesCount = coverageData.vertices().length;
            int indicesCapacity = coverageData.indicesCapacity();
            int occupiedIndicesCount = coverageData.indices().length;
            float[] finalVertices = coverageData.vertices();
            int[] finalIndices = coverageData.indices();

            // Header: vertex capacity and count, index capacity and count, calculator offset
            ByteBuffer header = ByteBuffer.allocate(Integer.BYTES * 5).order(ByteOrder.LITTLE_ENDIAN);
            header.putInt(verticesCapacity)
                    .putInt(occupiedVerticesCount)
                    .putInt(indicesCapacity)
                    .putInt(occupiedIndicesCount)
                    .putInt(coverageData.calculatorOffset());
            ((Buffer) header).flip();
            // The flip above puts the position back at zero, so the full 20-byte header is
            // written.
            channel.write(header);

            ByteBuffer bodyVertices = ByteBuffer.allocate(finalVertices.length * Float.BYTES).order(ByteOrder.LITTLE_ENDIAN);
            // The int and float views move only their own positions. The byte buffers stay at
            // position zero, so each write sends the whole body without a flip.
            bodyVertices.asFloatBuffer().put(finalVertices, 0, finalVertices.length);
            channel.write(bodyVertices);

            ByteBuffer bodyIndices = ByteBuffer.allocate(finalIndices.length * Integer.BYTES).order(ByteOrder.LITTLE_ENDIAN);
            bodyIndices.asIntBuffer().put(finalIndices, 0, finalIndices.length);
            channel.write(bodyIndices);
        } catch (IOException exception) {
            throw new CoverageDataRepositoryException(exception);
        }

        // The rename happens only after the channel has closed successfully. A thrown IOException
        // skips it and keeps the previous file.
        temporaryFile.renameTo(finalFile);
    }

    /**
     * Leaves a stray ".tmp" file in place and does nothing when the final file is absent.
     */
    public void clear() {
        File file = new File(context.getFilesDir(), filename);
        if (file.exists()) {
            file.delete();
        }
    }

}
