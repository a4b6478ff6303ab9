/*
 * Keeps the user's profile numbers as ints under string keys through PrefsBase getInt and putInt,
 * with one getter and setter pair per key. getInstance goes through factory.getProfile to
 * instanceDelegate.getValue(). That initializer returns InstanceHolder.profile, so every route
 * yields the same object. init opens the preference store on the object it is called on, then
 * returns the shared instance.
 */
package app.profile;

import android.content.Context;
import app.settings.PrefsBase;
import java.util.Calendar;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileSettings
extends PrefsBase {
    public static final Factory factory = new Factory(null);
    /**
     * Kotlin lazy runs InstanceInitializer on the first getValue and keeps the result, which is
     * InstanceHolder.profile rather than a new object.
     */
    public static final Lazy instanceDelegate = LazyKt.lazy(InstanceInitializer.INSTANCE);

    public ProfileSettings() {
    }

    /**
     * The marker parameter only gives this constructor a separate signature; it is ignored, and
     * the no-argument constructor runs.
     */
    public /* synthetic */ ProfileSettings(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final Lazy getInstanceDelegate() {
        return instanceDelegate;
    }

    public static final ProfileSettings getInstance() {
        return factory.getProfile();
    }

    public final int getStepLong() {
        return this.getInt("STEP_LONG", 65);
    }

    public final int getTargetCalories() {
        return this.getInt("TARGET_CALORIES", 160);
    }

    public final int getTargetIdealWeight() {
        return this.getInt("TARGET_IDEAL_WEIGHT", 65);
    }

    public final int getTargetStep() {
        return this.getInt("TARGET_STEP", 5000);
    }

    public final int getTargetWeight() {
        return this.getInt("TARGET_WEIGHT", 65);
    }

    public final int getUnitType() {
        return this.getInt("UNIT_TYPE", 0);
    }

    public final int getBirthdayYear() {
        // The second argument is computed on every call as the current calendar year minus 25.
        return this.getInt("USER_BIRTHDAY_YEAR", Calendar.getInstance().get(Calendar.YEAR) - 25);
    }

    public final int getHeight() {
        return this.getInt("USER_HEIGHT", 175);
    }

    public final int getSex() {
        return this.getInt("USER_SEX", 0);
    }

    public final int getWeight() {
        return this.getInt("USER_WEIGHT", 65);
    }

    public final ProfileSettings init(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // open applies to this object, while the return value is the shared instance; the two are
        // the same only when init is called on getInstance()'s result.
        super.open(context, "zibiphasic_personal_info");
        return factory.getProfile();
    }

    public final void setBirthdayYear(int value) {
        this.putInt("USER_BIRTHDAY_YEAR", value);
    }

    public final void setHeight(int value) {
        this.putInt("USER_HEIGHT", value);
    }

    public final void setSex(int value) {
        this.putInt("USER_SEX", value);
    }

    public final void setStepLong(int value) {
        this.putInt("STEP_LONG", value);
    }

    public final void setTargetCalories(int value) {
        this.putInt("TARGET_CALORIES", value);
    }

    public final void setTargetIdealWeight(int value) {
        this.putInt("TARGET_IDEAL_WEIGHT", value);
    }

    public final void setTargetStep(int value) {
        this.putInt("TARGET_STEP", value);
    }

    public final void setTargetWeight(int value) {
        this.putInt("TARGET_WEIGHT", value);
    }

    public final void setUnitType(int value) {
        this.putInt("UNIT_TYPE", value);
    }

    public final void setWeight(int value) {
        this.putInt("USER_WEIGHT", value);
    }

    public static final class InstanceHolder {
        public static final InstanceHolder INSTANCE = new InstanceHolder();
        /**
         * Created when InstanceHolder is first loaded, which happens on the lazy initializer's
         * first run.
         */
        public static final ProfileSettings profile = new ProfileSettings(null);

        public final ProfileSettings getProfile() {
            return profile;
        }
    }

    public static final class Factory {
        public Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ProfileSettings getProfile() {
            return (ProfileSettings)ProfileSettings.getInstanceDelegate().getValue();
        }

        /**
         * Gives the same result as getProfile, since both read the lazy delegate.
         */
        public final ProfileSettings getInstance() {
            return getProfile();
        }
    }

}
