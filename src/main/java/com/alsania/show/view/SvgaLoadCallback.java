/*
 * Receives the result of parsing one SVGA file for a RoomSvgaView child and either starts a single
 * play or hands the view back to the owner for removal and reporting.
 */
package com.alsania.show.view;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class SvgaLoadCallback implements SVGAParser.ParseCompletion {
    final RoomSvgaView owner;
    final SVGAImageView svgaView;
    final String jsonText;

    SvgaLoadCallback(RoomSvgaView owner, SVGAImageView svgaView, String jsonText) {
        this.owner = owner;
        this.svgaView = svgaView;
        this.jsonText = jsonText;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        SVGADrawable drawable = new SVGADrawable(videoItem);
        svgaView.setImageDrawable(drawable);
        // One loop only, so the animation finishes once and SvgaPlayCallback.onFinished() then
        // triggers cleanup.
        svgaView.setLoops(1);
        svgaView.startAnimation();
        svgaView.setCallback(new SvgaPlayCallback(this));
    }

    @Override
    public void onError() {
        // A parse failure is reported with the same JSON text as a finished play, and the empty
        // view is removed.
        owner.finishPlatformAnimation(jsonText, svgaView);
    }
}
