/*
 * Static helpers that make sure the activity holds a pair of runtime permissions before a feature
 * runs, for location, gallery and file access. Each ensure method returns true at once when both
 * permissions are already granted. Otherwise it starts the request, either straight away or after
 * the user taps OK on a rationale Snackbar, and returns false. The answer arrives later in the
 * activity's onRequestPermissionsResult under the request code the method used, so a caller that
 * got false has to act again when that result comes in.
 */
package com.welbelix.core.view.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.welbelix.core.R;

public class PermissionUtilities {

    private static String logTag = "PermissionUtilities";
    private static String[] contactsPermissions = new String[]{
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private static String[] galleryPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] filePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Passed whole to requestPermissions, so a single request asks for fine and coarse location
     * together.
     */
    private static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA};

    /**
     * Returns true only when both fine and coarse location are granted; one missing permission
     * starts a request for both under request code 1999. The rationale Snackbar is anchored to the
     * first child of the android.R.id.content frame, so the activity must already have set its
     * content view.
     */
    public static boolean ensureLocationPermission(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                Snackbar.make(((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0), R.string.permission_location_rationale, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request is made only when the Snackbar's OK action is
                                // tapped; the Snackbar is indefinite, so it stays on screen until
                                // then.
                                ActivityCompat.requestPermissions(activity,
                                        locationPermissions,
                                        1999);
                            }
                        }).show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        locationPermissions,
                        1999);
            }
            // False means only that the permissions are not held yet; any grant is reported later
            // through the result callback, not through this return value.
            return false;
        }
        return true;
    }

    /**
     * Same flow for external storage read and write, under request code 3999. ensureFilePermission
     * asks for the identical pair and differs only in its rationale text and its code 5999, which
     * lets the result handler tell which feature asked.
     */
    public static boolean ensureGalleryPermission(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                Snackbar.make(((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0), R.string.permission_image_gallery_rationale, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Code 3999 here and in the direct request below must agree, since
                                // the result callback sees only this number.
                                ActivityCompat.requestPermissions(activity,
                                        galleryPermissions,
                                        3999);
                            }
                        }).show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        galleryPermissions,
                        3999);
            }
            return false;
        }
        return true;
    }

    /**
     * Storage pair again, with the file rationale text and request code 5999.
     */
    public static boolean ensureFilePermission(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                Snackbar.make(((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0), R.string.permission_file_rationale, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same code 5999 as the direct branch, so both paths reach the
                                // same result handling.
                                ActivityCompat.requestPermissions(activity,
                                        filePermissions,
                                        5999);
                            }
                        }).show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        filePermissions,
                        5999);
            }
            return false;
        }
        return true;
    }

}
