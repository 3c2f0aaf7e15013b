package config;

import enums.EnumEntriesList;

import java.util.List;

/**
 * Where the admin and device settings come from. fingerprintSpec is the admin PIN as
 * "salt:sha256hex(salt bytes + PIN bytes)" (empty: no PIN configured); managedMode says the device is
 * set up as a managed (device-owner) exam device.
 */
public enum ConfigSource {
    BUILT_IN;

    public static final List entries = new EnumEntriesList(values());
    public static String fingerprintSpec = "";
    public static boolean managedMode = false;
}
