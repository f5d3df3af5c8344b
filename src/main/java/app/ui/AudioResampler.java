/*
 * Conditions 16-bit little-endian voice PCM along two paths that each keep state between calls.
 * processInput decimates 16 kHz or 48 kHz capture by 2 or 6 through Kaiser-windowed FIR filters,
 * removes DC and runs two biquads. It then applies a noise gate and automatic gain aimed at an RMS
 * of 3600 before soft-clipping. upsample removes DC, compresses peaks with an envelope follower
 * and, for 48000, makes six output samples per input with a polyphase filter. resetAll clears only
 * processInput's fields and resetFilterState only upsample's, and neither path reads the other's.
 */
package app.ui;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

/**
 * Voice chain for 16-bit little-endian PCM: band-limited rate conversion,
 * filtering and automatic level control.
 */
public final class AudioResampler {
    /**
     * Background RMS estimate used only in adaptive mode; starts at 120 and is kept within
     * 45..900.
     */
    public double avgLevel;
    public final BiquadFilter highPass = new BiquadFilter();
    /**
     * Built in the constructor as a peaking biquad: A = 10^0.025 (about +1 dB) and alpha =
     * sin(w)/1.7 at w = pi/2, a quarter of the rate it runs at.
     */
    public final BiquadFilter lowPass;
    public final BiquadFilter dcBlocker;
    public final float[] coeffs16k;
    public final float[] coeffs48k;
    /**
     * Each ring is twice its filter length and each sample is written at phase and phase + length,
     * so the newest taps form one contiguous window with no wrap check.
     */
    public final float[] ring16k;
    public final float[] ring48k;
    public double prevInput;
    public double dcState;
    /**
     * levelGain is the automatic level gain and smoothGain the gate gain, both carried between
     * blocks; holdCount keeps the gate open for some blocks after a loud one.
     */
    public double levelGain;
    public double smoothGain;
    public int holdCount;
    public int phase16;
    public int phase48;

    public double prevRaw;
    public double hpfOut;
    public double envelope;

    public final float[] resampleCoeffs;
    /**
     * Holds the 12 newest upsample inputs twice over; tapPos marks the newest.
     */
    public final float[] tapRing;
    public int tapPos;
    /**
     * Last rate given to processInput; it is 0 until the first call, so that call resets state
     * unless the rate is 0.
     */
    public int sampleRate;
    public volatile boolean adaptive;

    /**
     * Returns the envelope to 3600, where peak compression starts, so the next samples are not
     * compressed.
     */
    public final void resetFilterState() {
        prevRaw = 0.0;
        hpfOut = 0.0;
        dcBlocker.state1 = 0.0;
        dcBlocker.state2 = 0.0;
        envelope = 3600.0;
        ArrayTools.clear(tapRing);
        tapPos = 0;
    }
    /**
     * processInput calls this whenever the input rate changes, so ring samples from another rate
     * never reach the FIR.
     */
    public final void resetAll() {
        prevInput = 0.0;
        dcState = 0.0;
        highPass.state1 = 0.0;
        highPass.state2 = 0.0;
        lowPass.state1 = 0.0;
        lowPass.state2 = 0.0;
        levelGain = 1.0;
        smoothGain = 0.85;
        holdCount = 0;
        avgLevel = 120.0;
        ArrayTools.clear(ring48k);
        phase48 = 0;
        ArrayTools.clear(ring16k);
        phase16 = 0;
    }

    /** Series approximation of the modified Bessel function I0. */
    public static double besselI0(double x) {
        double sum = 1.0;
        double term = 1.0;
        double halfX = x * 0.5;
        // Sums ((x/2)^k / k!)^2 for k up to 25, each term made from the last by multiplying by
        // (x/2k)^2, stopping once a term is below 1e-12 of the sum; x = 0 returns 1.
        for (int i = 1; i < 26; i++) {
            double val = halfX / (double) i;
            term *= val * val;
            sum += term;
            if (term < 1.0E-12 * sum) break;
        }
        return sum;
    }

