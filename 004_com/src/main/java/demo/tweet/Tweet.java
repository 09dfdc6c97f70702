/*
 * Holds a tweet's text; createDemo builds one and discards it.
 */
package demo.tweet;

public class Tweet {
    private String text;

    public Tweet(String text) {
        this.text = text;
    }

    public static void createDemo() {
        new Tweet("tweet!");
    }
}
