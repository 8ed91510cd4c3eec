/*
 * Static text helpers: money and number formatting through DecimalFormat, an email check through
 * Android's Patterns.EMAIL_ADDRESS, and a one-line join of city, state and zip.
 */
package com.melvivik.powerschool.android.config.util;

import android.util.Patterns;

import java.text.DecimalFormat;

import org.springframework.util.StringUtils;

public final class PowerSchoolTextUtilities {

    public static String getMonetaryValue(Double value, Boolean includeDollarSign) {

        DecimalFormat df;

        // includeDollarSign is unboxed, so it must not be null. 1234.5 formats as "$1,234.50" and
        // -3 as "$-3.00".
        if (includeDollarSign) {

            df = new DecimalFormat("$#,##0.00;$-#,##0.00");

        } else {

            df = new DecimalFormat("#,##0.00;-#,##0.00");
        }

        return df.format(value);
    }

    public static String getMonetaryValueTruncated(Double value, Boolean includeDollarSign) {

        String formattedValue = getMonetaryValue(value, includeDollarSign);

        // Drops only an exact ".00" ending: "$12.00" becomes "$12", while "$12.50" is returned
        // unchanged.
        if (formattedValue.endsWith(".00")) {

            formattedValue = formattedValue.substring(0, formattedValue.lastIndexOf(".00"));
        }

        return formattedValue;
    }


    public static boolean isValidEmail(CharSequence target) {

        if (target == null) {

            return false;

        } else {

            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static final String formatNumber(double number, int maximumFractionalDigits) {

        // With at most 2 fraction digits, 3.14159 gives "3.14" and 2.0 gives "2".
        DecimalFormat df = new DecimalFormat("0.#");

        df.setMinimumFractionDigits(0);
        df.setMaximumFractionDigits(maximumFractionalDigits);

        return df.format(number);
    }


    public static final String getFormattedAddress(String city, String state, String zip) {

        final StringBuilder addressBuilder = new StringBuilder();

        if (StringUtils.hasText(city)) {

            addressBuilder.append(city);

            // The comma is added only when text follows, so city "Austin" with zip "78701" gives
            // "Austin, 78701". A state is always followed by a space, so "TX" alone gives "TX ".
            if (StringUtils.hasText(state) || StringUtils.hasText(zip)) {

                addressBuilder.append(", ");
            }
        }

        if (StringUtils.hasText(state)) {

            addressBuilder.append(state).append(" ");
        }

        if (StringUtils.hasText(zip)) {

            addressBuilder.append(zip);
        }

        return addressBuilder.toString();
    }
}
