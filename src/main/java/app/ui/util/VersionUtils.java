/*
 * Compares version strings split on '.' or '_' segment by segment as numbers, returning 1, -1 or
 * 0.
 */
package app.ui.util;

public class VersionUtils {
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("[._]");
        String[] version2Array = version2.split("[._]");
        long comLength = Math.min(version1Array.length, version2Array.length);
        long diff = 0;
        int i = 0;
        for (; i < comLength; ++i) {
            // Segments compare numerically, so "1.10" beats "1.9". A non-numeric segment makes
            // parseLong throw NumberFormatException.
            diff = Long.parseLong(version1Array[i]) - Long.parseLong(version2Array[i]);
            if (diff != 0) {
                break;
            }
        }
        // When the shared prefix ties, any nonzero extra segment decides the result. "1.2.0"
        // equals "1.2", but "1.2.1" is greater.
        if (diff == 0) {
            for (int j = i; j < version1Array.length; j++) {
                if (Long.parseLong(version1Array[j]) > 0) {
                    return 1;
                }
            }
            for (int j = i; j < version2Array.length; j++) {
                if (Long.parseLong(version2Array[j]) > 0) {
                    return -1;
                }
            }
            return 0;
        }
        return diff > 0 ? 1 : -1;
    }
}
