/*
 * A Kotlin Function0 that ProfileSettings hands to LazyKt.lazy; invoke returns the holder's static
 * profile, so the lazy value is that same object.
 */
package app.profile;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for ProfileSettings.instanceDelegate; every invocation returns the same
 * InstanceHolder.profile.
 */
public final class InstanceInitializer
extends Lambda<ProfileSettings>
implements Function0<ProfileSettings> {
    public static final InstanceInitializer INSTANCE = new InstanceInitializer();

    public InstanceInitializer() {
        // The argument is the function's arity, zero.
        super(0);
    }

    @Override
    public final ProfileSettings invoke() {
        return ProfileSettings.InstanceHolder.INSTANCE.getProfile();
    }
}
