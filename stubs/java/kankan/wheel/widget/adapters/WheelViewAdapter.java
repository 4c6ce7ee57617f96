/* Stand-in for the kankan wheel library's WheelViewAdapter: the items a WheelView shows, as text with a size and colour. */
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	/**
	 * The library's adapter hands out item Views; this stub's adapter gives only text, size and
	 * colour.
	 */
	CharSequence getItemText(int index);

	/** Text size in sp. */
	int getTextSize();

	int getTextColor();
}
