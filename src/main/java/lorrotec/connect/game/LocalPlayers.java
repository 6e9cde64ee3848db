/*
 * Plain data holder for one stats record whose counts are kept as strings. It has a no-argument
 * constructor plus getters and setters, which Firebase getValue uses to map the draw, winner and
 * loose fields.
 */
package lorrotec.connect.game;

public class LocalPlayers {

    private String draw,winner,loose;

    public LocalPlayers() {
    }

    public LocalPlayers(String draw, String winner, String loose) {
        this.draw = draw;
        this.winner = winner;
        this.loose = loose;
    }

    public String getDraw() {
        return draw;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public String getLoose() {
        return loose;
    }

    public void setLoose(String loose) {
        this.loose = loose;
    }
}
