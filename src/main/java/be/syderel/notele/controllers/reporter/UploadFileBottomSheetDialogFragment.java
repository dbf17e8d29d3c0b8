/*
 * Bottom sheet offering three ways to attach a file to a report: pick a local image, pick a local
 * video, or choose a remote picture from PictureListActivity. The onlyLocal flag travels through
 * the fragment arguments set by newInstance, is read back in onCreateDialog and hides the remote
 * option when the view is built, relying on DialogFragment calling onCreateDialog before
 * onCreateView. Local picks first go through a read-storage permission check, then start a chooser
 * from the host activity with a request code defined on ReporterActivity, so the result reaches
 * the host activity rather than this fragment. The sheet dismisses itself after starting either
 * kind of pick.
 */
package be.syderel.notele.controllers.reporter;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import be.syderel.notele.R;
import be.syderel.notele.application.NoteleApplication;
import be.syderel.notele.controllers.RequestPermissionLauncherActivity;
import be.syderel.notele.helpers.ViewUtilities;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class UploadFileBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the flag and onCreateDialog reads it back.
     */
    private final static String ONLY_LOCAL_KEY = "only_local";

    /**
     * When true, the remote option and its image are hidden; set from the arguments in
     * onCreateDialog.
     */
    private boolean onlyLocal = false;

    /**
     * Keeps the flag in the arguments Bundle rather than only in a field, so it is still there
     * when the system recreates the fragment.
     */
    public static UploadFileBottomSheetDialogFragment newInstance(boolean onlyLocal) {

        UploadFileBottomSheetDialogFragment instance = new UploadFileBottomSheetDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean(ONLY_LOCAL_KEY, onlyLocal);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments are present whenever the fragment was built with newInstance; onCreateView
        // reads the field afterwards.
        onlyLocal = getArguments().getBoolean(ONLY_LOCAL_KEY);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_file, container, false);
        view.findViewById(R.id.upload_file_local_image).setOnClickListener(this);
        view.findViewById(R.id.upload_file_local_video).setOnClickListener(this);
        view.findViewById(R.id.upload_file_remote).setOnClickListener(this);
        // Hides the remote button and its image; the listener stays attached, but a view that is
        // gone cannot be tapped.
        if (onlyLocal){
            view.findViewById(R.id.upload_file_remote).setVisibility(View.GONE);
            view.findViewById(R.id.upload_file_remote_image).setVisibility(View.GONE);
        }
        return view;
    }


    private void uploadLocalFile(Uri contentUri, String type) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(contentUri, type);

        try {
            // Sets the application's blockAppCloseInBackground flag before another app takes the
            // foreground.
            NoteleApplication.getInstance().blockAppCloseInBackground = true;
            // Started from the host activity, so the LOCAL_FILE_SELECT_CODE result arrives in the
            // host's onActivityResult; the chooser lets the user choose among apps that handle the
            // pick.
            getActivity().startActivityForResult(Intent.createChooser(intent, getString(R.string.reporter_file_upload)), ReporterActivity.LOCAL_FILE_SELECT_CODE);
            // Dismissed only once the start succeeded; when no app handles the intent, the sheet
            // stays open and a toast is shown instead.
            dismiss();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), getString(R.string.error_no_file_manager), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when read access is already granted. Otherwise it requests the permission,
     * after an explanation when one is due, and returns false, so the user must tap again after
     * granting.
     */
    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }


        // True when the user has refused the permission before; in that case an alert is shown
        // first, and the request launches only from its OK button.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Explain why the permission is needed, then request it again on OK.
            RequestPermissionLauncherActivity activity = (RequestPermissionLauncherActivity) getActivity();
            ViewUtilities.createAlert(getActivity(),
                    getResources().getString(R.string.error_missing_permission_title),
                    getResources().getString(R.string.error_missing_permission_body),
                    (dialog, which) -> activity.getRequestPermissionLauncher().launch(Manifest.permission.READ_EXTERNAL_STORAGE));
        } else {
            // The launcher comes from the host activity, which must be a
            // RequestPermissionLauncherActivity; any other host gets a RuntimeException here.
            if(getActivity() instanceof RequestPermissionLauncherActivity) {
                RequestPermissionLauncherActivity activity = (RequestPermissionLauncherActivity) getActivity();
                activity.getRequestPermissionLauncher()
                        .launch(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else{
                throw new RuntimeException("Activities using the UploadFileBottomSheetDialogFragment must extend RequestPermissionLauncherActivity!");
            }
        }

        // Also reached right after launching a request, so the caller starts no pick on this tap.
        return false;
    }


    private void uploadRemotePicture() {

        // Opens PictureListActivity from the host activity with REMOTE_PICTURE_SELECT_CODE, so its
        // result goes to the host; this path makes no permission check.
        Intent intent = new Intent(getActivity(), PictureListActivity.class);
        getActivity().startActivityForResult(intent, ReporterActivity.REMOTE_PICTURE_SELECT_CODE);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int idClicked = v.getId();

        // Both local options go through checkPermission on every tap; a false return means a
        // request is under way, and no pick is started.
        switch (idClicked) {
            case R.id.upload_file_local_image:
                if (checkPermission()) {
                    uploadLocalFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                }
                break;
            case R.id.upload_file_local_video:
                if (checkPermission()) {
                    uploadLocalFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                }
                break;
            case R.id.upload_file_remote:
                uploadRemotePicture();
                break;
        }
    }
}