    /** Kaiser-windowed sinc low-pass, normalised so the taps sum to {@code scale}. */
    public static float[] designFilter(int numTaps, double cutoffHz, double sampleRate, double scale) {
        double[] taps = new double[numTaps];
        double center = 0.5 * (numTaps - 1);
        // Cutoff as a fraction of Nyquist, e.g. 3550 Hz at 16000 gives 0.44375.
        double fc = cutoffHz * 2.0 / sampleRate;
        double beta = 6.2;
        double norm = besselI0(beta);
        double sum = 0.0;
        for (int i = 0; i < numTaps; i++) {
            double x = i - center;
            double sinc = Math.abs(x) < 1.0E-9 ? 1.0 : Math.sin(Math.PI * fc * x) / (Math.PI * fc * x);
            // Maps tap 0 to -1 and the last tap to +1 for the Kaiser window; a numTaps of 1 makes
            // this 0/0 and the taps NaN.
            double pos = (2.0 * i) / (numTaps - 1) - 1.0;
            double window = besselI0(beta * Math.sqrt(Math.max(0.0, 1.0 - pos * pos))) / norm;
            taps[i] = fc * sinc * window;
            sum += taps[i];
        }
        // The taps then sum to scale, the DC gain; resampleCoeffs uses 6 because each of its six
        // phases uses one sixth of the taps.
        double gain = scale / sum;
        for (int i = 0; i < numTaps; i++) taps[i] *= gain;
        float[] coeffs = new float[numTaps];
        for (int j = 0; j < numTaps; j++) coeffs[j] = (float) taps[j];
        return coeffs;
    }

    /** Rounds to 16 bits, soft-clipping magnitudes above 28000 with tanh. */
    public static short saturateToShort(AudioResampler resampler, double value) {
        double magnitude = Math.abs(value);
        // A NaN value makes roundToInt throw.
        if (magnitude <= 28000.0) {
            return (short) MathKt.roundToInt(value);
        } else {
            double excess = magnitude - 28000.0;
            // The excess is squeezed by tanh so output nears but never passes 32767 = 28000 +
            // 4767; e.g. 33000 has excess 5000 and becomes about 31725.
            double soft = 28000.0 + Math.tanh(excess / 4767.0) * 4767.0;
            double signed = value >= 0.0 ? soft : -soft;
            return (short) RangesKt.coerceIn(MathKt.roundToInt(signed), -32767, 32767);
        }
    }

    public AudioResampler() {
        this.highPass.setCutoff(150.0);

        BiquadFilter bq = new BiquadFilter();
        double A_gain = Math.pow(10.0, 0.025);
        double omega = Math.cos(Math.PI / 2.0);
        double sn = Math.sin(Math.PI / 2.0);
        double alphaInv = sn / 1.7 / A_gain;
        double a0 = alphaInv + 1.0;
        double alphaGain = sn / 1.7 * A_gain;
        bq.b0 = (1.0 + alphaGain) / a0;
        bq.b1 = -2.0 * omega / a0;
        bq.b2 = (1.0 - alphaGain) / a0;
        bq.a1 = bq.b1;
        bq.a2 = (1.0 - alphaInv) / a0;
        this.lowPass = bq;

        this.levelGain = 1.0;
        this.smoothGain = 0.85;
        // Both cut at 3550 Hz, below the 4 kHz Nyquist of the 8 kHz rate left after dividing 16000
        // by 2 or 48000 by 6.
        this.coeffs16k = designFilter(31, 3550.0, 16000.0, 1.0);
        this.coeffs48k = designFilter(61, 3550.0, 48000.0, 1.0);
        this.ring16k = new float[62];
        this.ring48k = new float[122];

        this.dcBlocker = new BiquadFilter();
        this.dcBlocker.setCutoff(160.0);
        this.envelope = 3600.0;

        // 72 taps split into 6 phases of 12 for the 6x interpolator.
        this.resampleCoeffs = designFilter(72, 3200.0, 48000.0, 6.0);
        this.tapRing = new float[24];

        this.avgLevel = 120.0;
    }

