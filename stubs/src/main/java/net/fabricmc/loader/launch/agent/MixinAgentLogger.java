// Stand-in for the loader's Mixin logger: warnings and errors to stderr (stdout is the test runner's channel).
package net.fabricmc.loader.launch.agent;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

final class MixinAgentLogger extends LoggerAdapterAbstract {
    MixinAgentLogger(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "stderr";
    }

    @Override
    public void catching(Level level, Throwable thrown) {
        log(level, "Catching", thrown);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        FormattedMessage formatted = new FormattedMessage(message, params);
        log(level, formatted.getMessage(), formatted.getThrowable());
    }

    /** Prints WARN, ERROR and FATAL; drops INFO and below. */
    @Override
    public void log(Level level, String message, Throwable thrown) {
        if (level.compareTo(Level.WARN) > 0) {
            return;
        }
        System.err.println("[" + getId() + "/" + level + "] " + message);
        if (thrown != null) {
            thrown.printStackTrace();
        }
    }

    @Override
    public <T extends Throwable> T throwing(T thrown) {
        log(Level.WARN, "Throwing", thrown);
        return thrown;
    }
}
