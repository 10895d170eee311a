package unnamed;

/**
 * The progress through the four worlds of 18 stages, kept while the game runs: which stages are
 * open, and each stage's best score and stars.
 */
public class Level {

    // -1 is a locked stage, otherwise the stage's best score (0 until it is won)
    private int[][] states = new int[4][18];
    private int[][] stars = new int[4][18];

    // every world's first stage is open, the others locked
    public static Level create() {
        Level level = new Level();
        for (int w = 0; w < 4; w++) {
            for (int s = 1; s < 18; s++) {
                level.states[w][s] = -1;
            }
        }
        return level;
    }

    public int[][] getStates() {
        return states;
    }

    public int[][] getStars() {
        return stars;
    }

    // a won stage keeps its best score and stars, and opens the next stage of its world
    public void recordStage(int world, int stage, int score, int multiplier) {
        states[world][stage] = Math.max(states[world][stage], score);
        stars[world][stage] = Math.max(stars[world][stage], multiplier);
        if (stage + 1 < 18 && states[world][stage + 1] == -1) {
            states[world][stage + 1] = 0;
        }
    }
}
