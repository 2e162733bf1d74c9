/*
 * Rebuilds a fixed 1158-byte array one byte at a time instead of holding it as a literal.
 * bruteForceKey starts from an all-zero array and solves positions 0 through 1157 in ascending
 * order. For each position it tries a short range of candidate values and keeps the first one for
 * which sha1Prefix of the whole array equals a hard-coded int. Every check hashes all 1158 bytes,
 * so each result depends on the bytes already chosen before it and on the zeros still after it.
 * This makes the order of the loops part of the result. sha1Prefix is stateless: it turns the
 * first four SHA-1 digest bytes into a big-endian signed int, and returns 0 if hashing throws.
 */
package com.faceunity;

import java.security.MessageDigest;

/**
 * Holds no fields, so the two static methods share no state. The only thing carried from one check
 * to the next is the key array that bruteForceKey passes to sha1Prefix.
 */
public class HashSearch {
    /**
     * Rebuilds a 1158-byte array one position at a time: each byte tries the values
     * in its range until the SHA-1 prefix of the whole array matches the expected value.
     * If nothing matches, the last value tried stays.
     */
    public static byte[] bruteForceKey() {
        // Every position starts at zero, and those zeros take part in every check, because
        // sha1Prefix always hashes all 1158 bytes. While position k is tested, positions 0..k-1
        // hold their chosen values and positions k+1..1157 must still be 0. An array that already
        // held other data would change every digest, so no expected value below would be reached.
        byte[] key = new byte[1158];
        // Every loop in this method has the same shape: write the candidate, hash the whole array,
        // stop on a match. All bounds lie between -128 and 128, so the byte cast never wraps.
        // Position 0 tries the 15 values 23..37. With no match the loop runs out and key[0] keeps
        // 37, the last value written.
        for (int i = 23; i < 38; i++) {
            key[0] = (byte) i;
            // At this point the digest covers the candidate at key[0] followed by 1157 zero bytes.
            // The constant is compared as a signed int, which is why half of the expected values
            // are negative: any digest whose first byte is 0x80 or higher gives a negative prefix.
            if (sha1Prefix(key) == -1358628657) {
                // Breaking right after the write leaves the matched value in place. There is no
                // later step that restores or re-checks it.
                break;
            }
        }
        // key[1] tries 19 values, -77..-59, and falls back to -59. This check hashes key[0] as
        // chosen above. If key[0] had fallen back without a match, the array here would differ
        // from the one the constant was taken from, so this position and every later one would
        // very likely miss as well.
        for (int i = -77; i < -58; i++) {
            key[1] = (byte) i;
            // A mismatch at one position spreads to the rest: every later expected value was
            // produced from an array holding the correct earlier bytes.
            if (sha1Prefix(key) == 150011871) {
                break;
            }
        }
        // key[2] tries 19 values, -74..-56. By now two bytes are fixed, and the remaining 1155 are
        // still zero during the check.
        for (int i = -74; i < -55; i++) {
            key[2] = (byte) i;
            if (sha1Prefix(key) == 2125618389) {
                break;
            }
        }
        // key[3] tries 18 values, 108..125. With no match, 125 stays.
        for (int i = 108; i < 126; i++) {
            key[3] = (byte) i;
            if (sha1Prefix(key) == 601202827) {
                break;
            }
        }
        // key[4] tries 25 values, -70..-46, falling back to -46. Each candidate costs one full
        // SHA-1 over 1158 bytes, so wider ranges cost proportionally more time.
        for (int i = -70; i < -45; i++) {
            key[4] = (byte) i;
            if (sha1Prefix(key) == 1637508673) {
                break;
            }
        }
        // key[5] tries 24 values, -38..-15.
        for (int i = -38; i < -14; i++) {
            key[5] = (byte) i;
            if (sha1Prefix(key) == -580074447) {
                break;
            }
        }
        // key[6] tries 11 values, 117..127. An exclusive bound of 128 is the only way to reach
        // 127, the largest byte value, because i is an int and the cast happens only at the store.
        for (int i = 117; i < 128; i++) {
            key[6] = (byte) i;
            if (sha1Prefix(key) == 1958314589) {
                break;
            }
        }
        // key[7] tries 18 values, 83..100.
        for (int i = 83; i < 101; i++) {
            key[7] = (byte) i;
            if (sha1Prefix(key) == 1639216142) {
                break;
            }
        }
        // key[8] tries 24 values, -110..-87.
        for (int i = -110; i < -86; i++) {
            key[8] = (byte) i;
            if (sha1Prefix(key) == -155183514) {
                break;
            }
        }
        // key[9] tries only 5 values, -9..-5. Without a match it ends at -5.
        for (int i = -9; i < -4; i++) {
            key[9] = (byte) i;
            if (sha1Prefix(key) == 94774827) {
                break;
            }
        }
        // key[10] tries 11 values, 4..14.
        for (int i = 4; i < 15; i++) {
            key[10] = (byte) i;
            if (sha1Prefix(key) == 1185586213) {
                break;
            }
        }
        // key[11] has only two candidates, 71 and 72. If 71 misses, 72 is written and tested.
        // Whether or not 72 matches, it is the value that stays.
        for (int i = 71; i < 73; i++) {
            key[11] = (byte) i;
            if (sha1Prefix(key) == -1498067242) {
                break;
            }
        }
        // key[12] tries 18 values, 91..108.
        for (int i = 91; i < 109; i++) {
            key[12] = (byte) i;
            if (sha1Prefix(key) == -209356046) {
                break;
            }
        }
        // key[13] tries 21 values, -96..-76.
        for (int i = -96; i < -75; i++) {
            key[13] = (byte) i;
            if (sha1Prefix(key) == 1254191735) {
                break;
            }
        }
        // key[14] tries 11 values, 115..125.
        for (int i = 115; i < 126; i++) {
            key[14] = (byte) i;
            if (sha1Prefix(key) == 2024256772) {
                break;
            }
        }
        // key[15] tries 15 values, -1..13, so it includes 0. Writing 0 recreates exactly the array
        // hashed when key[14] matched, and that check produced 2024256772. Since this loop expects
        // -495155416, candidate 0 cannot stop the loop here, provided key[14] matched.
        for (int i = -1; i < 14; i++) {
            key[15] = (byte) i;
            if (sha1Prefix(key) == -495155416) {
                break;
            }
        }
        // key[16] tries 21 values, -37..-17.
        for (int i = -37; i < -16; i++) {
            key[16] = (byte) i;
            if (sha1Prefix(key) == 1742105014) {
                break;
            }
        }
        // key[17] tries 8 values, -113..-106.
        for (int i = -113; i < -105; i++) {
            key[17] = (byte) i;
            if (sha1Prefix(key) == 678210155) {
                break;
            }
        }
        // key[18] tries 21 values, -97..-77.
        for (int i = -97; i < -76; i++) {
            key[18] = (byte) i;
            if (sha1Prefix(key) == -424821799) {
                break;
            }
        }
        // key[19] tries 13 values, -106..-94.
        for (int i = -106; i < -93; i++) {
            key[19] = (byte) i;
            if (sha1Prefix(key) == -896445092) {
                break;
            }
        }
        // key[20] tries 13 values, -71..-59.
        for (int i = -71; i < -58; i++) {
            key[20] = (byte) i;
            if (sha1Prefix(key) == -992898528) {
                break;
            }
        }
        // key[21] tries 20 values, 54..73.
        for (int i = 54; i < 74; i++) {
            key[21] = (byte) i;
            if (sha1Prefix(key) == -2073878581) {
                break;
            }
        }
        // key[22] tries 12 values, 48..59.
        for (int i = 48; i < 60; i++) {
            key[22] = (byte) i;
            if (sha1Prefix(key) == 941366331) {
                break;
            }
        }
        // key[23] tries 18 values, -35..-18.
        for (int i = -35; i < -17; i++) {
            key[23] = (byte) i;
            if (sha1Prefix(key) == 1872131657) {
                break;
            }
        }
        // key[24] tries 21 values, -78..-58.
        for (int i = -78; i < -57; i++) {
            key[24] = (byte) i;
            if (sha1Prefix(key) == -1322539988) {
                break;
            }
        }
        // key[25] tries 14 values, 27..40.
        for (int i = 27; i < 41; i++) {
            key[25] = (byte) i;
            if (sha1Prefix(key) == 887855869) {
                break;
            }
        }
        // key[26] tries 15 values, 48..62.
        for (int i = 48; i < 63; i++) {
            key[26] = (byte) i;
            if (sha1Prefix(key) == 1959135231) {
                break;
            }
        }
        // key[27] tries 9 values, -4..4, which includes 0. Candidate 0 reproduces the array from
        // which key[26]'s 1959135231 came. This loop expects -922426056, so 0 is not the stopping
        // value if key[26] matched.
        for (int i = -4; i < 5; i++) {
            key[27] = (byte) i;
            if (sha1Prefix(key) == -922426056) {
                break;
            }
        }
        // key[28] tries 15 values, -32..-18.
        for (int i = -32; i < -17; i++) {
            key[28] = (byte) i;
            if (sha1Prefix(key) == -214916887) {
                break;
            }
        }
        // key[29] tries 6 values, -61..-56.
        for (int i = -61; i < -55; i++) {
            key[29] = (byte) i;
            if (sha1Prefix(key) == 225556604) {
                break;
            }
        }
        // key[30] tries 14 values, 55..68.
        for (int i = 55; i < 69; i++) {
            key[30] = (byte) i;
            if (sha1Prefix(key) == -299309188) {
                break;
            }
        }
        // key[31] tries 19 values, -22..-4.
        for (int i = -22; i < -3; i++) {
            key[31] = (byte) i;
            if (sha1Prefix(key) == -1147658039) {
                break;
            }
        }
        // key[32] tries 17 values, -91..-75.
        for (int i = -91; i < -74; i++) {
            key[32] = (byte) i;
            if (sha1Prefix(key) == 1441555910) {
                break;
            }
        }
        // key[33] tries 23 values, 66..88.
        for (int i = 66; i < 89; i++) {
            key[33] = (byte) i;
            if (sha1Prefix(key) == -1968905449) {
                break;
            }
        }
        // key[34] tries 20 values, -57..-38.
        for (int i = -57; i < -37; i++) {
            key[34] = (byte) i;
            if (sha1Prefix(key) == 1682185487) {
                break;
            }
        }
        // key[35] tries 10 values, 4..13.
        for (int i = 4; i < 14; i++) {
            key[35] = (byte) i;
            if (sha1Prefix(key) == 1708687329) {
                break;
            }
        }
        // key[36] has two candidates, 113 and 114. The second is kept whether it matches or not.
        for (int i = 113; i < 115; i++) {
            key[36] = (byte) i;
            if (sha1Prefix(key) == -576738486) {
                break;
            }
        }
        // key[37] tries 13 values, 23..35.
        for (int i = 23; i < 36; i++) {
            key[37] = (byte) i;
            if (sha1Prefix(key) == -7515735) {
                break;
            }
        }
        // key[38] tries 16 values, -5..10, including 0. If key[37] matched, 0 reproduces its
        // prefix of -7515735, not the 1754461779 expected here, so the loop goes on past 0.
        for (int i = -5; i < 11; i++) {
            key[38] = (byte) i;
            if (sha1Prefix(key) == 1754461779) {
                break;
            }
        }
        // key[39] tries 10 values, -51..-42.
        for (int i = -51; i < -41; i++) {
            key[39] = (byte) i;
            if (sha1Prefix(key) == -1468746695) {
                break;
            }
        }
        // key[40] tries 27 values, -35..-9, one of the wider searches in this stretch.
        for (int i = -35; i < -8; i++) {
            key[40] = (byte) i;
            if (sha1Prefix(key) == 1214206357) {
                break;
            }
        }
        // key[41] tries 6 values, -6..-1. The exclusive upper bound 0 keeps 0 out, so a miss
        // leaves -1 rather than the zero the position started with.
        for (int i = -6; i < 0; i++) {
            key[41] = (byte) i;
            if (sha1Prefix(key) == -978328016) {
                break;
            }
        }
        // key[42] tries 7 values, 79..85.
        for (int i = 79; i < 86; i++) {
            key[42] = (byte) i;
            if (sha1Prefix(key) == 898767138) {
                break;
            }
        }
        // key[43] tries 8 values, -128..-121. The loop starts at the smallest byte value, so the
        // first cast store is -128 unchanged.
        for (int i = -128; i < -120; i++) {
            key[43] = (byte) i;
            if (sha1Prefix(key) == 920567640) {
                break;
            }
        }
        // key[44] tries 21 values, -99..-79.
        for (int i = -99; i < -78; i++) {
            key[44] = (byte) i;
            if (sha1Prefix(key) == 1934565900) {
                break;
            }
        }
        // key[45] tries 22 values, 102..123.
        for (int i = 102; i < 124; i++) {
            key[45] = (byte) i;
            if (sha1Prefix(key) == -85894081) {
                break;
            }
        }
        for (int i = -54; i < -32; i++) {
            key[46] = (byte) i;
            if (sha1Prefix(key) == -240829910) {
                break;
            }
        }
        // key[47] tries 14 values, 20..33.
        for (int i = 20; i < 34; i++) {
            key[47] = (byte) i;
            if (sha1Prefix(key) == -1917749228) {
                break;
            }
        }
        for (int i = -56; i < -46; i++) {
            key[48] = (byte) i;
            if (sha1Prefix(key) == 709008110) {
                break;
            }
        }
        // key[49] tries 10 values, 1..10. Starting at 1 skips 0, so the position's initial zero is
        // never one of the values tested here.
        for (int i = 1; i < 11; i++) {
            key[49] = (byte) i;
            if (sha1Prefix(key) == 1998249816) {
                break;
            }
        }
        // key[50] tries 6 values, 112..117.
        for (int i = 112; i < 118; i++) {
            key[50] = (byte) i;
            if (sha1Prefix(key) == 970845185) {
                break;
            }
        }
        for (int i = 98; i < 109; i++) {
            key[51] = (byte) i;
            if (sha1Prefix(key) == 212392393) {
                break;
            }
        }
        // key[52] tries 9 values, -69..-61.
        for (int i = -69; i < -60; i++) {
            key[52] = (byte) i;
            if (sha1Prefix(key) == -1907291957) {
                break;
            }
        }
        for (int i = 74; i < 92; i++) {
            key[53] = (byte) i;
            if (sha1Prefix(key) == -972479457) {
                break;
            }
        }
        // key[54] tries 17 values, -31..-15.
        for (int i = -31; i < -14; i++) {
            key[54] = (byte) i;
            if (sha1Prefix(key) == 576823935) {
                break;
            }
        }
        // key[55] tries 9 values, 0..8, and 0 is tested first. The first hash therefore repeats
        // the array that matched at key[54]. That array gave 576823935, not the 313555175 expected
        // here, so the search moves on to 1 and beyond.
        for (int i = 0; i < 9; i++) {
            key[55] = (byte) i;
            if (sha1Prefix(key) == 313555175) {
                break;
            }
        }
        for (int i = 20; i < 38; i++) {
            key[56] = (byte) i;
            if (sha1Prefix(key) == -1146058650) {
                break;
            }
        }
        // key[57] tries 9 values, -128..-120.
        for (int i = -128; i < -119; i++) {
            key[57] = (byte) i;
            if (sha1Prefix(key) == 1248389777) {
                break;
            }
        }
        for (int i = 49; i < 61; i++) {
            key[58] = (byte) i;
            if (sha1Prefix(key) == -335756394) {
                break;
            }
        }
        for (int i = -88; i < -75; i++) {
            key[59] = (byte) i;
            if (sha1Prefix(key) == -1674425000) {
                break;
            }
        }
        // key[60] tries 20 values, 27..46.
        for (int i = 27; i < 47; i++) {
            key[60] = (byte) i;
            if (sha1Prefix(key) == 1231176298) {
                break;
            }
        }
        // key[61] tries 17 values, -42..-26.
        for (int i = -42; i < -25; i++) {
            key[61] = (byte) i;
            if (sha1Prefix(key) == 1837136045) {
                break;
            }
        }
        // key[62] tries 8 values, 6..13.
        for (int i = 6; i < 14; i++) {
            key[62] = (byte) i;
            if (sha1Prefix(key) == 936378196) {
                break;
            }
        }
        // key[63] tries 16 values, 112..127. The bound 128 lets the last candidate be 127.
        for (int i = 112; i < 128; i++) {
            key[63] = (byte) i;
            if (sha1Prefix(key) == -1612679621) {
                break;
            }
        }
        for (int i = -71; i < -48; i++) {
            key[64] = (byte) i;
            if (sha1Prefix(key) == -1406924660) {
                break;
            }
        }
        // key[65] tries 26 values, -25..0, so 0 is the last candidate. A run with no match leaves
        // 0, the same value the position held before the loop. Afterwards a match on 0 and a
        // complete miss cannot be told apart from the array alone.
        for (int i = -25; i < 1; i++) {
            key[65] = (byte) i;
            if (sha1Prefix(key) == -1601577605) {
                break;
            }
        }
        // key[66] tries 21 values, 107..127.
        for (int i = 107; i < 128; i++) {
            key[66] = (byte) i;
            if (sha1Prefix(key) == 792835455) {
                break;
            }
        }
        for (int i = 76; i < 89; i++) {
            key[67] = (byte) i;
            if (sha1Prefix(key) == -798521907) {
                break;
            }
        }
        for (int i = 28; i < 44; i++) {
            key[68] = (byte) i;
            if (sha1Prefix(key) == -310884795) {
                break;
            }
        }
        // key[69] tries 16 values, -10..5, including 0. With key[68] matched, 0 would repeat
        // -310884795 instead of the -929312684 expected, so 0 does not end this loop.
        for (int i = -10; i < 6; i++) {
            key[69] = (byte) i;
            if (sha1Prefix(key) == -929312684) {
                break;
            }
        }
        // key[70] tries 16 values, 73..88.
        for (int i = 73; i < 89; i++) {
            key[70] = (byte) i;
            if (sha1Prefix(key) == -1504788452) {
                break;
            }
        }
        // key[71] tries 7 values, 38..44.
        for (int i = 38; i < 45; i++) {
            key[71] = (byte) i;
            if (sha1Prefix(key) == -649645483) {
                break;
            }
        }
        // key[72] tries 26 values, 75..100.
        for (int i = 75; i < 101; i++) {
            key[72] = (byte) i;
            if (sha1Prefix(key) == 1822398359) {
                break;
            }
        }
        for (int i = 102; i < 122; i++) {
            key[73] = (byte) i;
            if (sha1Prefix(key) == 1413042175) {
                break;
            }
        }
        for (int i = -128; i < -101; i++) {
            key[74] = (byte) i;
            if (sha1Prefix(key) == -197913195) {
                break;
            }
        }
        for (int i = -73; i < -57; i++) {
            key[75] = (byte) i;
            if (sha1Prefix(key) == -256601229) {
                break;
            }
        }
        for (int i = -42; i < -34; i++) {
            key[76] = (byte) i;
            if (sha1Prefix(key) == -1534299570) {
                break;
            }
        }
        // key[77] tries 11 values, 117..127.
        for (int i = 117; i < 128; i++) {
            key[77] = (byte) i;
            if (sha1Prefix(key) == 731789525) {
                break;
            }
        }
        for (int i = 34; i < 51; i++) {
            key[78] = (byte) i;
            if (sha1Prefix(key) == -1143185211) {
                break;
            }
        }
        for (int i = -27; i < -10; i++) {
            key[79] = (byte) i;
            if (sha1Prefix(key) == 827641870) {
                break;
            }
        }
        // key[80] tries 27 values, -49..-23.
        for (int i = -49; i < -22; i++) {
            key[80] = (byte) i;
            if (sha1Prefix(key) == 780366888) {
                break;
            }
        }
        for (int i = 27; i < 38; i++) {
            key[81] = (byte) i;
            if (sha1Prefix(key) == 956726212) {
                break;
            }
        }
        for (int i = -113; i < -99; i++) {
            key[82] = (byte) i;
            if (sha1Prefix(key) == -2022927251) {
                break;
            }
        }
        // key[83] tries 16 values, -28..-13.
        for (int i = -28; i < -12; i++) {
            key[83] = (byte) i;
            if (sha1Prefix(key) == -2044991082) {
                break;
            }
        }
        for (int i = -92; i < -71; i++) {
            key[84] = (byte) i;
            if (sha1Prefix(key) == 134290337) {
                break;
            }
        }
        // key[85] tries 8 values, -3..4. The fourth candidate is 0, which recreates key[84]'s
        // matched array and its prefix of 134290337. That differs from the -170920869 expected
        // here.
        for (int i = -3; i < 5; i++) {
            key[85] = (byte) i;
            if (sha1Prefix(key) == -170920869) {
                break;
            }
        }
        for (int i = -34; i < -16; i++) {
            key[86] = (byte) i;
            if (sha1Prefix(key) == -1254335670) {
                break;
            }
        }
        // key[87] tries 13 values, -128..-116.
        for (int i = -128; i < -115; i++) {
            key[87] = (byte) i;
            if (sha1Prefix(key) == -1984526056) {
                break;
            }
        }
        // key[88] tries 24 values, -114..-91.
        for (int i = -114; i < -90; i++) {
            key[88] = (byte) i;
            if (sha1Prefix(key) == -1370041261) {
                break;
            }
        }
        for (int i = -59; i < -44; i++) {
            key[89] = (byte) i;
            if (sha1Prefix(key) == 726413309) {
                break;
            }
        }
        // key[90] tries 6 values, -54..-49.
        for (int i = -54; i < -48; i++) {
            key[90] = (byte) i;
            if (sha1Prefix(key) == -1367820493) {
                break;
            }
        }
        // key[91] tries only 3 values: -68, -67 and -66.
        for (int i = -68; i < -65; i++) {
            key[91] = (byte) i;
            if (sha1Prefix(key) == 1206923793) {
                break;
            }
        }
        for (int i = 75; i < 95; i++) {
            key[92] = (byte) i;
            if (sha1Prefix(key) == -862036098) {
                break;
            }
        }
        for (int i = 45; i < 64; i++) {
            key[93] = (byte) i;
            if (sha1Prefix(key) == 154033847) {
                break;
            }
        }
        for (int i = 51; i < 67; i++) {
            key[94] = (byte) i;
            if (sha1Prefix(key) == 213358449) {
                break;
            }
        }
        // key[95] tries 20 values, 30..49.
        for (int i = 30; i < 50; i++) {
            key[95] = (byte) i;
            if (sha1Prefix(key) == 885294017) {
                break;
            }
        }
        for (int i = 26; i < 48; i++) {
            key[96] = (byte) i;
            if (sha1Prefix(key) == -939104078) {
                break;
            }
        }
        // key[97] tries 27 values, -32..-6.
        for (int i = -32; i < -5; i++) {
            key[97] = (byte) i;
            if (sha1Prefix(key) == -374093691) {
                break;
            }
        }
        // key[98] tries 30 values, -57..-28. At 30 full digests per miss, a failed search here
        // costs twice as much as a typical 15-value loop.
        for (int i = -57; i < -27; i++) {
            key[98] = (byte) i;
            if (sha1Prefix(key) == 1076854937) {
                break;
            }
        }
        for (int i = 35; i < 45; i++) {
            key[99] = (byte) i;
            if (sha1Prefix(key) == -184965729) {
                break;
            }
        }
        // key[100] tries 6 values, -57..-52. During this check positions 0..99 hold their chosen
        // values, and the 1057 bytes after position 100 are still zero.
        for (int i = -57; i < -51; i++) {
            key[100] = (byte) i;
            if (sha1Prefix(key) == -1694400219) {
                break;
            }
        }
        for (int i = 91; i < 108; i++) {
            key[101] = (byte) i;
            if (sha1Prefix(key) == 64370136) {
                break;
            }
        }
        for (int i = -107; i < -92; i++) {
            key[102] = (byte) i;
            if (sha1Prefix(key) == 1960158338) {
                break;
            }
        }
        for (int i = -102; i < -87; i++) {
            key[103] = (byte) i;
            if (sha1Prefix(key) == -117892337) {
                break;
            }
        }
        for (int i = 92; i < 103; i++) {
            key[104] = (byte) i;
            if (sha1Prefix(key) == 1729316629) {
                break;
            }
        }
        // key[105] tries 28 values, 56..83.
        for (int i = 56; i < 84; i++) {
            key[105] = (byte) i;
            if (sha1Prefix(key) == -504283332) {
                break;
            }
        }
        for (int i = 91; i < 99; i++) {
            key[106] = (byte) i;
            if (sha1Prefix(key) == 2078184928) {
                break;
            }
        }
        for (int i = -45; i < -33; i++) {
            key[107] = (byte) i;
            if (sha1Prefix(key) == 2126091036) {
                break;
            }
        }
        // key[108] tries 5 values, -22..-18.
        for (int i = -22; i < -17; i++) {
            key[108] = (byte) i;
            if (sha1Prefix(key) == 2031820001) {
                break;
            }
        }
        for (int i = 41; i < 58; i++) {
            key[109] = (byte) i;
            if (sha1Prefix(key) == -1380811246) {
                break;
            }
        }
        for (int i = 5; i < 24; i++) {
            key[110] = (byte) i;
            if (sha1Prefix(key) == -390484479) {
                break;
            }
        }
        // key[111] tries 26 values, 7..32.
        for (int i = 7; i < 33; i++) {
            key[111] = (byte) i;
            if (sha1Prefix(key) == -815683668) {
                break;
            }
        }
        for (int i = -21; i < -7; i++) {
            key[112] = (byte) i;
            if (sha1Prefix(key) == 913629853) {
                break;
            }
        }
        for (int i = -50; i < -32; i++) {
            key[113] = (byte) i;
            if (sha1Prefix(key) == -2108408343) {
                break;
            }
        }
        for (int i = -65; i < -49; i++) {
            key[114] = (byte) i;
            if (sha1Prefix(key) == 1945540408) {
                break;
            }
        }
        // key[115] tries 18 values, -18..-1. The upper bound 0 excludes 0, so a miss leaves -1.
        for (int i = -18; i < 0; i++) {
            key[115] = (byte) i;
            if (sha1Prefix(key) == 1211420364) {
                break;
            }
        }
        // key[116] tries 5 values, -37..-33.
        for (int i = -37; i < -32; i++) {
            key[116] = (byte) i;
            if (sha1Prefix(key) == 1321754800) {
                break;
            }
        }
        for (int i = -54; i < -41; i++) {
            key[117] = (byte) i;
            if (sha1Prefix(key) == -796677015) {
                break;
            }
        }
        for (int i = 47; i < 63; i++) {
            key[118] = (byte) i;
            if (sha1Prefix(key) == -1580268213) {
                break;
            }
        }
        // key[119] tries 6 values, -33..-28.
        for (int i = -33; i < -27; i++) {
            key[119] = (byte) i;
            if (sha1Prefix(key) == 1386836164) {
                break;
            }
        }
        for (int i = 64; i < 88; i++) {
            key[120] = (byte) i;
            if (sha1Prefix(key) == 2135829767) {
                break;
            }
        }
        for (int i = -128; i < -123; i++) {
            key[121] = (byte) i;
            if (sha1Prefix(key) == -635418176) {
                break;
            }
        }
        for (int i = 107; i < 125; i++) {
            key[122] = (byte) i;
            if (sha1Prefix(key) == 1794709719) {
                break;
            }
        }
        // key[123] tries 26 values, 102..127.
        for (int i = 102; i < 128; i++) {
            key[123] = (byte) i;
            if (sha1Prefix(key) == -1106962074) {
                break;
            }
        }
        for (int i = -77; i < -54; i++) {
            key[124] = (byte) i;
            if (sha1Prefix(key) == 1787290465) {
                break;
            }
        }
        // key[125] tries 5 values, -82..-78.
        for (int i = -82; i < -77; i++) {
            key[125] = (byte) i;
            if (sha1Prefix(key) == -1661101938) {
                break;
            }
        }
        for (int i = 106; i < 117; i++) {
            key[126] = (byte) i;
            if (sha1Prefix(key) == -66508872) {
                break;
            }
        }
        for (int i = -115; i < -96; i++) {
            key[127] = (byte) i;
            if (sha1Prefix(key) == -1529745974) {
                break;
            }
        }
        // key[128] tries 26 values, 56..81.
        for (int i = 56; i < 82; i++) {
            key[128] = (byte) i;
            if (sha1Prefix(key) == 103543278) {
                break;
            }
        }
        for (int i = 37; i < 48; i++) {
            key[129] = (byte) i;
            if (sha1Prefix(key) == -715413980) {
                break;
            }
        }
        for (int i = -47; i < -37; i++) {
            key[130] = (byte) i;
            if (sha1Prefix(key) == -292605369) {
                break;
            }
        }
        // key[131] tries 7 values, 121..127.
        for (int i = 121; i < 128; i++) {
            key[131] = (byte) i;
            if (sha1Prefix(key) == -107804946) {
                break;
            }
        }
        for (int i = 43; i < 56; i++) {
            key[132] = (byte) i;
            if (sha1Prefix(key) == 1684550759) {
                break;
            }
        }
        // key[133] tries 4 values, -6..-3.
        for (int i = -6; i < -2; i++) {
            key[133] = (byte) i;
            if (sha1Prefix(key) == -759640338) {
                break;
            }
        }
        for (int i = -17; i < -11; i++) {
            key[134] = (byte) i;
            if (sha1Prefix(key) == 442170830) {
                break;
            }
        }
        for (int i = 113; i < 123; i++) {
            key[135] = (byte) i;
            if (sha1Prefix(key) == -1724056015) {
                break;
            }
        }
        for (int i = -87; i < -61; i++) {
            key[136] = (byte) i;
            if (sha1Prefix(key) == 1131830303) {
                break;
            }
        }
        // key[137] tries 30 values, -48..-19.
        for (int i = -48; i < -18; i++) {
            key[137] = (byte) i;
            if (sha1Prefix(key) == 1577814030) {
                break;
            }
        }
        for (int i = -91; i < -61; i++) {
            key[138] = (byte) i;
            if (sha1Prefix(key) == -401809673) {
                break;
            }
        }
        for (int i = -58; i < -51; i++) {
            key[139] = (byte) i;
            if (sha1Prefix(key) == -145741756) {
                break;
            }
        }
        // key[140] tries 10 values, 118..127.
        for (int i = 118; i < 128; i++) {
            key[140] = (byte) i;
            if (sha1Prefix(key) == -1787180805) {
                break;
            }
        }
        // key[141] tries 26 values, 29..54.
        for (int i = 29; i < 55; i++) {
            key[141] = (byte) i;
            if (sha1Prefix(key) == 118455117) {
                break;
            }
        }
        for (int i = 81; i < 94; i++) {
            key[142] = (byte) i;
            if (sha1Prefix(key) == 856435228) {
                break;
            }
        }
        // key[143] tries 3 values: -47, -46 and -45.
        for (int i = -47; i < -44; i++) {
            key[143] = (byte) i;
            if (sha1Prefix(key) == -1184210038) {
                break;
            }
        }
        for (int i = 49; i < 62; i++) {
            key[144] = (byte) i;
            if (sha1Prefix(key) == -635056227) {
                break;
            }
        }
        for (int i = 34; i < 50; i++) {
            key[145] = (byte) i;
            if (sha1Prefix(key) == -163995085) {
                break;
            }
        }
        for (int i = -26; i < -12; i++) {
            key[146] = (byte) i;
            if (sha1Prefix(key) == 1731380548) {
                break;
            }
        }
        for (int i = -65; i < -49; i++) {
            key[147] = (byte) i;
            if (sha1Prefix(key) == -1250069924) {
                break;
            }
        }
        for (int i = -65; i < -49; i++) {
            key[148] = (byte) i;
            if (sha1Prefix(key) == 919994043) {
                break;
            }
        }
        for (int i = 56; i < 68; i++) {
            key[149] = (byte) i;
            if (sha1Prefix(key) == 2144262193) {
                break;
            }
        }
        // key[150] tries 19 values, -125..-107.
        for (int i = -125; i < -106; i++) {
            key[150] = (byte) i;
            if (sha1Prefix(key) == -685387999) {
                break;
            }
        }
        for (int i = -121; i < -113; i++) {
            key[151] = (byte) i;
            if (sha1Prefix(key) == 1302035221) {
                break;
            }
        }
        // key[152] tries 21 values, -21..-1. The upper bound 0 means 0 itself is never written
        // here.
        for (int i = -21; i < 0; i++) {
            key[152] = (byte) i;
            if (sha1Prefix(key) == -1671377830) {
                break;
            }
        }
        for (int i = -35; i < -21; i++) {
            key[153] = (byte) i;
            if (sha1Prefix(key) == -171647375) {
                break;
            }
        }
        // key[154] tries 28 values, 19..46.
        for (int i = 19; i < 47; i++) {
            key[154] = (byte) i;
            if (sha1Prefix(key) == 1205945435) {
                break;
            }
        }
        // key[155] tries 13 values, -8..4, including 0. With key[154] matched, 0 yields
        // 1205945435, not the 1722785651 expected here.
        for (int i = -8; i < 5; i++) {
            key[155] = (byte) i;
            if (sha1Prefix(key) == 1722785651) {
                break;
            }
        }
        for (int i = -99; i < -88; i++) {
            key[156] = (byte) i;
            if (sha1Prefix(key) == 1576287215) {
                break;
            }
        }
        // key[157] tries 8 values, 100..107.
        for (int i = 100; i < 108; i++) {
            key[157] = (byte) i;
            if (sha1Prefix(key) == 133946672) {
                break;
            }
        }
        for (int i = -128; i < -119; i++) {
            key[158] = (byte) i;
            if (sha1Prefix(key) == -535039500) {
                break;
            }
        }
        for (int i = -80; i < -60; i++) {
            key[159] = (byte) i;
            if (sha1Prefix(key) == -2134780099) {
                break;
            }
        }
        for (int i = -102; i < -79; i++) {
            key[160] = (byte) i;
            if (sha1Prefix(key) == 1611024577) {
                break;
            }
        }
        for (int i = 1; i < 13; i++) {
            key[161] = (byte) i;
            if (sha1Prefix(key) == 1353670737) {
                break;
            }
        }
        // key[162] tries 6 values, 48..53.
        for (int i = 48; i < 54; i++) {
            key[162] = (byte) i;
            if (sha1Prefix(key) == 11815846) {
                break;
            }
        }
        for (int i = 53; i < 75; i++) {
            key[163] = (byte) i;
            if (sha1Prefix(key) == -823341308) {
                break;
            }
        }
        for (int i = 28; i < 52; i++) {
            key[164] = (byte) i;
            if (sha1Prefix(key) == 62194335) {
                break;
            }
        }
        // key[165] tries 8 values, -104..-97.
        for (int i = -104; i < -96; i++) {
            key[165] = (byte) i;
            if (sha1Prefix(key) == 442160774) {
                break;
            }
        }
        // key[166] tries 31 values, -95..-65, the widest range so far. A full miss costs 31
        // digests of 1158 bytes.
        for (int i = -95; i < -64; i++) {
            key[166] = (byte) i;
            if (sha1Prefix(key) == -1568113077) {
                break;
            }
        }
        for (int i = -78; i < -57; i++) {
            key[167] = (byte) i;
            if (sha1Prefix(key) == 1670431331) {
                break;
            }
        }
        // key[168] tries 11 values, -128..-118.
        for (int i = -128; i < -117; i++) {
            key[168] = (byte) i;
            if (sha1Prefix(key) == 1591678196) {
                break;
            }
        }
        for (int i = 18; i < 28; i++) {
            key[169] = (byte) i;
            if (sha1Prefix(key) == 139089000) {
                break;
            }
        }
        for (int i = -64; i < -42; i++) {
            key[170] = (byte) i;
            if (sha1Prefix(key) == -1513151491) {
                break;
            }
        }
        // key[171] tries 10 values, -115..-106.
        for (int i = -115; i < -105; i++) {
            key[171] = (byte) i;
            if (sha1Prefix(key) == -146050048) {
                break;
            }
        }
        for (int i = 39; i < 51; i++) {
            key[172] = (byte) i;
            if (sha1Prefix(key) == 1327195692) {
                break;
            }
        }
        for (int i = -16; i < -4; i++) {
            key[173] = (byte) i;
            if (sha1Prefix(key) == -564292373) {
                break;
            }
        }
        for (int i = 63; i < 78; i++) {
            key[174] = (byte) i;
            if (sha1Prefix(key) == -847205909) {
                break;
            }
        }
        // key[175] tries 15 values, 32..46.
        for (int i = 32; i < 47; i++) {
            key[175] = (byte) i;
            if (sha1Prefix(key) == -383886651) {
                break;
            }
        }
        for (int i = -99; i < -80; i++) {
            key[176] = (byte) i;
            if (sha1Prefix(key) == -2121414809) {
                break;
            }
        }
        // key[177] tries 19 values, 0..18, starting with 0. That first test repeats the array for
        // which key[176] matched -2121414809, so it cannot meet the 96589333 expected here.
        for (int i = 0; i < 19; i++) {
            key[177] = (byte) i;
            if (sha1Prefix(key) == 96589333) {
                break;
            }
        }
        for (int i = 58; i < 70; i++) {
            key[178] = (byte) i;
            if (sha1Prefix(key) == 1137738919) {
                break;
            }
        }
        // key[179] tries 11 values, 117..127.
        for (int i = 117; i < 128; i++) {
            key[179] = (byte) i;
            if (sha1Prefix(key) == -755565880) {
                break;
            }
        }
        for (int i = 9; i < 27; i++) {
            key[180] = (byte) i;
            if (sha1Prefix(key) == 1985152359) {
                break;
            }
        }
        for (int i = -115; i < -97; i++) {
            key[181] = (byte) i;
            if (sha1Prefix(key) == -1982771198) {
                break;
            }
        }
        // key[182] tries 4 values, -30..-27.
        for (int i = -30; i < -26; i++) {
            key[182] = (byte) i;
            if (sha1Prefix(key) == -1175822337) {
                break;
            }
        }
        // key[183] tries 5 values, 73..77.
        for (int i = 73; i < 78; i++) {
            key[183] = (byte) i;
            if (sha1Prefix(key) == -1934312345) {
                break;
            }
        }
        for (int i = 31; i < 43; i++) {
            key[184] = (byte) i;
            if (sha1Prefix(key) == 834697620) {
                break;
            }
        }
        for (int i = -108; i < -95; i++) {
            key[185] = (byte) i;
            if (sha1Prefix(key) == 1635345989) {
                break;
            }
        }
        for (int i = 23; i < 44; i++) {
            key[186] = (byte) i;
            if (sha1Prefix(key) == 1101529652) {
                break;
            }
        }
        for (int i = 14; i < 25; i++) {
            key[187] = (byte) i;
            if (sha1Prefix(key) == 1671315803) {
                break;
            }
        }
        // key[188] tries 24 values, 53..76.
        for (int i = 53; i < 77; i++) {
            key[188] = (byte) i;
            if (sha1Prefix(key) == 719970536) {
                break;
            }
        }
        for (int i = 21; i < 38; i++) {
            key[189] = (byte) i;
            if (sha1Prefix(key) == 1813500887) {
                break;
            }
        }
        for (int i = 56; i < 76; i++) {
            key[190] = (byte) i;
            if (sha1Prefix(key) == -1609708650) {
                break;
            }
        }
        for (int i = -54; i < -42; i++) {
            key[191] = (byte) i;
            if (sha1Prefix(key) == 1866977823) {
                break;
            }
        }
        // key[192] tries 14 values, -10..3, including 0. If key[191] matched, 0 reproduces
        // 1866977823 rather than the -858229076 sought.
        for (int i = -10; i < 4; i++) {
            key[192] = (byte) i;
            if (sha1Prefix(key) == -858229076) {
                break;
            }
        }
        for (int i = -57; i < -39; i++) {
            key[193] = (byte) i;
            if (sha1Prefix(key) == -1500104829) {
                break;
            }
        }
        for (int i = -76; i < -60; i++) {
            key[194] = (byte) i;
            if (sha1Prefix(key) == 746669880) {
                break;
            }
        }
        // key[195] tries 29 values, -66..-38.
        for (int i = -66; i < -37; i++) {
            key[195] = (byte) i;
            if (sha1Prefix(key) == -583861268) {
                break;
            }
        }
        // key[196] tries 25 values, 31..55.
        for (int i = 31; i < 56; i++) {
            key[196] = (byte) i;
            if (sha1Prefix(key) == -2147201712) {
                break;
            }
        }
        for (int i = -55; i < -46; i++) {
            key[197] = (byte) i;
            if (sha1Prefix(key) == 407708674) {
                break;
            }
        }
        // key[198] tries 17 values, -14..2, with 0 in the middle of the sweep. Values below 0 are
        // all tested before 0 is.
        for (int i = -14; i < 3; i++) {
            key[198] = (byte) i;
            if (sha1Prefix(key) == 463321110) {
                break;
            }
        }
        // key[199] tries 26 values, -24..1. 0 is the second-to-last candidate and 1 is the
        // fallback.
        for (int i = -24; i < 2; i++) {
            key[199] = (byte) i;
            if (sha1Prefix(key) == -1952448942) {
                break;
            }
        }
        for (int i = 81; i < 98; i++) {
            key[200] = (byte) i;
            if (sha1Prefix(key) == -2052903390) {
                break;
            }
        }
        for (int i = -84; i < -57; i++) {
            key[201] = (byte) i;
            if (sha1Prefix(key) == 1179393564) {
                break;
            }
        }
        for (int i = 103; i < 122; i++) {
            key[202] = (byte) i;
            if (sha1Prefix(key) == 1806197476) {
                break;
            }
        }
        for (int i = -42; i < -25; i++) {
            key[203] = (byte) i;
            if (sha1Prefix(key) == 978477315) {
                break;
            }
        }
        for (int i = 74; i < 89; i++) {
            key[204] = (byte) i;
            if (sha1Prefix(key) == -1791355162) {
                break;
            }
        }
        // key[205] tries 10 values, 55..64.
        for (int i = 55; i < 65; i++) {
            key[205] = (byte) i;
            if (sha1Prefix(key) == 301705279) {
                break;
            }
        }
        for (int i = -34; i < -21; i++) {
            key[206] = (byte) i;
            if (sha1Prefix(key) == 1759696631) {
                break;
            }
        }
        for (int i = -41; i < -28; i++) {
            key[207] = (byte) i;
            if (sha1Prefix(key) == 1883115466) {
                break;
            }
        }
        // key[208] tries 12 values, 116..127.
        for (int i = 116; i < 128; i++) {
            key[208] = (byte) i;
            if (sha1Prefix(key) == -1326008889) {
                break;
            }
        }
        // key[209] tries 13 values, -5..7.
        for (int i = -5; i < 8; i++) {
            key[209] = (byte) i;
            if (sha1Prefix(key) == -1733636942) {
                break;
            }
        }
        for (int i = 54; i < 77; i++) {
            key[210] = (byte) i;
            if (sha1Prefix(key) == -871684064) {
                break;
            }
        }
        for (int i = -13; i < 0; i++) {
            key[211] = (byte) i;
            if (sha1Prefix(key) == 837936488) {
                break;
            }
        }
        // key[212] tries 26 values, -25..0. As with key[65], the final candidate is 0, so a miss
        // leaves the byte at its starting zero.
        for (int i = -25; i < 1; i++) {
            key[212] = (byte) i;
            if (sha1Prefix(key) == -698452810) {
                break;
            }
        }
        // key[213] tries 6 values, 94..99.
        for (int i = 94; i < 100; i++) {
            key[213] = (byte) i;
            if (sha1Prefix(key) == -1481398027) {
                break;
            }
        }
        for (int i = -30; i < -11; i++) {
            key[214] = (byte) i;
            if (sha1Prefix(key) == -1517211960) {
                break;
            }
        }
        for (int i = 49; i < 64; i++) {
            key[215] = (byte) i;
            if (sha1Prefix(key) == 1273940788) {
                break;
            }
        }
        for (int i = -65; i < -40; i++) {
            key[216] = (byte) i;
            if (sha1Prefix(key) == 1387399978) {
                break;
            }
        }
        // key[217] tries 10 values, -128..-119.
        for (int i = -128; i < -118; i++) {
            key[217] = (byte) i;
            if (sha1Prefix(key) == -137098064) {
                break;
            }
        }
        for (int i = 97; i < 110; i++) {
            key[218] = (byte) i;
            if (sha1Prefix(key) == -1871690340) {
                break;
            }
        }
        // key[219] tries 27 values, -16..10.
        for (int i = -16; i < 11; i++) {
            key[219] = (byte) i;
            if (sha1Prefix(key) == 1011492946) {
                break;
            }
        }
        for (int i = 106; i < 128; i++) {
            key[220] = (byte) i;
            if (sha1Prefix(key) == -1288244512) {
                break;
            }
        }
        for (int i = 89; i < 106; i++) {
            key[221] = (byte) i;
            if (sha1Prefix(key) == -748094880) {
                break;
            }
        }
        for (int i = -52; i < -33; i++) {
            key[222] = (byte) i;
            if (sha1Prefix(key) == -387388703) {
                break;
            }
        }
        // key[223] tries 28 values, 97..124.
        for (int i = 97; i < 125; i++) {
            key[223] = (byte) i;
            if (sha1Prefix(key) == 1032354867) {
                break;
            }
        }
        for (int i = 103; i < 122; i++) {
            key[224] = (byte) i;
            if (sha1Prefix(key) == 1827022671) {
                break;
            }
        }
        for (int i = -125; i < -105; i++) {
            key[225] = (byte) i;
            if (sha1Prefix(key) == 1352955481) {
                break;
            }
        }
        for (int i = -84; i < -65; i++) {
            key[226] = (byte) i;
            if (sha1Prefix(key) == 419807685) {
                break;
            }
        }
        for (int i = 4; i < 26; i++) {
            key[227] = (byte) i;
            if (sha1Prefix(key) == 1881070909) {
                break;
            }
        }
        for (int i = 94; i < 103; i++) {
            key[228] = (byte) i;
            if (sha1Prefix(key) == 1880664331) {
                break;
            }
        }
        // key[229] tries 6 values, 64..69.
        for (int i = 64; i < 70; i++) {
            key[229] = (byte) i;
            if (sha1Prefix(key) == -688667051) {
                break;
            }
        }
        for (int i = 66; i < 90; i++) {
            key[230] = (byte) i;
            if (sha1Prefix(key) == -735493232) {
                break;
            }
        }
        for (int i = 35; i < 55; i++) {
            key[231] = (byte) i;
            if (sha1Prefix(key) == 1483529403) {
                break;
            }
        }
        // key[232] has two candidates, -18 and -17. -17 stays if -18 misses.
        for (int i = -18; i < -16; i++) {
            key[232] = (byte) i;
            if (sha1Prefix(key) == -501200002) {
                break;
            }
        }
        // key[233] tries 3 values: 11, 12 and 13.
        for (int i = 11; i < 14; i++) {
            key[233] = (byte) i;
            if (sha1Prefix(key) == 71767808) {
                break;
            }
        }
        for (int i = -77; i < -65; i++) {
            key[234] = (byte) i;
            if (sha1Prefix(key) == 1705580166) {
                break;
            }
        }
        for (int i = -113; i < -92; i++) {
            key[235] = (byte) i;
            if (sha1Prefix(key) == 2126418739) {
                break;
            }
        }
        for (int i = 35; i < 59; i++) {
            key[236] = (byte) i;
            if (sha1Prefix(key) == -342194691) {
                break;
            }
        }
        // key[237] tries 28 values, 26..53.
        for (int i = 26; i < 54; i++) {
            key[237] = (byte) i;
            if (sha1Prefix(key) == -1463255063) {
                break;
            }
        }
        // key[238] tries 8 values, -126..-119.
        for (int i = -126; i < -118; i++) {
            key[238] = (byte) i;
            if (sha1Prefix(key) == -1319941903) {
                break;
            }
        }
        for (int i = 118; i < 125; i++) {
            key[239] = (byte) i;
            if (sha1Prefix(key) == -277185989) {
                break;
            }
        }
        for (int i = -38; i < -27; i++) {
            key[240] = (byte) i;
            if (sha1Prefix(key) == -1425426218) {
                break;
            }
        }
        for (int i = 113; i < 123; i++) {
            key[241] = (byte) i;
            if (sha1Prefix(key) == -581998582) {
                break;
            }
        }
        for (int i = 109; i < 126; i++) {
            key[242] = (byte) i;
            if (sha1Prefix(key) == -171243528) {
                break;
            }
        }
        // key[243] tries 7 values, 16..22.
        for (int i = 16; i < 23; i++) {
            key[243] = (byte) i;
            if (sha1Prefix(key) == 559851773) {
                break;
            }
        }
        for (int i = -88; i < -74; i++) {
            key[244] = (byte) i;
            if (sha1Prefix(key) == 1754145065) {
                break;
            }
        }
        for (int i = -121; i < -97; i++) {
            key[245] = (byte) i;
            if (sha1Prefix(key) == 948553730) {
                break;
            }
        }
        for (int i = 10; i < 21; i++) {
            key[246] = (byte) i;
            if (sha1Prefix(key) == -1197536605) {
                break;
            }
        }
        for (int i = -49; i < -29; i++) {
            key[247] = (byte) i;
            if (sha1Prefix(key) == -1123486632) {
                break;
            }
        }
        for (int i = -116; i < -104; i++) {
            key[248] = (byte) i;
            if (sha1Prefix(key) == 1163445576) {
                break;
            }
        }
        for (int i = 2; i < 16; i++) {
            key[249] = (byte) i;
            if (sha1Prefix(key) == -283429303) {
                break;
            }
        }
        // key[250] tries 19 values, 31..49.
        for (int i = 31; i < 50; i++) {
            key[250] = (byte) i;
            if (sha1Prefix(key) == -1659545726) {
                break;
            }
        }
        for (int i = -116; i < -95; i++) {
            key[251] = (byte) i;
            if (sha1Prefix(key) == 1792006438) {
                break;
            }
        }
        // key[252] tries 5 values, 1..5.
        for (int i = 1; i < 6; i++) {
            key[252] = (byte) i;
            if (sha1Prefix(key) == -1901457192) {
                break;
            }
        }
        for (int i = -45; i < -18; i++) {
            key[253] = (byte) i;
            if (sha1Prefix(key) == 1617334676) {
                break;
            }
        }
        // key[254] tries 3 values, 64..66.
        for (int i = 64; i < 67; i++) {
            key[254] = (byte) i;
            if (sha1Prefix(key) == -579322381) {
                break;
            }
        }
        for (int i = -54; i < -43; i++) {
            key[255] = (byte) i;
            if (sha1Prefix(key) == 506262059) {
                break;
            }
        }
        for (int i = -78; i < -59; i++) {
            key[256] = (byte) i;
            if (sha1Prefix(key) == -475764595) {
                break;
            }
        }
        // key[257] tries 6 values, -41..-36.
        for (int i = -41; i < -35; i++) {
            key[257] = (byte) i;
            if (sha1Prefix(key) == -1194863755) {
                break;
            }
        }
        for (int i = -74; i < -59; i++) {
            key[258] = (byte) i;
            if (sha1Prefix(key) == 1567357443) {
                break;
            }
        }
        // key[259] tries 6 values, -111..-106, looking for -32404550. The next loop expects the
        // same constant, for the reason given there.
        for (int i = -111; i < -105; i++) {
            key[259] = (byte) i;
            if (sha1Prefix(key) == -32404550) {
                break;
            }
        }
        // key[260] tries 10 values, -5..4, and expects the same -32404550 as key[259]. Writing 0
        // recreates exactly the array that produced -32404550 at key[259], so if key[259] matched,
        // 0 meets this check. The loop still stops earlier if one of -5..-1 matches first.
        for (int i = -5; i < 5; i++) {
            key[260] = (byte) i;
            if (sha1Prefix(key) == -32404550) {
                break;
            }
        }
        // key[261] tries 14 values, -7..6, including 0. 0 here would repeat the array behind
        // key[260]'s check, whose constant -32404550 differs from the -819071777 expected now.
        for (int i = -7; i < 7; i++) {
            key[261] = (byte) i;
            if (sha1Prefix(key) == -819071777) {
                break;
            }
        }
        // key[262] tries 13 values, -127..-115. It starts one above the byte minimum, so -128 is
        // not tried.
        for (int i = -127; i < -114; i++) {
            key[262] = (byte) i;
            if (sha1Prefix(key) == -1221926192) {
                break;
            }
        }
        for (int i = 1; i < 20; i++) {
            key[263] = (byte) i;
            if (sha1Prefix(key) == -105203300) {
                break;
            }
        }
        for (int i = 67; i < 79; i++) {
            key[264] = (byte) i;
            if (sha1Prefix(key) == 1887975884) {
                break;
            }
        }
        for (int i = 6; i < 21; i++) {
            key[265] = (byte) i;
            if (sha1Prefix(key) == 958462092) {
                break;
            }
        }
        for (int i = 10; i < 29; i++) {
            key[266] = (byte) i;
            if (sha1Prefix(key) == 835100532) {
                break;
            }
        }
        // key[267] tries 4 values, -66..-63.
        for (int i = -66; i < -62; i++) {
            key[267] = (byte) i;
            if (sha1Prefix(key) == -488146537) {
                break;
            }
        }
        // key[268] tries 2 values, -128 and -127, the two lowest a byte can hold.
        for (int i = -128; i < -126; i++) {
            key[268] = (byte) i;
            if (sha1Prefix(key) == 975116175) {
                break;
            }
        }
        for (int i = 102; i < 115; i++) {
            key[269] = (byte) i;
            if (sha1Prefix(key) == -1482470387) {
                break;
            }
        }
        for (int i = 24; i < 41; i++) {
            key[270] = (byte) i;
            if (sha1Prefix(key) == -921499580) {
                break;
            }
        }
        // key[271] tries 23 values, -2..20.
        for (int i = -2; i < 21; i++) {
            key[271] = (byte) i;
            if (sha1Prefix(key) == 2132049418) {
                break;
            }
        }
        for (int i = 105; i < 125; i++) {
            key[272] = (byte) i;
            if (sha1Prefix(key) == 688444873) {
                break;
            }
        }
        for (int i = -17; i < -12; i++) {
            key[273] = (byte) i;
            if (sha1Prefix(key) == 733339192) {
                break;
            }
        }
        // key[274] tries 3 values, 63..65.
        for (int i = 63; i < 66; i++) {
            key[274] = (byte) i;
            if (sha1Prefix(key) == 371565019) {
                break;
            }
        }
        // key[275] tries 7 values, 121..127.
        for (int i = 121; i < 128; i++) {
            key[275] = (byte) i;
            if (sha1Prefix(key) == -2113121485) {
                break;
            }
        }
        for (int i = -23; i < 0; i++) {
            key[276] = (byte) i;
            if (sha1Prefix(key) == -838207011) {
                break;
            }
        }
        for (int i = -51; i < -31; i++) {
            key[277] = (byte) i;
            if (sha1Prefix(key) == -28157081) {
                break;
            }
        }
        for (int i = -5; i < 20; i++) {
            key[278] = (byte) i;
            if (sha1Prefix(key) == -324859933) {
                break;
            }
        }
        // key[279] tries 6 values, 122..127.
        for (int i = 122; i < 128; i++) {
            key[279] = (byte) i;
            if (sha1Prefix(key) == -727928195) {
                break;
            }
        }
        for (int i = -62; i < -50; i++) {
            key[280] = (byte) i;
            if (sha1Prefix(key) == -1715895776) {
                break;
            }
        }
        // key[281] tries 22 values, -128..-107.
        for (int i = -128; i < -106; i++) {
            key[281] = (byte) i;
            if (sha1Prefix(key) == -557483798) {
                break;
            }
        }
        for (int i = -83; i < -62; i++) {
            key[282] = (byte) i;
            if (sha1Prefix(key) == -979713083) {
                break;
            }
        }
        for (int i = 101; i < 119; i++) {
            key[283] = (byte) i;
            if (sha1Prefix(key) == 311737151) {
                break;
            }
        }
        for (int i = -73; i < -65; i++) {
            key[284] = (byte) i;
            if (sha1Prefix(key) == -18908881) {
                break;
            }
        }
        for (int i = 52; i < 64; i++) {
            key[285] = (byte) i;
            if (sha1Prefix(key) == -1917268494) {
                break;
            }
        }
        for (int i = 59; i < 83; i++) {
            key[286] = (byte) i;
            if (sha1Prefix(key) == -1473098132) {
                break;
            }
        }
        for (int i = 78; i < 96; i++) {
            key[287] = (byte) i;
            if (sha1Prefix(key) == -1646905509) {
                break;
            }
        }
        // key[288] tries 3 values, -68..-66.
        for (int i = -68; i < -65; i++) {
            key[288] = (byte) i;
            if (sha1Prefix(key) == -642825419) {
                break;
            }
        }
        for (int i = -40; i < -23; i++) {
            key[289] = (byte) i;
            if (sha1Prefix(key) == -1607918119) {
                break;
            }
        }
        for (int i = 58; i < 84; i++) {
            key[290] = (byte) i;
            if (sha1Prefix(key) == -2093930291) {
                break;
            }
        }
        // key[291] tries 6 values, 24..29.
        for (int i = 24; i < 30; i++) {
            key[291] = (byte) i;
            if (sha1Prefix(key) == -1178455151) {
                break;
            }
        }
        for (int i = 110; i < 128; i++) {
            key[292] = (byte) i;
            if (sha1Prefix(key) == -586998744) {
                break;
            }
        }
        for (int i = -85; i < -63; i++) {
            key[293] = (byte) i;
            if (sha1Prefix(key) == 330485042) {
                break;
            }
        }
        // key[294] tries 30 values, 22..51.
        for (int i = 22; i < 52; i++) {
            key[294] = (byte) i;
            if (sha1Prefix(key) == -1793573204) {
                break;
            }
        }
        for (int i = -1; i < 14; i++) {
            key[295] = (byte) i;
            if (sha1Prefix(key) == 1640317832) {
                break;
            }
        }
        // key[296] tries 4 values, -105..-102.
        for (int i = -105; i < -101; i++) {
            key[296] = (byte) i;
            if (sha1Prefix(key) == -1319198985) {
                break;
            }
        }
        for (int i = 24; i < 33; i++) {
            key[297] = (byte) i;
            if (sha1Prefix(key) == -1118644936) {
                break;
            }
        }
        for (int i = -47; i < -31; i++) {
            key[298] = (byte) i;
            if (sha1Prefix(key) == -1681847166) {
                break;
            }
        }
        // key[299] has a single candidate, -37. The body runs once, so -37 stays whether or not
        // the prefix matches. The break only skips a loop test that would fail anyway.
        for (int i = -37; i < -36; i++) {
            key[299] = (byte) i;
            // For this one-value loop the comparison no longer decides the byte. A miss here still
            // leaves every later check working on an array that differs from the intended one.
            if (sha1Prefix(key) == 211280299) {
                break;
            }
        }
        // key[300] tries 18 values, -86..-69. Positions 0..299 are fixed at this point, and 857
        // trailing bytes are still zero during the check.
        for (int i = -86; i < -68; i++) {
            key[300] = (byte) i;
            if (sha1Prefix(key) == 652707930) {
                break;
            }
        }
        for (int i = 89; i < 110; i++) {
            key[301] = (byte) i;
            if (sha1Prefix(key) == -1851498410) {
                break;
            }
        }
        for (int i = 12; i < 30; i++) {
            key[302] = (byte) i;
            if (sha1Prefix(key) == -1710571997) {
                break;
            }
        }
        for (int i = -38; i < -14; i++) {
            key[303] = (byte) i;
            if (sha1Prefix(key) == 2013301930) {
                break;
            }
        }
        for (int i = 34; i < 48; i++) {
            key[304] = (byte) i;
            if (sha1Prefix(key) == -128270519) {
                break;
            }
        }
        // key[305] tries 7 values, -114..-108.
        for (int i = -114; i < -107; i++) {
            key[305] = (byte) i;
            if (sha1Prefix(key) == -1842902812) {
                break;
            }
        }
        for (int i = -109; i < -98; i++) {
            key[306] = (byte) i;
            if (sha1Prefix(key) == -1436494384) {
                break;
            }
        }
        for (int i = 38; i < 56; i++) {
            key[307] = (byte) i;
            if (sha1Prefix(key) == 1017938479) {
                break;
            }
        }
        for (int i = 101; i < 122; i++) {
            key[308] = (byte) i;
            if (sha1Prefix(key) == 1714329966) {
                break;
            }
        }
        for (int i = -77; i < -56; i++) {
            key[309] = (byte) i;
            if (sha1Prefix(key) == 459561429) {
                break;
            }
        }
        for (int i = 63; i < 79; i++) {
            key[310] = (byte) i;
            if (sha1Prefix(key) == -1188469065) {
                break;
            }
        }
        for (int i = -12; i < 6; i++) {
            key[311] = (byte) i;
            if (sha1Prefix(key) == 1944485683) {
                break;
            }
        }
        for (int i = -104; i < -82; i++) {
            key[312] = (byte) i;
            if (sha1Prefix(key) == -745249699) {
                break;
            }
        }
        for (int i = -49; i < -34; i++) {
            key[313] = (byte) i;
            if (sha1Prefix(key) == 85998552) {
                break;
            }
        }
        // key[314] tries 26 values, -19..6.
        for (int i = -19; i < 7; i++) {
            key[314] = (byte) i;
            if (sha1Prefix(key) == 2074433678) {
                break;
            }
        }
        for (int i = 29; i < 45; i++) {
            key[315] = (byte) i;
            if (sha1Prefix(key) == -202063425) {
                break;
            }
        }
        for (int i = -118; i < -98; i++) {
            key[316] = (byte) i;
            if (sha1Prefix(key) == 1688180993) {
                break;
            }
        }
        // key[317] tries 7 values, 19..25.
        for (int i = 19; i < 26; i++) {
            key[317] = (byte) i;
            if (sha1Prefix(key) == -64536316) {
                break;
            }
        }
        // key[318] tries 14 values, -128..-115.
        for (int i = -128; i < -114; i++) {
            key[318] = (byte) i;
            if (sha1Prefix(key) == -968075741) {
                break;
            }
        }
        for (int i = -24; i < -3; i++) {
            key[319] = (byte) i;
            if (sha1Prefix(key) == -2074060992) {
                break;
            }
        }
        for (int i = -13; i < 4; i++) {
            key[320] = (byte) i;
            if (sha1Prefix(key) == 1830555506) {
                break;
            }
        }
        for (int i = -74; i < -60; i++) {
            key[321] = (byte) i;
            if (sha1Prefix(key) == 505977534) {
                break;
            }
        }
        // key[322] tries 8 values, 36..43.
        for (int i = 36; i < 44; i++) {
            key[322] = (byte) i;
            if (sha1Prefix(key) == 1958652343) {
                break;
            }
        }
        for (int i = 92; i < 110; i++) {
            key[323] = (byte) i;
            if (sha1Prefix(key) == -440772900) {
                break;
            }
        }
        for (int i = 91; i < 101; i++) {
            key[324] = (byte) i;
            if (sha1Prefix(key) == -1243872517) {
                break;
            }
        }
        for (int i = -64; i < -46; i++) {
            key[325] = (byte) i;
            if (sha1Prefix(key) == -1897720796) {
                break;
            }
        }
        for (int i = 6; i < 18; i++) {
            key[326] = (byte) i;
            if (sha1Prefix(key) == -808810371) {
                break;
            }
        }
        for (int i = 35; i < 53; i++) {
            key[327] = (byte) i;
            if (sha1Prefix(key) == -164977320) {
                break;
            }
        }
        for (int i = 59; i < 69; i++) {
            key[328] = (byte) i;
            if (sha1Prefix(key) == -695314673) {
                break;
            }
        }
        for (int i = 78; i < 97; i++) {
            key[329] = (byte) i;
            if (sha1Prefix(key) == -1084936546) {
                break;
            }
        }
        for (int i = -107; i < -94; i++) {
            key[330] = (byte) i;
            if (sha1Prefix(key) == 686865490) {
                break;
            }
        }
        for (int i = -60; i < -44; i++) {
            key[331] = (byte) i;
            if (sha1Prefix(key) == 152017389) {
                break;
            }
        }
        for (int i = -79; i < -61; i++) {
            key[332] = (byte) i;
            if (sha1Prefix(key) == -1754693327) {
                break;
            }
        }
        for (int i = 54; i < 70; i++) {
            key[333] = (byte) i;
            if (sha1Prefix(key) == -1337237320) {
                break;
            }
        }
        for (int i = 5; i < 25; i++) {
            key[334] = (byte) i;
            if (sha1Prefix(key) == 1234352964) {
                break;
            }
        }
        for (int i = 2; i < 20; i++) {
            key[335] = (byte) i;
            if (sha1Prefix(key) == 1727781049) {
                break;
            }
        }
        for (int i = -55; i < -37; i++) {
            key[336] = (byte) i;
            if (sha1Prefix(key) == -1020585576) {
                break;
            }
        }
        for (int i = 51; i < 67; i++) {
            key[337] = (byte) i;
            if (sha1Prefix(key) == 1241352627) {
                break;
            }
        }
        // key[338] tries 8 values, -52..-45.
        for (int i = -52; i < -44; i++) {
            key[338] = (byte) i;
            if (sha1Prefix(key) == -106179566) {
                break;
            }
        }
        for (int i = -115; i < -106; i++) {
            key[339] = (byte) i;
            if (sha1Prefix(key) == -1204589915) {
                break;
            }
        }
        // key[340] tries 4 values, -78..-75.
        for (int i = -78; i < -74; i++) {
            key[340] = (byte) i;
            if (sha1Prefix(key) == 971295545) {
                break;
            }
        }
        for (int i = 1; i < 24; i++) {
            key[341] = (byte) i;
            if (sha1Prefix(key) == -624293175) {
                break;
            }
        }
        for (int i = -52; i < -43; i++) {
            key[342] = (byte) i;
            if (sha1Prefix(key) == -1013844197) {
                break;
            }
        }
        for (int i = 46; i < 63; i++) {
            key[343] = (byte) i;
            if (sha1Prefix(key) == 1036174629) {
                break;
            }
        }
        // key[344] tries 6 values, -109..-104.
        for (int i = -109; i < -103; i++) {
            key[344] = (byte) i;
            if (sha1Prefix(key) == 1362524760) {
                break;
            }
        }
        for (int i = -92; i < -71; i++) {
            key[345] = (byte) i;
            if (sha1Prefix(key) == -896869152) {
                break;
            }
        }
        for (int i = -23; i < -11; i++) {
            key[346] = (byte) i;
            if (sha1Prefix(key) == 1094662120) {
                break;
            }
        }
        for (int i = 103; i < 117; i++) {
            key[347] = (byte) i;
            if (sha1Prefix(key) == -996991372) {
                break;
            }
        }
        for (int i = -12; i < 5; i++) {
            key[348] = (byte) i;
            if (sha1Prefix(key) == 484465929) {
                break;
            }
        }
        for (int i = -108; i < -82; i++) {
            key[349] = (byte) i;
            if (sha1Prefix(key) == 1412009958) {
                break;
            }
        }
        for (int i = 72; i < 95; i++) {
            key[350] = (byte) i;
            if (sha1Prefix(key) == -1392976291) {
                break;
            }
        }
        for (int i = 80; i < 94; i++) {
            key[351] = (byte) i;
            if (sha1Prefix(key) == 1678754778) {
                break;
            }
        }
        for (int i = 60; i < 77; i++) {
            key[352] = (byte) i;
            if (sha1Prefix(key) == -2087089173) {
                break;
            }
        }
        for (int i = 25; i < 38; i++) {
            key[353] = (byte) i;
            if (sha1Prefix(key) == 1660244473) {
                break;
            }
        }
        for (int i = 50; i < 70; i++) {
            key[354] = (byte) i;
            if (sha1Prefix(key) == -546430093) {
                break;
            }
        }
        for (int i = 45; i < 65; i++) {
            key[355] = (byte) i;
            if (sha1Prefix(key) == 716639735) {
                break;
            }
        }
        for (int i = -27; i < -4; i++) {
            key[356] = (byte) i;
            if (sha1Prefix(key) == 372714944) {
                break;
            }
        }
        for (int i = 43; i < 67; i++) {
            key[357] = (byte) i;
            if (sha1Prefix(key) == 1438913073) {
                break;
            }
        }
        for (int i = -98; i < -73; i++) {
            key[358] = (byte) i;
            if (sha1Prefix(key) == -1329479841) {
                break;
            }
        }
        for (int i = -47; i < -36; i++) {
            key[359] = (byte) i;
            if (sha1Prefix(key) == 1084827581) {
                break;
            }
        }
        for (int i = 99; i < 126; i++) {
            key[360] = (byte) i;
            if (sha1Prefix(key) == -750784978) {
                break;
            }
        }
        for (int i = -67; i < -53; i++) {
            key[361] = (byte) i;
            if (sha1Prefix(key) == -635563708) {
                break;
            }
        }
        for (int i = -35; i < -21; i++) {
            key[362] = (byte) i;
            if (sha1Prefix(key) == 1826149079) {
                break;
            }
        }
        // key[363] tries 6 values, 88..93.
        for (int i = 88; i < 94; i++) {
            key[363] = (byte) i;
            if (sha1Prefix(key) == -1323797295) {
                break;
            }
        }
        for (int i = -84; i < -58; i++) {
            key[364] = (byte) i;
            if (sha1Prefix(key) == 1052610078) {
                break;
            }
        }
        for (int i = -113; i < -91; i++) {
            key[365] = (byte) i;
            if (sha1Prefix(key) == 479009611) {
                break;
            }
        }
        for (int i = 110; i < 127; i++) {
            key[366] = (byte) i;
            if (sha1Prefix(key) == -485621857) {
                break;
            }
        }
        for (int i = 72; i < 88; i++) {
            key[367] = (byte) i;
            if (sha1Prefix(key) == -1284257070) {
                break;
            }
        }
        // key[368] tries 6 values, -59..-54.
        for (int i = -59; i < -53; i++) {
            key[368] = (byte) i;
            if (sha1Prefix(key) == -767333101) {
                break;
            }
        }
        // key[369] tries 27 values, 101..127.
        for (int i = 101; i < 128; i++) {
            key[369] = (byte) i;
            if (sha1Prefix(key) == 679537959) {
                break;
            }
        }
        for (int i = -69; i < -58; i++) {
            key[370] = (byte) i;
            if (sha1Prefix(key) == -939316739) {
                break;
            }
        }
        for (int i = -28; i < -4; i++) {
            key[371] = (byte) i;
            if (sha1Prefix(key) == -1500842620) {
                break;
            }
        }
        for (int i = 104; i < 118; i++) {
            key[372] = (byte) i;
            if (sha1Prefix(key) == -390265346) {
                break;
            }
        }
        for (int i = -108; i < -88; i++) {
            key[373] = (byte) i;
            if (sha1Prefix(key) == -1972223378) {
                break;
            }
        }
        // key[374] tries 8 values, -48..-41.
        for (int i = -48; i < -40; i++) {
            key[374] = (byte) i;
            if (sha1Prefix(key) == 1659561681) {
                break;
            }
        }
        for (int i = -54; i < -34; i++) {
            key[375] = (byte) i;
            if (sha1Prefix(key) == 402228163) {
                break;
            }
        }
        for (int i = 43; i < 53; i++) {
            key[376] = (byte) i;
            if (sha1Prefix(key) == -124760645) {
                break;
            }
        }
        // key[377] tries 8 values, -116..-109.
        for (int i = -116; i < -108; i++) {
            key[377] = (byte) i;
            if (sha1Prefix(key) == 1730772631) {
                break;
            }
        }
        for (int i = 87; i < 99; i++) {
            key[378] = (byte) i;
            if (sha1Prefix(key) == -1198626561) {
                break;
            }
        }
        for (int i = 98; i < 106; i++) {
            key[379] = (byte) i;
            if (sha1Prefix(key) == 2049841991) {
                break;
            }
        }
        for (int i = 60; i < 72; i++) {
            key[380] = (byte) i;
            if (sha1Prefix(key) == -651928436) {
                break;
            }
        }
        for (int i = 100; i < 119; i++) {
            key[381] = (byte) i;
            if (sha1Prefix(key) == -801440912) {
                break;
            }
        }
        for (int i = 10; i < 32; i++) {
            key[382] = (byte) i;
            if (sha1Prefix(key) == -1616181206) {
                break;
            }
        }
        for (int i = -121; i < -107; i++) {
            key[383] = (byte) i;
            if (sha1Prefix(key) == 164486984) {
                break;
            }
        }
        // key[384] tries 5 values, 81..85.
        for (int i = 81; i < 86; i++) {
            key[384] = (byte) i;
            if (sha1Prefix(key) == -1888488659) {
                break;
            }
        }
        for (int i = -5; i < 22; i++) {
            key[385] = (byte) i;
            if (sha1Prefix(key) == 1343622462) {
                break;
            }
        }
        // key[386] tries 18 values, -128..-111.
        for (int i = -128; i < -110; i++) {
            key[386] = (byte) i;
            if (sha1Prefix(key) == -1861755014) {
                break;
            }
        }
        for (int i = -16; i < 8; i++) {
            key[387] = (byte) i;
            if (sha1Prefix(key) == 1711034602) {
                break;
            }
        }
        // key[388] tries 14 values, 114..127.
        for (int i = 114; i < 128; i++) {
            key[388] = (byte) i;
            if (sha1Prefix(key) == 135376430) {
                break;
            }
        }
        for (int i = -53; i < -33; i++) {
            key[389] = (byte) i;
            if (sha1Prefix(key) == -334142025) {
                break;
            }
        }
        for (int i = 97; i < 111; i++) {
            key[390] = (byte) i;
            if (sha1Prefix(key) == -273778807) {
                break;
            }
        }
        for (int i = 101; i < 127; i++) {
            key[391] = (byte) i;
            if (sha1Prefix(key) == -1248959672) {
                break;
            }
        }
        // key[392] tries 25 values, 103..127.
        for (int i = 103; i < 128; i++) {
            key[392] = (byte) i;
            if (sha1Prefix(key) == -1112709479) {
                break;
            }
        }
        for (int i = -69; i < -50; i++) {
            key[393] = (byte) i;
            if (sha1Prefix(key) == -155845047) {
                break;
            }
        }
        for (int i = -123; i < -100; i++) {
            key[394] = (byte) i;
            if (sha1Prefix(key) == 1628779446) {
                break;
            }
        }
        for (int i = -108; i < -91; i++) {
            key[395] = (byte) i;
            if (sha1Prefix(key) == -1103815601) {
                break;
            }
        }
        for (int i = 42; i < 62; i++) {
            key[396] = (byte) i;
            if (sha1Prefix(key) == -830023223) {
                break;
            }
        }
        for (int i = -7; i < 9; i++) {
            key[397] = (byte) i;
            if (sha1Prefix(key) == -1555456885) {
                break;
            }
        }
        // key[398] tries 24 values, 104..127.
        for (int i = 104; i < 128; i++) {
            key[398] = (byte) i;
            if (sha1Prefix(key) == 24223231) {
                break;
            }
        }
        for (int i = 52; i < 68; i++) {
            key[399] = (byte) i;
            if (sha1Prefix(key) == 1605835319) {
                break;
            }
        }
        for (int i = 70; i < 93; i++) {
            key[400] = (byte) i;
            if (sha1Prefix(key) == 1625112749) {
                break;
            }
        }
        // key[401] tries 8 values, -124..-117.
        for (int i = -124; i < -116; i++) {
            key[401] = (byte) i;
            if (sha1Prefix(key) == -1563449024) {
                break;
            }
        }
        for (int i = 69; i < 95; i++) {
            key[402] = (byte) i;
            if (sha1Prefix(key) == 1832675919) {
                break;
            }
        }
        for (int i = -42; i < -29; i++) {
            key[403] = (byte) i;
            if (sha1Prefix(key) == 1982290684) {
                break;
            }
        }
        for (int i = -83; i < -56; i++) {
            key[404] = (byte) i;
            if (sha1Prefix(key) == 985716655) {
                break;
            }
        }
        // key[405] tries 6 values, -39..-34.
        for (int i = -39; i < -33; i++) {
            key[405] = (byte) i;
            if (sha1Prefix(key) == -1980494587) {
                break;
            }
        }
        for (int i = -122; i < -106; i++) {
            key[406] = (byte) i;
            if (sha1Prefix(key) == -694159317) {
                break;
            }
        }
        for (int i = -44; i < -17; i++) {
            key[407] = (byte) i;
            if (sha1Prefix(key) == 1006868312) {
                break;
            }
        }
        for (int i = -95; i < -85; i++) {
            key[408] = (byte) i;
            if (sha1Prefix(key) == -2062888994) {
                break;
            }
        }
        for (int i = 10; i < 29; i++) {
            key[409] = (byte) i;
            if (sha1Prefix(key) == 824564519) {
                break;
            }
        }
        for (int i = 82; i < 98; i++) {
            key[410] = (byte) i;
            if (sha1Prefix(key) == -1329055767) {
                break;
            }
        }
        // key[411] tries 8 values, 74..81.
        for (int i = 74; i < 82; i++) {
            key[411] = (byte) i;
            if (sha1Prefix(key) == 1415096769) {
                break;
            }
        }
        for (int i = -84; i < -62; i++) {
            key[412] = (byte) i;
            if (sha1Prefix(key) == -1741864708) {
                break;
            }
        }
        for (int i = 74; i < 98; i++) {
            key[413] = (byte) i;
            if (sha1Prefix(key) == 526724544) {
                break;
            }
        }
        // key[414] tries 9 values, -5..3, including 0. If key[413] matched, 0 reproduces
        // 526724544, not the 1230200674 expected here.
        for (int i = -5; i < 4; i++) {
            key[414] = (byte) i;
            if (sha1Prefix(key) == 1230200674) {
                break;
            }
        }
        for (int i = 72; i < 82; i++) {
            key[415] = (byte) i;
            if (sha1Prefix(key) == 1162526780) {
                break;
            }
        }
        for (int i = -117; i < -105; i++) {
            key[416] = (byte) i;
            if (sha1Prefix(key) == -1963408248) {
                break;
            }
        }
        // key[417] tries 24 values, 104..127.
        for (int i = 104; i < 128; i++) {
            key[417] = (byte) i;
            if (sha1Prefix(key) == 1845620758) {
                break;
            }
        }
        for (int i = -41; i < -12; i++) {
            key[418] = (byte) i;
            if (sha1Prefix(key) == -989456661) {
                break;
            }
        }
        for (int i = -62; i < -50; i++) {
            key[419] = (byte) i;
            if (sha1Prefix(key) == 2099016882) {
                break;
            }
        }
        for (int i = 10; i < 24; i++) {
            key[420] = (byte) i;
            if (sha1Prefix(key) == 1616571809) {
                break;
            }
        }
        for (int i = 65; i < 85; i++) {
            key[421] = (byte) i;
            if (sha1Prefix(key) == 1211123624) {
                break;
            }
        }
        for (int i = 45; i < 68; i++) {
            key[422] = (byte) i;
            if (sha1Prefix(key) == -824757887) {
                break;
            }
        }
        // key[423] tries 6 values, -110..-105.
        for (int i = -110; i < -104; i++) {
            key[423] = (byte) i;
            if (sha1Prefix(key) == -700866270) {
                break;
            }
        }
        for (int i = 56; i < 79; i++) {
            key[424] = (byte) i;
            if (sha1Prefix(key) == -1097674732) {
                break;
            }
        }
        for (int i = -111; i < -95; i++) {
            key[425] = (byte) i;
            if (sha1Prefix(key) == -133956823) {
                break;
            }
        }
        for (int i = 26; i < 37; i++) {
            key[426] = (byte) i;
            if (sha1Prefix(key) == 1556644977) {
                break;
            }
        }
        for (int i = -124; i < -110; i++) {
            key[427] = (byte) i;
            if (sha1Prefix(key) == -448810849) {
                break;
            }
        }
        for (int i = 19; i < 33; i++) {
            key[428] = (byte) i;
            if (sha1Prefix(key) == -895095530) {
                break;
            }
        }
        for (int i = -52; i < -38; i++) {
            key[429] = (byte) i;
            if (sha1Prefix(key) == -1813771351) {
                break;
            }
        }
        for (int i = 12; i < 34; i++) {
            key[430] = (byte) i;
            if (sha1Prefix(key) == 615422857) {
                break;
            }
        }
        for (int i = -99; i < -76; i++) {
            key[431] = (byte) i;
            if (sha1Prefix(key) == 632666688) {
                break;
            }
        }
        for (int i = -105; i < -81; i++) {
            key[432] = (byte) i;
            if (sha1Prefix(key) == -1235811813) {
                break;
            }
        }
        for (int i = -100; i < -85; i++) {
            key[433] = (byte) i;
            if (sha1Prefix(key) == 484168271) {
                break;
            }
        }
        for (int i = -73; i < -55; i++) {
            key[434] = (byte) i;
            if (sha1Prefix(key) == 1931022491) {
                break;
            }
        }
        // key[435] tries 9 values, 119..127.
        for (int i = 119; i < 128; i++) {
            key[435] = (byte) i;
            if (sha1Prefix(key) == -1970229736) {
                break;
            }
        }
        for (int i = -25; i < -10; i++) {
            key[436] = (byte) i;
            if (sha1Prefix(key) == 1285557426) {
                break;
            }
        }
        for (int i = 14; i < 28; i++) {
            key[437] = (byte) i;
            if (sha1Prefix(key) == 752920229) {
                break;
            }
        }
        for (int i = 41; i < 50; i++) {
            key[438] = (byte) i;
            if (sha1Prefix(key) == -205862422) {
                break;
            }
        }
        for (int i = 100; i < 125; i++) {
            key[439] = (byte) i;
            if (sha1Prefix(key) == 1617490858) {
                break;
            }
        }
        // key[440] tries 3 values, 13..15.
        for (int i = 13; i < 16; i++) {
            key[440] = (byte) i;
            if (sha1Prefix(key) == 1087661347) {
                break;
            }
        }
        for (int i = -35; i < -17; i++) {
            key[441] = (byte) i;
            if (sha1Prefix(key) == -1914184163) {
                break;
            }
        }
        for (int i = -103; i < -85; i++) {
            key[442] = (byte) i;
            if (sha1Prefix(key) == -149228431) {
                break;
            }
        }
        for (int i = 23; i < 32; i++) {
            key[443] = (byte) i;
            if (sha1Prefix(key) == 709572000) {
                break;
            }
        }
        for (int i = -103; i < -90; i++) {
            key[444] = (byte) i;
            if (sha1Prefix(key) == 693543630) {
                break;
            }
        }
        for (int i = 110; i < 120; i++) {
            key[445] = (byte) i;
            if (sha1Prefix(key) == -79913770) {
                break;
            }
        }
        // key[446] tries 7 values, 55..61.
        for (int i = 55; i < 62; i++) {
            key[446] = (byte) i;
            if (sha1Prefix(key) == -260379670) {
                break;
            }
        }
        for (int i = 48; i < 68; i++) {
            key[447] = (byte) i;
            if (sha1Prefix(key) == 693753270) {
                break;
            }
        }
        for (int i = -61; i < -37; i++) {
            key[448] = (byte) i;
            if (sha1Prefix(key) == -352922415) {
                break;
            }
        }
        for (int i = 75; i < 97; i++) {
            key[449] = (byte) i;
            if (sha1Prefix(key) == 734462970) {
                break;
            }
        }
        for (int i = -15; i < 5; i++) {
            key[450] = (byte) i;
            if (sha1Prefix(key) == -646639591) {
                break;
            }
        }
        for (int i = -112; i < -95; i++) {
            key[451] = (byte) i;
            if (sha1Prefix(key) == 1560276580) {
                break;
            }
        }
        for (int i = -103; i < -92; i++) {
            key[452] = (byte) i;
            if (sha1Prefix(key) == -1731521893) {
                break;
            }
        }
        // key[453] tries 4 values, 109..112.
        for (int i = 109; i < 113; i++) {
            key[453] = (byte) i;
            if (sha1Prefix(key) == 2040613884) {
                break;
            }
        }
        for (int i = -116; i < -104; i++) {
            key[454] = (byte) i;
            if (sha1Prefix(key) == 968833531) {
                break;
            }
        }
        for (int i = -37; i < -24; i++) {
            key[455] = (byte) i;
            if (sha1Prefix(key) == -40839742) {
                break;
            }
        }
        for (int i = 97; i < 113; i++) {
            key[456] = (byte) i;
            if (sha1Prefix(key) == -1996372897) {
                break;
            }
        }
        for (int i = -7; i < 14; i++) {
            key[457] = (byte) i;
            if (sha1Prefix(key) == 808739958) {
                break;
            }
        }
        // key[458] tries 5 values, -34..-30.
        for (int i = -34; i < -29; i++) {
            key[458] = (byte) i;
            if (sha1Prefix(key) == -716453863) {
                break;
            }
        }
        for (int i = -67; i < -50; i++) {
            key[459] = (byte) i;
            if (sha1Prefix(key) == 1238668142) {
                break;
            }
        }
        for (int i = 82; i < 107; i++) {
            key[460] = (byte) i;
            if (sha1Prefix(key) == 858540697) {
                break;
            }
        }
        for (int i = 13; i < 25; i++) {
            key[461] = (byte) i;
            if (sha1Prefix(key) == 1577557927) {
                break;
            }
        }
        // key[462] tries 9 values, 1..9.
        for (int i = 1; i < 10; i++) {
            key[462] = (byte) i;
            if (sha1Prefix(key) == -1978713046) {
                break;
            }
        }
        for (int i = 69; i < 84; i++) {
            key[463] = (byte) i;
            if (sha1Prefix(key) == 1683291725) {
                break;
            }
        }
        // key[464] has two candidates, -78 and -77.
        for (int i = -78; i < -76; i++) {
            key[464] = (byte) i;
            if (sha1Prefix(key) == -2144039416) {
                break;
            }
        }
        for (int i = 81; i < 106; i++) {
            key[465] = (byte) i;
            if (sha1Prefix(key) == -1864590224) {
                break;
            }
        }
        // key[466] tries 5 values, -99..-95.
        for (int i = -99; i < -94; i++) {
            key[466] = (byte) i;
            if (sha1Prefix(key) == -512406687) {
                break;
            }
        }
        for (int i = -117; i < -96; i++) {
            key[467] = (byte) i;
            if (sha1Prefix(key) == 501088050) {
                break;
            }
        }
        // key[468] tries 6 values, 4..9.
        for (int i = 4; i < 10; i++) {
            key[468] = (byte) i;
            if (sha1Prefix(key) == -1851722287) {
                break;
            }
        }
        // key[469] tries 10 values, -128..-119.
        for (int i = -128; i < -118; i++) {
            key[469] = (byte) i;
            if (sha1Prefix(key) == -1796633139) {
                break;
            }
        }
        // key[470] tries 5 values, 112..116.
        for (int i = 112; i < 117; i++) {
            key[470] = (byte) i;
            if (sha1Prefix(key) == -1110456949) {
                break;
            }
        }
        for (int i = 26; i < 44; i++) {
            key[471] = (byte) i;
            if (sha1Prefix(key) == 1902713425) {
                break;
            }
        }
        for (int i = 53; i < 76; i++) {
            key[472] = (byte) i;
            if (sha1Prefix(key) == -1934586731) {
                break;
            }
        }
        for (int i = -36; i < -21; i++) {
            key[473] = (byte) i;
            if (sha1Prefix(key) == -1803551392) {
                break;
            }
        }
        for (int i = 92; i < 101; i++) {
            key[474] = (byte) i;
            if (sha1Prefix(key) == -2070241435) {
                break;
            }
        }
        for (int i = 100; i < 122; i++) {
            key[475] = (byte) i;
            if (sha1Prefix(key) == -1948570825) {
                break;
            }
        }
        for (int i = 61; i < 87; i++) {
            key[476] = (byte) i;
            if (sha1Prefix(key) == 925267592) {
                break;
            }
        }
        for (int i = -60; i < -49; i++) {
            key[477] = (byte) i;
            if (sha1Prefix(key) == 857399406) {
                break;
            }
        }
        for (int i = -109; i < -94; i++) {
            key[478] = (byte) i;
            if (sha1Prefix(key) == -232471263) {
                break;
            }
        }
        for (int i = -82; i < -69; i++) {
            key[479] = (byte) i;
            if (sha1Prefix(key) == 664220266) {
                break;
            }
        }
        for (int i = -70; i < -61; i++) {
            key[480] = (byte) i;
            if (sha1Prefix(key) == 711938203) {
                break;
            }
        }
        for (int i = -33; i < -9; i++) {
            key[481] = (byte) i;
            if (sha1Prefix(key) == -1879588321) {
                break;
            }
        }
        for (int i = -126; i < -116; i++) {
            key[482] = (byte) i;
            if (sha1Prefix(key) == -1823601434) {
                break;
            }
        }
        for (int i = -41; i < -30; i++) {
            key[483] = (byte) i;
            if (sha1Prefix(key) == -217593920) {
                break;
            }
        }
        // key[484] tries 3 values, 88..90.
        for (int i = 88; i < 91; i++) {
            key[484] = (byte) i;
            if (sha1Prefix(key) == -1142735081) {
                break;
            }
        }
        for (int i = 58; i < 72; i++) {
            key[485] = (byte) i;
            if (sha1Prefix(key) == -1099677920) {
                break;
            }
        }
        for (int i = 101; i < 125; i++) {
            key[486] = (byte) i;
            if (sha1Prefix(key) == 2005559897) {
                break;
            }
        }
        for (int i = 78; i < 86; i++) {
            key[487] = (byte) i;
            if (sha1Prefix(key) == 1946621968) {
                break;
            }
        }
        for (int i = 9; i < 29; i++) {
            key[488] = (byte) i;
            if (sha1Prefix(key) == 418712554) {
                break;
            }
        }
        // key[489] tries 6 values, 115..120.
        for (int i = 115; i < 121; i++) {
            key[489] = (byte) i;
            if (sha1Prefix(key) == -475728962) {
                break;
            }
        }
        // key[490] tries 10 values, -128..-119.
        for (int i = -128; i < -118; i++) {
            key[490] = (byte) i;
            if (sha1Prefix(key) == 2058798393) {
                break;
            }
        }
        for (int i = -124; i < -102; i++) {
            key[491] = (byte) i;
            if (sha1Prefix(key) == 930080598) {
                break;
            }
        }
        for (int i = 81; i < 97; i++) {
            key[492] = (byte) i;
            if (sha1Prefix(key) == 1714569132) {
                break;
            }
        }
        // key[493] tries 19 values, 0..18, and 0 comes first. That first hash repeats key[492]'s
        // matched array, which gave 1714569132, not -2100234425.
        for (int i = 0; i < 19; i++) {
            key[493] = (byte) i;
            if (sha1Prefix(key) == -2100234425) {
                break;
            }
        }
        // key[494] has two candidates, -120 and -119.
        for (int i = -120; i < -118; i++) {
            key[494] = (byte) i;
            if (sha1Prefix(key) == 1554836500) {
                break;
            }
        }
        // key[495] tries 30 values, 70..99.
        for (int i = 70; i < 100; i++) {
            key[495] = (byte) i;
            if (sha1Prefix(key) == -538197906) {
                break;
            }
        }
        for (int i = -62; i < -47; i++) {
            key[496] = (byte) i;
            if (sha1Prefix(key) == -517823642) {
                break;
            }
        }
        // key[497] tries 30 values, -10..19. 0 is the eleventh candidate.
        for (int i = -10; i < 20; i++) {
            key[497] = (byte) i;
            if (sha1Prefix(key) == -1673740629) {
                break;
            }
        }
        for (int i = -8; i < 21; i++) {
            key[498] = (byte) i;
            if (sha1Prefix(key) == 2003888704) {
                break;
            }
        }
        for (int i = 79; i < 102; i++) {
            key[499] = (byte) i;
            if (sha1Prefix(key) == 1120303415) {
                break;
            }
        }
        // key[500] has one candidate, -35, so the loop body runs exactly once and -35 is kept
        // either way.
        for (int i = -35; i < -34; i++) {
            key[500] = (byte) i;
            if (sha1Prefix(key) == -2119836693) {
                break;
            }
        }
        // key[501] tries 6 values, 110..115.
        for (int i = 110; i < 116; i++) {
            key[501] = (byte) i;
            if (sha1Prefix(key) == 1900666502) {
                break;
            }
        }
        for (int i = 90; i < 106; i++) {
            key[502] = (byte) i;
            if (sha1Prefix(key) == 1509087397) {
                break;
            }
        }
        for (int i = -85; i < -70; i++) {
            key[503] = (byte) i;
            if (sha1Prefix(key) == -876286535) {
                break;
            }
        }
        for (int i = -17; i < -3; i++) {
            key[504] = (byte) i;
            if (sha1Prefix(key) == -1313807770) {
                break;
            }
        }
        for (int i = 79; i < 99; i++) {
            key[505] = (byte) i;
            if (sha1Prefix(key) == -1752067405) {
                break;
            }
        }
        for (int i = -81; i < -66; i++) {
            key[506] = (byte) i;
            if (sha1Prefix(key) == 1315558258) {
                break;
            }
        }
        for (int i = 89; i < 106; i++) {
            key[507] = (byte) i;
            if (sha1Prefix(key) == -659007507) {
                break;
            }
        }
        for (int i = 84; i < 93; i++) {
            key[508] = (byte) i;
            if (sha1Prefix(key) == 1816687728) {
                break;
            }
        }
        for (int i = -95; i < -80; i++) {
            key[509] = (byte) i;
            if (sha1Prefix(key) == 1190471492) {
                break;
            }
        }
        for (int i = -108; i < -92; i++) {
            key[510] = (byte) i;
            if (sha1Prefix(key) == -422986764) {
                break;
            }
        }
        // key[511] tries 29 values, 28..56.
        for (int i = 28; i < 57; i++) {
            key[511] = (byte) i;
            if (sha1Prefix(key) == 1457392458) {
                break;
            }
        }
        // key[512] tries 6 values, 112..117.
        for (int i = 112; i < 118; i++) {
            key[512] = (byte) i;
            if (sha1Prefix(key) == -1768925778) {
                break;
            }
        }
        for (int i = 34; i < 49; i++) {
            key[513] = (byte) i;
            if (sha1Prefix(key) == 280385272) {
                break;
            }
        }
        for (int i = -100; i < -72; i++) {
            key[514] = (byte) i;
            if (sha1Prefix(key) == -1057734941) {
                break;
            }
        }
        for (int i = -128; i < -125; i++) {
            key[515] = (byte) i;
            if (sha1Prefix(key) == -1280359161) {
                break;
            }
        }
        for (int i = 30; i < 43; i++) {
            key[516] = (byte) i;
            if (sha1Prefix(key) == -1918509497) {
                break;
            }
        }
        // key[517] has two candidates, 86 and 87.
        for (int i = 86; i < 88; i++) {
            key[517] = (byte) i;
            if (sha1Prefix(key) == -310117888) {
                break;
            }
        }
        for (int i = 92; i < 116; i++) {
            key[518] = (byte) i;
            if (sha1Prefix(key) == -1961375195) {
                break;
            }
        }
        for (int i = 85; i < 96; i++) {
            key[519] = (byte) i;
            if (sha1Prefix(key) == -1561729477) {
                break;
            }
        }
        for (int i = 108; i < 117; i++) {
            key[520] = (byte) i;
            if (sha1Prefix(key) == -1504657700) {
                break;
            }
        }
        for (int i = -81; i < -73; i++) {
            key[521] = (byte) i;
            if (sha1Prefix(key) == 95131790) {
                break;
            }
        }
        for (int i = -14; i < 10; i++) {
            key[522] = (byte) i;
            if (sha1Prefix(key) == 1982103763) {
                break;
            }
        }
        for (int i = 61; i < 87; i++) {
            key[523] = (byte) i;
            if (sha1Prefix(key) == 809982249) {
                break;
            }
        }
        for (int i = -47; i < -27; i++) {
            key[524] = (byte) i;
            if (sha1Prefix(key) == 863398427) {
                break;
            }
        }
        for (int i = 73; i < 94; i++) {
            key[525] = (byte) i;
            if (sha1Prefix(key) == 560798688) {
                break;
            }
        }
        for (int i = 4; i < 18; i++) {
            key[526] = (byte) i;
            if (sha1Prefix(key) == -443436723) {
                break;
            }
        }
        for (int i = -113; i < -97; i++) {
            key[527] = (byte) i;
            if (sha1Prefix(key) == 1322803963) {
                break;
            }
        }
        for (int i = -96; i < -86; i++) {
            key[528] = (byte) i;
            if (sha1Prefix(key) == -285701762) {
                break;
            }
        }
        for (int i = 92; i < 106; i++) {
            key[529] = (byte) i;
            if (sha1Prefix(key) == 1582201957) {
                break;
            }
        }
        for (int i = 14; i < 31; i++) {
            key[530] = (byte) i;
            if (sha1Prefix(key) == 238642774) {
                break;
            }
        }
        for (int i = 38; i < 48; i++) {
            key[531] = (byte) i;
            if (sha1Prefix(key) == -833532378) {
                break;
            }
        }
        for (int i = 19; i < 37; i++) {
            key[532] = (byte) i;
            if (sha1Prefix(key) == 91845460) {
                break;
            }
        }
        for (int i = -113; i < -94; i++) {
            key[533] = (byte) i;
            if (sha1Prefix(key) == 2064239164) {
                break;
            }
        }
        for (int i = -106; i < -87; i++) {
            key[534] = (byte) i;
            if (sha1Prefix(key) == -573665088) {
                break;
            }
        }
        for (int i = -64; i < -55; i++) {
            key[535] = (byte) i;
            if (sha1Prefix(key) == 364105236) {
                break;
            }
        }
        for (int i = 93; i < 112; i++) {
            key[536] = (byte) i;
            if (sha1Prefix(key) == -903415443) {
                break;
            }
        }
        // key[537] tries 7 values, -82..-76, looking for 1557829454. The following loop reuses
        // that constant.
        for (int i = -82; i < -75; i++) {
            key[537] = (byte) i;
            if (sha1Prefix(key) == 1557829454) {
                break;
            }
        }
        // key[538] tries 5 values, -3..1, with the same expected value as key[537]. Writing 0
        // rebuilds the array behind key[537]'s 1557829454, so 0 meets this check if key[537]
        // matched, unless -3..-1 matches first. If nothing matches, 1 is left.
        for (int i = -3; i < 2; i++) {
            key[538] = (byte) i;
            if (sha1Prefix(key) == 1557829454) {
                break;
            }
        }
        for (int i = -112; i < -103; i++) {
            key[539] = (byte) i;
            if (sha1Prefix(key) == 1628267827) {
                break;
            }
        }
        for (int i = -96; i < -89; i++) {
            key[540] = (byte) i;
            if (sha1Prefix(key) == 1843506701) {
                break;
            }
        }
        for (int i = 84; i < 97; i++) {
            key[541] = (byte) i;
            if (sha1Prefix(key) == 1835383595) {
                break;
            }
        }
        for (int i = -40; i < -28; i++) {
            key[542] = (byte) i;
            if (sha1Prefix(key) == -39708791) {
                break;
            }
        }
        // key[543] tries 13 values, 115..127.
        for (int i = 115; i < 128; i++) {
            key[543] = (byte) i;
            if (sha1Prefix(key) == -1584635469) {
                break;
            }
        }
        for (int i = 114; i < 122; i++) {
            key[544] = (byte) i;
            if (sha1Prefix(key) == 1865427793) {
                break;
            }
        }
        for (int i = -79; i < -67; i++) {
            key[545] = (byte) i;
            if (sha1Prefix(key) == -1059617945) {
                break;
            }
        }
        for (int i = 11; i < 19; i++) {
            key[546] = (byte) i;
            if (sha1Prefix(key) == -51178513) {
                break;
            }
        }
        for (int i = -62; i < -41; i++) {
            key[547] = (byte) i;
            if (sha1Prefix(key) == -383624739) {
                break;
            }
        }
        for (int i = 100; i < 112; i++) {
            key[548] = (byte) i;
            if (sha1Prefix(key) == 1130601932) {
                break;
            }
        }
        for (int i = -70; i < -61; i++) {
            key[549] = (byte) i;
            if (sha1Prefix(key) == 597072033) {
                break;
            }
        }
        for (int i = -73; i < -55; i++) {
            key[550] = (byte) i;
            if (sha1Prefix(key) == -1597661964) {
                break;
            }
        }
        // key[551] tries 30 values, 3..32.
        for (int i = 3; i < 33; i++) {
            key[551] = (byte) i;
            if (sha1Prefix(key) == -1490561211) {
                break;
            }
        }
        for (int i = 99; i < 125; i++) {
            key[552] = (byte) i;
            if (sha1Prefix(key) == -955748857) {
                break;
            }
        }
        for (int i = 108; i < 128; i++) {
            key[553] = (byte) i;
            if (sha1Prefix(key) == 1797572359) {
                break;
            }
        }
        for (int i = -96; i < -78; i++) {
            key[554] = (byte) i;
            if (sha1Prefix(key) == -175819837) {
                break;
            }
        }
        // key[555] tries 5 values, 43..47.
        for (int i = 43; i < 48; i++) {
            key[555] = (byte) i;
            if (sha1Prefix(key) == -1786527524) {
                break;
            }
        }
        for (int i = 7; i < 27; i++) {
            key[556] = (byte) i;
            if (sha1Prefix(key) == 338363619) {
                break;
            }
        }
        for (int i = 80; i < 108; i++) {
            key[557] = (byte) i;
            if (sha1Prefix(key) == -1644692677) {
                break;
            }
        }
        for (int i = -22; i < -7; i++) {
            key[558] = (byte) i;
            if (sha1Prefix(key) == 587221521) {
                break;
            }
        }
        for (int i = -66; i < -54; i++) {
            key[559] = (byte) i;
            if (sha1Prefix(key) == -161424293) {
                break;
            }
        }
        for (int i = -118; i < -106; i++) {
            key[560] = (byte) i;
            if (sha1Prefix(key) == -1406601389) {
                break;
            }
        }
        for (int i = 57; i < 81; i++) {
            key[561] = (byte) i;
            if (sha1Prefix(key) == -1482783010) {
                break;
            }
        }
        // key[562] tries 6 values, -128..-123.
        for (int i = -128; i < -122; i++) {
            key[562] = (byte) i;
            if (sha1Prefix(key) == 1061910096) {
                break;
            }
        }
        for (int i = -46; i < -30; i++) {
            key[563] = (byte) i;
            if (sha1Prefix(key) == -110156601) {
                break;
            }
        }
        for (int i = -50; i < -39; i++) {
            key[564] = (byte) i;
            if (sha1Prefix(key) == 1023568112) {
                break;
            }
        }
        for (int i = -31; i < -23; i++) {
            key[565] = (byte) i;
            if (sha1Prefix(key) == 1971231528) {
                break;
            }
        }
        for (int i = 60; i < 78; i++) {
            key[566] = (byte) i;
            if (sha1Prefix(key) == -152110360) {
                break;
            }
        }
        for (int i = 85; i < 103; i++) {
            key[567] = (byte) i;
            if (sha1Prefix(key) == -1017611291) {
                break;
            }
        }
        for (int i = -41; i < -31; i++) {
            key[568] = (byte) i;
            if (sha1Prefix(key) == 1595059211) {
                break;
            }
        }
        for (int i = -39; i < -27; i++) {
            key[569] = (byte) i;
            if (sha1Prefix(key) == 807980856) {
                break;
            }
        }
        for (int i = -117; i < -94; i++) {
            key[570] = (byte) i;
            if (sha1Prefix(key) == 1268808966) {
                break;
            }
        }
        for (int i = 44; i < 60; i++) {
            key[571] = (byte) i;
            if (sha1Prefix(key) == -685910373) {
                break;
            }
        }
        for (int i = 3; i < 17; i++) {
            key[572] = (byte) i;
            if (sha1Prefix(key) == -1153385123) {
                break;
            }
        }
        for (int i = -10; i < 7; i++) {
            key[573] = (byte) i;
            if (sha1Prefix(key) == -433981040) {
                break;
            }
        }
        for (int i = 82; i < 100; i++) {
            key[574] = (byte) i;
            if (sha1Prefix(key) == 1770545730) {
                break;
            }
        }
        for (int i = -43; i < -20; i++) {
            key[575] = (byte) i;
            if (sha1Prefix(key) == -1282181558) {
                break;
            }
        }
        // key[576] tries 23 values, 105..127.
        for (int i = 105; i < 128; i++) {
            key[576] = (byte) i;
            if (sha1Prefix(key) == -2071728719) {
                break;
            }
        }
        for (int i = 32; i < 40; i++) {
            key[577] = (byte) i;
            if (sha1Prefix(key) == -1616239364) {
                break;
            }
        }
        for (int i = 48; i < 70; i++) {
            key[578] = (byte) i;
            if (sha1Prefix(key) == 207592318) {
                break;
            }
        }
        for (int i = -69; i < -58; i++) {
            key[579] = (byte) i;
            if (sha1Prefix(key) == 384615389) {
                break;
            }
        }
        for (int i = 44; i < 59; i++) {
            key[580] = (byte) i;
            if (sha1Prefix(key) == 142515695) {
                break;
            }
        }
        for (int i = -107; i < -88; i++) {
            key[581] = (byte) i;
            if (sha1Prefix(key) == 566429716) {
                break;
            }
        }
        for (int i = -15; i < -1; i++) {
            key[582] = (byte) i;
            if (sha1Prefix(key) == 1229642561) {
                break;
            }
        }
        for (int i = 87; i < 94; i++) {
            key[583] = (byte) i;
            if (sha1Prefix(key) == -282155995) {
                break;
            }
        }
        for (int i = 53; i < 67; i++) {
            key[584] = (byte) i;
            if (sha1Prefix(key) == -183633319) {
                break;
            }
        }
        // key[585] tries 16 values, -128..-113.
        for (int i = -128; i < -112; i++) {
            key[585] = (byte) i;
            if (sha1Prefix(key) == 762562685) {
                break;
            }
        }
        for (int i = -106; i < -97; i++) {
            key[586] = (byte) i;
            if (sha1Prefix(key) == 1122077627) {
                break;
            }
        }
        // key[587] has two candidates, 120 and 121.
        for (int i = 120; i < 122; i++) {
            key[587] = (byte) i;
            if (sha1Prefix(key) == -1027328696) {
                break;
            }
        }
        // key[588] tries 6 values, 37..42.
        for (int i = 37; i < 43; i++) {
            key[588] = (byte) i;
            if (sha1Prefix(key) == 1711180226) {
                break;
            }
        }
        for (int i = 32; i < 47; i++) {
            key[589] = (byte) i;
            if (sha1Prefix(key) == -2106002105) {
                break;
            }
        }
        for (int i = -26; i < -7; i++) {
            key[590] = (byte) i;
            if (sha1Prefix(key) == 761356895) {
                break;
            }
        }
        for (int i = -54; i < -38; i++) {
            key[591] = (byte) i;
            if (sha1Prefix(key) == -1518578937) {
                break;
            }
        }
        for (int i = 27; i < 53; i++) {
            key[592] = (byte) i;
            if (sha1Prefix(key) == -172703001) {
                break;
            }
        }
        for (int i = 28; i < 53; i++) {
            key[593] = (byte) i;
            if (sha1Prefix(key) == 978355164) {
                break;
            }
        }
        for (int i = 58; i < 74; i++) {
            key[594] = (byte) i;
            if (sha1Prefix(key) == 612189169) {
                break;
            }
        }
        // key[595] tries 5 values, -106..-102.
        for (int i = -106; i < -101; i++) {
            key[595] = (byte) i;
            if (sha1Prefix(key) == -549547930) {
                break;
            }
        }
        for (int i = 91; i < 105; i++) {
            key[596] = (byte) i;
            if (sha1Prefix(key) == 907333874) {
                break;
            }
        }
        for (int i = -28; i < -13; i++) {
            key[597] = (byte) i;
            if (sha1Prefix(key) == 601286964) {
                break;
            }
        }
        for (int i = 68; i < 88; i++) {
            key[598] = (byte) i;
            if (sha1Prefix(key) == -1039492430) {
                break;
            }
        }
        // key[599] tries 8 values, -128..-121.
        for (int i = -128; i < -120; i++) {
            key[599] = (byte) i;
            if (sha1Prefix(key) == 1693422985) {
                break;
            }
        }
        // key[600] tries 13 values, -34..-22. From here on, each check still hashes the 557
        // untouched zero bytes after this position.
        for (int i = -34; i < -21; i++) {
            key[600] = (byte) i;
            if (sha1Prefix(key) == 1061029381) {
                break;
            }
        }
        for (int i = 79; i < 90; i++) {
            key[601] = (byte) i;
            if (sha1Prefix(key) == 1780079668) {
                break;
            }
        }
        // key[602] tries 7 values, 119..125. Its expected value -338170 is negative because the
        // digest's top bit is set; the comparison uses the signed int exactly as sha1Prefix builds
        // it.
        for (int i = 119; i < 126; i++) {
            key[602] = (byte) i;
            if (sha1Prefix(key) == -338170) {
                break;
            }
        }
        for (int i = -46; i < -20; i++) {
            key[603] = (byte) i;
            if (sha1Prefix(key) == -295410030) {
                break;
            }
        }
        // key[604] tries 30 values, 37..66.
        for (int i = 37; i < 67; i++) {
            key[604] = (byte) i;
            if (sha1Prefix(key) == 493165360) {
                break;
            }
        }
        for (int i = -11; i < 13; i++) {
            key[605] = (byte) i;
            if (sha1Prefix(key) == -47861366) {
                break;
            }
        }
        for (int i = -98; i < -87; i++) {
            key[606] = (byte) i;
            if (sha1Prefix(key) == -1708134779) {
                break;
            }
        }
        for (int i = -93; i < -67; i++) {
            key[607] = (byte) i;
            if (sha1Prefix(key) == -119888952) {
                break;
            }
        }
        for (int i = -128; i < -108; i++) {
            key[608] = (byte) i;
            if (sha1Prefix(key) == -1180055743) {
                break;
            }
        }
        for (int i = 96; i < 108; i++) {
            key[609] = (byte) i;
            if (sha1Prefix(key) == 1892637669) {
                break;
            }
        }
        for (int i = -49; i < -40; i++) {
            key[610] = (byte) i;
            if (sha1Prefix(key) == 1387777936) {
                break;
            }
        }
        for (int i = 6; i < 16; i++) {
            key[611] = (byte) i;
            if (sha1Prefix(key) == 1326267247) {
                break;
            }
        }
        for (int i = 105; i < 119; i++) {
            key[612] = (byte) i;
            if (sha1Prefix(key) == 1218202255) {
                break;
            }
        }
        for (int i = 1; i < 10; i++) {
            key[613] = (byte) i;
            if (sha1Prefix(key) == -989547152) {
                break;
            }
        }
        // key[614] tries 5 values, -52..-48.
        for (int i = -52; i < -47; i++) {
            key[614] = (byte) i;
            if (sha1Prefix(key) == 8785006) {
                break;
            }
        }
        for (int i = 54; i < 74; i++) {
            key[615] = (byte) i;
            if (sha1Prefix(key) == -2013972205) {
                break;
            }
        }
        for (int i = -64; i < -56; i++) {
            key[616] = (byte) i;
            if (sha1Prefix(key) == -1443026951) {
                break;
            }
        }
        for (int i = -71; i < -43; i++) {
            key[617] = (byte) i;
            if (sha1Prefix(key) == 380187626) {
                break;
            }
        }
        // key[618] tries 30 values, -123..-94.
        for (int i = -123; i < -93; i++) {
            key[618] = (byte) i;
            if (sha1Prefix(key) == -1722757195) {
                break;
            }
        }
        for (int i = -49; i < -34; i++) {
            key[619] = (byte) i;
            if (sha1Prefix(key) == -614706955) {
                break;
            }
        }
        for (int i = -128; i < -118; i++) {
            key[620] = (byte) i;
            if (sha1Prefix(key) == 755574329) {
                break;
            }
        }
        for (int i = 100; i < 122; i++) {
            key[621] = (byte) i;
            if (sha1Prefix(key) == 649619469) {
                break;
            }
        }
        for (int i = -128; i < -110; i++) {
            key[622] = (byte) i;
            if (sha1Prefix(key) == -925607820) {
                break;
            }
        }
        for (int i = -70; i < -47; i++) {
            key[623] = (byte) i;
            if (sha1Prefix(key) == 1216234815) {
                break;
            }
        }
        for (int i = -128; i < -120; i++) {
            key[624] = (byte) i;
            if (sha1Prefix(key) == 1151750831) {
                break;
            }
        }
        // key[625] tries 7 values, 121..127.
        for (int i = 121; i < 128; i++) {
            key[625] = (byte) i;
            if (sha1Prefix(key) == -569790309) {
                break;
            }
        }
        for (int i = 46; i < 65; i++) {
            key[626] = (byte) i;
            if (sha1Prefix(key) == 369375737) {
                break;
            }
        }
        for (int i = -92; i < -80; i++) {
            key[627] = (byte) i;
            if (sha1Prefix(key) == 1497187025) {
                break;
            }
        }
        for (int i = 103; i < 111; i++) {
            key[628] = (byte) i;
            if (sha1Prefix(key) == -264362998) {
                break;
            }
        }
        for (int i = 58; i < 67; i++) {
            key[629] = (byte) i;
            if (sha1Prefix(key) == -1895129002) {
                break;
            }
        }
        // key[630] tries 4 values, 86..89.
        for (int i = 86; i < 90; i++) {
            key[630] = (byte) i;
            if (sha1Prefix(key) == -1578877234) {
                break;
            }
        }
        for (int i = 26; i < 38; i++) {
            key[631] = (byte) i;
            if (sha1Prefix(key) == -922135801) {
                break;
            }
        }
        for (int i = -126; i < -106; i++) {
            key[632] = (byte) i;
            if (sha1Prefix(key) == 1157136770) {
                break;
            }
        }
        for (int i = 33; i < 58; i++) {
            key[633] = (byte) i;
            if (sha1Prefix(key) == 1005068418) {
                break;
            }
        }
        for (int i = -119; i < -103; i++) {
            key[634] = (byte) i;
            if (sha1Prefix(key) == -1060471641) {
                break;
            }
        }
        for (int i = -20; i < 3; i++) {
            key[635] = (byte) i;
            if (sha1Prefix(key) == 191217117) {
                break;
            }
        }
        for (int i = 44; i < 55; i++) {
            key[636] = (byte) i;
            if (sha1Prefix(key) == -401870091) {
                break;
            }
        }
        for (int i = -102; i < -94; i++) {
            key[637] = (byte) i;
            if (sha1Prefix(key) == -1560626520) {
                break;
            }
        }
        for (int i = 95; i < 122; i++) {
            key[638] = (byte) i;
            if (sha1Prefix(key) == -806516615) {
                break;
            }
        }
        for (int i = 27; i < 44; i++) {
            key[639] = (byte) i;
            if (sha1Prefix(key) == -29264667) {
                break;
            }
        }
        for (int i = -98; i < -77; i++) {
            key[640] = (byte) i;
            if (sha1Prefix(key) == -1616513708) {
                break;
            }
        }
        for (int i = -61; i < -38; i++) {
            key[641] = (byte) i;
            if (sha1Prefix(key) == -2041935096) {
                break;
            }
        }
        for (int i = 64; i < 80; i++) {
            key[642] = (byte) i;
            if (sha1Prefix(key) == -338529575) {
                break;
            }
        }
        // key[643] tries 18 values, 110..127.
        for (int i = 110; i < 128; i++) {
            key[643] = (byte) i;
            if (sha1Prefix(key) == 1553337191) {
                break;
            }
        }
        // key[644] tries only 3 values, -3..-1. The upper bound 0 excludes 0, so a miss leaves -1.
        for (int i = -3; i < 0; i++) {
            key[644] = (byte) i;
            if (sha1Prefix(key) == 1268581838) {
                break;
            }
        }
        for (int i = -128; i < -106; i++) {
            key[645] = (byte) i;
            if (sha1Prefix(key) == 100952631) {
                break;
            }
        }
        for (int i = 26; i < 40; i++) {
            key[646] = (byte) i;
            if (sha1Prefix(key) == 71792284) {
                break;
            }
        }
        for (int i = -48; i < -27; i++) {
            key[647] = (byte) i;
            if (sha1Prefix(key) == 1111264493) {
                break;
            }
        }
        for (int i = -80; i < -71; i++) {
            key[648] = (byte) i;
            if (sha1Prefix(key) == -1323851165) {
                break;
            }
        }
        for (int i = -34; i < -9; i++) {
            key[649] = (byte) i;
            if (sha1Prefix(key) == -2052417606) {
                break;
            }
        }
        for (int i = -78; i < -52; i++) {
            key[650] = (byte) i;
            if (sha1Prefix(key) == -1177437871) {
                break;
            }
        }
        for (int i = 89; i < 97; i++) {
            key[651] = (byte) i;
            if (sha1Prefix(key) == 1577195969) {
                break;
            }
        }
        for (int i = 26; i < 37; i++) {
            key[652] = (byte) i;
            if (sha1Prefix(key) == -269629187) {
                break;
            }
        }
        for (int i = 76; i < 95; i++) {
            key[653] = (byte) i;
            if (sha1Prefix(key) == -1838594212) {
                break;
            }
        }
        for (int i = -83; i < -65; i++) {
            key[654] = (byte) i;
            if (sha1Prefix(key) == -2138401693) {
                break;
            }
        }
        for (int i = 75; i < 90; i++) {
            key[655] = (byte) i;
            if (sha1Prefix(key) == -2126850343) {
                break;
            }
        }
        for (int i = -121; i < -111; i++) {
            key[656] = (byte) i;
            if (sha1Prefix(key) == 2056475312) {
                break;
            }
        }
        for (int i = -28; i < -8; i++) {
            key[657] = (byte) i;
            if (sha1Prefix(key) == -955719505) {
                break;
            }
        }
        for (int i = -90; i < -75; i++) {
            key[658] = (byte) i;
            if (sha1Prefix(key) == -1682219956) {
                break;
            }
        }
        for (int i = -55; i < -39; i++) {
            key[659] = (byte) i;
            if (sha1Prefix(key) == -389133170) {
                break;
            }
        }
        for (int i = -61; i < -46; i++) {
            key[660] = (byte) i;
            if (sha1Prefix(key) == 1532351868) {
                break;
            }
        }
        for (int i = -15; i < 4; i++) {
            key[661] = (byte) i;
            if (sha1Prefix(key) == -2073460241) {
                break;
            }
        }
        // key[662] tries 5 values, -125..-121.
        for (int i = -125; i < -120; i++) {
            key[662] = (byte) i;
            if (sha1Prefix(key) == 1498074811) {
                break;
            }
        }
        for (int i = 114; i < 128; i++) {
            key[663] = (byte) i;
            if (sha1Prefix(key) == 441625773) {
                break;
            }
        }
        for (int i = -100; i < -87; i++) {
            key[664] = (byte) i;
            if (sha1Prefix(key) == 1483646052) {
                break;
            }
        }
        for (int i = -128; i < -112; i++) {
            key[665] = (byte) i;
            if (sha1Prefix(key) == 320241101) {
                break;
            }
        }
        // key[666] has two candidates, 123 and 124.
        for (int i = 123; i < 125; i++) {
            key[666] = (byte) i;
            if (sha1Prefix(key) == -324194149) {
                break;
            }
        }
        for (int i = -38; i < -26; i++) {
            key[667] = (byte) i;
            if (sha1Prefix(key) == 620081206) {
                break;
            }
        }
        // key[668] tries 30 values, -116..-87.
        for (int i = -116; i < -86; i++) {
            key[668] = (byte) i;
            if (sha1Prefix(key) == -1102202327) {
                break;
            }
        }
        for (int i = 70; i < 85; i++) {
            key[669] = (byte) i;
            if (sha1Prefix(key) == 916254078) {
                break;
            }
        }
        for (int i = -118; i < -102; i++) {
            key[670] = (byte) i;
            if (sha1Prefix(key) == -934670656) {
                break;
            }
        }
        for (int i = 2; i < 16; i++) {
            key[671] = (byte) i;
            if (sha1Prefix(key) == -822735882) {
                break;
            }
        }
        for (int i = -33; i < -21; i++) {
            key[672] = (byte) i;
            if (sha1Prefix(key) == -611816320) {
                break;
            }
        }
        for (int i = 31; i < 57; i++) {
            key[673] = (byte) i;
            if (sha1Prefix(key) == -937299915) {
                break;
            }
        }
        // key[674] tries 6 values, 35..40.
        for (int i = 35; i < 41; i++) {
            key[674] = (byte) i;
            if (sha1Prefix(key) == -1435404042) {
                break;
            }
        }
        // key[675] tries 10 values, -127..-118. -128 is outside the range.
        for (int i = -127; i < -117; i++) {
            key[675] = (byte) i;
            if (sha1Prefix(key) == -1670829461) {
                break;
            }
        }
        // key[676] tries 24 values, 77..100, looking for 677362997. The next loop expects the same
        // number.
        for (int i = 77; i < 101; i++) {
            key[676] = (byte) i;
            if (sha1Prefix(key) == 677362997) {
                break;
            }
        }
        // key[677] tries 15 values, -14..0 and expects 677362997, as key[676] did. 0 is the last
        // candidate and recreates the array that produced 677362997, so if key[676] matched, the
        // sweep at the latest ends on 0. With a miss the byte still ends on 0, since that is the
        // last value written.
        for (int i = -14; i < 1; i++) {
            key[677] = (byte) i;
            if (sha1Prefix(key) == 677362997) {
                break;
            }
        }
        for (int i = 2; i < 24; i++) {
            key[678] = (byte) i;
            if (sha1Prefix(key) == 36264425) {
                break;
            }
        }
        for (int i = 91; i < 111; i++) {
            key[679] = (byte) i;
            if (sha1Prefix(key) == -1563716530) {
                break;
            }
        }
        for (int i = -94; i < -86; i++) {
            key[680] = (byte) i;
            if (sha1Prefix(key) == -164867468) {
                break;
            }
        }
        for (int i = -34; i < -11; i++) {
            key[681] = (byte) i;
            if (sha1Prefix(key) == 690011026) {
                break;
            }
        }
        for (int i = 38; i < 51; i++) {
            key[682] = (byte) i;
            if (sha1Prefix(key) == -1336113568) {
                break;
            }
        }
        // key[683] tries 7 values, -16..-10.
        for (int i = -16; i < -9; i++) {
            key[683] = (byte) i;
            if (sha1Prefix(key) == 1624136172) {
                break;
            }
        }
        for (int i = 29; i < 49; i++) {
            key[684] = (byte) i;
            if (sha1Prefix(key) == -1291090393) {
                break;
            }
        }
        for (int i = 82; i < 103; i++) {
            key[685] = (byte) i;
            if (sha1Prefix(key) == -913154626) {
                break;
            }
        }
        for (int i = -104; i < -83; i++) {
            key[686] = (byte) i;
            if (sha1Prefix(key) == 1664639153) {
                break;
            }
        }
        for (int i = -21; i < -10; i++) {
            key[687] = (byte) i;
            if (sha1Prefix(key) == -1494669012) {
                break;
            }
        }
        for (int i = -116; i < -106; i++) {
            key[688] = (byte) i;
            if (sha1Prefix(key) == 2082462176) {
                break;
            }
        }
        for (int i = 91; i < 102; i++) {
            key[689] = (byte) i;
            if (sha1Prefix(key) == -1386435621) {
                break;
            }
        }
        for (int i = 56; i < 69; i++) {
            key[690] = (byte) i;
            if (sha1Prefix(key) == 1800710036) {
                break;
            }
        }
        for (int i = 66; i < 80; i++) {
            key[691] = (byte) i;
            if (sha1Prefix(key) == 925475375) {
                break;
            }
        }
        for (int i = 3; i < 16; i++) {
            key[692] = (byte) i;
            if (sha1Prefix(key) == -294525819) {
                break;
            }
        }
        // key[693] tries 14 values, 114..127.
        for (int i = 114; i < 128; i++) {
            key[693] = (byte) i;
            if (sha1Prefix(key) == 2063012106) {
                break;
            }
        }
        for (int i = 27; i < 45; i++) {
            key[694] = (byte) i;
            if (sha1Prefix(key) == -417256472) {
                break;
            }
        }
        for (int i = 1; i < 19; i++) {
            key[695] = (byte) i;
            if (sha1Prefix(key) == 1725637744) {
                break;
            }
        }
        for (int i = 97; i < 121; i++) {
            key[696] = (byte) i;
            if (sha1Prefix(key) == -1729778332) {
                break;
            }
        }
        for (int i = 8; i < 26; i++) {
            key[697] = (byte) i;
            if (sha1Prefix(key) == -1191462037) {
                break;
            }
        }
        for (int i = -82; i < -56; i++) {
            key[698] = (byte) i;
            if (sha1Prefix(key) == 85502333) {
                break;
            }
        }
        for (int i = 110; i < 118; i++) {
            key[699] = (byte) i;
            if (sha1Prefix(key) == -562909455) {
                break;
            }
        }
        for (int i = 100; i < 121; i++) {
            key[700] = (byte) i;
            if (sha1Prefix(key) == -1438746314) {
                break;
            }
        }
        for (int i = 42; i < 67; i++) {
            key[701] = (byte) i;
            if (sha1Prefix(key) == -1725653913) {
                break;
            }
        }
        for (int i = 64; i < 89; i++) {
            key[702] = (byte) i;
            if (sha1Prefix(key) == 1538717991) {
                break;
            }
        }
        for (int i = 63; i < 81; i++) {
            key[703] = (byte) i;
            if (sha1Prefix(key) == -979420986) {
                break;
            }
        }
        for (int i = -109; i < -80; i++) {
            key[704] = (byte) i;
            if (sha1Prefix(key) == -1818023360) {
                break;
            }
        }
        for (int i = 12; i < 36; i++) {
            key[705] = (byte) i;
            if (sha1Prefix(key) == 1889107546) {
                break;
            }
        }
        for (int i = -117; i < -94; i++) {
            key[706] = (byte) i;
            if (sha1Prefix(key) == -688265294) {
                break;
            }
        }
        // key[707] has two candidates, -74 and -73.
        for (int i = -74; i < -72; i++) {
            key[707] = (byte) i;
            if (sha1Prefix(key) == 1807967314) {
                break;
            }
        }
        for (int i = -128; i < -103; i++) {
            key[708] = (byte) i;
            if (sha1Prefix(key) == -909333878) {
                break;
            }
        }
        for (int i = 33; i < 45; i++) {
            key[709] = (byte) i;
            if (sha1Prefix(key) == -833917112) {
                break;
            }
        }
        for (int i = -27; i < -6; i++) {
            key[710] = (byte) i;
            if (sha1Prefix(key) == 1419757866) {
                break;
            }
        }
        // key[711] tries 5 values, 35..39.
        for (int i = 35; i < 40; i++) {
            key[711] = (byte) i;
            if (sha1Prefix(key) == 1840778377) {
                break;
            }
        }
        for (int i = -68; i < -57; i++) {
            key[712] = (byte) i;
            if (sha1Prefix(key) == 682490682) {
                break;
            }
        }
        for (int i = 17; i < 33; i++) {
            key[713] = (byte) i;
            if (sha1Prefix(key) == 45182953) {
                break;
            }
        }
        for (int i = 66; i < 78; i++) {
            key[714] = (byte) i;
            if (sha1Prefix(key) == 1289487478) {
                break;
            }
        }
        for (int i = 46; i < 54; i++) {
            key[715] = (byte) i;
            if (sha1Prefix(key) == 813128622) {
                break;
            }
        }
        for (int i = -105; i < -91; i++) {
            key[716] = (byte) i;
            if (sha1Prefix(key) == -1820805504) {
                break;
            }
        }
        for (int i = 103; i < 113; i++) {
            key[717] = (byte) i;
            if (sha1Prefix(key) == 17593546) {
                break;
            }
        }
        for (int i = -73; i < -64; i++) {
            key[718] = (byte) i;
            if (sha1Prefix(key) == -2093251178) {
                break;
            }
        }
        for (int i = -77; i < -56; i++) {
            key[719] = (byte) i;
            if (sha1Prefix(key) == 854932860) {
                break;
            }
        }
        // key[720] tries 4 values, 112..115.
        for (int i = 112; i < 116; i++) {
            key[720] = (byte) i;
            if (sha1Prefix(key) == -1874394022) {
                break;
            }
        }
        // key[721] tries 30 values, -102..-73.
        for (int i = -102; i < -72; i++) {
            key[721] = (byte) i;
            if (sha1Prefix(key) == 646994106) {
                break;
            }
        }
        // key[722] tries 4 values, -16..-13.
        for (int i = -16; i < -12; i++) {
            key[722] = (byte) i;
            if (sha1Prefix(key) == -442038616) {
                break;
            }
        }
        for (int i = 96; i < 118; i++) {
            key[723] = (byte) i;
            if (sha1Prefix(key) == 533061814) {
                break;
            }
        }
        for (int i = 87; i < 111; i++) {
            key[724] = (byte) i;
            if (sha1Prefix(key) == -1672613062) {
                break;
            }
        }
        for (int i = -68; i < -39; i++) {
            key[725] = (byte) i;
            if (sha1Prefix(key) == 1825885070) {
                break;
            }
        }
        for (int i = -83; i < -60; i++) {
            key[726] = (byte) i;
            if (sha1Prefix(key) == -396952105) {
                break;
            }
        }
        for (int i = -117; i < -90; i++) {
            key[727] = (byte) i;
            if (sha1Prefix(key) == 1197905297) {
                break;
            }
        }
        for (int i = 6; i < 31; i++) {
            key[728] = (byte) i;
            if (sha1Prefix(key) == -918247204) {
                break;
            }
        }
        for (int i = -122; i < -107; i++) {
            key[729] = (byte) i;
            if (sha1Prefix(key) == -789029112) {
                break;
            }
        }
        for (int i = -64; i < -50; i++) {
            key[730] = (byte) i;
            if (sha1Prefix(key) == 2054318526) {
                break;
            }
        }
        // key[731] has two candidates, 84 and 85.
        for (int i = 84; i < 86; i++) {
            key[731] = (byte) i;
            if (sha1Prefix(key) == 915291628) {
                break;
            }
        }
        // key[732] tries 8 values, 120..127.
        for (int i = 120; i < 128; i++) {
            key[732] = (byte) i;
            if (sha1Prefix(key) == 454982690) {
                break;
            }
        }
        for (int i = -19; i < 3; i++) {
            key[733] = (byte) i;
            if (sha1Prefix(key) == -1302609820) {
                break;
            }
        }
        for (int i = 10; i < 17; i++) {
            key[734] = (byte) i;
            if (sha1Prefix(key) == 2063952692) {
                break;
            }
        }
        for (int i = -85; i < -70; i++) {
            key[735] = (byte) i;
            if (sha1Prefix(key) == -895592912) {
                break;
            }
        }
        // key[736] tries 16 values, 112..127.
        for (int i = 112; i < 128; i++) {
            key[736] = (byte) i;
            if (sha1Prefix(key) == -1371577084) {
                break;
            }
        }
        for (int i = 34; i < 58; i++) {
            key[737] = (byte) i;
            if (sha1Prefix(key) == 1506924143) {
                break;
            }
        }
        for (int i = -79; i < -54; i++) {
            key[738] = (byte) i;
            if (sha1Prefix(key) == 1510125273) {
                break;
            }
        }
        for (int i = -97; i < -83; i++) {
            key[739] = (byte) i;
            if (sha1Prefix(key) == 2005844676) {
                break;
            }
        }
        for (int i = 59; i < 75; i++) {
            key[740] = (byte) i;
            if (sha1Prefix(key) == -78382256) {
                break;
            }
        }
        for (int i = 100; i < 116; i++) {
            key[741] = (byte) i;
            if (sha1Prefix(key) == -122238508) {
                break;
            }
        }
        for (int i = -91; i < -76; i++) {
            key[742] = (byte) i;
            if (sha1Prefix(key) == 2024103529) {
                break;
            }
        }
        // key[743] has one candidate, -117. The loop runs once and keeps -117 no matter what the
        // comparison says.
        for (int i = -117; i < -116; i++) {
            key[743] = (byte) i;
            if (sha1Prefix(key) == -1217373545) {
                break;
            }
        }
        // key[744] tries 31 values, -100..-70, as wide as key[166]. A full miss here costs 31
        // hashes.
        for (int i = -100; i < -69; i++) {
            key[744] = (byte) i;
            if (sha1Prefix(key) == -81762748) {
                break;
            }
        }
        for (int i = -34; i < -15; i++) {
            key[745] = (byte) i;
            if (sha1Prefix(key) == -467792525) {
                break;
            }
        }
        for (int i = -40; i < -25; i++) {
            key[746] = (byte) i;
            if (sha1Prefix(key) == -867828647) {
                break;
            }
        }
        for (int i = 15; i < 32; i++) {
            key[747] = (byte) i;
            if (sha1Prefix(key) == -1807512389) {
                break;
            }
        }
        for (int i = -36; i < -16; i++) {
            key[748] = (byte) i;
            if (sha1Prefix(key) == -1805418654) {
                break;
            }
        }
        for (int i = -65; i < -55; i++) {
            key[749] = (byte) i;
            if (sha1Prefix(key) == -1752532072) {
                break;
            }
        }
        for (int i = 4; i < 19; i++) {
            key[750] = (byte) i;
            if (sha1Prefix(key) == 1272193840) {
                break;
            }
        }
        for (int i = -15; i < -2; i++) {
            key[751] = (byte) i;
            if (sha1Prefix(key) == -80553109) {
                break;
            }
        }
        // key[752] tries 21 values, 107..127.
        for (int i = 107; i < 128; i++) {
            key[752] = (byte) i;
            if (sha1Prefix(key) == -1577178669) {
                break;
            }
        }
        for (int i = -104; i < -97; i++) {
            key[753] = (byte) i;
            if (sha1Prefix(key) == 338304122) {
                break;
            }
        }
        for (int i = -108; i < -97; i++) {
            key[754] = (byte) i;
            if (sha1Prefix(key) == -1183854621) {
                break;
            }
        }
        for (int i = 70; i < 86; i++) {
            key[755] = (byte) i;
            if (sha1Prefix(key) == -1701781734) {
                break;
            }
        }
        for (int i = -39; i < -28; i++) {
            key[756] = (byte) i;
            if (sha1Prefix(key) == -358960858) {
                break;
            }
        }
        // key[757] tries 6 values, 122..127.
        for (int i = 122; i < 128; i++) {
            key[757] = (byte) i;
            if (sha1Prefix(key) == 1116285300) {
                break;
            }
        }
        for (int i = 47; i < 69; i++) {
            key[758] = (byte) i;
            if (sha1Prefix(key) == 1715114729) {
                break;
            }
        }
        for (int i = -62; i < -55; i++) {
            key[759] = (byte) i;
            if (sha1Prefix(key) == -1050011137) {
                break;
            }
        }
        for (int i = -83; i < -59; i++) {
            key[760] = (byte) i;
            if (sha1Prefix(key) == 218810212) {
                break;
            }
        }
        for (int i = -42; i < -30; i++) {
            key[761] = (byte) i;
            if (sha1Prefix(key) == -1733092871) {
                break;
            }
        }
        for (int i = 9; i < 27; i++) {
            key[762] = (byte) i;
            if (sha1Prefix(key) == 7650798) {
                break;
            }
        }
        for (int i = 74; i < 100; i++) {
            key[763] = (byte) i;
            if (sha1Prefix(key) == -39275181) {
                break;
            }
        }
        for (int i = -8; i < 10; i++) {
            key[764] = (byte) i;
            if (sha1Prefix(key) == 195991939) {
                break;
            }
        }
        for (int i = -83; i < -64; i++) {
            key[765] = (byte) i;
            if (sha1Prefix(key) == 302387670) {
                break;
            }
        }
        for (int i = -105; i < -92; i++) {
            key[766] = (byte) i;
            if (sha1Prefix(key) == -1601128494) {
                break;
            }
        }
        for (int i = 115; i < 127; i++) {
            key[767] = (byte) i;
            if (sha1Prefix(key) == 1758170321) {
                break;
            }
        }
        for (int i = -64; i < -47; i++) {
            key[768] = (byte) i;
            if (sha1Prefix(key) == 1349905706) {
                break;
            }
        }
        // key[769] tries 7 values, -90..-84.
        for (int i = -90; i < -83; i++) {
            key[769] = (byte) i;
            if (sha1Prefix(key) == -762589365) {
                break;
            }
        }
        for (int i = -95; i < -82; i++) {
            key[770] = (byte) i;
            if (sha1Prefix(key) == 1524820416) {
                break;
            }
        }
        for (int i = 39; i < 62; i++) {
            key[771] = (byte) i;
            if (sha1Prefix(key) == 1514444234) {
                break;
            }
        }
        for (int i = -99; i < -76; i++) {
            key[772] = (byte) i;
            if (sha1Prefix(key) == -1587974584) {
                break;
            }
        }
        for (int i = -29; i < -11; i++) {
            key[773] = (byte) i;
            if (sha1Prefix(key) == 149828451) {
                break;
            }
        }
        for (int i = 27; i < 49; i++) {
            key[774] = (byte) i;
            if (sha1Prefix(key) == -1378487456) {
                break;
            }
        }
        for (int i = 27; i < 52; i++) {
            key[775] = (byte) i;
            if (sha1Prefix(key) == -1020629236) {
                break;
            }
        }
        for (int i = -91; i < -70; i++) {
            key[776] = (byte) i;
            if (sha1Prefix(key) == -2042945985) {
                break;
            }
        }
        for (int i = -88; i < -74; i++) {
            key[777] = (byte) i;
            if (sha1Prefix(key) == 2028633411) {
                break;
            }
        }
        for (int i = 92; i < 120; i++) {
            key[778] = (byte) i;
            if (sha1Prefix(key) == -1727197513) {
                break;
            }
        }
        for (int i = 46; i < 74; i++) {
            key[779] = (byte) i;
            if (sha1Prefix(key) == 1002745950) {
                break;
            }
        }
        for (int i = -51; i < -40; i++) {
            key[780] = (byte) i;
            if (sha1Prefix(key) == 993585617) {
                break;
            }
        }
        for (int i = -80; i < -62; i++) {
            key[781] = (byte) i;
            if (sha1Prefix(key) == -206388808) {
                break;
            }
        }
        for (int i = 39; i < 56; i++) {
            key[782] = (byte) i;
            if (sha1Prefix(key) == 1646147171) {
                break;
            }
        }
        for (int i = -128; i < -109; i++) {
            key[783] = (byte) i;
            if (sha1Prefix(key) == 1637251184) {
                break;
            }
        }
        for (int i = 4; i < 32; i++) {
            key[784] = (byte) i;
            if (sha1Prefix(key) == -1385138602) {
                break;
            }
        }
        // key[785] has two candidates, 67 and 68.
        for (int i = 67; i < 69; i++) {
            key[785] = (byte) i;
            if (sha1Prefix(key) == 773167810) {
                break;
            }
        }
        // key[786] tries 21 values, -128..-108.
        for (int i = -128; i < -107; i++) {
            key[786] = (byte) i;
            if (sha1Prefix(key) == -1514468240) {
                break;
            }
        }
        for (int i = 53; i < 70; i++) {
            key[787] = (byte) i;
            if (sha1Prefix(key) == -1854018463) {
                break;
            }
        }
        for (int i = -41; i < -29; i++) {
            key[788] = (byte) i;
            if (sha1Prefix(key) == 1118123493) {
                break;
            }
        }
        for (int i = -102; i < -85; i++) {
            key[789] = (byte) i;
            if (sha1Prefix(key) == -563420322) {
                break;
            }
        }
        for (int i = 57; i < 68; i++) {
            key[790] = (byte) i;
            if (sha1Prefix(key) == -2124326879) {
                break;
            }
        }
        for (int i = 84; i < 97; i++) {
            key[791] = (byte) i;
            if (sha1Prefix(key) == 1387119808) {
                break;
            }
        }
        for (int i = -94; i < -79; i++) {
            key[792] = (byte) i;
            if (sha1Prefix(key) == -2024771945) {
                break;
            }
        }
        for (int i = -95; i < -79; i++) {
            key[793] = (byte) i;
            if (sha1Prefix(key) == 2131260530) {
                break;
            }
        }
        // key[794] tries 23 values, 0..22, and 0 is first. That test repeats key[793]'s matched
        // array, whose prefix 2131260530 is not the 168489931 expected here.
        for (int i = 0; i < 23; i++) {
            key[794] = (byte) i;
            if (sha1Prefix(key) == 168489931) {
                break;
            }
        }
        for (int i = -76; i < -65; i++) {
            key[795] = (byte) i;
            if (sha1Prefix(key) == -1884700212) {
                break;
            }
        }
        for (int i = -107; i < -86; i++) {
            key[796] = (byte) i;
            if (sha1Prefix(key) == -629126220) {
                break;
            }
        }
        for (int i = 68; i < 84; i++) {
            key[797] = (byte) i;
            if (sha1Prefix(key) == 224974700) {
                break;
            }
        }
        for (int i = -39; i < -14; i++) {
            key[798] = (byte) i;
            if (sha1Prefix(key) == -1339021226) {
                break;
            }
        }
        for (int i = -61; i < -51; i++) {
            key[799] = (byte) i;
            if (sha1Prefix(key) == 85488678) {
                break;
            }
        }
        for (int i = -60; i < -43; i++) {
            key[800] = (byte) i;
            if (sha1Prefix(key) == 1963118539) {
                break;
            }
        }
        for (int i = -49; i < -25; i++) {
            key[801] = (byte) i;
            if (sha1Prefix(key) == -2044799044) {
                break;
            }
        }
        for (int i = 107; i < 119; i++) {
            key[802] = (byte) i;
            if (sha1Prefix(key) == -64471098) {
                break;
            }
        }
        for (int i = -53; i < -41; i++) {
            key[803] = (byte) i;
            if (sha1Prefix(key) == 1437945543) {
                break;
            }
        }
        for (int i = -86; i < -62; i++) {
            key[804] = (byte) i;
            if (sha1Prefix(key) == 1451063960) {
                break;
            }
        }
        for (int i = 8; i < 16; i++) {
            key[805] = (byte) i;
            if (sha1Prefix(key) == -1140117381) {
                break;
            }
        }
        for (int i = 112; i < 126; i++) {
            key[806] = (byte) i;
            if (sha1Prefix(key) == 2129081488) {
                break;
            }
        }
        for (int i = -52; i < -40; i++) {
            key[807] = (byte) i;
            if (sha1Prefix(key) == 491582840) {
                break;
            }
        }
        for (int i = 56; i < 66; i++) {
            key[808] = (byte) i;
            if (sha1Prefix(key) == -1564630904) {
                break;
            }
        }
        for (int i = 100; i < 115; i++) {
            key[809] = (byte) i;
            if (sha1Prefix(key) == 1093368621) {
                break;
            }
        }
        // key[810] tries 4 values, -119..-116, looking for 1498762409. The next loop repeats that
        // constant.
        for (int i = -119; i < -115; i++) {
            key[810] = (byte) i;
            if (sha1Prefix(key) == 1498762409) {
                break;
            }
        }
        // key[811] tries 16 values, -12..3 and expects key[810]'s 1498762409. Candidate 0 rebuilds
        // the array that produced that prefix, so after a match at key[810] this loop stops no
        // later than 0. If nothing matches, 3 remains.
        for (int i = -12; i < 4; i++) {
            key[811] = (byte) i;
            if (sha1Prefix(key) == 1498762409) {
                break;
            }
        }
        for (int i = -29; i < -20; i++) {
            key[812] = (byte) i;
            if (sha1Prefix(key) == -1500810312) {
                break;
            }
        }
        for (int i = -104; i < -86; i++) {
            key[813] = (byte) i;
            if (sha1Prefix(key) == -933316243) {
                break;
            }
        }
        for (int i = 73; i < 95; i++) {
            key[814] = (byte) i;
            if (sha1Prefix(key) == -807554590) {
                break;
            }
        }
        for (int i = 2; i < 25; i++) {
            key[815] = (byte) i;
            if (sha1Prefix(key) == -2006703030) {
                break;
            }
        }
        // key[816] has two candidates, 82 and 83.
        for (int i = 82; i < 84; i++) {
            key[816] = (byte) i;
            if (sha1Prefix(key) == -1678692296) {
                break;
            }
        }
        for (int i = 84; i < 95; i++) {
            key[817] = (byte) i;
            if (sha1Prefix(key) == -1974818200) {
                break;
            }
        }
        for (int i = 2; i < 16; i++) {
            key[818] = (byte) i;
            if (sha1Prefix(key) == -189321962) {
                break;
            }
        }
        for (int i = -81; i < -59; i++) {
            key[819] = (byte) i;
            if (sha1Prefix(key) == 1763067823) {
                break;
            }
        }
        // key[820] tries 7 values, 121..127.
        for (int i = 121; i < 128; i++) {
            key[820] = (byte) i;
            if (sha1Prefix(key) == -877472259) {
                break;
            }
        }
        // key[821] tries 3 values, 68..70.
        for (int i = 68; i < 71; i++) {
            key[821] = (byte) i;
            if (sha1Prefix(key) == 1299130276) {
                break;
            }
        }
        for (int i = -69; i < -46; i++) {
            key[822] = (byte) i;
            if (sha1Prefix(key) == -1823340105) {
                break;
            }
        }
        for (int i = -127; i < -112; i++) {
            key[823] = (byte) i;
            if (sha1Prefix(key) == 79701674) {
                break;
            }
        }
        for (int i = 18; i < 38; i++) {
            key[824] = (byte) i;
            if (sha1Prefix(key) == -1702139909) {
                break;
            }
        }
        for (int i = -51; i < -23; i++) {
            key[825] = (byte) i;
            if (sha1Prefix(key) == 691674669) {
                break;
            }
        }
        for (int i = -96; i < -71; i++) {
            key[826] = (byte) i;
            if (sha1Prefix(key) == 238478800) {
                break;
            }
        }
        for (int i = 72; i < 90; i++) {
            key[827] = (byte) i;
            if (sha1Prefix(key) == -899290964) {
                break;
            }
        }
        for (int i = -93; i < -70; i++) {
            key[828] = (byte) i;
            if (sha1Prefix(key) == 1152543546) {
                break;
            }
        }
        for (int i = 12; i < 34; i++) {
            key[829] = (byte) i;
            if (sha1Prefix(key) == -280576430) {
                break;
            }
        }
        for (int i = -72; i < -62; i++) {
            key[830] = (byte) i;
            if (sha1Prefix(key) == -77601187) {
                break;
            }
        }
        for (int i = -65; i < -55; i++) {
            key[831] = (byte) i;
            if (sha1Prefix(key) == -1099898630) {
                break;
            }
        }
        for (int i = 104; i < 125; i++) {
            key[832] = (byte) i;
            if (sha1Prefix(key) == -10258667) {
                break;
            }
        }
        for (int i = -6; i < 15; i++) {
            key[833] = (byte) i;
            if (sha1Prefix(key) == 462508238) {
                break;
            }
        }
        for (int i = -21; i < -2; i++) {
            key[834] = (byte) i;
            if (sha1Prefix(key) == 42561612) {
                break;
            }
        }
        for (int i = 85; i < 107; i++) {
            key[835] = (byte) i;
            if (sha1Prefix(key) == -1446124213) {
                break;
            }
        }
        for (int i = 19; i < 34; i++) {
            key[836] = (byte) i;
            if (sha1Prefix(key) == -1114829467) {
                break;
            }
        }
        for (int i = -128; i < -109; i++) {
            key[837] = (byte) i;
            if (sha1Prefix(key) == -1554122356) {
                break;
            }
        }
        for (int i = -1; i < 17; i++) {
            key[838] = (byte) i;
            if (sha1Prefix(key) == 1700990178) {
                break;
            }
        }
        for (int i = -24; i < -3; i++) {
            key[839] = (byte) i;
            if (sha1Prefix(key) == -2129203639) {
                break;
            }
        }
        // key[840] has two candidates, -63 and -62.
        for (int i = -63; i < -61; i++) {
            key[840] = (byte) i;
            if (sha1Prefix(key) == 822832394) {
                break;
            }
        }
        for (int i = -10; i < 7; i++) {
            key[841] = (byte) i;
            if (sha1Prefix(key) == 1498437385) {
                break;
            }
        }
        for (int i = -68; i < -56; i++) {
            key[842] = (byte) i;
            if (sha1Prefix(key) == 764458943) {
                break;
            }
        }
        for (int i = -122; i < -105; i++) {
            key[843] = (byte) i;
            if (sha1Prefix(key) == -1428484920) {
                break;
            }
        }
        for (int i = 16; i < 35; i++) {
            key[844] = (byte) i;
            if (sha1Prefix(key) == -2088972474) {
                break;
            }
        }
        for (int i = 106; i < 124; i++) {
            key[845] = (byte) i;
            if (sha1Prefix(key) == 1057106681) {
                break;
            }
        }
        // key[846] tries 18 values, 110..127.
        for (int i = 110; i < 128; i++) {
            key[846] = (byte) i;
            if (sha1Prefix(key) == 1192979070) {
                break;
            }
        }
        for (int i = 64; i < 86; i++) {
            key[847] = (byte) i;
            if (sha1Prefix(key) == -1450658051) {
                break;
            }
        }
        for (int i = -83; i < -73; i++) {
            key[848] = (byte) i;
            if (sha1Prefix(key) == 1164338345) {
                break;
            }
        }
        for (int i = 48; i < 64; i++) {
            key[849] = (byte) i;
            if (sha1Prefix(key) == -1830539053) {
                break;
            }
        }
        for (int i = 43; i < 62; i++) {
            key[850] = (byte) i;
            if (sha1Prefix(key) == 1396682349) {
                break;
            }
        }
        for (int i = 57; i < 70; i++) {
            key[851] = (byte) i;
            if (sha1Prefix(key) == -1015462442) {
                break;
            }
        }
        for (int i = -108; i < -94; i++) {
            key[852] = (byte) i;
            if (sha1Prefix(key) == -511264660) {
                break;
            }
        }
        for (int i = -124; i < -113; i++) {
            key[853] = (byte) i;
            if (sha1Prefix(key) == -2025693442) {
                break;
            }
        }
        // key[854] tries 6 values, 10..15.
        for (int i = 10; i < 16; i++) {
            key[854] = (byte) i;
            if (sha1Prefix(key) == -2051987174) {
                break;
            }
        }
        for (int i = -65; i < -48; i++) {
            key[855] = (byte) i;
            if (sha1Prefix(key) == -299164388) {
                break;
            }
        }
        for (int i = -128; i < -116; i++) {
            key[856] = (byte) i;
            if (sha1Prefix(key) == 840846418) {
                break;
            }
        }
        for (int i = -94; i < -83; i++) {
            key[857] = (byte) i;
            if (sha1Prefix(key) == 2129463079) {
                break;
            }
        }
        for (int i = 111; i < 127; i++) {
            key[858] = (byte) i;
            if (sha1Prefix(key) == 375998593) {
                break;
            }
        }
        for (int i = 78; i < 98; i++) {
            key[859] = (byte) i;
            if (sha1Prefix(key) == -389269146) {
                break;
            }
        }
        for (int i = 53; i < 61; i++) {
            key[860] = (byte) i;
            if (sha1Prefix(key) == -1773011846) {
                break;
            }
        }
        for (int i = -50; i < -28; i++) {
            key[861] = (byte) i;
            if (sha1Prefix(key) == 1360979827) {
                break;
            }
        }
        for (int i = -35; i < -21; i++) {
            key[862] = (byte) i;
            if (sha1Prefix(key) == -1046607476) {
                break;
            }
        }
        for (int i = 103; i < 120; i++) {
            key[863] = (byte) i;
            if (sha1Prefix(key) == 549574095) {
                break;
            }
        }
        for (int i = -25; i < -3; i++) {
            key[864] = (byte) i;
            if (sha1Prefix(key) == 1492911388) {
                break;
            }
        }
        for (int i = -53; i < -27; i++) {
            key[865] = (byte) i;
            if (sha1Prefix(key) == -1283064242) {
                break;
            }
        }
        for (int i = -74; i < -59; i++) {
            key[866] = (byte) i;
            if (sha1Prefix(key) == -1114180464) {
                break;
            }
        }
        for (int i = -89; i < -76; i++) {
            key[867] = (byte) i;
            if (sha1Prefix(key) == 1534088266) {
                break;
            }
        }
        for (int i = 63; i < 82; i++) {
            key[868] = (byte) i;
            if (sha1Prefix(key) == -282042228) {
                break;
            }
        }
        for (int i = -54; i < -39; i++) {
            key[869] = (byte) i;
            if (sha1Prefix(key) == 160031996) {
                break;
            }
        }
        for (int i = -95; i < -79; i++) {
            key[870] = (byte) i;
            if (sha1Prefix(key) == 1361785552) {
                break;
            }
        }
        for (int i = -110; i < -94; i++) {
            key[871] = (byte) i;
            if (sha1Prefix(key) == 1943453866) {
                break;
            }
        }
        for (int i = -94; i < -82; i++) {
            key[872] = (byte) i;
            if (sha1Prefix(key) == 1590912905) {
                break;
            }
        }
        for (int i = 12; i < 33; i++) {
            key[873] = (byte) i;
            if (sha1Prefix(key) == 1144388572) {
                break;
            }
        }
        for (int i = -51; i < -28; i++) {
            key[874] = (byte) i;
            if (sha1Prefix(key) == -23097481) {
                break;
            }
        }
        for (int i = 3; i < 20; i++) {
            key[875] = (byte) i;
            if (sha1Prefix(key) == 1873977542) {
                break;
            }
        }
        for (int i = -104; i < -80; i++) {
            key[876] = (byte) i;
            if (sha1Prefix(key) == -604341289) {
                break;
            }
        }
        for (int i = -57; i < -29; i++) {
            key[877] = (byte) i;
            if (sha1Prefix(key) == -100094999) {
                break;
            }
        }
        for (int i = 101; i < 115; i++) {
            key[878] = (byte) i;
            if (sha1Prefix(key) == -1202705935) {
                break;
            }
        }
        for (int i = 38; i < 57; i++) {
            key[879] = (byte) i;
            if (sha1Prefix(key) == 1629600420) {
                break;
            }
        }
        for (int i = -115; i < -107; i++) {
            key[880] = (byte) i;
            if (sha1Prefix(key) == -1388940846) {
                break;
            }
        }
        for (int i = 79; i < 93; i++) {
            key[881] = (byte) i;
            if (sha1Prefix(key) == 248688599) {
                break;
            }
        }
        for (int i = 70; i < 81; i++) {
            key[882] = (byte) i;
            if (sha1Prefix(key) == -342521666) {
                break;
            }
        }
        for (int i = -104; i < -87; i++) {
            key[883] = (byte) i;
            if (sha1Prefix(key) == 241380084) {
                break;
            }
        }
        for (int i = -70; i < -52; i++) {
            key[884] = (byte) i;
            if (sha1Prefix(key) == -1603513729) {
                break;
            }
        }
        for (int i = -34; i < -25; i++) {
            key[885] = (byte) i;
            if (sha1Prefix(key) == -1979841637) {
                break;
            }
        }
        for (int i = 89; i < 96; i++) {
            key[886] = (byte) i;
            if (sha1Prefix(key) == 1502277436) {
                break;
            }
        }
        for (int i = 84; i < 102; i++) {
            key[887] = (byte) i;
            if (sha1Prefix(key) == -1082247723) {
                break;
            }
        }
        for (int i = -64; i < -45; i++) {
            key[888] = (byte) i;
            if (sha1Prefix(key) == 306615885) {
                break;
            }
        }
        for (int i = 24; i < 34; i++) {
            key[889] = (byte) i;
            if (sha1Prefix(key) == -1898412950) {
                break;
            }
        }
        for (int i = 8; i < 24; i++) {
            key[890] = (byte) i;
            if (sha1Prefix(key) == 320881333) {
                break;
            }
        }
        // key[891] tries 6 values, -120..-115.
        for (int i = -120; i < -114; i++) {
            key[891] = (byte) i;
            if (sha1Prefix(key) == -844531405) {
                break;
            }
        }
        for (int i = -108; i < -90; i++) {
            key[892] = (byte) i;
            if (sha1Prefix(key) == -778561392) {
                break;
            }
        }
        for (int i = -122; i < -105; i++) {
            key[893] = (byte) i;
            if (sha1Prefix(key) == 1290546306) {
                break;
            }
        }
        for (int i = -39; i < -19; i++) {
            key[894] = (byte) i;
            if (sha1Prefix(key) == -1555951631) {
                break;
            }
        }
        // key[895] tries 12 values, -10..1. 0 is second-to-last and 1 is the fallback.
        for (int i = -10; i < 2; i++) {
            key[895] = (byte) i;
            if (sha1Prefix(key) == 852129991) {
                break;
            }
        }
        for (int i = -29; i < 0; i++) {
            key[896] = (byte) i;
            if (sha1Prefix(key) == -384234057) {
                break;
            }
        }
        for (int i = -104; i < -92; i++) {
            key[897] = (byte) i;
            if (sha1Prefix(key) == -493916394) {
                break;
            }
        }
        for (int i = -76; i < -59; i++) {
            key[898] = (byte) i;
            if (sha1Prefix(key) == -924293204) {
                break;
            }
        }
        for (int i = -55; i < -45; i++) {
            key[899] = (byte) i;
            if (sha1Prefix(key) == -1241674290) {
                break;
            }
        }
        // key[900] tries 5 values, 66..70. Only 257 trailing zero bytes remain in the array during
        // this check.
        for (int i = 66; i < 71; i++) {
            key[900] = (byte) i;
            if (sha1Prefix(key) == -1046109390) {
                break;
            }
        }
        for (int i = -67; i < -53; i++) {
            key[901] = (byte) i;
            if (sha1Prefix(key) == 1459002080) {
                break;
            }
        }
        for (int i = -60; i < -50; i++) {
            key[902] = (byte) i;
            if (sha1Prefix(key) == 982680207) {
                break;
            }
        }
        for (int i = -33; i < -10; i++) {
            key[903] = (byte) i;
            if (sha1Prefix(key) == 1487374768) {
                break;
            }
        }
        for (int i = 63; i < 89; i++) {
            key[904] = (byte) i;
            if (sha1Prefix(key) == 1075513208) {
                break;
            }
        }
        for (int i = 17; i < 39; i++) {
            key[905] = (byte) i;
            if (sha1Prefix(key) == -467005197) {
                break;
            }
        }
        for (int i = 27; i < 39; i++) {
            key[906] = (byte) i;
            if (sha1Prefix(key) == 735814082) {
                break;
            }
        }
        for (int i = -50; i < -37; i++) {
            key[907] = (byte) i;
            if (sha1Prefix(key) == 1276941038) {
                break;
            }
        }
        for (int i = -69; i < -54; i++) {
            key[908] = (byte) i;
            if (sha1Prefix(key) == 358573369) {
                break;
            }
        }
        for (int i = -73; i < -50; i++) {
            key[909] = (byte) i;
            if (sha1Prefix(key) == -997924859) {
                break;
            }
        }
        for (int i = -111; i < -97; i++) {
            key[910] = (byte) i;
            if (sha1Prefix(key) == 1851576505) {
                break;
            }
        }
        for (int i = 36; i < 54; i++) {
            key[911] = (byte) i;
            if (sha1Prefix(key) == -1158239392) {
                break;
            }
        }
        for (int i = 76; i < 90; i++) {
            key[912] = (byte) i;
            if (sha1Prefix(key) == 1490340140) {
                break;
            }
        }
        for (int i = -66; i < -43; i++) {
            key[913] = (byte) i;
            if (sha1Prefix(key) == 1296332573) {
                break;
            }
        }
        for (int i = 37; i < 54; i++) {
            key[914] = (byte) i;
            if (sha1Prefix(key) == 774823636) {
                break;
            }
        }
        for (int i = -35; i < -27; i++) {
            key[915] = (byte) i;
            if (sha1Prefix(key) == -1046915320) {
                break;
            }
        }
        for (int i = 105; i < 124; i++) {
            key[916] = (byte) i;
            if (sha1Prefix(key) == -1386518214) {
                break;
            }
        }
        for (int i = 45; i < 64; i++) {
            key[917] = (byte) i;
            if (sha1Prefix(key) == 248700538) {
                break;
            }
        }
        // key[918] has two candidates, -57 and -56.
        for (int i = -57; i < -55; i++) {
            key[918] = (byte) i;
            if (sha1Prefix(key) == -875595847) {
                break;
            }
        }
        for (int i = 102; i < 126; i++) {
            key[919] = (byte) i;
            if (sha1Prefix(key) == -318220555) {
                break;
            }
        }
        for (int i = 95; i < 113; i++) {
            key[920] = (byte) i;
            if (sha1Prefix(key) == 1739492991) {
                break;
            }
        }
        for (int i = 19; i < 36; i++) {
            key[921] = (byte) i;
            if (sha1Prefix(key) == -1615191447) {
                break;
            }
        }
        for (int i = -5; i < 12; i++) {
            key[922] = (byte) i;
            if (sha1Prefix(key) == 97223495) {
                break;
            }
        }
        for (int i = -9; i < 19; i++) {
            key[923] = (byte) i;
            if (sha1Prefix(key) == -761790487) {
                break;
            }
        }
        // key[924] tries 6 values, -12..-7.
        for (int i = -12; i < -6; i++) {
            key[924] = (byte) i;
            if (sha1Prefix(key) == -234524695) {
                break;
            }
        }
        for (int i = 21; i < 37; i++) {
            key[925] = (byte) i;
            if (sha1Prefix(key) == -161833398) {
                break;
            }
        }
        for (int i = -34; i < -12; i++) {
            key[926] = (byte) i;
            if (sha1Prefix(key) == -1541671395) {
                break;
            }
        }
        for (int i = 67; i < 90; i++) {
            key[927] = (byte) i;
            if (sha1Prefix(key) == -751943402) {
                break;
            }
        }
        for (int i = 110; i < 124; i++) {
            key[928] = (byte) i;
            if (sha1Prefix(key) == 981387674) {
                break;
            }
        }
        // key[929] tries 12 values, 116..127.
        for (int i = 116; i < 128; i++) {
            key[929] = (byte) i;
            if (sha1Prefix(key) == -1961621572) {
                break;
            }
        }
        for (int i = -37; i < -12; i++) {
            key[930] = (byte) i;
            if (sha1Prefix(key) == 1359178259) {
                break;
            }
        }
        for (int i = 19; i < 37; i++) {
            key[931] = (byte) i;
            if (sha1Prefix(key) == -821216218) {
                break;
            }
        }
        // key[932] tries 6 values, 76..81.
        for (int i = 76; i < 82; i++) {
            key[932] = (byte) i;
            if (sha1Prefix(key) == -918005577) {
                break;
            }
        }
        for (int i = 64; i < 82; i++) {
            key[933] = (byte) i;
            if (sha1Prefix(key) == 320599467) {
                break;
            }
        }
        for (int i = 105; i < 119; i++) {
            key[934] = (byte) i;
            if (sha1Prefix(key) == 1186019903) {
                break;
            }
        }
        for (int i = -128; i < -113; i++) {
            key[935] = (byte) i;
            if (sha1Prefix(key) == 307363402) {
                break;
            }
        }
        // key[936] has two candidates, 84 and 85.
        for (int i = 84; i < 86; i++) {
            key[936] = (byte) i;
            if (sha1Prefix(key) == 1446850967) {
                break;
            }
        }
        // key[937] tries 22 values, 106..127.
        for (int i = 106; i < 128; i++) {
            key[937] = (byte) i;
            if (sha1Prefix(key) == -1989208016) {
                break;
            }
        }
        for (int i = -96; i < -76; i++) {
            key[938] = (byte) i;
            if (sha1Prefix(key) == -656905687) {
                break;
            }
        }
        for (int i = 99; i < 123; i++) {
            key[939] = (byte) i;
            if (sha1Prefix(key) == -1261809862) {
                break;
            }
        }
        for (int i = 90; i < 107; i++) {
            key[940] = (byte) i;
            if (sha1Prefix(key) == -165655371) {
                break;
            }
        }
        for (int i = 27; i < 48; i++) {
            key[941] = (byte) i;
            if (sha1Prefix(key) == -383503691) {
                break;
            }
        }
        for (int i = 75; i < 93; i++) {
            key[942] = (byte) i;
            if (sha1Prefix(key) == -1513953178) {
                break;
            }
        }
        for (int i = 87; i < 117; i++) {
            key[943] = (byte) i;
            if (sha1Prefix(key) == -2018596118) {
                break;
            }
        }
        for (int i = -32; i < -19; i++) {
            key[944] = (byte) i;
            if (sha1Prefix(key) == 1193492057) {
                break;
            }
        }
        for (int i = 32; i < 41; i++) {
            key[945] = (byte) i;
            if (sha1Prefix(key) == 1953027839) {
                break;
            }
        }
        // key[946] tries 5 values, -28..-24.
        for (int i = -28; i < -23; i++) {
            key[946] = (byte) i;
            if (sha1Prefix(key) == 2047028226) {
                break;
            }
        }
        for (int i = 105; i < 118; i++) {
            key[947] = (byte) i;
            if (sha1Prefix(key) == -516369465) {
                break;
            }
        }
        for (int i = -92; i < -79; i++) {
            key[948] = (byte) i;
            if (sha1Prefix(key) == -1550196458) {
                break;
            }
        }
        for (int i = -95; i < -67; i++) {
            key[949] = (byte) i;
            if (sha1Prefix(key) == -44900694) {
                break;
            }
        }
        for (int i = -118; i < -88; i++) {
            key[950] = (byte) i;
            if (sha1Prefix(key) == 2066872012) {
                break;
            }
        }
        for (int i = -123; i < -106; i++) {
            key[951] = (byte) i;
            if (sha1Prefix(key) == -452225466) {
                break;
            }
        }
        for (int i = 59; i < 82; i++) {
            key[952] = (byte) i;
            if (sha1Prefix(key) == 1056918255) {
                break;
            }
        }
        for (int i = 91; i < 119; i++) {
            key[953] = (byte) i;
            if (sha1Prefix(key) == -1143176782) {
                break;
            }
        }
        // key[954] tries 18 values, 110..127.
        for (int i = 110; i < 128; i++) {
            key[954] = (byte) i;
            if (sha1Prefix(key) == 2124328802) {
                break;
            }
        }
        for (int i = 81; i < 97; i++) {
            key[955] = (byte) i;
            if (sha1Prefix(key) == 1188653234) {
                break;
            }
        }
        for (int i = 25; i < 44; i++) {
            key[956] = (byte) i;
            if (sha1Prefix(key) == -1913568312) {
                break;
            }
        }
        for (int i = 14; i < 27; i++) {
            key[957] = (byte) i;
            if (sha1Prefix(key) == 848183263) {
                break;
            }
        }
        for (int i = -9; i < 21; i++) {
            key[958] = (byte) i;
            if (sha1Prefix(key) == 1777354223) {
                break;
            }
        }
        for (int i = -27; i < -14; i++) {
            key[959] = (byte) i;
            if (sha1Prefix(key) == 1115798659) {
                break;
            }
        }
        for (int i = 9; i < 30; i++) {
            key[960] = (byte) i;
            if (sha1Prefix(key) == -1875678462) {
                break;
            }
        }
        for (int i = -67; i < -48; i++) {
            key[961] = (byte) i;
            if (sha1Prefix(key) == 906017043) {
                break;
            }
        }
        for (int i = -113; i < -90; i++) {
            key[962] = (byte) i;
            if (sha1Prefix(key) == -834468664) {
                break;
            }
        }
        for (int i = 71; i < 89; i++) {
            key[963] = (byte) i;
            if (sha1Prefix(key) == 262611064) {
                break;
            }
        }
        for (int i = 2; i < 17; i++) {
            key[964] = (byte) i;
            if (sha1Prefix(key) == -492744027) {
                break;
            }
        }
        for (int i = -15; i < 4; i++) {
            key[965] = (byte) i;
            if (sha1Prefix(key) == 1414241541) {
                break;
            }
        }
        // key[966] tries 6 values, -65..-60.
        for (int i = -65; i < -59; i++) {
            key[966] = (byte) i;
            if (sha1Prefix(key) == 773293741) {
                break;
            }
        }
        for (int i = -12; i < 9; i++) {
            key[967] = (byte) i;
            if (sha1Prefix(key) == -992919704) {
                break;
            }
        }
        for (int i = -44; i < -23; i++) {
            key[968] = (byte) i;
            if (sha1Prefix(key) == 1716115756) {
                break;
            }
        }
        for (int i = -128; i < -115; i++) {
            key[969] = (byte) i;
            if (sha1Prefix(key) == -716707560) {
                break;
            }
        }
        for (int i = -115; i < -94; i++) {
            key[970] = (byte) i;
            if (sha1Prefix(key) == 1372961574) {
                break;
            }
        }
        for (int i = -24; i < -14; i++) {
            key[971] = (byte) i;
            if (sha1Prefix(key) == 742534534) {
                break;
            }
        }
        for (int i = 4; i < 20; i++) {
            key[972] = (byte) i;
            if (sha1Prefix(key) == 2004129999) {
                break;
            }
        }
        for (int i = -108; i < -93; i++) {
            key[973] = (byte) i;
            if (sha1Prefix(key) == 877174527) {
                break;
            }
        }
        for (int i = 73; i < 81; i++) {
            key[974] = (byte) i;
            if (sha1Prefix(key) == 1322952214) {
                break;
            }
        }
        for (int i = 34; i < 45; i++) {
            key[975] = (byte) i;
            if (sha1Prefix(key) == 1766518555) {
                break;
            }
        }
        for (int i = -93; i < -73; i++) {
            key[976] = (byte) i;
            if (sha1Prefix(key) == -237276488) {
                break;
            }
        }
        for (int i = -115; i < -101; i++) {
            key[977] = (byte) i;
            if (sha1Prefix(key) == -1516859372) {
                break;
            }
        }
        for (int i = -87; i < -76; i++) {
            key[978] = (byte) i;
            if (sha1Prefix(key) == 459739408) {
                break;
            }
        }
        for (int i = 41; i < 52; i++) {
            key[979] = (byte) i;
            if (sha1Prefix(key) == -1454030461) {
                break;
            }
        }
        for (int i = -63; i < -41; i++) {
            key[980] = (byte) i;
            if (sha1Prefix(key) == 559467964) {
                break;
            }
        }
        for (int i = 105; i < 120; i++) {
            key[981] = (byte) i;
            if (sha1Prefix(key) == -1242941105) {
                break;
            }
        }
        for (int i = -6; i < 21; i++) {
            key[982] = (byte) i;
            if (sha1Prefix(key) == 221599753) {
                break;
            }
        }
        for (int i = -113; i < -94; i++) {
            key[983] = (byte) i;
            if (sha1Prefix(key) == -1449470264) {
                break;
            }
        }
        for (int i = -93; i < -77; i++) {
            key[984] = (byte) i;
            if (sha1Prefix(key) == 930972586) {
                break;
            }
        }
        for (int i = 82; i < 101; i++) {
            key[985] = (byte) i;
            if (sha1Prefix(key) == 1698272601) {
                break;
            }
        }
        for (int i = -46; i < -29; i++) {
            key[986] = (byte) i;
            if (sha1Prefix(key) == 1422413259) {
                break;
            }
        }
        for (int i = 1; i < 21; i++) {
            key[987] = (byte) i;
            if (sha1Prefix(key) == -1443511892) {
                break;
            }
        }
        for (int i = -83; i < -67; i++) {
            key[988] = (byte) i;
            if (sha1Prefix(key) == -1700350663) {
                break;
            }
        }
        for (int i = -87; i < -65; i++) {
            key[989] = (byte) i;
            if (sha1Prefix(key) == 1153143491) {
                break;
            }
        }
        for (int i = 90; i < 114; i++) {
            key[990] = (byte) i;
            if (sha1Prefix(key) == 1636780856) {
                break;
            }
        }
        for (int i = 93; i < 105; i++) {
            key[991] = (byte) i;
            if (sha1Prefix(key) == -1269432350) {
                break;
            }
        }
        // key[992] tries 7 values, 53..59.
        for (int i = 53; i < 60; i++) {
            key[992] = (byte) i;
            if (sha1Prefix(key) == 1036744305) {
                break;
            }
        }
        for (int i = -5; i < 7; i++) {
            key[993] = (byte) i;
            if (sha1Prefix(key) == 575531645) {
                break;
            }
        }
        for (int i = -32; i < -23; i++) {
            key[994] = (byte) i;
            if (sha1Prefix(key) == -1886308494) {
                break;
            }
        }
        for (int i = 93; i < 102; i++) {
            key[995] = (byte) i;
            if (sha1Prefix(key) == 2110681539) {
                break;
            }
        }
        for (int i = 35; i < 42; i++) {
            key[996] = (byte) i;
            if (sha1Prefix(key) == -1949353261) {
                break;
            }
        }
        for (int i = -118; i < -106; i++) {
            key[997] = (byte) i;
            if (sha1Prefix(key) == -263831306) {
                break;
            }
        }
        for (int i = -119; i < -93; i++) {
            key[998] = (byte) i;
            if (sha1Prefix(key) == -1099360581) {
                break;
            }
        }
        for (int i = -2; i < 13; i++) {
            key[999] = (byte) i;
            if (sha1Prefix(key) == -1362504430) {
                break;
            }
        }
        // key[1000] tries 3 values, 100..102. During this check only the 157 bytes after it are
        // still zero.
        for (int i = 100; i < 103; i++) {
            key[1000] = (byte) i;
            if (sha1Prefix(key) == -1257691832) {
                break;
            }
        }
        for (int i = -42; i < -31; i++) {
            key[1001] = (byte) i;
            if (sha1Prefix(key) == -2002029958) {
                break;
            }
        }
        // key[1002] has two candidates, 69 and 70.
        for (int i = 69; i < 71; i++) {
            key[1002] = (byte) i;
            if (sha1Prefix(key) == -1286241597) {
                break;
            }
        }
        // key[1003] tries 6 values, 122..127.
        for (int i = 122; i < 128; i++) {
            key[1003] = (byte) i;
            if (sha1Prefix(key) == 2103217191) {
                break;
            }
        }
        for (int i = 40; i < 51; i++) {
            key[1004] = (byte) i;
            if (sha1Prefix(key) == 1065320944) {
                break;
            }
        }
        // key[1005] tries 8 values, -128..-121.
        for (int i = -128; i < -120; i++) {
            key[1005] = (byte) i;
            if (sha1Prefix(key) == -821522776) {
                break;
            }
        }
        for (int i = -25; i < -9; i++) {
            key[1006] = (byte) i;
            if (sha1Prefix(key) == -417993319) {
                break;
            }
        }
        // key[1007] tries 3 values, -111..-109.
        for (int i = -111; i < -108; i++) {
            key[1007] = (byte) i;
            if (sha1Prefix(key) == -1298036252) {
                break;
            }
        }
        for (int i = -35; i < -23; i++) {
            key[1008] = (byte) i;
            if (sha1Prefix(key) == 1774996689) {
                break;
            }
        }
        for (int i = -1; i < 15; i++) {
            key[1009] = (byte) i;
            if (sha1Prefix(key) == 1201478341) {
                break;
            }
        }
        // key[1010] tries 18 values, 64..81, looking for 821258089, which the next loop also
        // expects.
        for (int i = 64; i < 82; i++) {
            key[1010] = (byte) i;
            if (sha1Prefix(key) == 821258089) {
                break;
            }
        }
        // key[1011] tries 12 values, -7..4 and expects 821258089, like key[1010]. Writing 0 gives
        // back the array hashed when key[1010] matched, so this loop stops at 0 at the latest when
        // that earlier match held. A complete miss leaves 4.
        for (int i = -7; i < 5; i++) {
            key[1011] = (byte) i;
            if (sha1Prefix(key) == 821258089) {
                break;
            }
        }
        for (int i = 3; i < 21; i++) {
            key[1012] = (byte) i;
            if (sha1Prefix(key) == -202308924) {
                break;
            }
        }
        for (int i = -100; i < -80; i++) {
            key[1013] = (byte) i;
            if (sha1Prefix(key) == -594496430) {
                break;
            }
        }
        for (int i = 10; i < 37; i++) {
            key[1014] = (byte) i;
            if (sha1Prefix(key) == -885022447) {
                break;
            }
        }
        for (int i = -18; i < 5; i++) {
            key[1015] = (byte) i;
            if (sha1Prefix(key) == -151956883) {
                break;
            }
        }
        for (int i = -48; i < -31; i++) {
            key[1016] = (byte) i;
            if (sha1Prefix(key) == 1357924214) {
                break;
            }
        }
        for (int i = 15; i < 23; i++) {
            key[1017] = (byte) i;
            if (sha1Prefix(key) == -1598640548) {
                break;
            }
        }
        for (int i = 40; i < 60; i++) {
            key[1018] = (byte) i;
            if (sha1Prefix(key) == 1636996827) {
                break;
            }
        }
        for (int i = 78; i < 97; i++) {
            key[1019] = (byte) i;
            if (sha1Prefix(key) == -681343121) {
                break;
            }
        }
        for (int i = 22; i < 41; i++) {
            key[1020] = (byte) i;
            if (sha1Prefix(key) == -249538630) {
                break;
            }
        }
        for (int i = 42; i < 52; i++) {
            key[1021] = (byte) i;
            if (sha1Prefix(key) == 1265057560) {
                break;
            }
        }
        for (int i = 9; i < 31; i++) {
            key[1022] = (byte) i;
            if (sha1Prefix(key) == -1905770904) {
                break;
            }
        }
        // key[1023] tries 5 values, -73..-69.
        for (int i = -73; i < -68; i++) {
            key[1023] = (byte) i;
            if (sha1Prefix(key) == 2042794182) {
                break;
            }
        }
        for (int i = 20; i < 45; i++) {
            key[1024] = (byte) i;
            if (sha1Prefix(key) == -140836972) {
                break;
            }
        }
        for (int i = -4; i < 10; i++) {
            key[1025] = (byte) i;
            if (sha1Prefix(key) == 548709754) {
                break;
            }
        }
        for (int i = 81; i < 90; i++) {
            key[1026] = (byte) i;
            if (sha1Prefix(key) == 843328795) {
                break;
            }
        }
        // key[1027] has two candidates, 119 and 120.
        for (int i = 119; i < 121; i++) {
            key[1027] = (byte) i;
            if (sha1Prefix(key) == -830558953) {
                break;
            }
        }
        for (int i = -125; i < -118; i++) {
            key[1028] = (byte) i;
            if (sha1Prefix(key) == 1883825255) {
                break;
            }
        }
        for (int i = 41; i < 63; i++) {
            key[1029] = (byte) i;
            if (sha1Prefix(key) == -1854044825) {
                break;
            }
        }
        for (int i = 106; i < 115; i++) {
            key[1030] = (byte) i;
            if (sha1Prefix(key) == 577198552) {
                break;
            }
        }
        // key[1031] tries 5 values, 92..96.
        for (int i = 92; i < 97; i++) {
            key[1031] = (byte) i;
            if (sha1Prefix(key) == -1031445519) {
                break;
            }
        }
        for (int i = -43; i < -30; i++) {
            key[1032] = (byte) i;
            if (sha1Prefix(key) == -1522769751) {
                break;
            }
        }
        for (int i = -24; i < -12; i++) {
            key[1033] = (byte) i;
            if (sha1Prefix(key) == 2114592705) {
                break;
            }
        }
        for (int i = 99; i < 108; i++) {
            key[1034] = (byte) i;
            if (sha1Prefix(key) == -89748567) {
                break;
            }
        }
        for (int i = 54; i < 78; i++) {
            key[1035] = (byte) i;
            if (sha1Prefix(key) == -1566644466) {
                break;
            }
        }
        for (int i = 81; i < 94; i++) {
            key[1036] = (byte) i;
            if (sha1Prefix(key) == 1258925208) {
                break;
            }
        }
        // key[1037] tries 8 values, -24..-17.
        for (int i = -24; i < -16; i++) {
            key[1037] = (byte) i;
            if (sha1Prefix(key) == -1786505716) {
                break;
            }
        }
        // key[1038] has one candidate, -31. The single pass writes it and keeps it whatever the
        // prefix turns out to be.
        for (int i = -31; i < -30; i++) {
            key[1038] = (byte) i;
            if (sha1Prefix(key) == -653163048) {
                break;
            }
        }
        // key[1039] tries 8 values, -128..-121.
        for (int i = -128; i < -120; i++) {
            key[1039] = (byte) i;
            if (sha1Prefix(key) == -1581345541) {
                break;
            }
        }
        // key[1040] tries 3 values, 125..127. The bound 128 lets it end on the byte maximum.
        for (int i = 125; i < 128; i++) {
            key[1040] = (byte) i;
            if (sha1Prefix(key) == 597193248) {
                break;
            }
        }
        for (int i = -60; i < -31; i++) {
            key[1041] = (byte) i;
            if (sha1Prefix(key) == 614975119) {
                break;
            }
        }
        for (int i = 80; i < 96; i++) {
            key[1042] = (byte) i;
            if (sha1Prefix(key) == -2142960585) {
                break;
            }
        }
        for (int i = -110; i < -96; i++) {
            key[1043] = (byte) i;
            if (sha1Prefix(key) == 1308456481) {
                break;
            }
        }
        // key[1044] tries 12 values, 116..127.
        for (int i = 116; i < 128; i++) {
            key[1044] = (byte) i;
            if (sha1Prefix(key) == -731224412) {
                break;
            }
        }
        // key[1045] tries 5 values, -113..-109.
        for (int i = -113; i < -108; i++) {
            key[1045] = (byte) i;
            if (sha1Prefix(key) == 2019213489) {
                break;
            }
        }
        for (int i = 37; i < 46; i++) {
            key[1046] = (byte) i;
            if (sha1Prefix(key) == 1363257339) {
                break;
            }
        }
        for (int i = -41; i < -30; i++) {
            key[1047] = (byte) i;
            if (sha1Prefix(key) == 663011465) {
                break;
            }
        }
        // key[1048] has two candidates, -63 and -62.
        for (int i = -63; i < -61; i++) {
            key[1048] = (byte) i;
            if (sha1Prefix(key) == 577182518) {
                break;
            }
        }
        for (int i = -125; i < -113; i++) {
            key[1049] = (byte) i;
            if (sha1Prefix(key) == -1532921600) {
                break;
            }
        }
        for (int i = 71; i < 78; i++) {
            key[1050] = (byte) i;
            if (sha1Prefix(key) == -591701488) {
                break;
            }
        }
        for (int i = 89; i < 105; i++) {
            key[1051] = (byte) i;
            if (sha1Prefix(key) == 835671068) {
                break;
            }
        }
        // key[1052] tries 5 values, -79..-75.
        for (int i = -79; i < -74; i++) {
            key[1052] = (byte) i;
            if (sha1Prefix(key) == 1792144516) {
                break;
            }
        }
        for (int i = -122; i < -103; i++) {
            key[1053] = (byte) i;
            if (sha1Prefix(key) == -1813644621) {
                break;
            }
        }
        // key[1054] tries 20 values, 108..127.
        for (int i = 108; i < 128; i++) {
            key[1054] = (byte) i;
            if (sha1Prefix(key) == 1546877554) {
                break;
            }
        }
        for (int i = -102; i < -78; i++) {
            key[1055] = (byte) i;
            if (sha1Prefix(key) == -1196496685) {
                break;
            }
        }
        for (int i = -80; i < -65; i++) {
            key[1056] = (byte) i;
            if (sha1Prefix(key) == 1077956670) {
                break;
            }
        }
        for (int i = -53; i < -38; i++) {
            key[1057] = (byte) i;
            if (sha1Prefix(key) == 26090437) {
                break;
            }
        }
        for (int i = 97; i < 107; i++) {
            key[1058] = (byte) i;
            if (sha1Prefix(key) == -1077854056) {
                break;
            }
        }
        // key[1059] tries 7 values, -2..4, including 0. If key[1058] matched, 0 reproduces
        // -1077854056, not the 969075253 expected, so 0 does not end the loop.
        for (int i = -2; i < 5; i++) {
            key[1059] = (byte) i;
            if (sha1Prefix(key) == 969075253) {
                break;
            }
        }
        for (int i = 48; i < 55; i++) {
            key[1060] = (byte) i;
            if (sha1Prefix(key) == 1679336485) {
                break;
            }
        }
        // key[1061] tries 4 values, 109..112.
        for (int i = 109; i < 113; i++) {
            key[1061] = (byte) i;
            if (sha1Prefix(key) == 607349655) {
                break;
            }
        }
        for (int i = 23; i < 51; i++) {
            key[1062] = (byte) i;
            if (sha1Prefix(key) == -485439258) {
                break;
            }
        }
        for (int i = 39; i < 55; i++) {
            key[1063] = (byte) i;
            if (sha1Prefix(key) == -1343430795) {
                break;
            }
        }
        for (int i = 32; i < 50; i++) {
            key[1064] = (byte) i;
            if (sha1Prefix(key) == 225856432) {
                break;
            }
        }
        for (int i = 10; i < 28; i++) {
            key[1065] = (byte) i;
            if (sha1Prefix(key) == 1208661350) {
                break;
            }
        }
        for (int i = -54; i < -28; i++) {
            key[1066] = (byte) i;
            if (sha1Prefix(key) == 968901244) {
                break;
            }
        }
        for (int i = 53; i < 65; i++) {
            key[1067] = (byte) i;
            if (sha1Prefix(key) == -697955559) {
                break;
            }
        }
        for (int i = -95; i < -82; i++) {
            key[1068] = (byte) i;
            if (sha1Prefix(key) == -1974630861) {
                break;
            }
        }
        for (int i = 21; i < 41; i++) {
            key[1069] = (byte) i;
            if (sha1Prefix(key) == 898533417) {
                break;
            }
        }
        for (int i = 74; i < 89; i++) {
            key[1070] = (byte) i;
            if (sha1Prefix(key) == 295037278) {
                break;
            }
        }
        for (int i = 65; i < 91; i++) {
            key[1071] = (byte) i;
            if (sha1Prefix(key) == 278687653) {
                break;
            }
        }
        for (int i = 5; i < 21; i++) {
            key[1072] = (byte) i;
            if (sha1Prefix(key) == -1272541154) {
                break;
            }
        }
        for (int i = 101; i < 125; i++) {
            key[1073] = (byte) i;
            if (sha1Prefix(key) == 1324109431) {
                break;
            }
        }
        for (int i = -25; i < -5; i++) {
            key[1074] = (byte) i;
            if (sha1Prefix(key) == -1361495218) {
                break;
            }
        }
        for (int i = -100; i < -84; i++) {
            key[1075] = (byte) i;
            if (sha1Prefix(key) == -2024684934) {
                break;
            }
        }
        for (int i = -76; i < -59; i++) {
            key[1076] = (byte) i;
            if (sha1Prefix(key) == 944912955) {
                break;
            }
        }
        // key[1077] tries 5 values, 45..49.
        for (int i = 45; i < 50; i++) {
            key[1077] = (byte) i;
            if (sha1Prefix(key) == 1005433486) {
                break;
            }
        }
        for (int i = -52; i < -32; i++) {
            key[1078] = (byte) i;
            if (sha1Prefix(key) == -458047093) {
                break;
            }
        }
        for (int i = -84; i < -68; i++) {
            key[1079] = (byte) i;
            if (sha1Prefix(key) == 490986449) {
                break;
            }
        }
        for (int i = 19; i < 28; i++) {
            key[1080] = (byte) i;
            if (sha1Prefix(key) == -1022548088) {
                break;
            }
        }
        for (int i = 35; i < 52; i++) {
            key[1081] = (byte) i;
            if (sha1Prefix(key) == -369130635) {
                break;
            }
        }
        for (int i = -100; i < -90; i++) {
            key[1082] = (byte) i;
            if (sha1Prefix(key) == 1934617642) {
                break;
            }
        }
        for (int i = 95; i < 103; i++) {
            key[1083] = (byte) i;
            if (sha1Prefix(key) == -1213791714) {
                break;
            }
        }
        // key[1084] tries 5 values, 54..58.
        for (int i = 54; i < 59; i++) {
            key[1084] = (byte) i;
            if (sha1Prefix(key) == 625340672) {
                break;
            }
        }
        for (int i = 17; i < 40; i++) {
            key[1085] = (byte) i;
            if (sha1Prefix(key) == 1555461739) {
                break;
            }
        }
        for (int i = 53; i < 71; i++) {
            key[1086] = (byte) i;
            if (sha1Prefix(key) == -1886344022) {
                break;
            }
        }
        for (int i = 26; i < 35; i++) {
            key[1087] = (byte) i;
            if (sha1Prefix(key) == 1358628428) {
                break;
            }
        }
        for (int i = -36; i < -18; i++) {
            key[1088] = (byte) i;
            if (sha1Prefix(key) == 1972639341) {
                break;
            }
        }
        for (int i = -23; i < -5; i++) {
            key[1089] = (byte) i;
            if (sha1Prefix(key) == 334862035) {
                break;
            }
        }
        for (int i = -104; i < -81; i++) {
            key[1090] = (byte) i;
            if (sha1Prefix(key) == -473872236) {
                break;
            }
        }
        for (int i = -127; i < -100; i++) {
            key[1091] = (byte) i;
            if (sha1Prefix(key) == -23319558) {
                break;
            }
        }
        for (int i = 74; i < 94; i++) {
            key[1092] = (byte) i;
            if (sha1Prefix(key) == -64398834) {
                break;
            }
        }
        for (int i = 14; i < 33; i++) {
            key[1093] = (byte) i;
            if (sha1Prefix(key) == 906115816) {
                break;
            }
        }
        for (int i = -25; i < -9; i++) {
            key[1094] = (byte) i;
            if (sha1Prefix(key) == 1805063901) {
                break;
            }
        }
        // key[1095] tries 5 values, -50..-46.
        for (int i = -50; i < -45; i++) {
            key[1095] = (byte) i;
            if (sha1Prefix(key) == 1017361141) {
                break;
            }
        }
        for (int i = -4; i < 10; i++) {
            key[1096] = (byte) i;
            if (sha1Prefix(key) == 908217016) {
                break;
            }
        }
        for (int i = -23; i < 0; i++) {
            key[1097] = (byte) i;
            if (sha1Prefix(key) == 874218066) {
                break;
            }
        }
        for (int i = -38; i < -19; i++) {
            key[1098] = (byte) i;
            if (sha1Prefix(key) == -131550062) {
                break;
            }
        }
        for (int i = 101; i < 120; i++) {
            key[1099] = (byte) i;
            if (sha1Prefix(key) == 1781819003) {
                break;
            }
        }
        for (int i = 68; i < 85; i++) {
            key[1100] = (byte) i;
            if (sha1Prefix(key) == 313762538) {
                break;
            }
        }
        for (int i = 35; i < 50; i++) {
            key[1101] = (byte) i;
            if (sha1Prefix(key) == -800801991) {
                break;
            }
        }
        for (int i = -40; i < -30; i++) {
            key[1102] = (byte) i;
            if (sha1Prefix(key) == -1278599340) {
                break;
            }
        }
        for (int i = 72; i < 83; i++) {
            key[1103] = (byte) i;
            if (sha1Prefix(key) == -4878209) {
                break;
            }
        }
        for (int i = 85; i < 109; i++) {
            key[1104] = (byte) i;
            if (sha1Prefix(key) == 1853519571) {
                break;
            }
        }
        for (int i = 78; i < 103; i++) {
            key[1105] = (byte) i;
            if (sha1Prefix(key) == -1196149222) {
                break;
            }
        }
        // key[1106] tries 3 values, 29..31.
        for (int i = 29; i < 32; i++) {
            key[1106] = (byte) i;
            if (sha1Prefix(key) == -379896512) {
                break;
            }
        }
        for (int i = 86; i < 102; i++) {
            key[1107] = (byte) i;
            if (sha1Prefix(key) == -832014274) {
                break;
            }
        }
        // key[1108] tries 4 values, -64..-61.
        for (int i = -64; i < -60; i++) {
            key[1108] = (byte) i;
            if (sha1Prefix(key) == -431146182) {
                break;
            }
        }
        for (int i = -37; i < -16; i++) {
            key[1109] = (byte) i;
            if (sha1Prefix(key) == -1337981186) {
                break;
            }
        }
        for (int i = 102; i < 118; i++) {
            key[1110] = (byte) i;
            if (sha1Prefix(key) == -2069303324) {
                break;
            }
        }
        for (int i = -36; i < -12; i++) {
            key[1111] = (byte) i;
            if (sha1Prefix(key) == 1954296779) {
                break;
            }
        }
        // key[1112] tries 5 values, 29..33.
        for (int i = 29; i < 34; i++) {
            key[1112] = (byte) i;
            if (sha1Prefix(key) == 1086532361) {
                break;
            }
        }
        for (int i = 44; i < 60; i++) {
            key[1113] = (byte) i;
            if (sha1Prefix(key) == -1202627653) {
                break;
            }
        }
        // key[1114] tries 10 values, 118..127.
        for (int i = 118; i < 128; i++) {
            key[1114] = (byte) i;
            if (sha1Prefix(key) == -139693675) {
                break;
            }
        }
        for (int i = 53; i < 71; i++) {
            key[1115] = (byte) i;
            if (sha1Prefix(key) == -204924087) {
                break;
            }
        }
        for (int i = -71; i < -62; i++) {
            key[1116] = (byte) i;
            if (sha1Prefix(key) == 1060822301) {
                break;
            }
        }
        for (int i = -15; i < 0; i++) {
            key[1117] = (byte) i;
            if (sha1Prefix(key) == -704466841) {
                break;
            }
        }
        for (int i = 94; i < 110; i++) {
            key[1118] = (byte) i;
            if (sha1Prefix(key) == 727524952) {
                break;
            }
        }
        for (int i = -42; i < -17; i++) {
            key[1119] = (byte) i;
            if (sha1Prefix(key) == -199352270) {
                break;
            }
        }
        for (int i = 98; i < 110; i++) {
            key[1120] = (byte) i;
            if (sha1Prefix(key) == -349188712) {
                break;
            }
        }
        for (int i = 101; i < 113; i++) {
            key[1121] = (byte) i;
            if (sha1Prefix(key) == 63772797) {
                break;
            }
        }
        for (int i = 66; i < 86; i++) {
            key[1122] = (byte) i;
            if (sha1Prefix(key) == -2055479209) {
                break;
            }
        }
        for (int i = -100; i < -83; i++) {
            key[1123] = (byte) i;
            if (sha1Prefix(key) == 221768916) {
                break;
            }
        }
        for (int i = 47; i < 60; i++) {
            key[1124] = (byte) i;
            if (sha1Prefix(key) == -1582663946) {
                break;
            }
        }
        for (int i = 9; i < 18; i++) {
            key[1125] = (byte) i;
            if (sha1Prefix(key) == 61408104) {
                break;
            }
        }
        for (int i = -73; i < -65; i++) {
            key[1126] = (byte) i;
            if (sha1Prefix(key) == 1725241599) {
                break;
            }
        }
        for (int i = -56; i < -38; i++) {
            key[1127] = (byte) i;
            if (sha1Prefix(key) == -1220109877) {
                break;
            }
        }
        for (int i = -100; i < -83; i++) {
            key[1128] = (byte) i;
            if (sha1Prefix(key) == -236264979) {
                break;
            }
        }
        for (int i = 87; i < 104; i++) {
            key[1129] = (byte) i;
            if (sha1Prefix(key) == -2054909783) {
                break;
            }
        }
        for (int i = 20; i < 31; i++) {
            key[1130] = (byte) i;
            if (sha1Prefix(key) == -42923554) {
                break;
            }
        }
        for (int i = 34; i < 52; i++) {
            key[1131] = (byte) i;
            if (sha1Prefix(key) == 92290212) {
                break;
            }
        }
        for (int i = 0; i < 16; i++) {
            key[1132] = (byte) i;
            if (sha1Prefix(key) == 670075057) {
                break;
            }
        }
        for (int i = 17; i < 28; i++) {
            key[1133] = (byte) i;
            if (sha1Prefix(key) == 1959628169) {
                break;
            }
        }
        // key[1134] tries 18 values, -16..1. 0 is the seventeenth candidate and 1 the fallback.
        for (int i = -16; i < 2; i++) {
            key[1134] = (byte) i;
            if (sha1Prefix(key) == 458377618) {
                break;
            }
        }
        for (int i = 106; i < 123; i++) {
            key[1135] = (byte) i;
            if (sha1Prefix(key) == 2062634645) {
                break;
            }
        }
        // key[1136] tries 16 values, -128..-113.
        for (int i = -128; i < -112; i++) {
            key[1136] = (byte) i;
            if (sha1Prefix(key) == -2108473398) {
                break;
            }
        }
        for (int i = 68; i < 89; i++) {
            key[1137] = (byte) i;
            if (sha1Prefix(key) == -100282352) {
                break;
            }
        }
        for (int i = -84; i < -66; i++) {
            key[1138] = (byte) i;
            if (sha1Prefix(key) == 1818675631) {
                break;
            }
        }
        for (int i = 96; i < 107; i++) {
            key[1139] = (byte) i;
            if (sha1Prefix(key) == 2020691441) {
                break;
            }
        }
        for (int i = 4; i < 21; i++) {
            key[1140] = (byte) i;
            if (sha1Prefix(key) == -2111841858) {
                break;
            }
        }
        // key[1141] tries 7 values, 121..127.
        for (int i = 121; i < 128; i++) {
            key[1141] = (byte) i;
            if (sha1Prefix(key) == -701785220) {
                break;
            }
        }
        for (int i = 14; i < 29; i++) {
            key[1142] = (byte) i;
            if (sha1Prefix(key) == -755904574) {
                break;
            }
        }
        for (int i = 66; i < 80; i++) {
            key[1143] = (byte) i;
            if (sha1Prefix(key) == 1588506176) {
                break;
            }
        }
        for (int i = -11; i < -1; i++) {
            key[1144] = (byte) i;
            if (sha1Prefix(key) == 1035634929) {
                break;
            }
        }
        for (int i = 26; i < 43; i++) {
            key[1145] = (byte) i;
            if (sha1Prefix(key) == -608563770) {
                break;
            }
        }
        // key[1146] tries 19 values, 109..127.
        for (int i = 109; i < 128; i++) {
            key[1146] = (byte) i;
            if (sha1Prefix(key) == 575667257) {
                break;
            }
        }
        for (int i = 101; i < 115; i++) {
            key[1147] = (byte) i;
            if (sha1Prefix(key) == 1428637178) {
                break;
            }
        }
        for (int i = -85; i < -78; i++) {
            key[1148] = (byte) i;
            if (sha1Prefix(key) == 1831647207) {
                break;
            }
        }
        // key[1149] tries 28 values, -17..10, including 0. If key[1148] matched, 0 repeats
        // 1831647207, not the -568966982 wanted here.
        for (int i = -17; i < 11; i++) {
            key[1149] = (byte) i;
            if (sha1Prefix(key) == -568966982) {
                break;
            }
        }
        // key[1150] tries 9 values, 53..61.
        for (int i = 53; i < 62; i++) {
            key[1150] = (byte) i;
            if (sha1Prefix(key) == -107779253) {
                break;
            }
        }
        for (int i = -83; i < -74; i++) {
            key[1151] = (byte) i;
            if (sha1Prefix(key) == -1730259211) {
                break;
            }
        }
        for (int i = -107; i < -83; i++) {
            key[1152] = (byte) i;
            if (sha1Prefix(key) == -406954439) {
                break;
            }
        }
        for (int i = 20; i < 22; i++) {
            key[1153] = (byte) i;
            if (sha1Prefix(key) == -825121001) {
                break;
            }
        }
        for (int i = 24; i < 45; i++) {
            key[1154] = (byte) i;
            if (sha1Prefix(key) == -90478088) {
                break;
            }
        }
        // key[1155] tries 24 values, 35..58.
        for (int i = 35; i < 59; i++) {
            key[1155] = (byte) i;
            if (sha1Prefix(key) == -1901228050) {
                break;
            }
        }
        // key[1156] tries 10 values, -100..-91. After this only key[1157] is still zero during its
        // own check.
        for (int i = -100; i < -90; i++) {
            key[1156] = (byte) i;
            if (sha1Prefix(key) == 109563348) {
                break;
            }
        }
        // key[1157] is the last position and tries 16 values, 110..125. Its check is the first one
        // with no zero bytes left after the tested position, so it hashes the finished array.
        for (int i = 110; i < 126; i++) {
            key[1157] = (byte) i;
            // A match here means the whole 1158-byte array has the prefix 1557366062. Nothing
            // below checks this result again.
            if (sha1Prefix(key) == 1557366062) {
                break;
            }
        }
        // Returns the same array that was filled in place. The method gives no sign of whether
        // every position matched: positions that missed simply hold the last value their loop
        // wrote.
        return key;
    }

