/*
 * Stores coverage mesh data split into chunks, with one binary file per ChunkId in the app files
 * directory. Each file holds a fixed five-int little-endian header followed by the occupied vertex
 * floats and then the occupied index ints, and load reads back exactly the layout that save
 * writes. save skips empty data, writes to a ".tmp" file and renames it over the final file.
 * getOccupiedChunkIds recovers chunk ids by parsing file names with a pattern that mirrors
 * generateFilename, so the two must change together.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.i4m.i4mgraphicslib.coverage.CoverageData;
import tech.i4m.i4mgraphicslib.coverage.chunk.ChunkId;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageChunkRepository;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageDataRepositoryException;

public class CoverageChunkFileRepository implements CoverageChunkRepository {

    private final Context context;
    private final String fileBaseName;

    public CoverageChunkFileRepository(Context context, String fileBaseName) {
        this.context = context;
        this.fileBaseName = fileBaseName;
    }

    @Override
    public Optional<CoverageData> load(ChunkId chunkId) throws CoverageDataRepositoryException {
        String filename = generateFilename(chunkId);
        File file = new File(context.getFilesDir(), filename);
        if (!file.exists()) {
            return Optional.empty();
        }

        try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.READ)) {
            // 5 * Integer.BYTES is 20 bytes, the exact size of the header that save writes, read
            // with the same little-endian order.
            ByteBuffer header = ByteBuffer.allocate((5 * Integer.BYTES)).order(ByteOrder.LITTLE_ENDIAN);
            channel.read(header);
            ((Buffer) header).flip();

            // The flip above sets the limit to the bytes read and the position to zero, so these
            // getInt calls read the fields from the start and in the order save put them.
            int verticesCapacity = header.getInt();
            int occupiedVerticesCount = header.getInt();
            int indicesCapacity = header.getInt();
            int occupiedIndicesCount = header.getInt();
            int calculatorOffset = header.getInt();

            // Only the occupied values are stored, so the body is sized by the count and not by
            // the capacity. For example, 300 vertex floats take 1200 bytes. The capacity is only
            // passed through to CoverageData.
            ByteBuffer bodyVertices = ByteBuffer.allocate(occupiedVerticesCount * Float.BYTES).order(ByteOrder.LITTLE_ENDIAN);
            channel.read(bodyVertices);
            ((Buffer) bodyVertices).flip();
            float[] verticesArray = new float[occupiedVerticesCount];
            // A view created by asFloatBuffer keeps the little-endian order set on bodyVertices,
            // so the floats decode with the byte order that save used.
            bodyVertices.asFloatBuffer().get(verticesArray);

            ByteBuffer bodyIndices = ByteBuffer.allocate(occupiedIndicesCount * Integer.BYTES).order(ByteOrder.LITTLE_ENDIAN);
            channel.read(bodyIndices);
            ((Buffer) bodyIndices).flip();
            int[] indicesArray = new int[occupiedIndicesCount];
            bodyIndices.asIntBuffer().get(indicesArray);

            // The arrays are exactly the occupied length, while both capacities come from the
            // header rather than from the array sizes.
            return Optional.of(new CoverageData(verticesArray, verticesCapacity, indicesArray, indicesCapacity, calculatorOffset));
        } catch (IOException exception) {
            throw new CoverageDataRepositoryException(exception);
        }
    }

    @Override
    public void save(CoverageData coverageData, ChunkId chunkId) throws CoverageDataRepositoryException {
        // Empty data writes nothing. The chunk then stays absent from getOccupiedChunkIds, unless
        // a file from an earlier save is still there.
        if (coverageData.isEmpty()) {
            return;
        }

        File temporaryFile = new File(context.getFilesDir(), generateFilename(chunkId) + ".tmp");
        File finalFile = new File(context.getFilesDir(), generateFilename(chunkId));

        // TRUNCATE_EXISTING drops anything left in a ".tmp" file from an earlier interrupted save
        // before the new bytes are written.
        try (FileChannel channel = FileChannel.open(temporaryFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING)) {
            int verticesCapacity = coverageData.verticesCapacity();
            // The counts are taken from the array lengths, so the header counts always equal the
            // number of values written below.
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
            // The flip above moves the position back to zero, so this write sends all 20 header
            // bytes.
            channel.write(header);

            ByteBuffer bodyVertices = ByteBuffer.allocate(finalVertices.length * Float.BYTES).order(ByteOrder.LITTLE_ENDIAN);
            // Putting values through the float view does not move bodyVertices' own position. The
            // buffer therefore still starts at zero, and the write below sends it whole without a
            // flip.
            bodyVertices.asFloatBuffer().put(finalVertices, 0, finalVertices.length);
            channel.write(bodyVertices);

            ByteBuffer bodyIndices = ByteBuffer.allocate(finalIndices.length * Integer.BYTES).order(ByteOrder.LITTLE_ENDIAN);
            bodyIndices.asIntBuffer().put(finalIndices, 0, finalIndices.length);
            channel.write(bodyIndices);
        } catch (IOException exception) {
            throw new CoverageDataRepositoryException(exception);
        }

        // The rename runs only once the channel is closed. An IOException thrown above skips it,
        // so the previous chunk file stays intact.
        temporaryFile.renameTo(finalFile);
    }

    @Override
    public List<ChunkId> getOccupiedChunkIds() {
        List<ChunkId> occupiedChunkIds = new ArrayList<>();
        File filesDir = context.getFilesDir();
        // The pattern accepts an optional minus sign for negative rows and columns. With the base
        // "mCoverage2_", the file "mCoverage2_-3_4.bin" gives row -3 and column 4. The anchors
        // keep ".tmp" files and names with other prefixes out.
        String patternString = "^" + fileBaseName + "(-?\\d+)_(-?\\d+)\\.bin$";
        Pattern pattern = Pattern.compile(patternString);
        for (File file : filesDir.listFiles()) {
            Matcher matcher = pattern.matcher(file.getName());
            if (!matcher.matches()) {
                continue;
            }

            // Group 1 is the row and group 2 is the column, matching the order in which
            // generateFilename joins them.
            int row = Integer.parseInt(matcher.group(1));
            int column = Integer.parseInt(matcher.group(2));
            ChunkId chunkId = new ChunkId(row, column);
            occupiedChunkIds.add(chunkId);
        }
        return occupiedChunkIds;
    }

    /**
     * Builds base + row + "_" + column + ".bin". For example, row 0 and column 5 under
     * "mCoverage2_" give "mCoverage2_0_5.bin".
     */
    private String generateFilename(ChunkId chunkId) {
        return fileBaseName +
                chunkId.row() +
                "_" +
                chunkId.column() +
                ".bin";
    }

    /**
     * Deletes every file whose name contains fileBaseName anywhere, so leftover ".tmp" files are
     * removed as well as ".bin" files.
     */
    public void clear() {
        File filesDir = context.getFilesDir();

        for (File file : filesDir.listFiles()) {
            if (file.getName().contains(fileBaseName)) {
                file.delete();
            }
        }
    }

}
