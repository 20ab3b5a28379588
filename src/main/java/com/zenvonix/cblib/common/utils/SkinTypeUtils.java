/*
 * Maps skin-type codes to localized display names and image types to their labels, using tables
 * filled once from string resources when the class loads. getSkinTypeName goes from code to name,
 * and getSkinTypeCode goes back from a name or passes a code through. Both fall back to neutral
 * when nothing matches.
 */
package com.zenvonix.cblib.common.utils;

import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.msm.R;

import java.util.Hashtable;
import java.util.Set;

public class SkinTypeUtils {
    /**
     * Hashtable rejects null keys, so a lookup with null throws NullPointerException unless the
     * caller checks first, as getSkinTypeName does.
     */
    static Hashtable<String, String> skinTypeNames = new Hashtable<>();

    static Hashtable<DataImageMode.ImageType, String> imageTypeNames = new Hashtable<>();
    static {
        imageTypeNames.put(DataImageMode.ImageType.ImageTypeWL, AppUtils2.getString(R.string.record_image_type_surface));
        imageTypeNames.put(DataImageMode.ImageType.ImageTypePL, AppUtils2.getString(R.string.record_image_type_dermis));
        imageTypeNames.put(DataImageMode.ImageType.ImageTypeUV, AppUtils2.getString(R.string.record_image_type_uv));

        skinTypeNames.put("", AppUtils2.getString(R.string.common_skin_dry));
        skinTypeNames.put("", AppUtils2.getString(R.string.common_skin_oil));
        skinTypeNames.put("neutral", AppUtils2.getString(R.string.common_skin_neutral));
        skinTypeNames.put("", AppUtils2.getString(R.string.common_skin_mixdry));
        skinTypeNames.put("", AppUtils2.getString(R.string.common_skin_mixoil));
        skinTypeNames.put("sensitive", AppUtils2.getString(R.string.common_skin_sensitive));
        skinTypeNames.put("oilSensitive", AppUtils2.getString(R.string.skin_oil_sensitive));
        skinTypeNames.put("neutralDrySensitive", AppUtils2.getString(R.string.skin_dry_sensitive));
        skinTypeNames.put("unknown", AppUtils2.getString(R.string.skin_unknown));
    }

    public static String getSkinTypeName(String skinType) {
        String skinTypeName = "";
        // A null code yields an empty string, while an unknown code falls back to the neutral
        // display name.
        if (skinType != null) {
            skinTypeName = skinTypeNames.get(skinType);
            if (skinTypeName == null) {
                skinTypeName = skinTypeNames.get("neutral");
            }
        }
        return skinTypeName;
    }

    public static String getSkinTypeCode(String skinTypeName) {
        String skinTypeCode = "neutral";
        if (EmptyUtils.isEmptyValue(skinTypeName)) {
            return skinTypeCode;
        } else {
            // A value that is already a known code skips the reverse search. Otherwise the table
            // is scanned for an entry whose display name matches exactly, and that entry's code is
            // returned.
            if (!containsSkinType(skinTypeName)) {
                Set<String> keys = skinTypeNames.keySet();
                for (String key : keys) {
                    String value = skinTypeNames.get(key);
                    if (value.equals(skinTypeName)) {
                        return key;
                    }
                }
            }
            // Either already a code or no matching name: return the input unchanged
            skinTypeCode = skinTypeName;
        }
        return skinTypeCode;
    }

    public static String getSkinTypeNameOrDefault(String skinType) {
        String skinTypeName = skinTypeNames.get(skinType);
        if (skinTypeName == null) {
            // The fallback here is the code neutral itself, not its display name as in
            // getSkinTypeName.
            skinTypeName = "neutral";
        }
        return skinTypeName;
    }

    public static boolean containsSkinType(String skinType) {
        return skinTypeNames.containsKey(skinType);
    }

    public static String getImageTypeName(DataImageMode.ImageType type) {
        return imageTypeNames.get(type);
    }
}
