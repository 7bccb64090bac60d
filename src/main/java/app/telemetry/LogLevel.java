package app.telemetry;

/** Severity of a {@link LogRecord}. */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
