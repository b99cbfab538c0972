/*
 * Asks the user to confirm deleting the selected items. Yes looks up the file list fragment,
 * trying the right panel first and the file list panel second, calls its deleteSelected and
 * dismisses. No only dismisses. The title, warning text and button listeners are set up in
 * onActivityCreated, once the inflated view exists.
 */
package com.zenrazo.filemanager;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class DeleteConfirmDialog extends DialogFragment implements View.OnClickListener {

    private TextView warningText;
    private Button yesButton, noButton;

    /**
     * Attaches an empty argument bundle, so getArguments is not null; nothing in this class reads
     * from it.
     */
    public static DeleteConfirmDialog newInstance() {
	DeleteConfirmDialog dialog = new DeleteConfirmDialog();
	Bundle args = new Bundle();
	dialog.setArguments(args);
	return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	getDialog().setTitle(getActivity().getResources().getText(R.string.file_obj_delect_title).toString());

	warningText = (TextView) getView().findViewById(R.id.delete_obj_warning);
	warningText.setText(getActivity().getResources().getText(R.string.file_obj_delect_confirm_msg));

	yesButton = (Button) getView().findViewById(R.id.btn_delete_yes);
	noButton = (Button) getView().findViewById(R.id.btn_delete_no);

	yesButton.setOnClickListener(this);
	noButton.setOnClickListener(this);
    }// of onActivityCreated(Bundle savedInstanceState)

    @Override
    public void onClick(View v) {
	FileListFragment fileListFragment;

	switch (v.getId()) {
	case R.id.btn_delete_yes:
	    fileListFragment = (FileListFragment) getFragmentManager().findFragmentById(R.id.rightPanel);
	    if (fileListFragment == null)
		fileListFragment = (FileListFragment) getFragmentManager().findFragmentById(R.id.fileListPanel);

	    // With neither panel holding a fragment, nothing is deleted but the dialog still closes.
	    if (fileListFragment != null)
		fileListFragment.deleteSelected();

	    dismiss();
	    break;
	case R.id.btn_delete_no:
	    dismiss();
	    break;
	}// of switch
    }// of onClick(View v)

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Back also closes it without deleting, as No does.
	setCancelable(true);
	setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }// of onCreate(Bundle savedInstanceState)

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View v = inflater.inflate(R.layout.delete_obj_dialog, container, false);
	Log.d("FileManager", "Start Delete Confirm Dialog.");

	return v;
    }// of onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
     // savedInstanceState)

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
	super.onDismiss(dialogInterface);
    }// of onDismiss

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
    }// of onSaveInstanceState

}// of DeleteConfirmDialog
