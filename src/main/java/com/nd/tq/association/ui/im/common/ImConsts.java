/*
 * Shared IM constants: a received-message key, a send-failure flag bit, chat types, and message
 * types given both as a string and a matching int code (text 1, image 2, voice 3, href 4, video
 * 5).
 */
package com.nd.tq.association.ui.im.common;

public class ImConsts {

    public static final String MES_RECEIVE = "receive_msg";

    /**
     * A single bit, 1 << 15 or 32768, so it can be tested with a bitwise AND.
     */
    public static final int MSG_SEND_FAIL_FLAG = 1 << 15;

    /**
     * The chat type of a ChatRecord or Infor: 1 for a personal chat, 2 for a group chat.
     */
    public static final int CHATTYPE_PERSONAL = 1;

    public static final int CHATTYPE_GROUP = 2;

    public static final String MESAGETYPE_TEXT = "text";

    public static final int MESAGETYPE_TEXT_INT = 1;

    public static final String MESAGETYPE_IMAGE = "image";

    public static final int MESAGETYPE_IMAGE_INT = 2;

    public static final String MESAGETYPE_VOICE = "voice";

    public static final int MESAGETYPE_VOICE_INT = 3;

    public static final String MESAGETYPE_HREF = "href";

    public static final int MESAGETYPE_HREF_INT = 4;

    public static final String MESAGETYPE_VIDEO = "video";

    public static final int MESAGETYPE_VIDEO_INT = 5;
}
