/*
 * Callback pair reporting a list position that was selected or whose item changed.
 */
package app.screenmsg.cache;

public interface IndexCallback {
    public void onItemSelected(int position);
    public void onItemChanged(int position);
}
