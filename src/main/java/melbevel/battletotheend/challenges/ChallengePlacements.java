/*
 * Turns a sorted score list into places and decides which places earn a reward. getPlace gives
 * tied scores the same place and skips the places after a tie, and rewardedPlaceCount leaves the
 * last place unrewarded once there are at least two teams.
 */
package melbevel.battletotheend.challenges;

import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

public class ChallengePlacements {
    
    private ChallengePlacements() {
    }
    
    /**
     * Four teams reward places 1 to 3; one team, or none, still rewards place 1.
     */
    public static int rewardedPlaceCount(int teamCount) {
        return Math.max(1, teamCount - 1);
    }
    
    public static boolean shouldRewardPlace(int place, int teamCount) {
        return place <= rewardedPlaceCount(teamCount);
    }
    
    public static <T extends Number> int getPlace(List<Map.Entry<String, T>> sortedEntries, int index) {
        return getPlace(sortedEntries, index, entry -> entry.getValue().doubleValue());
    }
    
    /**
     * Entries must already be sorted, and index must be inside the list; an empty list fails at
     * getFirst. Scores 10, 10, 7 give places 1, 1, 3.
     */
    public static <T> int getPlace(List<T> sortedEntries, int index, ToDoubleFunction<T> scoreGetter) {
        int place = 1;
        double previousScore = scoreGetter.applyAsDouble(sortedEntries.getFirst());
        
        for (int i = 1; i <= index; i++) {
            double score = scoreGetter.applyAsDouble(sortedEntries.get(i));
            if (Double.compare(score, previousScore) != 0) {
                place = i + 1;
            }
            previousScore = score;
        }
        
        return place;
    }
}
