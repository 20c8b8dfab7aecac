/*
 * Adds a start duration in minutes and a countdown that can be read in ticks.
 */
package melbevel.battletotheend.challenges;

public interface TimedTickChallenge extends TickChallenge {

    void start(int minutes);

    int getTicksRemaining();
}
