/*
 * Shows a note in a titled alert with a theme-tinted icon. It is either read-only with one OK
 * button, or editable with validate and cancel buttons, where validate passes the text to a
 * NoteListener. Callers set the title, text, editability and listener through the setters before
 * the dialog is created, because onCreateDialog reads them once. They are plain fields, not stored
 * in a Bundle. When shown as a dialog, onCreateView defers to the DialogFragment default and the
 * note view is built inside onCreateDialog; when embedded, onCreateView inflates the note layout
 * directly.
 */
package com.welbelix.core.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welbelix.core.R;

public class NoteDialogFragment extends DialogFragment
{


    public interface NoteListener
    {
        public void onNoteConfirmed(String note);

    }


    /**
     * Kept so the validate button can read the text typed by the user.
     */
    private EditText noteEditText = null;


    private String noteText = null;
    /**
     * False by default, which gives the read-only dialog with only an OK button.
     */
    private boolean editable = false;
    private NoteListener noteListener = null;
    /**
     * Zero until setTitleResId is called; onCreateDialog then falls back to the default note
     * title.
     */
    private int titleResId;
    /**
     * Remembered from onCreateView and used as the inflation parent in onCreateDialog; with
     * attachToRoot false it only supplies layout params.
     */
    private ViewGroup container = null;

    private View createNoteView(LayoutInflater inflater, ViewGroup container)
    {
        // Not attached to the container, so the caller decides where the view goes.
        return inflater.inflate(R.layout.fragment_note, container, false);
    }

    private void initNoteView(View view)
    {
        noteEditText = (EditText) view.findViewById(R.id.et_note);
        if (noteEditText != null)
        {
            noteEditText.setText(noteText);
            // A non-focusable field cannot take keyboard input, which keeps the note read-only
            // when editable is false.
            noteEditText.setFocusable(editable);
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        this.container = container;
        // In dialog mode the DialogFragment default is used and the content comes from
        // onCreateDialog; otherwise the note layout is returned as the fragment's view.
        return (getShowsDialog()) ? super.onCreateView(inflater, container, savedInstanceState) : createNoteView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }


    public void setNoteListener(NoteListener listener)
    {
        noteListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(false); // No dismiss with back key/touch outside, must click a button!

        try
        {
            // With titleResId still 0 the resource lookup throws NotFoundException, and that
            // exception selects the default title.
            alertDialogBuilder.setTitle(titleResId);
        }
        catch (android.content.res.Resources.NotFoundException e)
        {
            // this is the case where the default note is used
            // in that case the default title is the default note title
            alertDialogBuilder.setTitle(R.string.note_default_title);
        }
        // Retrieve the primary text color from the theme to tint the tags icon
        TypedValue typedValue = new TypedValue();
        int color = Color.BLACK;
        // If the theme lacks textColorPrimary, the icon is tinted black.
        if (alertDialogBuilder.getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true))
        {
            color = typedValue.data;
        }
        // Mutated so the tint stays on this dialog's icon and not on other users of the drawable.
        final Drawable icon = getResources().getDrawable(R.drawable.ic_action_tags).mutate();
        // MULTIPLY multiplies each icon pixel by the colour, so a white glyph takes the theme's
        // text colour.
        icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        alertDialogBuilder.setIcon(icon);


        LayoutInflater inflater = LayoutInflater.from(getContext());
        View noteView = createNoteView(inflater, container);
        alertDialogBuilder.setView(noteView);

        // Fills in the text and focusability only after inflation, because the EditText has to
        // exist first.
        initNoteView(noteView);

        if (editable)
        {
            alertDialogBuilder.setPositiveButton(R.string.validate_button_title, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // The listener is optional; without one, validate just closes the dialog and
                    // the text is discarded.
                    if (noteListener != null)
                    {
                        noteListener.onNoteConfirmed(noteEditText.getText().toString());
                    }
                    // Every button path removes the tint from the mutated icon before dismissing.
                    icon.clearColorFilter();
                    dialogInterface.dismiss();
                }
            });

            alertDialogBuilder.setNegativeButton(R.string.cancel_button_title, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    icon.clearColorFilter();
                    dialogInterface.dismiss();
                }
            });

        }
        else
        {
            alertDialogBuilder.setPositiveButton(R.string.ok_button_title, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    icon.clearColorFilter();
                    dialogInterface.dismiss();
                }
            });
        }

        // Not cancelable, so a button callback is the only way the dialog closes.
        return alertDialogBuilder.create();


    }




    public void setTitleResId(int titleResId)
    {
        // Must be set before the dialog is created to take effect.
        this.titleResId = titleResId;
    }

    public void setNoteText(String note)
    {
        // Copied into the EditText when the dialog is built; later calls do not update a dialog
        // already shown.
        this.noteText = note;
    }


    @Override
    public void onStart()
    {
        super.onStart();
    }

    public void setEditable(boolean editable)
    {
        // Decides both focusability and which buttons onCreateDialog adds, so it must be set
        // before the dialog is shown.
        this.editable = editable;
    }
}
