/*
 * Drives the manual-rate and variable-rate map lists and their dialogs. It checks the files each
 * action writes, keeps or deletes through FileUtils, and the names held by ManualRateFileUtils and
 * VariableRateFileUtils. Coverage of the map in row i is the pair recordingFile i and
 * modelRecordingFile i for manual maps, and rxRecordingFile i and rxModelRecordingFile i for
 * variable-rate maps, so tests set up coverage by writing those files before opening a screen.
 * Every step moves on through next, which takes the intent a screen started and builds that
 * activity from it; tapRow and tapEdit perform the taps on a list row and on its edit area. Work
 * mode and the active map index are kept in storage, and opening a select screen changes them.
 */
package tech.i4m.project.productMenu.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.keyboard.KeyboardQwerty;
import tech.i4m.project.machineMenu.MachineScreens;
import tech.i4m.project.utils.EditMapFileUtils;
import tech.i4m.project.utils.FileUtils;
import tech.i4m.project.utils.ManualRateFileUtils;
import tech.i4m.project.utils.VariableRateFileUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;

/** Choosing, renaming, exporting and deleting the coverage of maps, through the maps screens. */
@RunWith(RobolectricTestRunner.class)
public class MapsFilesTest {
    /**
     * The Robolectric application, which is new for each test, so stored files and preferences do
     * not carry over between tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MachineScreens.foreground();
        // Both list stores are set up before any screen reads them.
        ManualRateFileUtils.init(context);
        VariableRateFileUtils.init(context);
    }

    /** Asserts that the screen started {@code cls} next, and builds it from that intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Taking the intent removes it from the queue, so a later call sees the following screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from the started intent so the new screen receives its extras; the method is
        // package-visible so MapsDownloadTest can use it too.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void tapRow(ListView list, int position) {
        // A row view is built from the adapter and passed with the position as its id, so the
        // list's item listener runs as it would for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Clicks the "Edit" part of the active row, as laid out on the screen. */
    private static void tapEdit(ListView list, int position) {
        // Lays the list out first, because its child views exist only after layout.
        ShadowLooper.idleMainLooper();
        // getChildAt counts visible rows only, so the list position is shifted by the first
        // visible one.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.listView2Container2).performClick();
    }

