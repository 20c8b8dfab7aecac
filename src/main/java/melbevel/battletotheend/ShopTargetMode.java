/*
 * Five target modes, from none and self-or-team to enemy, any player and inspect.
 */
package melbevel.battletotheend;

public enum ShopTargetMode {
    NONE,
    SELF_OR_TEAM,
    ENEMY,
    ANY_PLAYER,
    INSPECT
}
