/*
 * Holds one user profile as Gson maps it from JSON through the KEY_* names, and turns missing
 * values into display placeholders when read. Plain text getters fall back to NOT_AVAILABLE. The
 * status, sex, orientation, age and looking-for getters take a fullText flag that picks
 * NOT_AVAILABLE or the short NA, and their no-argument overloads pick NA. Trait arrays are
 * filtered of empty entries on each read, and the image list is rebuilt from the nested
 * ProfileImages every time it is asked for.
 */
package com.elladex.qutie.modals;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class About implements Serializable {
    // Long placeholder for absent values; NA is the short form the fullText overloads fall back to
    // when the flag is false.
    public static final String NOT_AVAILABLE = "Not Available";
    public static final String PROFILE_IMAGES = "profile_images";
    public static final String KEY_PROFILE_NAME = "profile_name";
    public static final String KEY_PROFILE_LOCATION = "location";
    public static final String KEY_PROFILE_INTEREST = "interestIn";
    public static final String KEY_PROFILE_ZIP = "zip";
    public static final String KEY_PROFILE_ADDR = "address";
    public static final String KEY_PROFILE_LNG = "longitude";
    public static final String KEY_PROFILE_LAT = "latitude";
    public static final String KEY_PROFILE_LNG_NEW = "lng";
    public static final String KEY_PROFILE_LAT_NEW = "lat";
    public static final String KEY_PROFILE_LOOKING_FOR = "lookingFor";
    public static final String KEY_PROFILE_LOOKING_FOR_MULTIPLE = "lookingForMultiple";
    public static final String KEY_GENDER = "sex";
    public static final String KEY_AGE = "age";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_STATUS = "relationshipStatus";
    public static final String KEY_PROFILE_AVATAR = "default_image";
    public static final String KEY_PROFILE_SUMMARY = "personalSummary";
    public static final String KEY_TRAIT_ADJECTIVES = "adjectivesDescribeMe";
    public static final String KEY_TRAIT_LOOKING_FOR = "traitsILookFor";
    public static final String KEY_TRAIT_TURNS_OFF = "traitsTurnMeOff";
    public static final String KEY_PROFILE_BIRTHDAY = "birthday";
    public static final String KEY_PROFILE_PREFERRED_PRONOUNS="prePreferredPronouns";
    private static final String NA = "NA";
    @SerializedName(KEY_GENDER)
    public String sex;
    @SerializedName(KEY_ORIENTATION)
    public String orientation;
    @SerializedName(KEY_STATUS)
    public String status;
    @SerializedName(KEY_PROFILE_AVATAR)
    String mDefaultImage;
    @SerializedName(KEY_PROFILE_NAME)
    public String profileName;
    @SerializedName(KEY_PROFILE_LOCATION)
    public String location;
    @SerializedName(KEY_PROFILE_INTEREST)
    public String interest;
    @SerializedName(KEY_PROFILE_LOOKING_FOR)
    public String info;
    @SerializedName(PROFILE_IMAGES)
    public ProfileImages imageObj;
    @SerializedName(KEY_PROFILE_SUMMARY)
    public String personalSummary;
    @SerializedName(KEY_TRAIT_ADJECTIVES)
    public String[] descriptions;
    @SerializedName(KEY_TRAIT_LOOKING_FOR)
    public String[] traitsLookingFor;
    @SerializedName(KEY_TRAIT_TURNS_OFF)
    public String[] traitsTurnOff;
    @SerializedName(KEY_PROFILE_LOOKING_FOR_MULTIPLE)
    public String[] infoMultiple;
    @SerializedName(KEY_AGE)
    public int age;
    @SerializedName(KEY_PROFILE_PREFERRED_PRONOUNS)
    public String prePreferredPronouns;
    // Not Gson-mapped, so it stays 0 unless setMatch is called.
    protected int match;
    // Backing list reused by getImages, which clears and refills it on every call.
    protected ArrayList<String> images = new ArrayList<>();

    public About() {
    }

    // Age arrives as text and goes through Integer.parseInt, so null or non-numeric input such as
    // "twenty" throws NumberFormatException before the later fields are set.
    public About(String name, String age, String location, String orientation, String sex, String status, String defaultImage) {
        this.profileName = name;
        this.location = location;
        this.orientation = orientation;
        this.age = Integer.parseInt(age);
        this.sex = sex;
        this.status = status;
        mDefaultImage = defaultImage;

    }

    public String getDefaultImage() {
        return mDefaultImage;
    }

    public void setDefaultImage(String mDefaultImage) {
        this.mDefaultImage = mDefaultImage;
    }

    public String getLocation() {
        // TextUtils.isEmpty treats both null and "" as missing, so either yields NOT_AVAILABLE.
        return !TextUtils.isEmpty(location) ? location : NOT_AVAILABLE;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getInterest() {
        return !TextUtils.isEmpty(interest) ? interest : NOT_AVAILABLE;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getInfo() {
        return !TextUtils.isEmpty(info) ? info : NOT_AVAILABLE;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getProfileName() {
        // Only null falls back here; an empty name is returned as "" unlike the other text
        // getters.
        return (profileName == null) ? NOT_AVAILABLE : profileName;
    }

    public void setProfileName(String name) {
        this.profileName = name;
    }

    public String getStatus() {
        return getStatus(false);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // fullText picks the placeholder: null status gives "Not Available" when true and "NA" when
    // false.
    public String getStatus(boolean fullText) {
        return !TextUtils.isEmpty(status) ? status : fullText ? NOT_AVAILABLE : NA;
    }

    public String getSex() {
        return getSex(false);
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex(boolean fullText) {
        return !TextUtils.isEmpty(sex) ? sex : fullText ? NOT_AVAILABLE : NA;
    }

    public String getOrientation() {
        return getOrientation(false);
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getOrientation(boolean fullText) {
        return !TextUtils.isEmpty(orientation) ? orientation : fullText ? NOT_AVAILABLE : NA;
    }

    public String getAge() {
        return getAge(false);
    }

    public void setAge(int age) {
        this.age = age;
    }

    // Zero or negative ages count as unknown, e.g. age 0 gives "NA", or "Not Available" with
    // fullText; 27 gives "27".
    public String getAge(boolean fullText) {
        return (age > 0) ? Integer.toString(age) : fullText ? NOT_AVAILABLE : NA;
    }

    public int getMatch() {
        // Negative stored values are clamped, so -5 reads as 0.
        if (match <= 0) {
            return 0;
        }
        return match;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    // Concatenates Instagram, then Facebook, then local photos into a temporary list, then copies
    // it into the shared images field and returns that same instance, so an earlier returned
    // reference also sees the new contents.
    public ArrayList<String> getImages() {

        ArrayList<String> tempImageList = new ArrayList<>();

        if (imageObj != null) {
            for (String images : imageObj.instagramPhotos) {
                tempImageList.add(images);
            }
            for (String images : imageObj.facebookPhotos) {
                tempImageList.add(images);
            }
            for (String images : imageObj.localPhotos) {
                tempImageList.add(images);
            }
        }
        // Clearing first keeps entries from an earlier call, or from a list passed to setImages,
        // from piling up; that passed list is itself emptied and overwritten here.
        images.clear();
        images.addAll(tempImageList);

        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getPersonalSummary() {
        return !TextUtils.isEmpty(personalSummary) ? personalSummary : NOT_AVAILABLE;
    }

    public String[] getDescriptions() {
        return trimArray(descriptions);
    }

    public void setDescriptions(String[] descriptions) {
        this.descriptions = descriptions;
    }

    public String[] getTraitsLookingFor() {
        return trimArray(traitsLookingFor);
    }

    public void setTraitsLookingFor(String[] traitsLookingFor) {
        this.traitsLookingFor = traitsLookingFor;
    }

    public String[] getTraitsTurnOff() {
        return trimArray(traitsTurnOff);
    }

    public void setTraitsTurnOff(String[] traitsTurnOff) {
        this.traitsTurnOff = traitsTurnOff;
    }

    // An empty or null array counts as missing; otherwise the values are joined, e.g.
    // {"Friends","Dating"} gives "Friends, Dating".
    public String getLookingForMultiple(boolean fullText) {
        return (infoMultiple != null && infoMultiple.length > 0) ? commaSeparatedValues(infoMultiple) : fullText ? NOT_AVAILABLE : NA;
    }

    public String getPrePreferredPronouns() {
        return prePreferredPronouns;
    }

    public void setPrePreferredPronouns(String prePreferredPronouns) {
        this.prePreferredPronouns = prePreferredPronouns;
    }

    // Puts ", " after every element but the last, so {"a","b","c"} becomes "a, b, c"; null or
    // empty input gives "".
    private String commaSeparatedValues(String[] array) {
        StringBuilder result = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i < array.length - 1) {
                    result.append(array[i] + ", ");
                } else {
                    result.append(array[i]);
                }
            }
        }
        return result.toString();
    }

    // Drops null and empty entries and never returns null, e.g. {"kind", "", null, "funny"}
    // becomes {"kind","funny"} and a null array becomes an empty one.
    private String[] trimArray(String[] unSanitized) {
        List<String> result = new ArrayList<>();

        if (unSanitized != null) {
            for (String aUnSanitized : unSanitized) {
                if (!TextUtils.isEmpty(aUnSanitized)) {
                    result.add(aUnSanitized);
                }
            }
        }

        return result.toArray(new String[result.size()]);
    }

    public ProfileImages getJsonImages() {
        return imageObj;
    }

    public void setJsonImages(ProfileImages imageObj) {
        this.imageObj = imageObj;
    }

    @Override
    public String toString() {

        return super.toString();
    }


}
