package com.ixretra.aircondition.data;

/**
 * A service telephone number and the country it serves.
 */
public class TelephoneInfo {
    /**
     * Both fields are set once in the constructor and never change.
     */
    private String countryName;
    private String phoneNumber;

    public TelephoneInfo(String countryName, String phoneNumber) {
        this.countryName = countryName;
        this.phoneNumber = phoneNumber;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
