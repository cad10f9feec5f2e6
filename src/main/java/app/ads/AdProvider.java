/*
 * Base class for ad networks, holding the listener, the activity, a network tag and a placement
 * list shared with subclasses. The attempts counter both picks the current placement and scales
 * the retry delay. start resets that counter, and subclasses call super.start first and then set
 * their own flags.
 */
package app.ads;

import com.elrabex.bricksbreakerball.BricksBallActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class AdProvider {


    protected AdType network = AdType.INVAILD_ID;

    /**
     * Must hold at least one id before getCurrentPlacement or getRetryDelay runs, since both take
     * attempts modulo its size.
     */
    protected List<String> placementIds = new ArrayList<>();

    protected int attempts;

    protected int retryDelayMs = 15000;

    protected BricksBallActivity activity;
    protected AdEventListener listener;

    protected boolean active;
    protected boolean ready;
    /**
     * Holds the appKey passed to start, not an entry of placementIds.
     */
    protected String placementId;

    private int sessionCount = 0;


    public void addPlacement(String placementId) {
        placementIds.add(placementId);
    }

    public AdType getNetwork() {
        return network;
    }


    public void incrementAttempts(){
        attempts++;
    }

    public String getCurrentPlacement(){
        // Round robin: with ids [a, b, c] and attempts 4, index 1 selects b.
        int index = attempts % placementIds.size();
        return placementIds.get(index);
    }

    public int getRetryDelay() {
        int scheduleDelay;
        // For example, with two ids and 20000 ms, attempts 0 or 1 give 20000 and 2 or 4 give
        // 60000. Attempts 3 gives 30000 (multiplier 1), and attempts 5 gives 60000 (multiplier 2).
        if(attempts > 0 && (attempts % placementIds.size() == 0)){
            scheduleDelay = retryDelayMs * 3;
        } else if (attempts > placementIds.size()){
            int multiplier;
            if((attempts/placementIds.size()-1) >=1){
                multiplier = 2;
            }else{
                multiplier = 1;
            }
            scheduleDelay = (int)(retryDelayMs * (multiplier*1.5f));
        } else {
            scheduleDelay = retryDelayMs;
        }


        //if less than or equal to 10 seconds, never schedule less than 15 seconds
        if(scheduleDelay <=10000){
            return 15000;
        }else {
            return scheduleDelay;
        }
    }


    abstract public boolean canShow(String type);

    public void start(BricksBallActivity activity, String appKey,String type, AdEventListener listener) {
        this.activity = activity;
        placementId = appKey;
        this.listener = listener;
        active = true;
        ready = false;
        attempts = 0;
        sessionCount = 0;
    }

    public boolean isReady(String type) {
        return ready;
    }

    public boolean isActive(String type){
        return active;
    }


    protected void setNetwork(AdType network){
        this.network = network;
    }

    public void onInit() {

    }

    abstract public void show();

    public void onPause() {

    }

    public void onResume() {

    }

    public void onPlacementChanged(String placementId) {

    }
}
