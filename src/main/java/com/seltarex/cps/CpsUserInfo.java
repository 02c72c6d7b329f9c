package com.seltarex.cps;

/**
 * The user data CPS requests are made for. Two infos are equal when email and premium flag are
 * equal; CpsController clears its cache when the info changes.
 */
public class CpsUserInfo {

    private String email;
    private boolean premium;

    public CpsUserInfo() {
        this(null, false);
    }

    public CpsUserInfo(String email, boolean premium) {
        this.email = email;
        this.premium = premium;
    }

    public String getEmail() {
        return email;
    }

    public boolean isPremium() {
        return premium;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CpsUserInfo)) {
            return false;
        }
        CpsUserInfo other = (CpsUserInfo) o;
        return premium == other.premium && (email == null ? other.email == null : email.equals(other.email));
    }

    @Override
    public int hashCode() {
        int result = email != null ? email.hashCode() : 0;
        return 31 * result + (premium ? 1 : 0);
    }
}
