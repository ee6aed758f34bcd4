/*
 * Stateless value type fixed at profile 1 and level 512: every instance equals every other, and
 * all share hash code 31*1+512 = 543.
 */
package app.velrera;

/**
 * Video profile with fixed values (profile=1, level=512).
 */
public final class VideoProfile {

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof VideoProfile)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 31 * Integer.hashCode(1) + Integer.hashCode(512);
    }

    @Override
    public String toString() {
        return "VideoProfile(profile=1, level=512)";
    }
}
