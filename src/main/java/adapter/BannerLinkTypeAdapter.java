package adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import jp.co.renbezo.spnavi.architecture.data.repository.BannerLinkType;

/**
 * Reads a banner's link type from its JSON string value ("WebInApp", "URLScheme"); an unknown or
 * missing value gives null.
 */
public final class BannerLinkTypeAdapter implements JsonDeserializer<BannerLinkType> {

    @Override
    public BannerLinkType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull() || !json.isJsonPrimitive()) {
            return null;
        }
        String value = json.getAsString();
        for (BannerLinkType type : BannerLinkType.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
