/**
 * Object that can be moved, updated and queried for state.
 */
public interface Mover {
	int getIndex();

	int getKind();

	byte getState();

	void moveTo(int x, int y);

	void update();
}
