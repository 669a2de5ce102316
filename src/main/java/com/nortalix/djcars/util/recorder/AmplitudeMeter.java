/*
 * Base for recorders that report an input level. Subclasses pass each PCM read to updateAmplitude,
 * which stores the root mean square of the samples, and return that stored value from
 * getAmplitude.
 */
package com.nortalix.djcars.util.recorder;

abstract public class AmplitudeMeter {

    protected int amplitude;


    //将录音的数据转成相对振幅
    protected void updateAmplitude(short[] buffer, int bufferReadResult) {
        double sum = 0;
        for(int i=0; i<bufferReadResult; i++) {
            sum += buffer[i] * buffer[i];
        }
        // A read of zero samples leaves the last value unchanged. For example, samples 3 and −4
        // give a sum of 25 and a mean of 12.5, which is stored as 3.
        if(bufferReadResult > 0) {
            double amplitude = sum / bufferReadResult;
            this.amplitude = (int)Math.sqrt(amplitude);
        }
    }


    public abstract int getAmplitude();
}
