/*
 * Appends one CSV row per coverage sample to the active work mode's coverage data file, writing a
 * two-line header first when that file does not exist yet. The header holds the swath width and
 * then the column names; each later row holds latitude, longitude and actual rate, and every line
 * ends in CRLF.
 */
package tech.i4m.project.work;

import android.content.Context;

import java.io.IOException;

import tech.i4m.project.utils.FileUtils;
import tech.i4m.project.utils.WorkModeFileUtils;

public class CoverageDataLogger {

    public static void log(Context context, CoverageData data) throws IOException {
        String fileName = WorkModeFileUtils.getActiveCoverageDataFileName(context);
        // The header is written only by the call that creates the file, so its swath width comes
        // from that first sample and later changes are never recorded.
        if (!FileUtils.exists(context, fileName)) {
            String headers = formatHeaders(data);
            FileUtils.write(context, fileName, headers);
        }

        String formattedData = formatData(data);
        FileUtils.append(context, fileName, formattedData);
    }

    private static String formatHeaders(CoverageData data) {
        String swathWidthHeaderText = "Swath Width (m)";
        double swathWidth = data.getSwathWidthMetres();
        String latitudeHeaderText = "Latitude (degrees)";
        String longitudeHeaderText = "Longitude (degrees)";
        String rateHeaderText = "Rate (kg/ha)";
        String newLine = "\r\n";

        String swathWidthLine = swathWidthHeaderText + "," + swathWidth + newLine;
        String dataHeadersLine = latitudeHeaderText + "," + longitudeHeaderText + "," + rateHeaderText + newLine;
        return swathWidthLine + dataHeadersLine;
    }

    /**
     * Doubles are joined by string concatenation, so a rate of 120.5 becomes "120.5" and a whole
     * rate such as 100 becomes "100.0".
     */
    private static String formatData(CoverageData data) {
        double latitude = data.getLocation().getLatitude();
        double longitude = data.getLocation().getLongitude();
        double rate = data.getActualRateKgPerHa();
        String newLine = "\r\n";
        return latitude + "," + longitude + "," + rate + newLine;
    }

}
