package platform;

import com.ralverex.FriendsApplication;

public class GameBridgeHolder {

	private static GameBridge bridge;

	public static synchronized GameBridge getBridge() {
		if (bridge == null) {
			bridge = new GameBridge(FriendsApplication.getInstance());
		}
		return bridge;
	}
}
