package com.nd.tq.association.core.im.message;

import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.im.smiley.Smileyhelper;
import com.nd.tq.association.core.im.utils.RegexUtils;
import com.nd.tq.association.ui.im.common.TextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析消息的类，处理文本里面的表情图片和字体格式化字符串
 * 
 * 例如：&<img>*257:0:118110*257:1:106*769:2:0*257:3:26*257:4:33<img>&
 */
public class AnalyMessageHelper {
    private AnalyMessageHelper() {
    }

    private static AnalyMessageHelper instance = new AnalyMessageHelper();
    /**
     * The same tag opens and closes a block, so the parsers find the closing tag with lastIndexOf.
     */
    private final static String IMGSTART = "<img>";
    private final static String IMGEND = "<img>";
    private final static String FMGSTART = "<fmt>";
    private final static String FMTEND = "<fmt>";

    public static AnalyMessageHelper getInstance() {
        return instance;
    }

    /**
     * 是否含有图片
     * 
     * @param str
     *            传进来的消息内容，传进来的时候需要已经过滤好了。所以这里就直接判断是否为图片
     * @return
     */
    public boolean isImageStr(String str) {
        // Only checks that str starts with <img>, because callers pass segments already split on
        // '&'.
        String re = "^<img>";
        Pattern p = Pattern.compile(re);
        Matcher m = p.matcher(str);
        return m.find();

    }

