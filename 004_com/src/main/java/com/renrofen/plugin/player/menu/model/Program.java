package com.renrofen.plugin.player.menu.model;

/**
 * A programme of a carousel channel's schedule: its title and when it airs (start and end in
 * milliseconds of the wall clock).
 */
public class Program {
    private String title;
    private long startTime;
    private long endTime;

    public Program(String title, long startTime, long endTime) {
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
