/*
 * Static checks that turn the contents of form widgets into a three-way result code, using
 * Validators for email and number syntax. Text counts as empty when the widget is null or holds
 * only whitespace, and an empty optional field always counts as valid.
 */
package com.welbelix.core.view.util;

import android.widget.EditText;
import android.widget.ImageView;

import com.welbelix.core.storage.image.Validators;
import com.welbelix.core.view.activity.BaseNavigationActivity;

// Validation results: -1 required but empty, 0 invalid, 1 valid
public class ValidationUtilities {

    /**
     * Only emptiness is checked, so the result is never 0: -1 for an empty required field, 1 for
     * everything else.
     */
    public static int validateRequiredText(EditText validatable, boolean required) {
        return isEmpty(validatable) && required ? -1 : 1;
    }

    /**
     * Returns the result of validateNumber (-1, 0 or 1). A value counts as valid only when it is
     * numeric and inside the inclusive range. Either bound may be null and is then not checked.
     */
    public static int validateRange(EditText validatable, boolean required, Double fromValue, Double toValue) {
        // Example: text "15" with bounds 10 and 12 passes validateNumber with 1, then 15 >= 10
        // holds but 15 <= 12 fails, so 0 is returned. With both bounds null, the number-check
        // result is returned unchanged.
        int returnType = 0;

        int validationType = validateNumber(validatable, required);
        if (validationType == 1 && !isEmpty(validatable) && (fromValue != null || toValue != null)) {
            // it is numeric
            Double value = Double.valueOf(validatable.getText().toString());
            boolean checkLow = fromValue != null ? (value >= fromValue) : true;
            // When toValue is null the result is just the low check, and when fromValue is null
            // the low check counts as passed.
            boolean checkHigh = toValue != null ? checkLow && (value <= toValue) : checkLow;
            validationType = checkHigh ? 1 : returnType;
        }

        return validationType;
    }

    /**
     * Any drawable counts as filled; only a missing drawable on a required image gives -1.
     */
    public static int validateRequiredImage(ImageView validatable, boolean required) {
        return required && validatable.getDrawable() == null ? -1 : 1;
    }

    private static boolean isEmpty(EditText editText) {
        // Whitespace is trimmed first, so "   " counts as empty, just like a null widget.
        return editText == null || editText.getText().toString().trim().equals("");
    }

    public static int validateEmail(EditText validatable, boolean required) {
        int returnType = 1;

        if (isEmpty(validatable)) {
            returnType = required ? -1 : 1;
        } else {
            boolean valid = Validators.isValidEmail(validatable.getText().toString(), validatable.getContext());
            returnType = valid ? 1 : 0;
        }

        return returnType;
    }

    public static int validateNumber(EditText validatable, boolean required) {
        int returnType = 1;

        if (isEmpty(validatable)) {
            returnType = required ? -1 : 1;
        } else {
            boolean valid = Validators.isNumeric(validatable.getText().toString());
            returnType = valid ? 1 : 0;
        }

        return returnType;
    }

    public interface ActivityFilter {
        boolean accept(BaseNavigationActivity activity);
    }
}
