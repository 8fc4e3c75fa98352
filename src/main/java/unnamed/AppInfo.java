package unnamed;

/**
 * The application details MazeMidlet reads from the descriptor at start.
 */
public final class AppInfo {
	
	public static String version;
	public static String vendor;
	public static String appName;
	public static String smid;
	public static String stats;
	public static String iof;
	public static int smidValue;
}
