/*
 * Shows a feed of uploads from the database's Uploads node as cards in a list, with an ad banner,
 * an upload button, and a like toggle and like count on each card. onCreateView sets up the
 * database references, the list and the button. onStart builds a FirebaseUI adapter whose
 * populateViewHolder binds each card through VideoViewHolder, and onStop discards it, so each
 * visible period gets a fresh adapter. Likes are stored as likes/<upload key>/<user uid>: a tap
 * reads that node once and adds or removes the user's entry, while each card's live listeners on
 * likes redraw its icon and count.
 */
package r.a.t.s.advertisers.Home_page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;

import r.a.t.s.advertisers.Image.Image;
import r.a.t.s.advertisers.R;
import r.a.t.s.advertisers.Upload.Upload;
import r.a.t.s.advertisers.Utils.Uploaded;

/**
 * The fragment needs a signed-in user, because onCreateView and the like handler call
 * getCurrentUser().getUid() directly.
 */
public class Home extends Fragment {

    private AdView adView;
    private FloatingActionButton floatingActionButton;

    private RecyclerView mVideoList;

    private DatabaseReference databaseReference;
    private StorageReference storageReference;
    private Uri videoUri;
    /**
     * Under the likes node there is one child per upload key, and each of those holds one child
     * per user uid that liked the upload.
     */
    private DatabaseReference databaseReference_like,databaseReference_like_count;
    private FirebaseAuth mAuth;
    /**
     * Set on each like tap and cleared after the first toggle. A second tap made before the first
     * one's callback therefore writes nothing.
     */
    private Boolean likeprocess=false;
    private SwipeRefreshLayout refreshLayout;

    private ImageView image_dialog;
    private TextView connection_progress_text;
    private ProgressBar connection_progressBar;
    private VideoView videoView;
    private long count;

