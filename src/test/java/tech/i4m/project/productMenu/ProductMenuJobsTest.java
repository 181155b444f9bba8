package tech.i4m.project.productMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tech.i4m.project.machineMenu.MachineScreens.click;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.opened;
import static tech.i4m.project.machineMenu.MachineScreens.tap;
import static tech.i4m.project.machineMenu.MachineScreens.text;
import static tech.i4m.project.machineMenu.MachineScreens.waitFor;
import static tech.i4m.project.productMenu.ProductScreens.type;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.productMenu.editProduct.DialogAutoCal;
import tech.i4m.project.productMenu.editProduct.DialogAutoCalInfo;
import tech.i4m.project.productMenu.editProduct.DialogAutoCalSettings;
import tech.i4m.project.productMenu.editProduct.DialogEditProduct;
import tech.i4m.project.productMenu.editProduct.DialogEditProductCalFactor;
import tech.i4m.project.productMenu.editProduct.DialogEditProductDoorHeight;
import tech.i4m.project.productMenu.editProduct.DialogEditProductName;
import tech.i4m.project.productMenu.editProduct.DialogEditProductWidth;
import tech.i4m.project.productMenu.editProduct.DialogEditThisProduct;
import tech.i4m.project.productMenu.editProduct.DialogManualCalCleanSpinners;
import tech.i4m.project.productMenu.editProduct.DialogManualCalDone;
import tech.i4m.project.productMenu.editProduct.DialogManualCalHelp;
import tech.i4m.project.productMenu.editProduct.DialogManualCalIntro;
import tech.i4m.project.productMenu.editProduct.DialogManualCalRunBelt;
import tech.i4m.project.productMenu.editProduct.DialogManualCalSaveResultLoadcells;
import tech.i4m.project.productMenu.editProduct.DialogManualCalSpeedRate;
import tech.i4m.project.productMenu.editProduct.DialogProductCalFactor;
import tech.i4m.project.productMenu.editProduct.DialogSelectProduct;
import tech.i4m.project.productMenu.main.DialogEditJobHelp;
import tech.i4m.project.productMenu.main.EditJobActivity;
import tech.i4m.project.productMenu.main.MenuProductActivity;
import tech.i4m.project.productMenu.maps.DialogEditMapsDeleteCoverageCurrentJob;
import tech.i4m.project.productMenu.maps.SelectManualRateMapsActivity;
import tech.i4m.project.productMenu.maps.SelectVariableRateMapsActivity;
import tech.i4m.project.productMenu.setRates.DialogEnterManualRates;
import tech.i4m.project.productMenu.setRates.DialogSetRates;

