// Stand-in for the satellite menu library's item (not served here): an id and the drawable of its
// button.
package android.view.ext;

public class SatelliteMenuItem {
    final int id;
    final int drawable;

    public SatelliteMenuItem(int id, int drawable) {
        this.id = id;
        this.drawable = drawable;
    }
}
