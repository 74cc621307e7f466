/*
 * Stand-in for a named group of watermark layers of the maker's streaming engine (not served).
 */
package app.media.stream.effects.layer;

import java.util.ArrayList;
import java.util.List;

public class LayerGroup {
    private String name;
    private final List<TextLayer> layers = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void addLayer(TextLayer layer) {
        layers.add(layer);
    }
}