/**
 * Each product job from the product menu's summary, against the ECU stand-in: the screens send
 * their commands, the stand-in applies them, and the summary shows its next settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductMenuJobsTest {

    private EcuStandInProcess ecu;
    /**
     * Kept so the tests can drive the summary's lifecycle, read its text and open each job from
     * it.
     */
    private ActivityController<MenuProductActivity> menu;

    @Before
    public void startEcuAndSummary() throws Exception {
        host();
        ecu = EcuStandInProcess.start();
        // setup() creates, starts and resumes the summary; the ECU's current product, Urea, is
        // then waited for.
        menu = Robolectric.buildActivity(MenuProductActivity.class).setup();
        waitFor("the ECU's products", () -> summary(R.id.productNameText).equals("Urea"));
    }

    @After
    public void stopEcu() throws Exception {
        ecu.close();
    }

    private String summary(int viewId) {
        return text(menu.get(), viewId);
    }

    /** Back on the summary once the dialogs have closed. */
    private void backToSummary() {
        // Pausing and resuming the summary runs its resume path again, as when the dialogs over it
        // close, so its fields are refreshed before the wait that follows.
        menu.pause().resume();
    }

    /**
     * Reaches the product dialog from the summary's edit-job button through EditJobActivity;
     * several tests start here.
     */
    private DialogEditProduct editProduct() {
        final EditJobActivity job = click(menu.get(), R.id.editJobBtn, EditJobActivity.class);
        return click(job, R.id.editProductBtnInfo, DialogEditProduct.class);
    }

    /**
     * Goes one level further, through DialogEditThisProduct, to the cal factor options.
     */
    private DialogProductCalFactor calFactorMenu() {
        final DialogEditThisProduct thisProduct = click(editProduct(), R.id.editThisProductBtn, DialogEditThisProduct.class);
        return click(thisProduct, R.id.calFactorBtn, DialogProductCalFactor.class);
    }

    private static boolean enabled(Activity dialog, int buttonId) {
        // Compares against the dialog's own black colour, the colour these dialogs give a button
        // that can be used.
        return ((Button) dialog.findViewById(buttonId)).getCurrentTextColor() == dialog.getColor(R.color.black);
    }

    @Test
    public void editThisProductRenamesAndSetsWidthAndDoorHeight() {
        final DialogEditThisProduct thisProduct = click(editProduct(), R.id.editThisProductBtn, DialogEditThisProduct.class);
        final DialogEditProductName name = click(thisProduct, R.id.editProductInfoBtn, DialogEditProductName.class);
        // Each dialog loads its value before it is typed over: Urea, then 24 m, then 100 mm.
        waitFor("the name", () -> text(name, R.id.nameEditText).equals("Urea"));
        type(name, R.id.nameEditText, "gypsum");
        // Each save opens the next dialog in the chain: name, width, door height, then DialogDone.
        final DialogEditProductWidth width = click(name, R.id.saveBtn, DialogEditProductWidth.class);
        waitFor("the width", () -> text(width, R.id.widthEditText).equals("24 m"));
        type(width, R.id.widthEditText, "12.5");
        final DialogEditProductDoorHeight door = click(width, R.id.saveBtn, DialogEditProductDoorHeight.class);
        waitFor("the door height", () -> text(door, R.id.doorHeightEditText).equals("100 mm"));
        type(door, R.id.doorHeightEditText, "150");
        click(door, R.id.saveBtn, DialogDone.class);

        backToSummary();
        // The summary shows width and door height as bare numbers, 12.5 and 150.
        waitFor("the renamed product", () -> summary(R.id.productNameText).equals("gypsum")
                && summary(R.id.productSpreadWidthText).equals("12.5") && summary(R.id.productDoorHeightText).equals("150"));
    }

    @Test
    public void selectsAnotherProductFromTheEcuList() {
        final DialogSelectProduct select = click(editProduct(), R.id.differentProductBtn, DialogSelectProduct.class);
        final ListView list = select.findViewById(R.id.productsListView);
        // The list fills from the ECU, so both its visibility and its adapter are waited for.
        waitFor("the product list", () -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // Row 2 holds "Potash"; clicking it selects that product and closes the dialog.
        assertEquals("Potash", list.getAdapter().getItem(2));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(select.isFinishing());

        backToSummary();
        waitFor("the selected product", () -> summary(R.id.productNameText).equals("Potash"));
    }

    @Test
    public void typedCalFactorGoesToTheEcu() {
        final DialogEditProductCalFactor cal = click(calFactorMenu(), R.id.editCalBtn, DialogEditProductCalFactor.class);
        waitFor("the cal factor", () -> !text(cal, R.id.calFactorEditText).isEmpty());
        // Typed as 1234.5, the factor shows on the summary unchanged.
        type(cal, R.id.calFactorEditText, "1234.5");
        // The stand-in has loadcells, so auto-calibration is offered next.
        click(cal, R.id.saveBtn, DialogAutoCal.class);

        backToSummary();
        waitFor("the new cal factor", () -> summary(R.id.productCalFactorText).equals("1234.5"));
    }

    @Test
    public void manualCalibrationWithLoadcellsSavesTheResult() {
        // The help opens from the intro, and the intro's next button still works after it.
        final DialogManualCalIntro intro = click(calFactorMenu(), R.id.manualCalBtn, DialogManualCalIntro.class);
        click(intro, R.id.helpBtn, DialogManualCalHelp.class);
        final DialogManualCalSpeedRate speedRate = click(intro, R.id.nextBtn, DialogManualCalSpeedRate.class);
        // The rate field ends in kg/ha once the ECU's rate has loaded; the typed 5000 and 20 go in
        // through the two fields' containers.
        waitFor("the ECU's rate", () -> text(speedRate, R.id.rateTextInput).endsWith("kg/ha"));
        type(speedRate, R.id.rateTextInputContainer, "5000");
        type(speedRate, R.id.speedTextInputContainer, "20");
        tap(speedRate.findViewById(R.id.nextBtn));

        final DialogManualCalRunBelt runBelt = opened(DialogManualCalRunBelt.class).get();
        // The output counter starts at 0 kg before the belt runs.
        waitFor("the loadcell output", () -> text(runBelt, R.id.outputCounterTextView).equals("Loadcell output  0 kg"));
        runBelt.findViewById(R.id.beltOnOffBtn).performClick();
        // Stripping every non-digit turns "Loadcell output  23 kg" into 23, so the wait ends once
        // the sample reaches 20 kg.
        waitFor("a sample of 20 kg", () -> Integer.parseInt(text(runBelt, R.id.outputCounterTextView).replaceAll("\\D", "")) >= 20);
        runBelt.findViewById(R.id.beltOnOffBtn).performClick();
        // Next turns black only after the belt is stopped.
        waitFor("the belt stopped", () -> enabled(runBelt, R.id.nextBtn));
        tap(runBelt.findViewById(R.id.nextBtn));

        final DialogManualCalCleanSpinners clean = opened(DialogManualCalCleanSpinners.class).get();
        // Next becomes usable once the ECU's settings have loaded.
        waitFor("the ECU's settings", () -> enabled(clean, R.id.nextBtn));
        tap(clean.findViewById(R.id.nextBtn));

        final DialogManualCalSaveResultLoadcells result = opened(DialogManualCalSaveResultLoadcells.class).get();
        waitFor("a valid result", () -> enabled(result, R.id.saveBtn));
        // The new factor is read from the result text after its "New cal  " prefix: "New cal
        // 1234.5" gives 1234.5.
        final double newCal = Double.parseDouble(text(result, R.id.newCalTextView).replace("New cal  ", ""));
        tap(result.findViewById(R.id.saveBtn));
        final DialogManualCalDone done = opened(DialogManualCalDone.class).get();
        // Done closes the last dialog of the chain.
        done.findViewById(R.id.doneBtn).performClick();
        assertTrue(done.isFinishing());

        backToSummary();
        // The result shows the factor to 0.1, the summary to 0.01: they differ by 0.055 at most.
        waitFor("the new cal factor " + newCal,
                () -> Math.abs(Double.parseDouble(summary(R.id.productCalFactorText)) - newCal) < 0.056);
    }

    @Test
    public void autoCalibrationTurnsOnWithItsSampleSize() {
        final DialogAutoCal autoCal = click(calFactorMenu(), R.id.autoCalBtn, DialogAutoCal.class);
        waitFor("the loadcells panel", () -> autoCal.findViewById(R.id.hasLoadcellsLinearLayout).getVisibility() == View.VISIBLE);
        final DialogAutoCalInfo info = click(autoCal, R.id.autoCalInfoBtn, DialogAutoCalInfo.class);
        info.findViewById(R.id.okBtn).performClick();
        final DialogAutoCalSettings settings = click(autoCal, R.id.yesBtn, DialogAutoCalSettings.class);
        // Yes leads to the settings dialog, whose done button confirms the choice.
        click(settings, R.id.doneBtn, DialogDone.class);

        backToSummary();
        // Read straight after the resume, with no wait.
        assertEquals("on", summary(R.id.productAutoCalibrateText));
    }

    @Test
    public void setsUpToThreeManualRates() {
        final EditJobActivity job = click(menu.get(), R.id.editJobBtn, EditJobActivity.class);
        final DialogSetRates setRates = click(job, R.id.rateBtnInfo, DialogSetRates.class);
        final DialogEnterManualRates rates = click(setRates, R.id.manualRatesBtn, DialogEnterManualRates.class);
        // Rate 1 starts at 50 kg/ha.
        assertEquals("50 kg/ha", text(rates, R.id.rate1EditText));
        type(rates, R.id.rate1EditText, "120");
        type(rates, R.id.rate2EditText, "90");
        type(rates, R.id.rate3EditText, "80");
        // Deleting rate 2 empties its field at once.
        rates.findViewById(R.id.rate2Delete).performClick();
        assertEquals("", text(rates, R.id.rate2EditText));
        click(rates, R.id.nextBtn, SelectManualRateMapsActivity.class);

        backToSummary();
        assertEquals("Manual rates  120 \u2027 80 kg/ha", summary(R.id.productRateText));
    }

    @Test
    public void editJobMenuLeadsToItsHelpAndTheMapsScreens() {
        // The summary panel opens the same edit-job screen as the edit-job button.
        final EditJobActivity job = click(menu.get(), R.id.productSummary, EditJobActivity.class);
        final DialogEditJobHelp help = click(job, R.id.helpBtn, DialogEditJobHelp.class);
        help.findViewById(R.id.scrollViewArrowDown).performClick();
        help.findViewById(R.id.backBtn).performClick();
        assertTrue(help.isFinishing());
        // Back from the help leaves the job screen open.
        assertFalse(job.isFinishing());
        click(job, R.id.editMapsBtnInfo, DialogEditMapsDeleteCoverageCurrentJob.class);
        // Opening the maps dialog finishes the job screen, so the next job is opened again from
        // the summary.
        assertTrue(job.isFinishing());

        final EditJobActivity again = click(menu.get(), R.id.editJobBtn, EditJobActivity.class);
        final DialogSetRates setRates = click(again, R.id.rateBtnInfo, DialogSetRates.class);
        click(setRates, R.id.variableRateMapsBtn, SelectVariableRateMapsActivity.class);
        // Choosing variable-rate maps finishes the rates dialog.
        assertTrue(setRates.isFinishing());
    }
}
