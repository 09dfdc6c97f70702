/* Stand-in for the alnonia video tracker SDK (a video analytics service; its obfuscated core is not in the repo and no registry serves it): the tracked video source (its id and name). */
package com.alnonia.videotracker;

public class d_2 {
    private final String id;
    private final String name;

    public d_2(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String b() {
        return id;
    }

    public String c() {
        return name;
    }
}
