package jp.co.renbezo.spnavi.architecture.data.repository;

/**
 * Each constant names its app.model.AvatarType counterpart explicitly, so the two sets of names need
 * not be spelled alike.
 */
public enum AvatarType {
    Off(app.model.AvatarType.Off),
    YoungMan(app.model.AvatarType.Youngman),
    YoungWoman(app.model.AvatarType.YoungWoman),
    ZombieMan(app.model.AvatarType.Zonbieman),
    ZombieWoman(app.model.AvatarType.ZonbieWoman),
    AnimeMan(app.model.AvatarType.AnimeMan),
    AnimeWoman(app.model.AvatarType.AnimeWoMan);

    private final app.model.AvatarType forXandr;

    private AvatarType(app.model.AvatarType avatarType) {
        this.forXandr = avatarType;
    }

    public final app.model.AvatarType getForXandr() {
        return this.forXandr;
    }
}
