/*
 * Process-wide singleton that keeps Vungle placements in insertion order, plus a cache of those
 * seen playable. scheduleLoads starts one cycle on the activity handler 30 s after it is called.
 * The cycle runs two loads at +5 s and +15 s for the next placements by loadIndex, then two
 * playability checks at +20 s and +25 s by rotateIndex. The scheduled flag blocks a second cycle
 * until the last step. The load callback fills or prunes the cache, and a load error starts
 * another cycle.
 */
package app.ads;

import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class VungleManager {

    private static VungleManager instance = new VungleManager();
    /**
     * Built lazily on first request and then shared unchanged by every caller.
     */
    private static AdConfig adConfig = null;


    private ArrayList<String> placements = new ArrayList<>();
    /**
     * addReadyPlacement and onAdLoad append without a contains check, so an id may appear twice,
     * and remove drops only its first copy.
     */
    private ArrayList<String> readyPlacements = new ArrayList<>();
    private boolean scheduled = false;
    private int loadIndex = 0;

    private int rotateIndex = 0;

    /**
     * Zero until addPlacements runs, and any modulo by it before then throws ArithmeticException.
     */
    private int placementCount = 0;


    private void checkNextPlacement(){
        // Returns without advancing rotateIndex, so the same placement is checked next time.
        if(!Vungle.isInitialized()){
            return;
        }

        // For example, with three placements, rotateIndex 4 checks index 1.
        int index = rotateIndex % placementCount;
        String placement = placements.get(index);

        if(Vungle.canPlayAd(placement)){
            if(readyPlacements.contains(placement)== false){
                readyPlacements.add(placement);
            }
        }

        rotateIndex++;
    }


    public static VungleManager getInstance(){
        return instance;
    }

    public static AdConfig getAdConfig(){
        if(adConfig== null){
            adConfig = new AdConfig();
            adConfig.setBackButtonImmediatelyEnabled(true);
            adConfig.setAdOrientation(3);
            adConfig.setMuted(false);
            adConfig.setOrdinal(5);
        }
        return adConfig;
    }

    public void addReadyPlacement(String placement){
        readyPlacements.add(placement);
    }

    public void addPlacements(List<String> list){
        placements.addAll(list);
        placementCount = placements.size();
        for(String item : list){
            log("addPlacement : " + item);
        }
    }

    /**
     * Only ids already in the cache can be reported ready, and each is rechecked against the SDK
     * so stale entries are dropped along the way.
     */
    public boolean isPlacementReady(String placement){
        if(readyPlacements.contains(placement)) {

            if (Vungle.canPlayAd(placement)) {
                return true;
            }

            //no longer playable, remove the item
            readyPlacements.remove(placement);
        }

        return false;
    }

    public void scheduleLoads(){
        if(!Vungle.isInitialized()){
            return;
        }

        // Calls made before a cycle starts each post their own runnable. For example, calls at 0 s
        // and 10 s run at 30 s, which starts a cycle ending at 55 s, and at 40 s, which finds
        // scheduled true and does nothing.
        BricksBallActivity.mAct.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //30 Seconds
                if(scheduled==false){
                    scheduled = true;

                    //+5 seconds
                    BricksBallActivity.mAct.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // loadIndex advances even when the load is skipped because the
                            // placement is already playable.
                            int index = loadIndex % placementCount;
                            //actual load
                            if(Vungle.canPlayAd(placements.get(index)) == false) {
                                Vungle.loadAd(placements.get(index), loadCallback);
                            }
                            loadIndex++;
                        }
                    }, 5000);

                    //+15 seconds
                    BricksBallActivity.mAct.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int index = loadIndex % placementCount;
                            //actual load
                            if(Vungle.canPlayAd(placements.get(index)) == false) {
                                Vungle.loadAd(placements.get(index), loadCallback);
                            }
                            loadIndex++;
                        }
                    }, 15000);

                    //+20 seconds
                    BricksBallActivity.mAct.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkNextPlacement();
                        }
                    }, 20000);

                    //+25 seconds
                    BricksBallActivity.mAct.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkNextPlacement();
                            //one cycle done
                            scheduled = false;
                        }
                    }, 25000);
                }
            }
        }, 30000);
    }


    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            readyPlacements.add(id);
        }

        @Override
        public void onError(String id,
                            VungleException exception) {
            //subsequent loads
            scheduleLoads();

            // The failed id leaves the cache; the cycle posted above still runs 30 s later unless
            // another cycle is active at that moment.
            readyPlacements.remove(id);
        }
    };


    private static void log(String msg){
    }
}
