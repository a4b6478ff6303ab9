/*
 * Supplies the lazy initializer for CommandDecoder.lazyDecoder: invoke returns DecoderHolder's
 * static decoder instead of constructing one, so the lazy value is always that instance.
 */
package app.device.protocol;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

public final class DecoderInitializer extends Lambda<CommandDecoder> implements Function0<CommandDecoder> {
    public final static DecoderInitializer instance = new DecoderInitializer();

    @NotNull
    @Override
    public final CommandDecoder invoke() {
        return CommandDecoder.DecoderHolder.INSTANCE.getDecoder();
    }

    public DecoderInitializer() {
        super(0);
    }
}
