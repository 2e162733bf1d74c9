package statistics;

/**
 * Settings of the usage statistics, set before the first screen starts.
 */
public class StatisticsConfig {

    private static final StatisticsConfig INSTANCE = new StatisticsConfig();
    private int logLevel;

    public static StatisticsConfig getInstance() {
        return INSTANCE;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
