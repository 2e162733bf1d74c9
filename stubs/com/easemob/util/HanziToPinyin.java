// Replacement for the chat SDK's HanziToPinyin: a Han character's pinyin initial, found with the Chinese collator.
package com.easemob.util;

import android.icu.text.Collator;

import java.util.ArrayList;
import java.util.Locale;

public class HanziToPinyin {
    /** The first character, in pinyin order, of each initial in INITIALS. */
    private static final String BOUNDARIES = "阿八嚓哒妸发旮哈讥咔垃妈拏噢妑七呥仨他穵夕丫帀";
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    private final Collator collator = Collator.getInstance(Locale.CHINA).freeze();

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    /** One token per character: PINYIN (target = its initial), LATIN or UNKNOWN (target = the character). */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        for (char ch : input.toCharArray()) {
            String s = String.valueOf(ch);
            if (Character.UnicodeScript.of(ch) == Character.UnicodeScript.HAN) {
                int i = BOUNDARIES.length() - 1;
                while (i > 0 && collator.compare(s, BOUNDARIES.substring(i, i + 1)) < 0) i--;
                tokens.add(new Token(Token.PINYIN, s, INITIALS.substring(i, i + 1)));
            } else {
                tokens.add(new Token(ch < 128 ? Token.LATIN : Token.UNKNOWN, s, s));
            }
        }
        return tokens;
    }

    public static class Token {
        public static final int LATIN = 1, PINYIN = 2, UNKNOWN = 3;

        public final int type;
        public final String source, target;

        Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }
}
