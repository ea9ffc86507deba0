/*
 * Decodes an image file at half resolution, keeps the bitmap and its EXIF tags in memory, and lets
 * callers chain crops, rotations and resizes before writing a JPEG. The constructors only store
 * settings; the first operation calls ensureLoaded, which reads the pixels through a FileProvider
 * content URI and the tags from the plain path. Each operation replaces the bitmap and rewrites
 * the size or orientation tags it affects. saveWithQuality compresses the bitmap, writes it, then
 * copies a fixed list of tags from memory onto the new file, since Bitmap.compress writes no EXIF.
 */
package com.welbelix.core.storage.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a camera image, and allows to resize/rotate and mangle it
 *
 */

public class ImageProcessor {

    /**
     * FileProvider authority used by loadBitmap to turn the path into a content URI; it must match
     * a provider the app declares, or getUriForFile throws and loading fails.
     */
    private String authority;
    private Context context;
    /**
     * Current image, replaced by every crop, rotate, resize or mirror; only meaningful once loaded
     * is true.
     */
    private Bitmap bitmap;
    /**
     * Tags read from the source path and edited in step with the bitmap; copyExifTo writes them to
     * the output file.
     */
    private ExifInterface exif;
    private boolean loaded = false;
    private String path;
    /**
     * JPEG quality from 0 to 100 used by save; saveWithQuality can override it per call.
     */
    private int quality;

    public ImageProcessor(Context context, String authority, String path) {

        // Defaults the JPEG quality to 100.
        this(context, authority, path, 100);
    }

    /**
     * Stores settings only; no file is read until the first operation, so a bad path surfaces
     * later as an IOException from that call.
     */
    public ImageProcessor(Context context, String authority, String path, int quality) {

        this.context = context;
        this.authority = authority;
        this.quality = quality;
        this.path = path;
    }

    private int cmToPixels(float cm, int resolution) {

        // Multiplies the length by the constant and the resolution, then truncates; for example 10
        // cm at 300 gives 0.39366665 × 10 × 300 = 1180.99995, cast down to 1180.
        return (int)(0.39366665F * cm * resolution);
    }

