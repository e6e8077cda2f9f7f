/*
 * Stand-in for the vendor device SDK (answer of Account.getUserInfo). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.account;

import cn.com.broadlink.base.BLBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Public profile (user id, nickname, icon) of each known user asked for; never null.
 */
public class BLGetUserInfoResult extends BLBaseResult {

    /**
     * Public profile of one user.
     */
    public static class UserInfo {

        private String userid;
        private String nickname;
        private String icon;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    private List<UserInfo> info = new ArrayList<UserInfo>();

    public List<UserInfo> getInfo() {
        return info;
    }

    public void setInfo(List<UserInfo> info) {
        this.info = info;
    }
}
