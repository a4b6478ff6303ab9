/*
 * Holds one decoded field as a type and an integer value. SampleDecoder creates it, and
 * stampSamples then gives it a shared start time in seconds and an intensive weight; toString
 * labels the value by type.
 */
package app.ble.sample;

public final class Sample {

    public int duration = 60;
    public int value;
    /**
     * Stays -1 for samples made with the no-argument constructor; SampleDecoder sets types 1 to 8.
     */
    public int type = -1;
    public long startTime = 0L;
    public int intensive = 0;

    public final long getStartTime() {
        return startTime;
    }

    public final int getType() {
        return this.type;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setFlag(boolean flag) {

    }

    public final void setIntensive(int intensive) {
        this.intensive = intensive;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        StringBuilder sb;
        String str;
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Sample{startTime=");
        sb2.append(this.startTime);
        sb2.append(", duration=");
        sb2.append(this.duration);
        sb2.append(", type=");
        sb2.append(this.type);
        String simpleName = sb2.toString();
        // Types 6 and 7 get their own value label. Example: new Sample(6, 3) prints
        // Sample{startTime=0, duration=60, type=6, value6=3 , intensive=0}, with the space from
        // the char append before the comma.
        if (this.type == 6) {
            sb = new StringBuilder();
            sb.append(simpleName);
            str = ", value6=";
        } else if (this.type == 7) {
            sb = new StringBuilder();
            sb.append(simpleName);
            str = ", value7=";
        } else {
            sb = new StringBuilder();
            sb.append(simpleName);
            str = ", value=";
        }
        sb.append(str);
        sb.append(this.value);
        sb.append(' ');
        String str2 = sb.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append(str2);
        sb3.append(", intensive=");
        sb3.append(this.intensive);
        sb3.append('}');
        return sb3.toString();
    }

    public Sample() {
    }

    /**
     * SampleDecoder passes the field type and the decoded value.
     */
    public Sample(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
