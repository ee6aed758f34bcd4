package jp.co.renbezo.spnavi.architecture.data.repository;

/**
 * Each constant names its xandr.AvatarType counterpart explicitly, so the two sets of names need
 * not be spelled alike.
 */
public enum AvatarType {
    Off(xandr.AvatarType.Off),
    YoungMan(xandr.AvatarType.Youngman),
    YoungWoman(xandr.AvatarType.YoungWoman),
    ZombieMan(xandr.AvatarType.Zonbieman),
    ZombieWoman(xandr.AvatarType.ZonbieWoman),
    AnimeMan(xandr.AvatarType.AnimeMan),
    AnimeWoman(xandr.AvatarType.AnimeWoMan);

    private final xandr.AvatarType forXandr;

    private AvatarType(xandr.AvatarType avatarType) {
        this.forXandr = avatarType;
    }

    public final xandr.AvatarType getForXandr() {
        return this.forXandr;
    }
}
