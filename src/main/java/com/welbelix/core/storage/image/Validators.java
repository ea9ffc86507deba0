package com.welbelix.core.storage.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * Collection of validation routines
 *
 */

public class Validators {

    /**
     * Checks whether the string parses as a double, but excludes "Infinity"
     *
     */

    public static boolean isNumeric(String str) {

        boolean result = true;
        // "Infinity" would parse as a double, so it is rejected here; "-Infinity" and "NaN" still
        // pass.
        if (str.equals("Infinity")) result = false;  // handle "Infinity" exception

        try {

            // A null string never gets here, since the equals call above throws first.
            double d = Double.parseDouble(str);
        }
        catch(NumberFormatException nfe) {

            result = false;
        }

        return result;
    }

    /**
     * Check for email, uses android.util.Patterns
     *
     * @param email - Email to validate
     * @return true if email is validated
     */

    public static boolean isValidEmail(final String email, final Context ctx) {

        boolean result = true;

        // Null or empty is invalid; the Context is not used.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

            result = false;
        }

        return result;
    }
}
