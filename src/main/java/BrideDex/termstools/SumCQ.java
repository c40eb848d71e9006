/*
 * Accumulates a sum and a count. With cq 0, getAVG gives NaN or Infinity.
 */
package BrideDex.termstools;

public class SumCQ {
    public int sum;
    public int cq;
    public SumCQ(){
        sum = 0;
        cq = 0;
    }

    public float getAVG(){
        return (float) sum/cq;
    }
}
