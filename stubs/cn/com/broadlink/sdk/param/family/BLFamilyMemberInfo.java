/*
 * Stand-in for the vendor device SDK (a member of a family). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.param.family;

/**
 * A family member: type 0 is the owner, 1 a user the family's units were shared with.
 */
public class BLFamilyMemberInfo {

    private String familyId;
    private String userId;
    private int type;
    private String nickName;
    private String iconPath;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
