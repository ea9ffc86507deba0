/*
 * Lets the user pick a file with the system content picker and copy it over the app's database
 * file in the background. The host must implement DatabaseNamed for the target name and
 * ResultListener for the outcome, or onAttach throws. The open button checks permission and opens
 * ACTION_GET_CONTENT with request code 1. onActivityResult stores the Uri, and loadFileInfo shows
 * its name and size and fades in the restore area. The restore button sizes the progress bar from
 * the file size and starts RestoreTask, which streams the file to the database path, reports
 * progress, shows a result toast, hides the restore area on success and notifies the listener. The
 * chosen Uri, texts and flags survive recreation through onSaveInstanceState and onCreateView.
 */
package com.welbelix.core.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welbelix.core.R;
import com.welbelix.core.navigation.ResultListener;
import com.welbelix.core.view.activity.DatabaseNamed;
import com.welbelix.core.view.util.PermissionUtilities;
import com.welbelix.core.view.util.ViewAnimationUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RestoreDatabaseFragment extends Fragment implements View.OnClickListener
{

    /**
     * Both permissions are requested together, even though only the write permission is checked
     * first.
     */
    private static String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private TextView sourceView;
    /**
     * Null until a file is picked or restored from saved state; both loadFileInfo and the restore
     * action query it.
     */
    private Uri inputUri;

    private TextView displayNameView;
    private TextView sizeView;

    private ViewGroup restoreArea;
    private ProgressBar progressBar;

    /**
     * Once true, onCreateView keeps the restore area hidden after recreation.
     */
    private boolean restorationSuccess = false;

    /**
     * Set only when loadFileInfo finds a metadata row; it controls the visibility of the name and
     * size cards and the restore area.
     */
    private boolean inputFileAvailable = false;
    private DatabaseNamed databaseNameProvider;

    private ViewGroup displayNameCard;
    private ViewGroup sizeCard;
    private ResultListener maintenanceListener;
    private ImageButton restoreButton;


    /**
     * Raw AsyncTask whose params are the source and target Uris, whose progress is an Integer byte
     * count and whose result is a Boolean. The overrides below cast to these types. As an inner
     * class it updates the fragment's views and flags from the UI-thread callbacks.
     */
    private class RestoreTask extends AsyncTask
    {

        private Uri sourceUri;
        private Uri targetUri;
        // Taken when the task is created, so the copy and its result do not need the fragment
        // to stay attached.
        private final Context context = getActivity().getApplicationContext();

        protected Boolean copyDatabase(Uri... uris)
        {
            // Copy stuff from the restore file to the local database file

            sourceUri = uris[0];
            targetUri = uris[1];
            int progress = 0;

            // Try-with-resources closes both streams even when the copy fails partway.
            try (OutputStream outputStream = context.getContentResolver().openOutputStream(targetUri);
                 InputStream inputStream = context.getContentResolver().openInputStream(sourceUri))
            {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream, which ends the loop; a full 1024-byte buffer
                // never yields 0.
                while ((bytesRead = inputStream.read(buffer)) > 0)
                {
                    outputStream.write(buffer, 0, bytesRead);
                    // Progress grows by the buffer size for each chunk: three reads give 3072,
                    // compared against the file size set as the progress bar maximum.
                    progress += 1024;
                    // publishProgress hands the value to onProgressUpdate on the UI thread.
                    publishProgress(new Integer[]{progress});

                }
            }
            catch (IOException e)
            {
                // Any I/O error reports failure; bytes copied before the error stay in the target
                // file.
                return false;
            }
            return true;
        }


        /**
         * Called from onPostExecute on the UI thread, so touching views and showing toasts here is
         * allowed.
         */
        protected void onRestoreResult(Boolean result)
        {
            restorationSuccess = result;
            if (restorationSuccess)
            {
                Toast.makeText(context, "La base de données a été restorée", Toast.LENGTH_LONG).show();
                restorationSuccess = true;
                // Fading out the restore area removes the restore button after a successful copy.
                ViewAnimationUtils.fadeToVisibility(restoreArea, View.GONE, 1000L);
            }
            else
            {
                Toast.makeText(context, "La base de données n'a pas été restorée", Toast.LENGTH_LONG).show();
            }
            if (maintenanceListener != null)
            {
                maintenanceListener.onRestoreResult(result);
            }
        }

         protected void onCopyProgress(Integer... progress)
        {
            super.onProgressUpdate(progress);
            // The bar is hidden when the file size is unknown, and in that case updates are
            // skipped.
            if (progressBar.getVisibility() == View.VISIBLE)
            {
                progressBar.setProgress(progress[0]);
            }
        }

        // So that we don't have to know the generic types
        @Override
        protected Object doInBackground(Object[] params)
        {
            // The cast holds because execute receives a Uri[] directly as its varargs array.
            return copyDatabase((Uri[]) params);
        }


        // So that we don't have to know the generic types
        @Override
        protected void onPostExecute(Object result)
        {
            onRestoreResult((Boolean) result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        // So that we don't have to know the generic types
        @Override
        protected void onProgressUpdate(Object[] progress)
        {
            // publishProgress is given an Integer[], so the varargs array here is that same
            // Integer[] and the cast holds.
            onCopyProgress((Integer[]) progress);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainView = inflater.inflate(R.layout.fragment_restore_database, container, false);


        sourceView = (TextView) mainView.findViewById(R.id.tv_source);
        displayNameView = (TextView) mainView.findViewById(R.id.tv_display_name);
        sizeView = (TextView) mainView.findViewById(R.id.tv_size);
        ImageButton openFileButton = (ImageButton) mainView.findViewById(R.id.bt_open_file);
        openFileButton.setOnClickListener(this);

        progressBar = (ProgressBar) mainView.findViewById(R.id.pb_restore);

        restoreArea = (ViewGroup) mainView.findViewById(R.id.rl_restore_data_area);
        // Hidden first; the state check below decides whether it shows.
        restoreArea.setVisibility(View.GONE);

        restoreButton = (ImageButton) mainView.findViewById(R.id.bt_restore_data);
        restoreButton.setOnClickListener(this);

        displayNameCard = (ViewGroup) mainView.findViewById(R.id.cv_display_name);
        sizeCard = (ViewGroup) mainView.findViewById(R.id.cv_size);

        // Restores the file description, flags and chosen file saved in onSaveInstanceState, using
        // the same keys.
        if (savedInstanceState != null)
        {
            sourceView.setText(savedInstanceState.getString("source"));
            displayNameView.setText(savedInstanceState.getString("display_name"));
            sizeView.setText(savedInstanceState.getString("size"));
            restorationSuccess = savedInstanceState.getBoolean("restoration_success");
            inputFileAvailable = savedInstanceState.getBoolean("input_file_available");
            inputUri = savedInstanceState.getParcelable("input_uri");

        }

        // Visibility depending on the state
        // Show the restoration area only if a file is available and not restored yet
        restoreArea.setVisibility(inputFileAvailable && !restorationSuccess ? View.VISIBLE : View.GONE);

        // The name and size cards show only once a file's metadata has been loaded.
        displayNameCard.setVisibility(inputFileAvailable ? View.VISIBLE : View.GONE);

        sizeCard.setVisibility(inputFileAvailable ? View.VISIBLE : View.GONE);

        return mainView;
    }


    private void requestStoragePermission()
    {
        // Only the write permission is checked; when it is missing, both are requested with code 1
        // and the answer goes to the activity.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // We do not have the external storage permission...
            ActivityCompat.requestPermissions(getActivity(), storagePermissions, 1);
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent)
    {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        // Code 1 is the request code used by openFilePicker.
        switch (requestCode)
        {
            case 1:
                if (resultCode == Activity.RESULT_OK)
                {
                    if (returnedIntent != null)
                    {
                        Uri uri = returnedIntent.getData();
                        if (isCompatibleUri(uri))
                        {
                            // The Uri is stored before loadFileInfo because that method queries
                            // it.
                            inputUri = uri;
                            displayNameCard.setVisibility(View.VISIBLE);
                            sizeCard.setVisibility(View.VISIBLE);
                            loadFileInfo();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "Fichier incompatible...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }

    }

    private boolean isCompatibleUri(Uri uri)
    {
        // Every file is accepted
        return true;
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement both interfaces; attaching to any other context fails
        // immediately.
        if (context instanceof DatabaseNamed)
        {
            databaseNameProvider = (DatabaseNamed) context;
        }
        else
        {
            throw new IllegalArgumentException("Context not implementing DatabaseNameProvider");
        }

        if (context instanceof ResultListener)
        {
            maintenanceListener = (ResultListener) context;
        }
        else
        {
            throw new IllegalArgumentException("Context not implementing OnMaintenanceDatabaseListener");
        }
    }

    public void openFilePicker()
    {
        requestStoragePermission();
        // CATEGORY_OPENABLE limits choices to content that can be opened as a stream, which
        // openInputStream in RestoreTask needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);


        Uri downloadPath = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath().toString());

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // The wildcard MIME type lets any file type be picked, with the Downloads directory passed
        // as the data Uri.
        intent.setDataAndType(downloadPath, "*/*");

        // Will start an activity where we will get the data

        try
        {
            // Request code 1 routes the result to the matching case in onActivityResult.
            startActivityForResult(intent, 1);
        }
        catch (android.content.ActivityNotFoundException ex)
        {
            Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }

    }

    public String loadFileInfo()
    {

        // Reads the provider's OpenableColumns metadata for the picked Uri; only the first row is
        // used.
        Cursor cursor = getActivity().getContentResolver().query(inputUri, null, null, null, null, null);
        try
        {

            // A null or empty cursor leaves every flag and view unchanged, so the restore area
            // stays hidden.
            if (cursor != null && cursor.moveToFirst())
            {
                inputFileAvailable = true;
                int sizeIndex;
                int displayNameIndex;
                String size;
                sourceView.setText(inputUri.getPath());

                displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                displayNameView.setText(cursor.getString(displayNameIndex));
                sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                // Providers may report a null size; a placeholder string is shown instead.
                if (!cursor.isNull(sizeIndex))
                {
                    size = cursor.getString(sizeIndex);
                }
                else
                {
                    size = getResources().getString(R.string.unknown_size);
                }
                sizeView.setText(size);

                // Make the restore area appear only now as we have something to restore
                ViewAnimationUtils.fadeToVisibility(restoreArea, View.VISIBLE, 1000L);
            }
        }
        finally
        {
            // The cursor is closed on every path, including when a column read throws.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return "";
    }


    /**
     * We save the fragment state
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (sourceView.getText() != null)
        {
            outState.putString("source", sourceView.getText().toString());
        }
        if (displayNameView.getText() != null)
        {
            outState.putString("display_name", displayNameView.getText().toString());
        }
        if (sizeView.getText() != null)
        {
            outState.putString("size", sizeView.getText().toString());
        }

        // These keys match the ones read back in onCreateView.
        outState.putBoolean("restoration_success", restorationSuccess);
        outState.putBoolean("input_file_available", inputFileAvailable);
        // A Uri is Parcelable, so the chosen file survives recreation without a new pick.
        outState.putParcelable("input_uri", inputUri);

    }


    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.bt_open_file)
        {
            // Both actions run only when PermissionUtilities.ensureFilePermission returns true.
            if ((PermissionUtilities.ensureFilePermission(getActivity())))
            {
                openFilePicker();
            }
        }
        else if (id == R.id.bt_restore_data)
        {
            if ((PermissionUtilities.ensureFilePermission(getActivity())))
            {
                // We need to put the file where the database is.
                File dataFile = getActivity().getDatabasePath(databaseNameProvider.getDatabaseName());
                // Disabled before the task starts so repeated taps cannot launch a second copy.
                restoreButton.setEnabled(false);
                progressBar.setProgress(0);
                Cursor cursor = getActivity().getContentResolver().query(inputUri, null, null, null, null, null);

                try
                {
                    if (cursor != null && cursor.moveToFirst())
                    {


                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        if (!cursor.isNull(sizeIndex))
                        {
                            // The maximum is the file size in bytes, so a 2048-byte file fills the
                            // bar after two 1024-byte chunks.
                            progressBar.setMax(Integer.parseInt(cursor.getString(sizeIndex)));
                        }
                        else
                        {
                            // With an unknown size the bar is hidden, and onCopyProgress then
                            // skips its updates.
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }

                RestoreTask task = new RestoreTask();
                // The array order, source then target, matches what copyDatabase reads;
                // Uri.fromFile gives a file Uri that the ContentResolver can open for writing.
                task.execute(new Uri[]{inputUri, Uri.fromFile(dataFile)});
            }
        }
    }

}
