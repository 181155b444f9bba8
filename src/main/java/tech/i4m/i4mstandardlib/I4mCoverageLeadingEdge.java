package tech.i4m.i4mstandardlib;

import java.util.ArrayList;

/**
 * Encodes the current leading edge of the coverage and the logging status of each section.
 */
public class I4mCoverageLeadingEdge {

    /**
     * Vertex i and i+1 bound section i, so there is always one more vertex than there are
     * sections.
     */
    private final ArrayList<I4mGeoCoordinate> vertexLocations;
    private final ArrayList<Boolean> sectionLoggingStatuses;

    /**
     * Construct a leading edge object. The number of coordinates in vertexLocations is required to be precisely 1 more than the number of entries in sectionLoggingStatuses.
     */
    public I4mCoverageLeadingEdge(ArrayList<I4mGeoCoordinate> vertexLocations, ArrayList<Boolean> sectionLoggingStatuses) {
        // These checks together mean at least 1 section and 2 vertices.
        if (sectionLoggingStatuses.isEmpty()) {
            throw new IllegalArgumentException("sectionLoggingStatuses must not be empty.");
        }
        if (vertexLocations.size() <= 1) {
            throw new IllegalArgumentException("vertexLocations must contain at least 2 coordinates.");
        }
        if (vertexLocations.size() - sectionLoggingStatuses.size() != 1) {
            throw new IllegalArgumentException("Size of vertexLocations must be precisely 1 greater than size of sectionLoggingStatuses.");
        }
        // The lists are stored as given, so later changes by the caller can break the size rule
        // checked here.
        this.vertexLocations = vertexLocations;
        this.sectionLoggingStatuses = sectionLoggingStatuses;
    }

    public ArrayList<I4mGeoCoordinate> getVertexLocations() {
        return vertexLocations;
    }

    /**
     * Returns the stored list, so callers can change it directly.
     */
    public ArrayList<Boolean> getSectionLoggingStatuses() {
        return sectionLoggingStatuses;
    }

    public int getSectionCount() {
        return sectionLoggingStatuses.size();
    }

    public boolean anySectionsAreLogging() {
        return numSectionsLogging() > 0;
    }

    private int numSectionsLogging() {
        int numSectionsLogging = 0;
        for (boolean sectionStatus : sectionLoggingStatuses) {
            if (sectionStatus) {
                numSectionsLogging++;
            }
        }
        return numSectionsLogging;
    }
}