    public final byte[] upsample(byte[] pcm16Bytes, int inputRate, float volumeGain) {
        int numSamples = pcm16Bytes.length / 2;
        // Only 48000 is upsampled; any other rate is processed sample for sample, and an odd
        // trailing byte is ignored.
        int upRatio = inputRate == 48000 ? 6 : 1;
        byte[] result = new byte[numSamples * upRatio * 2];

        for (int i = 0; i < numSamples; i++) {
            // The short cast sign-extends the shifted high byte; the low byte is masked to stay
            // unsigned.
            int sample = (short) ((pcm16Bytes[i * 2 + 1] << 8) | (pcm16Bytes[i * 2] & 0xFF));

            double diff = (double) sample - prevRaw;
            // One-pole DC remover y = 0.995 y + x - x_prev, followed by the dcBlocker biquad.
            hpfOut = hpfOut * 0.995 + diff;
            prevRaw = sample;
            double filtered = hpfOut;

            filtered = dcBlocker.process(filtered);

            double absSignal = Math.abs(filtered);
            // Attack moves 5.5% per sample, release only 0.07%, so the envelope decays over
            // roughly 1400 samples.
            if (absSignal > envelope) {
                envelope = envelope * 0.945 + absSignal * 0.055;
            } else {
                envelope = envelope * 0.9993 + absSignal * 7.0E-4;
            }
            // Cube-root compression of peaks above 3600
            double peakGain = 1.0;
            if (envelope > 3600.0) {
                // Example: envelope 28800 is 8 times 3600, so peakGain = 2 * 3600 / 28800 = 0.25
                // and that peak leaves at 7200 before the 1.75 boost and volumeGain.
                peakGain = Math.pow(envelope / 3600.0, 1.0 / 3.0) * 3600.0 / envelope;
            }

            double outputSample = filtered * peakGain * 1.75 * volumeGain;

            if (upRatio == 6) {
                // Polyphase interpolation: 12 history taps per output phase
                int refLen = 12;
                int ph = 6;
                float frame = (float) outputSample;
                // Stepping back modulo 12 leaves tapRing[tapPos..tapPos+11] holding the 12 newest
                // samples, newest first.
                tapPos = tapPos == 0 ? refLen - 1 : tapPos - 1;
                tapRing[tapPos] = frame;
                tapRing[tapPos + refLen] = frame;
                // Six 2-byte outputs per input sample, hence 12 bytes each; phase p uses
                // coefficients p, p+6, ..., p+66.
                int outIdx = i * 12;
                for (int p = 0; p < ph; p++) {
                    float acc = 0.0f;
                    for (int t = 0; t < refLen; t++) {
                        acc += tapRing[tapPos + t] * resampleCoeffs[t * ph + p];
                    }
                    short sat = saturateToShort(this, acc);
                    int pos = outIdx + p * 2;
                    result[pos] = (byte) (sat & 0xFF);
                    result[pos + 1] = (byte) ((sat >> 8) & 0xFF);
                }
            } else {
                short sat = saturateToShort(this, outputSample);
                result[i * 2] = (byte) (sat & 0xFF);
                result[i * 2 + 1] = (byte) ((sat >> 8) & 0xFF);
            }
        }
        return result;
    }