    public Home() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragmemt_home, container, false);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        count=0;
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Uploads");
        databaseReference_like = FirebaseDatabase.getInstance().getReference().child("likes");
        databaseReference_like_count = FirebaseDatabase.getInstance().getReference().child("likes_count");
        mAuth = FirebaseAuth.getInstance();
        // keepSynced keeps the likes node cached and refreshed on the device, so the one-off read
        // on a like tap can answer from local data.
        databaseReference_like.keepSynced(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout together with stack-from-end puts the adapter's last item at the top, so
        // the feed shows Uploads in reverse database order, starting at the top of the screen.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);

        mVideoList = view.findViewById(R.id.Video_lst);
        mVideoList.setHasFixedSize(true);
        mVideoList.setLayoutManager(mLayoutManager);

        adView = view.findViewById(R.id.adview);
        // The builder marks one device as a test device, so that device receives test ads instead
        // of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);

        floatingActionButton = view.findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From API 23 on, storage reads need a runtime grant. When it is missing, this tap
                // only requests it with request code 1 and does not open Upload.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else {
                        Intent intent = new Intent(getContext(), Upload.class);
                        startActivity(intent);
                    }
                } else {
                    // Below API 23 the permission is granted at install time.
                    startActivity(new Intent(getContext(), Upload.class));
                }

            }
        });

        return view;
    }

    public void NextQuery() {

    }

    @Override
    public void onStart() {
        super.onStart();

        // The adapter mirrors every child of Uploads, maps each child to Uploaded, and inflates
        // vide_view for each row. It keeps listening until cleanup runs in onStop.
        FirebaseRecyclerAdapter<Uploaded, VideoViewHolder> firebaserecyclerAdapter = new FirebaseRecyclerAdapter<Uploaded, VideoViewHolder>(

                Uploaded.class,
                R.layout.vide_view,
                VideoViewHolder.class,
                databaseReference
        ) {
            @Override
            protected void populateViewHolder(VideoViewHolder viewHolder, final Uploaded model, final int position) {

                // The child's key under Uploads identifies the upload. It keys the likes lookups
                // and is passed to Image as the IMAGEID extra.
                final String image_key = getRef(position).getKey();

                // A reused holder still carries listeners for the upload it showed before.
                // Releasing them first stops them from overwriting this card's icon and count
                // after new ones are attached for this key.
                viewHolder.release();
                viewHolder.setTitle(model.getUsername());
                viewHolder.setImage(getContext(), model.getDownload_link());
                viewHolder.setLikebtn(image_key);
                viewHolder.setLikeCount(image_key);
                viewHolder.setDescription(model.getDescription());
                viewHolder.postImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), Image.class);
                        intent.putExtra("IMAGEID", image_key);
                        startActivity(intent);
                    }
                });
                viewHolder.like.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        likeprocess=true;

                        // addListenerForSingleValueEvent fires once with the current data, and
                        // likeprocess lets only the first of two quick taps write.
                        databaseReference_like.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (likeprocess) {

                                    // Only the presence of the uid child matters, because readers
                                    // test hasChild and count children. For example, with two uids
                                    // under the key, a tap from a third user adds its entry and
                                    // the card's count listener then shows 3; a second tap removes
                                    // it and the count returns to 2.
                                    if (dataSnapshot.child(image_key).hasChild(mAuth.getCurrentUser().getUid())) {

                                        databaseReference_like.child(image_key).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        likeprocess=false;
                                    }
                                    else {
                                        databaseReference_like.child(image_key).child(mAuth.getCurrentUser().getUid()).setValue("AwesomeValue");
                                        likeprocess=false;
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // On a failed read nothing is written, and likeprocess stays set
                                // until the next tap sets it again.
                                Toast.makeText(v.getContext(), "Error : " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });

            }

            // When a card leaves use, its listeners on likes are detached so they stop firing for
            // a card that no longer shows that upload.
            @Override
            public void onViewRecycled(VideoViewHolder viewHolder) {
                viewHolder.release();
            }
        };
        mVideoList.setAdapter(firebaserecyclerAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The adapter stops listening to Uploads, and dropping it recycles the cards, which
        // detaches their like listeners. onStart builds a new one.
        ((FirebaseRecyclerAdapter) mVideoList.getAdapter()).cleanup();
        mVideoList.setAdapter(null);
    }

    /**
     * Holds one card's views together with the two live listeners it attached, so that release can
     * detach exactly those listeners.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        FirebaseAuth mauth;

        View mview;

       private ImageView postImage;
        private ImageView like;
        private TextView likeCount;
        private TextView Usernames;
        private TextView Descriptions;

        private DatabaseReference mdatabaselike;
        private DatabaseReference mdatabasecount;
        private ValueEventListener likeListener, countListener;
        private long counts;

        public VideoViewHolder(View itemView) {
            super(itemView);
            mview = itemView;
            postImage = mview.findViewById(R.id.image_view);
            like = mview.findViewById(R.id.like_btn);
            likeCount = mview.findViewById(R.id.like_count);
            mdatabaselike = FirebaseDatabase.getInstance().getReference().child("likes");
            // The count reference also points at likes, so the number shown is the count of uids
            // under likes/<key>.
            mdatabasecount = FirebaseDatabase.getInstance().getReference().child("likes");
            mauth = FirebaseAuth.getInstance();
            // This keeps the likes node synced for the holder's listeners, in the same way as the
            // fragment's own reference.
            mdatabaselike.keepSynced(true);

        }

        public void setTitle(String titles) {

            TextView video_title = mview.findViewById(R.id.video_view_user_name);
            video_title.setText(titles);

        }

        public void setImage(Context ctx, String image) {

            ImageView postImage = mview.findViewById(R.id.image_view);
            // Glide shows the plus drawable until the image at the URL loads. A new into call on
            // the same view replaces any load still pending, so a reused card does not end up with
            // the earlier image.
            Glide.with(ctx).load(image).placeholder(R.drawable.plus).into(postImage);
        }

        public void setDescription(String description) {

            TextView Description = mview.findViewById(R.id.cardView_description);
            Description.setText(description);
        }

        /** Detaches the listeners of the upload that this card showed, before it shows another or none. */
        void release() {
            // The two listeners are attached together during binding, so a non-null likeListener
            // means countListener is set too. On a fresh holder both are null and nothing is
            // removed.
            if (likeListener != null) {
                mdatabaselike.removeEventListener(likeListener);
                mdatabasecount.removeEventListener(countListener);
            }
        }

        public void setLikebtn(final String ImageKey) {

            // The listener watches the whole likes node, so it fires once right away and again on
            // any change under likes. It picks the colored icon when this user's uid is a child of
            // this upload's key.
            likeListener = mdatabaselike.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.child(ImageKey).hasChild(mauth.getCurrentUser().getUid())) {

                        like.setImageResource(R.drawable.ic_likes_colored);
                    }
                    else {
                        like.setImageResource(R.drawable.ic_likes);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

        public void setLikeCount(final String imagekey) {

            countListener = mdatabasecount.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                     // getChildrenCount counts the users under likes/<key>. When the key is absent
                     // the count is 0, and the card shows "0".
                     counts = dataSnapshot.child(imagekey).getChildrenCount();
                     likeCount.setText(Long.toString(counts));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }
}
