package app.health.data;

import org.jetbrains.annotations.NotNull;

/**
 * User details with float weight and height, unlike the int fields of UserProfile.
 */
public final class UserInfo {
    public int age;

    public float weightKg;

    public float heightCm;

    @NotNull
    public String smokingStatus = "NO";

    @NotNull
    public String city = "";

    public Integer stepGoal = 0;

    public final int getAge() {
        return this.age;
    }

    public final void setAge(final int value) {
        this.age = value;
    }

    public final float getWeightKg() {
        return this.weightKg;
    }

    public final void setWeightKg(final float value) {
        this.weightKg = value;
    }

    public final float getHeightCm() {
        return this.heightCm;
    }

    public final void setHeightCm(final float value) {
        this.heightCm = value;
    }

    @NotNull
    public final String getSmokingStatus() {
        return this.smokingStatus;
    }

    public final void setSmokingStatus(@NotNull final String p0) {
        this.smokingStatus = p0;
    }

    @NotNull
    public final String getCity() {
        return this.city;
    }

    public final void setCity(@NotNull final String p0) {
        this.city = p0;
    }

    public final Integer getStepGoal() {
        return this.stepGoal;
    }

    public final void setStepGoal(final Integer p0) {
        this.stepGoal = p0;
    }
}
