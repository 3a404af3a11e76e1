/*
 * Checks AnalyMessageHelper.packMsg and ChatRecord's parsing as pure string work under
 * Robolectric, with no server involved.
 */
package com.nd.tq.association.im;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.im.message.AnalyMessageHelper;
import com.nd.tq.association.core.im.message.ImageMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** chat_content: text with smileys is packed (placeholders, an image block, the font block) and parsed back in place. */
@RunWith(RobolectricTestRunner.class)
public class ChatContentTest {

    /**
     * Builds a record from raw chat_content and runs analyMessage so the parsed fields are filled.
     */
    private static ChatRecord received(String chatContent) {
        ChatRecord r = new ChatRecord(1);
        r.setMessage(chatContent);
        r.analyMessage();
        return r;
    }

    @Test
    public void smileysArePackedThenParsedBackAtTheirPlaces() {
        // Both smiley forms are packed, while the unknown bracket and the lone ampersand stay as
        // plain text.
        String packed = AnalyMessageHelper.getInstance().packMsg("早&<img>3<img>&上好[smiley_5]A&B[nosuch]");
        // Each smiley becomes U+FFFC in place, and the image block lists their positions, 1 and 4,
        // in order.
        assertEquals("早\uFFFC上好\uFFFCA&B[nosuch]&<img>*257:1:3*257:4:5<img>&&<fmt>4278190079:67108864:9:0:Tahoma<fmt>&", packed);

        ChatRecord r = received(packed);
        assertEquals("早\uFFFC上好\uFFFCA&B[nosuch]", r.getParsedMsg());
        assertEquals(2, r.getImagemsgList().size());
        for (ImageMessage im : r.getImagemsgList()) {
            assertEquals(ImageMessage.SMILY_TYPE, im.getType());
            // Each entry's position points at a placeholder in the parsed text.
            assertEquals('\uFFFC', r.getParsedMsg().charAt(im.getPosition()));
        }
        assertEquals("3", r.getImagemsgList().get(0).getImgurl());
        assertEquals("5", r.getImagemsgList().get(1).getImgurl());

        SpannableString preview = r.toDisplayMsg();
        // The preview puts the inline form back and keeps six characters of the parsed text (here
        // up to the A), then adds "...".
        assertEquals("早&<img>3<img>&上好&<img>5<img>&A...", preview.toString());
        assertEquals(2, preview.getSpans(0, preview.length(), ImageSpan.class).length);
    }

    @Test
    public void plainTextFromAnotherClientIsShownAsSent() {
        ChatRecord r = received("没有格式的文字");
        assertEquals("没有格式的文字", r.getParsedMsg());
        // Plain text gives a null image list, not an empty one.
        assertEquals(null, r.getImagemsgList());
        // Seven characters are cut to six plus "...", as in the preview above.
        assertEquals("没有格式的文...", r.toDisplayMsg().toString());
    }
}
