/*
 * Shows the progress of a copy or move and lets the user cancel it. The caller sets the operation
 * and destination path before the view is built. onActivityCreated then locks the screen
 * orientation, finds the views and loads the labels. Each postProgress call queues a message for
 * ProgressHandler, which calls back into the update methods on the handler's looper thread.
 * Cancel, by button or by Back/Escape through CancelKeyListener, clears the queue, sets cancelled
 * and cancels the file list fragment's tasks; dismissing restores the saved orientation.
 */
package com.zenrazo.filemanager;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class CopyMoveProgressDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bound to the looper of the thread that constructs this fragment; ProgressHandler reads the
     * fields below when it runs.
     */
    Handler progressHandler = new ProgressHandler(this);
    /**
     * Set by either cancel path and never reset here; ProgressHandler drops progress messages once
     * it is true.
     */
    boolean cancelled = false;
    private Activity activity;
    /**
     * Requested orientation from before setupViews locked it; onDismiss puts it back.
     */
    private int savedOrientation;
    private TextView titleText;
    private TextView fromText;
    private TextView toText;
    private TextView statusText;
    private TextView percentText;
    private ProgressBar progressBar;
    Button okButton;
    Button cancelButton;
    private int operation;
    private int fileCount;
    private String dialogTitle;
    private String title;
    private String progressFromLabel;
    private String fromLabel;
    private String toLabel;
    private String statusLabel;
    private String waitingMessage;
    /**
     * Defaults until onCreate loads the first two from resources; the cloud name keeps its
     * literal.
     */
    private String primaryStorageName = "Primary Disk";
    private String externalStorageName = "External Disk";
    private String cloudStorageName = "Cloud Storage";

    /**
     * Destination path that ProgressHandler passes to updateCountText to pick a storage label.
     */
    String currentPath;

    private void setupViews() {
	// Keeps the current orientation family while the dialog is up, and the sensor variants still
	// allow a 180-degree turn. An undefined orientation is left unlocked.
	savedOrientation = activity.getRequestedOrientation();

	int currentOrientation = activity.getResources().getConfiguration().orientation;
	if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
	    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
	    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

	titleText = (TextView) getView().findViewById(R.id.custom_dialog_title);

	fromText = (TextView) getView().findViewById(R.id.copy_move_obj_from);
	toText = (TextView) getView().findViewById(R.id.copy_move_obj_to);
	statusText = (TextView) getView().findViewById(R.id.copy_move_obj_status);

	percentText = (TextView) getView().findViewById(R.id.copy_move_obj_progress);
	progressBar = (ProgressBar) getView().findViewById(R.id.copy_move_obj_progress_bar);

	String from = getActivity().getResources().getText(R.string.file_obj_act_progress_from_content).toString();
	String to = getActivity().getResources().getText(R.string.file_obj_act_progress_to_content).toString();
	String status = getActivity().getResources().getText(R.string.file_obj_act_progress_status_content).toString();
	String waiting = getActivity().getResources().getText(R.string.file_obj_act_waiting_msg).toString();

	// Placeholder texts shown until the first progress message replaces them.
	fromText.setText(from + " " + waiting);
	toText.setText(to + " " + waiting);
	statusText.setText(status + " " + waiting);

	// Must run before the two getters below, which only return what it stored.
	setOperationLabels(operation);

	dialogTitle = getTitle();
	fromLabel = getProgressFromLabel();
	toLabel = getActivity().getResources().getText(R.string.file_obj_act_progress_to_content).toString();
	statusLabel = getActivity().getResources().getText(R.string.file_obj_act_progress_status_content).toString();
	waitingMessage = getWaitingMessage();

	okButton = (Button) getView().findViewById(R.id.btn_progress_ok);
	okButton.setOnClickListener(this);
	// OK stays disabled until ProgressHandler sees 100 percent.
	okButton.setEnabled(false);
	cancelButton = (Button) getView().findViewById(R.id.btn_progress_cancel);
	cancelButton.setOnClickListener(this);

	// Only the buttons or a key can close the dialog; a touch outside cannot.
	getDialog().setCanceledOnTouchOutside(false);

	getDialog().setTitle(dialogTitle);
	titleText.setText(dialogTitle);

	CancelKeyListener keyListener = new CancelKeyListener(this);
	getDialog().setOnKeyListener(keyListener);
    }// of setupViews

    final void updateStatusText(int bytesReceived, int bytesTotal) {
	// Shows the status label, then the two kilobyte counts, e.g. 300/1200 KB.
	statusText.setText(statusLabel + " " + bytesReceived + "/" + bytesTotal + " KB");
    }

    void updateCountText(String destPath, int fileCount, int totalCount) {
	// Example: the third of ten items going into primary storage shows the to-label, the primary
	// storage name, then 3/10 File Object(s).
	toText.setText(toLabel + " " + getStorageLabel(destPath) + "  " + fileCount + "/" + totalCount + " File Object(s)");
    }

    private String getTitle() {
	return title;
    }

    /**
     * Classifies a path by plain string prefix. A path under the primary root gets the primary
     * name, and one under any entry listed in the external root gets the external name. Everything
     * else gets the cloud name, including when that listing is null or empty. The external root is
     * listed again on each call, which means once per progress message.
     */
    private String getStorageLabel(String path) {
	String storageLabel = "";

	// get all storages
	CopyManager copyManager = CopyManager.getInstance();
	FileItem primaryStorage = copyManager.getProvider(1048577).getRoot();
	FileItem externalStorage = copyManager.getProvider(1048578).getRoot();
	ArrayList<FileItem> externalStorageList = copyManager.getProvider(1048578)
		.listFiles(externalStorage.getPath());

	if (path.startsWith(primaryStorage.getPath()))
	    storageLabel = primaryStorageName;
	else {
	    if (externalStorageList != null && externalStorageList.size() > 0) {
		for (FileItem file : externalStorageList)
		    if (path.startsWith(file.getPath()))
			return externalStorageName;
	    }
	    storageLabel = cloudStorageName;
	}

	return storageLabel;
    }

    private void setOperationLabels(int operation) {
	// 131072 selects the copy strings and 131073 the move strings; any other value leaves the
	// title and from-label empty.
	switch (operation) {
	case 131072:
	    title = getActivity().getResources().getText(R.string.file_obj_copy_title).toString();
	    progressFromLabel = getActivity().getResources().getText(R.string.file_obj_copy_progress_from_content).toString();
	    break;
	case 131073:
	    title = getActivity().getResources().getText(R.string.file_obj_move_title).toString();
	    progressFromLabel = getActivity().getResources().getText(R.string.file_obj_move_progress_from_content).toString();
	    break;
	default:
	    title = "";
	    progressFromLabel = "";
	    break;

	}// of switch
    }

    private String getProgressFromLabel() {
	return progressFromLabel;
    }// of getProgressFromLabel

    void setPercentText(int progress) {
	percentText.setText(progress + "%");
    }

    void updateFromText(String path) {
	String format = fromLabel;
	// Only the current name is shown; with more than one item in the batch, "and so on" is
	// appended.
	if (fileCount > 1)
	    fromText.setText(format + " " + path + " and so on");
	else
	    fromText.setText(format + " " + path);
    }

    private String getWaitingMessage() {
	waitingMessage = getActivity().getResources().getText(R.string.file_obj_act_waiting_msg).toString();
	return waitingMessage;
    }

    final void setProgressValue(int progressBarValue) {
	progressBar.setProgress(progressBarValue);
    }

    /**
     * Read by setupViews in onActivityCreated, so it has to be set before that runs.
     */
    public void setOperation(int operation) {
	this.operation = operation;
    }

    public void postProgress(int operationStep, int totalCount, FileItem file) {
	// Written on the caller's thread before queueing; updateFromText reads it when the handler
	// runs.
	fileCount = totalCount;
	// arg1 carries the item's step, arg2 the item count and obj the FileItem whose byte counters
	// ProgressHandler reads.
	progressHandler.sendMessage(progressHandler.obtainMessage(65537, operationStep, totalCount, file));
    }

    public void setCurrentPath(String currentPath) {
	this.currentPath = currentPath;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// The view from onCreateView and the dialog both exist by now, which setupViews needs.
	setupViews();
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	this.activity = activity;
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.btn_progress_ok:
	    this.dismiss();
	    break;
	case R.id.btn_progress_cancel:
	    // Same cancel steps as CancelKeyListener, then the dialog closes.
	    progressHandler.removeCallbacksAndMessages(null);
	    cancelled = true;
	    FileListFragment fileListFragment = (FileListFragment) getFragmentManager().findFragmentById(R.id.rightPanel);
	    if (fileListFragment == null)
		fileListFragment = (FileListFragment) getFragmentManager().findFragmentById(R.id.fileListPanel);

	    if (fileListFragment != null)
		fileListFragment.cancelTasks();
	    
	    this.dismiss();
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setCancelable(true);
	setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	// getActivity is available here because onAttach has already run.
	primaryStorageName = getActivity().getString(R.string.navigation_primary_storage);
	externalStorageName = getActivity().getString(R.string.navigation_external_storage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.copy_move_obj_progress_dialog, container, false);
    }// of onCreateView

    @Override
    public void onDestroyView() {
	super.onDestroyView();
    }

    @Override
    public void onDetach() {
	super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
	super.onDismiss(dialogInterface);
	// Undoes the orientation lock set in setupViews.
	activity.setRequestedOrientation(savedOrientation);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
    } // of onSaveInstanceState

}// of CopyMoveProgressDialog
