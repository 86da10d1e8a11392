/*
 * Mutable holder for a country code, its CountryInformation and an enabled flag, with a nested
 * permission status.
 */
package app.location;

import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.location.data.CountryInformation;

public final class CountryLocation {
    public String countryCode;
    public CountryInformation countryInformation;

    public final PermissionState permissionState = new PermissionState();
    public boolean enabled;

    public CountryLocation(String countryCode, CountryInformation countryInformation, boolean enabled) {
        this.countryCode = countryCode;
        this.countryInformation = countryInformation;
        // Sets the same status that the PermissionState field already starts with.
        this.permissionState.status = LocationChecker.LOCATION_PERMISSION_STATUS.QUERY_SUCCESS;
        this.enabled = enabled;
    }

    /**
     * Leaves code and information null and enabled false, while the permission status is still
     * QUERY_SUCCESS.
     */
    public CountryLocation() {
    }

    /**
     * Inner non-static class, so each instance is tied to its CountryLocation.
     */
    public final class PermissionState {
        public LocationChecker.LOCATION_PERMISSION_STATUS status = LocationChecker.LOCATION_PERMISSION_STATUS.QUERY_SUCCESS;
    }
}
