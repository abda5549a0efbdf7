/**
 * Something drawn at a position with a transform, moved by offsets and told when a cycle ends.
 */
public interface Mover {
	int getDrawX();

	int getDrawY();

	byte getTransform();

	void moveBy(int dx, int dy);

	void onCycleEnd();
}
