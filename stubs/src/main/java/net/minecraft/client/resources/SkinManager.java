// Stand-in for Minecraft 1.20.1 (host): reads a profile's "textures" property (Base64 JSON with
// textures.SKIN/CAPE/ELYTRA {url, metadata}) without checking its signature.
package net.minecraft.client.resources;

import com.google.common.collect.Iterables;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.properties.Property;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * The textures property is parsed anew on every call, with no cache. A RuntimeException from bad
 * Base64, JSON without a textures object, or a texture without a url clears the map, so the caller
 * gets an empty map rather than an error.
 */
public class SkinManager {
    public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> m_118815_(GameProfile profile) {
        Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> map = new HashMap<>();
        Property property = Iterables.getFirst(profile.getProperties().get("textures"), null);
        if (property == null) return map;
        try {
            String json = new String(Base64.getDecoder().decode(property.getValue()), StandardCharsets.UTF_8);
            JsonObject textures = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("textures");
            for (MinecraftProfileTexture.Type type : MinecraftProfileTexture.Type.values()) {
                JsonObject texture = textures.getAsJsonObject(type.name());
                if (texture == null) continue;
                Map<String, String> metadata = new HashMap<>();
                if (texture.has("metadata")) {
                    for (Map.Entry<String, JsonElement> e : texture.getAsJsonObject("metadata").entrySet()) {
                        metadata.put(e.getKey(), e.getValue().getAsString());
                    }
                }
                map.put(type, new MinecraftProfileTexture(texture.get("url").getAsString(), metadata));
            }
        } catch (RuntimeException e) {
            map.clear();
        }
        return map;
    }

    public ResourceLocation m_240306_(GameProfile profile) {
        MinecraftProfileTexture skin = m_118815_(profile).get(MinecraftProfileTexture.Type.SKIN);
        return skin == null ? DefaultPlayerSkin.m_118627_(profile.getId())
                : new ResourceLocation("minecraft", "skins/" + Integer.toHexString(skin.getUrl().hashCode()));
    }
}
