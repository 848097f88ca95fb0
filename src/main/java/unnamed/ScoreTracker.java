/*
 * Holds both figures in static fields shared by every instance, loads them once through init, and
 * writes both back through GameController on every setter. Store errors are swallowed, so the
 * in-memory values stay whatever they already were.
 */
package unnamed;

/**
 * The player's bean points: those not uploaded yet (record 1) and the uploaded total (record 2),
 * kept in the record store "ScoreTracker" so that they last between runs.
 */
public class ScoreTracker {
    private static final String STORE_NAME = "ScoreTracker";
    private static int points;
    private static int totalPoints;
    final Bowling midlet;

    public ScoreTracker(Bowling midlet) {
        this.midlet = midlet;
    }

    // Loads the saved figures; a first run starts from the arguments.
    public static void init(int firstPoints, int firstTotal) {
        points = firstPoints;
        totalPoints = firstTotal;
        GameController store = new GameController();
        try {
            store.open(STORE_NAME);
            // Only a store that already has record 2 is read; otherwise the arguments stand, and
            // they reach the store at the first setter call.
            if (store.hasRecord(2)) {
                points = Integer.parseInt(store.getRecord(1));
                totalPoints = Integer.parseInt(store.getRecord(2));
            }
            store.close();
        } catch (Exception e) {
        }
    }

    public static int getPoints() {
        return points;
    }

    public static void setPoints(int value) {
        points = value;
        save();
    }

    public static int getTotalPoints() {
        return totalPoints;
    }

    static void setTotalPoints(int value) {
        totalPoints = value;
        save();
    }

    private static void save() {
        GameController store = new GameController();
        try {
            store.open(STORE_NAME);
            // Record 1 is written before record 2 so that on an empty store addRecord hands out
            // ids 1 and 2 in that order.
            store.setRecord(1, String.valueOf(points));
            store.setRecord(2, String.valueOf(totalPoints));
            store.close();
        } catch (Exception e) {
        }
    }
}
