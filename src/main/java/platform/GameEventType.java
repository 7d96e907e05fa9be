/*
 * Event kinds the game reports, each with a numeric id that fromId maps back by a linear search.
 */
package platform;

public enum GameEventType {
	GAME_STARTED(0),
	LEVEL_STARTED(1),
	GAME_HINT_REQUEST(3);

	private final int id;

	GameEventType(int id) {
		this.id = id;
	}

	/** null for an unknown id. */
	public static GameEventType fromId(int id) {
		// Id 2 matches no type and yields null.
		for (GameEventType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}
}
