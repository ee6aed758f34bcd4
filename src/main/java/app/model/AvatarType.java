/*
 * Avatar choices with explicit codes 0–3 and 11–13. Since the codes skip 4–10, code and ordinal
 * differ after the fourth constant.
 */
package app.model;

public enum AvatarType {
    Off(0), AnimeMan(1), Youngman(2), Zonbieman(3), AnimeWoMan(11), YoungWoman(12), ZonbieWoman(13);
    public final int code;
    AvatarType(int code) {
        this.code = code;
    }
}
