package framework.util;

/**
 * Error log. Printing never throws, so it is safe inside catch blocks.
 */
public class CatLog {

	public static void printError(Throwable e) {
		try {
			System.err.println("CatLog: " + e);
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable t) {
		}
	}

	public static void printError(String msg) {
		try {
			System.err.println("CatLog: " + msg);
		} catch (Throwable t) {
		}
	}
}