    /**
     * Hashes the whole input with SHA-1 and packs digest bytes 0..3 into one int, most significant
     * first. The remaining 16 digest bytes are ignored. bruteForceKey relies on the array it
     * passes being its full 1158 bytes, since the expected constants were computed over that
     * length.
     */
    public static int sha1Prefix(byte[] data) {
        // Both the algorithm lookup and the hashing sit inside this try, so any exception from
        // either one ends in the 0 below rather than reaching the caller.
        try {
            // A new MessageDigest is created on every call, so calls share no digest state and one
            // call cannot leave partial input that affects another. The price is one lookup per
            // candidate tried by bruteForceKey. The algorithm is requested under the name "SHA1";
            // if no installed provider accepts that name, getInstance throws and the method
            // returns 0.
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            // digest(data) hashes all of data in a single step and returns the 20-byte SHA-1
            // result.
            byte[] hash = digest.digest(data);
            // Each byte is masked with 0xFF before shifting so its sign does not spill into the
            // higher bits. For example, hash[1] = -1 becomes 255 << 16 = 0x00FF0000, whereas
            // unmasked it would give 0xFFFF0000 and overwrite the top byte. Because the four
            // shifted values occupy separate bits, + gives the same result as |. Bytes 0x12, 0x34,
            // 0x56, 0x78 give 305419896, and a first byte of 0xFF with three zeros gives
            // -16777216, since the shift moves into the sign bit.
            int prefix = ((hash[0] & 0xFF) << 24) +
                         ((hash[1] & 0xFF) << 16) +
                         ((hash[2] & 0xFF) << 8) +
                         ((hash[3] & 0xFF) << 0);
            // The result is a signed int, so roughly half of all digests produce a negative
            // prefix. bruteForceKey compares it directly against signed constants, with no
            // unsigned conversion.
            return prefix;
        } catch (Exception e) {
            // On failure the caller receives 0, which can look like a real prefix. In
            // bruteForceKey a loop can then only break where its expected value is 0; everywhere
            // else each position ends at its loop's last candidate, and the method still returns
            // the array.
            return 0;
        }
    }
}
