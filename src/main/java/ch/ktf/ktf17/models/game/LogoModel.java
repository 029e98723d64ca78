/*
 * Models one logo entry of the game, or a header or footer row when built with the flag
 * constructor. A tagged logo resolves two drawable resource IDs, one unlocked and one locked, from
 * its tag at construction. Callers set the unlocked flag afterwards. The game state is static, so
 * it is shared by every instance and can be read without one.
 */
package ch.ktf.ktf17.models.game;

import android.content.Context;

import java.io.Serializable;

public class LogoModel implements Serializable {

    public enum GameState {
        Playing,
        UnlockedAll,
        Participated
    }

    /**
     * Null until setGameState is first called; being static, it is not written out when an
     * instance is serialized.
     */
    private static GameState gameState;

    private int drawableId;
    private int drawableIdLocked;
    private String tag;
    private boolean unlocked;
    private boolean isHeader;
    private boolean isFooter;

    public LogoModel(Context context, String tag) {
        this.tag = tag;
        // Hyphens become underscores to match resource naming; tag "a-b" looks up img_a_b_unlocked
        // and img_a_b_locked, and getIdentifier yields 0 for a missing one.
        String drawableTag = tag.replace("-", "_");
        this.drawableId = context.getResources().getIdentifier("img_" + drawableTag + "_unlocked", "drawable", context.getPackageName());
        this.drawableIdLocked = context.getResources().getIdentifier("img_" + drawableTag + "_locked", "drawable", context.getPackageName());
    }

    public LogoModel(boolean isHeader, boolean isFooter) {
        this.isHeader = isHeader;
        this.isFooter = isFooter;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public void setFooter(boolean isFooter) {
        this.isFooter = isFooter;
    }

    public static void setGameState(GameState gameState) {
        LogoModel.gameState = gameState;
    }

    public static GameState getGameState() {
        return gameState;
    }

    public String getTag() {
        return tag;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getDrawableIdLocked() {
        return drawableIdLocked;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isFooter() {
        return isFooter;
    }
}
