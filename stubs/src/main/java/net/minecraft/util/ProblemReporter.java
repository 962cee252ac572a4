// Stand-in for Minecraft's ProblemReporter: where loading saved data reports what it could not read.
package net.minecraft.util;

public interface ProblemReporter {
    /** Drops every report. */
    ProblemReporter DISCARDING = new ProblemReporter() {
    };
}
