package elnoTec;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Pinyin initials for voice matching: "打开" gives "dk".
 */
public class FirstZm {

    /**
     * Each character above 128 becomes the lowercase first letter of its first reading (nothing
     * if it has none); other characters are copied as they are, as in CheckDevice.getPinYin.
     */
    public static String getAllFirstLetter(String str) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder buffer = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (c > 128) {
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (pinyin != null && pinyin.length > 0) {
                        buffer.append(pinyin[0].charAt(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
