/*
 * Declares reading, replacing and incrementally adjusting a single integer offset.
 */
package widget.offset;

public interface OffsetController {

    int getOffset();

    void setOffset(int offset);

    void addOffset(int offset);
}
