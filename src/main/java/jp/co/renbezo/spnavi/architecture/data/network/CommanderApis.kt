package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep

import d7.b_2

/**
 * Holds no state or behaviour of its own. Each nested data class describes one result shape, and
 * none of them depends on another.
 */
class CommanderApis {

    @Keep
    data class ReservationResult(
        @field:b_2("entryNum") val entryNum: String?,
        @field:b_2("entryItems") val entryItems: List<EntryItems>
    ) {

        /**
         * entryNo is a non-null Int here, but ReserveResult carries entryNo as a String?. Convert
         * one before comparing the two.
         */
        @Keep
        data class EntryItems(
            @field:b_2("entryNo") val entryNo: Int,
            @field:b_2("songCode") val songCode: Int,
            @field:b_2("title") val title: String,
            @field:b_2("nickname") val nickname: String?,
            @field:b_2("userId") val userId: String?,
            @field:b_2("key") val key: Int,
            @field:b_2("playTime") val playTime: Int,
        )

    }

    /**
     * Two annotation strings here differ from their property names: "materRate" is on meterRate
     * and "duelSeting" is on dualSetting. The properties can be renamed, but keep the strings
     * exactly as written. Every list is declared non-null, while every scalar is a nullable
     * String, including flag-like ones.
     */
    @Keep
    data class PairingResult(
        @field:b_2("mode") val mode: String?,
        @field:b_2("serial") val serial: String?,
        @field:b_2("ip") val ip: String?,
        @field:b_2("dns1") val dns1: String?,
        @field:b_2("dns2") val dns2: String?,
        @field:b_2("gateway") val gateway: String?,
        @field:b_2("date") val date: String?,
        @field:b_2("servers") val servers: List<Servers>,
        @field:b_2("guitar") val guitar: String?,
        @field:b_2("camera") val camera: String?,
        @field:b_2("mahouCamera") val mahouCamera: String?,
        @field:b_2("utado") val utado: String?,
        @field:b_2("guitarNavi") val guitarNavi: String?,
        @field:b_2("autoHaikei") val autoHaikei: String?,
        @field:b_2("adultHaikei") val adultHaikei: String?,
        @field:b_2("keyDiff") val keyDiff: String?,
        @field:b_2("ugaKey") val ugaKey: String?,
        @field:b_2("zenbelix") val zenbelix: String?,
        @field:b_2("sendAfter") val sendAfter: String?,
        @field:b_2("adminPass") val adminPass: String?,
        @field:b_2("packageContract") val packageContract: String?,
        @field:b_2("optionContract") val optionContract: List<String>,
        @field:b_2("commanderVersion") val commanderVersion: String?,
        @field:b_2("dbVersion") val dbVersion: List<String>,
        @field:b_2("naviScreenVersion") val naviScreenVersion: String?,
        @field:b_2("openNo") val openNo: String?,
        @field:b_2("line") val line: String?,
        @field:b_2("lineSpeed") val lineSpeed: String?,
        @field:b_2("materRate") val meterRate: String?,
        @field:b_2("duelSeting") val dualSetting: String?,
        @field:b_2("velreRa") val velreRa: String?,
        @field:b_2("apli") val apli: List<Application>,
        @field:b_2("game") val game: List<Game>,
        @field:b_2("solrezaApps") val solrezaApps: List<SolrezaApps>
    ) {

        @Keep
        data class Servers(
            @field:b_2("type") val type: String,
            @field:b_2("host") val host: String,
        )

        @Keep
        data class Application(
            @field:b_2("startNo") val startNo: String?,
            @field:b_2("appName") val appName: String?,
            @field:b_2("abstract") val abstract: String?,
            @field:b_2("cameraEnable") val cameraEnable: String?,
            @field:b_2("haikeiEnable") val haikeiEnable: String?,
            @field:b_2("appId") val appId: String?,
            @field:b_2("packageName") val packageName: String?,
            @field:b_2("conditions") val conditions: String?,
            @field:b_2("naviConditions") val naviConditions: String?,
        )

        // startNo is an Int? here but a String? in Application. Game and Application entries can't
        // be matched on startNo without converting one side.
        @Keep
        data class Game(
            @field:b_2("startNo") val startNo: Int?,
            @field:b_2("appName") val appName: String?,
            @field:b_2("abstract") val abstract: String?,
        )

        @Keep
        data class SolrezaApps(
            @field:b_2("appId") val appId: String?,
            @field:b_2("appName") val appName: String?,
            @field:b_2("packageName") val packageName: String?,
            @field:b_2("abstract") val abstract: String?,
            @field:b_2("topUrl") val topUrl: String?,
            @field:b_2("imageUrl") val imageUrl: String?,
            @field:b_2("conditions") val conditions: String?,
            @field:b_2("naviConditions") val naviConditions: String?,
        )

    }

    @Keep
    data class ReserveResult(
        @field:b_2("mode") val mode: String?,
        @field:b_2("message") val message: String?,
        @field:b_2("entryNo") val entryNo: String?,
    )

    /**
     * Every field is nullable, including loginTicket and userId, so each must be checked before
     * use.
     */
    @Keep
    data class ZenbelixResult(
        @field:b_2("userId") val userId: String?,
        @field:b_2("nickname") val nickname: String?,
        @field:b_2("micVolume") val micVolume: Int?,
        @field:b_2("micType") val micType: Int?,
        @field:b_2("micEcho") val micEcho: Int?,
        @field:b_2("telopSize") val telopSize: Int?,
        @field:b_2("loginTicket") val loginTicket: String?,
        @field:b_2("userLevel") val userLevel: Int?,
        @field:b_2("birthday") val birthday: String?,
        @field:b_2("sex") val sex: Int?,
        @field:b_2("userState") val userState: String?,
        @field:b_2("avatarId") val avatarId: String?,
    )
}
