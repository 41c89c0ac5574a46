// Stand-in for the Adad ad SDK, which cannot be had here: it shows no ads and only keeps whether
// they are turned off.
package ir.adad;

public class Adad {

	private static boolean disabled;

	public static void setDisabled(boolean value) {
		disabled = value;
	}
}
