/*
 * Decides whether a server's dotted API version meets a minimum. The minimum comes from string
 * resources for general support and for full features, or from a fixed constant for credential
 * recovery. All three public checks delegate to isVersionSupported, which compares the two
 * versions part by part as integers.
 */
package com.melvivik.powerschool.android.config.util;

import android.content.Context;
import android.util.Log;

import com.melvivik.powerschool.android.activity.search.R;

public class VersionUtil {

    private final static String TAG = "VersionUtil";

    /**
     * Minimum for isCredentialRecoverySupported: "2.1" fails, while "2.1.1" and "2.2" pass.
     */
    private final static String CREDENTIAL_RECOVERY_API_VERSION = "2.1.1";

    private VersionUtil() {}

    public static boolean isApiVersionSupported(final String currentAPIVersion, final Context context) {

        String supportedAPIVersion = context.getString(R.string.deployment_prop_supported_api_version);

        return  isVersionSupported(currentAPIVersion,supportedAPIVersion);
    }

    public static boolean isApiVersionFullyFeatured(final String currentAPIVersion,final Context context) {


        String fullyFeaturedAPIVersion = context.getString(R.string.deployment_prop_fully_featured_api_version);

        return isVersionSupported(currentAPIVersion,fullyFeaturedAPIVersion);

    }

    public static boolean isCredentialRecoverySupported(String currentAPIVersion) {

        return  isVersionSupported(currentAPIVersion,CREDENTIAL_RECOVERY_API_VERSION);
    }

    /**
     *  This method checks if the API version received in API call is supported or not .
     *  @param usedVersion the API version in use.
     *  @param minimumSupportedVersion The minimum version which is supported.
     *  @return true if used version is greater than or equal to the minimum supported version.
     */
    private static boolean isVersionSupported(String usedVersion, String minimumSupportedVersion) {

        boolean isSupported = false;

        try {

            // Null or blank on either side always means unsupported.
            if ( (usedVersion == null) || (usedVersion.trim().length() == 0) || (minimumSupportedVersion == null) || (minimumSupportedVersion.trim().length() == 0)) {

                return false;
            }

            //Compare API versions
            //Steps: - Split between period and then compare each
            String[] usedAPIVersionTokens = usedVersion.split("\\.");
            String[] supportedVersionTokens = minimumSupportedVersion.split("\\.");

            int maxVersionLength = Math.max(usedAPIVersionTokens.length, supportedVersionTokens.length);
            int i = 0;

            // Parts are compared left to right, and the first differing part decides. "2.2"
            // against "2.1.1" is true at the second part; "2.1" against "2.1.1" compares 0 with 1
            // at the third part and is false.
            while (i < maxVersionLength) {

                int usedAPIVersionPart = 0;
                int suportedAPIVersionPart = 0;

                try {

                    // Missing trailing parts count as 0
                    if (i < usedAPIVersionTokens.length) {
                        usedAPIVersionPart = Integer.parseInt(usedAPIVersionTokens[i]);
                    }

                    if (i < supportedVersionTokens.length) {
                        suportedAPIVersionPart = Integer.parseInt(supportedVersionTokens[i]);
                    }


                    if (usedAPIVersionPart != suportedAPIVersionPart) {

                        if (usedAPIVersionPart > suportedAPIVersionPart) {
                            isSupported = true;
                        } else {
                            isSupported = false;
                        }
                        break;
                    }
                    i++;
                } catch (final NumberFormatException exception) {

                    // A non-numeric part fails the check only if the loop reaches it: "2.x"
                    // against "2.1.1" fails, but "3.x" passes because the first part already
                    // decides. split drops trailing empty strings, so "2.1." reads as "2.1", while
                    // "2..1" yields an empty part that fails to parse.
                    Log.w(TAG, "Error parsing the API version string - part of the API Version is not numeric [" + usedVersion + "]", exception);

                    return false;
                }
            }

            if (i == maxVersionLength) {

                isSupported = true;
            }

        } catch (Exception ex) {

            // Every statement that can throw here runs before isSupported is ever set to true, so
            // this path returns false.
            Log.w(TAG, "Error comparing  used version: " + usedVersion + " and  minimum supported API version: " + minimumSupportedVersion + " Retrning false", ex);
        }

        return isSupported;
    }

}
