/*
 * Loads, saves and measures I4mCoverageModelData. Loading reads a Java-serialized object from the
 * app's private storage; a missing file or a read or class error gives null. Saving skips empty
 * models and writes to the active coverage file chosen by the current WorkMode. The two checks
 * look only at how full the mesh's vertex and index arrays are.
 */
package tech.i4m.project.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import tech.i4m.i4mglimplementationlib.I4mCoverageModelData;
import tech.i4m.i4mgraphicslib.I4mGLDynamicMesh;

public class CoverageModelDataUtil {

    public static I4mCoverageModelData loadCoverageModelDataFromFile(Context context, String filename) {
        File file = context.getFileStreamPath(filename);
        // A missing file returns null without opening anything, so callers must handle null.
        if (file == null || !file.exists()) {
            return null;
        }
        I4mCoverageModelData coverageModelData = null;
        try {
            FileInputStream fis = context.openFileInput(filename);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // A cast mismatch throws ClassCastException, which the catch below does not cover.
            coverageModelData = (I4mCoverageModelData) ois.readObject();
            ois.close();
        } catch (IOException | ClassNotFoundException e) {
        }
        return coverageModelData;
    }

    public static void saveCoverageModelData(Context context, I4mCoverageModelData coverageModelData) throws IOException {
        // Empty models are not written, so an existing saved file is left as it is.
        if (isEmpty(coverageModelData)) return;
        WorkMode workMode = WorkModeStorage.getActiveWorkMode(context);
        // A work mode other than these two cases writes nothing.
        switch (workMode) {
            case MANUAL_RATE:
                String activeCoverageModelDataFileName = ManualRateFileUtils.getActiveCoverageModelDataFileName(context);
                FileUtils.write(context, activeCoverageModelDataFileName, coverageModelData);
                break;
            case VARIABLE_RATE:
                activeCoverageModelDataFileName = VariableRateFileUtils.getActiveCoverageModelDataFileName(context);
                FileUtils.write(context, activeCoverageModelDataFileName, coverageModelData);
                break;
        }
    }

    public static boolean isEmpty(I4mCoverageModelData coverageModelData) {
        I4mGLDynamicMesh mesh = coverageModelData.getCoverageModelMesh();
        int numVertices = mesh.getVerticesArrayIndex();
        // An index of zero or less counts as empty.
        return numVertices <= 0;
    }

    public static boolean isAlmostFull(I4mCoverageModelData coverageModelData) {
        I4mGLDynamicMesh mesh = coverageModelData.getCoverageModelMesh();
        // Example: vertex index 9950 in a 10000-slot array gives 0.995, which is above 0.99, so
        // the model counts as almost full whatever the index ratio is.
        double verticesFilledRatio = (double) mesh.getVerticesArrayIndex() / mesh.getVertices().length;
        double indicesFilledRatio = (double) mesh.getIndicesArrayIndex() / mesh.getIndices().length;
        double fullnessThreshold = 0.99;
        return verticesFilledRatio > fullnessThreshold || indicesFilledRatio > fullnessThreshold;
    }

}
