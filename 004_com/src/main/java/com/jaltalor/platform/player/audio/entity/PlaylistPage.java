package com.jaltalor.platform.player.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which pages of a paged list (an album's tracks) the playlist holds: the totals, the first and
 * last page loaded, and the list's source type and id.
 */
public class PlaylistPage implements Parcelable {
    private final int totalCount;
    private final int totalPage;
    private int startPageIndex;
    private int endPageIndex;
    private int pageType;
    private String pageId;

    public PlaylistPage(int totalCount, int totalPage) {
        this.totalCount = totalCount;
        this.totalPage = totalPage;
    }

    protected PlaylistPage(Parcel in) {
        totalCount = in.readInt();
        totalPage = in.readInt();
        startPageIndex = in.readInt();
        endPageIndex = in.readInt();
        pageType = in.readInt();
        pageId = in.readString();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getStartPageIndex() {
        return startPageIndex;
    }

    public int getEndPageIndex() {
        return endPageIndex;
    }

    public int getPageType() {
        return pageType;
    }

    public String getPageId() {
        return pageId;
    }

    public PlaylistPage setStartPageIndex(int startPageIndex) {
        this.startPageIndex = startPageIndex;
        return this;
    }

    public PlaylistPage setEndPageIndex(int endPageIndex) {
        this.endPageIndex = endPageIndex;
        return this;
    }

    public PlaylistPage setPageId(int pageType, String pageId) {
        this.pageType = pageType;
        this.pageId = pageId;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeInt(totalPage);
        dest.writeInt(startPageIndex);
        dest.writeInt(endPageIndex);
        dest.writeInt(pageType);
        dest.writeString(pageId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlaylistPage> CREATOR = new Creator<PlaylistPage>() {
        @Override
        public PlaylistPage createFromParcel(Parcel in) {
            return new PlaylistPage(in);
        }

        @Override
        public PlaylistPage[] newArray(int size) {
            return new PlaylistPage[size];
        }
    };
}
