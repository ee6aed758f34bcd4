/*
 * Defines the Gson-mapped data classes for JSON bodies: a reservation list with its entries, a
 * pairing result with network settings, server hosts, contract values and app and game lists, a
 * reserve outcome, and a user profile. Each property is bound to its JSON key by @SerializedName
 * on the backing field. @Keep stops shrinking from removing or renaming the classes, so reflection
 * still finds them. Gson fills the fields by reflection rather than through the constructors, so
 * Kotlin's non-null types are not checked when a body is parsed.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Only groups the result types; it holds no state or behaviour of its own.
 */
class CommanderApis {

    /**
     * entryNum arrives as a string, separate from the entryItems list, and nothing here checks
     * that the two agree.
     */
    @Keep
    data class ReservationResult(
        @field:SerializedName("entryNum") val entryNum: String?,
        @field:SerializedName("entryItems") val entryItems: List<EntryItems>
    ) {

        /**
         * Non-null Int properties compile to primitive fields, so a missing key leaves 0. For
         * example, a body without "key" gives key == 0, not null. A value that is not a whole
         * number in Int range fails the whole parse.
         */
        @Keep
        data class EntryItems(
            @field:SerializedName("entryNo") val entryNo: Int,
            @field:SerializedName("songCode") val songCode: Int,
            @field:SerializedName("title") val title: String,
            @field:SerializedName("nickname") val nickname: String?,
            @field:SerializedName("userId") val userId: String?,
            @field:SerializedName("key") val key: Int,
            @field:SerializedName("playTime") val playTime: Int,
        )

    }

    /**
     * Two JSON keys are spelled differently from their properties: "materRate" maps to meterRate
     * and "duelSeting" maps to dualSetting. Renaming a property is harmless, but changing either
     * key string breaks the binding. Most scalar values are nullable strings, while
     * optionContract, dbVersion and the four nested lists are declared as lists.
     */
    @Keep
    data class PairingResult(
        @field:SerializedName("mode") val mode: String?,
        @field:SerializedName("serial") val serial: String?,
        @field:SerializedName("ip") val ip: String?,
        @field:SerializedName("dns1") val dns1: String?,
        @field:SerializedName("dns2") val dns2: String?,
        @field:SerializedName("gateway") val gateway: String?,
        @field:SerializedName("date") val date: String?,
        @field:SerializedName("servers") val servers: List<Servers>,
        @field:SerializedName("guitar") val guitar: String?,
        @field:SerializedName("camera") val camera: String?,
        @field:SerializedName("mahouCamera") val mahouCamera: String?,
        @field:SerializedName("utado") val utado: String?,
        @field:SerializedName("guitarNavi") val guitarNavi: String?,
        @field:SerializedName("autoHaikei") val autoHaikei: String?,
        @field:SerializedName("adultHaikei") val adultHaikei: String?,
        @field:SerializedName("keyDiff") val keyDiff: String?,
        @field:SerializedName("ugaKey") val ugaKey: String?,
        @field:SerializedName("zenbelix") val zenbelix: String?,
        @field:SerializedName("sendAfter") val sendAfter: String?,
        @field:SerializedName("adminPass") val adminPass: String?,
        @field:SerializedName("packageContract") val packageContract: String?,
        @field:SerializedName("optionContract") val optionContract: List<String>,
        @field:SerializedName("commanderVersion") val commanderVersion: String?,
        @field:SerializedName("dbVersion") val dbVersion: List<String>,
        @field:SerializedName("naviScreenVersion") val naviScreenVersion: String?,
        @field:SerializedName("openNo") val openNo: String?,
        @field:SerializedName("line") val line: String?,
        @field:SerializedName("lineSpeed") val lineSpeed: String?,
        @field:SerializedName("materRate") val meterRate: String?,
        @field:SerializedName("duelSeting") val dualSetting: String?,
        @field:SerializedName("velreRa") val velreRa: String?,
        @field:SerializedName("apli") val apli: List<Application>,
        @field:SerializedName("game") val game: List<Game>,
        @field:SerializedName("solrezaApps") val solrezaApps: List<SolrezaApps>
    ) {

        // Both values are declared non-null, but a server entry without "type" or "host" still
        // parses and leaves null in them.
        @Keep
        data class Servers(
            @field:SerializedName("type") val type: String,
            @field:SerializedName("host") val host: String,
        )

        // startNo is a String here, while Game declares the same key as Int?, so the two lists
        // cannot share parsing of that key.
        @Keep
        data class Application(
            @field:SerializedName("startNo") val startNo: String?,
            @field:SerializedName("appName") val appName: String?,
            @field:SerializedName("abstract") val abstract: String?,
            @field:SerializedName("cameraEnable") val cameraEnable: String?,
            @field:SerializedName("haikeiEnable") val haikeiEnable: String?,
            @field:SerializedName("appId") val appId: String?,
            @field:SerializedName("packageName") val packageName: String?,
            @field:SerializedName("conditions") val conditions: String?,
            @field:SerializedName("naviConditions") val naviConditions: String?,
        )

        @Keep
        data class Game(
            @field:SerializedName("startNo") val startNo: Int?,
            @field:SerializedName("appName") val appName: String?,
            @field:SerializedName("abstract") val abstract: String?,
        )

        // Repeats six keys from Application and adds the two URL keys. The types are independent,
        // so a key change in one is not reflected in the other.
        @Keep
        data class SolrezaApps(
            @field:SerializedName("appId") val appId: String?,
            @field:SerializedName("appName") val appName: String?,
            @field:SerializedName("packageName") val packageName: String?,
            @field:SerializedName("abstract") val abstract: String?,
            @field:SerializedName("topUrl") val topUrl: String?,
            @field:SerializedName("imageUrl") val imageUrl: String?,
            @field:SerializedName("conditions") val conditions: String?,
            @field:SerializedName("naviConditions") val naviConditions: String?,
        )

    }

    /**
     * entryNo is a nullable String here, unlike the Int entryNo in ReservationResult.EntryItems.
     */
    @Keep
    data class ReserveResult(
        @field:SerializedName("mode") val mode: String?,
        @field:SerializedName("message") val message: String?,
        @field:SerializedName("entryNo") val entryNo: String?,
    )

    /**
     * The numeric settings are nullable Int, so an absent key yields null rather than the 0 a
     * primitive field would keep.
     */
    @Keep
    data class ZenbelixResult(
        @field:SerializedName("userId") val userId: String?,
        @field:SerializedName("nickname") val nickname: String?,
        @field:SerializedName("micVolume") val micVolume: Int?,
        @field:SerializedName("micType") val micType: Int?,
        @field:SerializedName("micEcho") val micEcho: Int?,
        @field:SerializedName("telopSize") val telopSize: Int?,
        @field:SerializedName("loginTicket") val loginTicket: String?,
        @field:SerializedName("userLevel") val userLevel: Int?,
        @field:SerializedName("birthday") val birthday: String?,
        @field:SerializedName("sex") val sex: Int?,
        @field:SerializedName("userState") val userState: String?,
        @field:SerializedName("avatarId") val avatarId: String?,
    )
}
