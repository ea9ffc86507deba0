/*
 * Shows a single text value in a titled alert with a theme-tinted icon. It is either read-only
 * with one OK button, or editable with validate and cancel buttons that report to a
 * StringFieldListener. The title, text, editability and listener come from setters and are read
 * once when onCreateDialog builds the dialog, so they must be set before it is shown; nothing is
 * saved to a Bundle. When shown as a dialog, the default onCreateView is used and the field view
 * is built in onCreateDialog; when embedded, onCreateView inflates the field layout directly.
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

public class StringFieldDialogFragment extends DialogFragment
{


    /**
     * Confirm receives the current text; cancel is reported separately so callers can tell the two
     * apart.
     */
    public interface StringFieldListener
    {
        public void onStringConfirmed(String note);

        public void onStringCancelled();

    }


    /**
     * Kept so the validate button can read the text when it is pressed.
     */
    private EditText stringFieldView = null;


    private String stringText = null;
    /**
     * False by default, which gives the read-only dialog with only an OK button.
     */
    private boolean editable = false;
    private StringFieldListener stringFieldListener = null;
    /**
     * Zero until setTitleResId is called; onCreateDialog then falls back to the default field
     * title.
     */
    private int titleResId;
    /**
     * Saved from onCreateView and used as the inflation parent in onCreateDialog; with
     * attachToRoot false it only supplies layout params.
     */
    private ViewGroup container = null;

    private View createStringFieldView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_string_field, container, false);
    }

    private void initStringFieldView(View view)
    {
        stringFieldView = (EditText) view.findViewById(R.id.et_string_field);
        if (stringFieldView != null)
        {
            stringFieldView.setText(stringText);
            // Making the field non-focusable blocks keyboard input when editable is false.
            stringFieldView.setFocusable(editable);
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        this.container = container;
        // In dialog mode the content comes from onCreateDialog; otherwise the field layout becomes
        // the fragment's view.
        return (getShowsDialog()) ? super.onCreateView(inflater, container, savedInstanceState) : createStringFieldView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }


    public void setStringFieldListener(StringFieldListener listener)
    {
        stringFieldListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(false); // No dismiss with back key/touch outside, must click a button!

        try
        {
            // An unset titleResId of 0 makes the lookup throw NotFoundException, which switches to
            // the default title.
            alertDialogBuilder.setTitle(titleResId);
        }
        catch (android.content.res.Resources.NotFoundException e)
        {
            // this is the case where the default field is used
            // in that case the default title is the default field title
            alertDialogBuilder.setTitle(R.string.string_field_default_title);
        }
        // Retrieve the primary text color from the theme to tint the tags icon
        TypedValue typedValue = new TypedValue();
        int color = Color.BLACK;
        // If the theme lacks textColorPrimary, the icon is tinted black.
        if (alertDialogBuilder.getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true))
        {
            color = typedValue.data;
        }
        // Mutated so this dialog's tint does not change the same drawable used elsewhere.
        final Drawable icon = getResources().getDrawable(R.drawable.ic_action_tags).mutate();
        // MULTIPLY multiplies each icon pixel by the colour, so a white glyph takes the theme's
        // text colour.
        icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        alertDialogBuilder.setIcon(icon);


        LayoutInflater inflater = LayoutInflater.from(getContext());
        View fieldView = createStringFieldView(inflater, container);
        alertDialogBuilder.setView(fieldView);

        // Text and focusability are applied after inflation, once the EditText exists.
        initStringFieldView(fieldView);

        if (editable)
        {
            alertDialogBuilder.setPositiveButton(R.string.validate_button_title, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // Without a listener, validate only closes the dialog and the typed text is
                    // dropped.
                    if (stringFieldListener != null)
                    {
                        stringFieldListener.onStringConfirmed(stringFieldView.getText().toString());
                    }
                    icon.clearColorFilter();
                    dialogInterface.dismiss();
                }
            });

            alertDialogBuilder.setNegativeButton(R.string.cancel_button_title, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // The cancel callback is sent only in editable mode; the read-only OK button
                    // reports nothing.
                    if (stringFieldListener != null)
                    {
                        stringFieldListener.onStringCancelled();
                    }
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
                    // Every button path removes the icon tint before dismissing.
                    icon.clearColorFilter();
                    dialogInterface.dismiss();
                }
            });
        }

        // Not cancelable, so one of the buttons is the only way to close the dialog.
        return alertDialogBuilder.create();


    }






    @Override
    public void onStart()
    {
        super.onStart();
    }

    public void setEditable(boolean editable)
    {
        // Decides both focusability and the button set, so it must be set before the dialog is
        // created.
        this.editable = editable;
    }

    public void setTitleResId(int titleResId)
    {
        this.titleResId = titleResId;
    }

    public void setStringText(String text)
    {
        // Copied into the field at creation; changing it afterwards does not update a dialog
        // already shown.
        this.stringText = text;
    }
}
