/*
 * Declares int arrays and plain int index constants, with no behavior of its own. Every array
 * lists its values in strictly ascending order, so where both magnitudes occur, values near
 * sixteen million come before values near 2.13 billion, all below Integer.MAX_VALUE. The index
 * constants are compile-time constants, so javac copies their values into any class that reads
 * them, and changing one means recompiling those readers; the arrays are shared by reference
 * instead. Indexing an array with a value not below its length throws
 * ArrayIndexOutOfBoundsException, so the index constants from 41 to 61 fit attrsGroupT3 alone.
 */
package app.resources;

public final class StyleableIds {
    /**
     * Eight values, so valid indexes are 0 to 7; 2130968893 here also appears in attrsGroupU,
     * attrsGroupF1, attrsGroupJ2 and attrsGroupU2.
     */
    public static final int[] attrsGroupA = { 16842964, 16843919, 16844096, 2130968893, 2130968922, 2130969124, 2130969125, 2130969343 };

    public static final int[] attrsGroupJ = { 2130969122, 2130969123 };

    /**
     * Seven values, all in the large range, so indexes 0 to 6 are valid.
     */
    public static final int[] attrsGroupM = { 2130968643, 2130968653, 2130968655, 2130968999, 2130969169, 2130969203, 2130969493 };

    /**
     * Twelve values, so indexes 0 to 11 are valid; it opens with 2130968651 and 2130968893, which
     * also occur in other arrays below.
     */
    public static final int[] attrsGroupU = { 2130968651, 2130968893, 2130969021, 2130969024, 2130969026, 2130969027, 2130969030, 2130969042, 2130969043, 2130969044, 2130969050, 2130969176 };

    /**
     * Thirteen values, indexes 0 to 12: one small value, then twelve large ones, the last two of
     * which are the pair held in attrsGroupZ1Pair.
     */
    public static final int[] attrsGroupH = { 16843840, 2130968651, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968668, 2130968669, 2130968670, 2130968980, 2130969300, 2130969303 };

    /**
     * Forty-one values, so indexes 0 to 40 are valid and index 40 reads the last element,
     * 2130969432; only attrsGroupT3 is longer.
     */
    public static final int[] attrsGroupLargeU = { 16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968716, 2130968717, 2130968718, 2130968719, 2130968721, 2130968722, 2130968723, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968736, 2130968737, 2130968738, 2130968740, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968906, 2130968990, 2130969002, 2130969007, 2130969280, 2130969300, 2130969303, 2130969308, 2130969428, 2130969432 };

    public static final int[] attrsGroupJ0 = { 2130968715, 2130968732, 2130968733, 2130968734, 2130969299, 2130969315, 2130969317 };

    public static final int[] attrsGroupR0 = { 2130968660, 2130968661 };

    /**
     * Only index 0 is valid; its single value also opens attrsGroupR0.
     */
    public static final int[] attrsGroupSingleU0 = { 2130968660 };

    public static final int[] attrsGroupW0 = { 2130969038, 2130969128 };

    public static final int[] attrsGroupZ0 = { 16843017, 16843264, 2130968976 };

    public static final int[] attrsGroupD1 = { 16843296 };

