package com.melvivik.powerschool.android.server;

import android.util.Patterns;

import com.melvivik.powerschool.android.config.PreferenceManager;

import java.util.regex.Pattern;

/**
 * Helper functions to set, clear server, validate server parameters. 
 *
 */
public class ServerSettingsHelper {

    /**
     * Dot-separated labels of letters, digits and hyphens, ending in a label of at least two
     * letters. "ps.example.org" matches, but "ps.example.12" and a bare "localhost" do not.
     */
    private static final String DOMAIN_NAME_PATTERN_REG_EX = "^[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

    private  static final Pattern DOMIAN_NAME_PATTERN = Pattern.compile(DOMAIN_NAME_PATTERN_REG_EX);

    private ServerSettingsHelper() {
	}

	/**
	 * Sets server related parameters in preference manager and, when the server changes, clears user password and
     * sets data purge boolean to true after successful validations.
     *
	 * @param preferenceManager Manager for shared preferences
	 * @param serverAddress server address
	 * @param port port
	 * @param useSsl use ssl to connect
     * @param districtName name of the district server used for display
     * @param districtCode district code of the district server used to report district server used
     * @return true if server settings were updated, false otherwise.
	 */
	public static boolean setServer(PreferenceManager preferenceManager, String serverAddress, String port, boolean useSsl, String districtName, String districtCode) {

        // Returns false and leaves preferences untouched if the address or port is blank, or if
        // the address is invalid.
        boolean serverSet = false;

		if (serverAddress != null && (serverAddress.trim().length() != 0) &&
                port != null && (port.trim().length() != 0)) {

            // Removes all whitespace, not just the ends, so " ps .example.org " becomes
            // "ps.example.org". The port is only checked to be non-blank.
            String validateAddress = serverAddress.replaceAll("\\s+","");
            
            if(isValidServerAddress(validateAddress, false)) {

                // Must be compared before setServer overwrites the stored values.
                if(preferenceManager.isServerChanging(validateAddress, port, useSsl)) {

                    // Server is different. Clear user info and set data purge to required.
                    preferenceManager.clearPassword();
                    preferenceManager.setDataPurgeRequired(true);
                }

                preferenceManager.setServer(validateAddress, port, useSsl);
                preferenceManager.setDistrictName(districtName);
                preferenceManager.setDistrictCode(districtCode);

                serverSet = true;
            }
        }
		
		return serverSet;
	}

    public static boolean isValidServerAddress(CharSequence serverAddress, boolean trimSpaces) {

        boolean validServerAddress = false;

        if (serverAddress != null)  {

            if(trimSpaces) {

                serverAddress = serverAddress.toString().replaceAll("\\s+","");
            }

            if(Patterns.IP_ADDRESS.matcher(serverAddress).matches() || DOMIAN_NAME_PATTERN.matcher(serverAddress).matches()) {

                validServerAddress = true;
            }
        }

        return validServerAddress;
    }

    /**
     * Side effect: a stored host that fails validation is cleared from preferences.
     */
    public static boolean isServerValid(PreferenceManager preferenceManager) {

        boolean serverValid = false;

        if(preferenceManager.isServerSet()) {

            String serverHost = preferenceManager.getServerHost();

            if(ServerSettingsHelper.isValidServerAddress(serverHost, false)) {

                serverValid = true;

            } else {

                // Clear the server from preferences since it was invalid and will never work.
                preferenceManager.clearServer();
            }
        }

        return serverValid;
    }

    public static String getDistrictServerAddress(String serverAddress, String port, boolean useSsl) {

        StringBuilder districtServerAddressBuilder = new StringBuilder();

        districtServerAddressBuilder.append(useSsl? "https://" : "http://").append(serverAddress).append(":").append(port);
        String districtServerAddress = districtServerAddressBuilder.toString();

        return districtServerAddress;
    }
}
