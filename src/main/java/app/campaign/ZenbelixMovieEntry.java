/*
 * A campaign event that pairs a device model with a movie type. Both are required to be non-null,
 * and equals, hashCode and toString all use exactly these two fields.
 */
package app.campaign;

import kotlin.jvm.internal.Intrinsics;

public final class ZenbelixMovieEntry extends CampaignEvent {
    public final DeviceModel machineType;
    public final ZenbelixMovieType type;

    public ZenbelixMovieEntry(DeviceModel machineType, ZenbelixMovieType type) {
        Intrinsics.checkNotNullParameter(machineType, "machineType");
        Intrinsics.checkNotNullParameter(type, "type");
        this.machineType = machineType;
        this.type = type;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ZenbelixMovieEntry)) return false;
        ZenbelixMovieEntry event = (ZenbelixMovieEntry) obj;
        // Both fields are compared with == and !=, which for ZenbelixMovieType enum constants is
        // the same as equals.
        if (this.machineType != event.machineType) return false;
        return this.type == event.type;
    }

    @Override
    public final int hashCode() {
        // The type's hash plus 31 times the machine hash, which matches equals, so equal entries
        // hash alike.
        return this.type.hashCode() + (this.machineType.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "EventZenbelixMovieEntry(machineType=" + this.machineType + ", type=" + this.type + ")";
    }
}
