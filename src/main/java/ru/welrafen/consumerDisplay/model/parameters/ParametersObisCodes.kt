/*
 * Names fixed Long codes for electrical readings such as phase voltages, currents, powers and
 * tariff energies, and for device details such as versions, serial number and dates. Each is a
 * const val, so its value is copied into any code that uses it, and changing a value means
 * rebuilding those users. The entries are referenced by name only, so their order carries no
 * meaning and can change freely.
 */
package ru.welrafen.consumerDisplay.model.parameters

object ParametersObisCodes {
    const val PLC_MODULE_SOFTWARE_VERSION: Long = -71775569305403392
    const val P_POWER_PHASE_B: Long = -72049721362808832
    const val P_COEFFICIENT_PHASE_A: Long = -72049755722547200
    const val P_COEFFICIENT_PHASE_B: Long = -72049669823201280
    const val U_BC: Long = -71486895963439104
    const val I_A: Long = -72049764312481792
    const val I_B: Long = -72049678413135872
    const val Q_ENERGY_EXPORT: Long = -72048780764971008
    const val P_POWER_PHASE_C: Long = -72049635463462912
    const val LAST_MONTH_P_ENERGY_TARIFF_3: Long = -71194473115090944
    const val TIME: Long = -71766223456501760
    const val Q_ENERGY_IMPORT: Long = -72048785059938304
    const val Q_POWER: Long = -72049884571566080
    const val Q_COEFFICIENT_PHASE_A: Long = -72049347700654080
    const val DIAGNOSTICS_REGISTER: Long = -1
    const val P_COEFFICIENT_PHASE_C: Long = -72049583923855360
    const val I_C: Long = -72049592513789952
    const val POWER: Long = -72049858801762304
    const val DEVICE_UPTIME: Long = -72048385628045312
    const val SPODES_VERSION: Long = -70367232349175808
    const val Q_POWER_PHASE_A: Long = -72049798672220160
    const val P_POWER_PHASE_A: Long = -72049807262154752
    const val P_ENERGY_IMPORT_TARIFF_3: Long = -71204368719740928
    const val COMMUNICATION_SOFTWARE_VERSION: Long = -36026597995642880
    const val P_COEFFICIENT: Long = -72049841621893120
    const val MAIN_RELAY: Long = 0x0000000000000000
    const val Q_POWER_PHASE_C: Long = -72049626873528320
    const val LAST_MONTH_Q_ENERGY_IMPORT: Long = -72038889455288320
    const val DATE: Long = -71484748479791104
    const val Q_COEFFICIENT_PHASE_B: Long = -72049343405686784
    const val P_ENERGY_EXPORT: Long = -72048789354905600
    const val U_A: Long = -72049760017514496
    const val U_B: Long = -72049674118168576
    const val U_AC: Long = -71205420986728448
    const val U_AB: Long = -71768370940149760
    const val Q_COEFFICIENT: Long = -72049334815752192
    const val FREQUENCY: Long = -72049837326925824
    const val NETWORK_ADDRESS: Long = -72057499548647424
    const val U_C: Long = -72049588218822656
    const val POWER_PHASE_B: Long = -72049687003070464
    const val POWER_PHASE_A: Long = -72049772902416384
    const val P_ENERGY_IMPORT_TARIFF_1: Long = -71767318673162240
    const val TEMPERATURE: Long = -72047286116417536
    const val POWER_PHASE_C: Long = -72049601103724544
    const val ZIGBEE_MODULE_SOFTWARE_VERSION: Long = -71772270770520064
    const val P_ENERGY_IMPORT_TARIFF_4: Long = -70922893743030272
    const val P_ENERGY_IMPORT: Long = -72048793649872896
    const val SERIAL_NUMBER: Long = -72056082209439744
    const val LAST_MONTH_P_ENERGY_IMPORT: Long = -72038898045222912
    const val Q_COEFFICIENT_PHASE_C: Long = -72049339110719488
    const val LAST_MONTH_P_ENERGY_TARIFF_2: Long = -71475948091801600
    const val P_POWER: Long = -72049893161500672
    const val LAST_MONTH_P_ENERGY_TARIFF_1: Long = -71757423068512256
    const val P_ENERGY_IMPORT_TARIFF_2: Long = -71485843696451584
    const val LAST_MONTH_P_ENERGY_TARIFF_4: Long = -70912998138380288
    const val VERIFICATION_DATE: Long = -70647607814258688
    const val METROLOGY_SOFTWARE_VERSION: Long = -71493132256018432
    const val Q_POWER_PHASE_B: Long = -72049712772874240
}