    /**
     * Twenty-one values, indexes 0 to 20, the same length as attrsGroupJ2; the two arrays share
     * only 16842964 and 2130968893.
     */
    public static final int[] attrsGroupF1 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968651, 2130968652, 2130968821, 2130968893, 2130969001, 2130969003, 2130969004, 2130969005, 2130969008, 2130969009, 2130969280, 2130969300, 2130969303, 2130969345, 2130969346 };

    public static final int[] attrsGroupZ1 = { 16843277, 2130968845, 2130968846, 2130968847, 2130968848, 2130969268, 2130969514, 2130969515, 2130969516 };

    /**
     * Ten values; the first four, 16843191 to 16843194, are the same consecutive run found in
     * attrsGroupF1.
     */
    public static final int[] attrsGroupI1 = { 16843191, 16843192, 16843193, 16843194, 2130969022, 2130969031, 2130969032, 2130969039, 2130969040, 2130969044 };

    /**
     * Same two values in the same order as attrsGroupW1, but each initializer creates its own
     * array object, so comparing the two with == yields false.
     */
    public static final int[] attrsGroupT1 = { 2130968701, 2130969490 };

    public static final int[] attrsGroupW1 = { 2130968701, 2130969490 };

    /**
     * This pair also sits at indexes 11 and 12 of attrsGroupH, 36 and 37 of attrsGroupLargeU, 17
     * and 18 of attrsGroupF1, and 52 and 53 of attrsGroupT3.
     */
    public static final int[] attrsGroupZ1Pair = { 2130969300, 2130969303 };

    public static final int[] attrsGroupC2 = { 16844159, 2130969127 };

    /**
     * The two values of attrsGroupC2 with 16842804 placed first, so each shared value sits one
     * index later here than in attrsGroupC2.
     */
    public static final int[] attrsGroupF2 = { 16842804, 16844159, 2130969127 };

    /**
     * Twenty-one values, indexes 0 to 20; 2130969031 through 2130969037 occupy indexes 11 to 17 as
     * one consecutive run.
     */
    public static final int[] attrsGroupJ2 = { 16842964, 16842973, 16843039, 2130968893, 2130968984, 2130969021, 2130969023, 2130969025, 2130969026, 2130969027, 2130969028, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969041, 2130969044, 2130969176 };

    public static final int[] attrsGroupSingleF2 = { 2130969017 };

    public static final int[] attrsGroupSingleH2 = { 2130968667 };

    /**
     * Ten values from two consecutive runs, 2130968816 to 2130968820 and 2130968822 to 2130968826;
     * the skipped 2130968821 appears in attrsGroupF1.
     */
    public static final int[] attrsGroupJ2Ten = { 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826 };

    /**
     * Eight values, indexes 0 to 7: one small value followed by seven large ones.
     */
    public static final int[] attrsGroupU2 = { 16843039, 2130968608, 2130968628, 2130968648, 2130968651, 2130968652, 2130968893, 2130969167 };

    /**
     * Sixteen values, indexes 0 to 15: twelve small ones, then four large ones at indexes 12 to
     * 15.
     */
    public static final int[] attrsGroupD3 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968966, 2130968974, 2130969403, 2130969431 };

    public static final int[] attrsGroupSingleR3 = { 2130969429 };

    /**
     * Sixty-two values, the longest array here, so indexes 0 to 61 are valid; it is the only array
     * long enough for any index from 41 up.
     */
    public static final int[] attrsGroupT3 = { 16842766, 16842906, 16843088, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968986, 2130968987, 2130968988, 2130968989, 2130968993, 2130968994, 2130968995, 2130968996, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969240, 2130969241, 2130969242, 2130969258, 2130969259, 2130969260, 2130969300, 2130969303, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969353, 2130969354, 2130969355 };

    public static final int[] attrsGroupC4 = { 16842804, 2130968904, 2130968905 };

    /**
     * Index constants follow, named by a letter, its case and an optional digit; many share a
     * value, and all lie between 0 and 61, so no index constant is negative.
     */
    public final static int indexA = 5;

    public final static int indexA0 = 31;

    public final static int indexA1 = 1;

    public final static int indexA2 = 16;

    public final static int indexA3 = 6;

    /**
     * At 60 this is in range only for attrsGroupT3, where index 60 holds 2130969354; indexB4 at 61
     * reaches that array's last value, 2130969355.
     */
    public final static int indexA4 = 60;

    public final static int indexB = 6;

    public final static int indexB0 = 32;

    public final static int indexB1 = 2;

    public final static int indexB2 = 17;

    public final static int indexB3 = 7;

    public final static int indexB4 = 61;

    public final static int indexC = 7;

    public final static int indexC0 = 33;

    public final static int indexC1 = 3;

    public final static int indexC2 = 18;

    public final static int indexC3 = 8;

    public final static int indexD = 8;

    public final static int indexD0 = 34;

    public final static int indexD1 = 4;

    public final static int indexD2 = 19;

    public final static int indexD3 = 9;

    public final static int indexD4 = 0;

    public final static int indexE = 9;

    public final static int indexE0 = 35;

    public final static int indexE1 = 5;

    public final static int indexE2 = 20;

    public final static int indexE3 = 10;

    public final static int indexE4 = 1;

    public final static int indexF = 10;

    public final static int indexF0 = 36;

    public final static int indexF1 = 6;

    public final static int indexF3 = 11;

    public final static int indexF4 = 2;

    public final static int indexG = 11;

    /**
     * Among indexA0 to indexI0 the values climb by one from 31, except that 37 is skipped: indexF0
     * is 36 and this is 38.
     */
    public final static int indexG0 = 38;

    public final static int indexG1 = 7;

    public final static int indexG2 = 0;

    public final static int indexG3 = 12;

    public final static int indexH0 = 39;

    public final static int indexH1 = 8;

    public final static int indexH3 = 13;

    /**
     * indexI through indexT climb from 0 to 11, covering again the 5 to 11 span that indexA
     * through indexG already hold, so several constants share one value.
     */
    public final static int indexI = 0;

    public final static int indexI0 = 40;

    public final static int indexI2 = 0;

    public final static int indexI3 = 14;

    public final static int indexJ = 1;

    public final static int indexJ1 = 0;

    public final static int indexJ3 = 15;

    public final static int indexK = 2;

    public final static int indexK0 = 0;

    public final static int indexK1 = 1;

    public final static int indexK2 = 0;

    public final static int indexK3 = 16;

    public final static int indexL = 3;

    public final static int indexL0 = 1;

    public final static int indexL1 = 2;

    public final static int indexL2 = 1;

    public final static int indexL3 = 17;

    public final static int indexM = 4;

    public final static int indexM0 = 2;

    public final static int indexM1 = 3;

    public final static int indexM2 = 2;

    public final static int indexM3 = 18;

    public final static int indexN = 5;

    public final static int indexN0 = 3;

    public final static int indexN1 = 4;

    public final static int indexN2 = 3;

    public final static int indexN3 = 19;

    public final static int indexO = 6;

    public final static int indexO0 = 4;

    public final static int indexO1 = 5;

    public final static int indexO2 = 4;

    public final static int indexO3 = 20;

    public final static int indexP = 7;

    public final static int indexP0 = 5;

    public final static int indexP1 = 6;

    public final static int indexP2 = 5;

    public final static int indexP3 = 21;

    public final static int indexQ = 8;

    public final static int indexQ0 = 6;

    public final static int indexQ1 = 7;

    public final static int indexQ2 = 6;

    public final static int indexQ3 = 22;

    public final static int indexR = 9;

    public final static int indexR1 = 8;

    public final static int indexR2 = 7;

    public final static int indexR3 = 23;

    public final static int indexS = 10;

    public final static int indexS0 = 0;

    public final static int indexS1 = 9;

    public final static int indexS2 = 8;

    public final static int indexS3 = 24;

    public final static int indexT = 11;

    public final static int indexT0 = 1;

    public final static int indexT2 = 9;

    public final static int indexT3 = 25;

    public final static int indexU1 = 0;

    public final static int indexU3 = 26;

    public final static int indexV = 0;

    public final static int indexV0 = 0;

    public final static int indexV1 = 1;

    public final static int indexV2 = 0;

    public final static int indexV3 = 27;

    public final static int indexW = 1;

    public final static int indexW2 = 1;

    public final static int indexW3 = 28;

    public final static int indexX = 2;

    public final static int indexX0 = 0;

    public final static int indexX1 = 0;

    public final static int indexX2 = 2;

    public final static int indexX3 = 29;

    public final static int indexY = 3;

    public final static int indexY0 = 1;

    public final static int indexY1 = 1;

    public final static int indexY2 = 3;

    public final static int indexY3 = 30;

    public final static int indexZ = 4;

    public final static int indexZ2 = 4;

    public final static int indexZ3 = 31;

    /**
     * Lowercase constants with suffix 0 climb by one from 5 here to 30 at indexz0, and indexA0
     * onward continue that count from 31.
     */
    public final static int indexa0 = 5;

    public final static int indexa1 = 0;

    public final static int indexa2 = 0;

    public final static int indexa3 = 5;

    public final static int indexa4 = 32;

    public final static int indexb = 0;

    public final static int indexb0 = 6;

    public final static int indexb1 = 1;

    public final static int indexb2 = 1;

    public final static int indexb3 = 6;

    public final static int indexb4 = 33;

    public final static int indexc = 1;

    public final static int indexc0 = 7;

    public final static int indexc1 = 2;

    public final static int indexc3 = 7;

    public final static int indexc4 = 34;

    public final static int indexd = 2;

    public final static int indexd0 = 8;

    public final static int indexd2 = 0;

    public final static int indexd4 = 35;

    public final static int indexe = 3;

    public final static int indexe0 = 9;

    public final static int indexe1 = 0;

    public final static int indexe2 = 1;

    public final static int indexe3 = 0;

    public final static int indexe4 = 36;

    public final static int indexf = 4;

    public final static int indexf0 = 10;

    public final static int indexf3 = 1;

    public final static int indexf4 = 37;

    public final static int indexg = 5;

    public final static int indexg0 = 11;

    public final static int indexg1 = 0;

    public final static int indexg2 = 0;

    public final static int indexg3 = 2;

    public final static int indexg4 = 38;

    public final static int indexh = 6;

    public final static int indexh0 = 12;

    public final static int indexh1 = 1;

    public final static int indexh2 = 1;

    public final static int indexh3 = 3;

    public final static int indexh4 = 39;

    public final static int indexi = 7;

    public final static int indexi0 = 13;

    public final static int indexi1 = 2;

    public final static int indexi2 = 2;

    public final static int indexi3 = 4;

    public final static int indexi4 = 40;

    public final static int indexj0 = 14;

    public final static int indexj1 = 3;

    public final static int indexj3 = 5;

    public final static int indexj4 = 41;

    public final static int indexk = 0;

    public final static int indexk0 = 15;

    public final static int indexk1 = 4;

    public final static int indexk2 = 0;

    public final static int indexk3 = 6;

    public final static int indexk4 = 42;

    public final static int indexl = 1;

    public final static int indexl0 = 16;

    public final static int indexl1 = 5;

    public final static int indexl2 = 1;

    public final static int indexl3 = 7;

    public final static int indexl4 = 43;

    public final static int indexm0 = 17;

    public final static int indexm1 = 6;

    public final static int indexm2 = 2;

    public final static int indexm3 = 8;

    public final static int indexm4 = 44;

    public final static int indexn = 0;

    public final static int indexn0 = 18;

    public final static int indexn1 = 7;

    public final static int indexn2 = 3;

    public final static int indexn3 = 9;

    public final static int indexn4 = 45;

    public final static int indexo = 1;

    public final static int indexo0 = 19;

    public final static int indexo1 = 8;

    public final static int indexo2 = 4;

    public final static int indexo3 = 10;

    public final static int indexo4 = 46;

    public final static int indexp = 2;

    public final static int indexp0 = 20;

    public final static int indexp1 = 9;

    public final static int indexp2 = 5;

    /**
     * In the lowercase run with suffix 3, indexo3 is 10 and this is 12, and indexq3 next is 14, so
     * 11 and 13 are skipped there, though indexF3 and indexH3 hold them.
     */
    public final static int indexp3 = 12;

    public final static int indexp4 = 47;

    public final static int indexq = 3;

    public final static int indexq0 = 21;

    public final static int indexq1 = 10;

    public final static int indexq2 = 6;

    public final static int indexq3 = 14;

    public final static int indexq4 = 48;

    public final static int indexr = 4;

    public final static int indexr0 = 22;

    public final static int indexr1 = 11;

    public final static int indexr2 = 7;

    public final static int indexr4 = 49;

    public final static int indexs = 5;

    public final static int indexs0 = 23;

    public final static int indexs1 = 12;

    public final static int indexs2 = 8;

    public final static int indexs3 = 0;

    public final static int indexs4 = 50;

    public final static int indext = 6;

    public final static int indext0 = 24;

    public final static int indext1 = 13;

    public final static int indext2 = 9;

    public final static int indext4 = 51;

    public final static int indexu0 = 25;

    public final static int indexu1 = 14;

    public final static int indexu2 = 10;

    public final static int indexu3 = 0;

    /**
     * The run with suffix 4 climbs by one from indexa4 at 32 to indext4 at 51, then resumes here
     * at 54, so no constant equals 52 or 53.
     */
    public final static int indexu4 = 54;

    public final static int indexv = 0;

    public final static int indexv0 = 26;

    public final static int indexv1 = 15;

    public final static int indexv2 = 11;

    public final static int indexv3 = 1;

    public final static int indexv4 = 55;

    public final static int indexw = 1;

    public final static int indexw0 = 27;

    public final static int indexw1 = 16;

    public final static int indexw2 = 12;

    public final static int indexw3 = 2;

    public final static int indexw4 = 56;

    public final static int indexx = 2;

    public final static int indexx0 = 28;

    /**
     * indexw1 is 16 and this is 19, so no constant whose name ends in 1 holds 17 or 18.
     */
    public final static int indexx1 = 19;

    public final static int indexx2 = 13;

    public final static int indexx3 = 3;

    public final static int indexx4 = 57;

    public final static int indexy = 3;

    public final static int indexy0 = 29;

    public final static int indexy1 = 20;

    public final static int indexy2 = 14;

    public final static int indexy3 = 4;

    public final static int indexy4 = 58;

    public final static int indexz = 4;

    public final static int indexz0 = 30;

    public final static int indexz2 = 15;

    public final static int indexz3 = 5;

    /**
     * The final constant, 59, is also in range only for attrsGroupT3, where it selects 2130969353.
     */
    public final static int indexz4 = 59;
}