    public final byte[] processInput(byte[] rate, int refLen, float ph) {
        float acc;
        int l;
        if (sampleRate != refLen) {
            sampleRate = refLen;
            resetAll();
        }
        int L = rate.length / 2;
        // 16000 and 48000 both end at 8000 samples per second; any other rate keeps every sample.
        int D = refLen == 16000 ? 2 : refLen == 48000 ? 6 : 1;
        // Samples past the last full group are dropped, e.g. 1000 bytes at 48000 give 500 samples
        // and 83 frames, using 498.
        int numFrames = L / D;
        if (numFrames <= 0) {
            // Fewer than D samples return empty without touching gate or gain state.
            return new byte[0];
        } else {
            double[] oldState = new double[numFrames];
            double insrc;
            if (refLen == 16000) {
                // All D samples of a group enter the ring but the FIR runs once per group; after
                // the pushes ring16k[phase16..phase16+30] holds the newest 31 samples, oldest
                // first.
                for (int q = 0; q + D - 1 < L; q += D) {
                    if (q / D >= oldState.length) break;
                    for (int j = 0; j < D; j++) {
                        float sample = (float) ((short) ((rate[(q + j) * 2 + 1] << 8) | (rate[(q + j) * 2] & 0xFF)));
                        ring16k[phase16] = sample;
                        ring16k[phase16 + 31] = sample;
                        phase16 = (phase16 + 1) % 31;
                    }
                    acc = 0.0f;
                    for (l = 0; l < 31; l++) {
                        acc += ring16k[phase16 + l] * coeffs16k[l];
                    }
                    oldState[q / D] = acc;
                }
            } else if (refLen == 48000) {
                for (int q = 0; q + D - 1 < L; q += D) {
                    if (q / D >= oldState.length) break;
                    for (int j = 0; j < D; j++) {
                        float sample = (float) ((short) ((rate[(q + j) * 2 + 1] << 8) | (rate[(q + j) * 2] & 0xFF)));
                        ring48k[phase48] = sample;
                        ring48k[phase48 + 61] = sample;
                        phase48 = (phase48 + 1) % 61;
                    }
                    acc = 0.0f;
                    for (l = 0; l < 61; l++) {
                        acc += ring48k[phase48 + l] * coeffs48k[l];
                    }
                    oldState[q / D] = acc;
                }
            } else {
                // With D = 1 each sample is copied unfiltered.
                for (int q = 0; q < numFrames; q++) {
                    oldState[q] = (double) ((short) ((rate[q * D * 2 + 1] << 8) | (rate[q * D * 2] & 0xFF)));
                }
            }
            double totalEnergy = 0.0;
            double peak = 0.0;
            for (int i = 0; i < numFrames; i++) {
                // Same one-pole DC remover as upsample, then highPass and lowPass; energy and peak
                // are measured after filtering.
                insrc = oldState[i];
                double temp = insrc;
                insrc -= prevInput;
                insrc += dcState * 0.995;
                prevInput = temp;
                dcState = insrc;
                insrc = highPass.process(insrc);
                insrc = lowPass.process(insrc);
                oldState[i] = insrc;
                totalEnergy += insrc * insrc;
                double absSample = Math.abs(insrc);
                if (absSample > peak) {
                    peak = absSample;
                }
            }
            double currentRms = Math.sqrt(totalEnergy / numFrames);
            // Read the volatile flag once per block
            boolean adaptive = this.adaptive;
            if (adaptive) {
                double baseAvg = avgLevel;
                // Falls fast (15%) toward quieter blocks, rises slowly (3%) only below 2.2 times
                // the floor; from 120, RMS 60 gives 111, 200 gives 122.4, 300 leaves it.
                if (currentRms < baseAvg) {
                    avgLevel = baseAvg * 0.85 + 0.15 * currentRms;
                } else if (currentRms < baseAvg * 2.2) {
                    avgLevel = baseAvg * 0.97 + 0.03 * currentRms;
                }
                avgLevel = RangesKt.coerceIn(avgLevel, 45.0, 900.0);
            }
            // Below this the gate target is 0.12 (adaptive) or 0.7.
            double threshold = adaptive ? Math.max(140.0, avgLevel * 2.0) : 65.0;
            double targetState = adaptive ? 0.12 : 0.7;
            if (currentRms >= threshold) {
                targetState = 1.0;
                // A loud block holds the gate open for the next 12 or 14 quieter blocks.
                holdCount = adaptive ? 12 : 14;
            } else if (holdCount > 0) {
                targetState = 1.0;
                holdCount--;
            }
            double stepJump = 0.85, stepDecay = 0.08;
            if (adaptive) {
                stepJump = 0.85; stepDecay = 0.14;
            }
            // smoothGain moves 85% toward a higher target per block and 8% (14% adaptive) toward a
            // lower one.
            double stateUpdateStep = targetState > smoothGain ? stepJump : stepDecay;
            smoothGain = stateUpdateStep * (targetState - smoothGain) + smoothGain;
            double activeThreshold = adaptive ? threshold : 75.0;
            if (currentRms >= activeThreshold) {
                // Aims at RMS 3600, limited to 0.2..4.2, falling fast and rising 5%; RMS 1800
                // wants 2.0, so a levelGain of 1.0 becomes 1.05.
                double desiredGain = RangesKt.coerceIn(3600.0 / currentRms, 0.2, 4.2);
                double gainStep = desiredGain < levelGain ? 0.85 : 0.05;
                levelGain = (desiredGain - levelGain) * gainStep + levelGain;
            } else {
                // Quiet blocks let levelGain drift 2.5% per block back toward 1.
                levelGain += 0.025 * (1.0 - levelGain);
            }
            double finalGain = Math.min(4.8, levelGain * (double) ph) * smoothGain;
            double nextPeakEstimate = peak * finalGain;
            // Only lowers the gain: peak 10000 with gain 3 would reach 30000, so finalGain becomes
            // 2.
            if (peak > 1.0 && nextPeakEstimate > 20000.0) {
                finalGain = 20000.0 / peak;
            }
            byte[] output = new byte[numFrames * 2];
            for (int i = 0; i < numFrames; i++) {
                short saturated = saturateToShort(this, oldState[i] * finalGain);
                output[i * 2] = (byte) (saturated & 0xFF);
                output[i * 2 + 1] = (byte) ((saturated >> 8) & 0xFF);
            }
            return output;
        }
    }
}
