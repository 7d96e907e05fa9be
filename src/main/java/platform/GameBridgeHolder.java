/*
 * One GameBridge, shared by every caller, so all of them see the same runtime values.
 */
package platform;

public class GameBridgeHolder {

	private static final GameBridge BRIDGE = new GameBridge();

	public static GameBridge getBridge() {
		return BRIDGE;
	}
}
