/*
 * Two no-argument callbacks, one for a start event and one for a stop event.
 */
package rapid.vpn.main.callbacks;

public interface ServiceListener {
    void onStart();
    void onStop();
}
