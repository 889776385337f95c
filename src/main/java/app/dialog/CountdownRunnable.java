/*
 * Abstract Runnable base holding two mutable int counters, elapsed and duration, set by the
 * constructor and by setters; subclasses supply run().
 */
package app.dialog;

public abstract class CountdownRunnable implements Runnable {

    public int elapsed = 0;
    public int duration = 15;

    public CountdownRunnable(int elapsedTime, int limitTime) {
        this.elapsed = elapsedTime;
        this.duration = limitTime;
    }

    public void setDuration(int newDuration) {
        this.duration = newDuration;
    }

    public void setElapsed(int newElapsed) {
        this.elapsed = newElapsed;
    }
}
