/*
 * Holds the bits parseFlagSet decodes from an info type 2 payload. Only level and flags A, C, D,
 * E, F and G are stored and readable through getters; every setSlot and setBit setter takes its
 * bit and keeps nothing, so those bits survive only in the raw status bytes the decoder passes on.
 */
package app.device.protocol;

public final class FlagSet {
    /**
     * The whole byte value[1] of the payload, not a single bit.
     */
    public int level;

    /**
     * Bit 3 of value[9].
     */
    public boolean flagA;

    /**
     * Bit 2 of value[9].
     */
    public boolean flagC;

    /**
     * Bit 1 of value[9].
     */
    public boolean flagD;

    /**
     * Bit 5 of value[0].
     */
    public boolean flagE;

    /**
     * Bit 3 of value[0].
     */
    public boolean flagF;

    /**
     * Bit 0 of value[9].
     */
    public boolean flagG;

    public final void setSlotA(boolean value) {
    }

    public final void setSlotB(boolean value) {
    }

    public final void setSlotC(boolean value) {
    }

    public final void setSlotD(boolean value) {
    }

    public final void setSlotE(boolean value) {
    }

    public final void setSlotF(boolean value) {
    }

    public final void setSlotG(boolean value) {
    }

    public final void setSlotH(boolean value) {
    }

    public final void setSlotI(boolean value) {
    }

    public final void setSlotJ(boolean value) {
    }

    public final void setFlagF(boolean flagF) {
        this.flagF = flagF;
    }

    public final void setSlotL(boolean value) {
    }

    public final void setSlotM(boolean value) {
    }

    public final void setSlotN(boolean value) {
    }

    public final void setSlotO(boolean value) {
    }

    public final void setSlotP(boolean value) {
    }

    public final void setSlotQ(boolean value) {
    }

    public final void setFlagG(boolean flagG) {
        this.flagG = flagG;
    }

    public final void setSlotS(boolean value) {
    }

    public final void setSlotT(boolean value) {
    }

    public final void setSlotU(boolean value) {
    }

    public final void setSlotV(boolean value) {
    }

    public final void setSlotW(boolean value) {
    }

    public final void setSlotX(boolean value) {
    }

    public final void setSlotY(boolean value) {
    }

    public final void setSlotZ(boolean value) {
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setSlotA0(boolean value) {
    }

    public final boolean isFlagC() {
        return this.flagC;
    }

    public final boolean isFlagD() {
        return this.flagD;
    }

    public final boolean isFlagE() {
        return this.flagE;
    }

    public final boolean isFlagA() {
        return this.flagA;
    }

    public final boolean isFlagF() {
        return this.flagF;
    }

    public final boolean isFlagG() {
        return this.flagG;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    public final void setBitI(boolean value) {
    }

    public final void setBitJ(boolean value) {
    }

    public final void setBitK(boolean value) {
    }

    public final void setBitL(boolean value) {
    }

    public final void setBitM(boolean value) {
    }

    public final void setBitN(boolean value) {
    }

    public final void setBitO(boolean value) {
    }

    public final void setFlagC(boolean flagC) {
        this.flagC = flagC;
    }

    public final void setFlagD(boolean flagD) {
        this.flagD = flagD;
    }

    public final void setBitR(boolean value) {
    }

    public final void setBitS(boolean value) {
    }

    public final void setBitT(boolean value) {
    }

    public final void setBitU(boolean value) {
    }

    public final void setFlagE(boolean flagE) {
        this.flagE = flagE;
    }

    public final void setBitW(boolean value) {
    }

    public final void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    public final void setBitY(boolean value) {
    }

    public final void setBitZ(boolean value) {
    }
}
