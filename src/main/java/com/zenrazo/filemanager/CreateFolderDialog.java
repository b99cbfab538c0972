/*
 * Asks for a new folder name in a dialog sized to a fraction of the screen. onActivityCreated
 * picks the size from the orientation and wires the buttons, and onResume applies that size to the
 * window. Save with a name that is not blank hands the text to the file list fragment's
 * refreshList, then hides the keyboard and dismisses. Dismiss only hides the keyboard and closes.
 */
package com.zenrazo.filemanager;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public class CreateFolderDialog extends DialogFragment implements View.OnClickListener {
    private Button saveButton;
    private Button dismissButton;
    private EditText folderNameInput;
    private WindowManager.LayoutParams windowParams;
    private int dialogWidth;
    private int dialogHeight;
    private int orientationMode;

    /**
     * Scales the screen size reported by either host activity, and the int cast truncates, so 0.9
     * of a 1080-pixel width gives 972. Any other host only logs an error and leaves the sizes
     * unchanged.
     */
    private void sizeDialog(float widthRatio, float heightRatio) {
	windowParams = getDialog().getWindow().getAttributes();

	if (getActivity() instanceof FileListActivity) {
	    // The sizes go both into the window attributes and into the fields that onResume
	    // reapplies.
	    dialogWidth = windowParams.width = (int) (((FileListActivity) getActivity()).getScreenWidth() * widthRatio);
	    dialogHeight = windowParams.height = (int) ((((FileListActivity) getActivity()).getScreenHeight() * heightRatio));
	} else if (getActivity() instanceof MainActivity) {
	    dialogWidth = windowParams.width = (int) (((MainActivity) getActivity()).getScreenWidth() * widthRatio);
	    dialogHeight = windowParams.height = (int) ((((MainActivity) getActivity()).getScreenHeight() * heightRatio));
	} else
	    Log.e("FileManager", "Dialog is created by wrong activity !");
    }// of sizeDialog

    private void hideKeyboard(EditText editText) {
	// The keyboard is hidden through the input field's window token, and only when an input method
	// is active.
	InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	if (inputManager.isActive())
	    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }// of hideKeyboard()

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	Log.d("FileManager", "CreateFolderDialog.onActivityCreated");

	// Landscape uses 60% by 60%, portrait 90% wide by 40% high, and undefined 90% by 60%; for
	// example, a 1080 by 1920 portrait screen gives 972 by 768.
	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    Log.d("FileManager", "CreateFolderDialog.orientation is " + " LANDSCAPE");
	    orientationMode = Configuration.ORIENTATION_LANDSCAPE;
	    sizeDialog(0.6f, 0.6f);
	} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    Log.d("FileManager", "CreateFolderDialog.orientation is " + " PORTRAIT");
	    orientationMode = Configuration.ORIENTATION_PORTRAIT;
	    sizeDialog(0.9f, 0.4f);
	} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED) {
	    Log.d("FileManager", "CreateFolderDialog.orientation is " + " UNDEFINED");
	    orientationMode = Configuration.ORIENTATION_UNDEFINED;
	    sizeDialog(0.9f, 0.6f);
	}

	saveButton = (Button) getView().findViewById(R.id.btn_save);
	saveButton.setText(getResources().getString(R.string.save));
	dismissButton = (Button) getView().findViewById(R.id.btn_dismiss);
	dismissButton.setText(getResources().getString(R.string.dismiss));
	folderNameInput = (EditText) getView().findViewById(R.id.folder_name);
	saveButton.setOnClickListener(this);
	dismissButton.setOnClickListener(this);
	// Only the buttons or Back close the dialog.
	getDialog().setCanceledOnTouchOutside(false);
	getDialog().setTitle(R.string.create_folder);
    }// of onActivityCreated(Bundle savedInstanceState)

    @Override
    public void onClick(View v) {
	FileListFragment fileListFragment;

	switch (v.getId()) {
	case R.id.btn_save:
	    // A blank or all-space name does nothing and the dialog stays open; the check trims, but
	    // the untrimmed text is what gets passed on.
	    if (folderNameInput.getText().toString().trim().length() != 0) {
		// The right panel is tried first, then the file list panel; with neither present the name
		// is dropped and the dialog still closes.
		fileListFragment = (FileListFragment) getFragmentManager().findFragmentById(R.id.rightPanel);
		if (fileListFragment == null)
		    fileListFragment = (FileListFragment) getFragmentManager().findFragmentById(R.id.fileListPanel);

		if (fileListFragment != null)
		    fileListFragment.refreshList(folderNameInput.getText().toString());
		hideKeyboard(folderNameInput);
		dismiss();
	    }
	    break;
	case R.id.btn_dismiss:
	    hideKeyboard(folderNameInput);
	    dismiss();
	    break;
	}// of switch(v.getId())
    }// of onClick(View v)

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setCancelable(true);
	setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }// of onCreate(Bundle savedInstanceState)

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
	Log.d("FileManager", "CreateFolderDialog.onCreateDialog");
	return super.onCreateDialog(savedInstanceState);
    }// of onCreateDialog(Bundle savedInstanceState)

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.create_folder_dialog, container, false);
    }// of onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
     // savedInstanceState)

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
	Log.d("FileManager", "CreateFolderDialog.onDismissDialog");
	super.onDismiss(dialogInterface);
    }// of onDismiss

    @Override
    public void onPause() {
	Log.d("FileManager", "CreateFolderDialog.onPauseDialog");
	super.onPause();
    }// of onPause

    @Override
    public void onResume() {
	Log.d("FileManager", "CreateFolderDialog.onResumeDialog");
	final Dialog dialog = getDialog();
	// The size computed in onActivityCreated is applied here, before super.onResume, each time the
	// dialog resumes.
	dialog.getWindow().setLayout(dialogWidth, dialogHeight);
	super.onResume();
    }// of onResume()

    @Override
    public void onSaveInstanceState(Bundle outState) {
	Log.d("FileManager", "CreateFolderDialog.onSaveInstanceStateDialog");
	super.onSaveInstanceState(outState);
    }// of onSaveInstanceState

}// of CreateFolderDialog
