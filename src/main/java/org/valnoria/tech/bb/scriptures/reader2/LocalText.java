package org.valnoria.tech.bb.scriptures.reader2;

import net.rim.device.api.i18n.ResourceBundle;

/**
 * The LocalText class gives access to the localized menu text resources.
 *
 */
public class LocalText {

    /**
     * This stays null until reloadText runs, and get returns null until then.
     */
    public static ResourceBundle _resources = null;

    /**
     * Reload all the resources. This function should be called whenever existing
     * labels need to be refreshed.
     */
    public static void reloadText() {
        // This replaces the bundle, so text read through get afterwards comes from the new bundle.
        // Labels already built must be re-read to change.
        _resources = ResourceBundle.getBundle(
                menutextResource.BUNDLE_ID, menutextResource.BUNDLE_NAME);
    }

    /**
     * Retrieves a resource of a specific key index.
     *
     * @param key           The key of the resource being retrieved.
     * @return              The resource corresponding to the given key.
     */
    public static String get(int key) {
        if (_resources == null) {
            return null;
        }
        return _resources.getString(key);
    }
}
