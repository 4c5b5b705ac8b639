/*
 * Checks a string against Android's built-in email address pattern. matches() requires the whole
 * string to fit, so surrounding spaces fail.
 */
package com.elriren.broker.core.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public class ValidateUtils {

    public static boolean emailValidate(String email){

        Pattern pattern = Patterns.EMAIL_ADDRESS;

        return pattern.matcher(email).matches();
    }

}
