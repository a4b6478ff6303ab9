/*
 * Fills a table of summed slot weights off the caller's thread, with one row per run length from 1
 * to 287 and one column per start slot. The constructor only allocates, and getConvolved hands out
 * the array before run begins, so holders see it filled in place. run builds the two weight series
 * once, takes the busy-time distances from the map, convolves, and then calls the listener.
 */
package app.sleep.schedule;

import app.sleep.segments.SleepSegmentMap;

//------------------------------------------------------------------------------------
public final class ScoreTableBuilder implements Runnable {


    // member properties


    public final float[][] convolved;
    /**
     * Guards buildWeights so the weights are computed at most once per builder.
     */
    public boolean built;
    /**
     * 576 entries hold a 288-slot day twice, so a run can cross midnight without wrapping indices.
     */
    public final float[] narrowWeights;
    public final float[] wideWeights;
    public boolean fullScan;
    public int[] busyTimes;
    public SleepSegmentMap busyTimeSource;
    public CompletionListener listener;


    //------------------------------------------------------------------------------------
    public ScoreTableBuilder(SleepSegmentMap scores, boolean quick, CompletionListener listener) {

        super();

        // Only rows 1 to 287 are written; rows 0 and 288 to 292 stay zero.
        this.convolved = new float[293][586];
        this.wideWeights = new float[576];
        this.narrowWeights = new float[576];
        this.busyTimes = new int[0];
        this.busyTimeSource = scores;
        this.fullScan = quick;
        this.listener = listener;
    }

    //------------------------------------------------------------------------------------
    public final void convolve(boolean narrow) {

        float[] masterWeights;

        float[] bottom;

        for (int i = 1; i <= 287; i++) {
            // Wide weights apply when the flag is set or the run is 18 slots or longer; narrow
            // weights only to shorter runs without the flag.
            masterWeights = narrow || i >= 18 ? this.wideWeights : this.narrowWeights;

            bottom = this.convolved[i];

            // reset the series
            for (int j = 0, length = bottom.length; j < length; j++) {
                bottom[j] = 0;
            }

            // sum the weights of each run of i slots; a slot whose busy time is shorter than i scores 0
            for (int k = 0, span = 576 - i; k < span; k++) {
                for (int m = 0; m < i; m++) {
                    assert this.busyTimes != null;
                    // Example: i = 3, busyTimes[10] = 5 gives bottom[10] = w[10] + w[11] + w[12];
                    // with busyTimes[10] = 2 it gives 0.
                    if (this.busyTimes[k] < i) {
                        bottom[k] = 0;
                        break;
                    }
                    bottom[k] += masterWeights[k + m];
                }
            }
        }
    }

    //------------------------------------------------------------------------------------
    public final float[][] getConvolved() {
        return convolved;
    }

    //------------------------------------------------------------------------------------
    public final void buildWeights() {
        if (this.built) return;

        this.built = true;

        int slots = 288;
        float[] masterScore = new float[slots];

        // Alias, not a copy; the narrow series is the stepped masterScore.
        float[] spanWeights = masterScore;
        float[] scores;
        float span;
        int endPoint;

        for (int i = 0; i <= 287; i++) {
            if (i <= 12) {
                masterScore[i] = .1f;
            } else if (i <= 48) {
                masterScore[i] = 10;
            } else if (i <= 96) {
                masterScore[i] = 20;
            } else if (i <= 144) {
                masterScore[i] = 30;
            } else if (i <= 216) {
                endPoint = 36;

                // rises to a peak at 144 + endPoint, then falls again
                span = i - 144 < endPoint
                        ? (i - 144) / (float) endPoint * 5
                        : (2 * endPoint - (i - 144)) / (float) endPoint * 5;

                masterScore[i] = 50 + span;
            } else if (i <= 228) {
                masterScore[i] = 40;
            } else {
                masterScore[i] = .1f;
            }
        }

        scores = new float[slots];

        for (int k = 0; k <= 287; k++) {
            if (k <= 48) {
                scores[k] = 100;
            } else if (k <= 168) {
                // Falls linearly from 100 toward 0.01 at 168; k = 108 gives 100/120*60 + 0.01 =
                // 50.01.
                scores[k] = 100 / (168 - 48f) * (168 - k) + .01f;
            } else if (k < 288) {
                // Rises from 0 at 168; k = 228 gives 50.
                scores[k] = 100 / (288f - 168) * (k - 168);
            }
        }

        // both weight series repeat the day twice
        for (int i = 0; i <= 287; i++) {
            this.wideWeights[i] = scores[i];
            this.wideWeights[i + 288] = scores[i];
            this.narrowWeights[i] = spanWeights[i];
            this.narrowWeights[i + 288] = spanWeights[i];
        }

    }

    //------------------------------------------------------------------------------------
    @Override
    public void run() {

        buildWeights();

        assert this.busyTimeSource != null;

        // Read here rather than in the constructor, so the map's distances are taken when the
        // thread runs.
        this.busyTimes = this.busyTimeSource.getDistances();

        // fullScan is passed as convolve's flag, so set it selects wide weights for every run
        // length.
        convolve(this.fullScan);

        assert this.listener != null;

        this.listener.onFinished();
    }
}
