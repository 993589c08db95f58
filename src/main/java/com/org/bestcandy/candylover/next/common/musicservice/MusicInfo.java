package com.org.bestcandy.candylover.next.common.musicservice;

/**
 * A track found on the device.
 */
public class MusicInfo {

    private long id;
    private String title;
    private String album;
    private int duration;
    private long size;
    private String artist;
    private String url;

    public MusicInfo(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
