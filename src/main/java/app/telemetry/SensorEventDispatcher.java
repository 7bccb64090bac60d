package app.telemetry;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.LinkedList;

/**
 * SensorEventListener implementation. Keeps a list of observers, passes sensor events
 * to them, removes stopped ones and informs the listener after the observers.
 * Observer life-cycle described in {@link #onSensorChanged(SensorEvent)}
 */
public class SensorEventDispatcher implements SensorEventListener {

    /**
     * Listener observer. It is informed when an observer is started
     * and gets every event after the observers were informed.
     */
	public SensorObserver listener;
	/** Sensor manager, used to register for sensor events */
	public SensorManager sensorManager;
	/** Sensor from which events are listened */
	public Sensor sensor;
    /**
     * Observers list. Stopped observers are removed by the dispatcher.
     */
	public LinkedList<SensorObserver> observers = new LinkedList<>();

    /**
     * Create listener for sensor events
     * {@code manager} Sensor manager
     * {@code sensor} Sensor to listen
     * {@code listener} Listener. Gets events AFTER observers are processed
     */
	public SensorEventDispatcher(SensorManager manager, Sensor sensor, SensorObserver listener) {
		this.sensorManager = manager;
		this.sensor = sensor;
        // The listener is called on every event without a null check, so it must be set before
        // register().
        this.listener = listener;
    }

    /**
     * Clear sensor event listener
     */
	public void unregister() {
        // Drops this dispatcher for every sensor it was registered on with this manager.
        this.sensorManager.unregisterListener(this);
    }

    /**
     * Register to sensor events
     * {@code handler} Handler which listen sensor events
     */
	public void register(Handler handler) {
		// register delivery of 200 event per second
		this.sensorManager.registerListener(this, this.sensor, 5000, handler);
	}

    /**
     * Add new observer. Null is ignored
     * @param obs Observer to add
     */
    public void addObserver(SensorObserver obs) {
	    // Duplicates are not checked, so the same observer added twice gets each event twice.
	    if (obs != null) {
	        observers.add(obs);
        }
    }

    /**
     * No matter
     * @param sensor unused
     * @param accuracy unused
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	    // do nothing
    }

    /**
     * Gets sensor event
     * {@code event} Sensor event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Walks from the end so that removing a STOPPED observer only shifts entries already
        // visited, and each remaining one is still seen once. Observers are thus informed in
        // reverse order of addition.
        for (int i = observers.size()-1; i >= 0; i--) {
            SensorObserver o = observers.get(i);
            switch(o.state()) {
                case STARTED:
                    // inform the listener about the started observer
                    listener.start(event.timestamp, o);
                    // no break! still need onEvent() call
                case ACTIVE:
                    // A STARTED observer reaches this through the fall-through, so it also gets
                    // the event on which the listener was told it started. The dispatcher never
                    // changes a state, so while state() returns STARTED, listener.start() runs on
                    // every event.
                    o.onEvent(event);
                    break;
                case STOPPED:
                    observers.remove(o);
                    break;
                // PAUSED lands here: the observer stays in the list but gets no event.
                default:
                    break;
            }
        }
        // After informing observers, send event to listener
        listener.onEvent(event);
    }

    /**
     * Sensor event observer. Dispatcher passes events only to STARTED
     * and ACTIVE observers and removes STOPPED ones.
     */
    public abstract static class SensorObserver {
        /**
         * Get observer state
         * @return Observer state or STOPPED, if it not need to report on events more
         */
        public abstract SensorState state();

        /**
         * Called on the listener when an observer is started
         * @param timestamp Sensor event timestamp
         * @param observer Started observer
         */
        public void start(long timestamp, SensorObserver observer) {}

        /**
         * Update with timestamp and values
         * @param timestamp Timestamp
         * @param trace Values
         */
        public abstract void update(long timestamp, float[] trace);

        /**
         * Get sensor event
         * @param event Sensor event
         */
        public abstract void onEvent(SensorEvent event);

        /**
         * Observer life-cycle stages
         */
        public enum SensorState {
            /** Observer started (listener is informed, then it gets events) */
            STARTED,
            /** Observer active (gets events) */
            ACTIVE,
            /** Observer paused (gets no events) */
            PAUSED,
            /** Observer stopped (delete from observers) */
            STOPPED
        }
    }
}