    @Test
    public void chooseManualRecordingWithCoverage_addKeepsIt_deleteRemovesItButNotTheNames() throws Exception {
        // Row 2 gets coverage, while row 5 gets only a model file.
        FileUtils.write(context, "recordingFile2", "rows");
        FileUtils.write(context, "modelRecordingFile2", "model");
        FileUtils.write(context, "modelRecordingFile5", "model");
        String[] names = ManualRateFileUtils.getDisplayFileNames(context);
        // Set to variable rate to show that opening the manual list switches it back.
        WorkModeStorage.putActiveWorkMode(context, WorkMode.VARIABLE_RATE);

        SelectManualRateMapsActivity select = Robolectric.buildActivity(SelectManualRateMapsActivity.class).setup().get();
        ListView list = select.findViewById(R.id.coverMapsListView);
        // The manual list shows ten rows whatever files exist.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(WorkMode.MANUAL_RATE, WorkModeStorage.getActiveWorkMode(context));

        // Tapping makes row 2 the active map, and because it has coverage the screen asks what to
        // do with it.
        tapRow(list, 2);
        assertEquals(2, ManualRateFileUtils.getActiveFileIndex(context));
        DialogFileHasCoverage hasCoverage = next(select, DialogFileHasCoverage.class);
        // Adding to the coverage keeps both of row 2's files.
        hasCoverage.findViewById(R.id.addToCoverageBtn).performClick();
        next(hasCoverage, DialogDone.class);
        assertTrue(FileUtils.exists(context, "modelRecordingFile2"));

        tapRow(list, 2);
        hasCoverage = next(select, DialogFileHasCoverage.class);
        // Deleting removes row 2's recording and model but no other row's files, and leaves the
        // names unchanged.
        hasCoverage.findViewById(R.id.deleteCoverageBtn).performClick();
        next(hasCoverage, DialogDone.class);
        assertFalse(FileUtils.exists(context, "recordingFile2"));
        assertFalse(FileUtils.exists(context, "modelRecordingFile2"));
        assertTrue(FileUtils.exists(context, "modelRecordingFile5"));
        assertArrayEquals(names, ManualRateFileUtils.getDisplayFileNames(context));

        // Row 4 has no coverage, so tapping it opens no dialog.
        tapRow(list, 4);
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void renameRecordingThenExportItsCoverageAsCsv() throws Exception {
        // Two header lines and then two points, with CRLF line ends, compared byte for byte after
        // export.
        String csv = "Swath Width (m),12.0\r\nLatitude (degrees),Longitude (degrees),Rate (kg/ha)\r\n"
                + "-33.0,116.0,100.0\r\n-33.0001,116.0001,110.0\r\n";
        FileUtils.write(context, "recordingFile3", csv);
        SelectManualRateMapsActivity select = Robolectric.buildActivity(SelectManualRateMapsActivity.class).setup().get();
        ListView list = select.findViewById(R.id.coverMapsListView);
        // Row 3 is made active first, so the edit dialog works on it.
        tapRow(list, 3);

        tapEdit(list, 3);
        DialogEditManRateRecordingFile edit = next(select, DialogEditManRateRecordingFile.class);
        edit.findViewById(R.id.renameMapBtn).performClick();
        Intent keyboard = shadowOf(edit).getNextStartedActivity();
        assertEquals(KeyboardQwerty.class.getName(), keyboard.getComponent().getClassName());
        // The keyboard starts from the row's current name.
        assertEquals("Coverage map 3", keyboard.getStringExtra("stringToEdit"));
        // The keyboard's answer is supplied directly: dataIsValid true, with the new name.
        shadowOf(edit).receiveResult(keyboard, Activity.RESULT_OK,
                new Intent().putExtra("dataIsValid", true).putExtra("stringResult", "Top paddock"));
        next(edit, DialogDone.class);
        String[] names = ManualRateFileUtils.getDisplayFileNames(context);
        assertEquals("Top paddock", names[3]);
        // Only row 3's name changes.
        assertEquals("Coverage map 4", names[4]);

        tapEdit(list, 3);
        edit = next(select, DialogEditManRateRecordingFile.class);
        edit.findViewById(R.id.exportCoverageBtn).performClick();
        DialogExportRecordingFile export = next(edit, DialogExportRecordingFile.class);
        // The export name starts as the map's current name.
        assertEquals("Top paddock", ((EditText) export.findViewById(R.id.nameEditText)).getText().toString());
        ShadowContentResolver resolver = shadowOf(export.getContentResolver());
        // Fixes the id the insert receives, so the resulting URI is the one the capture stream
        // below is registered at.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "1"), written);
        export.findViewById(R.id.exportBtn).performClick();

        next(export, DialogDone.class);
        // The file is named after the map with ".csv" added and placed under Download/Map Exports.
        assertEquals("Top paddock.csv", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Download/Map Exports", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The recording is written out unchanged.
        assertEquals(csv, written.toString(StandardCharsets.UTF_8.name()));
    }

    @Test
    public void exportWithoutCoverageSaysThereIsNone() {
        // With the variable-rate type and nothing else stored, the map to export is the sample
        // map, which has no rxRecordingFile, so there is nothing to write.
        EditMapFileUtils.setTypeOfMapToEdit(context, EditMapFileUtils.VARIABLE_RATE_MAP);
        DialogExportRecordingFile export = Robolectric.buildActivity(DialogExportRecordingFile.class).setup().get();
        assertEquals("Sample Map", ((EditText) export.findViewById(R.id.nameEditText)).getText().toString());
        export.findViewById(R.id.exportBtn).performClick();
        next(export, DialogExportFileDoesNotExist.class).findViewById(R.id.okBtn).performClick();
        // Nothing is inserted into the media store.
        assertTrue(shadowOf(export.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void variableRateMaps_sampleMapKeepsItsName_otherMapsRenameAndDeleteCoverageByIndex() throws Exception {
        // Stored without the sample map, which the list adds as row 0.
        VariableRateFileUtils.putDisplayFileNames(context, Arrays.asList("North Rate", "South Rate"));
        // Coverage for row 2, the second stored name.
        FileUtils.write(context, "rxRecordingFile2", "rows");
        FileUtils.write(context, "rxModelRecordingFile2", "model");
        SelectVariableRateMapsActivity select = Robolectric.buildActivity(SelectVariableRateMapsActivity.class).setup().get();
        ListView list = select.findViewById(R.id.variableRateMapsListView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(WorkMode.VARIABLE_RATE, WorkModeStorage.getActiveWorkMode(context));

        // Row 0, the sample map, refuses renaming with its own dialog instead of opening a
        // keyboard.
        tapEdit(list, 0);
        DialogEditVarRateRecordingFile edit = next(select, DialogEditVarRateRecordingFile.class);
        edit.findViewById(R.id.renameMapBtn).performClick();
        next(edit, DialogEditVarRateSampleMap.class).findViewById(R.id.okBtn).performClick();

        // Row 2 is made active, and its coverage brings up the coverage dialog.
        tapRow(list, 2);
        next(select, DialogFileHasCoverage.class);
        tapEdit(list, 2);
        edit = next(select, DialogEditVarRateRecordingFile.class);
        edit.findViewById(R.id.renameMapBtn).performClick();
        Intent keyboard = shadowOf(edit).getNextStartedActivity();
        assertEquals("South Rate", keyboard.getStringExtra("stringToEdit"));
        shadowOf(edit).receiveResult(keyboard, Activity.RESULT_OK,
                new Intent().putExtra("dataIsValid", true).putExtra("stringResult", "South 2024"));
        // The rename replaces only the stored name shown at row 2.
        assertArrayEquals(new String[] {"Sample Map", "North Rate", "South 2024"}, VariableRateFileUtils.getDisplayFileNames(context));

        tapEdit(list, 2);
        edit = next(select, DialogEditVarRateRecordingFile.class);
        // Deletion asks for confirmation first, unlike in the manual list.
        edit.findViewById(R.id.deleteCoverageBtn).performClick();
        DialogEditVarRateRecordingFileDeleteCoverage delete = next(edit, DialogEditVarRateRecordingFileDeleteCoverage.class);
        delete.findViewById(R.id.deleteBtn).performClick();
        next(delete, DialogDone.class);
        assertFalse(FileUtils.exists(context, "rxRecordingFile2"));
        assertFalse(FileUtils.exists(context, "rxModelRecordingFile2"));
        // The rows remain; only the coverage files go.
        assertEquals(3, VariableRateFileUtils.getDisplayFileNames(context).length);
    }

    @Test
    public void deleteCurrentJobDeletesOnlyTheActiveMapsCoverage() throws Exception {
        WorkModeStorage.putActiveWorkMode(context, WorkMode.VARIABLE_RATE);
        // Row 1 of the variable-rate list is the active job.
        VariableRateFileUtils.putActiveFileIndex(context, 1);
        // Files for index 10 and for the manual list's index 1 are written to show that only the
        // active map's exact names are removed.
        for (String name : new String[] {"rxRecordingFile1", "rxModelRecordingFile1", "rxRecordingFile10", "recordingFile1"}) {
            FileUtils.write(context, name, "x");
        }
        DialogEditMapsDeleteCoverageCurrentJob dialog =
                Robolectric.buildActivity(DialogEditMapsDeleteCoverageCurrentJob.class).setup().get();
        // Only the active map's recording and model are deleted.
        dialog.findViewById(R.id.deleteBtn).performClick();
        next(dialog, DialogDone.class);
        assertFalse(FileUtils.exists(context, "rxRecordingFile1"));
        assertFalse(FileUtils.exists(context, "rxModelRecordingFile1"));
        assertTrue(FileUtils.exists(context, "rxRecordingFile10"));
        assertTrue(FileUtils.exists(context, "recordingFile1"));
    }

    @Test
    public void otherVersionsEditScreensOpenAndEditTheTappedMap() {
        DialogEditMapsSelectType type = Robolectric.buildActivity(DialogEditMapsSelectType.class).setup().get();
        type.findViewById(R.id.editManualRateMapsBtn).performClick();
        EditManualRateMapsActivity manual = next(type, EditManualRateMapsActivity.class);
        // The edit list has the same ten manual rows as the select list.
        ListView list = manual.findViewById(R.id.coverMapsListView);
        assertEquals(10, list.getAdapter().getCount());
        tapRow(list, 6);
        // In the edit list, a tap records the row to edit rather than changing the active map.
        assertEquals(6, EditMapFileUtils.getIndexOfFileToEdit(context));
        tapEdit(list, 6);
        next(manual, DialogEditManRateRecordingFile.class);
        manual.findViewById(R.id.moreBtn).performClick();
        DialogEditManRateMapsMoreMenu more = next(manual, DialogEditManRateMapsMoreMenu.class);
        more.findViewById(R.id.selectMapsBtn).performClick();
        next(more, SelectManualRateMapsActivity.class);
        // Leaving the edit menu for the select screen sets KILL_ACTIVITY as the menu's result.
        assertEquals(EditManualRateMapsActivity.KILL_ACTIVITY, shadowOf(more).getResultCode());

        DialogSelectVarRateMapsMoreMenu varMore = Robolectric.buildActivity(DialogSelectVarRateMapsMoreMenu.class).setup().get();
        varMore.findViewById(R.id.editMapsBtn).performClick();
        EditVariableRateMapsActivity variable = next(varMore, EditVariableRateMapsActivity.class);
        // Only the sample map appears, since no names are stored in this test.
        assertEquals(1, ((ListView) variable.findViewById(R.id.variableRateMapsListView)).getAdapter().getCount());
        variable.findViewById(R.id.moreBtn).performClick();
        DialogEditVarRateMapsMoreMenu varEditMore = next(variable, DialogEditVarRateMapsMoreMenu.class);
        varEditMore.findViewById(R.id.selectMapsBtn).performClick();
        next(varEditMore, SelectVariableRateMapsActivity.class);
        // varMore's earlier started intent was already taken, so this click's warning dialog is
        // next in its queue.
        varMore.findViewById(R.id.downloadMapsBtn).performClick();
        next(varMore, DialogGetMapsWarning.class);
    }

    @Test
    public void helpPagesOpenFromTheMapsScreensAndScroll() {
        Activity[] screens = {
                Robolectric.buildActivity(SelectManualRateMapsActivity.class).setup().get(),
                Robolectric.buildActivity(SelectVariableRateMapsActivity.class).setup().get(),
                Robolectric.buildActivity(EditManualRateMapsActivity.class).setup().get(),
                Robolectric.buildActivity(EditVariableRateMapsActivity.class).setup().get()};
        Class<?>[] helps = {DialogSelectManRateMapsHelp.class, DialogSelectVarRateMapsHelp.class,
                DialogEditManRateMapsHelp.class, DialogEditVarRateMapsHelp.class};
        // Each screen's help button opens its own help dialog, matched by index.
        for (int i = 0; i < screens.length; i++) {
            screens[i].findViewById(R.id.helpBtn).performClick();
            Activity help = next(screens[i], helps[i].asSubclass(Activity.class));
            // The arrows are tapped only to run their handlers; the scroll position is not
            // checked.
            help.findViewById(R.id.scrollViewArrowDown).performClick();
            help.findViewById(R.id.scrollViewArrowUp).performClick();
            help.findViewById(R.id.backBtn).performClick();
            // Back closes the help dialog.
            assertTrue(help.isFinishing());
        }
    }
}
