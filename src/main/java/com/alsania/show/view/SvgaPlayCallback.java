/*
 * Forwards the end of an SVGA play to the owning RoomSvgaView, using the view and JSON text held
 * by its SvgaLoadCallback; the repeat and step events are ignored.
 */
package com.alsania.show.view;

import com.opensource.svgaplayer.SVGACallback;

class SvgaPlayCallback implements SVGACallback {
    final SvgaLoadCallback loadCallback;

    SvgaPlayCallback(SvgaLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onFinished() {
        loadCallback.owner.finishPlatformAnimation(loadCallback.jsonText, loadCallback.svgaView);
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