    /**
     * 是否含有字体格式化字符串
     * 
     * @param str
     *            传进来的消息内容，传进来的时候需要已经过滤好了。所以这里就直接判断是否为字体格式化字符串
     * @return
     */
    public boolean isFmtStr(String str) {
        // Requires <fmt> followed by four colon-terminated digit groups. The block from
        // FontFormat.getString has this shape.
        String re = "^\\<fmt>\\d+\\:\\d+\\:\\d+\\:\\d+\\:";
        Pattern p = Pattern.compile(re);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 把文本中的[表情名]转换成&<img>表情id<img>&形式，无法识别的保持原样
     */
    public static String packMsgConverToId(String text) {
        String END = "]";
        String START = "[";
        try {

            // Each segment after the first follows a '['. A text with no '[' gives one segment and
            // is returned unchanged. A null text throws and the catch returns "".
            String[] a = text.split("\\[");
            if (a == null || a.length < 2) {
                return text;
            }
            int length = a.length;
            StringBuffer subtext = new StringBuffer();
            String lastStr = null;
            StringBuffer strbuf = new StringBuffer();
            for (int i = 0; i < length; ++i) {
                // Example: "hi[smile]there[x" splits into "hi", "smile]there" and "x". If
                // getSmileyId("smile") returns 7, the result is "hi&<img>7<img>&there[x". The
                // unclosed "[x" is restored as it was.
                if (hasSmileyEnd(a[i])) {
                    int lastEnd = a[i].indexOf(END);
                    String tip = a[i].substring(0, lastEnd);
                    int value = Smileyhelper.getInstance().getSmileyId(tip);
                    if (value == -1) {
                        subtext.append("[" + tip + "]");
                    } else {
                        subtext.append("&" + IMGSTART + value + IMGEND + "&");
                    }
                    if (END.length() + lastEnd != a[i].length()) {
                        lastStr = a[i].substring(END.length() + lastEnd);
                        subtext.append(lastStr);
                    }
                    if (lastStr != null && !"".equals(lastStr)) {
                        lastStr = "";
                    }
                    strbuf.append(subtext);
                    subtext.delete(0, subtext.length());
                } else {
                    if (i != 0) {
                        strbuf.append(START + a[i]);
                    } else {
                        strbuf.append(a[i]);
                    }
                }
            }

            return strbuf.toString();

        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasSmileyEnd(String str) {
        // The name must be word characters only, directly followed by ']'. So "[a b]" is not
        // converted.
        String re = "^\\w*\\]";
        Pattern p = Pattern.compile(re);
        Matcher m = p.matcher(str);
        return m.find();
    }

    public String packMsg(String text) {
        String s = "";
        try {
            String s1 = packMsgConverToId(text);
            StringBuffer afterStrBuff = new StringBuffer();
            // 2.包装所有的图片格式
            String[] a = s1.split("&" + IMGSTART);

            // With no image marker, the text is returned as it is, with the font block appended.
            if (a == null || a.length < 2) {
                return s1 + FontFormat.getString();
            }
            int length = a.length;

            int postion = 0;// 图片在文本中的位置
            boolean flag = true;
            int lastlocation = -1;
            StringBuffer subtext = new StringBuffer();
            String lastStr = null;
            StringBuffer strbuf = new StringBuffer();

            for (int i = 0; i < length; ++i) {
                if (hasImgEnd(a[i])) {
                    int lastEnd = a[i].indexOf(IMGEND + "&");
                    // 补全图片，用对象替换符占位
                    subtext.append("\ufffc");
                    postion += subtext.length();
                    if ((IMGEND + "&").length() + lastEnd != a[i].length()) {
                        lastStr = a[i].substring((IMGEND + "&").length() + lastEnd);
                        subtext.append(lastStr);
                    }

                    // a[i] 以图片的id开头
                    int value = Integer.valueOf(a[i].substring(0, lastEnd));

                    // Only the first entry gets the opening "&<img>". The closing "<img>&" is
                    // added to the last entry after the loop, so all entries form one block.
                    if (flag) {
                        flag = false;
                        a[i] = "&" + IMGSTART + "*" + ImageMessage.SMILY_TYPE + ":"
                                + (postion - 1) + ":" + value;
                        lastlocation = i;
                    } else {
                        a[i] = "*" + ImageMessage.SMILY_TYPE + ":" + (postion - 1) + ":" + value;
                        lastlocation = i;
                    }
                    if (lastStr != null && !"".equals(lastStr)) {
                        postion += subtext.length() - 1;
                        lastStr = "";
                    }
                    strbuf.append(subtext);
                    // 清空删除
                    subtext.delete(0, subtext.length());

                } else {
                    if (i != 0) {
                        postion += ("&" + IMGSTART + a[i]).length();
                        strbuf.append("&" + IMGSTART + a[i]);
                        // The segment has already been copied into strbuf with its separator
                        // restored. It is blanked so the join below does not emit it twice.
                        a[i] = "";

                    } else {
                        postion += a[i].length();
                    }
                }
            }
            if (lastlocation != -1) {
                a[lastlocation] += IMGSTART + "&";
            }

            // Puts all the rebuilt text ahead of the entries, so the image block follows the whole
            // text.
            a[0] += strbuf.toString();
            for (String str : a) {
                afterStrBuff.append(str);
            }
            s = afterStrBuff.toString() + FontFormat.getString();
        } catch (Exception e) {

        }
        return s;

    }

    public boolean hasImgEnd(String str) {
        String re = "^\\d+<img>&";
        Pattern p = Pattern.compile(re);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 解析收到的消息，把图片串和字体格式化字符串取出，剩下的作为文字
     * 
     * 例如：&<img>*257:0:118110*257:1:106*769:2:0*257:3:26*257:4:33<img>&
     * 
     * @param message
     */
    public void analyReceiveMessage(ChatRecord message) {
        // A null message or null text returns at once. Any Exception or Error later is swallowed,
        // and parsedMsg keeps whatever was set before the failure.
        String data = message == null ? null : message.getMessage();
        if (message == null || data == null) {
            return;
        }
        try {
            String fmtStr = null;
            String imgStr = null;

            if (data != null) {
                message.setParsedMsg(message.getMessage().replace('\r', '\n'));
            }

            String[] dataArray = message.getParsedMsg().split("&");
            String text = "";
            if (dataArray != null) {
                int length = dataArray.length;
                // Walks backwards, so the last image block and the last font block are the ones
                // taken. Example: "hi&<img>*257:2:7<img>&&<fmt>…<fmt>&" gives the font block, an
                // empty segment, the image block, and then "hi" as the text.
                for (int i = length - 1; i >= 0; --i) {
                    if (isImageStr(dataArray[i]) && imgStr == null) {// 这里需要判断一下是否为空
                        imgStr = dataArray[i];
                        imgStr = imgStr.substring(
                                imgStr.indexOf(IMGSTART) + IMGSTART.length(),
                                imgStr.lastIndexOf(IMGEND));
                    } else if (isFmtStr(dataArray[i]) && fmtStr == null) {
                        fmtStr = dataArray[i];
                        fmtStr = fmtStr.substring(
                                fmtStr.indexOf(FMGSTART) + FMGSTART.length(),
                                fmtStr.lastIndexOf(FMTEND));
                    } else {
                        if (dataArray[i] != null) {
                            if (i == length) {
                                text = dataArray[i] + text;
                            } else {
                                if (i != 0) {
                                    // 前一段是图片串时，'&'只是分隔符，不补回文字中
                                    if (isImageStr(dataArray[i - 1])) {
                                        text = dataArray[i] + text;
                                    } else {
                                        text = "&" + dataArray[i] + text;
                                    }
                                } else {
                                    text = dataArray[i] + text;
                                }
                            }
                        }
                    }
                }

            }
            // 解析成文字
            message.setParsedMsg(text.toString());

            if (imgStr != null) {
                List<ImageMessage> list = new ArrayList<ImageMessage>();
                // Every non-empty entry's parse result is added in order. An entry that fails the
                // pattern adds null.
                String[] imgmStrs = imgStr.split("\\*");
                for (String msg : imgmStrs) {
                    if (msg == null || "".equals(msg)) {
                        continue;
                    }
                    ImageMessage im = compileImageMessage(msg);
                    // imgmStr解析之后，在进行判断解析
                    if (im != null && im.getType() == ImageMessage.SMILY_TYPE) {
                        if (RegexUtils.isNumeric(im.getImgurl())
                                && Smileyhelper.getInstance()
                                        .isContainSimleyId(
                                                Integer.valueOf(im.getImgurl()))) {
                            list.add(im);
                        } else {
                            list.add(im);
                        }
                    } else {
                        list.add(im);
                    }
                }
                message.setImagemsgList(list);
            }
        } catch (Exception ex) {

        } catch (Error e) {
        }
    }

    /**
     * 解析单条图片信息，例如：257:位置:内容
     * 
     * @param imgStr
     * @return 不符合格式时返回null
     */
    public ImageMessage compileImageMessage(String imgStr) {
        ImageMessage im = null;
        if (TextHelper.isEmpty(imgStr)) {
            return im;
        }

        // Requires exactly three digits, a colon, digits and a colon. For example, "257:2:7" gives
        // type 257, position 2 and content "7". A match with more or fewer than three colon parts
        // returns an ImageMessage whose fields are not set.
        String re = "^\\d{3}\\:\\d+\\:";
        Pattern p = Pattern.compile(re);
        Matcher m = p.matcher(imgStr);
        if (m.find()) {
            im = new ImageMessage();
            String[] strarray = imgStr.split("\\:");
            if (strarray != null && strarray.length == 3) {
                im.setType(Integer.valueOf(strarray[0]));
                im.setPosition(Integer.valueOf(strarray[1]));
                im.setImgurl(strarray[2]);
            }
        }
        return im;
    }

}
