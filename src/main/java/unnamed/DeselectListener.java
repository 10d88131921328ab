/*
 * A single callback with no arguments, for whatever holds the sticker selection.
 */
package unnamed;

/**
 * Ends the editing of the selected sticker.
 */
public interface DeselectListener {
    void onDeselect();
}
