/*
 * Maps numeric provider ids to enum constants and back: each constant carries its id, and the
 * companion lookup turns a raw id into the matching constant, or null when it is unknown.
 */
package ru.valledex.lkkcomu.domain.entity.common

enum class Provider(val id: Long) {
    NONE(-1),
    ALL(0),
    MES(1),
    MOE(2),
    TMK(3),
    TMK_S(31),
    TMK_F(32),
    TRTC(4),
    UFA(5),
    TKO(6),
    VLG(7),
    ALT(10),
    TMB(11),
    TMB_S(111),
    TMB_F(112),
    VLD(12),
    SAR(13),
    SAR_S(131),
    SAR_F(132),
    REPAIR_FOND(14),
    MES_DSG_S(15),
    MES_DSG_F(16),
    MES_EPR(17),
    ALL_EPR(18),
    ALT_S(19),
    ALT_C(20),
    ALT_D(21);

    companion object {
        /**
         * Ids are not contiguous (8 and 9 are absent, 31, 111 and 131 sit apart), so an explicit
         * when is used; any id not listed, such as 8, yields null, never NONE.
         */
        fun getProviderById(id: Long) = when (id) {
            -1L -> NONE
            0L -> ALL
            1L -> MES
            2L -> MOE
            3L -> TMK
            31L -> TMK_S
            32L -> TMK_F
            4L -> TRTC
            5L -> UFA
            6L -> TKO
            7L -> VLG
            10L -> ALT
            11L -> TMB
            111L -> TMB_S
            112L -> TMB_F
            12L -> VLD
            13L -> SAR
            131L -> SAR_S
            132L -> SAR_F
            14L -> REPAIR_FOND
            15L -> MES_DSG_S
            16L -> MES_DSG_F
            17L -> MES_EPR
            18L -> ALL_EPR
            19L -> ALT_S
            20L -> ALT_C
            21L -> ALT_D
            else -> null
        }
    }
}
