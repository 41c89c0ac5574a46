// Stand-in for the Adad ad SDK, which cannot be had here: it shows no ads, so turning them off
// leaves nothing to do.
package ir.adad;

public class Adad {

	public static void setDisabled(boolean value) {
	}
}
