/*
 * Stand-in for the vendor device SDK (a family as the cloud family service keeps it). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.param.family;

/**
 * Id, name, description and version of a family; every change on the service gives the family a
 * new version, and a change sent with an older version is refused.
 */
public class BLFamilyInfo {

    private String familyId;
    private String familyName;
    private String familyDescription;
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

    public String getFamilyDescription() {
        return familyDescription;
    }

    public void setFamilyDescription(String familyDescription) {
        this.familyDescription = familyDescription;
    }

    public String getFamilyVersion() {
        return familyVersion;
    }

    public void setFamilyVersion(String familyVersion) {
        this.familyVersion = familyVersion;
    }
}
