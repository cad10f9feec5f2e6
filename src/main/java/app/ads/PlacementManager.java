/*
 * Shared singleton that collects the interstitial and rewarded placement ids that providers
 * register in onInit, and keeps the activity and listener given to setup. Each add call appends
 * the ids, duplicates included, logs each one and sets the matching total to the list's new size.
 */
package app.ads;

import com.elrabex.bricksbreakerball.BricksBallActivity;

import java.util.ArrayList;
import java.util.List;

public class PlacementManager {


    // ----------------------------------------------------------------------
    // PUBLIC METHODS
    // ----------------------------------------------------------------------

    private static PlacementManager instance = new PlacementManager();

    public static PlacementManager getInstance() {
        return instance;
    }

    public void addInterPlacements(List<String> placements) {
        // addAll keeps earlier entries, so registering the same list twice doubles both the list
        // and its total.
        interPlacements.addAll(placements );
        for(String s : placements){
            log("addInterPlacement : " + s);
        }
        // Example: two registrations of three ids each leave interTotal at 6.
        interTotal = interPlacements.size();
    }

    public void addRewardPlacements(List<String> placements) {
        rewardPlacements.addAll(placements);
        for(String s : placements){
            log("addRewardPlacement : " + s);
        }
        // Same rule as interTotal: the count of all reward ids registered so far, repeats
        // included.
        rewardTotal = rewardPlacements.size();
    }

    // ----------------------------------------------------------------------
    // INSTANCE VARIABLES
    // ----------------------------------------------------------------------

    private BricksBallActivity activity;

    private AdEventListener listener;

    private ArrayList<String> interPlacements = new ArrayList<>();

    private ArrayList<String> rewardPlacements = new ArrayList<>();

    private boolean ready = false;

    private int interIndex = 0;

    private int rewardIndex = 0;

    private int rewardTotal = 0;

    private int interTotal = 0;

    // ----------------------------------------------------------------------
    // CONSTRUCTORS
    // ----------------------------------------------------------------------

    private PlacementManager() {

    }

    private static void log(String msg){

    }

    public void setup(BricksBallActivity activity, AdEventListener listener) {
        // Stores the references; a later call replaces the earlier ones.
        this.listener = listener;
        this.activity = activity;

    }

}
