/*
 * Turns Chinese text into pinyin: getPingYin writes each Chinese character's full lowercase,
 * toneless reading, while getFirstSpell keeps only the first pinyin letter of each non-ASCII
 * character and then strips non-word characters. Each call builds its own pinyin4j output format,
 * so the static methods share no state and can be called in any order.
 */
package com.lorvavio.hospital.tools.chooseCity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * @Description 汉字转拼音
 */
public class PingYinUtil {

    /**
     * 获取拼音
     */

    public static String getPingYin(String src) {

        char[] chars = null;

        // src must be non-null; it is trimmed first, so " 北京 " gives "beijing" with no surrounding
        // spaces.
        chars = src.trim().toCharArray();

        String[] pinyinArray;

        // 设置汉字拼音输出的格式

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

        // 小写

        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);

        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        // WITH_V writes ü as v, so 女 gives nv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        String result = "";

        int length = chars.length;

        try {

            for (int i = 0; i < length; i++) {

                // 判断是否为汉字字符

                if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {

                    // 取到拼音

                    pinyinArray = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);

                    // For a character with several readings only the first one pinyin4j lists is
                    // kept; characters outside the matched range, such as letters and digits, are
                    // copied unchanged by the else branch.
                    result += pinyinArray[0];

                } else

                    result += Character.toString(chars[i]);

            }

            return result;

        } catch (BadHanyuPinyinOutputFormatCombination e1) {

            // The partial result built before the failure is then returned by the final return
            // instead of an exception.
            e1.printStackTrace();

        }

        return result;

    }


    /**
     * @Description : 汉字转换为汉语拼音首字母，英文字符不变
     */

    public static String getFirstSpell(String chinese) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        //小写
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        //去除音调
        for (char curchar : arr) {
            // Codes up to and including 128 pass through unchanged; higher ones go to pinyin4j and
            // are dropped when it returns no reading.
            if (curchar > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);
                    if (temp != null) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(curchar);
            }
        }
        // \W removes everything but ASCII letters, digits and underscore, so "北京 A1" first becomes
        // "bj A1" and then "bjA1".
        return pybf.toString().replaceAll("\\W", "").trim();
    }

}
