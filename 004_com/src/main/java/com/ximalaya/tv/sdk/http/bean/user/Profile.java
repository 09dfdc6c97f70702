/*
 * User profile parsed from JSON: avatar URL, kind, nickname, VIP flag with its expiry string,
 * numeric id and verified flag. equals and hashCode both use the same six fields and leave out
 * isVerified. As a result, two profiles that differ only in verification status are equal and hash
 * alike, which keeps the two methods consistent for sets and map keys.
 */
package com.ximalaya.tv.sdk.http.bean.user;

import com.renrofen.gson.annotations.SerializedName;

import java.util.Objects;

public class Profile {
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("kind")
    private String kind;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("is_vip")
    private boolean isVip;
    /**
     * Kept as the raw string from JSON and never parsed into a date here.
     */
    @SerializedName("vip_expired_at")
    private String vipExpiredAt;
    @SerializedName("id")
    private long id;
    @SerializedName("is_verified")
    private boolean isVerified;

    public Profile() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getKind() {
        return kind;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isVip() {
        return isVip;
    }

    public String getVipExpiredAt() {
        return vipExpiredAt;
    }

    public long getId() {
        return id;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setAvatarUrl(String avatar_url) {
        this.avatarUrl = avatar_url;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setVip(boolean is_vip) {
        this.isVip = is_vip;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public void setVipExpiredAt(String vip_expired_at) {
        this.vipExpiredAt = vip_expired_at;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Profile{" +
                "avatarUrl='" + avatarUrl +
                '\'' +
                ", kind='" + kind +
                '\'' +
                ", isVip=" + isVip +
                ", nickname='" + nickname +
                '\'' +
                ", id=" + id +
                ", isVerified=" + isVerified +
                ", vipExpiredAt='" + vipExpiredAt +
                '\'' +
                '}';
    }

    /**
     * Returns true on identity first, then rejects null and any object whose runtime class is not
     * exactly Profile, so a subclass instance never equals a Profile.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Profile profile = (Profile) obj;

        // Objects.equals treats two nulls as equal, so profiles with both nicknames missing still
        // match. isVerified is not compared.
        return isVip == profile.isVip
                && Objects.equals(vipExpiredAt, profile.vipExpiredAt)
                && id == profile.id
                && Objects.equals(this.avatarUrl, profile.avatarUrl)
                && Objects.equals(this.kind, profile.kind)
                && Objects.equals(this.nickname, profile.nickname);
    }

    /**
     * Hashes exactly the fields equals compares. Adding a field to one method without the other
     * breaks hash-based collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(isVip, vipExpiredAt, id, avatarUrl, kind, nickname);
    }
}
