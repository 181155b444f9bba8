/*
 * Converts a CoverageConfig to and from a flat JSON object. encode copies each getter into its own
 * key and splits the origin GeoCoordinate into separate latitude and longitude numbers. decode
 * reads the values back, narrows the two lengths to float, rebuilds the GeoCoordinate and passes
 * everything to CoverageConfig.Builder. The key strings are the stored format, so renaming one
 * makes files written earlier fail to decode. A missing key or a wrong type makes decode throw
 * JSONException, so a partial file never yields a partly filled config.
 */
package tech.i4m.project.work.repository;

import org.json.JSONException;
import org.json.JSONObject;

import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfig;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

public class CoverageConfigJsonCodec {

    /**
     * The version is written and read back as a string. decode only copies it into the builder and
     * compares it with nothing.
     */
    private static final String VERSION_KEY = "version";
    private static final String COVERAGE_CHUNK_BUFFER_LENGTH_KEY = "coverageChunkBufferLengthInGlUnits";
    private static final String COVERAGE_CHUNK_INDICES_COUNT_KEY = "coverageChunkIndicesCount";
    private static final String COVERAGE_CHUNK_SIDE_LENGTH_KEY = "coverageChunkSideLengthInGlUnits";
    private static final String COVERAGE_CHUNK_VERTICES_COUNT_KEY = "coverageChunkVerticesCount";
    private static final String COVERAGE_OVERVIEW_VERTICES_COUNT_KEY = "coverageOverviewVerticesCount";
    private static final String COVERAGE_OVERVIEW_INDICES_COUNT_KEY = "coverageOverviewIndicesCount";
    private static final String ORIGIN_LATITUDE_KEY = "originLatitude";
    private static final String ORIGIN_LONGITUDE_KEY = "originLongitude";
    private static final String SECTION_COUNT_KEY = "sectionCount";

    public static String encode(CoverageConfig coverageConfig) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(VERSION_KEY, coverageConfig.getVersion());
        jsonObject.put(COVERAGE_CHUNK_BUFFER_LENGTH_KEY, coverageConfig.getCoverageChunkBufferLengthInGlUnits());
        jsonObject.put(COVERAGE_CHUNK_INDICES_COUNT_KEY, coverageConfig.getCoverageChunkIndicesCount());
        jsonObject.put(COVERAGE_CHUNK_SIDE_LENGTH_KEY, coverageConfig.getCoverageChunkSideLengthInGlUnits());
        jsonObject.put(COVERAGE_CHUNK_VERTICES_COUNT_KEY, coverageConfig.getCoverageChunkVerticesCount());
        jsonObject.put(COVERAGE_OVERVIEW_VERTICES_COUNT_KEY, coverageConfig.getCoverageOverviewVerticesCount());
        jsonObject.put(COVERAGE_OVERVIEW_INDICES_COUNT_KEY, coverageConfig.getCoverageOverviewIndicesCount());
        // The origin is stored as two top-level numbers rather than as a nested object, and decode
        // reassembles it from them.
        jsonObject.put(ORIGIN_LATITUDE_KEY, coverageConfig.getOrigin().getLatitude());
        jsonObject.put(ORIGIN_LONGITUDE_KEY, coverageConfig.getOrigin().getLongitude());
        jsonObject.put(SECTION_COUNT_KEY, coverageConfig.getSectionCount());

        return jsonObject.toString();
    }

    public static CoverageConfig decode(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);

        String version = jsonObject.getString(VERSION_KEY);
        // The value is read as a double and then cast to float to fit the float setters, so digits
        // that a float cannot hold are dropped.
        float coverageChunkBufferLengthInGlUnits = (float) jsonObject.getDouble(COVERAGE_CHUNK_BUFFER_LENGTH_KEY);
        float coverageChunkSideLengthInGlUnits = (float) jsonObject.getDouble(COVERAGE_CHUNK_SIDE_LENGTH_KEY);
        // getInt throws JSONException when the key is missing or its value cannot be read as a
        // number.
        int coverageChunkIndicesCount = jsonObject.getInt(COVERAGE_CHUNK_INDICES_COUNT_KEY);
        int coverageChunkVerticesCount = jsonObject.getInt(COVERAGE_CHUNK_VERTICES_COUNT_KEY);
        int coverageOverviewVerticesCount = jsonObject.getInt(COVERAGE_OVERVIEW_VERTICES_COUNT_KEY);
        int coverageOverviewIndicesCount = jsonObject.getInt(COVERAGE_OVERVIEW_INDICES_COUNT_KEY);
        // Latitude and longitude stay double, unlike the two lengths, and GeoCoordinate is built
        // from them unchanged.
        double originLatitude = jsonObject.getDouble(ORIGIN_LATITUDE_KEY);
        double originLongitude = jsonObject.getDouble(ORIGIN_LONGITUDE_KEY);
        int sectionCount = jsonObject.getInt(SECTION_COUNT_KEY);

        GeoCoordinate origin = new GeoCoordinate(originLatitude, originLongitude);
        // Every field read above is set on the builder, so a value added to encode also needs a
        // read and a setter call here.
        return new CoverageConfig.Builder()
                .setVersion(version)
                .setCoverageChunkBufferLengthInGlUnits(coverageChunkBufferLengthInGlUnits)
                .setCoverageChunkIndicesCount(coverageChunkIndicesCount)
                .setCoverageChunkSideLengthInGlUnits(coverageChunkSideLengthInGlUnits)
                .setCoverageChunkVerticesCount(coverageChunkVerticesCount)
                .setCoverageOverviewVerticesCount(coverageOverviewVerticesCount)
                .setCoverageOverviewIndicesCount(coverageOverviewIndicesCount)
                .setOrigin(origin)
                .setSectionCount(sectionCount)
                .build();
    }

}
