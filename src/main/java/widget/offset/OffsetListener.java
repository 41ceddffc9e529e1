/*
 * Callbacks for the start of offset tracking with a view height, and for each new offset value.
 */
package widget.offset;

public interface OffsetListener {

    void onOffsetStart(int viewHeight);

    void onOffsetChanged(int offset);
}
