/*
 * Carries a profile's descriptive attributes, all as strings keyed by the Gson names in the
 * annotations, with a getter and setter for each. The DETAIL_ constants repeat those key names so
 * other code can refer to a single attribute by key. No values are checked or converted: height
 * and heightMax keep whatever text the server sends.
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Details implements Serializable {

    /**
     * Fields are public, so they can be set directly without the setters. Gson fills them on parse
     * and leaves any key absent from the JSON as null.
     */
    @SerializedName("relationshipPreference")
    public String relationshipPreference;

    @SerializedName("religion")
    public String religion;

    /**
     * The JSON key uses a capitalised HIV, so lowercasing it in the annotation would stop this
     * field from being filled.
     */
    @SerializedName("HIVStatus")
    public String hivStatus;

    @SerializedName("bodyType")
    public String bodyType;

    @SerializedName("smoking")
    public String smoking;

    @SerializedName("zodiacSign")
    public String zodiacSign;

    @SerializedName("bodyHair")
    public String bodyHair;

    @SerializedName("eyeColor")
    public String eyeColor;

    /**
     * Height is kept as text; no unit or number format is enforced here.
     */
    @SerializedName("height")
    public String height;

    @SerializedName("hairColor")
    public String hairColor;

    @SerializedName("drugs")
    public String drugs;

    @SerializedName("ethnicity")
    public String ethnicity;

    @SerializedName("education")
    public String education;

    @SerializedName("income")
    public String income;

    @SerializedName("children")
    public String children;

    @SerializedName("alcohol")
    public String alcohol;

    /**
     * Only the upper height bound has a field; there is none for the heightMin key named below.
     */
    @SerializedName("heightMax")
    public String heightMax;

    /**
     * Each constant must match the annotated key exactly, including case, for a lookup by key to
     * line up with the parsed field.
     */
    public static final String DETAIL_RELATIONSHIP_PREFERENCE = "relationshipPreference";
    public static final String DETAIL_RELIGION = "religion";
    public static final String DETAIL_HIV_STATUS = "HIVStatus";
    public static final String DETAIL_ZODIAC_SIGN = "zodiacSign";
    public static final String DETAIL_ETHNICITY = "ethnicity";
    public static final String DETAIL_SMOKING = "smoking";
    public static final String DETAIL_ALCOHOL = "alcohol";
    public static final String DETAIL_DRUGS = "drugs";
    public static final String DETAIL_CHILDREN = "children";
    public static final String DETAIL_HEIGHT = "height";
    /**
     * heightMin is the one key here with no matching field, so Gson drops a parsed heightMin
     * value.
     */
    public static final String DETAIL_HEIGHT_MIN = "heightMin";
    public static final String DETAIL_HEIGHT_MAX = "heightMax";
    public static final String DETAIL_BODY_TYPE = "bodyType";
    public static final String DETAIL_BODY_HAIR = "bodyHair";
    public static final String DETAIL_EYE_COLOR = "eyeColor";
    public static final String DETAIL_HAIR_COLOR = "hairColor";
    public static final String DETAIL_EDUCATION = "education";
    /**
     * The constant is named INCOME_LEVEL but its key is income, matching the income field.
     */
    public static final String DETAIL_INCOME_LEVEL = "income";


    /**
     * Setters store the given value as is, including null or empty text.
     */
    public void setEducation(String education) {
        this.education = education;
    }

    public String getEducation() {
        return education;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getIncome() {
        return income;
    }

    public String getHivStatus() {
        return hivStatus;
    }

    public void setHivStatus(String hivStatus) {
        this.hivStatus = hivStatus;
    }

    public String getRelationshipPreference() {
        return relationshipPreference;
    }

    public void setRelationshipPreference(String relationshipPreference) {
        this.relationshipPreference = relationshipPreference;
    }

    public String getZodiacSign() {
        return zodiacSign;
    }

    public void setZodiacSign(String zodiacSign) {
        this.zodiacSign = zodiacSign;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getDrugs() {
        return drugs;
    }

    public void setDrugs(String drugs) {
        this.drugs = drugs;
    }

    public String getAlcohol() {
        return alcohol;
    }

    public void setAlcohol(String alcohol) {
        this.alcohol = alcohol;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getHairColor() {
        return hairColor;
    }

    public void setHairColor(String hairColor) {
        this.hairColor = hairColor;
    }

    public String getEyeColor() {
        return eyeColor;
    }

    public void setEyeColor(String eyeColor) {
        this.eyeColor = eyeColor;
    }

    public String getBodyHair() {
        return bodyHair;
    }

    public void setBodyHair(String bodyHair) {
        this.bodyHair = bodyHair;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Returns the raw upper height bound, which is null when the response has no heightMax key.
     */
    public String getHeightMax() {
        return heightMax;
    }

    public void setHeightMax(String heightMax) {
        this.heightMax = heightMax;
    }
}
