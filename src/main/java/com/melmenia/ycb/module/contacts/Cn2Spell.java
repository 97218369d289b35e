/*
 * Converts Chinese text to toneless lowercase pinyin through pinyin4j, with one output format
 * shared by every call.
 */
package com.melmenia.ycb.module.contacts;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class Cn2Spell {

    /**
     * Configured once in the static block and only read afterwards, so concurrent calls never
     * change it. WITH_V writes ü as v, so 绿 gives "lv".
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Each Han character becomes its first pinyin reading ("张三" → "zhangsan"); any other
     * character is kept, so a non-empty input never gives "".
     */
    public static String converterToSpell(String chines) {
        StringBuilder sb = new StringBuilder();
        for (char c : chines.toCharArray()) {
            String[] spells = null;
            try {
                // Returns null for a char that is not a Han character, which then falls to the
                // else branch and is kept as-is. A polyphonic char yields several readings.
                spells = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A bad format combination is only logged; spells stays null, so the original char
                // is appended.
                e.printStackTrace();
            }
            if (spells != null && spells.length > 0) {
                sb.append(spells[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