    /**
     * Mirrored and transposed orientations give the turn that comes before their horizontal flip
     * in autoRotate.
     */
    private int orientationToDegrees(int orientation) {

        // FLIP_HORIZONTAL and any unlisted value, such as an undefined orientation, fall to the
        // default and give 0, so autoRotate only mirrors or leaves them.
        switch (orientation) {

            case ExifInterface.ORIENTATION_NORMAL: {
                return 0;
            }

            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE: {
                return 90;
            }
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                return 180;
            }
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE: {
                return 270;
            }

            default: {
                return 0;
            }
        }
    }

    private Bitmap loadBitmap(String path) {

        Bitmap result = null;
        File photo = new File(path);

        // A missing file returns null without touching the content resolver; ensureLoaded turns
        // that into an IOException.
        if (!photo.exists()) {
            return result;
        }

        try {

            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths; that lands in the second catch and the method returns
            // null.
            Uri uri = FileProvider.getUriForFile(context, authority, photo);
            InputStream imageStream = null;

            imageStream = context.getContentResolver().openInputStream(uri);

            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            // Decodes at half size in each direction, so a 4000×3000 photo comes back as 2000×1500
            // and every later size and crop works on that reduced image.
            bitmapFactoryOptions.inSampleSize = 2;

            // decodeStream returns null when the stream is not a decodable image, which the caller
            // treats the same as a missing file.
            result = BitmapFactory.decodeStream(imageStream, null, bitmapFactoryOptions);
            imageStream.close();
        }
        catch (IOException e) {

            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {

            e.printStackTrace();
        }

        // Null on any failure; errors are only printed here, and ensureLoaded reports them as one
        // IOException.
        return result;
    }

    /**
     * Loads once, or throws if the image or its EXIF can not be read; later calls reuse the bitmap
     * and EXIF even after they were edited.
     */
    private void ensureLoaded() throws IOException {

        if (loaded == false) {

            // Reads the pixels first, so an unreadable image fails before EXIF is parsed.
            bitmap = loadBitmap(path);
            if (bitmap == null) {
                throw new IOException("Can not load image [" + path + "]");
            }

            try {

                exif = new ExifInterface(path);
            }
            catch (IOException e) {

                // If this fails the image is not loaded and the caller gets the failure.
                Log.e(getClass().getSimpleName(), e.getMessage());
                throw e;
            }

            // Reached only when both reads succeeded; if EXIF failed, bitmap already holds pixels
            // but loaded stays false, so the next call decodes the file again.
            loaded = true;
        }
    }

    /**
     * Opens the EXIF of the JPEG just written at destPath and copies each listed tag that is set
     * in memory; tags missing in memory keep whatever the file has. Because the operations rewrote
     * the in-memory orientation and size tags, the output describes the processed pixels, not the
     * source photo.
     */
    private void copyExifTo(String destPath) {

        try {

            // getAttribute might return null indicating that the tag is not set.
            ExifInterface existingExif = new ExifInterface(destPath);

            // Each group of tags below is copied only on SDK levels that define those tag
            // constants; on older levels they are skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                if (exif.getAttribute(ExifInterface.TAG_F_NUMBER) != null) existingExif.setAttribute(ExifInterface.TAG_F_NUMBER, exif.getAttribute(ExifInterface.TAG_F_NUMBER));
                if (exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) existingExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
                if (exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) != null) existingExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

                if (exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null) existingExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
                if (exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF) != null) existingExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                if (exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH) != null) existingExif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH)); // focal length (Unit is mm)
                if (exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP) != null) existingExif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));
                if (exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD) != null) existingExif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));
                if (exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP) != null) existingExif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, "" + exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP));
            }

            if (exif.getAttribute(ExifInterface.TAG_DATETIME) != null) existingExif.setAttribute(ExifInterface.TAG_DATETIME, exif.getAttribute(ExifInterface.TAG_DATETIME));
            if (exif.getAttribute(ExifInterface.TAG_FLASH) != null) existingExif.setAttribute(ExifInterface.TAG_FLASH, exif.getAttribute(ExifInterface.TAG_FLASH));
            // GPS Latitude and its reference (N or S)
            if (exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) existingExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
            if (exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null) existingExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
            // GPS Longitude and its reference (E or W)
            if (exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null) existingExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
            if (exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null) existingExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
            // Image height and width
            if (exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null) existingExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
            if (exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null) existingExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
            // Make of the camera.
            if (exif.getAttribute(ExifInterface.TAG_MAKE) != null) existingExif.setAttribute(ExifInterface.TAG_MAKE, exif.getAttribute(ExifInterface.TAG_MAKE));
            // Model of the camera.
            if (exif.getAttribute(ExifInterface.TAG_MODEL) != null) existingExif.setAttribute(ExifInterface.TAG_MODEL, exif.getAttribute(ExifInterface.TAG_MODEL));
            // Rotation information
            if (exif.getAttribute(ExifInterface.TAG_ORIENTATION) != null) existingExif.setAttribute(ExifInterface.TAG_ORIENTATION, exif.getAttribute(ExifInterface.TAG_ORIENTATION));
            // White balance (WB) mode set when the image was shot.
            if (exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE) != null) existingExif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE));

            // Rewrites the file with the new tags; any failure here or above is caught and logged,
            // so a save still succeeds with the image but possibly without its tags.
            existingExif.saveAttributes();
        }
        catch (Exception e) {
            Log.e(e.getClass().getName(), e.getMessage(), e);
        }
    }

    public ImageProcessor fitToScreen() throws IOException {

        ensureLoaded();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Compares the longest side of the image with the longest side of the default display, so
        // orientation does not matter: a 2000×1500 image on a 1080×1920 screen gets 1920 / 2000 =
        // 0.96 and becomes 1920×1440.
        int larger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int screenLarger = Math.max(size.x, size.y);
        // An 800×600 image on the same screen gets 2.4, capped to 1, and scale still re-creates it
        // at 800×600.
        float factor = (float)screenLarger / (float)larger;

        // Do not scale up photos
        return scale(Math.min(factor, 1.0F));
    }

    public ImageProcessor cropHeight(float fraction) throws IOException {

        ensureLoaded();

        // fraction may be >1, must limit
        fraction = Math.min(1.0F, fraction);

        int w = bitmap.getWidth();
        // Keeps the full width and takes a band of height fraction × width, never taller than the
        // image; since fraction is at most 1, the result is at most square. For 1000×1500 at 0.75,
        // h = min(1500, 750) = 750.
        int h = Math.min(bitmap.getHeight(), (int) (fraction * w));

        // Centres the band vertically: in the example y = (1500 − 750) / 2 = 375 rows are dropped
        // at top and bottom. A fraction of zero or less gives h ≤ 0, which createBitmap rejects
        // with IllegalArgumentException.
        int y = (bitmap.getHeight() - h) / 2;

        bitmap = Bitmap.createBitmap(bitmap, 0, y, w, h, null, false);

        exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "" + bitmap.getHeight());
        exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "" + bitmap.getWidth());;
        // Orientation is reset as in rotate, so a later autoRotate turns nothing.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_NORMAL);

        // Fluent call
        return this;
    }

    /**
     * Both sides go through cmToPixels into resize, so a zero width or height keeps the aspect
     * ratio as resize does; loading happens inside resize.
     */
    public ImageProcessor resizeByCm(float widthCM, float heightCM, int resolution) throws IOException {

        // Fluent call
        return resize(cmToPixels(widthCM, resolution), cmToPixels(heightCM, resolution));
    }

    public ImageProcessor rotate(int degrees) throws IOException {

        ensureLoaded();

        Matrix matrix = new Matrix();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // createBitmap sizes the result to the rotated bounds, so turning a 2000×1500 image by 90
        // gives 1500×2000, and the size tags below read the new dimensions.
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        // After rotate, set orientation to "normal"
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_NORMAL);
        exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "" + bitmap.getHeight());
        exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "" + bitmap.getWidth());

        // Fluent call
        return this;
    }

    public ImageProcessor resize(int width, int height) throws IOException {

        // Loads even when resize(0, 0) changes nothing; that call leaves the bitmap and tags
        // untouched.
        ensureLoaded();

        // Skip resizing if parameters are zero
        if (width != 0 || height != 0) {

            // Both can't be zero, the other is used for scaling
            if (width == 0) {
                // Derives the width from the height ratio: resize(0, 750) on 2000×1500 gives
                // (int)(2000 × 0.5) = 1000.
                width = (int) (bitmap.getWidth() * ((float) height / bitmap.getHeight()));
            } else if (height == 0) {
                height = (int) (bitmap.getHeight() * ((float) width / bitmap.getWidth()));
            }

            // With both sizes given the aspect ratio is not kept; negative sizes or a derived size
            // of 0 make createScaledBitmap throw IllegalArgumentException.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

            exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "" + bitmap.getHeight());
            exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "" + bitmap.getWidth());
        }

        // Fluent call
        return this;
    }

    public ImageProcessor save(String pathTo) throws IOException {

        // Uses the quality fixed at construction, 100 unless the four-argument constructor gave
        // another.
        return saveWithQuality(pathTo, quality);
    }

    /**
     * Writes the current bitmap and tags, or throws if the file can not be written; the in-memory
     * image is unchanged, so the chain can continue.
     */
    public ImageProcessor saveWithQuality(String pathTo, int quality) throws IOException {

        ensureLoaded();

        File pathToFile = new File(pathTo);
        File dirTo = pathToFile.getParentFile();
        // mkdirs creates any missing parent folders; if that fails nothing is written and the
        // caller gets an IOException.
        if (!dirTo.exists() && !dirTo.mkdirs()) {
            Log.e(getClass().getSimpleName(), "Can not create directory for [" + dirTo + "]");
            throw new IOException("Can not create directory for [" + dirTo + "]");
        } else {

            // Compresses to memory first, so the file is only opened once the whole JPEG is
            // encoded.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            File f = new File(pathTo);

            try {

                // createNewFile has no effect when the file exists; the FileOutputStream then
                // truncates and overwrites it.
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);

                try {
                    fo.write(bytes.toByteArray());
                }
                finally {
                    // Closing in finally runs before copyExifTo, which must reopen the finished
                    // file to read and rewrite its EXIF.
                    fo.close();
                }

                // Copy the exif that we changed during processing
                copyExifTo(pathTo);
            }
            catch (IOException e) {

                e.printStackTrace();
                // Write failures are rethrown; EXIF copy failures never reach here because
                // copyExifTo catches them.
                throw e;
            }
        }

        // Fluent call
        return this;
    }

    public ImageProcessor autoRotate() throws IOException {

        ensureLoaded();

        // Falls back to NORMAL when the tag is missing, giving no turn and no mirror.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
        // rotate also resets the orientation and size tags, so ROTATE_90 on 4000×3000 yields
        // 3000×4000 with matching tags.
        rotate(orientationToDegrees(orientation));

        // Mirrored and transposed orientations are flipped horizontally after their turn.
        if (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
            Matrix mirror = new Matrix();
            // Scaling x by −1 mirrors left to right without changing the size, so the size tags
            // set by rotate still hold; TRANSVERSE, for example, turns 270 and then mirrors.
            mirror.postScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, true);
        }

        // After rotate, set orientation to "normal"
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_NORMAL);

        // Fluent call
        return this;
    }

    /**
     * Loads first because the current size must be read before it is multiplied.
     */
    public ImageProcessor scale(float factor) throws IOException {

        ensureLoaded();
        // Each side is truncated separately: factor 0.5 on 2001×1500 gives resize(1000, 750). A
        // factor that truncates both sides to 0 reaches resize(0, 0) and leaves the image as it
        // is.
        return resize((int) (bitmap.getWidth() * factor), (int) (bitmap.getHeight() * factor));
    }
}
