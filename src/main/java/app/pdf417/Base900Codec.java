/*
 * Converts message data into PDF417 codeword values, one value per char, using the compaction
 * modes of ISO/IEC 15438. encodeBytes packs raw bytes six at a time into five base-900 values.
 * encodeDigits turns runs of up to 44 decimal digits into base-900 numbers with BigInteger.
 * encodeText maps characters through four text sub-modes and pairs the results, reading the
 * reverse tables that are filled once at class load. Each method appends to the StringBuilder it
 * is given, and encodeText returns the sub-mode it ends in so a later run can start from it.
 */
package app.pdf417;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Base900Codec {

    // Text compaction sub-mode tables (ISO/IEC 15438, text compaction): the character of each
    // value 0 to 29, 0 where the value is a latch or shift. bytesAlphabet is the mixed sub-mode
    // (25 pl, 27 ll, 28 al, 29 ps), charsAlphabet the punctuation sub-mode (29 al).
    public static final byte[] bytesAlphabet = new byte[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '&', '\r', '\t', ',', ':',
            '#', '-', '.', '$', '/', '+', '%', '*', '=', '^', 0, ' ', 0, 0, 0
    };
    public static final byte[] charsAlphabet = new byte[]{
            ';', '<', '>', '@', '[', '\\', ']', '_', '`', '~', '!', '\r', '\t', ',', ':',
            '\n', '-', '.', '$', '/', '"', '|', '*', '(', ')', '?', '{', '}', '\'', 0
    };
    /**
     * Reverse lookups indexed by a character code below 128: the value of that character in the
     * mixed (bytes) or punctuation (chars) sub-mode, or -1 where it has none.
     */
    public final static byte[] bytesReverseTable = new byte[128];
    public final static byte[] charsReverseTable = new byte[128];
    public final static Charset latin1Charset = StandardCharsets.ISO_8859_1;

    static {
        // The cur > 0 test skips the zero entries of the alphabets, which are latch and shift
        // positions, so no character maps to them.
        Arrays.fill(bytesReverseTable, (byte) -1);

        for (int i = 0; i < bytesAlphabet.length; i++) {
            int cur = bytesAlphabet[i];
            if (cur > 0) bytesReverseTable[cur] = (byte) i;
        }

        Arrays.fill(charsReverseTable, (byte) -1);
        for (int i = 0; i < charsAlphabet.length; i++) {
            int cur = charsAlphabet[i];
            if (cur > 0) charsReverseTable[cur] = (byte) i;
        }
    }

    /**
     * Appends one mode codeword, then each full group of six bytes as five base-900 values, then
     * any leftover bytes as one value each (0 to 255); bytes are read from index 0 up to length.
     */
    public static void encodeBytes(byte[] bytes, int length, int offset, StringBuilder ret) {
        // Determine encoding mode
        if (length == 1 && offset == 0) {
            // 913 (0x391) is the shift to byte mode, chosen only for a single byte with offset 0;
            // 924 (0x39C) is the latch used when length is a multiple of six, and 901 (0x385) is
            // the latch for other lengths.
            ret.append('\u0391');
        } else if (length % 6 == 0) {
            ret.append('\u039c');
        } else {
            ret.append('\u0385');
        }

        int idx = 0;
        int bytesLength = length;
        char[] buffer = new char[5];
        long num900 = 900;
        if (bytesLength >= 6) {
            //Handle complete groups.
            while ((bytesLength - idx) >= 6) {
                // Six bytes form a 48-bit big-endian number below 2^48 (about 2.8e14), which fits
                // in a long and needs five base-900 digits, since 900^5 is about 5.9e14.
                long t = 0;
                for (int i = 0; i < 6; i++) {
                    long value = (bytes[idx + i] & 0xff);
                    t = (t << 8) + value;
                }
                // Digits come out least significant first and are appended in reverse; bytes
                // 0,0,0,0,0,1 give t = 1, buffer [1,0,0,0,0] and output 0,0,0,0,1.
                for (int i = 0; i < 5; i++) {
                    buffer[i] = (char) (t % num900);
                    t /= num900;
                }
                for (int i = buffer.length - 1; i >= 0; i--) {
                    ret.append(buffer[i]);
                }
                idx += 6;
            }
        }

        //Encode the leftover bytes
        while (idx < bytesLength) {
            // The final fewer-than-six bytes take one codeword each, holding their unsigned value,
            // so a 7-byte input gives five group values and then one more.
            ret.append((char) (bytes[idx] & 0xff));
            idx++;
        }
    }

    /**
     * Appends numeric values for numCount digits of msg starting at offset, with no mode codeword;
     * numCount 0 appends nothing, and a non-digit in the range makes BigInteger throw
     * NumberFormatException.
     */
    public static void encodeDigits(int offset, int numCount, String msg, StringBuilder ret) {
        StringBuilder tmp = new StringBuilder((numCount / 3) + 1);
        BigInteger num = null;
        BigInteger num900 = BigInteger.valueOf(900);
        BigInteger zero = BigInteger.valueOf(0);
        int idx = 0;
        while (idx < numCount) {
            //Encode as digits
            tmp.setLength(0);

            int maxCount = Math.min(44, numCount - idx);

            // The leading 1 keeps leading zeros: "05" becomes 105, a single value 105. A full
            // 44-digit chunk lies between 1e44 and 2e44, under 900^15 (about 2.06e44), so it takes
            // at most 15 values.
            String bufferStr = "1" + msg.substring(offset + idx, offset + idx + maxCount);
            num = new BigInteger(bufferStr);
            //Base 900 digits, least significant first
            do {
                tmp.append((char) (num.mod(num900).intValue()));
                num = num.divide(num900);
            } while (!num.equals(zero));

            // tmp holds the chunk least significant first; reading it backwards puts the most
            // significant value first in ret.
            for (int i = tmp.length() - 1; i >= 0; i--) {
                ret.append(tmp.charAt(i));
            }

            idx += maxCount;
        }
    }

    /**
     * Encodes numChars characters of msg from offset, starting in sub-mode initMode (0 upper, 1
     * lower, 2 mixed, anything else punctuation). The first character is read before the count is
     * checked, so numChars 0 still encodes one character. A character above 127 that is not a
     * letter indexes past the 128-entry reverse tables and throws ArrayIndexOutOfBoundsException.
     */
    public static int encodeText(CharSequence msg, int offset, int numChars, StringBuilder ret, int initMode) {
        StringBuilder tmp = new StringBuilder(numChars);
        int subMode = initMode;

        //Map to sub-text codeword values; after a mode change the same character is read again
        int i = 0;
        while (true) {
            // A continue skips the ++i at the bottom, so after a latch the same character is
            // mapped again in the new sub-mode.
            char ch = msg.charAt(offset + i);
            switch (subMode) {
                // Upper sub-mode: A to Z give 0 to 25 and space gives 26; lowercase latches with
                // 27, a mixed character latches with 28, and anything else is a one-character
                // punctuation shift 29 followed by its punctuation value.
                case 0: if (isUpperOrSpace(ch)) {
                    if (ch == ' ') tmp.append('\u001a');
                    else tmp.append((char) (ch - 65));
                    break;
                }
                    if (isLowerOrSpace(ch)) {
                        subMode = 1;
                        tmp.append('\u001b');
                        continue;
                    }
                    {
                        boolean twoCharCode = bytesReverseTable[ch] != -1;
                        if (twoCharCode) {
                            subMode = 2;
                            tmp.append('\u001c');
                            continue;
                        }
                    }
                    tmp.append('\u001d').append((char) (charsReverseTable[ch]));
                    break;
                // Lower sub-mode: space is caught here as 26; an uppercase letter is a
                // one-character shift 27 plus its value without leaving lower; mixed characters
                // latch with 28 and others use the punctuation shift 29.
                case 1:
                    if (isLowerOrSpace(ch)) {
                        if (ch == ' ') tmp.append('\u001a');
                        else tmp.append((char) (ch - 97));
                    } else if (isUpperOrSpace(ch)) {
                        tmp.append('\u001b');
                        tmp.append((char) (ch - 65));
                    } else {
                        boolean twoCharCode = bytesReverseTable[ch] != -1;
                        if (twoCharCode) {
                            subMode = 2;
                            tmp.append('\u001c');
                            continue;
                        }
                        tmp.append('\u001d');
                        tmp.append((char) (charsReverseTable[ch]));
                    }
                    break;
                // Mixed sub-mode covers the digits, the bytesAlphabet symbols and space (26); 28
                // latches to upper and 27 to lower.
                case 2:
                    if (bytesReverseTable[ch] != -1) {
                        tmp.append((char) (bytesReverseTable[ch]));
                        break;
                    }
                    if (isUpperOrSpace(ch)) {
                        subMode = 0;
                        tmp.append('\u001c');
                        continue;
                    }
                    if (isLowerOrSpace(ch)) {
                        subMode = 1;
                        tmp.append('\u001b');
                        continue;
                    }
                    // For punctuation the next character is checked: if it is punctuation too,
                    // latch with 25 and stay there, otherwise shift once with 29. From mixed, ";;"
                    // gives 25, 0, 0, while a lone ";" gives 29, 0.
                    int next = offset + i + 1;
                    if (next < offset + numChars && charsReverseTable[msg.charAt(next)] != -1) {
                        subMode = 3;
                        tmp.append('\u0019');
                        continue;
                    } else {
                        tmp.append('\u001d');
                        tmp.append((char) (charsReverseTable[ch]));
                    }
                    break;
                // Punctuation sub-mode: a character outside charsAlphabet latches back to upper
                // with 29 and is mapped again there.
                default:
                    if (charsReverseTable[ch] == -1) {
                        subMode = 0;
                        tmp.append('\u001d');
                        continue;
                    }
                    tmp.append((char) (charsReverseTable[ch]));
                    break;
            }
            if (++i >= numChars) {
                break;
            }
        }

        //Merge two byte values into one byte
        char c = 0;
        int idx;
        // Values are paired as 30 × high + low into one codeword: "AB" in upper gives 0 and 1, so
        // 0 × 30 + 1 = 1.
        for (idx = 0; idx < tmp.length(); idx++) {
            if ((idx & 1) != 0) { //1 3 5 7 ....
                c = (char) (30 * c + tmp.charAt(idx));
                ret.append(c);
            } else {
                c = tmp.charAt(idx);
            }
        }
        // A lone "A" gives 0 × 30 + 29 = 29.
        if ((idx & 1) != 0) { // odd count: pad the last value
            c = (char) (30 * c + 29);
            ret.append(c);
        }
        // Passing this back as initMode lets the next text run continue without a new latch.
        return subMode;
    }

    /**
     * Space counts as both lower and upper, so the sub-mode tests keep a space in whichever letter
     * sub-mode is current.
     */
    public static boolean isLowerOrSpace(char c) {
        return c == ' ' || c >= 'a' && c <= 'z';
    }

    public static boolean isUpperOrSpace(char c) {
        return c == ' ' || c >= 'A' && c <= 'Z';
    }
}
