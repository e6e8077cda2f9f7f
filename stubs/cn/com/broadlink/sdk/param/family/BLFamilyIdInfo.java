/*
 * Stand-in for the vendor device SDK (one entry of the signed-in user's family id list). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.param.family;

/**
 * A family the signed-in user owns or has units shared from, with its name and current version.
 */
public class BLFamilyIdInfo {

    private String familyId;
    private String familyName;
    private String familyVersion;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyVersion() {
        return familyVersion;
    }

    public void setFamilyVersion(String familyVersion) {
        this.familyVersion = familyVersion;
    }
}
