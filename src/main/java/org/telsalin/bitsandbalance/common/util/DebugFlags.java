package org.telsalin.bitsandbalance.common.util;

/**
 * Small helpers for turning on debug logging via system properties and/or env vars.
 */
public final class DebugFlags {
    private DebugFlags() {
    }

    /**
     * Returns true if either:
     * - system property key is "true" (Boolean.getBoolean), or
     * - environment variable key parses as a truthy value (envBool semantics)
     */
    public static boolean bool(String systemPropertyKey, String envVarKey) {
        // Boolean.getBoolean is true only for a property equal to "true", ignoring case. Any other
        // value, even "false", falls through to the env var.
        if (Boolean.getBoolean(systemPropertyKey)) {
            return true;
        }

        return envBool(envVarKey);
    }

    /**
     * String version of bool(): returns system property first, then env var, else null.
     */
    public static String string(String systemPropertyKey, String envVarKey) {
        String sys = System.getProperty(systemPropertyKey);
        // Blank values count as unset, so a blank property falls through to the env var. Null
        // means neither is set.
        if (sys != null && !sys.isBlank()) {
            return sys;
        }

        String env = System.getenv(envVarKey);
        if (env != null && !env.isBlank()) {
            return env;
        }

        return null;
    }

    public static boolean envBool(String envVarKey) {
        String raw = System.getenv(envVarKey);
        if (raw == null) {
            return false;
        }

        // Surrounding whitespace is ignored. Any value outside the listed words, such as "false"
        // or "2", is false.
        String v = raw.trim();
        if (v.isEmpty()) {
            return false;
        }

        return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("t")
                || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("y")
                || v.equals("1") || v.equalsIgnoreCase("on");
    }
}
