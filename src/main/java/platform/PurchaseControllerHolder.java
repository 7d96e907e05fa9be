/*
 * Keeps one PurchaseController for the process, so cached products and the test mode are shared by
 * all callers.
 */
package platform;

public class PurchaseControllerHolder {

	private static final PurchaseControllerHolder INSTANCE = new PurchaseControllerHolder();

	private final PurchaseController controller = new PurchaseController();

	public static PurchaseControllerHolder getInstance() {
		return INSTANCE;
	}

	public PurchaseController getPurchaseController() {
		return controller;
	}
}
