package app.model;

import app.tasks.ImageQuality;

/**
 * One page of the arena sound picker: its image, the sound quality it selects and how many level
 * lamps it lights (1 = Cinema ... 4 = High).
 */
public final class EffectImage {
    public final int resId;
    public final ImageQuality quality;
    public final int level;

    public EffectImage(int resId, ImageQuality quality, int level) {
        this.resId = resId;
        this.quality = quality;
        this.level = level;
    }
}
