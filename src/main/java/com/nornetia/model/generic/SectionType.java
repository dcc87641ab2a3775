/*
 * Names the layouts and content kinds a screen section can have, each read from JSON by its
 * serialized name. Each constant also stores that same string, which fromString matches exactly,
 * while fromInteger maps declaration order back to a constant. The constant names do not always
 * echo their strings: SMALL_PANORAMA is "small", COACHES is "coachs" and USER_DATA is
 * "user_informations", so lookups must use the strings and not the constant names. Reordering the
 * constants changes what every stored integer means.
 */
package com.nornetia.model.generic;

import com.google.gson.annotations.SerializedName;

public enum SectionType {

    @SerializedName("small")
    SMALL_PANORAMA("small"),

    @SerializedName("small_square")
    SMALL_SQUARE("small_square"),

    @SerializedName("medium")
    MEDIUM_PANORAMA("medium"),

    @SerializedName("medium_square")
    MEDIUM_SQUARE("medium_square"),

    @SerializedName("normal")
    NORMAL_PANORAMA("normal"),

    @SerializedName("normal_square")
    NORMAL_SQUARE("normal_square"),

    @SerializedName("large")
    LARGE_PANORAMA("large"),

    @SerializedName("large_square")
    LARGE_SQUARE("large_square"),

    @SerializedName("list")
    LIST("list"),

    @SerializedName("picto")
    PICTO("picto"),

    @SerializedName("tips")
    TIPS_PANORAMA("tips"),

    @SerializedName("tips_square")
    TIPS_SQUARE("tips_square"),

    @SerializedName("clubs")
    CLUBS("clubs"),

    @SerializedName("bookings")
    BOOKING("bookings"),

    @SerializedName("recent_activity")
    RECENT_ACTIVITIES("recent_activity"),

    @SerializedName("current_month")
    CURRENT_MONTH_ACTIVITIES("current_month"),

    @SerializedName("user_informations")
    USER_DATA("user_informations"),

    @SerializedName("club_sponsorship")
    CLUB_SPONSORSHIP("club_sponsorship"),

    @SerializedName("request_contents")
    REQUEST_CONTENTS("request_contents"),

    @SerializedName("teams")
    TEAMS("teams"),

    @SerializedName("whitelabel")
    WHITELABEL("whitelabel"),

    @SerializedName("links")
    LINKS("links"),

    @SerializedName("actions")
    CUSTOM_ACTIONS("actions"),

    @SerializedName("actions2")
    CUSTOM_ACTIONS2("actions2"),

    @SerializedName("free_training")
    FREE_TRAINING("free_training"),

    @SerializedName("code_attachment")
    CODE_ATTACHMENT("code_attachment"),

    @SerializedName("contact")
    CONTACT("contact"),

    @SerializedName("coachs")
    COACHES("coachs"),

    @SerializedName("partner_offers")
    PARTNER_OFFERS("partner_offers"),

    @SerializedName("connectors")
    CONNECTORS("connectors"),

    @SerializedName("ads")
    ADS("ads"),

    @SerializedName("identifications")
    IDENTIFICATIONS("identifications"),

    @SerializedName("premium")
    PREMIUM("premium");

    /**
     * The same string as the constant's serialized name, used only for lookup by fromString.
     */
    private final String mDefaultStringValue;

    SectionType(String defaultString) {
        mDefaultStringValue = defaultString;
    }

    private String getDefaultStringValue() {
        return mDefaultStringValue;
    }

    /**
     * 0 gives SMALL_PANORAMA, 12 CLUBS and 32 PREMIUM; 33 or any negative value gives null.
     */
    public static SectionType fromInteger(int value) {
        for (SectionType sectionType : SectionType.values()) {
            if (sectionType.ordinal() == value) {
                return sectionType;
            }
        }

        return null;
    }

    /**
     * Matching is exact and case-sensitive, so "tips" gives TIPS_PANORAMA while "Tips" or a null
     * value gives null.
     */
    public static SectionType fromString(String value) {
        for (SectionType sectionType : SectionType.values()) {
            if (sectionType.getDefaultStringValue().equals(value)) {
                return sectionType;
            }
        }

        return null;
    }
}
