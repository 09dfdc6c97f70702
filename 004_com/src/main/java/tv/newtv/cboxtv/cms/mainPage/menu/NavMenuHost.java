package tv.newtv.cboxtv.cms.mainPage.menu;

/**
 * The activity that hosts the navigation menu; the menu side calls it back once key events may be handled again.
 */
public interface NavMenuHost {
    void enableKeyEvents();
}
