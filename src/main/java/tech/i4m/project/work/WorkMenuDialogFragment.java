package tech.i4m.project.work;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tech.i4m.project.R;

/**
 * Dialog fragment for the work side menu.
 */
public class WorkMenuDialogFragment extends DialogFragment {

    /**
     * Each callback fires before the dialog is dismissed, so the activity sees the choice while
     * the menu is still showing.
     */
    public interface WorkMenuDialogListener {
        void onWorkMenuHelpClick();
        void onWorkMenuSetDoorClick();
        void onWorkMenuCloseDoorClick();
        void onWorkMenuMachineUpClick();
        void onWorkMenuNorthUpClick();
        void onWorkMenuViewAllClick();
    }

    /**
     * Set in onAttach to the host activity, so it is only non-null while the fragment is attached.
     */
    WorkMenuDialogListener listener;

    /**
     * Method called when the fragment is attached. The attached context is
     * stored as the listener for the menu button clicks.
     * @param context the context the fragment is attached to.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the interface fails here at attach time rather than
            // on the first button press.
            listener = (WorkMenuDialogListener)context;
        } catch (ClassCastException e) {
            // The calling activity does not implement our listener
            throw new ClassCastException(
                    context + " must implement WorkMenuDialogListener");
        }
    }

    /**
     * Method that is called when the dialog is about to be shown on-screen.
     * This method inflates the xml, configures various components on the
     * view and displays it over the current view.
     * @param savedInstanceState the saved instance state.
     * @return a dialog instance to be displayed by the fragment.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Build the template of the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies its own container once the
        // view is set on the builder.
        View dialogView = inflater.inflate(R.layout.dialog_work_menu, null);
        builder.setView(dialogView);

        // Create the dialog here so that it can be referenced in listeners
        Dialog dialog = builder.create();

        // The back button only dismisses and never notifies the listener.
        Button backButton = dialogView.findViewById(R.id.wsmBackButton);
        backButton.setOnClickListener(v -> dialog.dismiss());

        Button helpButton = dialogView.findViewById(R.id.wsmHelpButton);
        helpButton.setOnClickListener(v -> {
            listener.onWorkMenuHelpClick();
            dialog.dismiss();
        });

        Button setDoorButton = dialogView.findViewById(R.id.wsmSetDoorButton);
        setDoorButton.setOnClickListener(v -> {
            listener.onWorkMenuSetDoorClick();
            dialog.dismiss();
        });

        Button closeDoorButton = dialogView.findViewById(R.id.wsmCloseDoorButton);
        closeDoorButton.setOnClickListener(v -> {
            listener.onWorkMenuCloseDoorClick();
            dialog.dismiss();
        });

        Button machineUpButton = dialogView.findViewById(R.id.wsmMachineUpButton);
        machineUpButton.setOnClickListener(v -> {
            listener.onWorkMenuMachineUpClick();
            dialog.dismiss();
        });

        Button northUpButton = dialogView.findViewById(R.id.wsmNorthUpButton);
        northUpButton.setOnClickListener(v -> {
            listener.onWorkMenuNorthUpClick();
            dialog.dismiss();
        });

        Button viewAllButton = dialogView.findViewById(R.id.wsmViewAllButton);
        viewAllButton.setOnClickListener(v -> {
            listener.onWorkMenuViewAllClick();
            dialog.dismiss();
        });

        // Ensure the system UI visibility of the dialog matches the activity
        // The dialog is kept non-focusable while it is shown so it takes over the activity's
        // system UI visibility, then made focusable again once it is on screen
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Copies the activity's current system UI flags so that showing the dialog does not change
        // the activity's system bars.
        dialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        // Only the back button or a menu choice closes the menu, since taps outside are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialog1 -> {
            // Focus is restored only after the window is on screen, so the dialog started out with
            // the activity's UI flags.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            WindowManager windowManager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
            // The cleared flag takes effect only once the window layout is pushed to the window
            // manager again.
            windowManager.updateViewLayout(dialog.getWindow().getDecorView(), dialog.getWindow().getAttributes());
        });

        return dialog;
    }
}
