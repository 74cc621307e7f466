/*
 * Checks that EmojiSpanBuilder replaces known emoji aliases with animated image spans and colours
 * the plain text around them. The test writes a GIF at the path EmojiManager.getEmojiCachePath
 * gives for the alias's URL, so the file is there when the builder looks for it. It then registers
 * the alias in EmojiManager.emojiByAlias and reads the resulting spans back. The alias map and the
 * builder's pattern are static, so the @After method removes the alias and sets the pattern back
 * to null.
 */
package com.dalvatia.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.dalvatia.bitmap.DrawableImageSpan;
import com.dalvatia.bitmap.GifEmojiDrawable;
import com.dalvatia.emoji.model.EmojiInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiSpanBuilderTest {

    /** A 1x1 GIF of two frames, 100 ms each. */
    private static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0,
            0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff,
            0x21, (byte) 0xf9, 4, 0, 10, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
            0x21, (byte) 0xf9, 4, 0, 10, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};

    @After
    public void forgetTheAlias() {
        EmojiManager.emojiByAlias.remove("[smile]");
        EmojiSpanBuilder.emojiPattern = null;
    }

    @Test
    public void knownAliasesBecomeImagesAndTheRestIsColoured() throws Exception {
        // The GIF is written at the cache path derived from this URL, with mkdirs creating its
        // folder first, before the alias is registered.
        String url = "http://127.0.0.1/emoji/smile.gif";
        File cached = new File(EmojiManager.getEmojiCachePath(url));
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(GIF);
        }
        EmojiInfo smile = new EmojiInfo();
        smile.setUrl(url);
        EmojiManager.emojiByAlias.put("[smile]", smile);

        assertTrue(EmojiSpanBuilder.containsEmoji("hi[smile]"));
        // An alias in brackets that is not registered does not count as an emoji.
        assertFalse(EmojiSpanBuilder.containsEmoji("hi [frown]"));

        SpannableStringBuilder text = new SpannableStringBuilder();
        // Appends into the given builder with colour #FF0000 and size 14; the text stays unchanged
        // and spans are added on top of it.
        EmojiSpanBuilder.appendEmojiText("hi[smile]yo", text, "#FF0000", 14);

        assertEquals("hi[smile]yo", text.toString());
        DrawableImageSpan[] images = text.getSpans(0, text.length(), DrawableImageSpan.class);
        assertEquals(1, images.length);
        // The image covers offsets 2 to 9, the seven characters of [smile] after "hi".
        assertEquals(2, text.getSpanStart(images[0]));
        assertEquals(9, text.getSpanEnd(images[0]));
        GifEmojiDrawable gif = (GifEmojiDrawable) images[0].getDrawable();
        assertEquals(100, gif.getFrameDuration());
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Only the text outside the emoji is coloured, 0 to 2 for "hi" and 9 to 11 for "yo", and
        // "#FF0000" parses to the opaque red 0xFFFF0000.
        assertEquals(2, colours.length);
        assertEquals(0xFFFF0000, colours[0].getForegroundColor());
        assertEquals(0, text.getSpanStart(colours[0]));
        assertEquals(9, text.getSpanStart(colours[1]));
        assertEquals(11, text.getSpanEnd(colours[1]));
    }
}
