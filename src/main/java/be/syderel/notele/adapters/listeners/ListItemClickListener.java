/*
 * Callback that receives the adapter position of the row whose action was tapped.
 */
package be.syderel.notele.adapters.listeners;

public interface ListItemClickListener {
    void onClickCTAItem(int position);
}
