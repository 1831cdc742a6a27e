/*
 * Logger fixed to the name "root" that refuses null levels: setLevel, which the constructor also
 * runs, reports a null through LogUtil.error and keeps the current level.
 */
package app.construction;

public final class RootLogger extends Logger {

        public RootLogger(LogLevel level) {
            super("root");
            setLevel(level);
        }

        public final void setLevel(LogLevel level) {
            if (level == null) {
                LogUtil.error("You have tried to set a null level to root.", new Throwable());
            } else {
                this.level = level;
            }
        }
    }
