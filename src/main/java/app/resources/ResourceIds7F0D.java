/*
 * Holds 212 public static final int constants and no methods or other state. Each value is the
 * decimal form of the hexadecimal number spelled after "resourceId" in its name, and all of them
 * share the upper half 0x7F0D. These are compile-time constants, so Java inlines the values into
 * any class that reads them, and a changed value reaches only callers that are recompiled. The
 * declarations run in interleaved groups rather than in numeric order, and nothing in the class
 * depends on that order.
 */
package app.resources;

/**
 * The class has no instance fields or methods, so an instance of it would carry no state;
 * everything it offers is the static constants below.
 */
public final class ResourceIds7F0D {
    /**
     * Worked example of the naming rule: 0x7F0D0000 is 2131558400, and adding 0x5B (91) gives
     * 2131558491. Every later constant follows the same sum, with the low four hex digits taken
     * from its name.
     */
    public static final int resourceId7F0D005B = 2131558491;
    public static final int resourceId7F0D0093 = 2131558547;
    public static final int resourceId7F0D00D0 = 2131558608;
    public static final int resourceId7F0D0107 = 2131558663;
    /**
     * Declarations repeat in runs that step through several separate numeric bands at once, here
     * 0x5C, 0x94, 0xD1 and 0x108. Each entry is one higher than the entry four lines above it.
     */
    public static final int resourceId7F0D005C = 2131558492;
    public static final int resourceId7F0D0094 = 2131558548;
    public static final int resourceId7F0D00D1 = 2131558609;
    public static final int resourceId7F0D0108 = 2131558664;
    public static final int resourceId7F0D005D = 2131558493;
    public static final int resourceId7F0D0095 = 2131558549;
    public static final int resourceId7F0D00D2 = 2131558610;
    public static final int resourceId7F0D0109 = 2131558665;
    public static final int resourceId7F0D005E = 2131558494;
    public static final int resourceId7F0D0096 = 2131558550;
    public static final int resourceId7F0D00D3 = 2131558611;
    public static final int resourceId7F0D010A = 2131558666;
    public static final int resourceId7F0D005F = 2131558495;
    public static final int resourceId7F0D0097 = 2131558551;
    public static final int resourceId7F0D00D4 = 2131558612;
    public static final int resourceId7F0D010B = 2131558667;
    public static final int resourceId7F0D0060 = 2131558496;
    public static final int resourceId7F0D0098 = 2131558552;
    public static final int resourceId7F0D00D5 = 2131558613;
    public static final int resourceId7F0D010C = 2131558668;
    public static final int resourceId7F0D0061 = 2131558497;
    public static final int resourceId7F0D0099 = 2131558553;
    public static final int resourceId7F0D00D6 = 2131558614;
    public static final int resourceId7F0D010D = 2131558669;
    /**
     * The 0x5B band skips 0x62 here and goes from 0x61 straight to 0x63 (2131558497 to
     * 2131558499). Values are therefore not contiguous, and the next number cannot be found by
     * counting lines.
     */
    public static final int resourceId7F0D0063 = 2131558499;
    public static final int resourceId7F0D009A = 2131558554;
    public static final int resourceId7F0D00D7 = 2131558615;
    public static final int resourceId7F0D010E = 2131558670;
    public static final int resourceId7F0D0064 = 2131558500;
    /**
     * The 0x93 band likewise skips 0x9B, so 0x9A (2131558554) is followed by 0x9C (2131558556).
     */
    public static final int resourceId7F0D009C = 2131558556;
    public static final int resourceId7F0D00D8 = 2131558616;
    public static final int resourceId7F0D010F = 2131558671;
    public static final int resourceId7F0D0065 = 2131558501;
    public static final int resourceId7F0D009D = 2131558557;
    public static final int resourceId7F0D00D9 = 2131558617;
    public static final int resourceId7F0D0110 = 2131558672;
    public static final int resourceId7F0D0066 = 2131558502;
    public static final int resourceId7F0D009E = 2131558558;
    public static final int resourceId7F0D00DA = 2131558618;
    public static final int resourceId7F0D0111 = 2131558673;
    public static final int resourceId7F0D0067 = 2131558503;
    public static final int resourceId7F0D009F = 2131558559;
    public static final int resourceId7F0D00DB = 2131558619;
    public static final int resourceId7F0D0112 = 2131558674;
    public static final int resourceId7F0D0068 = 2131558504;
    public static final int resourceId7F0D00A0 = 2131558560;
    public static final int resourceId7F0D00DC = 2131558620;
    public static final int resourceId7F0D0113 = 2131558675;
    public static final int resourceId7F0D0069 = 2131558505;
    public static final int resourceId7F0D00A1 = 2131558561;
    public static final int resourceId7F0D00DD = 2131558621;
    public static final int resourceId7F0D0114 = 2131558676;
    public static final int resourceId7F0D006A = 2131558506;
    public static final int resourceId7F0D00A2 = 2131558562;
    public static final int resourceId7F0D00DE = 2131558622;
    public static final int resourceId7F0D0115 = 2131558677;
    public static final int resourceId7F0D006B = 2131558507;
    public static final int resourceId7F0D00A3 = 2131558563;
    public static final int resourceId7F0D00DF = 2131558623;
    /**
     * The top band jumps here from 0x115 to 0x124 (2131558677 to 2131558692), leaving fourteen
     * values unused between them.
     */
    public static final int resourceId7F0D0124 = 2131558692;
    public static final int resourceId7F0D006C = 2131558508;
    public static final int resourceId7F0D00A4 = 2131558564;
    public static final int resourceId7F0D00E0 = 2131558624;
    public static final int resourceId7F0D0125 = 2131558693;
    public static final int resourceId7F0D006D = 2131558509;
    public static final int resourceId7F0D00A5 = 2131558565;
    public static final int resourceId7F0D00E1 = 2131558625;
    public static final int resourceId7F0D0126 = 2131558694;
    public static final int resourceId7F0D006E = 2131558510;
    public static final int resourceId7F0D00A6 = 2131558566;
    public static final int resourceId7F0D00E2 = 2131558626;
    public static final int resourceId7F0D0127 = 2131558695;
    /**
     * 0x6F is absent from the 0x5B band, which moves from 0x6E (2131558510) to 0x70 (2131558512).
     */
    public static final int resourceId7F0D0070 = 2131558512;
    public static final int resourceId7F0D00A7 = 2131558567;
    public static final int resourceId7F0D00E3 = 2131558627;
    public static final int resourceId7F0D0128 = 2131558696;
    public static final int resourceId7F0D0071 = 2131558513;
    public static final int resourceId7F0D00A8 = 2131558568;
    public static final int resourceId7F0D00E4 = 2131558628;
    public static final int resourceId7F0D0129 = 2131558697;
    public static final int resourceId7F0D0072 = 2131558514;
    public static final int resourceId7F0D00A9 = 2131558569;
    public static final int resourceId7F0D00E5 = 2131558629;
    public static final int resourceId7F0D012A = 2131558698;
    public static final int resourceId7F0D0073 = 2131558515;
    public static final int resourceId7F0D00AA = 2131558570;
    public static final int resourceId7F0D00E6 = 2131558630;
    public static final int resourceId7F0D012B = 2131558699;
    public static final int resourceId7F0D0074 = 2131558516;
    public static final int resourceId7F0D00AB = 2131558571;
    public static final int resourceId7F0D00E7 = 2131558631;
    public static final int resourceId7F0D012C = 2131558700;
    public static final int resourceId7F0D0075 = 2131558517;
    /**
     * The 0x93 band jumps from 0xAB to 0xB4 and skips eight values, while the other bands keep
     * stepping by one.
     */
    public static final int resourceId7F0D00B4 = 2131558580;
    public static final int resourceId7F0D00E8 = 2131558632;
    /**
     * From here the top band is sparse: 0x14A, 0x15B, 0x15F, 0x160, 0x161 and 0x174 follow one
     * another with uneven gaps before that band ends.
     */
    public static final int resourceId7F0D014A = 2131558730;
    public static final int resourceId7F0D0076 = 2131558518;
    public static final int resourceId7F0D00B5 = 2131558581;
    public static final int resourceId7F0D00E9 = 2131558633;
    public static final int resourceId7F0D015B = 2131558747;
    /**
     * A fifth band starts here, below every earlier value, at 0x1C (2131558428), so the runs now
     * hold five entries. 0x1C is the smallest number in the class.
     */
    public static final int resourceId7F0D001C = 2131558428;
    public static final int resourceId7F0D0077 = 2131558519;
    public static final int resourceId7F0D00B6 = 2131558582;
    public static final int resourceId7F0D00EA = 2131558634;
    public static final int resourceId7F0D015F = 2131558751;
    public static final int resourceId7F0D001D = 2131558429;
    public static final int resourceId7F0D0078 = 2131558520;
    public static final int resourceId7F0D00B7 = 2131558583;
    public static final int resourceId7F0D00EB = 2131558635;
    public static final int resourceId7F0D0160 = 2131558752;
    public static final int resourceId7F0D0022 = 2131558434;
    public static final int resourceId7F0D0079 = 2131558521;
    public static final int resourceId7F0D00B8 = 2131558584;
    public static final int resourceId7F0D00EC = 2131558636;
    public static final int resourceId7F0D0161 = 2131558753;
    public static final int resourceId7F0D0037 = 2131558455;
    public static final int resourceId7F0D007A = 2131558522;
    public static final int resourceId7F0D00B9 = 2131558585;
    public static final int resourceId7F0D00ED = 2131558637;
    /**
     * 0x174 gives 2131558772, the largest value here and the last of the top band. With 0x7F as
     * the high byte, every value stays below Integer.MAX_VALUE (2147483647), so none is negative.
     */
    public static final int resourceId7F0D0174 = 2131558772;
    /**
     * With the top band finished, the runs drop back to four entries and take the next value from
     * each remaining band.
     */
    public static final int resourceId7F0D0039 = 2131558457;
    public static final int resourceId7F0D007B = 2131558523;
    public static final int resourceId7F0D00BA = 2131558586;
    public static final int resourceId7F0D00EE = 2131558638;
    /**
     * The lowest band is sparse at its start (0x1C, 0x1D, 0x22, 0x37, 0x39, then 0x41) and then
     * moves mostly in steps of one.
     */
    public static final int resourceId7F0D0041 = 2131558465;
    public static final int resourceId7F0D007C = 2131558524;
    public static final int resourceId7F0D00BB = 2131558587;
    public static final int resourceId7F0D00EF = 2131558639;
    public static final int resourceId7F0D0042 = 2131558466;
    public static final int resourceId7F0D007D = 2131558525;
    public static final int resourceId7F0D00BC = 2131558588;
    public static final int resourceId7F0D00F0 = 2131558640;
    public static final int resourceId7F0D0043 = 2131558467;
    public static final int resourceId7F0D007E = 2131558526;
    public static final int resourceId7F0D00BD = 2131558589;
    public static final int resourceId7F0D00F1 = 2131558641;
    public static final int resourceId7F0D0045 = 2131558469;
    /**
     * The 0x5B band skips 0x7F and goes from 0x7E (2131558526) to 0x80 (2131558528).
     */
    public static final int resourceId7F0D0080 = 2131558528;
    public static final int resourceId7F0D00BE = 2131558590;
    public static final int resourceId7F0D00F2 = 2131558642;
    public static final int resourceId7F0D0046 = 2131558470;
    public static final int resourceId7F0D0081 = 2131558529;
    public static final int resourceId7F0D00BF = 2131558591;
    public static final int resourceId7F0D00F3 = 2131558643;
    public static final int resourceId7F0D0047 = 2131558471;
    public static final int resourceId7F0D0082 = 2131558530;
    public static final int resourceId7F0D00C0 = 2131558592;
    public static final int resourceId7F0D00F4 = 2131558644;
    public static final int resourceId7F0D0048 = 2131558472;
    public static final int resourceId7F0D0083 = 2131558531;
    public static final int resourceId7F0D00C1 = 2131558593;
    public static final int resourceId7F0D00F5 = 2131558645;
    public static final int resourceId7F0D0049 = 2131558473;
    public static final int resourceId7F0D0084 = 2131558532;
    public static final int resourceId7F0D00C2 = 2131558594;
    public static final int resourceId7F0D00F6 = 2131558646;
    public static final int resourceId7F0D004A = 2131558474;
    public static final int resourceId7F0D0085 = 2131558533;
    public static final int resourceId7F0D00C3 = 2131558595;
    public static final int resourceId7F0D00F7 = 2131558647;
    public static final int resourceId7F0D004B = 2131558475;
    public static final int resourceId7F0D0086 = 2131558534;
    public static final int resourceId7F0D00C4 = 2131558596;
    public static final int resourceId7F0D00F8 = 2131558648;
    /**
     * 0x4C and 0x4D are absent from the lowest band, which moves from 0x4B (2131558475) to 0x4E
     * (2131558478).
     */
    public static final int resourceId7F0D004E = 2131558478;
    public static final int resourceId7F0D0087 = 2131558535;
    public static final int resourceId7F0D00C5 = 2131558597;
    public static final int resourceId7F0D00F9 = 2131558649;
    public static final int resourceId7F0D004F = 2131558479;
    public static final int resourceId7F0D0088 = 2131558536;
    public static final int resourceId7F0D00C6 = 2131558598;
    public static final int resourceId7F0D00FA = 2131558650;
    public static final int resourceId7F0D0050 = 2131558480;
    public static final int resourceId7F0D0089 = 2131558537;
    public static final int resourceId7F0D00C7 = 2131558599;
    public static final int resourceId7F0D00FB = 2131558651;
    public static final int resourceId7F0D0051 = 2131558481;
    public static final int resourceId7F0D008A = 2131558538;
    public static final int resourceId7F0D00C8 = 2131558600;
    public static final int resourceId7F0D00FC = 2131558652;
    public static final int resourceId7F0D0052 = 2131558482;
    public static final int resourceId7F0D008B = 2131558539;
    public static final int resourceId7F0D00C9 = 2131558601;
    public static final int resourceId7F0D00FD = 2131558653;
    public static final int resourceId7F0D0053 = 2131558483;
    public static final int resourceId7F0D008C = 2131558540;
    public static final int resourceId7F0D00CA = 2131558602;
    public static final int resourceId7F0D00FE = 2131558654;
    public static final int resourceId7F0D0054 = 2131558484;
    /**
     * 0x8D is absent, so 0x8C is followed by 0x8E. In the same run the 0xD0 band passes from 0xFE
     * to 0x100 and skips 0xFF.
     */
    public static final int resourceId7F0D008E = 2131558542;
    public static final int resourceId7F0D00CB = 2131558603;
    public static final int resourceId7F0D0100 = 2131558656;
    public static final int resourceId7F0D0055 = 2131558485;
    public static final int resourceId7F0D008F = 2131558543;
    public static final int resourceId7F0D00CC = 2131558604;
    /**
     * The 0xD0 band skips 0x101 and 0x102 here, moving from 0x100 (2131558656) to 0x103
     * (2131558659).
     */
    public static final int resourceId7F0D0103 = 2131558659;
    public static final int resourceId7F0D0057 = 2131558487;
    public static final int resourceId7F0D0090 = 2131558544;
    public static final int resourceId7F0D00CD = 2131558605;
    public static final int resourceId7F0D0104 = 2131558660;
    public static final int resourceId7F0D0058 = 2131558488;
    public static final int resourceId7F0D0091 = 2131558545;
    public static final int resourceId7F0D00CE = 2131558606;
    public static final int resourceId7F0D0105 = 2131558661;
    /**
     * The lowest band ends at 0x5A (2131558490), one below 0x5B where the first declared constant
     * sits, so the two bands meet without overlap.
     */
    public static final int resourceId7F0D005A = 2131558490;
    public static final int resourceId7F0D0092 = 2131558546;
    public static final int resourceId7F0D00CF = 2131558607;
    /**
     * The 0xD0 band ends at 0x106 (2131558662), one below 0x107 where the top band begins.
     * Together the five bands cover 0x1C through 0x174, and since each band only rises, no value
     * appears twice.
     */
    public static final int resourceId7F0D0106 = 2131558662;
}
