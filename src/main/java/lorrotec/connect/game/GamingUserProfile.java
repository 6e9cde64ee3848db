package lorrotec.connect.game;

/**
 * Firebase record of one player under users/<USER_ID>. Every field is a String ("true"/"false" for
 * the presence flags), and the empty constructor is needed for getValue.
 */
public class GamingUserProfile {

    /**
     * The field and accessor names are the keys under users/<USER_ID>; renaming one changes which
     * key is read or written.
     */
    private String user_id, fullName, userToken, isOnline, isPlaying;

    public GamingUserProfile() {
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(String isPlaying) {
        this.isPlaying = isPlaying;
    }
}
