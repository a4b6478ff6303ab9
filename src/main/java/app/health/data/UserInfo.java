/*
 * Plain holder: its setters store values as given and its getters return the fields unchanged.
 * Because the fields are public, they can also be written directly.
 */
package app.health.data;

import org.jetbrains.annotations.NotNull;

/**
 * Row of the Pattern_Ent table: the chosen schedule's unique name, its min time (ScoreMaxCounted),
 * its busy time (ScoreCorrUser) and its number of parts (ManyPart).
 */
public final class UserInfo {
    public int id;

    public float scoreCorrUser;

    public float scoreMaxCounted;

    /**
     * Starts as the string "NO" rather than empty, so an instance whose name is never set keeps
     * that text.
     */
    @NotNull
    public String uniqueName = "NO";

    @NotNull
    public String description = "";

    public Integer manyPart = 0;

    public final int getId() {
        return this.id;
    }

    public final void setId(final int value) {
        this.id = value;
    }

    public final float getScoreCorrUser() {
        return this.scoreCorrUser;
    }

    public final void setScoreCorrUser(final float value) {
        this.scoreCorrUser = value;
    }

    public final float getScoreMaxCounted() {
        return this.scoreMaxCounted;
    }

    public final void setScoreMaxCounted(final float value) {
        this.scoreMaxCounted = value;
    }

    @NotNull
    public final String getUniqueName() {
        return this.uniqueName;
    }

    public final void setUniqueName(@NotNull final String p0) {
        this.uniqueName = p0;
    }

    @NotNull
    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(@NotNull final String p0) {
        this.description = p0;
    }

    public final Integer getManyPart() {
        return this.manyPart;
    }

    public final void setManyPart(final Integer p0) {
        this.manyPart = p0;
    }
}
