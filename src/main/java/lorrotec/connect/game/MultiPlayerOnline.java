/*
 * Holds one online game's state as sixteen properties: fourteen Strings and two Boolean win flags.
 * The getter and setter pairs name each property for the database mapping, as in getUser_id and
 * user_id. Nothing is checked or given a default, so a property stays null until the constructor,
 * a setter or the database sets it. The full constructor fills every property at once; the empty
 * one leaves them all for the setters.
 */
package lorrotec.connect.game;

/**
 * Firebase record of one online game under Stats/onlineMultiplayerStats/<player1Id>,<player2Id>. The
 * constructor takes the properties in alphabetical order; user_id is the invited player's id. The
 * empty constructor is needed for getValue.
 */
public class MultiPlayerOnline {
    /**
     * Every property is held as the reader or writer gives it; a value is neither trimmed nor
     * parsed.
     */
    private String digitPress;
    private String hostName;
    private String image;
    private String isLeftGame;
    private String isWaiting;
    private String nonHostName;
    private String player1Id;
    private String player1String;
    /**
     * A boxed Boolean, so it is null when a record has no such flag; code that unboxes it must
     * handle null.
     */
    private Boolean player1Win;
    private String player2Id;
    private String player2String;
    private Boolean player2Win;
    private String playerTurn;
    private String result;
    private String status;
    private String user_id;

    /**
     * Every field starts as null here.
     */
    public MultiPlayerOnline() {
    }

    /**
     * Fourteen of the sixteen parameters are String, so the compiler cannot catch two of them
     * swapped; pass them in the field order above.
     */
    public MultiPlayerOnline(String digitPress, String hostName, String image, String isLeftGame, String isWaiting,
                             String nonHostName, String player1Id, String player1String, Boolean player1Win,
                             String player2Id, String player2String, Boolean player2Win, String playerTurn,
                             String result, String status, String user_id) {
        this.digitPress = digitPress;
        this.hostName = hostName;
        this.image = image;
        this.isLeftGame = isLeftGame;
        this.isWaiting = isWaiting;
        this.nonHostName = nonHostName;
        this.player1Id = player1Id;
        this.player1String = player1String;
        this.player1Win = player1Win;
        this.player2Id = player2Id;
        this.player2String = player2String;
        this.player2Win = player2Win;
        this.playerTurn = playerTurn;
        this.result = result;
        this.status = status;
        this.user_id = user_id;
    }

    public String getDigitPress() {
        return digitPress;
    }

    public void setDigitPress(String digitPress) {
        this.digitPress = digitPress;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * A String, not a boolean, so readers compare its text.
     */
    public String getIsLeftGame() {
        return isLeftGame;
    }

    public void setIsLeftGame(String isLeftGame) {
        this.isLeftGame = isLeftGame;
    }

    /**
     * Also text rather than a boolean.
     */
    public String getIsWaiting() {
        return isWaiting;
    }

    public void setIsWaiting(String isWaiting) {
        this.isWaiting = isWaiting;
    }

    public String getNonHostName() {
        return nonHostName;
    }

    public void setNonHostName(String nonHostName) {
        this.nonHostName = nonHostName;
    }

    public String getPlayer1Id() {
        return player1Id;
    }

    public void setPlayer1Id(String player1Id) {
        this.player1Id = player1Id;
    }

    public String getPlayer1String() {
        return player1String;
    }

    public void setPlayer1String(String player1String) {
        this.player1String = player1String;
    }

    public Boolean getPlayer1Win() {
        return player1Win;
    }

    public void setPlayer1Win(Boolean player1Win) {
        this.player1Win = player1Win;
    }

    public String getPlayer2Id() {
        return player2Id;
    }

    public void setPlayer2Id(String player2Id) {
        this.player2Id = player2Id;
    }

    public String getPlayer2String() {
        return player2String;
    }

    public void setPlayer2String(String player2String) {
        this.player2String = player2String;
    }

    public Boolean getPlayer2Win() {
        return player2Win;
    }

    public void setPlayer2Win(Boolean player2Win) {
        this.player2Win = player2Win;
    }

    public String getPlayerTurn() {
        return playerTurn;
    }

    public void setPlayerTurn(String playerTurn) {
        this.playerTurn = playerTurn;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Keeps the underscore, so the getter and setter names match the stored property.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
