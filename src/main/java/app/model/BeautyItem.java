/*
 * Holds one beauty setting for a settings list: a fixed label and icon pair plus a mutable integer
 * progress.
 */
package app.model;

/**
 * One face-beauty option: its label, its 0–100 progress and its on/off icons.
 */
public class BeautyItem {
    private final String name;
    private int progress;
    private final int selectedIcon;
    private final int unselectedIcon;

    public BeautyItem(String name, double value, int selectedIcon, int unselectedIcon) {
        this.name = name;
        // Converts a 0..1 strength to percent, rounding half up: 0.5 gives 50 and 0.125 gives 13.
        this.progress = (int) Math.round(value * 100);
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores the value as given; nothing here keeps it within 0–100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getUnselectedIcon() {
        return unselectedIcon;
    }
}
