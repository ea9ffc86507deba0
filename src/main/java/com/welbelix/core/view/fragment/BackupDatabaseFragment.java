package com.welbelix.core.view.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Backup fragment is used to create backups of the database in the public downloads directory.
 * <p>
 * The fragment retains the state of some views, showing the display name, size of the database file
 * and its linked files. When the user launches the backup operation the backup button is disabled, and
 * when the backup is successful the backup area is hidden.
 * <p>
 * The backup is performed in an AsyncTask to avoid the UI thread to freeze.
 */
public class BackupDatabaseFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    private DatabaseNamed nameProvider; // Used to retrieve the database name when attached
    private ResultListener maintenanceListener; // Used to notify other components when the backup result is ready
    private TextView displayNameText; // Display name of the database
    private TextView sizeText; // Size of the database
    private TextView linkedFilesText; // Info about linked files
    private boolean backupSuccess = false; // Used to toggle some UI elements when returning from the backup process
    private ViewGroup backupDataArea; // Used to hide UI elements when the backup process was successful
    private ImageButton backupButton; // Used to prevent the user from repeating a backup, and provides the user with feedback for the click
    private ProgressBar progressBar; // Provides feedback for the backup operation
    private File backupFile; // The file created on backup

    /**
     * Display database information
     */
    private void showDatabaseInfo() {
        // The name and size come from the database file's path; the size is its raw length in
        // bytes.
        displayNameText.setText(getActivity().getDatabasePath(nameProvider.getDatabaseName()).getName());
        sizeText.setText(Long.toString(getActivity().getDatabasePath(nameProvider.getDatabaseName()).length()));
        linkedFilesText.setText("Aucun");
    }
    
    /**
     * Create a unique backup file in the public downloads directory.
     */
    private File createBackupFile() {
        // Name example: for "notes.db" this asks for Downloads/notes_backup_0000.db, then _0001
        // and so on until one does not exist yet.
        return createUniqueFile(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                removeFileExtension(nameProvider.getDatabaseName()) + "_backup",
                getFileExtension(nameProvider.getDatabaseName()));
    }
    
    /**
     * Return the supplied file extension including the dot.
     *
     * @param url The file name to get the extension from
     * @return The extension, or an empty string if there is none
     */
    private String getFileExtension(String url) {
        // A name with no dot yields an empty extension.
        String extension = "";
        if (url != null && url.lastIndexOf('.') != -1) {
            extension = url.substring(url.lastIndexOf('.'));
        } else {
            extension = "";
        }
        return extension;
    }
    
    /**
     * Return the supplied filename stripped of its extension.
     *
     * @param url The file name to get the basename from
     * @return The file name without its extension
     */
    private String removeFileExtension(String url) {
        // A name without a dot is returned whole.
        return url.lastIndexOf('.') == -1 ? url : url.substring(0, url.lastIndexOf('.'));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_backup_database, container, false);
        
        // Find references to master layout elements
        displayNameText = (TextView) rootView.findViewById(R.id.tv_display_name);
        sizeText = (TextView) rootView.findViewById(R.id.tv_size);
        linkedFilesText = (TextView) rootView.findViewById(R.id.tv_linked_files);
        
        // Find reference to views that must be collapsed when backup is performed
        backupDataArea = (ViewGroup) rootView.findViewById(R.id.rl_backup_data_area);
        
        // Find reference to backup button and progress bar
        backupButton = (ImageButton) rootView.findViewById(R.id.bt_backup_data);
        backupButton.setOnClickListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_backup);
        
        // If a saved state is available, rather than rebuilding the entire UI just set the components to saved state
        if (savedInstanceState != null) {
            displayNameText.setText(savedInstanceState.getString("display_name"));
            sizeText.setText(savedInstanceState.getString("size"));
            linkedFilesText.setText(savedInstanceState.getString("linked_files"));
            backupSuccess = savedInstanceState.getBoolean("backup_success");
        }
        // When starting from scratch, show the database information
        else {
            showDatabaseInfo();
        }
        
        // Set visibility of views that must be collapsed when backup is performed
        backupDataArea.setVisibility(backupSuccess ? View.GONE : View.VISIBLE);
        
        return rootView;
    }
    
    /**
     * Tries zero-padded suffixes 0000, 0001, ... until createNewFile reports a new file, so an
     * existing backup is never overwritten. If creation fails with IOException the file is returned
     * uncreated, and the copy into it then fails.
     */
    public File createUniqueFile(File path, String filename, String extension) {
        File file = null;
        boolean success = false;
        int versionNumber = 0;
        
        while(!success) {
            if(path != null) {
                // %04d pads to four digits; past 9999 the suffix just grows longer, e.g. _10000.
                file = new File(path, filename+"_"+String.format("%04d",versionNumber) + extension);
            }
            else {
                file = new File(filename+"_"+String.format("%04d",versionNumber) + extension);
            }
            
            try {
                success = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            versionNumber++;
        }
        
        return file;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        // Fail if the parent activity does not implement the required interfaces
        if (context instanceof DatabaseNamed) {
            nameProvider = (DatabaseNamed) context;
        } else {
            throw new IllegalArgumentException("Context not implementing DatabaseNameProvider");
        }
        
        if (context instanceof ResultListener) {
            maintenanceListener = (ResultListener) context;
        } else {
            throw new IllegalArgumentException("Context not implementing OnMaintenanceDatabaseListener");
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Keys written here must match those read back in onCreateView.
        if (displayNameText.getText() != null) {
            outState.putString("display_name", displayNameText.getText().toString());
        }
        if (sizeText.getText() != null) {
            outState.putString("size", sizeText.getText().toString());
        }
        if (linkedFilesText.getText() != null) {
            outState.putString("linked_files", linkedFilesText.getText().toString());
        }
        
        outState.putBoolean("backup_success", backupSuccess);
    }
    
    @Override
    public void onClick(View v) {
        // If the backup button is clicked and we have the required permission the backup will be initiated
        if (v.getId() == R.id.bt_backup_data && PermissionUtilities.ensureFilePermission(getActivity())) {
            File databaseFile = getActivity().getDatabasePath(nameProvider.getDatabaseName());
            backupFile = createBackupFile();
            // Disabled before the task starts so a second click cannot start a second copy; a failed
            // backup enables it again.
            backupButton.setEnabled(false);
            progressBar.setProgress(0);
            // The progress maximum is the file length in bytes cast to int; files over
            // Integer.MAX_VALUE bytes would overflow it.
            progressBar.setMax((int) databaseFile.length());
            new BackupTask().execute(databaseFile, backupFile);
        }
    }
    
    /**
     * Class used to backup the database in an asynchronous way to avoid the UI thread to freeze during
     * the backup operation.
     */
    private class BackupTask extends AsyncTask<File, Integer, Boolean> {
        // Taken when the task is created, so the result still shows once the fragment is detached.
        private final Context context = getActivity().getApplicationContext();

        /**
         * Perform the backup of the database file.
         *
         * @param files Array containing, in order, the input and output file.
         * @return True if the operation executed successfully, false otherwise.
         */
        protected Boolean copyDatabase(File... files) {
            // Order matters: index 0 is the source database, index 1 the backup target.
            File input = files[0];
            File output = files[1];
            int progress = 0;
            
            try (FileOutputStream o = new FileOutputStream(output);
                 FileInputStream i = new FileInputStream(input)) {
                byte[] buff = new byte[1024];
                int read = 0;
                while ((read = i.read(buff)) > 0) {
                    o.write(buff, 0, read);
                    // Progress grows by the full buffer size even on a short final read, so it can
                    // pass the bar maximum by up to 1023.
                    progress += 1024;
                    publishProgress(progress);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            
            return true;
        }
        
        /**
         * Show the result of the backup operation to the user.
         *
         * @param backupSuccess True if the backup was successful, false otherwise.
         */
        protected void showResult(Boolean backupSuccess) {
            // Update backup result
            BackupDatabaseFragment.this.backupSuccess = backupSuccess;
            
            // On success the area is faded out and the file is registered with the system download
            // manager so it shows up in the downloads list.
            if (BackupDatabaseFragment.this.backupSuccess) {
                // Inform the user about what happened
                Toast.makeText(context, "La base de données a été archivée", Toast.LENGTH_LONG).show();
                
                // Collapse the UI
                ViewAnimationUtils.fadeToVisibility(backupDataArea, View.GONE, 1000);
                
                // Show the operation in the download manager
                DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                downloader.addCompletedDownload(backupFile.getName(), backupFile.getName(), false, "application/swi", backupFile.getAbsolutePath(), backupFile.length(), true);
            } else {
                Toast.makeText(context, "La base de données n'a pas été archivée", Toast.LENGTH_LONG).show();
                backupButton.setEnabled(true);
            }
            
            // Inform main activity about backup result
            if (maintenanceListener != null) {
                // The host is told the result whether the backup worked or failed.
                maintenanceListener.onBackupResult(backupSuccess);
            }
        }
        
        /**
         * Update the UI to show the backup progress.
         *
         * @param progressArray Array containing the backup progress information, only element 0 is used.
         */
        protected void updateProgress(Integer... progressArray) {
            // Runs on the UI thread through onProgressUpdate, so touching the progress bar here is
            // allowed.
            super.onProgressUpdate(progressArray);
            progressBar.setProgress(progressArray[0]);
        }
        
        @Override
        protected Boolean doInBackground(File... params) {
            // Runs off the UI thread; the Boolean result is handed to onPostExecute on the UI
            // thread.
            return copyDatabase(params);
        }
        
        @Override
        protected void onPostExecute(Boolean backupSuccess) {
            showResult(backupSuccess);
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }
    }
}
