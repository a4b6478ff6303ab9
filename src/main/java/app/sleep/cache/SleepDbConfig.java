/*
 * Supplies the database file name through getDatabaseName from a static field.
 */
package app.sleep.cache;

public final class SleepDbConfig {
    public static String databaseName = "sleep_pattern.db";

    public static final String getDatabaseName() {
        return databaseName;
    }
}
