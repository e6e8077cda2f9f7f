/*
 * Stand-in for the vendor device SDK (registration form of the sign-in service). The SDK is served
 * by no registry, so this small in-memory version takes its place.
 */
package cn.com.broadlink.sdk.param.account;

/**
 * Account (phone or e-mail), password, verification code and profile of a new account.
 */
public class BLRegistParam {

    private String phoneOrEmail;
    private String password;
    private String code;
    private String nickname;
    private String sex;
    private String countrycode;

    public String getPhoneOrEmail() {
        return phoneOrEmail;
    }

    public void setPhoneOrEmail(String phoneOrEmail) {
        this.phoneOrEmail = phoneOrEmail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }
}
