/*
 * Callback for a tap on a user list row; it passes the row position and the GamingUserProfile list
 * that the position indexes.
 */
package lorrotec.connect.callbacks;

import java.util.List;

import lorrotec.connect.game.GamingUserProfile;

public interface clickUserList {
    public void click(int pos, List<GamingUserProfile> list);
}
