// Stand-in for the store's (Bazaar's) in-app billing service, which cannot be had here. It answers
// unpaid; only a test's own call to setPaid makes a purchase go through.
package billing;

public class InAppBilling {

	private static boolean paid;

	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Asks the store to buy the product; true when it was paid for. */
	public static boolean purchase(String sku) {
		return paid;
	}
}
