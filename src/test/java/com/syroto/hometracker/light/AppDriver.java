package com.syroto.hometracker.light;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.activity.RealEstateActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone for the tests and the start: starts the activities the app asks for, runs the
 * main looper, and draws screens to PNG files under target/screens/.
 */
public final class AppDriver {
    /**
     * Works as a back stack: the last entry is the top screen, which back() and rotate() act on.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public AppDriver() {
        // Background work (record loads, backup and restore copies) runs where it is started, so
        // the main looper alone decides when its result shows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static HomeTrackerApplication app() {
        return (HomeTrackerApplication) RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the intent names, as the system would, and lets it settle. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its component; follow() filters out intents without one first.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, resume and visible, so the screen is in front as on a
            // phone.
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            started.add(screen);
            idle();
            return screen.get();
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** Starts the activity the app asked for last, or returns null when it asked for none. */
    public <T extends Activity> T follow() {
        idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        // An intent without a component is meant for another app, so nothing is started here.
        if (next != null && next.getComponent() == null) {
            System.out.println("Asked another app for " + next);
            return null;
        }
        return next == null ? null : start(next);
    }

    /** Leaves the screen started last, as Back does once it has finished, and resumes the one below. */
    public void back() {
        // At least one screen must have been started, or this throws.
        ActivityController<? extends Activity> top = started.remove(started.size() - 1);
        top.get().finish();
        top.pause().stop().destroy();
        if (!started.isEmpty()) {
            // The controllers never paused the screen below, so pausing it first makes resume run
            // as it would on returning.
            started.get(started.size() - 1).pause().resume();
        }
        idle();
    }

    /** Rebuilds the screen started last from its saved state, as turning the phone does. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T rotate() {
        ActivityController<? extends Activity> top = started.get(started.size() - 1);
        top.recreate();
        idle();
        return (T) top.get();
    }

    /** Accepts the terms as the terms screen stores them, so the start intent opens home. */
    public static void acceptTerms() {
        // Mode 0 is MODE_PRIVATE, and commit writes at once, so the next getStartIntent already
        // sees the acceptance.
        app().getSharedPreferences("terms_and_conditions", 0).edit()
                .putBoolean("terms_and_conditions_accepted", true).commit();
    }

    /** Opens the app's home screen through its own start intent. */
    public <T extends Activity> T home() {
        acceptTerms();
        // Uses the app's own start intent, so the terms check in getStartIntent is exercised.
        return start(app().getStartIntent());
    }

    /** Opens home on its blank record, types a title on the Selection tab and saves it. */
    public RealEstateActivity savedRecord(String title) {
        RealEstateActivity home = home();
        type(home, R.id.input_main_title, title);
        click(home, R.id.fab);
        return home;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("No view " + activity.getResources().getResourceName(id));
        }
        view.performClick();
        idle();
    }

    /** Types the text into a field, which the user can only do while it is editable. */
    public static void type(Activity activity, int id, String text) {
        EditText input = (EditText) activity.findViewById(id);
        // Refuses to type into a disabled field, because a user could not do that either.
        assertTrue(activity.getResources().getResourceEntryName(id) + " is editable", input.isEnabled());
        input.setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows that the query finds in the app's database file, one line each, columns joined by '|'. */
    public static String rows(String sql, String... args) {
        StringBuilder rows = new StringBuilder();
        // Opened read-only so the check cannot change the data; try-with-resources closes both the
        // cursor and the database.
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(app().getDatabasePath("home_tracker.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                for (int column = 0; column < cursor.getColumnCount(); column++) {
                    // A NULL column is appended as the text "null" by StringBuilder.
                    rows.append(column == 0 ? "" : "|").append(cursor.getString(column));
                }
                rows.append('\n');
            }
        }
        return rows.toString();
    }

    /** The gallery's answer to a query for a picked picture: a first row or none, whose DATA column holds the path. */
    public static BaseCursor galleryAnswer(final boolean hasRow, final String path) {
        // Every column read returns the path, and only DATA is found; hasRow false stands for an
        // empty answer.
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return hasRow;
            }

            @Override
            public int getColumnIndex(String column) {
                return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return path;
            }

            @Override
            public void close() {
            }
        };
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    public static File shot(Activity activity, String name) throws Exception {
        idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero size, which a window not yet laid out has, hence the
        // minimum of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
