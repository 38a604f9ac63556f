/*
 * Per-area redraw flags for stock, waste, four suit piles and seven columns; reset marks all of
 * them.
 */
package FenriNo;

public class DirtyFlags {
	public boolean stockDirty = false;
	public boolean wasteDirty = false;
	public boolean[] suitDirty = new boolean[4];
	public boolean[] columnDirty = new boolean[7];

	public void reset() {
		stockDirty = true;
		wasteDirty = true;
		for (int i = 0; i < 4; i++) {
			suitDirty[i] = true;
		}
		for (int i = 0; i < 7; i++) {
			columnDirty[i] = true;
		}
	}
}
