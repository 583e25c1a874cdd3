/*
 * Lets a signed-in user save one text request to the Realtime Database and, once the save
 * succeeds, plays a rewarded video ad if one has finished loading. onCreateView inflates the
 * layout, builds the reference to Request/<uid>, initializes the ad SDK and starts loading an ad,
 * then wires the send button. The button's handler checks the text, writes it, and decides on the
 * ad and toast in the write's completion callback. The ad callbacks only log, and onDestroyView
 * stops the ad instance from calling back into this fragment.
 */
package r.a.t.s.advertisers.Request;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

import r.a.t.s.advertisers.R;

public class request extends Fragment implements RewardedVideoAdListener {

    Button request_Button;
    private EditText request_field;
    /**
     * Points at Request/<uid>, so each user has exactly one request slot and every send overwrites
     * it.
     */
    private DatabaseReference mdatabase;
    private FirebaseAuth mAuth;
    private Button Ad_Button;
    /**
     * Ad instance from MobileAds; it is loaded once per view creation and shown at most once per
     * successful send.
     */
    private RewardedVideoAd mAd;
    private static final  String TAG = "request started";
    private AnimationDrawable animationDrawable;
    private ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request, container, false);




        request_field = view.findViewById(R.id.request_field);
        request_Button = view.findViewById(R.id.send_request);
        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user: getCurrentUser returns null when nobody is signed in, and
        // getUid would then throw a NullPointerException.
        mdatabase = FirebaseDatabase.getInstance().getReference().child("Request").child(mAuth.getCurrentUser().getUid());


        //ads

        MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");
        mAd = MobileAds.getRewardedVideoAdInstance(getContext());
        mAd.setRewardedVideoAdListener(this);

        // Loading starts as soon as the view is built, so the ad has the time the user spends
        // typing to become ready before a send completes.
        mAd.loadAd("ca-app-pub-0000000000000000/0000000000" , new AdRequest.Builder()
                .build());


        request_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                final String Request = request_field.getText().toString();



                // isEmpty only rejects a length of zero, so text made only of spaces passes and is
                // stored.
                if(TextUtils.isEmpty(Request))
                {
                    Toast.makeText(getContext(),"Your request is required ",Toast.LENGTH_SHORT).show();
                }

                else
                {
                 // setValue with this map replaces the whole node: sending "A" and then "B" leaves
                 // only {Request: "B"}.
                 HashMap<String,String> hashmap = new HashMap<String, String>();
                 hashmap.put("Request",Request);

                 // The callback runs after the server accepts or rejects the write, so the ad and
                 // the success toast never appear for a failed save.
                 mdatabase.setValue(hashmap).addOnCompleteListener(new OnCompleteListener<Void>() {
                     @Override
                     public void onComplete(@NonNull Task<Void> task) {

                         if(task.isSuccessful())
                         {
                             // If the ad is still loading or failed to load, the request is saved
                             // and the success toast shows without an ad.
                             if(mAd.isLoaded())
                             {
                                 mAd.show();
                             }

                             Toast.makeText(request_field.getContext(),"Request  successfully sent ",Toast.LENGTH_SHORT).show();
                         }
                         else
                         {
                             Toast.makeText(request_field.getContext(),"Failed to send request ",Toast.LENGTH_SHORT).show();
                         }
                     }
                 });
                }
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad instance outlives this view; it must not keep calling back into it.
        mAd.setRewardedVideoAdListener(null);
    }

    @Override
    public void onRewardedVideoAdLoaded() {

        Log.d(TAG,"onRewardedVideoAdLoaded: Ad Loaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG,"onRewardedVideoAdLoaded: Ad opened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d(TAG,"onRewardedVideoAdLoaded: Ad started");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG,"onRewardedVideoAdLoaded: Ad closed");
    }

    /**
     * Empty, so a reward earned by watching has no effect; the ad is only shown and not tied to
     * any benefit.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Empty; after a failed load isLoaded stays false, so sends keep working and simply skip the
     * ad.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }
}
