/*
 * Reports a team's challenge progress text and an icon key, which defaults to empty.
 */
package melbevel.battletotheend.challenges;

public interface ChallengeProgressProvider {
    String getChallengeProgressText(String teamName);

    default String getChallengeProgressIconKey(String teamName) {
        return "";
    }
}
